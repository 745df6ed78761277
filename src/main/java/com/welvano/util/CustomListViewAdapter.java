package com.welvano.util;

import java.util.ArrayList;
import java.util.HashMap;

import android.widget.BaseAdapter;

import com.welvano.api.JContainer;

/**
 * Base of the list adapters whose rows keep their views in a map (viewMap, stored as the row's tag).
 * Rows come from m_listData; getView is left to each list.
 */
public abstract class CustomListViewAdapter extends BaseAdapter {
	public ArrayList<JContainer> m_listData;
	protected HashMap<String, Object> viewMap;

	@Override
	public int getCount() {
		if (Utils.isNull(m_listData))
			return 0;
		return m_listData.size();
	}

	@Override
	public Object getItem(int index) {
		if (Utils.isNull(m_listData))
			return null;
		return m_listData.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
