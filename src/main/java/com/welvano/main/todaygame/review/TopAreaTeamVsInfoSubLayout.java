/*
 * Shows a finished game's summary card. preInit inflates a fixed layout and binds its child views
 * once, and then setTeamVsInfo fills them from one JContainer game record. The record must carry
 * "away" and "home" objects (t_id, score_cn and the win_cn, same_cn and lose_cn counts), a
 * "result" object with per-side pitcher entries, and top-level gday_ds, use_tm and stadium_nm
 * strings. setTeamVsInfo calls getTeamResult for an HTML record line per side and getPitcherResult
 * for a plain pitcher line, and sets the result badges by comparing the two score_cn values.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopAreaTeamVsInfoSubLayout extends MyFrameLayout {
	
	private ImageView iv_away_team;
	private TextView tv_away_team_record;
	private TextView tv_away_score;
	private TextView tv_away_result;
	private TextView tv_home_score;
	private TextView tv_home_result;
	private TextView tv_play_time;
	private TextView tv_stadium;
	private ImageView iv_home_team;
	private TextView tv_home_team_record;
	private TextView tv_time;
	private TextView tv_away_team_record_bottom;
	private TextView tv_home_team_record_bottom;
	

	public TopAreaTeamVsInfoSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
	}

	public TopAreaTeamVsInfoSubLayout(Context context) {
		super(context);
        preInit();
	}

	@Override
	public void preInit() {
    	// Inflating with attachToRoot true makes this view the parent of the inflated children,
    	// which is why the findViewById calls below can run on this view directly.
    	LayoutInflater la = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        la.inflate(R.layout.item_todaygame_list_sub_layout_review, this, true);
        
        iv_away_team = (ImageView) findViewById(R.id.iv_away_team);
        tv_away_team_record = (TextView) findViewById(R.id.tv_away_team_record);
        tv_away_score = (TextView) findViewById(R.id.tv_away_score);
        tv_away_result = (TextView) findViewById(R.id.tv_away_result);
        tv_home_score = (TextView) findViewById(R.id.tv_home_score);
        tv_home_result = (TextView) findViewById(R.id.tv_home_result);
        tv_play_time = (TextView) findViewById(R.id.tv_play_time);
        tv_stadium = (TextView) findViewById(R.id.tv_stadium);
        iv_home_team = (ImageView) findViewById(R.id.iv_home_team);
        tv_home_team_record = (TextView) findViewById(R.id.tv_home_team_record);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_away_team_record_bottom = (TextView) findViewById(R.id.tv_away_team_record_bottom);
        tv_home_team_record_bottom = (TextView) findViewById(R.id.tv_home_team_record_bottom);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
	}

	@Override
	public void destroy() {
		
	}
	
	/**
	 * Builds one side's record line, coloring a count by comparing this side's score_cn with the
	 * other side's. Example: own score_cn "5", other "3", win_cn "10", same_cn "2", lose_cn "4"
	 * gives "<font ...>10승</font> 2무 4패". The first count gets the first color, same_cn is added
	 * because it is above zero, and lose_cn is not colored because 5 is not below 3.
	 */
	private String getTeamResult(JContainer data, String home_away) throws JSONException {
		StringBuilder result = new StringBuilder();
		
		if (data.getObj(home_away).getString("win_cn").length() == 0 &&
				data.getObj(home_away).getString("same_cn").length() == 0 &&
				data.getObj(home_away).getString("lose_cn").length() == 0) {
			return "";
		}
		// The ternary picks the opposite side: "away" is compared with "home", and any other
		// value, "home" included, with "away". Equal scores color neither count.
		if (Utils.convertNumber(data.getObj(home_away).getString("score_cn")) >
				Utils.convertNumber(data.getObj(home_away.equals("away") ? "home" : "away").getString("score_cn"))) {
			result.append("<font color='#c61c22'>");
			result.append(data.getObj(home_away).getString("win_cn"));
			result.append("승</font>");
			result.append(" ");
		} else {
			result.append(data.getObj(home_away).getString("win_cn"));
			result.append("승 ");
		}
		if (Utils.convertNumber(data.getObj(home_away).getString("same_cn")) > 0) {
			result.append(data.getObj(home_away).getString("same_cn"));
			result.append("무 ");
		}
		if (Utils.convertNumber(data.getObj(home_away).getString("score_cn")) <
				Utils.convertNumber(data.getObj(home_away.equals("away") ? "home" : "away").getString("score_cn"))) {
			result.append("<font color='#005bac'>");
			result.append(data.getObj(home_away).getString("lose_cn"));
			result.append("패</font>");
			result.append(" ");
		} else {
			result.append(data.getObj(home_away).getString("lose_cn"));
			result.append("패");
		}
		
		return result.toString();
	}
	
	private String getPitcherResult(JContainer data, String home_away) throws JSONException {
		StringBuilder result = new StringBuilder();
		JSONObject obj_result = data.getObj("result");
		
		result.append(String.format("%s (%s)", obj_result.getJSONObject(home_away).getString("pit_p_nm"), obj_result.getJSONObject(home_away).getString("wls_nm")));
		if (obj_result.getJSONObject(home_away).getString("save_pit_p_nm").length() > 0) {
			result.append(String.format(", %s (세)", obj_result.getJSONObject(home_away).getString("save_pit_p_nm")));
		}
		
		// Removing "()" drops the empty parentheses left when wls_nm is empty: pit_p_nm "A" with
		// no wls_nm turns "A ()" into "A ", keeping the space.
		return result.toString().replace("()", "");
	}
	
	public void setTeamVsInfo(JContainer data) {
		// A JSONException from any missing key is caught below, so it stops the remaining updates
		// and leaves the views already set by this call as they are.
		try {
			// The season for the team images falls back to CommonValue.DATA_SEASON_ID_1 and
			// becomes the first four characters of gday_ds whenever it has at least four; a
			// shorter value keeps the fallback.
			String season = CommonValue.DATA_SEASON_ID_1;
			if (data.getString("gday_ds").length() > 3) {
				season = data.getString("gday_ds").substring(0, 4);
			}
			iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(data.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), season));
			iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(data.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), season));

			tv_away_team_record.setText(Html.fromHtml(getTeamResult(data, "away")));
			tv_home_team_record.setText(Html.fromHtml(getTeamResult(data, "home")));
			
			tv_away_team_record_bottom.setText(getPitcherResult(data, "away"));
			tv_home_team_record_bottom.setText(getPitcherResult(data, "home"));
			
			tv_play_time.setText(data.getString("use_tm"));
			tv_stadium.setText(data.getString("stadium_nm"));
			
			tv_away_score.setText(data.getObj("away").getString("score_cn"));
			tv_home_score.setText(data.getObj("home").getString("score_cn"));
			
			// Scores are compared as numbers through Utils.convertNumber, not as strings. The
			// higher side gets bg_win and the first score color, the other gets bg_lose and the
			// grey one, and equal scores give both sides bg_draw and grey.
			if (Utils.convertNumber(data.getObj("away").getString("score_cn")) > Utils.convertNumber(data.getObj("home").getString("score_cn"))) {
				tv_away_result.setText("승");
				tv_home_result.setText("패");
				tv_away_result.setBackgroundResource(R.drawable.bg_win);
				tv_home_result.setBackgroundResource(R.drawable.bg_lose);
				tv_away_score.setTextColor(Color.parseColor("#e50012"));
				tv_home_score.setTextColor(Color.parseColor("#595757"));
			} else if (Utils.convertNumber(data.getObj("away").getString("score_cn")) < Utils.convertNumber(data.getObj("home").getString("score_cn"))){
				tv_away_result.setText("패");
				tv_home_result.setText("승");
				tv_away_result.setBackgroundResource(R.drawable.bg_lose);
				tv_home_result.setBackgroundResource(R.drawable.bg_win);
				tv_away_score.setTextColor(Color.parseColor("#595757"));
				tv_home_score.setTextColor(Color.parseColor("#e50012"));
			} else {
				tv_away_result.setText("무");
				tv_home_result.setText("무");
				tv_away_result.setBackgroundResource(R.drawable.bg_draw);
				tv_home_result.setBackgroundResource(R.drawable.bg_draw);
				tv_away_score.setTextColor(Color.parseColor("#595757"));
				tv_home_score.setTextColor(Color.parseColor("#595757"));
			}
			// Both badges are made visible first so that a view shown again does not keep an
			// earlier INVISIBLE. Then any badge holding the losing side's text is hidden, leaving
			// only the winner's badge, or both badges on a draw.
			tv_away_result.setVisibility(View.VISIBLE);
			tv_home_result.setVisibility(View.VISIBLE);
			if (tv_away_result.getText().toString().equals("패")) {
				tv_away_result.setVisibility(View.INVISIBLE);
			}
			if (tv_home_result.getText().toString().equals("패")) {
				tv_home_result.setVisibility(View.INVISIBLE);
			}
			tv_time.setText("종료");
			tv_time.setBackgroundResource(R.drawable.bg_time);
		} catch (JSONException e) {
			
		}
	}
    
}
