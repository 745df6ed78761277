/*
 * Shows a paged list of KBO league news items, filterable by a category tab, a team combo box and
 * a search term. preInit inflates the layout and maps each tab to its category code, and init then
 * wires the listeners and loads page 1; init relies on the views preInit found. Every reload goes
 * through GetList with four strings in this order: page, URL-encoded search text, category code,
 * URL-encoded team code. The result fills both the list adapter and the page navigation. Tapping a
 * row sends a show_popup event carrying that item's board_se.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.welvano.util.CommonValue;
import com.welvano.util.CustomListViewAdapter;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout itself is registered as the team combo box's change listener, so choosing a team
 * reloads page 1 through onClick(DialogInterface, int).
 */
public class NewsKboLeagueMoreLayout extends MyFrameLayout implements DialogInterface.OnClickListener {

	private ListView m_list;
	private PageNavigationLayout m_navigation;
	private ListViewAdapter m_adapter;
	private Button m_calendar;

	private ComboBoxLayout m_layoutComboBoxTeam;
	private SearchBarLayout m_layoutSearchBar;
	private final InternalListener iListener = new InternalListener();
	private View viewEmpty; //목록이 비었을 때 헤더로 표시

	private TextView btn_tab_all;
	private TextView btn_tab_preview;
	private TextView btn_tab_game_newsflash;
	private TextView btn_tab_star_interview;
	private TextView btn_tab_etc;

	/**
	 * Keyed by the tab view itself, so the click handler looks up the part_cd of whichever tab was
	 * clicked; the all and etc tabs both map to an empty code.
	 */
	private HashMap<View, String> partCdMap = new HashMap<>();

	/**
	 * Code of the last selected tab, reused by search, paging and team changes so they keep the
	 * tab filter.
	 */
	private String currentPartCd = "";

	public NewsKboLeagueMoreLayout(Context context) {
		super(context);
		// Inflated once with no parent so the same instance can be added and removed as a list
		// header on each result.
		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
		preInit();
	}

	@Override
	public void preInit() {
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_main_menu_news_league_more, this, true);

		m_calendar = (Button) findViewById(R.id.calendar);
		m_layoutComboBoxTeam = (ComboBoxLayout) findViewById(R.id.btn_combobox);
		m_layoutComboBoxTeam.setOnComboBoxChangedListener(this);
		m_layoutSearchBar = (SearchBarLayout) findViewById(R.id.m_searchbar);

		btn_tab_all = (TextView) findViewById(R.id.btn_tab_all);
		btn_tab_preview = (TextView) findViewById(R.id.btn_tab_preview);
		btn_tab_game_newsflash = (TextView) findViewById(R.id.btn_tab_game_newsflash);
		btn_tab_star_interview = (TextView) findViewById(R.id.btn_tab_star_interview);
		btn_tab_etc = (TextView) findViewById(R.id.btn_tab_etc);

		partCdMap.put(btn_tab_all, "");
		partCdMap.put(btn_tab_preview, "E1");
		partCdMap.put(btn_tab_game_newsflash, "E2");
		partCdMap.put(btn_tab_star_interview, "E3");
		partCdMap.put(btn_tab_etc, "");


		Utils.setScreenName(getContext(), tag);
	}

	@Override
	public void init() {
		m_calendar.setOnClickListener(iListener);
		m_layoutSearchBar.setOnListener(iListener);

		// The year for the team combo box comes from today's date.
		setDate(Utils.getNowDateFormat("yyyyMMdd"));

		//하단 백그라운드 클릭시 버블링 막기
		findViewById(R.id.layout_block).setOnClickListener(iListener);

		btn_tab_all.setOnClickListener(iListener);
		btn_tab_preview.setOnClickListener(iListener);
		btn_tab_game_newsflash.setOnClickListener(iListener);
		btn_tab_star_interview.setOnClickListener(iListener);
		btn_tab_etc.setOnClickListener(iListener);

		m_adapter = new ListViewAdapter();
		m_list = (ListView) findViewById(R.id.m_list);
		m_list.setAdapter(m_adapter);

		m_navigation = (PageNavigationLayout) findViewById(R.id.m_navigation);
		m_navigation.setPageNavigationListener(new NoticePageNavigationListner());

		// First load: page 1 with no search text, category or team.
		new GetList().execute(Integer.toString(1), "",  "", "");
	}

	public void setDate(String data) {
		m_layoutComboBoxTeam.setOnListener(iListener);
		// The first four characters of the yyyyMMdd string are the year.
		m_layoutComboBoxTeam.setBuilder(11, data.substring(0, 4), String.valueOf(CommonValue.DATA_LEAGUE_ID), "");
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// A team change restarts at page 1 but keeps the current search text and tab category.
		new GetList().execute(Integer.toString(1), Utils.urlEncoderUTF8(m_layoutSearchBar.getSearchValue()), currentPartCd, Utils.urlEncoderUTF8(m_layoutComboBoxTeam.getComboBoxCode()));
	}

	@Override
	public void destroy() {}



	@SuppressWarnings("unchecked")
	protected class ListViewAdapter extends CustomListViewAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled: the child views are looked up once and cached in a map
			// stored as the row's tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_news_kbo_league_more,null);
				viewMap = new HashMap<String,Object>();

				viewMap.put("tv_title", convertView.findViewById(R.id.tv_title));
				viewMap.put("btn_new", convertView.findViewById(R.id.btn_new));
				viewMap.put("tv_date", convertView.findViewById(R.id.tv_date));
				viewMap.put("iv_player", convertView.findViewById(R.id.iv_player));
				viewMap.put("tv_team", convertView.findViewById(R.id.tv_team));
				viewMap.put("frm_news", convertView.findViewById(R.id.frm_news));
				convertView.setTag(viewMap);
			}else {
				viewMap = (HashMap<String, Object>) convertView.getTag();
			}

			JContainer vo = m_listData.get(position);
			viewMap.put("vo", vo);
			// Any exception while binding ends the binding silently, so later fields on a recycled
			// row can keep an earlier item's values.
			try {
				((TextView)viewMap.get("tv_title")).setText(vo.getString("board_tt"));
				((TextView)viewMap.get("tv_date")).setText(vo.getString("reg_dt"));
				((TextView)viewMap.get("tv_team")).setText(vo.getString("team"));


				Picasso.with(getContext())
						.load(Utils.urlEncoderUTF8(vo.getString("img_url")))
				.into(Utils.ConvertImageView(viewMap.get("iv_player")));

				// INVISIBLE rather than GONE keeps the badge's space, so rows without it stay
				// aligned.
				if(vo.getString("new_yn").equals("Y")) {
					((LinearLayout)viewMap.get("btn_new")).setVisibility(View.VISIBLE);
				} else {
					((LinearLayout)viewMap.get("btn_new")).setVisibility(View.INVISIBLE);
				}

				// The row's item is kept in the holder map, where the frm_news click handler reads
				// it back.
				viewMap.put("vo", vo);
				((LinearLayout)viewMap.get("frm_news")).setOnClickListener(iListener);

			}catch (Exception ex) {}

			return convertView;
		}
	}

	/**
	 * Shows progress before the request, calls the web service off the main thread, then updates
	 * the list and navigation on the main thread.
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

			WSComp service = new WSComp("Board.asmx", "GetNewsKBOList");
			service.addParam("userSe", SharedSet.getInstance().userse());
			service.addParam("phoneType", 0);

			service.addParam("currentPage", aiPage[0]);
			service.addParam("search_va", aiPage[1]);
			service.addParam("part_cd", aiPage[2]);
			service.addParam("t_id", aiPage[3]);

			// Remembered so the navigation can mark the requested page; every caller passes a
			// numeric string, so parsing does not fail.
			targetPage = Integer.parseInt(aiPage[0]);


			m_jInfoNotice = APICall.getInstance().GetWebServiceData("https://news-api.example/ws/", service);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// On a null or failed response the list and navigation keep their old contents, and
			// the progress is still closed below.
			if(!Utils.isNull(m_jInfoNotice) && m_jInfoNotice.isSuccess()) {
				m_navigation.init(m_jInfoNotice.getNumber("totcount_cn"), m_jInfoNotice.getNumber("pageSize"), 10, targetPage);

				// The old empty header is removed first, so it is never added twice across
				// reloads.
				if(m_list.getHeaderViewsCount() > 0) {
					m_list.removeHeaderView(viewEmpty);
				}
				if(m_jInfoNotice.getArray("list").size() == 0) {
					try {
						// Any exception from adding the header is swallowed so the adapter still
						// receives the new, empty data.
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

	protected class NoticePageNavigationListner extends PageNavigationListener {

		@Override
		public void onSelectChanged(int selectPage) {
			// Changing page keeps the current search text, tab category and team.
			new GetList().execute(Integer.toString(selectPage), Utils.urlEncoderUTF8(m_layoutSearchBar.getSearchValue()), currentPartCd, Utils.urlEncoderUTF8(m_layoutComboBoxTeam.getComboBoxCode()));
		}
	}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = this.getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ "+ event.type.toString() + " ]");

			// While offline, every event is dropped after the toast.
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
				case combobox_complete_set_team:
					// Selecting the All tab through its click handler reloads page 1; if that tab
					// is already selected, nothing reloads.
					btn_tab_all.performClick();
					break;
				case combobox_changed_item:
					// Ignored here; the reload for a team change comes through
					// onClick(DialogInterface, int).
					break;
				default:
					super.onEvent(event);
					break;
			}

		}
		@Override
		public void onClick(View v) {

			Say.d(tag, tag9, "onClick");

			// Like onEvent, this returns after the toast, so the click is not handled offline.
			if(isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (v.getId()) {
				case R.id.calendar:

					super.onClick(v);

					break;
				case R.id.btn_search_bar:
					new GetList().execute(Integer.toString(1),
							Utils.urlEncoderUTF8(m_layoutSearchBar.getSearchValue()),
							currentPartCd, Utils.urlEncoderUTF8(m_layoutComboBoxTeam.getComboBoxCode()));
					break;
				case R.id.frm_news:
				{
						JContainer jData = null;
						JSONObject newsParam = new JSONObject();
						try {
							// The clicked view's tag is cast to the holder map to get the row's
							// item.
							JContainer vo = (JContainer) ((HashMap) v.getTag()).get("vo");
							newsParam.put("boardScCd", "hasImage");
							newsParam.put("boardSe", vo.getString("board_se"));
							newsParam.put("boardTitle", "KBO 리그뉴스");
							newsParam.put("board_sc_cd", "50001"); //KBO 리그뉴스
							newsParam.put("method", "GetNewsView");
						} catch (JSONException e) {
						}
						// If building the JSON fails, the keys put so far are still sent.
						jData = new JContainer(newsParam);
						startEvent(Utils.EventType.show_popup, jData);
					}
					break;
				case R.id.btn_tab_all:
				case R.id.btn_tab_preview: // 경기 프리뷰
				case R.id.btn_tab_game_newsflash: // 경기 뉴스
				case R.id.btn_tab_star_interview: // 스타 인터뷰
				case R.id.btn_tab_etc: // 그 외
					// Clicking the already selected tab does nothing; otherwise every sibling in
					// the tab row is deselected, the new code is stored, and page 1 is fetched.
					if(!v.isSelected()) {
						for (int i=0; i < ((LinearLayout)v.getParent()).getChildCount(); i++) {
							((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
						}
						currentPartCd = partCdMap.get(v);
						new GetList().execute(Integer.toString(1),
								Utils.urlEncoderUTF8(m_layoutSearchBar.getSearchValue()),
								currentPartCd, Utils.urlEncoderUTF8(m_layoutComboBoxTeam.getComboBoxCode()));
						// The tab is marked selected after the request starts; the next click on
						// it is then ignored.
						v.setSelected(true);
					}
					break;
			}
		}
	}
}
