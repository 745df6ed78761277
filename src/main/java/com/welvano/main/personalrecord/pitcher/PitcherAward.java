/*
 * Shows a pitcher's award history in a list that can be grouped two ways, chosen by two toggle
 * buttons whose view tags are sent to the server as part_sc. preInit builds the layout and
 * adapter, init(String) stores the player id and then init() wires the buttons and selects the
 * year button, which starts the first fetch. Each fetch is a GetPersonalPlayerRecordPrize task
 * that clears the list, calls the web service in the background, and then either shows an
 * empty-state header or fills the adapter and resizes the list to fit every row. p_id must be set
 * before any fetch runs, because the background call reads it.
 */
package com.welvano.main.personalrecord.pitcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class PitcherAward extends MyFrameLayout {
	
	private final InternalListener iListener = new InternalListener();
	
	private ListView m_list;
	private ListViewAdapter m_adapter;
	
	private String p_id;
	
	/**
	 * Inflated once per instance and reused as a list header for the empty state, so the same view
	 * is removed before it is added again.
	 */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	public PitcherAward(Context context) {
		super(context);
		preInit();
	}
	
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_player_personal_record_pitcher_award, this, true);		
		
		TextView tv_no_data_txt = Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt));
		tv_no_data_txt.setText("수상 내역이 없습니다.");
		
		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);		
		
		Utils.setScreenName(getContext(), tag);
	}
	
    @Override
	public void init() {
		findViewById(R.id.btn_year).setOnClickListener(iListener);
		findViewById(R.id.btn_award).setOnClickListener(iListener);	
		// The simulated click goes through onClick, so it fetches only when the year button is not
		// already selected. A second init() call therefore does not reload.
		findViewById(R.id.btn_year).performClick();
	}
    
    public void init(String p_id) {

		this.p_id = p_id;
		
		init();
	}
    
    public void resetData() {
		// Reloads the grouping of whichever button is selected. If neither is selected, the award
		// button's tag is used.
		if(findViewById(R.id.btn_year).isSelected()) new GetPersonalPlayerRecordPrize(findViewById(R.id.btn_year).getTag().toString()).execute();
		else new GetPersonalPlayerRecordPrize(findViewById(R.id.btn_award).getTag().toString()).execute();
	}
	
	@Override
	public void destroy() {
		
	}	
	
	@Override
	public void setOnListener(MyInternal.MyListener l) {
		iListener.setListener(l);
	}
	
	protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {

		private final String className = getClass().getSimpleName();
    		 
		@Override
		public void onClick(View v) {
				
			// With no connection this returns before any selection changes, so the previous tab
			// stays highlighted.
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			closeKeyboard();
			
			int id = v.getId();
			switch (id) {
			case R.id.btn_year:
			case R.id.btn_award:
				
				// Tapping the tab that is already active does nothing, which avoids a duplicate
				// request.
				if(v.isSelected()) return;
				
				findViewById(R.id.btn_year).setSelected(false);
				findViewById(R.id.btn_award).setSelected(false);
				
				v.setSelected(true);
				
				new GetPersonalPlayerRecordPrize(v.getTag().toString()).execute();
				
				break;
			default:				
				break;
			}
		}
		
	}
	
	protected class GetPersonalPlayerRecordPrize extends AsyncTask<String, Void, Void> {

		private final String className = getClass().getSimpleName();
		
		
	 	private String part_sc;
	 	
		public GetPersonalPlayerRecordPrize(String part_sc) {
			this.part_sc = part_sc;
	 	}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			iListener.openProgress(true);
			
			// Scrolls to the top and drops the old rows before loading, so stale awards are never
			// shown next to the progress indicator.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
			WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordPrize");
			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("p_id", p_id);
			comp.addParam("part_sc", part_sc);
			m_jInfo = APICall.getInstance().GetWebServiceData("https://records-api.example/ws/", comp);
			
			return null;
		}
		
		@SuppressLint("InflateParams") 
		@Override
		protected void onPostExecute(Void result) {
			// On a null or failed response the list stays empty from onPreExecute and only the
			// progress indicator is closed.
			if(!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				// Clears an empty-state header left by an earlier result, so a later non-empty
				// result is not shown under it.
				if(m_list.getHeaderViewsCount() > 0) m_list.removeHeaderView(viewEmpty);
				
				if(m_jInfo.getArray("list").size() == 0) {
					try{
						m_list.addHeaderView(viewEmpty);
					} catch(Exception e) {}
				} else {
					// part_sc must reach the adapter before the data does, because getView
					// branches on it.
					m_adapter.setPartSc(part_sc);
					m_adapter.m_listData = m_jInfo.getArray("list");
					m_adapter.notifyDataSetChanged();

					// Stretch the list to the full height of all its rows
					int totalHeight = 0;
					int MeasuredWidth = 0; 
					// AT_MOST with the list's width lets each row wrap its text at that width.
					// UNSPECIFIED height lets each row report its natural height.
					MeasuredWidth = View.MeasureSpec.makeMeasureSpec(m_list.getWidth(), View.MeasureSpec.AT_MOST);

					for(int i = 0; i < m_adapter.getCount(); i++) {
						View mView = m_adapter.getView(i, null, m_list);
						mView.measure(MeasuredWidth, View.MeasureSpec.UNSPECIFIED);
						totalHeight += mView.getMeasuredHeight();
					}

					ViewGroup.LayoutParams params = m_list.getLayoutParams();

					// Dividers sit only between rows. For example, 3 rows of 100px with 2px
					// dividers give 300 + 2 × 2 = 304.
					params.height = totalHeight + (m_list.getDividerHeight() * (m_adapter.getCount() - 1));
					m_list.setLayoutParams(params);
				}
			}
			
			iListener.openProgress(false);
		}
	}
		
	protected class ListViewAdapter extends BaseAdapter {

		/**
		 * Written directly by the fetch task. Null means no rows, because getCount returns 0.
		 */
		public ArrayList<JContainer> m_listData;
		private ViewHolder m_holder;
		
		private String part_sc;

		public int getCount() {
			return Utils.isNull(m_listData) ? 0 : m_listData.size();
		}

		public Object getItem(int position) {
			return Utils.isNull(m_listData) ? null : m_listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public void setPartSc(String part_sc) {
			this.part_sc = part_sc;
		}

		@SuppressLint("InflateParams") 
		public View getView(int position, View convertView, ViewGroup parent) { 
			if (convertView == null) {

				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_award_list, null);

				m_holder = new ViewHolder();
				m_holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				m_holder.tv_contents = (TextView) convertView.findViewById(R.id.tv_contents);

				convertView.setTag(m_holder);
			} else {
				m_holder = (ViewHolder) convertView.getTag();
			}
			
			JContainer item = m_listData.get(position);
			
			m_holder.tv_title.setText(item.getString("flag_nm"));
			
			StringBuilder b = new StringBuilder();
			
			for (int i = 0; i < item.getArray("list").size(); i++) {
				// For "YEAR" each line shows only sc_nm. Any other grouping puts season_id before
				// sc_nm.
				if(part_sc.equals("YEAR")) 	b.append(String.format("%s", item.getArray("list").get(i).getString("sc_nm")));
				else b.append(String.format("%s %s", item.getArray("list").get(i).getString("season_id"), item.getArray("list").get(i).getString("sc_nm")));
				
				// A newline is added between entries but not after the last one, so two entries
				// render as exactly two lines.
				if(i < item.getArray("list").size() - 1) {
					b.append("\n");
				}
			}
			
			m_holder.tv_contents.setText(b.toString());
			
			return convertView;
		}
	}

	/**
	 * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
	 */
	protected class ViewHolder {
		TextView tv_title;
		TextView tv_contents;
	}
}
