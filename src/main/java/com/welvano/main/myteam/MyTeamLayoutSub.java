/*
 * Shows one game summary for the user's team inside a frame layout. The constructor inflates and
 * binds the views, and init(jInfo) picks the preview, scoreboard or cancellation panel from the
 * passed gstatus_cd before starting GetMainRecord. That task fetches the record from a web service
 * on a background thread and keeps it in m_jInfo. Back on the UI thread it forwards the record to
 * the parent and fills the panel that matches the returned status. Both buttons share one
 * InternalListener, which also drives the progress indicator and raises the detail-page event with
 * game data stored as view tags.
 */
package com.welvano.main.myteam;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ScoreboardLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import org.json.JSONException;

public class MyTeamLayoutSub extends MyFrameLayout {

	private ScoreboardLayout m_subLayoutScoreboard;
	private LinearLayout layout_main_sub_gameprev;
	private LinearLayout layout_main_sub_scoreboard;
	private LinearLayout layout_main_sub_cancelgame;
	private TextView tv_record_a_team;
	private ImageView iv_record_a_team;
	private TextView tv_record_a_p_nm;
	private TextView tv_record_a_season_score;
	private TextView tv_record_a_game5_wls;
	private TextView tv_record_title;
	private TextView tv_record_h_team;
	private ImageView iv_record_h_team;
	private TextView tv_record_h_p_nm;
	private TextView tv_record_h_season_score;
	private TextView tv_record_h_game5_wls;
	private FrameLayout btn_record_preview;
	private FrameLayout btn_record_live_or_end;
	
	private LinearLayout area_record_yn;
	private TextView tv_cancel_nm;
	private ImageView iv_game_cancel_reason;
	
	
	/**
	 * One listener serves both buttons and GetMainRecord, so progress and events from clicks and
	 * from the fetch all go to the listener set in setOnListener.
	 */
	private final InternalListener iListener = new InternalListener();


	public MyTeamLayoutSub(Context context) {
		super(context);
		preInit();
	}

	/**
	 * Runs from the constructor, so every view field is bound before init() attaches click
	 * listeners; calling init() on a view not built this way would hit null fields.
	 */
	@Override
	public void preInit() {
		// XML 파일을 inflate 합니다.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_myteam_sub, MyTeamLayoutSub.this, true);

		layout_main_sub_gameprev = 	(LinearLayout) findViewById(R.id.layout_main_sub_gameprev);
		tv_record_a_team = 			(TextView) findViewById(R.id.tv_record_a_team);
		iv_record_a_team = 			(ImageView) findViewById(R.id.iv_record_a_team);
		tv_record_a_p_nm = 			(TextView) findViewById(R.id.tv_record_a_p_nm);
		tv_record_a_season_score = 	(TextView) findViewById(R.id.tv_record_a_season_score);
		tv_record_a_game5_wls = 	(TextView) findViewById(R.id.tv_record_a_game5_wls);
		tv_record_title = 			(TextView) findViewById(R.id.tv_record_title);
		tv_record_h_team = 			(TextView) findViewById(R.id.tv_record_h_team);
		iv_record_h_team = 			(ImageView) findViewById(R.id.iv_record_h_team);
		tv_record_h_p_nm = 			(TextView) findViewById(R.id.tv_record_h_p_nm);
		tv_record_h_season_score = 	(TextView) findViewById(R.id.tv_record_h_season_score);
		tv_record_h_game5_wls = 	(TextView) findViewById(R.id.tv_record_h_game5_wls);
		
		btn_record_preview = 		(FrameLayout) findViewById(R.id.btn_record_preview);
		
		layout_main_sub_scoreboard = (LinearLayout) findViewById(R.id.layout_main_sub_scoreboard);
		m_subLayoutScoreboard = 	(ScoreboardLayout) findViewById(R.id.sub_layout_scoreboard);	
		btn_record_live_or_end = 	(FrameLayout) findViewById(R.id.btn_record_live_or_end);
		
		area_record_yn = 			(LinearLayout) findViewById(R.id.area_record_yn);


		layout_main_sub_cancelgame =(LinearLayout) findViewById(R.id.layout_main_sub_cancelgame);
		tv_cancel_nm =				(TextView)findViewById(R.id.tv_cancel_nm);
		iv_game_cancel_reason =		(ImageView) findViewById(R.id.iv_game_cancel_reason);
	}

	@Override
	public void init() {

		btn_record_live_or_end.setOnClickListener(iListener);
		btn_record_preview.setOnClickListener(iListener);	
	}
	/**
	 * The else branch sends any status other than 1, 2, 3 or 4 to the scoreboard panel, the same
	 * as 2 and 3. When DATA_LEAGUE_ID is 2, both name views and their label are hidden. The three
	 * execute arguments must stay in this order, because doInBackground reads them as params[0],
	 * params[1] and params[2].
	 */
	public void init(JContainer jInfo) {
		init();
		
		if (jInfo.getNumber("gstatus_cd")==1){
			layout_main_sub_gameprev.setVisibility(View.VISIBLE);
		} else if (jInfo.getNumber("gstatus_cd")==2 || jInfo.getNumber("gstatus_cd")==3) {
			layout_main_sub_scoreboard.setVisibility(View.VISIBLE);
		} else if(jInfo.getNumber("gstatus_cd") == 4 ) {
			layout_main_sub_cancelgame.setVisibility(View.VISIBLE);
		} else {				
			layout_main_sub_scoreboard.setVisibility(View.VISIBLE);
		}
		
		if (CommonValue.DATA_LEAGUE_ID == 2){
			tv_record_a_p_nm.setVisibility(View.GONE);
			tv_record_h_p_nm.setVisibility(View.GONE);
			
			findViewById(R.id.tv_record_p_nm).setVisibility(View.GONE);
		} else {
			tv_record_a_p_nm.setVisibility(View.VISIBLE);
			tv_record_h_p_nm.setVisibility(View.VISIBLE);
			
			findViewById(R.id.tv_record_p_nm).setVisibility(View.VISIBLE);
		}
				
		new GetMainRecord().execute(jInfo.getString("season_id") , jInfo.getString("g_id"), jInfo.getString("g_ds"));
	}

	/**
	 * Events raised through iListener reach the listener registered here.
	 */
	@Override
	public void setOnListener(com.welvano.mycomp.MyInternal.MyListener listener) {
		iListener.setListener(listener);		
	}


	@Override
	public void destroy() {
	}
	
	protected class InternalListener extends MyInternal.MyListener {
		
		/**
		 * For this class the simple name is "InternalListener", used as the second log tag.
		 */
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// The disconnected toast is only a notice; the switch below still runs.
			if (isNotConnectedAvailable()){ 
				toast(getResources().getString(R.string.disconnected));				
			}
			
			switch(v.getId()){
			case R.id.btn_record_live_or_end :
				// 두 번째 자식 뷰가 보일 때만 상세 화면 호출
				if (btn_record_live_or_end.getChildAt(1).getVisibility()==View.VISIBLE) {
					startEvent(Utils.EventType.call_todaygame_detail_page_view, v);
				}
				break;
			case R.id.btn_record_preview:
				startEvent(Utils.EventType.call_todaygame_detail_page_view, v);
				break;
			}
		}
	}

	/**
	 * Returns nothing through the AsyncTask result; the response is handed from doInBackground to
	 * onPostExecute through the m_jInfo field.
	 */
	protected class GetMainRecord extends AsyncTask<String, Void, Void>{
		private final String tag9 = getClass().getSimpleName();
		private String season_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Opened before the request and closed at the end of onPostExecute whether or not the
			// call succeeded.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String ...params ) {

			Say.d(tag, tag9, "myteam_id ["+getMyTeamCode()+"] season_id ["+params[0]+"] g_id ["+params[1]+"] g_ds ["+params[2]+"]");
			season_id = params[0];
			WSComp wsComp = null;
			// League id 2 uses the Futures service; all other ids use the regular one, with the
			// same method name and parameters.
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				wsComp = new WSComp("FuturesMyTeam.asmx", "GetMainRecord");
			}else {
				wsComp = new WSComp("MyTeam.asmx", "GetMainRecord");
			}
			wsComp.addParam("userSe", SharedSet.getInstance().userse());
			wsComp.addParam("phoneType", 0);
			wsComp.addParam("season_id", params[0]);
			wsComp.addParam("g_id", params[1]);
			wsComp.addParam("myteam_id", getMyTeamCode());
			wsComp.addParam("g_ds", params[2]);
			// A blocking network call, which is why it runs in doInBackground and not on the UI
			// thread.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://json.example/ws/", wsComp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// A null or unsuccessful response leaves every view unchanged and only closes the
			// progress indicator.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess() ) {
				
				// The parent gets the full response before any view is filled.
				iListener.startEvent(Utils.EventType.jcont_data_send_parent, m_jInfo);
				
				if (m_jInfo.getNumber("gstatus_cd")==1) {
					try {
						// When inter_yn is "Y", area_info_inter replaces area_info and shows both
						// small team images plus the season head-to-head line. For example, win 5,
						// draw 0, loss 3 gives the two-count format "5승 3패", because the draw
						// count is not above 0.
						if (m_jInfo.getString("inter_yn").equals("Y")){
							findViewById(R.id.area_info).setVisibility(View.GONE);
							findViewById(R.id.area_info_inter).setVisibility(View.VISIBLE);
							
							findViewById(R.id.iv_record_a_team_inter).setBackgroundResource(
									CommonValue.getInstance().getTeamImageSmall(m_jInfo.getObj("away").getString("t_id"), season_id));
							findViewById(R.id.iv_record_h_team_inter).setBackgroundResource(
									CommonValue.getInstance().getTeamImageSmall(m_jInfo.getObj("home").getString("t_id"), season_id));

							Utils.ConvertTextView(findViewById(R.id.tv_record_inter)).setText(
									Utils.convertNumber(m_jInfo.getString("season_vs_same_cn"))>0?
											String.format("시즌 맞대결 %s승 %s무 %s패", m_jInfo.getString("season_vs_win_cn"), m_jInfo.getString("season_vs_same_cn"), m_jInfo.getString("season_vs_lose_cn")):
												String.format("시즌 맞대결 %s승 %s패", m_jInfo.getString("season_vs_win_cn"), m_jInfo.getString("season_vs_lose_cn")));

						}else{
							findViewById(R.id.area_info).setVisibility(View.VISIBLE);
							findViewById(R.id.area_info_inter).setVisibility(View.GONE);
						}
						// If any lookup in this try throws JSONException, the catch is empty, so
						// the views after that point keep their earlier content.
						tv_record_a_team.setText(m_jInfo.getObj("away").getString("t_nm"));
						tv_record_a_p_nm.setText(m_jInfo.getObj("away").getString("p_nm"));
						// A name of "-" gets no player-page link.
						if (!m_jInfo.getObj("away").getString("p_nm").equals("-")){
							AddPlayerPageLink(tv_record_a_p_nm, "", m_jInfo.getObj("away").getString("p_id"), m_jInfo.getObj("away").getString("t_id"), iListener);
						}
						
						// The draw count appears only when season_same_cn converts to more than 0;
						// the same rule applies to the title and the home record below.
						tv_record_a_season_score.setText(
								Utils.convertNumber(m_jInfo.getObj("away").getString("season_same_cn"))>0?
										String.format("%s승 %s무 %s패", m_jInfo.getObj("away").getString("season_win_cn"), m_jInfo.getObj("away").getString("season_same_cn"), m_jInfo.getObj("away").getString("season_lose_cn")):
											String.format("%s승 %s패", m_jInfo.getObj("away").getString("season_win_cn"), m_jInfo.getObj("away").getString("season_lose_cn")));
						
						tv_record_title.setText(
								Utils.convertNumber(m_jInfo.getString("season_vs_same_cn"))>0?
										String.format("%s (%s승%s무%s패)",  m_jInfo.getString("season_vs_title"), m_jInfo.getString("season_vs_win_cn"), m_jInfo.getString("season_vs_same_cn"), m_jInfo.getString("season_vs_lose_cn")):
											String.format("%s (%s승 %s패)",  m_jInfo.getString("season_vs_title"), m_jInfo.getString("season_vs_win_cn"), m_jInfo.getString("season_vs_lose_cn")));
						
						
						tv_record_h_team.setText(m_jInfo.getObj("home").getString("t_nm"));
						tv_record_h_p_nm.setText(m_jInfo.getObj("home").getString("p_nm"));
						if (!m_jInfo.getObj("home").getString("p_nm").equals("-")){
							AddPlayerPageLink(tv_record_h_p_nm, m_jInfo.getObj("home").getString("p_nm"), m_jInfo.getObj("home").getString("p_id"), m_jInfo.getObj("home").getString("t_id"), iListener);
						}
						tv_record_h_season_score.setText(
								Utils.convertNumber(m_jInfo.getObj("home").getString("season_same_cn"))>0?
										String.format("%s승 %s무 %s패", m_jInfo.getObj("home").getString("season_win_cn"), m_jInfo.getObj("home").getString("season_same_cn"), m_jInfo.getObj("home").getString("season_lose_cn")):
											String.format("%s승 %s패", m_jInfo.getObj("home").getString("season_win_cn"), m_jInfo.getObj("home").getString("season_lose_cn")));
						
						// Colours each win and loss letter in the last-five-games string through
						// getWLSConvertHtml.
						tv_record_a_game5_wls.setText(getWLSConvertHtml(m_jInfo.getObj("away").getString("game5_wls")));
						tv_record_h_game5_wls.setText(getWLSConvertHtml(m_jInfo.getObj("home").getString("game5_wls")));
						
						iv_record_a_team.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(m_jInfo.getObj("away").getString("t_id"), season_id));
						iv_record_h_team.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(m_jInfo.getObj("home").getString("t_id"), season_id));
						
						tv_record_a_team.setBackgroundColor(CommonValue.getInstance().getTeamColor(m_jInfo.getObj("away").getString("t_id")));
						tv_record_h_team.setBackgroundColor(CommonValue.getInstance().getTeamColor(m_jInfo.getObj("home").getString("t_id")));
						
						//라인업이 있으면 버튼 문구 변경
						if (m_jInfo.getString("lineup_yn").equals("Y"))
							Utils.ConvertTextView(btn_record_preview.getChildAt(0)).setText("라인업 바로가기");
						
						// These tags carry the game details on the button view itself, so the
						// handler of the detail-page event can read them from the view passed to
						// startEvent.
						btn_record_preview.setTag(R.id.key_gstatus_cd, m_jInfo.getString("gstatus_cd"));
						btn_record_preview.setTag(R.id.key_g_id, m_jInfo.getString("g_id"));
						btn_record_preview.setTag(R.id.key_gday_ds, m_jInfo.getString("g_ds"));
						
						btn_record_preview.setTag(R.id.key_t_nm_away, m_jInfo.getObj("away").getString("t_nm"));
						btn_record_preview.setTag(R.id.key_t_nm_home, m_jInfo.getObj("home").getString("t_nm"));
						btn_record_preview.setTag(R.id.key_stadium_cd, m_jInfo.getString("s_id"));

						btn_record_preview.setTag(R.id.key_lineup_yn, m_jInfo.getString("lineup_yn"));
					} catch (JSONException e) {
					}
					
				}else if(m_jInfo.getNumber("gstatus_cd") == 4 ) {
					//경기 취소의 경우.
					tv_cancel_nm.setText(m_jInfo.getString("cancel_nm").replace(" 취소", ""));
					// The reason image comes from cancel_cd. The name set just above has every "
					// 취소" occurrence removed, because String.replace replaces all matches.
					iv_game_cancel_reason.setBackgroundResource(
							CommonValue.getInstance().getCancelReasonImage(m_jInfo.getString("cancel_cd")));
					
				}else{
					// The scoreboard is given the whole response and reads its own fields.
					m_subLayoutScoreboard.setScoreboard(m_jInfo);
					try {
						// Same pattern as the preview button, with option_live_yn added for the
						// live or review page.
						btn_record_live_or_end.setTag(R.id.key_gstatus_cd, m_jInfo.getString("gstatus_cd"));						
						btn_record_live_or_end.setTag(R.id.key_gday_ds, m_jInfo.getString("g_ds"));
						btn_record_live_or_end.setTag(R.id.key_g_id, m_jInfo.getString("g_id"));
						btn_record_live_or_end.setTag(R.id.key_t_nm_away, m_jInfo.getObj("away").getString("t_nm"));
						btn_record_live_or_end.setTag(R.id.key_t_nm_home, m_jInfo.getObj("home").getString("t_nm"));
						btn_record_live_or_end.setTag(R.id.key_stadium_cd, m_jInfo.getString("s_id"));
						btn_record_live_or_end.setTag(R.id.key_option_live_yn, m_jInfo.getString("option_live_yn"));
					} catch (JSONException e) {
					}
					// Status 3 shows a review link, preceded by decision names only when record_yn
					// is "Y". Any other status reaching here shows the live link text.
					if (m_jInfo.getNumber("gstatus_cd")==3){
						if (m_jInfo.getString("record_yn").equals("Y")) {
							// A zero total length means the win, loss and save names are all
							// empty. For example, if w_p_nm, l_p_nm and s_p_nm are all "", the
							// line shows the away and home draw names, d_a_p_nm / d_h_p_nm.
							if (m_jInfo.getString("w_p_nm").length() + m_jInfo.getString("l_p_nm").length() + m_jInfo.getString("s_p_nm").length() == 0) {
								
								String strAway	= String.format("<font color='#595757'>무: %s</font>", m_jInfo.getString("d_a_p_nm"));
								String strHome	= String.format("<font color='#595757'>무: %s</font>", m_jInfo.getString("d_h_p_nm"));
								// The non-breaking spaces keep the link text apart from the names,
								// because HTML collapses ordinary spaces.
								String strLive		= String.format("<font color='#171c61'>&nbsp;&nbsp;&nbsp;%s</font>", "리뷰 바로가기");
								
								((TextView) btn_record_live_or_end.getChildAt(0)).setText(Html.fromHtml(strAway + "<font color='#595757'> / </font>" + strHome + strLive));
							}else{
								String strWin		= String.format("<font color='#c61c22'>승: %s</font>", m_jInfo.getString("w_p_nm"));
								String strLose	= String.format("<font color='#005bac'>패: %s</font>", m_jInfo.getString("l_p_nm"));
								String strLive		= String.format("<font color='#171c61'>&nbsp;&nbsp;&nbsp;%s</font>", "리뷰 바로가기");
								((TextView) btn_record_live_or_end.getChildAt(0)).setText(Html.fromHtml(strWin + "<font color='#595757'> / </font>" + strLose + strLive));
							}
						}else{
							// Without a record only the link text is shown, so no leading spaces
							// are needed.
							String strLive		= String.format("<font color='#171c61'>%s</font>", "리뷰 바로가기");
							((TextView) btn_record_live_or_end.getChildAt(0)).setText(Html.fromHtml(strLive));
						}

					}else{
						((TextView) btn_record_live_or_end.getChildAt(0)).setText("LIVE 중계 바로가기");
					}
				}
			}
			// Runs on every path, including failed or null responses.
			iListener.openProgress(false);			
		}
		
		/**
		 * Wraps every win and loss letter in its own coloured font tag and leaves other characters
		 * unchanged. For example, "승패승" becomes three font-wrapped letters in the win, loss and
		 * win colours. Neither letter is a regex metacharacter, so replaceAll matches them
		 * literally.
		 */
		private Spanned getWLSConvertHtml(String stringData){
			return Html.fromHtml(
					stringData.replaceAll("승", "<font color='#c61c22'>승</font>")
							.replaceAll("패", "<font color='#005bac'>패</font>")
					);
		}

	}
	
	
}
