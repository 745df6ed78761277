/*
 * Shows a team ranking for one record category, with combo boxes for game type, season and group,
 * and a top title that opens a category picker. Views are looked up in preInit during
 * construction, and init(...) then wires listeners, fills the combo boxes and header from
 * part_info, and starts GetTeamRecord. Each reload builds its query from the current screen state:
 * codes from the combo boxes, plus the category code stored as a tag on the top layout. The picker
 * is a RecordSubView overlay that is added on demand and removed on back or on a selection, after
 * which the list is fetched again.
 */
package com.welvano.main.teamrank.sub;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class RecordSubFrame extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();
	private ComboBoxLayout m_layoutComboBoxGameFlag;
	private ComboBoxLayout m_layoutComboBoxSeason;
	private ComboBoxLayout m_layoutComboBoxGroupSc;
	private TextView tv_th_record;
	private ListViewAdapter m_adapter;
	private ListView m_list;
	private RecordSubView m_viewRecord;
	/**
	 * Added as a list header only when a response has no rows, and removed again before each later
	 * result is applied.
	 */
	private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
	private TopSubLayoutRecord m_subLayoutTop;
	/**
	 * Chooses between the batting and the pitching service call; it must be set before any
	 * GetTeamRecord is built, because that constructor reads it.
	 */
	private String type_sc;
	
	protected class ViewHolder{
		TextView tv_rank;
		ImageView ic_team;
		TextView tv_team_nm;
		TextView tv_record;
	}
	public RecordSubFrame(Context context) {
		super(context);
		preInit();
	}


	@Override
	public void preInit() {
		LayoutInflater.from(getContext()).inflate(R.layout.frame_sub_teamrank_record, this, true);
		
		m_subLayoutTop = (TopSubLayoutRecord)findViewById(R.id.layout_top);
		m_layoutComboBoxGameFlag = (ComboBoxLayout)findViewById(R.id.btn_combobox_gameflag);

		m_layoutComboBoxSeason = (ComboBoxLayout)findViewById(R.id.btn_combobox_season);
		m_layoutComboBoxGroupSc = (ComboBoxLayout)findViewById(R.id.btn_combobox_group_sc);
		
		tv_th_record = (TextView)findViewById(R.id.tv_th_record);
		

		
		m_adapter = new ListViewAdapter();
		m_list = (ListView)findViewById(R.id.m_list);
		// A height of zero with weight 1 makes the list fill the space its LinearLayout parent has
		// left over.
		LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		m_list.setLayoutParams(listLp);
		m_list.setAdapter(m_adapter);
	}
	
	@Override
	public void init() {

		m_subLayoutTop.setOnListener(iListener);
		m_layoutComboBoxGameFlag.setOnListener(iListener);
		m_layoutComboBoxSeason.setOnListener(iListener);
		m_layoutComboBoxGroupSc.setOnListener(iListener);
		
		
		// Clicks on layout_block go to the same listener, where no case matches them, so they only
		// log and run the connection check.
		findViewById(R.id.layout_block).setOnClickListener(iListener);
	}
	
	/**
	 * part_info supplies the category name for the header and title, and the part_sc code that
	 * later requests send. type_sc is assigned before the task is built because GetTeamRecord's
	 * constructor reads it.
	 */
	public void init(String seasonId, String game_flag, JContainer part_info, String type_sc, String group_sc){
		init();
		
		tv_th_record.setText(part_info.getString("part_nm"));
		m_subLayoutTop.setTag(R.id.key_sc_cd_1, part_info.getString("part_sc"));
		m_subLayoutTop.setTitleText(part_info.getString("part_nm"));
		
		
		m_layoutComboBoxGameFlag.setBuilder(R.array.combo_game_flag_search_type_2, R.array.combo_game_flag_search_type_2_code, game_flag);
		m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSelectSeasonId()), 3, Utils.convertNumber(seasonId));
		m_layoutComboBoxGroupSc.setBuilder( R.array.combo_group_sc_search_type, R.array.combo_group_sc_search_type_code, group_sc); //그룹코드
		
		// In the futures league (id 2) the group selector replaces the game-flag selector,
		// matching which parameter doInBackground sends for that league.
		if( CommonValue.DATA_LEAGUE_ID == 2 ) {//퓨처스인 경우
			m_layoutComboBoxGameFlag.setVisibility(View.GONE);
			m_layoutComboBoxGroupSc.setVisibility(View.VISIBLE);
		}else {
			m_layoutComboBoxGameFlag.setVisibility(View.VISIBLE);
			m_layoutComboBoxGroupSc.setVisibility(View.GONE);
		}
		
		this.type_sc = type_sc;
		
		new GetTeamRecord().execute();
	}
	
	/**
	 * Returns true while the category picker overlay is open, so a caller can send the back key to
	 * backKeyDown.
	 */
	public boolean checkViewCloseState(){
		return Utils.isNull(m_viewRecord) == false;
	}
	
	public void backKeyDown(){
		if ( Utils.isNull(m_viewRecord) == false ){
			showRecordView(false);
			return;
		}
	}
	/**
	 * Adds or removes the picker overlay and returns false when nothing changes, that is, when
	 * opening while already open or closing while already closed. The overlay is set up with the
	 * current game-flag code and type_sc so that it lists categories for the same kind of record.
	 */
	private boolean showRecordView(boolean isShow){
		Say.d(tag, "showRecordView isShow["+isShow+"]");
		if ( isShow ){
			if ( Utils.isNull(m_viewRecord) == false )
				return false;
			
			m_viewRecord = new RecordSubView(getContext());
			m_viewRecord.setOnListener(iListener);
			addView(m_viewRecord, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			
			m_viewRecord.init(m_layoutComboBoxGameFlag.getComboBoxCode(), type_sc);
		}else{
			if ( Utils.isNull(m_viewRecord) )
				return false;
			
			((ViewManager)m_viewRecord.getParent()).removeView(m_viewRecord);
			// After the overlay is detached through its parent it is destroyed, and the reference
			// is cleared so that checkViewCloseState reports it closed.
			m_viewRecord.destroy();
			m_viewRecord = null;
		}
		
		return true;
	}
	
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {
		
	}
	
	protected class ListViewAdapter extends BaseAdapter{
		private ViewHolder m_holder;
		/**
		 * A null value means no rows. It is reset before each request and replaced only when a
		 * response has rows.
		 */
		public ArrayList<JContainer> m_listData;
		
		@Override
		public int getCount() {
			if ( Utils.isNull(m_listData) )
				return 0;
			
			return m_listData.size();
		}

		@Override
		public Object getItem(int position) {
			if ( Utils.isNull(m_listData) )
				return null;
			
			return m_listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ( convertView == null ){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_teamrank_sub_frame_record_list, null);
				m_holder = new ViewHolder();
				m_holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
				m_holder.ic_team = (ImageView) convertView.findViewById(R.id.ic_team);
				m_holder.tv_team_nm = (TextView) convertView.findViewById(R.id.tv_team_nm);
				m_holder.tv_record = (TextView) convertView.findViewById(R.id.tv_record);
				
				convertView.setTag(m_holder);
			}else
				m_holder = (ViewHolder)convertView.getTag();
			
			JContainer jData = m_listData.get(position);
			m_holder.tv_rank.setText(jData.getString("rank_no"));
			// The logo uses the team id, the current league id and the season code now chosen in
			// the combo box, which can differ from the season passed to init.
			m_holder.ic_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jData.getString("t_id"),String.valueOf(CommonValue.DATA_LEAGUE_ID),m_layoutComboBoxSeason.getComboBoxCode()));
			m_holder.tv_team_nm.setText(jData.getString("t_nm"));
			m_holder.tv_record.setText(jData.getString("record_va"));
		
			return convertView;
		}
		
	}
	

	
	protected class InternalListener extends MyInternal.MyListener{
		private final String tag = getClass().getSimpleName();
		@Override
		public void onClick(View view) {
			Say.d(RecordSubFrame.this.tag, tag, "onClick");
			// The toast for a missing connection does not stop the click from being handled below.
			if (isNotConnectedAvailable())
				Toast.makeText(getContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();

			switch (view.getId()) {
			case R.id.btn_popup_close:
				backKeyDown();
				break;
			case R.id.btn_top_back:
				super.onClick(view);
				break;
			case R.id.btn_top_title:
			case R.id.tv_top_title:
				showRecordView(true);
				break;
			// A category was picked in the overlay, and its code and name arrive as tags on the
			// clicked row. The code is stored on the top layout, where doInBackground reads
			// part_sc, and the name updates the title and header; then the overlay closes and the
			// list reloads.
			case R.id.id_list_item://부문 선택
				m_subLayoutTop.setTag(R.id.key_sc_cd_1, view.getTag(R.id.key_sc_cd_1).toString());
				m_subLayoutTop.setTitleText(view.getTag(R.id.key_sc_nm_1).toString());
				tv_th_record.setText(view.getTag(R.id.key_sc_nm_1).toString());
				
				showRecordView(false);
				
				new GetTeamRecord().execute();
				break;
			}
		}
		
		@Override
		public void onEvent(MyEvent event) {
			Say.d(RecordSubFrame.this.tag, tag, "onEvent type[ "+event.type.toString()+" ]");
			// Unlike onClick, events are dropped entirely while offline.
			if (isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			switch (event.type) {
				// Any combo-box change reloads the list with all of the current selections.
				case combobox_changed_item:
					new GetTeamRecord().execute();
					break;
				default:
					super.onEvent(event);
					break;
			}
		}
	}
	
	protected class GetTeamRecord extends AsyncTask<String, Void, Void> {
		private final String tag = getClass().getSimpleName();
		private JContainer m_jInfoRecord;
		private String recordType = "";
		
		public GetTeamRecord(){
			// Only the exact string "TEAM_BAT" picks the batting call, and every other value picks
			// pitching. type_sc must not be null here.
			if(type_sc.equals("TEAM_BAT")) {
				recordType = "GetTeamRecordBat";
			}else{
				recordType = "GetTeamRecordPit";
			}
			
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);

			// Scrolls to the top and clears the rows before the request, so the old results
			// disappear while loading.
			m_list.setSelection(0);
			m_list.smoothScrollToPosition(0);
			m_adapter.m_listData = null;
			m_adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(String...Key) {
			Utils.setScreenName(getContext(), RecordSubFrame.this.tag+"_"+recordType+"_"+CommonValue.DATA_LEAGUE_ID);
			WSComp comp;
			// The futures league uses a different service and is the only case that adds the group
			// code from its combo box.
			if(CommonValue.DATA_LEAGUE_ID == 2){//퓨처스 경우 url 다름
				comp = new WSComp("FuturesRecord.asmx", recordType);
				comp.addParam("group_sc", m_layoutComboBoxGroupSc.getComboBoxCode());
			}else{
				comp = new WSComp("Record.asmx", recordType);
			}
			
	    	comp.addParam("userSe", SharedSet.getInstance().userse());
	    	comp.addParam("phoneType", 0);
	    	comp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());
	    	comp.addParam("game_flag", m_layoutComboBoxGameFlag.getComboBoxCode());
	    	// Requires the category tag on the top layout, which init(...) or a picker selection
	    	// sets.
	    	comp.addParam("part_sc", m_subLayoutTop.getTag(R.id.key_sc_cd_1).toString());
			comp.addParam("myteam_id",  getMyTeamCode());
	    	
	    	
			// The response is held in this task's own field, so a later task cannot overwrite it
			// before onPostExecute reads it.
			m_jInfoRecord = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if ( Utils.isNull(m_jInfoRecord) == false && m_jInfoRecord.isSuccess() ){
				// Removes any empty-view header left from a previous load before deciding whether
				// to show it again.
				if(m_list.getHeaderViewsCount() > 0)
					m_list.removeHeaderView(viewEmpty);
				
				// An empty result leaves the adapter data null, as cleared in onPreExecute, and
				// shows the empty view as a header instead; if adding that header fails, the
				// exception is ignored.
				if(m_jInfoRecord.getArray("list").size() == 0){
					try {
						m_list.addHeaderView(viewEmpty);
					} catch (Exception e) {
					}
				}else{
					m_adapter.m_listData = m_jInfoRecord.getArray("list");
				}
				// Notified in both branches so the list redraws from the adapter's current data,
				// whether rows or none.
				m_adapter.notifyDataSetChanged();
			}
			
			// Progress closes even when the response is null or unsuccessful, which leaves the
			// list empty.
			iListener.openProgress(false);
		}
	}
}
