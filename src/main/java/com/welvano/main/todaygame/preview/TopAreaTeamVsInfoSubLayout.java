/*
 * Fills a game header for a game that has not been played yet: team images, starting pitcher names
 * and records, the stadium, broadcast info and start time, all from one JContainer. preInit
 * inflates the layout and caches the views; init, destroy and setOnListener do nothing.
 * setTeamVsInfo hides the score and result views and shows the bottom pitcher-record lines.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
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
	
	public TopAreaTeamVsInfoSubLayout(Context context) {
		super(context);
		
		preInit();
	}
	
	public TopAreaTeamVsInfoSubLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		preInit();
	}
	
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_todaygame_list_sub_layout_review, this, true);
		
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
	public void destroy() {}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		
	}

	/**
	 * Joins wins, a draw count only when same_cn converts to a number above 0, and losses, then
	 * passes the text through Html.fromHtml. Wins 5, draws 0, losses 3 give "5승 3패".
	 */
	private Spanned getTeamRecord(JSONObject recordJson) throws JSONException {
		
		StringBuilder sb = new StringBuilder();
		sb.append(recordJson.getString("win_cn")).append("승").append(" ");
		
		if(Utils.convertNumber(recordJson.getString("same_cn")) > 0) {
			sb.append(recordJson.getString("same_cn")).append("무").append(" ");
		}
		
		sb.append(recordJson.getString("lose_cn")).append("패");
		
		return Html.fromHtml(sb.toString());
	}
	
	/**
	 * A JSONException stops filling at the failing field, and views set before that point keep
	 * their new values.
	 */
	public void setTeamVsInfo(JContainer jInfo) {
		
		try {
			// The season passed to the image lookup is the first four characters of gday_ds, so
			// gday_ds needs at least four characters.
			iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), jInfo.getString("gday_ds").substring(0, 4)));
			
			iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), jInfo.getString("gday_ds").substring(0, 4)));
			
			tv_away_team_record.setText(jInfo.getObj("away").getString("pit_p_nm"));
			
			tv_home_team_record.setText(jInfo.getObj("home").getString("pit_p_nm"));
			
			// tv_play_time receives stadium_nm and tv_stadium receives bc_if, so each view is
			// named differently from what it shows.
			tv_play_time.setText(jInfo.getString("stadium_nm"));
			
			tv_stadium.setText(jInfo.getString("bc_if"));
			// Selecting the view lets it scroll when the layout gives it marquee ellipsizing.
			tv_stadium.setSelected(true);
			
			// Scores and results are hidden because this header only fills pre-game fields.
			tv_away_score.setVisibility(View.GONE);
			tv_home_score.setVisibility(View.GONE);
			tv_away_result.setVisibility(View.GONE);
			tv_home_result.setVisibility(View.GONE);
			
			tv_time.setTextColor(Color.parseColor("#3e3a39"));
			tv_time.setText(jInfo.getString("g_tm"));
			tv_time.setBackgroundResource(R.drawable.bg_time);

			tv_away_team_record_bottom.setVisibility(View.VISIBLE);
			tv_home_team_record_bottom.setVisibility(View.VISIBLE);
			// When pit_record_if is non-empty it is shown wrapped as "(시즌 …)"; an empty value
			// gives blank text while the view stays visible.
			tv_away_team_record_bottom.setText(jInfo.getObj("away").getString("pit_record_if").length() > 0 ? String.format("(시즌 %s)", jInfo.getObj("away").getString("pit_record_if")) : "");
			tv_home_team_record_bottom.setText(jInfo.getObj("home").getString("pit_record_if").length() > 0 ? String.format("(시즌 %s)", jInfo.getObj("home").getString("pit_record_if")) : "");
			
		} catch (JSONException e) {}
	}
	
}
