/*
 * Shows a game preview's lineup analysis for one of two teams as three stat tables. init(View)
 * reads the game id, season year and team names from a view's tags, then init() builds the column
 * maps, sets up the combo box and clicks the away tab, which sets t_id and starts
 * GetLineUpAnalysis. That task calls the web service with game, season, team and combo code and,
 * on success, fills the three ListView adapters and their headers. The combo code plus a table
 * type ("1", "2" or "3") keys both htTableItem and htTableHeader, so rows and headers read
 * parallel five-column arrays. League id 2 hides the combo box and the WAR column.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;
import java.util.Hashtable;

public class PreviewLineupLayoutBack extends MyFrameLayout {

	private TextView btn_tab_away_team ;
	private TextView btn_tab_home_team ;
	
	/**
	 * Each of the three lists has its own adapter; the adapter's type ("1", "2", "3") picks which
	 * column set it renders.
	 */
	private ListViewAdapter m_adapter_1;
	private ListView m_list_1;
	
	private ListViewAdapter m_adapter_2;
	private ListView m_list_2;
	
	private ListViewAdapter m_adapter_3;
	private ListView m_list_3;
	private ComboBoxLayout m_layoutComboBox;
	
	/**
	 * Both maps use keys such as "A1": combo code followed by table type. Item arrays hold JSON
	 * field names and header arrays hold the matching labels, index for index.
	 */
	private Hashtable<String, String[]> htTableItem;
	private Hashtable<String, String[]> htTableHeader;
	
	private final InternalListener iListener = new InternalListener();

	/**
	 * Request parameters for GetLineUpAnalysis. They are set by init(View) and by the tab click,
	 * which sets t_id.
	 */
	private String	g_id			=	"";
	private String	g_year			=	"";
	private String	t_nm_away		=	"";
	private String	t_nm_home		=	"";
	private String t_id = "";
	
	/**
	 * One empty-row view per list, because a single View can be a header of only one ListView at a
	 * time.
	 */
	private final View viewEmpty_1 =  LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null) ;
	private final View viewEmpty_2 =  LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null) ;
	private final View viewEmpty_3 =  LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null) ;
	
	public PreviewLineupLayoutBack(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_preview_lineup_back, this, true);

		btn_tab_away_team = (TextView) findViewById(R.id.btn_tab_away_team);
		btn_tab_home_team = (TextView) findViewById(R.id.btn_tab_home_team);

		
		m_adapter_1 = new ListViewAdapter();
		m_list_1 = (ListView) findViewById(R.id.m_list_1);
		m_list_1.setAdapter(m_adapter_1);
		
		m_adapter_2 = new ListViewAdapter();
		m_list_2 = (ListView) findViewById(R.id.m_list_2);
		m_list_2.setAdapter(m_adapter_2);
		
		m_adapter_3 = new ListViewAdapter();
		m_list_3 = (ListView) findViewById(R.id.m_list_3);
		m_list_3.setAdapter(m_adapter_3);
		
		// The screen name joins the layout's tag with the current league id, so each league is
		// reported separately.
		Utils.setScreenName						(getContext()	, tag +"_"+ CommonValue.DATA_LEAGUE_ID	);
		
	}	

	/**
	 * Expects tags holding the game id, a game-day string of at least four characters and both
	 * team names. Each tag must be non-null, or toString() throws.
	 */
	public void init(View view) {

		g_id		=	view.getTag(R.id.key_g_id		).toString()	;
		// Takes the first four characters of the game day as the season id, so the string must
		// begin with the year.
		g_year		=	view.getTag(R.id.key_gday_ds	).toString().substring(0,4);
		t_nm_away	=	view.getTag(R.id.key_t_nm_away		).toString()	;
		t_nm_home	=	view.getTag(R.id.key_t_nm_home		).toString()	;
		
		Say.d(tag, "init", "g_id ["+g_id+"] g_year ["+g_year+"] t_nm_away ["+t_nm_away+"] t_nm_home ["+t_nm_home+"] ");
		
		init();
	}


	@Override
	public void init() {
		
		btn_tab_away_team.setText(t_nm_away);
		btn_tab_home_team.setText(t_nm_home);
		
		// The team ids are cut out of the game id: characters 8–9 for the away team and 10–11 for
		// the home team. g_id must therefore have at least 12 characters, or substring throws.
		btn_tab_away_team.setTag(g_id.substring(8, 10));
		btn_tab_home_team.setTag(g_id.substring(10, 12));
		
		
		
		btn_tab_away_team.setOnClickListener(iListener);
		btn_tab_home_team.setOnClickListener(iListener);
		
		// The column maps are rebuilt on each init() call. The C arrays are identical for all
		// three table types.
		htTableItem = new Hashtable<String, String[]>();
		String[] itemA1={"game_cn","war_rt","hra_rt","obp_rt","sb_cn"};
		String[] itemA2={"game_cn","war_rt","hra_rt","slg_rt","hr_cn"};
		String[] itemA3={"game_cn","war_rt","hra_rt","obp_rt","slg_rt"};
		
		String[] itemB1={"game_cn","hra_rt","obp_rt","sb_cn","run_cn"};
		String[] itemB2={"game_cn","hra_rt","slg_rt","hr_cn","rbi_cn"};
		String[] itemB3={"game_cn","hra_rt","obp_rt","slg_rt","rbi_cn"};
		
		String[] itemC1={"ab_cn","hit_cn","kk_cn","hr_cn","hra_rt"};
		String[] itemC2={"ab_cn","hit_cn","kk_cn","hr_cn","hra_rt"};
		String[] itemC3={"ab_cn","hit_cn","kk_cn","hr_cn","hra_rt"};
		
		htTableItem.put("A1", itemA1);
		htTableItem.put("A2", itemA2);
		htTableItem.put("A3", itemA3);
		
		htTableItem.put("B1", itemB1);
		htTableItem.put("B2", itemB2);
		htTableItem.put("B3", itemB3);
		
		htTableItem.put("C1", itemC1);
		htTableItem.put("C2", itemC2);
		htTableItem.put("C3", itemC3);
		
		htTableHeader = new Hashtable<String, String[]>();
		String[] headerA1={"경기","WAR","타율","출루율","도루"};
		String[] headerA2={"경기","WAR","타율","장타율","홈런"};
		String[] headerA3={"경기","WAR","타율","출루율","장타율"};
		String[] headerB1={"경기","타율","출루율","도루","득점"};
		String[] headerB2={"경기","타율","장타율","홈런","타점"};
		String[] headerB3={"경기","타율","출루율","장타율","타점"};
		String[] headerC1={"타수","안타","삼진","홈런","타율"};
		String[] headerC2={"타수","안타","삼진","홈런","타율"};
		String[] headerC3={"타수","안타","삼진","홈런","타율"};
		
		htTableHeader.put("A1", headerA1);
		htTableHeader.put("A2", headerA2);
		htTableHeader.put("A3", headerA3);
		htTableHeader.put("B1", headerB1);
		htTableHeader.put("B2", headerB2);
		htTableHeader.put("B3", headerB3);
		htTableHeader.put("C1", headerC1);
		htTableHeader.put("C2", headerC2);
		htTableHeader.put("C3", headerC3);
		
		m_layoutComboBox= (ComboBoxLayout) findViewById(R.id.btn_combobox);
		m_layoutComboBox.setOnListener(iListener);
		// The two arrays give display names and codes. getComboBoxCode() returns the code that
		// prefixes the table keys above.
		m_layoutComboBox.setBuilder(R.array.combo_lineup_analysis_search_type, R.array.combo_lineup_analysis_search_type_code);
		
		// League 2 always queries with the combo's current code but hides the combo and shows a
		// static label instead.
		if (CommonValue.DATA_LEAGUE_ID == 2) {
			m_layoutComboBox.setVisibility(View.GONE);
			findViewById(R.id.tv_combobox).setVisibility(View.VISIBLE);
		}else{
			m_layoutComboBox.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_combobox).setVisibility(View.GONE);
		}
		
		// Selecting the away tab through a click runs the same path as a user tap: it checks
		// connectivity, marks the tab selected, sets t_id from its tag and starts the first fetch.
		btn_tab_away_team.performClick();
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void setOnListener(MyInternal.MyListener eventListener) {
		// Outside listeners are attached to iListener, so events it does not handle itself reach
		// them through the base listener.
		iListener.setListener(eventListener);
	}

	private void setLayoutTableHeader() {
		setLayoutTableHeader(R.id.m_list_1_header, "1") ;
		setLayoutTableHeader(R.id.m_list_2_header, "2") ;
		setLayoutTableHeader(R.id.m_list_3_header, "3") ;
	}

	/**
	 * header_1 sits above the player column and is left blank. header_2 to header_6 take labels
	 * 0–4 of the array for the current combo code plus type, e.g. "B2" gives the five B2 labels.
	 */
	private void setLayoutTableHeader(int layoutId, String type) {

		Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_1)).setText("");
		
		
		Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_2)).setText(htTableHeader.get(m_layoutComboBox.getComboBoxCode()+type)[0]);
		Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_3)).setText(htTableHeader.get(m_layoutComboBox.getComboBoxCode()+type)[1]);
		findViewById(layoutId).findViewById(R.id.tv_table_header_3).setVisibility(View.VISIBLE);
		// In league 2, header_3 (label index 1) is hidden when it reads "WAR", which happens only
		// for the A arrays. This matches the row code hiding tv_record_2 for code "A".
		if (CommonValue.DATA_LEAGUE_ID == 2) 
		{
			if (Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_3)).getText().toString().equals("WAR")) 
			{
				findViewById(layoutId).findViewById(R.id.tv_table_header_3).setVisibility(View.GONE);
			}
		}
		
		Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_4)).setText(htTableHeader.get(m_layoutComboBox.getComboBoxCode()+type)[2]);
		Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_5)).setText(htTableHeader.get(m_layoutComboBox.getComboBoxCode()+type)[3]);
		Utils.ConvertTextView(findViewById(layoutId).findViewById(R.id.tv_table_header_6)).setText(htTableHeader.get(m_layoutComboBox.getComboBoxCode()+type)[4]);
		
	}
	
	/**
	 * Handles both the combo-box change event and the two team tabs. Each path bails out with a
	 * toast when there is no connection, so no fetch starts offline.
	 */
	protected class InternalListener extends MyInternal.MyListener {
		private	final	String	className	=	getClass().getSimpleName();
		@Override
		public	void	onEvent( MyEvent event ) {
			Say.d(tag, className, "onEvent type[ "+event.type.toString()+" ]");
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
			case combobox_changed_item:
				new GetLineUpAnalysis().execute();
				break;
			default:
				// Events other than a combo change go to the base listener's handling.
				super.onEvent(event);
			}

		}
		
		@Override
		public void onClick(View v) 
		{
			Say.d(tag, className, "onClick");
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			int id = v.getId();

			switch (id) 
			{
			case R.id.btn_tab_away_team :
			case R.id.btn_tab_home_team :
			{
				// Tapping the already selected tab does nothing, so repeat taps do not trigger new
				// fetches.
				if(!v.isSelected()){
					// Clears the selection on every sibling in the tab row, so exactly one tab
					// stays selected.
					for(int i=0;i<((LinearLayout)v.getParent()).getChildCount();i++){
						((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
					}
					v.setSelected(true);
					t_id = v.getTag().toString();
					
					new GetLineUpAnalysis().execute();
				}
			}
			break;
			default:
				break;
			}
		}
		
		
	}
	
	protected class ViewHolder {
		
		TextView tv_player;
		TextView tv_record_1;
		TextView tv_record_2;
		TextView tv_record_3;
		TextView tv_record_4;
		TextView tv_record_5;
	}
	
	
	protected class ListViewAdapter extends BaseAdapter{

		public ArrayList<JContainer> m_listData;
		/**
		 * A single holder field reused by all getView calls; it is reassigned on each call from
		 * either a new row or the recycled row's tag.
		 */
		private ViewHolder m_holder;
		private String type = "1";
		@Override
		public int getCount() {
			// A null list counts as empty. setListViewAdapterData relies on this to show the empty
			// header when the response lacks an array.
			if (Utils.isNull(m_listData)) {
				return 0;
			}
			return m_listData.size();
		}

		public void setType(String type) {
			this.type = type;
		}
		
		@Override
		public Object getItem(int position) {
			if (Utils.isNull(m_listData)) {
				return null;
			}
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_preview_lineup_list, null);
				m_holder = new ViewHolder();
				m_holder.tv_player  = (TextView) view.findViewById(R.id.tv_player);
				m_holder.tv_record_1 = (TextView) view.findViewById(R.id.tv_record_1);
				m_holder.tv_record_2 = (TextView) view.findViewById(R.id.tv_record_2);
				m_holder.tv_record_3 = (TextView) view.findViewById(R.id.tv_record_3);
				m_holder.tv_record_4 = (TextView) view.findViewById(R.id.tv_record_4);
				m_holder.tv_record_5 = (TextView) view.findViewById(R.id.tv_record_5);
				
				view.setTag(m_holder);
			}
			else {
				view = convertView;
				m_holder = (ViewHolder) view.getTag();
			}

			
			// Only reached for positions below getCount(), so m_listData is non-null here.
			JContainer data = m_listData.get(position);

			// Player cell: batting order number, name, then position in parentheses on a second
			// line.
			m_holder.tv_player.setText(String.format("%s번 %s\n(%s)", data.getString("bat_order_no"),data.getString("p_nm"),data.getString("pos_nm")));

			// Each record cell reads the JSON field named at the same index of the current column
			// set. With code "A" and type "2", cells 1–5 show game_cn, war_rt, hra_rt, slg_rt,
			// hr_cn.
			m_holder.tv_record_1.setText(data.getString(htTableItem.get(m_layoutComboBox.getComboBoxCode()+type)[0]));
			m_holder.tv_record_2.setText(data.getString(htTableItem.get(m_layoutComboBox.getComboBoxCode()+type)[1]));
			m_holder.tv_record_3.setText(data.getString(htTableItem.get(m_layoutComboBox.getComboBoxCode()+type)[2]));
			m_holder.tv_record_4.setText(data.getString(htTableItem.get(m_layoutComboBox.getComboBoxCode()+type)[3]));
			m_holder.tv_record_5.setText(data.getString(htTableItem.get(m_layoutComboBox.getComboBoxCode()+type)[4]));
			
			// Visibility is reset on each bind, because a recycled row may carry GONE from an
			// earlier bind.
			m_holder.tv_record_2.setVisibility(View.VISIBLE);
			if (CommonValue.DATA_LEAGUE_ID == 2)
			{
				if(m_layoutComboBox.getComboBoxCode().equals("A"))
				{
					m_holder.tv_record_2.setVisibility(View.GONE);	
				}
			}
			
			return view;
		}
	}
	
	
	/**
	 * One-shot task started on each tab change or combo change. It shows progress, fetches on a
	 * background thread and updates views on the UI thread.
	 */
	protected class	GetLineUpAnalysis extends AsyncTask<String, Void, Void> {
		private	final	String	className	=	getClass().getSimpleName();
		@Override
		protected	void	onPreExecute() {
			super.onPreExecute();
			
			iListener.openProgress(true);
			
		}

		protected	Void	doInBackground(String... params) {
			Say.d(tag, className, "t_id ["+t_id+"]");
			
			WSComp	comp	=	null;
			// League 2 uses a separate service file; the method name and parameters stay the same.
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				comp	=	new WSComp("FuturesPreview.asmx", "GetLineUpAnalysis");//조회
			}else{
				comp	=	new WSComp("Preview.asmx", "GetLineUpAnalysis");//조회
			}
			
			comp.addParam("userSe"	, SharedSet.getInstance().userse()	);
			comp.addParam("phoneType"	, 0			);
			comp.addParam("season_id"	, g_year		);
			comp.addParam("g_id"		, g_id			);
			comp.addParam("t_id"		, t_id			);
			// part_sc sends the combo code, so the server returns stats for the selected analysis
			// type.
			comp.addParam("part_sc"		, m_layoutComboBox.getComboBoxCode());
			
			// The response is kept in m_jInfo, which onPostExecute reads after the background step
			// finishes.
			m_jInfo	=	APICall.getInstance().GetWebServiceData("https://stats-json.example/ws/", comp);
			
			return null;
		}

		protected	void	onPostExecute(Void unused) {

			// On a null or failed response the lists keep their previous contents; the progress
			// indicator is closed either way.
			if ( (!Utils.isNull(m_jInfo)) && m_jInfo.isSuccess()) {
				
				// line_up_yn "Y" selects the message for a confirmed lineup for today; any other
				// value selects the message for a lineup based on recent games.
				if(m_jInfo.getString("line_up_yn").equals("Y")){
					Utils.ConvertTextView(findViewById(R.id.tv_lineup_state)).setText("금일 라인업 기준입니다.");
				}else{
					Utils.ConvertTextView(findViewById(R.id.tv_lineup_state)).setText("라인업 발표 전으로 최근 라인업 기준입니다.");
				}
				

				// The three arrays map to table types 1, 2 and 3, each with its own empty view.
				setListViewAdapterData(m_adapter_1, m_list_1, m_jInfo.getArray("tablesetter"),"1",viewEmpty_1);
				setListViewAdapterData(m_adapter_2, m_list_2, m_jInfo.getArray("leading"),"2",viewEmpty_2);
				setListViewAdapterData(m_adapter_3, m_list_3, m_jInfo.getArray("low"),"3",viewEmpty_3);
				
				// Headers are refreshed after the data, so labels always follow the combo code
				// used for the rows.
				setLayoutTableHeader();

				
			}
			iListener.openProgress(false);
		}
	}
	
	
	private void setListViewAdapterData(ListViewAdapter adapter ,ListView list , ArrayList<JContainer> listData,String type,View emptyView) {
		// Removes the empty-row header left by an earlier empty result before new data is applied.
		if (list.getHeaderViewsCount() > 0) {
			list.removeHeaderView(emptyView);
		}
		
		adapter.setType(type);
		adapter.m_listData = listData;
		adapter.notifyDataSetChanged();
		
		
		// With no rows, the empty view becomes a header and the list is set to a fixed 50dp
		// height.
		if (adapter.getCount() == 0) {
			try {
				list.addHeaderView(emptyView);
				ViewGroup.LayoutParams params1 = list.getLayoutParams();
				params1.height = getResources().getDimensionPixelOffset(R.dimen.dp_size_50);
				list.setLayoutParams(params1);
			} catch (Exception e) {
			}
		}else{
			
			
			// Rows are measured at most as wide as the list, with unbounded height, to find each
			// row's natural height.
			int iWidthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);
			int iHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			
			int totalHeight = 0;
			View view = null;
			for (int i = 0; i < adapter.getCount(); i++) {
			    // Passing null as convertView inflates a new row for measuring, so the list's own
			    // rows are left as they are.
			    view = adapter.getView(i, null, list);
			    view.measure(iWidthSpec, iHeightSpec);
			    totalHeight += view.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams params2 = list.getLayoutParams();
			// The total is the sum of row heights plus one divider between each pair of rows. For
			// 3 rows of 40px with a 2px divider: 120 + 2 × 2 = 124px. The list thus becomes tall
			// enough to show every row at once.
			params2.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
			list.setLayoutParams(params2);	
		}
		
	}

}
