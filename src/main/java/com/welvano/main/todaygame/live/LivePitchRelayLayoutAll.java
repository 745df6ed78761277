/*
 * Shows a live play-by-play board for one baseball game, combining inning tabs, a list of plays
 * for the chosen inning, and the current pitcher, batter, upcoming batters and ball/strike/out
 * lamps. setTeamVsInfo supplies the latest inning and, on its first successful call, starts a
 * Handler that polls every ten seconds. Each poll runs GetLiveText, which fetches the plays for
 * view_inn off the UI thread and rebuilds area_list. The sub layouts send pitch-count events and
 * refresh clicks back through InternalListener. now_inn, view_inn, max_inn and itemSubLayoutFlag
 * are shared by the timer, the tab clicks and the row clicks, and they decide whether polling
 * fetches anything.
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
import com.welvano.main.todaygame.live.sub.GraphicAreaPitZoneSubArea;
import com.welvano.main.todaygame.live.sub.GraphicAreaTeamVsInfoSubLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;

public class LivePitchRelayLayoutAll extends MyFrameLayout{
	/**
	 * Single listener given to both sub layouts, so their events and clicks arrive in one place
	 * and reach the outer listener set through setOnListener.
	 */
	private final InternalListener		iListener = new InternalListener();

	private GraphicAreaTeamVsInfoSubLayout 		m_subLayouVsTeam;
	private GraphicAreaPitZoneSubArea				m_subLayoutPitZone;
	private LinearLayout						area_list;
	private LinearLayout						area_inn;
	private HorizontalScrollView				hscroll_inn;
	private TextView							tv_now_pitcher;
	private TextView							tv_now_hitter;
	private TextView							tv_now_pitcher_record;
	private TextView							tv_next_bat_p_nm_1;
	private TextView							tv_next_bat_p_nm_2;
	private TextView							tv_next_bat_p_nm_3;
	/**
	 * Each of these three lists holds the three lamp views in left-to-right order, so index i is
	 * lit when the count is greater than i.
	 */
	private ArrayList<ImageView>				arrImageViewBall;
	private ArrayList<ImageView>				arrImageViewStrike;
	private ArrayList<ImageView>				arrImageViewOut;
	private String season_id;
	private String g_id;
	/**
	 * Inning numbers are kept as strings. now_inn equal to view_inn means the live inning is on
	 * screen, and max_inn is the latest inning reported by setTeamVsInfo.
	 */
	private String                                 now_inn = "1";
	private String                                 view_inn = "1";
	private String 								max_inn = "1";
	/**
	 * True while a play row other than the top row of the live inning is expanded; the timer skips
	 * fetching then, so the open row is not wiped by a rebuild.
	 */
	boolean itemSubLayoutFlag = false;

	public LivePitchRelayLayoutAll(Context context) {
		super(context);

		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the attached parent, so every findViewById below looks inside
		// the inflated layout.
		inflater.inflate(R.layout.layout_todaygame_live_pitch_relay_all, this, true);

		m_subLayouVsTeam = (GraphicAreaTeamVsInfoSubLayout) findViewById(R.id.sub_layout_graphic_area_vsteam_info);
		m_subLayoutPitZone = (GraphicAreaPitZoneSubArea) findViewById(R.id.sub_layout_graphic_area_pit_zone);

		area_list = (LinearLayout) findViewById(R.id.area_list);

		area_inn = (LinearLayout) findViewById(R.id.area_inn);
		hscroll_inn = (HorizontalScrollView) findViewById(R.id.hscroll_inn);
		tv_now_pitcher = (TextView) findViewById(R.id.tv_now_pitcher);
		tv_now_hitter = (TextView) findViewById(R.id.tv_now_hitter);
		tv_now_pitcher_record = (TextView) findViewById(R.id.tv_now_pitcher_record);
		tv_next_bat_p_nm_1 = (TextView) findViewById(R.id.tv_next_bat_p_nm_1);
		tv_next_bat_p_nm_2 = (TextView) findViewById(R.id.tv_next_bat_p_nm_2);
		tv_next_bat_p_nm_3 = (TextView) findViewById(R.id.tv_next_bat_p_nm_3);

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

		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	/**
	 * Must run before setTeamVsInfo and the timer, because the request parameters come from the
	 * view's tags. season_id is the first four characters of the game-day tag.
	 */
	public void init(View view) {
		Say.d(tag, "init", "g_id ["+view.getTag(R.id.key_g_id).toString()+"] g_year ["+view.getTag(R.id.key_gday_ds).toString().substring(0, 4)+"]");
		season_id = view.getTag(R.id.key_gday_ds).toString().substring(0, 4);
		g_id = view.getTag(R.id.key_g_id).toString();

		m_subLayouVsTeam.setOnListener(iListener);
		m_subLayoutPitZone.setOnListener(iListener);
	}

	/**
	 * Posts message 0 right away. stopTimer removes only pending message 0, so a stop followed by
	 * a start leaves a single polling chain.
	 */
	public void startTimer(){
		m_timer.sendEmptyMessage(0);
	}

	public void stopTimer(){
		m_timer.removeMessages(0);
	}

	@Override
	public void init() { }


	/**
	 * Each message reschedules itself ten seconds later. When the device is offline it returns
	 * before rescheduling, so polling stays stopped until startTimer is called again.
	 */
	private Handler m_timer = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Say.d(tag, "handler timer....playing...... now_inn["+now_inn+"] view_inn ["+view_inn+"]");

			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			// Fetches only while the live inning is shown and no play row is held open. While a
			// past inning is viewed, the chain keeps ticking without any network calls.
			if(now_inn.equals(view_inn) && !itemSubLayoutFlag){
				new GetLiveText(view_inn).execute();
				setLayoutInning(view_inn, max_inn);
			}

			m_timer.sendEmptyMessageDelayed(0, 10000);
		}
	};

	/**
	 * Rebuilds one tab per inning from 1 to max_inn_no and highlights select_inn when it falls in
	 * that range. A value of 0 or a number above the tab count leaves every tab grey.
	 */
	private void setLayoutInning(String select_inn, String max_inn_no) {
		area_inn.removeAllViews();
		for(int i=0; i < Utils.convertNumber(max_inn_no); i++){
			TextView text = new TextView(getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Each tab is one ninth of the scroll view's measured width: at 900 px, tabs are 100
			// px wide and nine fit on screen. Before the first layout pass the width is 0, which
			// is why the timer waits for a layout pass before starting.
			param.width = hscroll_inn.getWidth() / 9;
			param.height = hscroll_inn.getHeight();
			text.setLayoutParams(param);
			text.setText(String.format("%s회", i + 1));
			text.setTextColor(getResources().getColorStateList(R.drawable.color_todaygame_inning_text_selector));
			// setTextSize takes sp by default, so the pixel dimension is divided by density. At
			// density 3, a 45 px value gives 15.
			text.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_15) / getResources().getDisplayMetrics().density);
			text.setGravity(Gravity.CENTER);
			text.setTag(R.id.key_inn, i + 1);
			// A tab click greys every tab, bolds the clicked one and loads that inning. Picking
			// the last inning also sets now_inn, so the live view and timer fetching resume.
			text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for(int i=0; i<area_inn.getChildCount();i++){
						Utils.ConvertTextView(area_inn.getChildAt(i)).setTextColor(Color.parseColor("#888888"));
						Utils.ConvertTextView(area_inn.getChildAt(i)).setTypeface(null, Typeface.NORMAL);
					}

					Utils.ConvertTextView(v).setTextColor(Color.parseColor("#00113e"));
					Utils.ConvertTextView(v).setTypeface(null, Typeface.BOLD);

					view_inn = v.getTag(R.id.key_inn).toString();
					if(view_inn.equals(max_inn))
						now_inn = max_inn;
					new GetLiveText(view_inn).execute();
				}
			});

			area_inn.addView(text);

		}

		if(Utils.convertNumber(select_inn) > 0 && Utils.convertNumber(select_inn) <= area_inn.getChildCount()){
			Utils.ConvertTextView(area_inn.getChildAt(Utils.convertNumber(select_inn)-1)).setTextColor(Color.parseColor("#00113e"));
			Utils.ConvertTextView(area_inn.getChildAt(Utils.convertNumber(select_inn)-1)).setTypeface(null, Typeface.BOLD);
		}

		// Posted so the scroll happens after the new tabs are measured, leaving the latest inning
		// visible when there are more than nine.
		hscroll_inn.post(new Runnable() {
			@Override
			public void run() {
				hscroll_inn.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});

	}

	@Override
	public void destroy() {
		stopTimer();
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}


	/**
	 * Called with the game header data each time it arrives. It also resets the pitch-zone sub
	 * layout with the stored season and game ids, so init(View) must have run first.
	 */
	public void setTeamVsInfo(JContainer data) {
		m_subLayouVsTeam.setTeamVsInfo(data);
		m_subLayoutPitZone.setData(season_id, g_id);

		try {
			// If "now" or "inn_no" is missing, the JSONException skips the rest, and initFlag
			// stays true, so the next call tries the first-time setup again.
			max_inn = data.getObj("now").getString("inn_no");
			setLayoutInning(view_inn, max_inn);

			// Only the first successful call jumps to the latest inning. Later calls update
			// max_inn and leave the current selection alone, and the poll result detects a new
			// live inning.
			if(initFlag) {
				initFlag = false;
				view_inn = max_inn;
				now_inn = view_inn;

				// The listener removes itself, so startTimer runs once after the next layout pass,
				// when hscroll_inn has a real size for the tab widths.
				hscroll_inn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						hscroll_inn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						startTimer();
					}
				});
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Only turns lamps on: the first count views get the image, and counts above the list size are
	 * capped. A count of 4 lights all three, and a count of 0 changes nothing. Callers must turn
	 * lamps off beforehand.
	 */
	private void setLayoutSBO(ArrayList<ImageView> imageView, int image, int count) {
		for(int i = 0; i < count; i++){
			if (i < imageView.size()) {
				imageView.get(i).setBackgroundResource(image);
			}
		}
	}

	/**
	 * Stays true until setTeamVsInfo has read the inning once without a JSON error.
	 */
	private boolean initFlag = true;

	protected class InternalListener extends MyInternal.MyListener{
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {
				// Updates the pitcher, batter and next-batter labels from the event's data. Only
				// the first three next_bat entries are used; if fewer arrive, the remaining labels
				// keep their earlier text.
				case jcont_data_send_parent:
					try {
						tv_now_pitcher.setText(event.dataJCont.getObj("pit").getString("p_nm"));
						tv_now_pitcher_record.setText(String.format("%s개 (B%s/S%s)"
								,event.dataJCont.getObj("pit").getString("bf_cn")
								,event.dataJCont.getObj("pit").getString("ball_cn")
								,event.dataJCont.getObj("pit").getString("strike_cn")));

						tv_now_hitter.setText(event.dataJCont.getObj("bat").getString("p_nm"));

						ArrayList<JContainer> next_bat = event.dataJCont.getArray("next_bat");
						for(int i=0; i<next_bat.size();i++) {
							switch (i) {
								case 0:
									tv_next_bat_p_nm_1.setText(String.format("%s번타자: %s", next_bat.get(i).getString("batorder_no"), next_bat.get(i).getString("p_nm")));
									break;
								case 1:
									tv_next_bat_p_nm_2.setText(String.format("%s번타자: %s", next_bat.get(i).getString("batorder_no"), next_bat.get(i).getString("p_nm")));
									break;
								case 2:
									tv_next_bat_p_nm_3.setText(String.format("%s번타자: %s", next_bat.get(i).getString("batorder_no"), next_bat.get(i).getString("p_nm")));
									break;
							}
						}

						// All nine lamps are reset before lighting, because setLayoutSBO never
						// turns a lamp off.
						for(int i = 0; i < 3; i++) {
							arrImageViewBall.get(i).setBackgroundResource(R.drawable.ico_info_circle_off);
							arrImageViewStrike.get(i).setBackgroundResource(R.drawable.ico_info_circle_off);
							arrImageViewOut.get(i).setBackgroundResource(R.drawable.ico_info_circle_off);
						}

						setLayoutSBO(arrImageViewBall, R.drawable.ico_info_circle_b, event.dataJCont.getNumber("ball_cn"));
						setLayoutSBO(arrImageViewStrike, R.drawable.ico_info_circle_s, event.dataJCont.getNumber("strike_cn"));
						setLayoutSBO(arrImageViewOut, R.drawable.ico_info_circle_o, event.dataJCont.getNumber("out_cn"));

					} catch (JSONException e) {
					}
					break;
			}
		}

		/**
		 * Only the refresh button is handled; other ids are ignored after the offline check.
		 */
		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (v.getId()) {
				case R.id.btn_refresh:
					// Refresh returns to the live inning and clears the open-row pause. Stopping
					// before starting drops any pending tick, so only one polling chain runs; then
					// the click is passed on to the base listener.
					itemSubLayoutFlag = false;
					view_inn = max_inn;
					now_inn = view_inn;
					stopTimer();
					startTimer();

					super.onClick(v);
					break;
			}
		}
	}

	/**
	 * One-shot task per request: it shows progress, calls the web service for inn_no on a worker
	 * thread, then rebuilds the list on the UI thread. The result is held in m_jInfoList between
	 * those two steps.
	 */
	protected class GetLiveText extends AsyncTask<String, Void, Void>{
		private final String tag9 = getClass().getSimpleName();
		private JContainer m_jInfoList;
		private String inn_no = "1";

		public GetLiveText(String inn_no) {
			this.inn_no = inn_no;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, tag9, "season_id ["+season_id+"] g_id ["+g_id+"] inn_no ["+inn_no+"]");
			WSComp comp;
			// League id 2 uses a different service name; every other value uses the default live
			// service. The parameters are the same either way.
			if(CommonValue.DATA_LEAGUE_ID == 2) {
				comp = new WSComp("FuturesLive.asmx", "GetLiveText");
			} else {
				comp = new WSComp("Live.asmx", "GetLiveText");
			}

			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);
			comp.addParam("g_id", g_id );
			comp.addParam("inn_no", inn_no);

			m_jInfoList = APICall.getInstance().GetWebServiceData("https://livedata.example/ws/", comp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null or failed response leaves the current list in place and only closes the
			// progress indicator.
			if (!Utils.isNull(m_jInfoList) && m_jInfoList.isSuccess()) {
				// If the live inning is shown but a newer inning has arrived, the result is
				// dropped. Both counters move to max_inn and the timer is restarted, so the next
				// fetch loads the new inning right away.
				if(now_inn.equals(view_inn) && !now_inn.equals(max_inn) && !itemSubLayoutFlag) {
					now_inn = max_inn;
					view_inn = max_inn;
					iListener.openProgress(false);
					stopTimer();
					startTimer();
					return;
				}

				// Clears the previous rows before rebuilding, so each fetch fully replaces the
				// list.
				area_list.removeAllViewsInLayout();

				//이닝정보
				LinearLayout inningInfoLayout;

				//리스트
				LinearLayout livetextLayout;

				ArrayList<JContainer> arrList = new ArrayList<>();

				// For the live inning the server list is reversed so the newest play is on top,
				// where it gets the LIVE label and is expanded automatically. Past innings keep
				// the server order.
				if(now_inn.equals(view_inn)) {
					for(int i = m_jInfoList.getArray("list").size() -1; i >= 0; i--) {
						arrList.add(m_jInfoList.getArray("list").get(i));
					}
				}else{
					arrList = m_jInfoList.getArray("list");
				}

				// Only the first non-header row of the live inning gets the LIVE label; after that
				// row, this flag is false.
				boolean focusFlag = true;
				for (JContainer list : arrList) {
					//이닝 정보 표시
					if (list.getString("result_sc").equals("1")) {
						inningInfoLayout = (LinearLayout)LayoutInflater.from(getContext())
								.inflate(R.layout.item_todaygame_live_relay_all_list_inn_info, null);

						Utils.ConvertTextView(inningInfoLayout.findViewById(R.id.tv_inn_info))
								.setText(list.getString("result_ct"));

						area_list.addView(inningInfoLayout);
					} else {
						//livetext
						livetextLayout = (LinearLayout)LayoutInflater.from(getContext())
								.inflate(R.layout.item_todaygame_live_pitch_relay_list, null);

						// Both summary badges start hidden, and the on-base badge starts with its
						// default colours. Each branch below shows only the badge it needs.
						livetextLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.GONE);
						Utils.ConvertLinearLayout(livetextLayout.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.GONE);

						((TextView)livetextLayout.findViewById(R.id.tv_result_summary_onbase)).setBackgroundResource(R.drawable.btn_homerun_n);
						((TextView)livetextLayout.findViewById(R.id.tv_result_summary_onbase)).setTextColor(Color.parseColor("#182987"));

						if(now_inn.equals(view_inn) && focusFlag) {
							livetextLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
							Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_summary_out)).setText("LIVE");

							// On the LIVE row, result_sc "2" and "3" rows hide the more-info
							// button; other rows keep it.
							if(list.getString("result_sc").equals("3") || list.getString("result_sc").equals("2")){
								livetextLayout.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
							}
							focusFlag = false;

						}else {
							// Off the LIVE row, result_sc "2" shows result_summary in the on-base
							// badge with its own colours, and "3" shows the notice badge. Any
							// other row goes to the out badge when onbase_yn is "N" or
							// result_summary contains "OUT", and to the on-base badge otherwise.
							if(list.getString("result_sc").equals("2")){
								((TextView)livetextLayout.findViewById(R.id.tv_result_summary_onbase)).setBackgroundResource(R.drawable.btn_pchange_n);
								((TextView)livetextLayout.findViewById(R.id.tv_result_summary_onbase)).setTextColor(Color.parseColor("#575353"));
								livetextLayout.findViewById(R.id.btn_more_info).setVisibility(View.GONE);

								Utils.ConvertLinearLayout(livetextLayout.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.VISIBLE);
								Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_summary_onbase)).setText(list.getString("result_summary"));

							}else if(list.getString("result_sc").equals("3")) {
								livetextLayout.findViewById(R.id.btn_more_info).setVisibility(View.GONE);
								livetextLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
								Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_summary_out)).setText("알림");
							}else {
								//결과에 따른(출루여부 검사)
								if (list.getString("onbase_yn").equals("N") || list.getString("result_summary").indexOf("OUT") > -1) {
									livetextLayout.findViewById(R.id.tv_result_summary_out).setVisibility(View.VISIBLE);
									Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_summary_out)).setText(list.getString("result_summary"));
								} else {
									Utils.ConvertLinearLayout(livetextLayout.findViewById(R.id.tv_result_summary_onbase).getParent()).setVisibility(View.VISIBLE);
									Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_summary_onbase)).setText(list.getString("result_summary"));
								}
							}
						}

						//득점 정보
						if (list.getString("run_yn").equals("Y")) {
							// The batting side's score is drawn in red: tb_sc "T" marks the away
							// score and "B" the home score, so away 2, home 1 with "B" shows 2
							// plain and 1 red.
							livetextLayout.findViewById(R.id.area_score_info).setVisibility(View.VISIBLE);
							((TextView) livetextLayout.findViewById(R.id.area_score_info)).setText(Html.fromHtml(String.format("%s %s : %s %s",
									list.getString("away_t_nm")
									, list.getString("tb_sc").equals("T") ? String.format("<font color='#e50012'>%s</font>", list.getString("away_score_cn")) : list.getString("away_score_cn")
									, list.getString("tb_sc").equals("B") ? String.format("<font color='#e50012'>%s</font>", list.getString("home_score_cn")) : list.getString("home_score_cn")
									, list.getString("home_t_nm"))));
						}

					if(list.getString("result_sc").equals("2") || list.getString("result_sc").equals("3")){
							//교체 또는 알림
							Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_ct)).setText(list.getString("result_ct"));
					} else {
						try {
						// For play rows the line reads pitcher order, pitcher vs batter, pitch
						// count and result. pit_seqno_no "1" gets the starter label, and any other
						// value shows the number with a suffix.
						Utils.ConvertTextView(livetextLayout.findViewById(R.id.tv_result_ct)).setText(String.format("%s투수 | %s vs %s %s구 %s"
									, list.getString("pit_seqno_no").equals("1") ? "선발" : list.getString("pit_seqno_no") + "번"
									, list.getObj("pit").getString("p_nm")
									, list.getObj("bat").getString("p_nm")
									, list.getString("last_ballcount_no")
									, list.getString("batresult_ct")));

							// A TextView must be selected before marquee scrolling can run, if its
							// layout enables marquee.
							livetextLayout.findViewById(R.id.tv_result_ct).setSelected(true);
						} catch (JSONException e) {
						}
					}

						//리스트 펼치기
						if(!list.getString("result_sc").equals("3") && !list.getString("result_sc").equals("2")) {
							// Only plain play rows can expand; result_sc "2" and "3" rows get no
							// click handler. The row keeps its own JSON object in a tag for the
							// click handler.
							livetextLayout.setTag(R.id.key_obj, list);
							livetextLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Toggles this row's detail area. A row's selected state also
									// serves as its expanded flag.
									v.setSelected(!v.isSelected());
									v.findViewById(R.id.area_sub_list).setVisibility(v.isSelected()? View.VISIBLE:View.GONE);

									itemSubLayoutFlag = false;
									for (int i = 0; i < area_list.getChildCount(); i++) {
										// Row 0 of the live inning is left out, so its automatic
										// expansion does not pause polling. Any other open row, or
										// any open row in a past inning, sets the pause flag.
										if (area_list.getChildAt(i).isSelected() && (!now_inn.equals(view_inn) || i != 0)) {
											itemSubLayoutFlag = true;
											break;
										}
									}

									if (v.isSelected()) {
										final JContainer obj = (JContainer) v.getTag(R.id.key_obj);
										// The detail list is cleared and rebuilt from the row's
										// livetext array each time it opens, so reopening does not
										// duplicate entries.
										Utils.ConvertLinearLayout(v.findViewById(R.id.sub_list_livetext)).removeAllViews();
										for (JContainer live : obj.getArray("livetext")) {
											LinearLayout livetextDetailLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_all_list_sub_hidden_area_list, null);
											livetextDetailLayout.findViewById(R.id.tv_text_full).setVisibility(View.GONE);
											livetextDetailLayout.findViewById(R.id.area_split_text).setVisibility(View.GONE);

											// textstyle_sc 1 marks a pitch entry, shown in three
											// columns: the text, speed with pitch type, and
											// ball-strike count. Every other style shows the text
											// across the full width.
											if(live.getNumber("textstyle_sc") == 1) {
												livetextDetailLayout.findViewById(R.id.area_split_text).setVisibility(View.VISIBLE);
												Utils.ConvertTextView(livetextDetailLayout.findViewById(R.id.tv_text_1)).setText(String.format("%s", live.getString("livetext_ct")));
												Utils.ConvertTextView(livetextDetailLayout.findViewById(R.id.tv_text_2)).setText(String.format("%skm/h %s", live.getString("speed_cn"), live.getString("stuff_nm")));
												Utils.ConvertTextView(livetextDetailLayout.findViewById(R.id.tv_text_3)).setText(String.format("%s-%s", live.getString("ball_cn"), live.getString("strike_cn")));
											}else {
												livetextDetailLayout.findViewById(R.id.tv_text_full).setVisibility(View.VISIBLE);
												Utils.ConvertTextView(livetextDetailLayout.findViewById(R.id.tv_text_full)).setText(live.getString("livetext_ct"));
											}
											Utils.ConvertLinearLayout(v.findViewById(R.id.sub_list_livetext)).addView(livetextDetailLayout);

											if(obj.getString("result_sc").equals("2")) {
												v.findViewById(R.id.btn_list_type_change).setVisibility(View.GONE);
											}

											// The type button starts each opening in text mode.
											// Its key_value_1 tag, "txt" or "loc", records which
											// panel the next click should show.
											v.findViewById(R.id.btn_list_type_change).setTag(R.id.key_value_1, "txt");
											Utils.ConvertTextView(v.findViewById(R.id.btn_list_type_change)).setText("로케\n이션");
											v.findViewById(R.id.sub_layout_location_pit_zone).setVisibility(View.GONE);
											v.findViewById(R.id.sub_list_livetext).setVisibility(View.VISIBLE);
											v.findViewById(R.id.btn_list_type_change).setTag(R.id.key_obj, obj);

											v.findViewById(R.id.btn_list_type_change).setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													((LinearLayout)v.getParent().getParent()).findViewById(R.id.sub_layout_location_pit_zone).setVisibility(View.GONE);
													((LinearLayout)v.getParent().getParent()).findViewById(R.id.sub_list_livetext).setVisibility(View.GONE);

													// A click hides both panels, then shows the one not
													// shown before. Switching to "loc" loads the pitch
													// zone for this row, using the inning of this fetch
													// and the opposite of the row's tb_sc ("T" becomes
													// "B", anything else "T").
													if(v.getTag(R.id.key_value_1).toString().equals("txt")) {
														v.setTag(R.id.key_value_1, "loc");
														Utils.ConvertTextView(v).setText("이전\n보기");

														((LinearLayout)v.getParent().getParent()).findViewById(R.id.sub_layout_location_pit_zone).setVisibility(View.VISIBLE);
														GraphicAreaPitZoneSubArea pitZone = (GraphicAreaPitZoneSubArea) ((LinearLayout)v.getParent().getParent()).findViewById(R.id.sub_layout_location_pit_zone);
														JContainer obj = (JContainer) v.getTag(R.id.key_obj);

														pitZone.setData(
																season_id
																, g_id
																, obj.getString("ilsun_sc")
																, inn_no
																, obj.getString("tb_sc").equals("T")? "B":"T"
																, obj.getString("batorder_no"));
													}else{
														v.setTag(R.id.key_value_1, "txt");
														Utils.ConvertTextView(v).setText("로케\n이션");
														((LinearLayout)v.getParent().getParent()).findViewById(R.id.sub_list_livetext).setVisibility(View.VISIBLE);
													}
												}
											});
										}
									}
								}
							});
						}
						area_list.addView(livetextLayout);
					}
				}

				// In the live inning the top row is expanded by a simulated click unless it is
				// already open; the click handler leaves row 0 out of the pause check.
				if(now_inn.equals(view_inn)) {
					if (area_list.getChildCount() > 0 && !area_list.getChildAt(0).isSelected()) {
						area_list.getChildAt(0).performClick();
					}
				}
			}

			// Reached on failure and after a rebuild, so the progress indicator opened in
			// onPreExecute is always closed, except in the early-return path above, which closes
			// it itself.
			iListener.openProgress(false);
		}
	}
}
