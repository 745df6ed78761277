/*
 * Shows a win-prediction panel for one game: the away and home win rates, team records and a
 * per-score list come from one web-service call, and a second call fills a bottom stats area for
 * whichever tab is selected. init(View) stores the view whose tags carry the game day and game id,
 * then starts the main task and clicks the season tab, which starts the bottom task. Both tasks
 * read the game tags off the background thread and write views in onPostExecute, and each opens
 * the progress indicator before its call and closes it afterwards.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewVictoryPredictLayout extends MyFrameLayout {

	/**
	 * One listener handles the three tab buttons and the record block, and it forwards progress
	 * requests to whatever outer listener setOnListener supplies.
	 */
	private final InternalListener iListener = new InternalListener(); 
	
	private TextView btn_tab_season;
	private TextView btn_tab_tb;
	private TextView btn_tab_vs;
	
	private ImageView iv_away_team;
	private TextView tv_away_win_rt;
	private TextView tv_home_win_rt;
	private ImageView iv_home_team;
	
	// Bottom
	private LinearLayout area_score_list;
	
	private TextView tv_bottom_away_t_nm;
	private TextView tv_bottom_home_t_nm;
	private TextView tv_bottom_away_season_wls;
	private TextView tv_bottom_home_season_wls;
	private TextView tv_bottom_away_game5_wls;
	private TextView tv_bottom_home_game5_wls;
	private TextView tv_bottom_away_avg_run_rt;
	private TextView tv_bottom_home_avg_run_rt;
	private TextView tv_bottom_away_avg_r_rt;
	private TextView tv_bottom_home_avg_r_rt;

	/**
	 * Holds the tags key_gday_ds and key_g_id that both tasks read, so it must be set through
	 * init(View) before the tasks run; with init() alone it stays null.
	 */
	private View dataView;
	
	public PreviewVictoryPredictLayout(Context context) {
		super(context);

		preInit();
	}
	
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_preview_victory_predict, this, true);
		
		btn_tab_season = (TextView) findViewById(R.id.btn_tab_season);
		btn_tab_tb = (TextView) findViewById(R.id.btn_tab_tb);
		btn_tab_vs = (TextView) findViewById(R.id.btn_tab_vs);
		iv_away_team = (ImageView) findViewById(R.id.iv_away_team);
		tv_away_win_rt = (TextView) findViewById(R.id.tv_away_win_rt);
		tv_home_win_rt = (TextView) findViewById(R.id.tv_home_win_rt);
		iv_home_team = (ImageView) findViewById(R.id.iv_home_team);
		
		area_score_list = (LinearLayout) findViewById(R.id.area_score_list);
		
		tv_bottom_away_t_nm = (TextView) findViewById(R.id.tv_bottom_away_t_nm);
		tv_bottom_home_t_nm = (TextView) findViewById(R.id.tv_bottom_home_t_nm);
		tv_bottom_away_season_wls = (TextView) findViewById(R.id.tv_bottom_away_season_wls);
		tv_bottom_home_season_wls = (TextView) findViewById(R.id.tv_bottom_home_season_wls);
		tv_bottom_away_game5_wls = (TextView) findViewById(R.id.tv_bottom_away_game5_wls);
		tv_bottom_home_game5_wls = (TextView) findViewById(R.id.tv_bottom_home_game5_wls);
		tv_bottom_away_avg_run_rt = (TextView) findViewById(R.id.tv_bottom_away_avg_run_rt);
		tv_bottom_home_avg_run_rt = (TextView) findViewById(R.id.tv_bottom_home_avg_run_rt);
		tv_bottom_away_avg_r_rt = (TextView) findViewById(R.id.tv_bottom_away_avg_r_rt);
		tv_bottom_home_avg_r_rt = (TextView) findViewById(R.id.tv_bottom_home_avg_r_rt);
		
		// The screen name joins the inherited tag and the league id with an underscore.
		Utils.setScreenName(getContext(), tag +  "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void init() {
		
		// The bottom stats stay hidden until GetStratomaticBottom gets a successful reply, so a
		// failed or empty reply never shows stale placeholder text.
		findViewById(R.id.area_stratomatic_bottom).setVisibility(View.INVISIBLE);// bottom 영역 비노출
		
		btn_tab_season.setOnClickListener(iListener);
		btn_tab_tb.setOnClickListener(iListener);
		btn_tab_vs.setOnClickListener(iListener);
		findViewById(R.id.layout_record_block).setOnClickListener(iListener);
		
		// 데이터 조회
		new GetStratomatic().execute();
		// The click goes through InternalListener, so it selects the season tab and loads its
		// bottom data; if the device is offline it only shows a toast.
		btn_tab_season.performClick();
	}
	
	public void init(View dataView) {
		this.dataView = dataView;
		init();
	}

	@Override
	public void destroy() {}
	
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	/**
	 * Fetches the prediction for the game, then colours the favourite, sizes the two rate bars and
	 * builds one score row per list index.
	 */
	protected class GetStratomatic extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			
			// The season id is the first four characters of the game-day tag, so that tag needs at
			// least four characters or substring throws.
			Say.d(tag, tag9, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "]");
			
			WSComp billboardData = new WSComp("Preview.asmx", "GetStratomatic");
			billboardData.addParam("userSe", SharedSet.getInstance().userse());
			billboardData.addParam("phoneType", 0);
			billboardData.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4));
			billboardData.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
			m_jInfo = APICall.getInstance().GetWebServiceData("https://kbojson.welvano.com/ws/", billboardData);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// On a null or failed reply nothing is drawn, but the progress indicator is still
			// closed below.
			if(!Utils.isNull(m_jInfo)){
				if(m_jInfo.isSuccess()) {
					
					try {
						JSONObject awayObj = m_jInfo.getObj("away");
						JSONObject homeObj = m_jInfo.getObj("home");
						
						// The record block is hidden when both teams have a team id and shown when
						// either id is empty.
						if(awayObj.getString("t_id").length() != 0 && homeObj.getString("t_id").length() != 0) {
							findViewById(R.id.layout_record_block).setVisibility(View.GONE);
						} else {
							findViewById(R.id.layout_record_block).setVisibility(View.VISIBLE);
						}
						
						// The team image is looked up by team id, league id and the four-character
						// season taken from the game-day tag.
						iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(awayObj.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4)));
						tv_away_win_rt.setText(awayObj.getString("win_rt").length() > 0 ? String.format("%s%%", awayObj.getString("win_rt")) : "");
						tv_home_win_rt.setText(homeObj.getString("win_rt").length() > 0 ? String.format("%s%%", homeObj.getString("win_rt")) : "");
						iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(homeObj.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4)));
						
						// 기존 크기/색 복원
						setTextViewOption(tv_away_win_rt, getResources().getDimension(R.dimen.dp_size_20), "#888888");
						// Both rates are first reset to the base size and grey, and both bars to
						// grey, and then only the favoured side is enlarged and turned red.
						setTextViewOption(tv_home_win_rt, getResources().getDimension(R.dimen.dp_size_20), "#888888");
						findViewById(R.id.bar_away_win_rt).setBackgroundColor(Color.parseColor("#9e9e9f"));
						findViewById(R.id.bar_home_win_rt).setBackgroundColor(Color.parseColor("#9e9e9f"));
						
						// 승리 예측표시
						if(awayObj.optDouble("win_rt", 0) > homeObj.optDouble("win_rt", 0)) {
							// Missing rates count as 0 in optDouble. For away 60 and home 40, the
							// away text and bar turn red. When the two rates are equal, the home
							// side gets the larger size and the red bar but keeps its grey text.
							setTextViewOption(tv_away_win_rt, getResources().getDimension(R.dimen.dp_size_25), "#da1125");
							findViewById(R.id.bar_away_win_rt).setBackgroundColor(Color.parseColor("#c61c22"));
						} else if(awayObj.optDouble("win_rt", 0) < homeObj.optDouble("win_rt", 0)) {
							setTextViewOption(tv_home_win_rt, getResources().getDimension(R.dimen.dp_size_25), "#da1125");
							findViewById(R.id.bar_home_win_rt).setBackgroundColor(Color.parseColor("#c61c22"));
						} else {
							setTextViewOption(tv_home_win_rt, getResources().getDimension(R.dimen.dp_size_25));
							findViewById(R.id.bar_home_win_rt).setBackgroundColor(Color.parseColor("#c61c22"));
						}
						
						// Each bar's weight is 100 minus its own rate. For away 60 and home 40,
						// the away bar gets weight 40 and the home bar weight 60.
						findViewById(R.id.bar_away_win_rt).setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) (100-awayObj.optDouble("win_rt", 0))));
						findViewById(R.id.bar_home_win_rt).setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) (100-homeObj.optDouble("win_rt", 0))));
						
						Utils.ConvertTextView(findViewById(R.id.tv_away_record)).setText(getTextTeamRecord(awayObj));
						Utils.ConvertTextView(findViewById(R.id.tv_home_record)).setText(getTextTeamRecord(homeObj));
						
						// 아래 스코어
						area_score_list.removeAllViews();
						
						// If either team object has no list, getJSONArray throws and the score
						// area stays empty, because it was cleared just before.
						JSONArray awayList = awayObj.getJSONArray("list");
						JSONArray homeList = homeObj.getJSONArray("list");
						
						// The row count is the longer of the two lists. With 3 away and 5 home
						// entries, 5 rows are built, and rows 3 and 4 leave the away rate blank.
						int count = awayList.length() > homeList.length() ? awayList.length() : homeList.length();
						
						for(int i = 0; i < count; i++) {
							LinearLayout listItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_preview_victory_predict_score_list, null);
							Utils.ConvertTextView(listItem.findViewById(R.id.tv_score_list_away_rt)).setText(awayList.length() > i ? awayList.getJSONObject(i).getString("score_rt") + "%" : "");
							// The middle label comes from the away entry when one exists at this
							// index, otherwise from the home entry, so every row has a label.
							Utils.ConvertTextView(listItem.findViewById(R.id.tv_score_level_if)).setText(awayList.length() > i ? awayList.getJSONObject(i).getString("score_level_if") : homeList.getJSONObject(i).getString("score_level_if"));
							Utils.ConvertTextView(listItem.findViewById(R.id.tv_score_list_home_rt)).setText(homeList.length() > i ? homeList.getJSONObject(i).getString("score_rt") + "%" : "");
							
							// An entry whose score_max_yn is "Y" gets its rate drawn in red.
							if(awayList.length() > i && awayList.getJSONObject(i).getString("score_max_yn").equals("Y")) {
								Utils.ConvertTextView(listItem.findViewById(R.id.tv_score_list_away_rt)).setTextColor(Color.parseColor("#c61c22"));
							}
							
							if(homeList.length() > i && homeList.getJSONObject(i).getString("score_max_yn").equals("Y")) {
								Utils.ConvertTextView(listItem.findViewById(R.id.tv_score_list_home_rt)).setTextColor(Color.parseColor("#c61c22"));
							}
							area_score_list.addView(listItem);
						}
						
					} catch (JSONException e) {}
				}
			}
			
			// This runs on every path, including a null reply, a failed reply and a caught
			// JSONException.
			iListener.openProgress(false);
		}
		
		// Object Option
		private void setTextViewOption(TextView textView, float size) {
			// getDimension returns pixels, and setTextSize takes scaled units, so the value is
			// divided by the screen density. A 40px dimension at density 2.0 becomes 20.
			textView.setTextSize(size/getResources().getDisplayMetrics().density);
		}

		private void setTextViewOption(TextView textView, float size, String hexColor) {
			setTextViewOption(textView, size);
			textView.setTextColor(Color.parseColor(hexColor));
		}
		
		/**
		 * Builds the win count, then the draw count only when same_cn converts to a number above
		 * 0, then the loss count, and puts the rank on a second line. Wins 5, draws 0, losses 3,
		 * rank 2 give "5승 3패" and then "2위".
		 */
		private String getTextTeamRecord(JSONObject recordJson) throws JSONException {
			StringBuilder sb = new StringBuilder();
			sb.append(recordJson.getString("win_cn")).append("승").append(" ");
			
			if(Utils.convertNumber(recordJson.getString("same_cn")) > 0) {
				sb.append(recordJson.getString("same_cn")).append("무").append(" ");
			}
			
			sb.append(recordJson.getString("lose_cn")).append("패").append("\n");
			sb.append(recordJson.getString("rank_no")).append("위");
			
			return sb.toString();
		}
	}
	
	/**
	 * Loads the bottom comparison for one tab, with the tab's view tag passed in as part_sc, and
	 * reveals the bottom area only once every field has been filled.
	 */
	protected class GetStratomaticBottom extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();
		/**
		 * The reply is kept per task instance, so each tab click gets its own container.
		 */
		private JContainer m_jInfoBottom;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			
			Say.d(tag, tag9, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] part_sc [" + arg0[0] + "]");
			
			WSComp billboardData = new WSComp("Preview.asmx", "GetStratomaticBottom");
			billboardData.addParam("userSe", SharedSet.getInstance().userse());
			billboardData.addParam("phoneType", 0);
			billboardData.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4));
			billboardData.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
			// arg0[0] has to be supplied by the caller; the listener passes the clicked tab's tag.
			billboardData.addParam("part_sc", arg0[0]);
			m_jInfoBottom = APICall.getInstance().GetWebServiceData("https://kbojson.welvano.com/ws/", billboardData);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			if(!Utils.isNull(m_jInfoBottom)){
				if(m_jInfoBottom.isSuccess()) {
					
					try {
						JSONObject awayObj = m_jInfoBottom.getObj("away");
						JSONObject homeObj = m_jInfoBottom.getObj("home");

						tv_bottom_away_t_nm.setText(awayObj.getString("t_nm"));
						tv_bottom_home_t_nm.setText(homeObj.getString("t_nm"));
						
						tv_bottom_away_season_wls.setText(getTextTeamWls(awayObj));
						tv_bottom_home_season_wls.setText(getTextTeamWls(homeObj));
						
						tv_bottom_away_game5_wls.setText(awayObj.getString("game5_wls"));
						tv_bottom_home_game5_wls.setText(homeObj.getString("game5_wls"));
						
						tv_bottom_away_avg_run_rt.setText(awayObj.getString("avg_run_rt"));
						tv_bottom_home_avg_run_rt.setText(homeObj.getString("avg_run_rt"));
						
						tv_bottom_away_avg_r_rt.setText(awayObj.getString("avg_r_rt"));
						tv_bottom_home_avg_r_rt.setText(homeObj.getString("avg_r_rt"));
						
						// This is reached only when no JSONException was thrown, so a partly
						// failed parse leaves the area hidden even though some fields were already
						// set.
						findViewById(R.id.area_stratomatic_bottom).setVisibility(View.VISIBLE);
						
					} catch (JSONException e) {}
				}
			}
			
			iListener.openProgress(false);
		}

		/**
		 * Same win/draw/loss text as getTextTeamRecord, but with no rank and a trailing space
		 * instead of a newline.
		 */
		private String getTextTeamWls(JSONObject obj) throws JSONException {
			StringBuilder sb = new StringBuilder();
			sb.append(obj.getString("win_cn")).append("승").append(" ");
			
			if(Utils.convertNumber(obj.getString("same_cn")) > 0) {
				sb.append(obj.getString("same_cn")).append("무").append(" ");
			}
			
			sb.append(obj.getString("lose_cn")).append("패").append(" ");
			
			return sb.toString();
		}
	}
	
	/**
	 * Handles the three season/tb/vs tabs. The record block is registered too, but no case in the
	 * switch matches its id.
	 */
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View view) {
				
			Say.d(tag, tag9, "onClick");
				
			// When offline the click only shows a toast, so the tab is not selected and a later
			// click can try again.
			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}
			
			switch (view.getId()) {
			case R.id.btn_tab_season:
			case R.id.btn_tab_tb:
			case R.id.btn_tab_vs:
				// Clicking the tab that is already selected does nothing, so the same part is not
				// fetched twice in a row.
				if(!view.isSelected()) {
					// Every child of the tab row is deselected first, so exactly one tab ends up
					// selected.
					for(int i = 0 ; i < ((LinearLayout) view.getParent()).getChildCount() ; i++) {
						((LinearLayout) view.getParent()).getChildAt(i).setSelected(false);
					}
					view.setSelected(true);
					new GetStratomaticBottom().execute(view.getTag().toString());
				}
				break;
			}
		}
	}

}
