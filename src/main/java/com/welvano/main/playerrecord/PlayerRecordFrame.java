/*
 * Shows player records as a tab menu (batting, pitcher, defense, tracking), four filter combo
 * boxes and a content layout, plus an optional record overlay. init() attaches one shared listener
 * to every child view and builds the combo boxes; the team box is built from the season box's
 * current code. A combobox_complete_set_team event, a filter change or a tab click leads to
 * showLayout(), which loads the content with the current filter codes and the API name of the
 * selected tab. The selected tab is kept as a tag on the tab menu area, and showLayout() reads
 * that tag. League id 2 hides the game-flag filter and the profit link and shows the group filter
 * instead.
 */
package com.welvano.main.playerrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.main.playerrecord.sub.RecordSubFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class PlayerRecordFrame extends MyFrameLayout {
	/**
	 * Single handler for events and clicks from the top bar, combo boxes, tabs, content layout and
	 * record overlay; setOnListener() passes the outer listener into it.
	 */
	private final InternalListener iListener;
	
	private TopSubLayout m_subLayoutTop;
	private FrameLayout m_container;
	
	private LinearLayout area_playerrecord_tab_menu;
	private TextView btn_playerrecord_batting;
	private TextView btn_playerrecord_pitcher;
	private TextView btn_playerrecord_defense;
	private TextView btn_playerrecord_tracking;
	
	private ComboBoxLayout m_layoutComboBoxTeam;
	private ComboBoxLayout m_layoutComboBoxGameFlag;
	private ComboBoxLayout m_layoutComboBoxSeason;
	private ComboBoxLayout m_layoutComboBoxGroupSc;
	private LinearLayout layout_go_community_profit;
	
	/**
	 * Created on the first showLayout() call and reused, then re-initialized on every later call.
	 */
	private PlayerRecordLayout m_layout;
	
	/**
	 * Non-null only while the record overlay is attached; checkViewCloseState() and backKeyDown()
	 * depend on this.
	 */
	private RecordSubFrame m_subFrameRecord;
	
	@Override
	public void destroy() {
		
	}	
	public PlayerRecordFrame(Context context) {
		super(context);
		iListener = new InternalListener();
		preInit();
	}

	@Override
	public void preInit() {
		// Only inflates and looks up views; no listeners are attached until init() runs.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_playerrecord, this, true);

		m_subLayoutTop = (TopSubLayout)findViewById(R.id.layout_top);
		m_container = (FrameLayout)findViewById(R.id.m_container);
		
		area_playerrecord_tab_menu = (LinearLayout)findViewById(R.id.area_playerrecord_tab_menu);
		btn_playerrecord_batting = (TextView)findViewById(R.id.btn_playerrecord_batting);
		btn_playerrecord_pitcher = (TextView)findViewById(R.id.btn_playerrecord_pitcher);
		btn_playerrecord_defense = (TextView)findViewById(R.id.btn_playerrecord_defense);
		btn_playerrecord_tracking = (TextView)findViewById(R.id.btn_playerrecord_tracking);
		
		m_layoutComboBoxTeam = (ComboBoxLayout)findViewById(R.id.btn_combobox_team);
		m_layoutComboBoxGameFlag = (ComboBoxLayout)findViewById(R.id.btn_combobox_gameflag);
		m_layoutComboBoxSeason = (ComboBoxLayout)findViewById(R.id.btn_combobox_season);
		m_layoutComboBoxGroupSc = (ComboBoxLayout)findViewById(R.id.btn_combobox_group_sc);
		layout_go_community_profit = (LinearLayout)findViewById(R.id.layout_go_community_profit);
		
		// resetData() repeats this league check, so both places must stay in step.
		if(CommonValue.DATA_LEAGUE_ID == 2){
			layout_go_community_profit.setVisibility(GONE);
		}else{
			layout_go_community_profit.setVisibility(VISIBLE);
		}
		
	}
	private void setComboBoxTeam(){
		// Uses the season box's current code, so the season box must already be built; init()
		// calls this after setBuilderSeason().
		m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxSeason.getComboBoxCode(),String.valueOf(CommonValue.DATA_LEAGUE_ID),"");
	}
	@Override
	public void init() {		
		m_subLayoutTop.setOnListener(iListener);
			
		//게임 필터
		m_layoutComboBoxGameFlag.setOnListener(iListener);
		// When DATA_POST_YN is "Y" a fixed code string is passed instead of getSelectSrId().
		m_layoutComboBoxGameFlag.setBuilder(R.array.combo_game_flag_search_type,R.array.combo_game_flag_search_type_code,(CommonValue.DATA_POST_YN.equals("Y"))?"4,3,5,7":getSelectSrId());		
		//시즌
		m_layoutComboBoxSeason.setOnListener(iListener);
		m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSeasonId()), 3, Utils.convertNumber(getSelectSeasonId()));
		//팀
		m_layoutComboBoxTeam.setOnListener(iListener);
		//그룹 소속
		m_layoutComboBoxGroupSc.setOnListener(iListener);
		m_layoutComboBoxGroupSc.setBuilder(R.array.combo_group_sc_search_type, R.array.combo_group_sc_search_type_code);
		
		//탭
		btn_playerrecord_batting.setOnClickListener(iListener);
		btn_playerrecord_pitcher.setOnClickListener(iListener);
		btn_playerrecord_defense.setOnClickListener(iListener);
		btn_playerrecord_tracking.setOnClickListener(iListener);
		
		// showLayout() casts this tag to a View, so it must be set before the first load; batting
		// is the default tab.
		area_playerrecord_tab_menu.setTag(R.id.key_view, btn_playerrecord_batting);
		btn_playerrecord_batting.setSelected(true);
		
		layout_go_community_profit.setOnClickListener(iListener);
		
		setComboBoxTeam();
		
		setLayoutComboBox();
	}
	
	private void setLayoutComboBox(){
		// The tracking tab is hidden in both branches; in league 2, if tracking was selected,
		// batting is selected and becomes the tag so showLayout() does not request tracking data.
		if (CommonValue.DATA_LEAGUE_ID == 2){
			m_layoutComboBoxGameFlag.initComboBox();
			m_layoutComboBoxGameFlag.setVisibility(GONE);
			m_layoutComboBoxGroupSc.setVisibility(VISIBLE);
			btn_playerrecord_tracking.setVisibility(GONE);
			
			if(btn_playerrecord_tracking.isSelected()){
				btn_playerrecord_batting.setSelected(true);
				area_playerrecord_tab_menu.setTag(R.id.key_view, btn_playerrecord_batting);
			}
		}else{
			m_layoutComboBoxGameFlag.setVisibility(VISIBLE);
			m_layoutComboBoxGroupSc.setVisibility(GONE);
			btn_playerrecord_tracking.setVisibility(GONE);
		}
	
	}
	
	public void resetData(){		
		setLayoutComboBox();
		
		setComboBoxTeam();
		
		if(CommonValue.DATA_LEAGUE_ID == 2){
			layout_go_community_profit.setVisibility(GONE);			
		}else{
			layout_go_community_profit.setVisibility(VISIBLE);
		}
	}

	public void setLayoutLeague(){
		m_subLayoutTop.setLayoutLeague();
	}
	
	/**
	 * True while the record overlay is open, so a caller can route the back key here instead of
	 * leaving the screen.
	 */
	public boolean checkViewCloseState(){
		if(Utils.isNull(m_subFrameRecord)){
			return false;
		}else {
			return true;
		}
	}
	public void backKeyDown(){
		// With no overlay the back key does nothing here; otherwise the overlay handles it when
		// its own inner view is open, or else it is closed.
		if(Utils.isNull(m_subFrameRecord)){
		} else {
			if(m_subFrameRecord.checkViewCloseState()){
				m_subFrameRecord.backKeyDown();
			}else{
				showRecordSubFrame(false, null, null);
			}
		}
	}
	/**
	 * 기록 팝업
	 */
	private boolean showRecordSubFrame(boolean isShow, JContainer dataJCont, String tab){
		Say.d(tag, "showRecordSubFrame isShow["+isShow+"]");
		// Opening while an overlay already exists returns false and creates no second one.
		if(isShow){
			if(Utils.isNull(m_subFrameRecord)){}else{
				return false;
			}
			m_subFrameRecord = new RecordSubFrame(getContext());
			m_subFrameRecord.setOnListener(iListener);
			this.addView(m_subFrameRecord, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_subFrameRecord.startAnimation(MyAnimation.leftIn(null));
			// The overlay receives the four current filter codes, in the same order as
			// showLayout() minus the API, plus the event's data and tab.
			m_subFrameRecord.init(m_layoutComboBoxSeason.getComboBoxCode()
					,m_layoutComboBoxGameFlag.getComboBoxCode()
					,m_layoutComboBoxTeam.getComboBoxCode()
					,dataJCont
					,tab
					,m_layoutComboBoxGroupSc.getComboBoxCode()
					);
			
		} else {
			// Closing with nothing open returns false.
			if(Utils.isNull(m_subFrameRecord)){
				return false;
			}
			// The view is removed right after its exit animation starts, then destroyed and the
			// field cleared so a later open can create a new overlay.
			m_subFrameRecord.startAnimation(MyAnimation.leftOut(null));
			ViewManager vm = (ViewManager)m_subFrameRecord.getParent();
			vm.removeView(m_subFrameRecord);
			m_subFrameRecord.destroy();
			m_subFrameRecord = null;	
		}
		return true;
	}
	
	private void showLayout(){
		String api = "";
		// Maps the selected tab to an API name; an unmatched id leaves it empty. For example, the
		// pitcher tab in league 1 gives "GetPlayerRecordPitMain" and the screen name
		// tag_GetPlayerRecordPitMain_1.
		switch(((View)area_playerrecord_tab_menu.getTag(R.id.key_view)).getId()){
			case R.id.btn_playerrecord_batting:
				api = "GetPlayerRecordBatMain";
				break;
			case R.id.btn_playerrecord_pitcher:
				api = "GetPlayerRecordPitMain";
				break;
			case R.id.btn_playerrecord_defense:
				api = "GetPlayerRecordDepenMain";
				break;
			case R.id.btn_playerrecord_tracking:
				api = "GetPlayerRecordTrackingMain";
				break;
		}

		Utils.setScreenName(getContext(), tag+"_"+api+"_"+CommonValue.DATA_LEAGUE_ID);
		
		if(Utils.isNull(m_layout)){
			m_layout = new PlayerRecordLayout(getContext());
			m_layout.setOnListener(iListener);
			m_container.addView(m_layout);
		}
		
		m_layout.init(
			m_layoutComboBoxSeason.getComboBoxCode()
			,m_layoutComboBoxGameFlag.getComboBoxCode()
			,m_layoutComboBoxTeam.getComboBoxCode()
			,api
			,m_layoutComboBoxGroupSc.getComboBoxCode()
		);
	}
	@Override
	public void setOnListener(MyInternal.MyListener onListener) {
		iListener.setListener(onListener);
	}
	
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();
		@Override
		public void onEvent(MyEvent event) {
			Say.d(PlayerRecordFrame.this.tag, tag9, "onEvent type["+event.type.toString()+ " ]");	
			// Without a connection every event is dropped after the toast.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			switch (event.type) {
				case view_playerrecord_record:
					showRecordSubFrame(true, event.dataJCont, event.dataString);
					break;
					// Cases are matched by value, so placing default here does not change the
					// result; each case ends in break.
					default:
						super.onEvent(event);
						break;
					case combobox_complete_set_team:
						showLayout();
						break;
						//콤보박스 값 변경
					case combobox_changed_item:
						// A season change rebuilds the team box because the team list depends on
						// the season code; any other filter change reloads the content directly.
						if(event.dataNum == R.id.btn_combobox_season){
							setComboBoxTeam();
						}else{
							showLayout();
						}
						break;
			}
		}
		
		@Override
		public void onClick(View view) {
			Say.d(PlayerRecordFrame.this.tag, tag9, "onClick");	
			// Offline, only the back button keeps working after the toast.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				if(view.getId() != R.id.btn_top_back){
					return;
				}
			}
			switch(view.getId()){
				case R.id.btn_top_back:
					backKeyDown();
					break;
				case R.id.layout_go_community_profit:
					startEvent(Utils.EventType.community_go_profit);
					break;
				case R.id.btn_playerrecord_batting:
				case R.id.btn_playerrecord_pitcher:
				case R.id.btn_playerrecord_defense:
				case R.id.btn_playerrecord_tracking:
					// Clicking the tab that is already selected does nothing; otherwise every
					// sibling in the parent is deselected, the clicked tab is selected and stored
					// as the tag, then the content reloads for the new API.
					if(!view.isSelected()){										
						for(int i = 0 ;i<((LinearLayout)view.getParent()).getChildCount(); i++){
							((LinearLayout)view.getParent()).getChildAt(i).setSelected(false);
					    }
						view.setSelected(true);
						
						area_playerrecord_tab_menu.setTag(R.id.key_view, view);
						
						showLayout();
					}
					break;
			}
		}
	}
}
