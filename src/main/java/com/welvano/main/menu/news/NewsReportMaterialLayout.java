/*
 * Shows a paged list of KBO press releases with a search box and a search-type combo box. preInit
 * inflates the layout and wires the search bar, adapter, navigation and combo box, and init only
 * starts the first load. Every reload runs GetList with three strings: page, URL-encoded search
 * text and URL-encoded search-type code. The response fills the adapter and the page navigation.
 * Tapping a row posts a show_popup event for that item.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.comlayout.PageNavigationLayout;
import com.welvano.comlayout.PageNavigationListener;
import com.welvano.comlayout.SearchBarLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CustomListViewAdapter;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsReportMaterialLayout extends MyFrameLayout {

	private ListView m_list;
	private PageNavigationLayout m_navigation;
	private ListViewAdapter m_adapter;

	private ComboBoxLayout m_layoutComboBox;
	private SearchBarLayout m_layoutSearchBar;
	private final InternalListener iListener = new InternalListener();
	private View viewEmpty; //목록이 비었을 때 헤더로 표시

	public NewsReportMaterialLayout(Context context) {		
		super(context);		
		// Inflated once with no parent so the same view can be added and removed as the list
		// header.
		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);		
		preInit();
	}

	@Override
	public void preInit() {
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_main_menu_news_report_material, this, true);

		m_layoutComboBox = (ComboBoxLayout) findViewById(R.id.btn_combobox);
		m_layoutSearchBar = (SearchBarLayout) findViewById(R.id.m_searchbar);
		m_layoutSearchBar.init();
		m_layoutSearchBar.setOnListener(iListener);

		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);

		m_navigation = (PageNavigationLayout) findViewById(R.id.m_navigation);
		m_navigation.setPageNavigationListener(new NoticePageNavigationListner());
		m_layoutComboBox.setOnListener(iListener);
		m_layoutComboBox.setBuilder(R.array.combo_menu_news_board_search_type, R.array.combo_menu_news_board_search_type_code);
		
		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init() {
		// First load: page 1 with no search text or search type.
		new GetList().execute("1", "", "");
	}
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ "+ event.type.toString() + " ]");
			
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
				case combobox_changed_item:
					// Ignored; the newly chosen search type only takes effect on the next search
					// or page change.
					break;
				default:
					super.onEvent(event);
					break;
			}

		}
		@Override
		public void onClick(View v) {

			Say.d(tag, tag9, "onClick");

			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
				case R.id.btn_search_bar:
					// A search always restarts at page 1, sending the current search type with it.
					new GetList().execute(Integer.toString(1), Utils.urlEncoderUTF8(m_layoutSearchBar.getSearchValue()), Utils.urlEncoderUTF8(m_layoutComboBox.getComboBoxCode()));
					break;
				case R.id.frm_news:
					JContainer jData = null;
					JSONObject newsParam = new JSONObject();
					try {
						// The row's item comes from the holder map stored in the clicked view's
						// tag.
						JContainer vo = (JContainer) ((HashMap) v.getTag()).get("vo");
						newsParam.put("boardScCd", "hasImage");
						newsParam.put("boardSe", vo.getString("board_se"));
						newsParam.put("boardTitle", "KBO 보도자료");
						newsParam.put("board_sc_cd", "50000"); //KBO 보도자료
						newsParam.put("method", "GetNewsView");
					} catch (JSONException e) {
					}
					// If building the JSON fails, the keys put so far are still sent.
					jData = new JContainer(newsParam);
					startEvent(Utils.EventType.show_popup, jData);
					break;
			}
		}
	}

	protected class NoticePageNavigationListner extends PageNavigationListener {

		@Override
		public void onSelectChanged(int selectPage) {
			// Changing page keeps the current search text and search type.
			new GetList().execute(Integer.toString(selectPage), Utils.urlEncoderUTF8(m_layoutSearchBar.getSearchValue()), Utils.urlEncoderUTF8(m_layoutComboBox.getComboBoxCode()));
		}
	}

	@SuppressWarnings("unchecked")
	protected class ListViewAdapter extends CustomListViewAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_news_kbo_report_material,null);
				viewMap = new HashMap<String,Object>();

				viewMap.put("tv_title", convertView.findViewById(R.id.tv_title));
				viewMap.put("btn_new", convertView.findViewById(R.id.btn_new));
				viewMap.put("tv_date", convertView.findViewById(R.id.tv_date));
				viewMap.put("frm_news", convertView.findViewById(R.id.frm_news));
				convertView.setTag(viewMap);
			}else {
				viewMap = (HashMap<String, Object>) convertView.getTag();
			}

			JContainer vo = m_listData.get(position);
			// Any exception while binding ends the binding silently, so a recycled row can keep an
			// earlier item's values.
			try {
				((TextView)viewMap.get("tv_title")).setText(vo.getString("board_tt"));
				((TextView)viewMap.get("tv_date")).setText(vo.getString("reg_dt"));

				// GONE collapses the badge's space, unlike INVISIBLE.
				if(vo.getString("new_yn").equals("Y")) {
					((LinearLayout)viewMap.get("btn_new")).setVisibility(View.VISIBLE);
				} else {
					((LinearLayout)viewMap.get("btn_new")).setVisibility(View.GONE);
				}

				// Stored so the frm_news click handler can read the item back from the tag map.
				viewMap.put("vo", vo);
				((LinearLayout)viewMap.get("frm_news")).setOnClickListener(iListener);

			}catch (Exception ex) {}

			return convertView;
		}
	}

	/**
	 * Takes page, search text and search-type code in that order; shows progress, fetches off the
	 * main thread, and then updates the UI.
	 */
	protected class GetList extends AsyncTask<String, Void, Void> {
		private JContainer m_jInfoNotice;
		private int targetPage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... aiPage) {
			WSComp service = new WSComp("Board.asmx", "GetNewsKBOReportList");
			service.addParam("userSe", SharedSet.getInstance().userse());
			service.addParam("phoneType", 0);

			service.addParam("currentPage", aiPage[0]);
			// The third argument is the search type and the second the search text, so the two are
			// swapped relative to their order here.
			service.addParam("search_sc", aiPage[2]);
			service.addParam("search_va", aiPage[1]);

			// Kept so the navigation can mark the requested page; callers always pass a numeric
			// string.
			targetPage = Integer.parseInt(aiPage[0]);

			m_jInfoNotice = APICall.getInstance().GetWebServiceData("https://news-api.example/ws/", service);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// A null or failed response leaves the list and navigation unchanged, but the progress
			// still closes.
			if(!Utils.isNull(m_jInfoNotice) && m_jInfoNotice.isSuccess()) {
				m_navigation.init(m_jInfoNotice.getNumber("totcount_cn"), m_jInfoNotice.getNumber("pageSize"), 10, targetPage);

				// The previous empty header is removed first, so it is never added twice.
				if(m_list.getHeaderViewsCount() > 0) {
					m_list.removeHeaderView(viewEmpty);
				}
				if(m_jInfoNotice.getArray("list").size() == 0) {
					try {
						// Any exception from adding the header is swallowed so the adapter still
						// gets the new data.
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {

					}
				}

				m_adapter.m_listData = m_jInfoNotice.getArray("list");
				m_adapter.notifyDataSetChanged();
			}

			iListener.openProgress(false);
		}
	}

}
