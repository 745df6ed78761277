/*
 * Shows a live play-by-play relay for one baseball game: a ground graphic with fielders, runners,
 * batter and ball/strike/out lights, a strip of inning tabs, and a list of plays for the selected
 * inning. init(View) reads the season, game id and speed option from the tapped view's tags.
 * setTeamVsInfo then fills the header, starts a ground fetch and builds the inning tabs; on its
 * first call it also starts the timer once the tab scroller has been laid out. The Handler timer
 * reposts itself every 10 seconds and runs GetLiveText only while the viewer follows the newest
 * inning and no older row is expanded. now_inn, view_inn, max_inn and itemSubLayoutFlag are shared
 * by the timer, the tab clicks, the refresh button and GetLiveText, and decide whether a fetch
 * lists the live inning newest-first or a past inning in server order.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.main.todaygame.live.sub.GraphicAreaTeamVsInfoSubLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;

public class LiveRelayLayoutAll extends MyFrameLayout {
	
	/**
	 * Header sub-layout; it gets the shared listener in init(View) and its data in setTeamVsInfo.
	 */
	private GraphicAreaTeamVsInfoSubLayout m_subLayouVsTeam;
	/**
	 * Current batter name on the left or right side; only one is made visible, chosen by the
	 * ground response's hittype_sc.
	 */
	private TextView tv_now_bat_p_nm_l, tv_now_bat_p_nm_r;
	
	/**
	 * Fielder names, filled by GetBatGround where pos_no 1 to 9 selects tv_defense_1 to
	 * tv_defense_9.
	 */
	private TextView tv_defense_1, tv_defense_2, tv_defense_3, tv_defense_4, tv_defense_5, tv_defense_6, tv_defense_7, tv_defense_8, tv_defense_9;
	private TextView tv_runner_base2_p_nm, tv_runner_base3_p_nm, tv_runner_base1_p_nm;
	private TextView tv_next_bat_p_nm_1, tv_next_bat_p_nm_2, tv_next_bat_p_nm_3;
	private TextView tv_pitch_cnt;
	
	/**
	 * Three indicator images per list, switched on from the first image onward by setLayoutSBO and
	 * reset to off by setInitLayoutGround.
	 */
	private ArrayList<ImageView> arrImageViewBall, arrImageViewStrike, arrImageViewOut;
	
	/**
	 * First four characters of the game-day tag, sent with every request.
	 */
	private String season_id;
	private String g_id;

	private LinearLayout area_list, area_inn; 
	private HorizontalScrollView hscroll_inn;
	/**
	 * Inning the list is following live; when it equals view_inn the timer keeps refreshing and
	 * rows are shown newest-first.
	 */
	private String now_inn = "1";
	/**
	 * Inning whose tab is highlighted and whose plays are listed.
	 */
	private String view_inn = "1"; 
	/**
	 * Latest inning, taken from "now.inn_no" in setTeamVsInfo; also the number of tabs built.
	 */
	private String max_inn = "1";

	/**
	 * When "Y", pitch detail rows show the speed in km/h before the pitch type.
	 */
	private String option_live_yn = "N"; // 투구속도, 투구구종
	
	/**
	 * Inflates and binds the views right away, so the fields exist before init(View) or
	 * setTeamVsInfo is called.
	 */
	public LiveRelayLayoutAll(Context context) {
		super(context);
		
		preInit();
	}

	@Override
	public void preInit() {
		
		// attachToRoot is true, so the layout becomes this frame's child and the findViewById
		// calls below can find its views.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_live_relay_all, this, true);
		
		m_subLayouVsTeam = (GraphicAreaTeamVsInfoSubLayout)findViewById(R.id.sub_layout_graphic_area_vsteam_info);
		
		tv_now_bat_p_nm_l = (TextView) findViewById(R.id.tv_now_bat_p_nm_l);
		tv_now_bat_p_nm_r = (TextView) findViewById(R.id.tv_now_bat_p_nm_r);
		
		tv_defense_1 = (TextView) findViewById(R.id.tv_defense_1);
		tv_defense_2 = (TextView) findViewById(R.id.tv_defense_2);
		tv_defense_3 = (TextView) findViewById(R.id.tv_defense_3);
		tv_defense_4 = (TextView) findViewById(R.id.tv_defense_4);
		tv_defense_5 = (TextView) findViewById(R.id.tv_defense_5);
		tv_defense_6 = (TextView) findViewById(R.id.tv_defense_6);
		tv_defense_7 = (TextView) findViewById(R.id.tv_defense_7);
		tv_defense_8 = (TextView) findViewById(R.id.tv_defense_8);
		tv_defense_9 = (TextView) findViewById(R.id.tv_defense_9);
		
		tv_runner_base2_p_nm = (TextView) findViewById(R.id.tv_runner_base2_p_nm);
		tv_runner_base3_p_nm = (TextView) findViewById(R.id.tv_runner_base3_p_nm);
		tv_runner_base1_p_nm = (TextView) findViewById(R.id.tv_runner_base1_p_nm);

		tv_next_bat_p_nm_1 = (TextView) findViewById(R.id.tv_next_bat_p_nm_1);
		tv_next_bat_p_nm_2 = (TextView) findViewById(R.id.tv_next_bat_p_nm_2);
		tv_next_bat_p_nm_3 = (TextView) findViewById(R.id.tv_next_bat_p_nm_3);
		
		tv_pitch_cnt = (TextView) findViewById(R.id.tv_pitch_cnt);

		arrImageViewBall = new ArrayList<ImageView>();
		arrImageViewStrike = new ArrayList<ImageView>();
		arrImageViewOut = new ArrayList<ImageView>();
		
		arrImageViewBall.add((ImageView)findViewById(R.id.iv_ball_cn_1));
		arrImageViewBall.add((ImageView)findViewById(R.id.iv_ball_cn_2));
		arrImageViewBall.add((ImageView)findViewById(R.id.iv_ball_cn_3));
		arrImageViewStrike.add((ImageView)findViewById(R.id.iv_strike_cn_1));
		arrImageViewStrike.add((ImageView)findViewById(R.id.iv_strike_cn_2));
		arrImageViewStrike.add((ImageView)findViewById(R.id.iv_strike_cn_3));
		arrImageViewOut.add((ImageView)findViewById(R.id.iv_out_cn_1));
		arrImageViewOut.add((ImageView)findViewById(R.id.iv_out_cn_2));
		arrImageViewOut.add((ImageView)findViewById(R.id.iv_out_cn_3));
		
		area_list = (LinearLayout) findViewById(R.id.area_list);
		area_inn = (LinearLayout) findViewById(R.id.area_inn);
		hscroll_inn = (HorizontalScrollView) findViewById(R.id.hscroll_inn);
		
		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void init() { }

	/**
	 * Precondition: the view must carry the date, game id and option tags, and the date tag's
	 * string must have at least four characters for the substring.
	 */
	public void init(View view) {
		
		m_subLayouVsTeam.setOnListener(iListener);
		
		season_id = view.getTag(R.id.key_gday_ds).toString().substring(0, 4);
		g_id = view.getTag(R.id.key_g_id).toString();
		option_live_yn = view.getTag(R.id.key_option_live_yn).toString();
		
		Say.d(tag, "init", "g_id [" + g_id + "] g_year [" + season_id + "]");
	}
	
	/**
	 * One listener instance is shared with the header sub-layout, both fetch tasks and every
	 * player link, so progress and clicks are forwarded to whatever setOnListener attached.
	 */
	private final InternalListener iListener = new InternalListener();
	protected class InternalListener extends MyInternal.MyListener{
		private final String className = getClass().getSimpleName();
		@Override
		public void onClick(View view) {
			Say.d(tag, className, "onClick");
			if (isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
			}
			
			switch (view.getId()) {
			// Refresh jumps both inning markers to the latest inning and clears the expanded-row
			// flag so the next tick fetches live data. Stopping before starting leaves exactly one
			// pending tick, and it fires immediately.
			case R.id.btn_refresh: 
				itemSubLayoutFlag = false;
				view_inn = max_inn;
				now_inn = max_inn;
				stopTimer(); startTimer();
				
				// Passes the click on to the base listener after the local state has been reset.
				super.onClick(view);
				break;
			default: break;
			}
		}
	}
	
	/**
	 * Sends an immediate tick; each tick schedules the next, so this starts the whole loop.
	 */
	public void startTimer(){
		m_timer.sendEmptyMessage(0);
	}
	
	/**
	 * Removes the pending tick, which ends the loop because ticks only reschedule themselves from
	 * inside handleMessage.
	 */
	public void stopTimer(){
		m_timer.removeMessages(0);
	}
	
	private Handler m_timer = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Say.d(tag, "handler timer....playing...... now_inn[" + now_inn + "] view_inn [" + view_inn + "] max_inn [" + max_inn + "]");
			
			// When offline, this returns before rescheduling, so polling stops until startTimer is
			// called again, for example by the refresh button.
			if (isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			// Fetches only when following the live inning with no past row expanded. Otherwise the
			// tick still reschedules, so a reader browsing an old inning or an open row keeps that
			// view until they return to live.
			if (now_inn.equals(view_inn) && !itemSubLayoutFlag){
				// The inning tabs are rebuilt with every live fetch so a newly reached inning gets
				// its tab.
				new GetLiveText(view_inn).execute();
				setLayoutInning(view_inn, max_inn);
			}
			
			// Ten-second interval between polls.
			m_timer.sendEmptyMessageDelayed(0, 10000);
		}
		
	};
	

	
	/**
	 * Rebuilds one tab per inning from 1 to total_inn, each one ninth of the scroller's current
	 * width. For example, a 900 px scroller gives 100 px tabs, so 12 innings overflow and scroll.
	 * Sizes are read at call time, which is why the first timer start waits for layout.
	 */
	private void setLayoutInning(String select_inn, String total_inn) {
		area_inn.removeAllViews();
		
		for (int i = 0; i < Utils.convertNumber(total_inn); i++) {
			TextView tv = new TextView(getContext());
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.width = hscroll_inn.getWidth() / 9;
			llp.height = hscroll_inn.getHeight();
			tv.setLayoutParams(llp);
			// Label is the 1-based inning number followed by the inning suffix, e.g. i = 2 gives
			// "3회".
			tv.setText(String.format("%s회", i + 1));
			tv.setTextColor(getResources().getColorStateList(R.drawable.color_todaygame_inning_text_selector));
			
			// The dimension arrives in pixels and setTextSize(float) expects scaled units, so
			// dividing by density turns it back into the dp value.
			tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_15) / getResources().getDisplayMetrics().density);
			tv.setGravity(Gravity.CENTER);
			
			// Stores the 1-based inning number as an Integer; the click handler reads it back with
			// toString to compare with the string markers.
			tv.setTag(R.id.key_inn, i + 1);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Resets every tab to the plain grey style before the tapped tab is made bold
					// and dark.
					for (int j = 0; j < area_inn.getChildCount(); j++) {
						Utils.ConvertTextView(area_inn.getChildAt(j)).setTextColor(Color.parseColor("#888888"));
						Utils.ConvertTextView(area_inn.getChildAt(j)).setTypeface(null, Typeface.NORMAL);
					}
					
					Utils.ConvertTextView(v).setTextColor(Color.parseColor("#00113e"));
					Utils.ConvertTextView(v).setTypeface(null, Typeface.BOLD);
					
					view_inn = v.getTag(R.id.key_inn).toString();
					// Tapping the last tab sets now_inn back to max_inn, so the timer resumes and
					// the list is reversed. Tapping an earlier tab leaves now_inn alone, so the
					// two differ and polling pauses.
					if(view_inn.equals(max_inn)) now_inn = max_inn;
					
					// Fetches the chosen inning immediately instead of waiting for the next tick.
					new GetLiveText(view_inn).execute();
				}
			});
			
			area_inn.addView(tv);
		}
		
		// Highlights select_inn only when it names an existing tab, e.g. "3" with five tabs
		// highlights child index 2; "0" or a value past the count highlights nothing.
		if (Utils.convertNumber(select_inn) > 0 && Utils.convertNumber(select_inn) <= area_inn.getChildCount()) {
			Utils.ConvertTextView(area_inn.getChildAt(Utils.convertNumber(select_inn) - 1)).setTextColor(Color.parseColor("#00113e"));
			Utils.ConvertTextView(area_inn.getChildAt(Utils.convertNumber(select_inn) - 1)).setTypeface(null, Typeface.BOLD);
		}
		
		// 마지막 이닝이 보이도록 오른쪽 끝으로 스크롤
		hscroll_inn.post(new Runnable() {
			
			@Override
			public void run() {
				// Posted so the scroll runs after the new tabs have been measured, otherwise there
				// would be nothing to scroll to.
				hscroll_inn.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
	}

	@Override
	public void destroy() {
		// Stopping the timer ends the self-reposting loop; without it the handler keeps ticking
		// after this view is gone.
		stopTimer();
	}
	
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		// The outer listener receives the events that iListener forwards.
		iListener.setListener(listener);
	}

	/**
	 * Expects the header JSON to contain a "now" object with "inn_no"; if it does not, the
	 * JSONException is logged and the tabs and timer are not set up.
	 */
	public void setTeamVsInfo(JContainer info) {
		m_subLayouVsTeam.setTeamVsInfo(info);
		
		// The ground graphic is refetched each time header data arrives.
		new GetBatGround().execute();
		
		try {
			max_inn = info.getObj("now").getString("inn_no");
			// Tabs are rebuilt with the current view_inn still highlighted; on the first call the
			// markers move to the latest inning only afterwards.
			setLayoutInning(view_inn, max_inn);
			
			// First call only: jump both markers to the latest inning and start the timer after
			// the next global layout, so the tick's setLayoutInning reads real scroller sizes. The
			// listener removes itself so the timer starts once.
			if (initFlag) {
				initFlag = false;
				now_inn = view_inn = max_inn;
				hscroll_inn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						hscroll_inn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						startTimer();
					}
				});
			}
		} catch (JSONException e) {
			Say.e(e.toString());
		}
	}
	
	/**
	 * True while any row except the live top row is expanded; it pauses timer fetches so the open
	 * row is not wiped.
	 */
	boolean itemSubLayoutFlag = false;
	/**
	 * Makes the jump to the latest inning and the first timer start in setTeamVsInfo happen only
	 * once.
	 */
	private boolean initFlag = true;

	/**
	 * Fetches and renders the play list of one inning into area_list, reading and sometimes
	 * changing the shared inning markers.
	 */
	protected class GetLiveText extends AsyncTask<String, Void, Void> {

		private final String className = this.getClass().getSimpleName();

		private JContainer m_jInfoList;
		private String inn_no = "1";

		/**
		 * The inning is captured when the task is created, so later changes to view_inn do not
		 * change this request.
		 */
		public GetLiveText(String inn_no) {
			this.inn_no = inn_no;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Progress is opened here and closed on every exit path of onPostExecute.
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... Params) {
			Say.d(tag, className, "season_id [" + season_id + "] g_id [" + g_id + "] inn_no [" + inn_no + "]");

			WSComp comp = null;
			// The league id selects which service name the same two operations are called on.
			if (CommonValue.DATA_LEAGUE_ID == 2) { //퓨처스
				comp = new WSComp("FuturesLive.asmx", "GetLiveText");
			} else {
				comp = new WSComp("Live.asmx", "GetLiveText");
			}

			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);
			comp.addParam("g_id", g_id);
			comp.addParam("inn_no", inn_no);

			// The result may be null or unsuccessful; onPostExecute checks both before using it.
			m_jInfoList = APICall.getInstance().GetWebServiceData("https://api.livegame.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!Utils.isNull(m_jInfoList) && m_jInfoList.isSuccess()) { // 데이터가 있을때
				
				// Following live but max_inn has moved on, e.g. now_inn = view_inn = "3" while
				// max_inn = "4": this response is for a stale inning, so it is discarded, both
				// markers move to "4" and a tick is fired immediately.
				if (now_inn.equals(view_inn) && !now_inn.equals(max_inn) && !itemSubLayoutFlag){ //view_inn이 같은데 max_inn이랑 다르면.. 회초말
					now_inn = max_inn;
					view_inn = max_inn;
					
					iListener.openProgress(false);
					stopTimer(); startTimer();
					return;
				} else {
					// Old rows are cleared before the new ones are added, so the list shows only
					// this response.
					area_list.removeAllViewsInLayout();
					
					ArrayList<JContainer> list = null;
					// In live mode the server list is reversed so the newest play is first, e.g.
					// [a, b, c] becomes [c, b, a]; past innings keep server order.
					if (now_inn.equals(view_inn)) { //최신 이닝으로 세팅..................................
						list =  new ArrayList<JContainer>();
						for (int i = m_jInfoList.getArray("list").size() - 1; i >= 0;i--) {
							list.add(m_jInfoList.getArray("list").get(i));
						}
					} else {
						list = m_jInfoList.getArray("list");
					}
					
					LinearLayout item_order = null;
					// Stays 1 until the first non-header row in live mode is marked LIVE, then
					// drops to 0 so only that row gets the badge.
					int ll_idx = 1;
					
					for (JContainer jContainer : list) {					
						// Rows with result_sc "1" are inning headers showing only result_ct, and
						// they get no click handler.
						if (jContainer.getString("result_sc").equals("1")) { //이닝정보
							item_order = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list_inn_info, null);
							Utils.ConvertTextView(item_order.findViewById(R.id.tv_inn_info)).setText(jContainer.getString("result_ct"));
							
						} else { //게임정보
							item_order = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list, null);
							
							// 초기셋팅
							item_order.findViewById(R.id.tv_result_summary_out).setVisibility(View.GONE);

							// Default state: both summary badges hidden and the on-base badge
							// styled; the branches below reveal at most one.
							Utils.ConvertLinearLayout(item_order.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.GONE);
							item_order.findViewById(R.id.tv_result_summary_onbase).setBackgroundResource(R.drawable.btn_homerun_n);
							Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_onbase)).setTextColor(Color.parseColor("#182987"));
							
							// The first play row in live mode shows LIVE instead of its summary.
							// If that row is a pitcher change or a result notice, its more-info
							// button is hidden as well.
							if (now_inn.equals(view_inn) && ll_idx == 1) {
								item_order.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
								Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_out)).setText("LIVE");
								if (jContainer.getString("result_sc").equals("3") || jContainer.getString("result_sc").equals("2") ) item_order.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
								ll_idx = 0;
								
							} else {
								if (jContainer.getString("result_sc").equals("2")) { // 투수교체
									item_order.findViewById(R.id.tv_result_summary_onbase).setBackgroundResource(R.drawable.btn_pchange_n);
									Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_onbase)).setTextColor(Color.parseColor("#575353"));
									item_order.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
									
									Utils.ConvertLinearLayout(item_order.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.VISIBLE);
									Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_onbase)).setText(jContainer.getString("result_summary"));
									
								} else if (jContainer.getString("result_sc").equals("3")) { // 승패
									item_order.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
									
									item_order.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
									Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_out)).setText("알림");
									
								} else { // 일반
									// An out badge is used when onbase_yn is "N" or the summary
									// contains "OUT"; otherwise the on-base badge shows the
									// summary text.
									if (jContainer.getString("onbase_yn").equals("N") || jContainer.getString("result_summary").indexOf("OUT") > -1) {
										item_order.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
										Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_out)).setText(jContainer.getString("result_summary"));
									} else {
										Utils.ConvertLinearLayout(item_order.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.VISIBLE);
										Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_summary_onbase)).setText(jContainer.getString("result_summary"));
									}
								}
							}
							
							// 득점
							if (jContainer.getString("run_yn").equals("Y")) {
								// Score line for scoring plays; the batting side's score is red,
								// away for tb_sc "T" and home for "B". Html.fromHtml turns the
								// font tags into styled text.
								item_order.findViewById(R.id.area_score_info).setVisibility(View.VISIBLE);

								Utils.ConvertTextView(item_order.findViewById(R.id.area_score_info))
								.setText(Html.fromHtml(String.format("%s %s : %s %s",
										jContainer.getString("away_t_nm"), 
										jContainer.getString("tb_sc").equals("T") ? String.format("<font color='#e50012'>%s</font>", jContainer.getString("away_score_cn")) : jContainer.getString("away_score_cn"), 
										jContainer.getString("tb_sc").equals("B") ? String.format("<font color='#e50012'>%s</font>", jContainer.getString("home_score_cn")) : jContainer.getString("home_score_cn"),
										jContainer.getString("home_t_nm")
										)));
							}
							
							if (jContainer.getString("result_sc").equals("2") || jContainer.getString("result_sc").equals("3")) { //투수교체 및 승패결과
								Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_ct)).setText(jContainer.getString("result_ct"));
							} else {							
								try {
									// Batter line in the form "order번타자 | name count구 result". If
									// the row has no "bat" object, the exception is swallowed and
									// the text from the layout stays.
									Utils.ConvertTextView(item_order.findViewById(R.id.tv_result_ct))
									.setText(String.format("%s번타자 | %s %s구 %s", jContainer.getString("batorder_no"), jContainer.getObj("bat").getString("p_nm"), jContainer.getString("last_ballcount_no"), jContainer.getString("batresult_ct")));
									
									item_order.findViewById(R.id.tv_result_ct).setSelected(true);
								} catch (JSONException e) {
								};
							}
							
							if (!jContainer.getString("result_sc").equals("3") && !jContainer.getString("result_sc").equals("2")) { //승패(3), 투수교체(2)
								// The row keeps its JSON so the click handler can build the detail
								// area on demand.
								item_order.setTag(R.id.key_obj, jContainer);
								item_order.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Each tap toggles the row between expanded and collapsed.
										v.setSelected(!v.isSelected());
										v.findViewById(R.id.area_sub_list).setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
										
										// The flag is recomputed over all rows after each toggle.
										// In live mode the top row is skipped, so opening the LIVE
										// row keeps polling on, while an open row at index 2 sets
										// the flag and pauses fetches.
										itemSubLayoutFlag = false;
										for (int i = 0; i < area_list.getChildCount(); i++) {
											if (area_list.getChildAt(i).isSelected() && !(now_inn.equals(view_inn) && i == 0) ) {
												itemSubLayoutFlag = true;
												break;
											}
										}
										
										if (v.isSelected()) {
											// 베이스 셋팅
											JContainer jContainer = (JContainer) v.getTag(R.id.key_obj);
											// base_if is searched for the digits 1 to 3, e.g. "13"
											// shows the first and third base markers. Markers are
											// only turned on here, never hidden.
											if (jContainer.getString("base_if").indexOf("1") > -1) v.findViewById(R.id.iv_base_1).setVisibility(View.VISIBLE);
											if (jContainer.getString("base_if").indexOf("2") > -1) v.findViewById(R.id.iv_base_2).setVisibility(View.VISIBLE);
											if (jContainer.getString("base_if").indexOf("3") > -1) v.findViewById(R.id.iv_base_3).setVisibility(View.VISIBLE);
											
											
											// The pitch list is cleared first so that collapsing
											// and reopening a row does not duplicate its entries.
											Utils.ConvertLinearLayout(v.findViewById(R.id.sub_list_livetext)).removeAllViews();
											// Count summary such as "2B 1S 1O" from the row's
											// ball, strike and out counts.
											Utils.ConvertTextView(v.findViewById(R.id.tv_game_info))
											.setText(String.format("%sB %sS %sO", 
													jContainer.getString("ball_cn"),
													jContainer.getString("strike_cn"),
													jContainer.getString("out_cn")
													));
											
											// 투구결과 및 텍스트 셋팅
											ArrayList<JContainer> listLivetext = jContainer.getArray("livetext");
											
											LinearLayout item_list_sub = null;
											for (JContainer jContainerAdd : listLivetext) {
												item_list_sub = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list_sub_hidden_area_list, null);
												
												item_list_sub.findViewById(R.id.tv_text_full).setVisibility(View.GONE);
												item_list_sub.findViewById(R.id.area_split_text).setVisibility(View.GONE);
												
												// textstyle_sc 1 marks a pitch entry shown in three
												// columns: text, pitch info and the ball-strike
												// count. Any other style shows the text across the
												// full width.
												if (jContainerAdd.getNumber("textstyle_sc") == 1) {
													item_list_sub.findViewById(R.id.area_split_text).setVisibility(View.VISIBLE);
													
													Utils.ConvertTextView(item_list_sub.findViewById(R.id.tv_text_1)).setText(String.format("%s", jContainerAdd.getString("livetext_ct")));

													// Speed is included only when the option tag was
													// "Y", e.g. "145km/h" followed by the pitch type
													// name.
													if (option_live_yn.equals("Y")) {
														Utils.ConvertTextView(item_list_sub.findViewById(R.id.tv_text_2)).setText(String.format("%skm/h %s", jContainerAdd.getString("speed_cn"), jContainerAdd.getString("stuff_nm")));
													} else {
														Utils.ConvertTextView(item_list_sub.findViewById(R.id.tv_text_2)).setText(String.format("%s", jContainerAdd.getString("stuff_nm")));
													}
													
													// Ball-strike count after the pitch, e.g. "2-1".
													Utils.ConvertTextView(item_list_sub.findViewById(R.id.tv_text_3))
													.setText(String.format("%s-%s", jContainerAdd.getString("ball_cn"), jContainerAdd.getString("strike_cn")));															
												} else {
													item_list_sub.findViewById(R.id.tv_text_full).setVisibility(View.VISIBLE);
													
													Utils.ConvertTextView(item_list_sub.findViewById(R.id.tv_text_full)).setText(jContainerAdd.getString("livetext_ct"));															
												}

												Utils.ConvertLinearLayout(v.findViewById(R.id.sub_list_livetext)).addView(item_list_sub);
											}																												
										}
									}
								});
							}
						}
						
						area_list.addView(item_order);
					}
					
					// In live mode the top row is opened automatically if it is not already.
					// performClick runs the handler above, which fills the pitch detail and
					// recomputes the flag.
					if (now_inn.equals(view_inn) && area_list.getChildCount() > 0 && !area_list.getChildAt(0).isSelected()) { //LIVE 
						area_list.getChildAt(0).performClick();
					}
				}
			}
			
			// Closes progress on the normal path; the stale-inning branch closes it before
			// returning.
			iListener.openProgress(false);
		}
	}
	
	
	/**
	 * Fetches the current game state for the ground graphic: fielders, next batters, counts,
	 * runners and the batter.
	 */
	protected class GetBatGround extends AsyncTask<String, Void, Void> {

		private final String className = this.getClass().getSimpleName();

		JContainer m_jInfoGround;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... Params) {
			Say.d(tag, className, "season_id [" + season_id + "] g_id [" + g_id + "]");

			WSComp comp = null;
			if (CommonValue.DATA_LEAGUE_ID == 2) { //퓨처스
				comp = new WSComp("FuturesLive.asmx", "GetBatGround");
			} else {
				comp = new WSComp("Live.asmx", "GetBatGround");
			}

			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);
			comp.addParam("g_id", g_id);

			m_jInfoGround = APICall.getInstance().GetWebServiceData("https://api.livegame.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) { 
			if (!Utils.isNull(m_jInfoGround) && m_jInfoGround.isSuccess()) { // 데이터가 있을때
				
				// Everything is blanked first, so any field this response lacks stays empty rather
				// than showing older data.
				setInitLayoutGround();
				
				ArrayList<JContainer> list = m_jInfoGround.getArray("defense");
				for (int i = 0; i < list.size(); i++) {
					// pos_no 1 to 9 picks the fielder view; any other number is ignored.
					switch (list.get(i).getNumber("pos_no")) {
					case 1:
						// Links the fielder's name to their player page using the player and team
						// ids, with clicks going to the shared listener.
						AddPlayerPageLink(tv_defense_1, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_1.setText(list.get(i).getString("p_nm"));
						break;
						
					case 2:
						AddPlayerPageLink(tv_defense_2, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_2.setText(list.get(i).getString("p_nm"));
						break;
						
					case 3:
						AddPlayerPageLink(tv_defense_3, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_3.setText(list.get(i).getString("p_nm"));
						break;
						
					case 4:
						AddPlayerPageLink(tv_defense_4, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_4.setText(list.get(i).getString("p_nm"));
						break;
						
					case 5:
						AddPlayerPageLink(tv_defense_5, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_5.setText(list.get(i).getString("p_nm"));
						break;
						
					case 6:
						AddPlayerPageLink(tv_defense_6, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_6.setText(list.get(i).getString("p_nm"));
						break;
						
					case 7:
						AddPlayerPageLink(tv_defense_7, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_7.setText(list.get(i).getString("p_nm"));
						break;
						
					case 8:
						AddPlayerPageLink(tv_defense_8, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_8.setText(list.get(i).getString("p_nm"));
						break;
						
					case 9:
						AddPlayerPageLink(tv_defense_9, "", list.get(i).getString("p_id"), list.get(i).getString("t_id"), iListener);
						tv_defense_9.setText(list.get(i).getString("p_nm"));
						break;
					}				
				}
				
				list = m_jInfoGround.getArray("next_bat");
				// Only the first three next batters are shown; any extra entries are ignored.
				for(int j = 0; j < list.size(); j++) {
					switch (j) {
					case 0:
						tv_next_bat_p_nm_1.setText(String.format("%s번타자: %s", list.get(j).getString("batorder_no"), list.get(j).getString("p_nm")));
						break;
						
					case 1:
						tv_next_bat_p_nm_2.setText(String.format("%s번타자: %s", list.get(j).getString("batorder_no"), list.get(j).getString("p_nm")));
						break;
						
					case 2:
						tv_next_bat_p_nm_3.setText(String.format("%s번타자: %s", list.get(j).getString("batorder_no"), list.get(j).getString("p_nm")));
						break;
					}
				}
								
				// Lights as many images as the count, e.g. ball_cn 2 lights the first two ball
				// images. Counts above three are capped by the size check in setLayoutSBO.
				setLayoutSBO(arrImageViewBall, R.drawable.ico_info_circle_b, m_jInfoGround.getNumber("ball_cn"));
				setLayoutSBO(arrImageViewStrike, R.drawable.ico_info_circle_s, m_jInfoGround.getNumber("strike_cn"));
				setLayoutSBO(arrImageViewOut, R.drawable.ico_info_circle_o, m_jInfoGround.getNumber("out_cn"));
				
				// If "pit", "runner" or "bat" is missing, the exception skips the rest of this
				// block; the lights and fielders set above remain.
				try {
					tv_pitch_cnt.setText(String.format("%s개 (B%s/S%s)", m_jInfoGround.getObj("pit").getString("bf_cn"),
							m_jInfoGround.getObj("pit").getString("ball_cn"), 
							m_jInfoGround.getObj("pit").getString("strike_cn")));
					
					// Runner links use the batter's team id, since the runners belong to the
					// batting side.
					AddPlayerPageLink(tv_runner_base1_p_nm, "", m_jInfoGround.getObj("runner").getString("base1_p_id"), m_jInfoGround.getObj("bat").getString("t_id"), iListener);
					setTextViewLayoutEmptyData(tv_runner_base1_p_nm, m_jInfoGround.getObj("runner").getString("base1_p_nm"));
					
					AddPlayerPageLink(tv_runner_base2_p_nm, "", m_jInfoGround.getObj("runner").getString("base2_p_id"), m_jInfoGround.getObj("bat").getString("t_id"), iListener);
					setTextViewLayoutEmptyData(tv_runner_base2_p_nm, m_jInfoGround.getObj("runner").getString("base2_p_nm"));
					
					AddPlayerPageLink(tv_runner_base3_p_nm, "", m_jInfoGround.getObj("runner").getString("base3_p_id"), m_jInfoGround.getObj("bat").getString("t_id"), iListener);
					setTextViewLayoutEmptyData(tv_runner_base3_p_nm, m_jInfoGround.getObj("runner").getString("base3_p_nm"));
					
					// hittype_sc "L" shows the name on the left; any other value uses the right.
					// Both were hidden by setInitLayoutGround, so only one is visible.
					if (m_jInfoGround.getObj("bat").getString("hittype_sc").equals("L")) {
						tv_now_bat_p_nm_l.setVisibility(View.VISIBLE);
						
						AddPlayerPageLink(tv_now_bat_p_nm_l, "", m_jInfoGround.getObj("bat").getString("p_id"), m_jInfoGround.getObj("bat").getString("t_id"), iListener);
						tv_now_bat_p_nm_l.setText(m_jInfoGround.getObj("bat").getString("p_nm"));
					} else {
						tv_now_bat_p_nm_r.setVisibility(View.VISIBLE);
						AddPlayerPageLink(tv_now_bat_p_nm_r, "", m_jInfoGround.getObj("bat").getString("p_id"), m_jInfoGround.getObj("bat").getString("t_id"), iListener);
						tv_now_bat_p_nm_r.setText(m_jInfoGround.getObj("bat").getString("p_nm"));
					}
					
				} catch (JSONException e) {
					Say.e(e.toString());
				}
			}
			
			iListener.openProgress(false);
		}

		/**
		 * Only switches images on; turning them back off is left to setInitLayoutGround, which
		 * runs first.
		 */
		private void setLayoutSBO(ArrayList<ImageView> arrIv, int imageViewId, int dataCnt) {
			for (int i = 0; i < dataCnt; i++) {
				if (i < arrIv.size()) arrIv.get(i).setBackgroundResource(imageViewId);
			}
		}

		/**
		 * An empty name hides the view but keeps its space, so the ground graphic does not shift.
		 */
		private void setTextViewLayoutEmptyData(TextView view, String data) {
			if (data.length() == 0) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				view.setText(data);
			}
		}
		
		/**
		 * Returns the ground graphic to its blank state before new data is applied. The loop
		 * assumes each indicator list holds three images, as preInit builds them.
		 */
		private void setInitLayoutGround() {
			tv_next_bat_p_nm_1.setText("");
			tv_next_bat_p_nm_2.setText("");
			tv_next_bat_p_nm_3.setText("");
			
			tv_defense_1.setText("");
			tv_defense_2.setText("");
			tv_defense_3.setText("");
			tv_defense_4.setText("");
			tv_defense_5.setText("");
			tv_defense_6.setText("");
			tv_defense_7.setText("");
			tv_defense_8.setText("");
			tv_defense_9.setText("");
			
			tv_next_bat_p_nm_1.setText("");
			tv_next_bat_p_nm_2.setText("");
			tv_next_bat_p_nm_3.setText("");
			
			tv_now_bat_p_nm_l.setText("");
			tv_now_bat_p_nm_r.setText("");
			
			tv_pitch_cnt.setText("");
			
			tv_now_bat_p_nm_l.setVisibility(View.INVISIBLE);
			tv_now_bat_p_nm_r.setVisibility(View.INVISIBLE);
			
			tv_runner_base1_p_nm.setVisibility(View.INVISIBLE);
			tv_runner_base2_p_nm.setVisibility(View.INVISIBLE);
			tv_runner_base3_p_nm.setVisibility(View.INVISIBLE);
			
			for (int i = 0; i < 3; i++) {
				arrImageViewBall.get(i).setBackgroundResource(R.drawable.ico_info_circle_off);
				arrImageViewStrike.get(i).setBackgroundResource(R.drawable.ico_info_circle_off);
				arrImageViewOut.get(i).setBackgroundResource(R.drawable.ico_info_circle_off);
			}
		}

	}
}
