/*
 * Hosts the main screen. One main section at a time lives inside a container view. Overlays such
 * as menus, search, record detail, popups and a calendar are added directly on this frame at full
 * size. Every child view gets the single InternalListener, whose onEvent, onClick and onItemClick
 * route actions into showFrame and the paired show methods after a connectivity check. Each screen
 * is tracked by a nullable field that is set while it is shown and cleared on close, and back-key
 * handling, timers and league changes pick their target by testing these fields in a fixed order.
 * setOnListener must run before the login alert is used.
 */
package com.welvano.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.comlayout.BottomSubLayout;
import com.welvano.comlayout.CalendarDialog;
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.menu.MenuSubFrame;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.menu.schedule.ScheduleFrame;
import com.welvano.main.myteam.MyTeamLayout;
import com.welvano.main.personalrecord.PlayerPersonalRecord2018Frame;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.search.PlayerSearchLayout;
import com.welvano.main.teamrank.LastTeamRecordView;
import com.welvano.main.teamrank.TeamRankFrame;
import com.welvano.main.todaygame.TodayGameLayout;
import com.welvano.main.todaygame.TodayGameSubFrame;
import com.welvano.main.todaygame.sub.post.TodayGamePostEntryView;
import com.welvano.main.todaygame.sub.post.TodayGamePostWinTeamView;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.Calendar;

public class MainFrame extends MyFrameLayout {
	
	// layout
	private AlertDialogLayout dialog_loginAlert;
	/**
	 * Bottom tab bar found in preInit. The section show methods mark its selected tab, and league
	 * changes refresh it.
	 */
	private BottomSubLayout m_subLayoutBottom;
	
	/**
	 * Parent for the main sections (my team, today game, team rank, player record, schedule,
	 * entry). Overlays are added to this frame instead, so they draw above the container.
	 */
	private FrameLayout m_container;
	private MyTeamLayout m_layoutMyTeam;
	private TodayGameLayout m_layoutTodayGame;
	private TeamRankFrame m_frameTeamRank;
	private PlayerRecordFrame m_framePlayerRecord;
	private ScheduleFrame m_frameMenuSchedule;
	private EntryFrame m_frameMenuEntry;
	
	private MenuLayout m_layoutMenu;
	private PlayerSearchLayout m_layoutSearchPlayer;
	
	/**
	 * Overlay fields. checkViewCloseState and backKeyDown decide what is on top by testing which
	 * of these are non-null.
	 */
	private MenuSubFrame m_subFrameMenu;
	private TodayGameSubFrame m_subFrameTodayGame;
	private PlayerPersonalRecordFrame m_subFramePersonalRecord;
	private PlayerPersonalRecord2018Frame m_subFramePersonal2018Record;
	private LastTeamRecordView m_viewLastTeamRecord;
	
	private PopupView m_viewPopup;
	private TodayGamePostWinTeamView m_viewPostWinTeam;
	private TodayGamePostEntryView m_viewPostEntry;
	
	/**
	 * Calendar overlay. onItemClick opens it on a first item click and, while it is open, reads
	 * the clicked item's Calendar tag.
	 */
	private CalendarDialog view_calendarDialog;
	
	/**
	 * The one listener handed to every child view and to the bottom bar, so all their clicks and
	 * events arrive in InternalListener.
	 */
	private final InternalListener iListener = new InternalListener();
	
	/**
	 * Only inflates the layout; the first section is chosen later, when init is called.
	 */
	public MainFrame(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		// Inflates frame_main with attachToRoot true, so its views become children of this frame
		// before the container and bottom bar are looked up.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_main, this, true);
		
		m_container = (FrameLayout) findViewById(R.id.m_container);
		
		m_subLayoutBottom = (BottomSubLayout) findViewById(R.id.layout_bottom);
	}

	@Override
	public void init() {
		// The display setting "TODAYGAME" forces today's games. Otherwise the my-team section
		// opens when isMyTeam() is true, with today's games as the fallback.
		if (getDisplaySc().equals("TODAYGAME")) {
			showTodayGameLayout(true);
		} else {
			if (isMyTeam()) {
				showMyTeamLayout(true);
			} else {
				showTodayGameLayout(true);
			}
		} 
	}
	
	// page link
	public void pushPageLink(String url, String ds){
		// Routes an external link by its url keyword; a url matching none of the four groups is
		// ignored. Each branch fixes CommonValue.DATA_LEAGUE_ID first, because the sections it
		// opens and the bottom bar read it while building.
		if(Utils.isEqual(url, "entry")){
			CommonValue.DATA_LEAGUE_ID = 1;
			// A placeholder view carries the id_push_page_link id into EntryFrame.init.
			// showFrame(7, v) clears every section and then opens the entry frame with that view.
			View v = new View(getContext());
			v.setId(R.id.id_push_page_link);
			showFrame(7, v);
		}else if(Utils.isEqual(url, "record") || Utils.isEqual(url, "record2")){
			// "record2" selects league 2 and "record" league 1. The bottom bar is refreshed for
			// that league before team rank opens.
			CommonValue.DATA_LEAGUE_ID = Utils.isEqual(url, "record2") ? 2 : 1;
			m_subLayoutBottom.setLayoutLeagueChange();
			showTeamRank();
		}else if(Utils.isEqual(url, "btl")){
			showBetheLegend();
		}else if(Utils.isEqual(url, "live") || Utils.isEqual(url, "live2")){
			// "live2" selects league 2. ds is stored under key_g_id on a throwaway view so the
			// today-game layout can open on that game.
			CommonValue.DATA_LEAGUE_ID = Utils.isEqual(url, "live2") ? 2 : 1;
			View view = new View(getContext());
			view.setTag(R.id.key_g_id, ds);
			// -1 has no case in showFrame, so this only closes every section and overlay and
			// leaves the container empty for the layout built below.
			showFrame(-1);
			m_subLayoutBottom.setLayoutBottomSelected(R.id.btn_tab_todaygame);
			m_subLayoutBottom.setLayoutLeagueChange();
			// Built here by hand because showTodayGameLayout calls the no-argument init, while
			// this path must pass the tagged view.
			m_layoutTodayGame = new TodayGameLayout(getContext());
			m_layoutTodayGame.setOnListener(iListener);
			m_container.addView(m_layoutTodayGame);
			m_layoutTodayGame.init(view);
		}
	}
	
	public void showTeamRank(){
		showFrame(2);
	}
	
	public void showPlayerRecord(){
		showFrame(3);
	}
	
	public void showBetheLegend(){
		showFrame(4);
	}
	
	/**
	 * Builds the non-cancelable login prompt. The positive button raises call_login_page through
	 * the listener; the negative button only dismisses.
	 */
	private void setLoginAlert(){
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
		builder.setMessage("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() { 
		       public void onClick(DialogInterface dialog, int id) { //로그인하기를 선택한 경우
		    	   iListener.startEvent(Utils.EventType.call_login_page);
		       }
		   }).setNegativeButton("취소", new DialogInterface.OnClickListener() { 
		       public void onClick(DialogInterface dialog, int id) { //취소 
		       }
		   });
		
		dialog_loginAlert = builder.create();
	}
	
	/**
	 * Resumes the timers of whichever today-game views exist. Either one is null while its view is
	 * closed.
	 */
	public void startTimer(){
		if (!Utils.isNull(m_subFrameTodayGame)) {
			m_subFrameTodayGame.startTimer();
		}
		if (!Utils.isNull(m_layoutTodayGame)) {
			m_layoutTodayGame.startTimer();
		}
	}
	
	/**
	 * Pauses the same two timers, skipping any view that is not open.
	 */
	public void stopTimer(){
		if (!Utils.isNull(m_subFrameTodayGame)) {
			m_subFrameTodayGame.stopTimer();
		}
		if (!Utils.isNull(m_layoutTodayGame)) {
			m_layoutTodayGame.stopTimer();
		}
	}
	
	/**
	 * Forwards the soft keyboard state to the menu sub frame and the player search when they are
	 * open.
	 */
	public void keyboardState(int state){
		if (!Utils.isNull(m_subFrameMenu)) {
			m_subFrameMenu.keyboardState(state);
		}
		if (!Utils.isNull(m_layoutSearchPlayer)) {
			m_layoutSearchPlayer.keyboardState(state);
		}
	}
	
	/**
	 * Returns true when any overlay is open. With no overlay, the answer comes from the first open
	 * section among today game, team rank and player record, in that order. When my team, schedule
	 * or entry is shown, it stays false.
	 */
	public boolean checkViewCloseState(){
		boolean check = false;
		if (Utils.isNull(m_viewPostWinTeam) 
				&& Utils.isNull(m_viewPostEntry) 
				&& Utils.isNull(view_calendarDialog) 
				&& Utils.isNull(m_viewPopup) 
				&& Utils.isNull(m_subFrameMenu)
				&& Utils.isNull(m_layoutMenu) 
				&& Utils.isNull(m_subFramePersonalRecord) 
				&& Utils.isNull(m_subFramePersonal2018Record) 
				&& Utils.isNull(m_viewLastTeamRecord)
				&& Utils.isNull(m_layoutSearchPlayer) 
				&& Utils.isNull(m_subFrameTodayGame)) {
			if (!Utils.isNull(m_layoutTodayGame)) {
				check = m_layoutTodayGame.checkViewCloseState();
			} else if (!Utils.isNull(m_frameTeamRank)) {
				check = m_frameTeamRank.checkViewCloseState();
			} else if (!Utils.isNull(m_framePlayerRecord)) {
				check = m_framePlayerRecord.checkViewCloseState();
			}
		} else {
			check = true;
		}
		return check;
	}
	
	/**
	 * Closes one layer per call, testing overlays before the main sections. Example: with search
	 * and a today-game detail both open, the first press closes search and the second closes the
	 * detail.
	 */
	public void backKeyDown() {
		if (!Utils.isNull(m_viewPopup)) { //리스트 팝업 
			showPopupView(false, null);
		} else if (!Utils.isNull(view_calendarDialog)) { //캘린더 팝업
			showCalendarDialog(false);
		} else if (!Utils.isNull(m_subFramePersonalRecord)) {
			// A sub view that reports open inner state handles the press itself. Only when it
			// reports nothing open is the whole frame closed.
			if (m_subFramePersonalRecord.checkViewCloseState()) {
				m_subFramePersonalRecord.backKeyDown();
			} else {
				showPersonalRecordFrame(false, null);
				// Opening the personal record frame paused the detail's timer, so closing it
				// restarts that timer.
				if (!Utils.isNull(m_subFrameTodayGame)) {
					m_subFrameTodayGame.startTimer();
				}
			}
		} else if (!Utils.isNull(m_subFramePersonal2018Record)) {
			if (m_subFramePersonal2018Record.checkViewCloseState()) {
				m_subFramePersonal2018Record.backKeyDown();
			} else {
				showPersonalRecord2018Frame(false, null);
				if (!Utils.isNull(m_subFrameTodayGame)) {
					m_subFrameTodayGame.startTimer();
				}
			}
		} else if (!Utils.isNull(m_viewLastTeamRecord)) {
			showLastTeamRecord(false, null);
		} else if (!Utils.isNull(m_subFrameMenu)) {
			if (m_subFrameMenu.checkViewCloseState()) {
				m_subFrameMenu.backKeyDown();
			} else {
				showMenuSubFrame(false, null);
			}
		} else if (!Utils.isNull(m_layoutMenu)) {
			showMenuLayout(false);
		} else if (!Utils.isNull(m_viewPostEntry)) {
			showPopupPostEntryView(false, null);
		} else if (!Utils.isNull(m_viewPostWinTeam)) {
			showPopupPostWinTeamView(false, null);
		} else if (!Utils.isNull(m_layoutSearchPlayer)) {
			showPlayerSearchLayout(false, null);
		} else if (!Utils.isNull(m_subFrameTodayGame)) {
			if (m_subFrameTodayGame.checkViewCloseState()) {
				m_subFrameTodayGame.backKeyDown();
			} else {
				showTodayGameSubFrame(false, null);
			}
		} else if (!Utils.isNull(m_layoutTodayGame)) {
			// Main sections always receive the press and decide for themselves what it does.
			m_layoutTodayGame.backKeyDown();
		} else if (!Utils.isNull(m_frameTeamRank)) {
			m_frameTeamRank.backKeyDown();
		} else if (!Utils.isNull(m_framePlayerRecord)) {
			m_framePlayerRecord.backKeyDown();
		}
	}
	
	/**
	 * Formats the date as an eight-digit yyyyMMdd string and passes it to the open entry frame
	 * (with true) and the open menu sub frame. A null date changes nothing.
	 */
	public void setDate(Calendar date){
		if (date != null) {
			if (!Utils.isNull(m_frameMenuEntry)) {
				m_frameMenuEntry.setDate(Utils.getDateFormat(date, "yyyyMMdd"), true);
			}
			if (!Utils.isNull(m_subFrameMenu)) {
				m_subFrameMenu.setDate(Utils.getDateFormat(date, "yyyyMMdd"));
			}
		}
	}
	
	/**
	 * All show methods share one contract. true opens the view if it is not open, and false closes
	 * it if it is. They return false when the view was already in that state and true when it
	 * changed. Closing removes the view from its parent, calls destroy() and clears the field.
	 * Layout params are MATCH_PARENT, so overlays cover the whole frame.
	 */
	private boolean showCalendarDialog(boolean active){
		Say.d(tag, "showCalendarDialog isShow[" + active + "]");
		if(active){
			// A second open request returns false. onItemClick relies on this to tell a click that
			// opened the calendar from a date pick.
			if (view_calendarDialog != null) return false;
			
			view_calendarDialog = new CalendarDialog(getContext());
			view_calendarDialog.setOnListener(iListener);
			this.addView(view_calendarDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			view_calendarDialog.init();
		}else {
			if (view_calendarDialog == null) return false;
			
			((ViewManager) view_calendarDialog.getParent()).removeView(view_calendarDialog);
			view_calendarDialog.destroy();
			view_calendarDialog = null;
		}
		
		return true;
	}
	
	/**
	 * Clears everything through showFrame(-1). Then, for 7 only, it opens the entry frame with the
	 * given view so EntryFrame.init can read it; other values leave the container empty.
	 */
	private void showFrame(int mainSc, View view) {
		showFrame(-1);
		if (mainSc == 7) {
			showMenuEntryFrame(true, view);
		}
	}
	
	private void showFrame(int mainSc) {
		// The today-game detail, menu and search overlays are closed on every navigation, even
		// when the section itself is kept.
		showTodayGameSubFrame(false, null);
		showMenuLayout(false);
		showPlayerSearchLayout(false, null);
		
		// Asking for today's games while that layout exists re-initialises it in place and
		// returns, leaving the other sections and the bottom tab untouched.
		if (mainSc == 1) {
			if (!Utils.isNull(m_layoutTodayGame)) {
				m_layoutTodayGame.init();
				return;
			}
		}
		
		// Every section is closed before one opens. The show methods refuse to open a view whose
		// field is still set, so without this step an old section would stay in place.
		showMyTeamLayout(false);
		showTodayGameLayout(false);
		showTeamRankFrame(false, 0);
		showPlayerRecordFrame(false);
		showMenuScheduleFrame(false);
		showMenuEntryFrame(false, null);
		
		// Section codes: 0 my team, 1 today game, 2 team rank in mode 0, 21 team rank in mode 2, 3
		// player record, 6 schedule, 7 entry with no view. A code without a case, such as -1,
		// leaves the container empty.
		switch (mainSc) {
		case 0:
			showMyTeamLayout(true); 
			break;
		case 1:
			showTodayGameLayout(true);
			break;
		case 2:
			showTeamRankFrame(true, 0);
			break;
		case 21:
			showTeamRankFrame(true, 2);
			break;
		case 3:
			showPlayerRecordFrame(true);
			break;
		case 6:
			showMenuScheduleFrame(true); 
			break;
		case 7:
			showMenuEntryFrame(true, null); 
			break;
		}
	}
	
	/**
	 * Besides opening the section, marks the bottom tab for the current league: league 2 selects
	 * btn_tab_myteam_2, and any other id selects btn_tab_myteam.
	 */
	private boolean showMyTeamLayout(boolean active){
		Say.d(tag, "showMyTeamLayout isShow[" + active + "]");
		if(active){
			if (m_layoutMyTeam != null) return false;
			
			m_layoutMyTeam = new MyTeamLayout(getContext());
			m_layoutMyTeam.setOnListener(iListener);
			m_container.addView(m_layoutMyTeam);
			m_layoutMyTeam.init();
			
			if (!Utils.isNull(m_subLayoutBottom)) {
				m_subLayoutBottom.setLayoutBottomSelected(CommonValue.DATA_LEAGUE_ID == 2 ? R.id.btn_tab_myteam_2 : R.id.btn_tab_myteam);
			}
		}else {
			if (m_layoutMyTeam == null) return false;
			
			m_container.removeView(m_layoutMyTeam);
			m_layoutMyTeam.destroy();
			m_layoutMyTeam = null;
		}
		
		return true;
	}
	
	/**
	 * Same pattern as the my-team method. m_layoutTodayGame is also read by the timer, back-key
	 * and league-change code, so clearing it on close stops those forwards.
	 */
	private boolean showTodayGameLayout(boolean active){
		Say.d(tag, "showTodayGameLayout isShow[" + active + "]");
		if(active){
			if (m_layoutTodayGame != null) return false;
			
			m_layoutTodayGame = new TodayGameLayout(getContext());
			m_layoutTodayGame.setOnListener(iListener);
			m_container.addView(m_layoutTodayGame);
			m_layoutTodayGame.init();
			
			if (!Utils.isNull(m_subLayoutBottom)) {
				m_subLayoutBottom.setLayoutBottomSelected(CommonValue.DATA_LEAGUE_ID == 2 ? R.id.btn_tab_todaygame_2 : R.id.btn_tab_todaygame);
			}
		}else {
			if (m_layoutTodayGame == null) return false;
			
			m_container.removeView(m_layoutTodayGame);
			m_layoutTodayGame.destroy();
			m_layoutTodayGame = null;
		}
		
		return true;
	}
	
	/**
	 * sc is passed to TeamRankFrame.init. showFrame uses 0 for code 2 and 2 for code 21.
	 */
	private boolean showTeamRankFrame(boolean active, int sc){
		Say.d(tag, "showTeamRankFrame isShow[" + active + "]");
		if(active){
			if (m_frameTeamRank != null) return false;
			
			m_frameTeamRank = new TeamRankFrame(getContext());
			m_frameTeamRank.setOnListener(iListener);
			m_container.addView(m_frameTeamRank);
			m_frameTeamRank.init(sc);
			
			if (!Utils.isNull(m_subLayoutBottom)) {
				m_subLayoutBottom.setLayoutBottomSelected(CommonValue.DATA_LEAGUE_ID == 2 ? R.id.btn_tab_teamrank_2 : R.id.btn_tab_teamrank );
			}
		}else {
			if (m_frameTeamRank == null) return false;
			
			m_container.removeView(m_frameTeamRank);
			m_frameTeamRank.destroy();
			m_frameTeamRank = null;
		}
		
		return true;
	}
	
	private boolean showPlayerRecordFrame(boolean active){
		Say.d(tag, "showPlayerRecordFrame isShow[" + active + "]");
		if(active){
			if (m_framePlayerRecord != null) return false;
			
			m_framePlayerRecord = new PlayerRecordFrame(getContext());
			m_framePlayerRecord.setOnListener(iListener);
			m_container.addView(m_framePlayerRecord);
			m_framePlayerRecord.init();
			
			if (!Utils.isNull(m_subLayoutBottom)) {
				 m_subLayoutBottom.setLayoutBottomSelected(CommonValue.DATA_LEAGUE_ID == 2 ? R.id.btn_tab_playerrecord_2 : R.id.btn_tab_playerrecord);
			}
		}else {
			if (m_framePlayerRecord == null) return false;
			
			m_container.removeView(m_framePlayerRecord);
			m_framePlayerRecord.destroy();
			m_framePlayerRecord = null;
		}
		
		return true;
	}
	
	private boolean showMenuScheduleFrame(boolean active){
		Say.d(tag, "showMenuScheduleFrame isShow[" + active + "]");
		if(active){
			if (m_frameMenuSchedule != null) return false;
			
			m_frameMenuSchedule = new ScheduleFrame(getContext());
			m_frameMenuSchedule.setOnListener(iListener);
			m_container.addView(m_frameMenuSchedule);
			m_frameMenuSchedule.init();
			
			if (!Utils.isNull(m_subLayoutBottom)) {
				// Schedule has no bottom tab of its own, so 0 is passed as the selected id; the
				// entry frame does the same.
				m_subLayoutBottom.setLayoutBottomSelected(0);
			}
		}else {
			if (m_frameMenuSchedule == null) return false;
			
			m_container.removeView(m_frameMenuSchedule);
			m_frameMenuSchedule.destroy();
			m_frameMenuSchedule = null;
		}
		
		return true;		
	}
	
	private boolean showMenuEntryFrame(boolean active, View view){
		Say.d(tag, "showMenuEntryFrame isShow[" + active + "]");
		if(active){
			if (m_frameMenuEntry != null) return false;
			
			m_frameMenuEntry = new EntryFrame(getContext());
			m_frameMenuEntry.setOnListener(iListener);
			m_container.addView(m_frameMenuEntry);
			m_frameMenuEntry.init(view);
			
			if (!Utils.isNull(m_subLayoutBottom)) {
				m_subLayoutBottom.setLayoutBottomSelected(0);
			}
		}else {
			if (m_frameMenuEntry == null) return false;
			
			m_container.removeView(m_frameMenuEntry);
			m_frameMenuEntry.destroy();
			m_frameMenuEntry = null;
		}
		
		return true;
	}
	
	/**
	 * Slides the game detail over the whole frame. It pauses the today-game layout's timer while
	 * the detail is shown and resumes it on close.
	 */
	private boolean showTodayGameSubFrame(boolean active, View v){
		Say.d(tag, "showTodayGameSubFrame isShow[" + active + "]");
		if(active){
			// Returns false without reinitialising when a detail is already open. Callers that
			// need new content close it first.
			if (m_subFrameTodayGame != null) return false;
			
			m_subFrameTodayGame = new TodayGameSubFrame(getContext());
			m_subFrameTodayGame.setOnListener(iListener);
			this.addView(m_subFrameTodayGame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFrameTodayGame.startAnimation(MyAnimation.leftIn(null));
			m_subFrameTodayGame.init(v);
			
			if (!Utils.isNull(m_layoutTodayGame)) {
				m_layoutTodayGame.stopTimer();
			}
		}else {
			if (m_subFrameTodayGame == null) return false;
			
			m_subFrameTodayGame.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) m_subFrameTodayGame.getParent()).removeView(m_subFrameTodayGame);
			m_subFrameTodayGame.destroy();
			m_subFrameTodayGame = null;
			
			if (!Utils.isNull(m_layoutTodayGame)) {
				m_layoutTodayGame.startTimer();
			}
		}
		return true;
	}
	
	/**
	 * jCont is handed to init. Callers pause the detail timer after this opens, and backKeyDown
	 * restarts it on close.
	 */
	private boolean showPersonalRecordFrame(boolean active, JContainer jCont){
		Say.d(tag, "showPersonalRecordFrame isShow[" + active + "]");
		if(active){
			if (m_subFramePersonalRecord != null) return false;
			
			m_subFramePersonalRecord = new PlayerPersonalRecordFrame(getContext());
			m_subFramePersonalRecord.setOnListener(iListener);
			this.addView(m_subFramePersonalRecord, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFramePersonalRecord.startAnimation(MyAnimation.rightIn(null));
			m_subFramePersonalRecord.init(jCont);
		}else {
			if (m_subFramePersonalRecord == null) return false;
			
			m_subFramePersonalRecord.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) m_subFramePersonalRecord.getParent()).removeView(m_subFramePersonalRecord);
			m_subFramePersonalRecord.destroy();
			m_subFramePersonalRecord = null;
		}
		return true;
	}
	
	/**
	 * Same flow and caller-side timer handling as showPersonalRecordFrame, for the 2018 record
	 * frame.
	 */
	private boolean showPersonalRecord2018Frame(boolean active, JContainer jCont){
		Say.d(tag, "showPersonalRecord2018Frame isShow[" + active + "]");
		if(active){
			if (m_subFramePersonal2018Record != null) return false;
			
			m_subFramePersonal2018Record = new PlayerPersonalRecord2018Frame(getContext());
			m_subFramePersonal2018Record.setOnListener(iListener);
			this.addView(m_subFramePersonal2018Record, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFramePersonal2018Record.startAnimation(MyAnimation.rightIn(null));
			m_subFramePersonal2018Record.init(jCont);
		}else {
			if (m_subFramePersonal2018Record == null) return false;
			
			m_subFramePersonal2018Record.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) m_subFramePersonal2018Record.getParent()).removeView(m_subFramePersonal2018Record);
			m_subFramePersonal2018Record.destroy();
			m_subFramePersonal2018Record = null;
		}
		return true;
	}
	
	/**
	 * When opening, jCont is dereferenced for season_id and t_id, so it must be non-null; closing
	 * ignores it.
	 */
	private boolean showLastTeamRecord(boolean active, JContainer jCont){
		Say.d(tag, "showPersonalRecordFrame isShow[" + active + "]");
		if(active){
			if (m_viewLastTeamRecord != null) return false;
			
			m_viewLastTeamRecord = new LastTeamRecordView(getContext());
			m_viewLastTeamRecord.setOnListener(iListener);
			this.addView(m_viewLastTeamRecord, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_viewLastTeamRecord.init(jCont.getString("season_id"), jCont.getString("t_id"));
		} else {
			if (m_viewLastTeamRecord == null) return false;
			
			((ViewManager) m_viewLastTeamRecord.getParent()).removeView(m_viewLastTeamRecord);
			m_viewLastTeamRecord.destroy();
			m_viewLastTeamRecord = null;
		}
		return true;
	}
	
	/**
	 * keyword is passed to init. While the layout is open, view_player_search_area reinitialises
	 * it with a new keyword instead of calling this method.
	 */
	private boolean showPlayerSearchLayout(boolean active, String keyword){
		Say.d(tag, "showPlayerSearchLayout isShow[" + active + "]");
		if(active){
			if (m_layoutSearchPlayer != null) return false;
			
			m_layoutSearchPlayer = new PlayerSearchLayout(getContext());
			m_layoutSearchPlayer.setOnListener(iListener);
			this.addView(m_layoutSearchPlayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_layoutSearchPlayer.startAnimation(MyAnimation.rightIn(null));
			m_layoutSearchPlayer.init(keyword);
		}else {
			if (m_layoutSearchPlayer == null) return false;
			
			m_layoutSearchPlayer.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) m_layoutSearchPlayer.getParent()).removeView(m_layoutSearchPlayer);
			m_layoutSearchPlayer.destroy();
			m_layoutSearchPlayer = null;
		}
		return true;
	}
	
	/**
	 * Slides the menu in from the right. top_layout_menu_click and btn_tab_menu open it, and every
	 * showFrame call closes it.
	 */
	private boolean showMenuLayout(boolean active){
		Say.d(tag, "showMenuLayout isShow[" + active + "]");
		if(active){
			if (m_layoutMenu != null) return false;
			
			m_layoutMenu = new MenuLayout(getContext());
			m_layoutMenu.setOnListener(iListener);
			this.addView(m_layoutMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_layoutMenu.startAnimation(MyAnimation.rightIn(null));
			m_layoutMenu.init();
		}else {
			if (m_layoutMenu == null) return false;
			
			m_layoutMenu.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) m_layoutMenu.getParent()).removeView(m_layoutMenu);
			m_layoutMenu.destroy();
			m_layoutMenu = null;
		}
		return true;
	}
	
	/**
	 * Opening always closes the menu layout first. An open sub frame blocks the request only when
	 * v has the same id as that frame. Otherwise a new frame is built and stored in the field, and
	 * the old one is detached only when v has the community id.
	 */
	private boolean showMenuSubFrame(boolean active, View v){
		Say.d(tag, "showMenuSubFrame isShow[" + active + "]");
		if(active){
			if (!Utils.isNull(m_layoutMenu)) {
				((ViewManager) m_layoutMenu.getParent()).removeView(m_layoutMenu);
				m_layoutMenu.destroy();
				m_layoutMenu = null;
			}
			if (m_subFrameMenu != null) {
				if (v.getId() == m_subFrameMenu.getId()) {
					return false;
				} else {
					if (v.getId() == R.id.id_menu_sub_frame_community) {
						((ViewManager) m_subFrameMenu.getParent()).removeView(m_subFrameMenu);
					}
				}
			}
			m_subFrameMenu = new MenuSubFrame(getContext());
			m_subFrameMenu.setOnListener(iListener);
			this.addView(m_subFrameMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_subFrameMenu.startAnimation(MyAnimation.leftIn(null));
			// A null v starts the sub frame on its login layout; call_login_page uses this when no
			// sub frame exists.
			if(Utils.isNull(v)){
				m_subFrameMenu.initLayoutLogin();
			}else {
				m_subFrameMenu.init(v);
			}
		}else {
			if (m_subFrameMenu == null) return false;
			
			m_subFrameMenu.startAnimation(MyAnimation.leftOut(null));
			((ViewManager) m_subFrameMenu.getParent()).removeView(m_subFrameMenu);
			m_subFrameMenu.destroy();
			m_subFrameMenu = null;
		}
		return true;
	}
	
	/**
	 * jCont is passed to init. The show_popup and close_popup events and backKeyDown drive this
	 * overlay.
	 */
	private boolean showPopupView(boolean active, JContainer jCont){
		Say.d(tag, "showPopupView isShow[" + active + "]");
		if(active){
			if (m_viewPopup != null) return false;
			
			m_viewPopup = new PopupView(getContext());
			m_viewPopup.setOnListener(iListener);
			this.addView(m_viewPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_viewPopup.init(jCont);
		}else {
			if (m_viewPopup == null) return false;
			
			((ViewManager) m_viewPopup.getParent()).removeView(m_viewPopup);
			m_viewPopup.destroy();
			m_viewPopup = null;
		}
		return true;
	}
	
	/**
	 * v is passed to init. The post popups are closed by btn_post_top_back and by every main-menu
	 * button in onClick's first switch.
	 */
	private boolean showPopupPostWinTeamView(boolean active, View v){
		Say.d(tag, "showPopupPostWinTeamView isShow[" + active + "]");
		if(active){
			if (m_viewPostWinTeam != null) return false;
			
			m_viewPostWinTeam = new TodayGamePostWinTeamView(getContext());
			m_viewPostWinTeam.setOnListener(iListener);
			this.addView(m_viewPostWinTeam, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_viewPostWinTeam.init(v);
		}else {
			if (m_viewPostWinTeam == null) return false;
			
			((ViewManager) m_viewPostWinTeam.getParent()).removeView(m_viewPostWinTeam);
			m_viewPostWinTeam.destroy();
			m_viewPostWinTeam = null;
		}
		return true;
	}
	
	private boolean showPopupPostEntryView(boolean active, View v){
		Say.d(tag, "showPopupPostEntryView isShow[" + active + "]");
		if(active){
			if (m_viewPostEntry != null) return false;
			
			m_viewPostEntry = new TodayGamePostEntryView(getContext());
			m_viewPostEntry.setOnListener(iListener);
			this.addView(m_viewPostEntry, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			m_viewPostEntry.init(v);
		}else {
			if (m_viewPostEntry == null) return false;
			
			((ViewManager) m_viewPostEntry.getParent()).removeView(m_viewPostEntry);
			m_viewPostEntry.destroy();
			m_viewPostEntry = null;
		}
		return true;
	}
	
	/**
	 * Applies a league or my-team change to the view on top. An open personal record frame only
	 * resets its data. Otherwise the bottom bar is refreshed and the first open section, in the
	 * order tested, reloads for the new league.
	 */
	private void setLayoutLeagueChange() {
		if (!Utils.isNull(m_subFramePersonalRecord)) {
			m_subFramePersonalRecord.resetData();
		} else { 
			m_subLayoutBottom.setLayoutLeagueChange();
			m_subLayoutBottom.setLayoutMyTeamChange();
			if (!Utils.isNull(m_layoutMyTeam)) {
				if (!SharedSet.getInstance().isUserse() || getMyTeamCode().length() == 0) { // 비로그인 또는 마이팀 미설정 시 오늘의경기로 이동
					// showFrame(1) finds no today-game layout here, so it closes my team, opens
					// today's games and moves the bottom tab.
					showFrame(1);
				} else { // 로그인시
					m_layoutMyTeam.setLayoutMyTeamChange();
					m_layoutMyTeam.resetData();
					m_layoutMyTeam.setLayoutLeague();
				}
			} else if (!Utils.isNull(m_frameMenuSchedule)) {
				m_frameMenuSchedule.resetData();
				m_frameMenuSchedule.setLayoutLeague();
			} else if (!Utils.isNull(m_frameMenuEntry)) {
				m_frameMenuEntry.resetData();
				m_frameMenuEntry.setLayoutLeague();
			} else if (!Utils.isNull(m_frameTeamRank)) {
				m_frameTeamRank.resetData();
				m_frameTeamRank.setLayoutLeague();
			} else if (!Utils.isNull(m_framePlayerRecord)) {
				m_framePlayerRecord.resetData();
				m_framePlayerRecord.setLayoutLeague();
			} else if (!Utils.isNull(m_layoutTodayGame)) {
				m_layoutTodayGame.resetData();
				m_layoutTodayGame.setLayoutLeague();
			}
		}
	}

	/**
	 * Feeds community_go_main straight into onEvent, which opens the menu sub frame with the
	 * community id.
	 */
	public void communityGoQuick() {
		iListener.onEvent(new MyEvent(Utils.EventType.community_go_main));
	}
	
	/**
	 * Stores the outer listener inside iListener, wires the bottom bar to iListener and builds the
	 * login alert.
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		m_subLayoutBottom.setOnListener(iListener);
		setLoginAlert();
	}

	@Override
	public void destroy() {
		
	}
	
	
	/*****************************/
	// Listener
	/*****************************/
	protected class InternalListener extends MyInternal.MyListener {
		/**
		 * Logged together with the outer frame's tag, so messages name both the frame and the
		 * listener.
		 */
		private final String tag9 = getClass().getSimpleName();
		
		/**
		 * Handles events raised by child views. While there is no connection every event is
		 * dropped with a toast. Otherwise the type selects an action, and the pass-through types
		 * go to the base class's onEvent.
		 */
		@Override
		public void onEvent(MyEvent event) {
			Say.d(MainFrame.this.tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
			
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			} else {
				switch (event.type) {
				case show_popup:
					showPopupView(true, event.dataJCont);
					break;
				case close_popup:
					showPopupView(false, null);
					break;
				case show_progress:
					super.onEvent(event);
					break;
				case refresh_today_schedule:
					// Runs only when no game detail is open, since the detail keeps the list's
					// timer paused while it covers it.
					if (m_subFrameTodayGame == null) startTimer();
					break;
				case calendar_item_click:
					setDate(null);
					break;
				case back:
					backKeyDown();
					break;
				// If the my-team section is open and the chosen league has no saved team code, the
				// team-setting sub frame opens and the league id switches back before returning.
				// Example: choosing league 2 with an empty futures code opens the setting page and
				// resets the id to 1. Otherwise the block ends without break and falls into
				// changed_my_team_code.
				case changed_league_id_top_layout: {
					if (!Utils.isNull(m_layoutMyTeam)) {
						if (CommonValue.DATA_LEAGUE_ID == 2 && SharedSet.getInstance().teamCodeFutures().length() == 0) {
							View view = new View(getContext());
							view.setId(R.id.btn_direct_my_team_set);
							showMenuSubFrame(true, view);
							
							CommonValue.DATA_LEAGUE_ID = 1; // 리그id 임시 변경
							m_layoutMyTeam.setLayoutLeague(); // 탭 텍스트 등 임시 변경
							return;
						} else if (CommonValue.DATA_LEAGUE_ID == 1 && SharedSet.getInstance().teamCode().length() == 0) {
							View view = new View(getContext());
							view.setId(R.id.btn_direct_my_team_set);
							showMenuSubFrame(true, view);
							
							CommonValue.DATA_LEAGUE_ID = 2; // 리그id 임시 변경
							m_layoutMyTeam.setLayoutLeague(); // 탭 텍스트 등 임시 변경
							return;
						}
					}
				}
				// Reached directly or by fall-through from the case above; reloads whichever view
				// is on top.
				case changed_my_team_code:
					setLayoutLeagueChange();
					break;
				case top_layout_menu_click: // 메뉴 클릭 이벤트
					// 메뉴 열기 전 오픈된 뷰 처리
					if (!Utils.isNull(m_subFramePersonalRecord)) {
						showPersonalRecordFrame(false, null);
					} else if (!Utils.isNull(m_subFramePersonal2018Record)) {
						showPersonalRecord2018Frame(false, null);
					} else if (!Utils.isNull(m_subFrameMenu)) {
						showMenuSubFrame(false, null);
					}					
					showMenuLayout(true);
					break;
				case view_player_search_area:
					// Detaches the menu and personal record overlays directly, without the
					// slide-out their show methods play, so search appears on top. An open search
					// layout is reused by reinitialising it with the event's keyword.
					if (!Utils.isNull(m_layoutMenu)) {
						((ViewManager) m_layoutMenu.getParent()).removeView(m_layoutMenu);
						m_layoutMenu.destroy();
						m_layoutMenu = null;
					}
					if (!Utils.isNull(m_subFramePersonalRecord)) {
						((ViewManager) m_subFramePersonalRecord.getParent()).removeView(m_subFramePersonalRecord);
						m_subFramePersonalRecord.destroy();
						m_subFramePersonalRecord = null;
					}
					if (!Utils.isNull(m_subFramePersonal2018Record)) {
						((ViewManager) m_subFramePersonal2018Record.getParent()).removeView(m_subFramePersonal2018Record);
						m_subFramePersonal2018Record.destroy();
						m_subFramePersonal2018Record = null;
					}
					if (Utils.isNull(m_layoutSearchPlayer)) {
						showPlayerSearchLayout(true, event.dataString);
					} else {
						m_layoutSearchPlayer.init(event.dataString);
					}
					break;
				case alert_dialog_login:
					dialog_loginAlert.show();
					break;
				case call_login_page:
					// Reuses an open sub frame by switching it to its login layout. Otherwise it
					// opens one with a null view, which showMenuSubFrame maps to the same layout.
					if (!Utils.isNull(m_subFrameMenu)) {
						m_subFrameMenu.initLayoutLogin();
					} else {
						showMenuSubFrame(true, null);
					}
					break;
				case view_player_personal_record:
					// A t_id of "SO" opens nothing. Otherwise the detail's timer is paused while
					// the record covers it, and backKeyDown restarts it.
					if ("SO".equals(event.dataJCont.getString("t_id"))) {
						break;
					}
					showPersonalRecordFrame(true, event.dataJCont);
					if (!Utils.isNull(m_subFrameTodayGame)) {
						m_subFrameTodayGame.stopTimer();
					}
					break;
				case view_player_personal_record_2018:
					if ("SO".equals(event.dataJCont.getString("t_id"))) {
						break;
					}
					showPersonalRecord2018Frame(true, event.dataJCont);
					if (!Utils.isNull(m_subFrameTodayGame)) {
						m_subFrameTodayGame.stopTimer();
					}
					break;
				case call_support_faq:
					// Builds the sub frame by hand, so neither init nor the login layout runs
					// before initLayoutFaqRecord switches the new or existing frame to its FAQ
					// layout.
					if (Utils.isNull(m_subFrameMenu)) {
						m_subFrameMenu = new MenuSubFrame(getContext());
						m_subFrameMenu.setOnListener(iListener);
						MainFrame.this.addView(m_subFrameMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						m_subFrameMenu.startAnimation(MyAnimation.leftIn(null));
					}
					m_subFrameMenu.initLayoutFaqRecord();
					break;
				case call_todaygame_detail_page:
					// Clears every section and rebuilds today's games on the day string stored
					// under key_gday_ds in the event view. It then opens the game detail with the
					// same view; the close-then-open pair forces a fresh detail, since opening
					// alone returns false when one exists.
					showFrame(-1);
					m_layoutTodayGame = new TodayGameLayout(getContext());
					m_layoutTodayGame.setOnListener(iListener);
					m_container.addView(m_layoutTodayGame);
					m_layoutTodayGame.init(event.dataView.getTag(R.id.key_gday_ds).toString());
					showTodayGameSubFrame(false, null);
					showTodayGameSubFrame(true, event.dataView);
					break;
				case call_todaygame_detail_page_view:
					showTodayGameSubFrame(false, null);
					showTodayGameSubFrame(true, event.dataView);
					break;
				case call_news_injury_page:
					// One View is reused: its first id opens the sub frame, then it is relabelled
					// as a news request with key_idx "2" for the news frame. m_subFrameMenu is
					// always set after showMenuSubFrame(true, ...), whether a new frame was built
					// or the open one kept.
					View viewOpenPage = new View(getContext());
					viewOpenPage.setId(R.id.btn_main_menu_injury_news);
					showMenuSubFrame(true, viewOpenPage);
					viewOpenPage.setId(R.id.id_menu_sub_frame_news);
					viewOpenPage.setTag(R.id.key_idx, "2");
					m_subFrameMenu.showNewsFrame(false, null);
					m_subFrameMenu.showNewsFrame(true, viewOpenPage);
					break;
				case community_go_main:
					View viewGoCommunity = new View(getContext());
					viewGoCommunity.setId(R.id.id_menu_sub_frame_community);
					showMenuSubFrame(true, viewGoCommunity);
					break;
				case community_go_profit:
					// Same as community_go_main, with "profit" stored under key_value_1 for the
					// sub frame's init.
					View viewGoProfit = new View(getContext());
					viewGoProfit.setId(R.id.id_menu_sub_frame_community);
					viewGoProfit.setTag(R.id.key_value_1, "profit");
					showMenuSubFrame(true, viewGoProfit);
					break;
				case last_team_rank_popup:
					// event.dataJCont must carry season_id and t_id, which showLastTeamRecord
					// reads.
					showLastTeamRecord(true, event.dataJCont);
					break;
				// These types are passed unchanged to the base class's onEvent.
				case btl_intro:
				case btl_shortcut_go:
					super.onEvent(event);
					break;
				case ad:
					super.onEvent(event);
					break;
				case view_event_show:
					super.onEvent(event);
					break;
				case intent_action_bethelegend:
					super.onEvent(event);
					break;
				case go_instagram:
					super.onEvent(event);
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Handles clicks from every child wired to iListener. Two switches run in sequence: the
		 * first syncs the league id for main-menu buttons and closes the post popups, and the
		 * second navigates, so a main-menu button goes through both.
		 */
		@Override
		public void onClick(View v) {
			Say.d(MainFrame.this.tag, tag9, "onClick");
			
			//연결되어있지 않을때
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			} else {
				switch (v.getId()) {
				case R.id.btn_main_menu_myteam:// 메뉴 버튼 태그의 리그id로 변경
				case R.id.btn_main_menu_personal_record:
				case R.id.btn_main_menu_team_rank:
				case R.id.btn_main_menu_team_record:
				case R.id.btn_main_menu_today_game:
				case R.id.btn_main_menu_today_game_futures:
				case R.id.btn_main_menu_schedule:
				case R.id.btn_main_menu_player_register:
				case R.id.btn_main_menu_myteam_futures:
				case R.id.btn_main_menu_personal_record_futures:
				case R.id.btn_main_menu_team_rank_futures:
				case R.id.btn_main_menu_team_record_futures:
				case R.id.btn_main_menu_schedule_futures:
				case R.id.btn_main_menu_player_register_futures:
				case R.id.btn_main_menu_injury_news:
				case R.id.btn_main_menu_injury_news_futures: {
					// Main-menu buttons carry their league id as the view tag. Example: a button
					// tagged 2 while league 1 is active sets the id to 2 and raises
					// changed_league_id_top_layout; the second switch then opens the section for
					// league 2.
					if (CommonValue.DATA_LEAGUE_ID != Utils.convertNumber(v.getTag())) {
						CommonValue.DATA_LEAGUE_ID = Utils.convertNumber(v.getTag());
						startEvent(Utils.EventType.changed_league_id_top_layout);
					}
					showPopupPostWinTeamView(false, null);
					showPopupPostEntryView(false, null);
					break;
				}
				}
				
				switch (v.getId()) {
				case R.id.btn_post_top_back:
					showPopupPostWinTeamView(false, null);
					showPopupPostEntryView(false, null);
					break;
				case R.id.btn_entry_more:
				case R.id.area_entry_view:
					// The clicked view is passed on to EntryFrame.init.
					showFrame(7, v);
					break;
					
				case R.id.btn_tab_menu:
					showMenuLayout(true);
					break;
				case R.id.btn_main_menu_schedule:
				case R.id.btn_main_menu_schedule_futures:
					showFrame(6);
					break;
				case R.id.btn_myteam_direct_schedule_page:
					showFrame(6);
					break;
				case R.id.btn_tab_myteam:
				case R.id.btn_main_menu_myteam:
				case R.id.btn_main_menu_myteam_futures:
					if (!SharedSet.getInstance().isUserse()) { //비로그인
						startEvent(Utils.EventType.alert_dialog_login);
					} else {
						// A logged-in user with no team set is sent to the team-setting sub frame
						// instead of the section.
						if (isMyTeam()) {
							showFrame(0);
						} else {
							View viewOpenPage = new View(getContext());
							viewOpenPage.setId(R.id.btn_direct_my_team_set);
							showMenuSubFrame(true, viewOpenPage);
						}
					}
					break;
				case R.id.btn_tab_todaygame:
				case R.id.btn_main_menu_today_game:
				case R.id.btn_main_menu_today_game_futures:
					showFrame(1);
					break;
				case R.id.btn_tab_teamrank:
				case R.id.btn_main_menu_team_rank:
				case R.id.btn_main_menu_team_rank_futures:
				case R.id.btn_rank_team_all:
					showFrame(2);
					break;
				case R.id.btn_main_menu_team_record:
				case R.id.btn_main_menu_team_record_futures:
					showFrame(21);
					break;
				case R.id.btn_tab_playerrecord:
				case R.id.btn_main_menu_personal_record:
				case R.id.btn_main_menu_personal_record_futures:
				case R.id.btn_rank_player_all:
					showFrame(3);
					break;
				case R.id.btn_main_menu_player_register:
				case R.id.btn_main_menu_player_register_futures:
					showFrame(7, v);
					break;
				case R.id.btn_top_back:
					backKeyDown();
					break;
				case R.id.calendar:
					showCalendarDialog(true);
					break;
				case R.id.back:
					showCalendarDialog(false);
					break;
				case R.id.btn_top_setting:
				case R.id.btn_main_menu_notice_cs:
				case R.id.btn_main_menu_community:
				case R.id.btn_main_menu_setting:
					showMenuSubFrame(true, v);
					break;
				case R.id.btn_myteam_bd_news_all:
				case R.id.btn_main_menu_injury_news:
				case R.id.btn_main_menu_injury_news_futures:
					showMenuSubFrame(true, v);
					break;
				case R.id.id_todaygame_no_game_btn_link:
					// The link's tag text selects the target by substring, and markers are tested
					// in order so the first match wins. Text matching none of the first four opens
					// the news sub frame, with key_idx 3, 2, 1 or 0 chosen by further markers in
					// the same way.
					if (v.getTag().toString().indexOf("커뮤니티") > -1) {
						View viewOpenPage = new View(getContext());
						viewOpenPage.setId(R.id.id_menu_sub_frame_community);
						showMenuSubFrame(true, viewOpenPage);
					} else if (v.getTag().toString().indexOf("수익분석") > -1) {
						View viewOpenPage = new View(getContext());
						viewOpenPage.setId(R.id.id_menu_sub_frame_community);
						viewOpenPage.setTag(R.id.key_value_1,"profit");
						showMenuSubFrame(true, viewOpenPage);
					} else if (v.getTag().toString().indexOf("엔트리") > -1) {
						showFrame(7);
					} else if (v.getTag().toString().indexOf("선수이동변화") > -1) {
						// key_sr_id "0" is set on the clicked view before it goes to the post
						// popup's init.
						v.setTag(R.id.key_sr_id, "0");
						showPopupPostWinTeamView(true, v);
					} else {
						View viewOpenPage = new View(getContext());
						viewOpenPage.setId(R.id.id_menu_sub_frame_news);
						if (v.getTag().toString().indexOf("퓨처스리그") > -1) {
							viewOpenPage.setTag(R.id.key_idx, "3");
						} else if (v.getTag().toString().indexOf("부상선수") > -1) {
							viewOpenPage.setTag(R.id.key_idx, "2");							
						} else if (v.getTag().toString().indexOf("KBO뉴스") > -1) {
							viewOpenPage.setTag(R.id.key_idx, "1");							
						} else {
							viewOpenPage.setTag(R.id.key_idx, "0");
						}
						showMenuSubFrame(true, viewOpenPage);
					}
					break;
					
				case R.id.btn_live:
				case R.id.btn_preview:
				case R.id.btn_review:
					// Close then open, so each of these buttons rebuilds the detail with its own
					// view even when one is already shown.
					showTodayGameSubFrame(false, null);
					showTodayGameSubFrame(true, v);
					break;
				case R.id.item_todaygame_post_link_player:
					showFrame(3);
					break;
				case R.id.item_todaygame_post_link_team:
					showPopupPostWinTeamView(true, v);
					break;
				case R.id.item_todaygame_post_link_entry:
					showPopupPostEntryView(true, v);
					break;
				case R.id.btn_direct_my_team_set:
					showMenuSubFrame(true, v);
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * The first item click opens the calendar; showCalendarDialog(true) returns true and
		 * nothing else happens. While the calendar is open the same call returns false, so the
		 * item's tag is read as a Calendar, passed to setDate, and the calendar is closed.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//연결되어있지 않을때
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			} else {
				if (!showCalendarDialog(true)) {
					setDate((Calendar) view.getTag());
					showCalendarDialog(false);
				}
			}
		}
		
	}
	
}
