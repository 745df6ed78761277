/*
 * Renders a score grid for an away and a home team. It has a header row of inning numbers and one
 * score row per team inside a horizontal scroll area, followed by fixed total columns filled from
 * run_cn, hit_cn, err_cn and bb_cn. Both constructors run preInit, which inflates the layout and
 * caches the child views. Each setScoreboard call rebuilds the inning cells, one inflated item per
 * cell via setScoreboardInfo, with values from getScore. It then may emphasise the current inning
 * with setNowScoreBold and colours the run totals with getRunColorString. Cell sizes come from
 * area_scoreboard's measured size, so setScoreboard needs that view laid out first.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreboardLayout extends LinearLayout {

    private LinearLayout area_scoreboard;
    /**
     * Holds the three inning rows; setScoreboard sets its width to twelve cell widths, so any
     * columns past twelve scroll.
     */
    private HorizontalScrollView area_inn_score;
    /**
     * Header row of inning numbers, followed by the away (scroll_area_2) and home (scroll_area_3)
     * score rows; setScoreboard gives all three the same number of cells.
     */
    private LinearLayout scroll_area_1;
    private LinearLayout scroll_area_2;
    private LinearLayout scroll_area_3;

    private LinearLayout layout_runs;
    private LinearLayout layout_hits;
    private LinearLayout layout_errors;
    private LinearLayout layout_balls;

    private TextView tv_away_runs;
    private TextView tv_home_runs;
    private TextView tv_away_hits;
    private TextView tv_home_hits;
    private TextView tv_away_errors;
    private TextView tv_home_errors;
    private TextView tv_away_balls;
    private TextView tv_home_balls;

	public ScoreboardLayout(Context context) {
		super(context);
		preInit();
	}
	
	public ScoreboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		preInit();
	}
	
	public void preInit(){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_layout_scoreboard, this, true);

        area_scoreboard = (LinearLayout)findViewById(R.id.area_scoreboard);
        area_inn_score = (HorizontalScrollView) findViewById(R.id.area_inn_score);
        scroll_area_1 = (LinearLayout)findViewById(R.id.scroll_area_1);
        scroll_area_2 = (LinearLayout)findViewById(R.id.scroll_area_2);
        scroll_area_3 = (LinearLayout)findViewById(R.id.scroll_area_3);
        layout_runs = (LinearLayout)findViewById(R.id.layout_runs);
        layout_hits = (LinearLayout)findViewById(R.id.layout_hits);
        layout_errors = (LinearLayout)findViewById(R.id.layout_errors);
        layout_balls = (LinearLayout)findViewById(R.id.layout_balls);
        tv_away_runs = (TextView) findViewById(R.id.tv_away_runs);
        tv_home_runs = (TextView) findViewById(R.id.tv_home_runs);
        tv_away_hits = (TextView) findViewById(R.id.tv_away_hits);
        tv_home_hits = (TextView) findViewById(R.id.tv_home_hits);
        tv_away_errors = (TextView) findViewById(R.id.tv_away_errors);
        tv_home_errors = (TextView) findViewById(R.id.tv_home_errors);
        tv_away_balls = (TextView) findViewById(R.id.tv_away_balls);
        tv_home_balls = (TextView) findViewById(R.id.tv_home_balls);

        area_scoreboard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = area_scoreboard.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });
	}
	
	/**
	 * Expects obj to hold "away" and "home" objects, each with t_nm, a score array of objects with
	 * score_cn, and run_cn, hit_cn, err_cn and bb_cn, plus a top-level gstatus_cd. A missing key
	 * throws JSONException, which is swallowed, so the update stops part way and views already set
	 * keep their new values.
	 */
	public void setScoreboard(JContainer obj) {
		try {
		    JSONObject away = obj.getObj("away");
		    JSONObject home = obj.getObj("home");

            Utils.ConvertTextView(findViewById(R.id.tv_away_t_nm)).setText(away.getString("t_nm"));
            Utils.ConvertTextView(findViewById(R.id.tv_home_t_nm)).setText(home.getString("t_nm"));

            JSONArray arr_away_score	= away.getJSONArray("score");
            JSONArray arr_home_score	= home.getJSONArray("score");

		    // At least twelve inning columns are always built; innings without an entry show "-".
		    int maxScore = 12;			//inning score view count
		    // The column count follows the away array only; home entries past that count are not
		    // drawn.
		    int arrSize = arr_away_score.length();
            boolean isOverMaxScore = false;
            if(arrSize > maxScore) isOverMaxScore = true;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(area_inn_score.getLayoutParams());
            // This uses integer division: for an 810 px wide area_scoreboard each cell is 810 / 16
            // = 50 px and the scroll window is 50 * 12 = 600 px. Before area_scoreboard is laid
            // out its width is 0, which gives zero-width cells.
            lp.width = (area_scoreboard.getWidth() / 16) * maxScore;
            area_inn_score.setLayoutParams(lp);

            // One params instance is shared by every inning cell and by the four total columns, so
            // all of them get the same width and the full scoreboard height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    area_scoreboard.getWidth() / 16,
                    area_scoreboard.getHeight());
            layoutParams.gravity = Gravity.CENTER;


            // Clearing first makes repeated calls replace the cells rather than append to them.
            this.scroll_area_1.removeAllViews();
            this.scroll_area_2.removeAllViews();
            this.scroll_area_3.removeAllViews();

            // For example, with 14 away entries 14 columns are built, and innings 13 and 14 are
            // reached by scrolling.
            if(isOverMaxScore){
                maxScore = arrSize;
            }


            // Each pass adds one column: the inning number in the header (the non-bold cell
            // variant) and the away and home scores at that index.
            for(int i = 0; i < maxScore; i++){
                setScoreboardInfo(this.scroll_area_1, layoutParams, false, String.valueOf(i + 1), null);
                setScoreboardInfo(this.scroll_area_2, layoutParams, true, getScore(arr_away_score, i), null);
                setScoreboardInfo(this.scroll_area_3, layoutParams, true, getScore(arr_home_score, i), null);
            }

            // When gstatus_cd is "2", the row with more entries gets the emphasis. With 5 away and
            // 4 home entries that is the away row; on equal counts it is the home row.
            if(obj.getString("gstatus_cd").equals("2")) {
                if(arr_away_score.length() > arr_home_score.length()){
                    setNowScoreBold(this.scroll_area_2);
                }else{
                    setNowScoreBold(this.scroll_area_3);
                }
            }

            // The numeric totals are used only to pick colours; the text shown is the raw run_cn
            // string.
            int awayRun = Utils.convertNumber(away.getString("run_cn"));
            int homeRun = Utils.convertNumber(home.getString("run_cn"));

            layout_runs.setLayoutParams(layoutParams);
            layout_hits.setLayoutParams(layoutParams);
            layout_errors.setLayoutParams(layoutParams);
            layout_balls.setLayoutParams(layoutParams);

            tv_away_runs.setText(away.getString("run_cn"));
            // Each side's colour comes from comparing its runs with the other side's, so a leader
            // and a trailer get different colours and a tie gives both the same one.
            tv_away_runs.setTextColor(Color.parseColor(getRunColorString(awayRun, homeRun)));
            tv_away_hits.setText(away.getString("hit_cn"));
            tv_away_errors.setText(away.getString("err_cn"));
            tv_away_balls.setText(away.getString("bb_cn"));
            tv_home_runs.setText(home.getString("run_cn"));
            tv_home_runs.setTextColor(Color.parseColor(getRunColorString(homeRun, awayRun)));
            tv_home_hits.setText(home.getString("hit_cn"));
            tv_home_errors.setText(home.getString("err_cn"));
            tv_home_balls.setText(home.getString("bb_cn"));

		}catch(JSONException e) {}
	}

    private void setNowScoreBold(LinearLayout scrollArea) {
        // highlights the last played inning; when no "-" cell exists, that is the last cell
        boolean maxSize = true;
        int incList = 0;
        for(int i = 0; i < scrollArea.getChildCount(); i++){
            // The first child of each cell frame is taken to be its TextView. For example, with
            // scores in cells 0 to 4 and "-" from cell 5, incList becomes 4.
            if(Utils.ConvertTextView(((FrameLayout)scrollArea.getChildAt(i)).getChildAt(0)).getText().toString().equals("-")){
                maxSize = false;
                incList = i-1;
                break;
            }
        }

        if(maxSize){
            incList = scrollArea.getChildCount() - 1;
        }

        // Restyles only when the chosen index is within the row and that cell frame has at least
        // one child.
        if(!Utils.isNull(scrollArea)
                && scrollArea.getChildCount() > incList
                && !Utils.isNull(scrollArea.getChildAt(incList))
                && ((FrameLayout)scrollArea.getChildAt(incList)).getChildCount() > 0){

            Utils.ConvertTextView(((FrameLayout)scrollArea.getChildAt(incList)).getChildAt(0)).setTextColor(Color.parseColor("#182987"));
            Utils.ConvertTextView(((FrameLayout)scrollArea.getChildAt(incList)).getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Returns score_cn for the inning at idx, or "-" when idx is past the end or the entry can't
     * be read; setNowScoreBold relies on that "-" marker.
     */
    private String getScore(JSONArray array, int idx) {
        if(idx < array.length()){
            try { return array.getJSONObject(idx).getString("score_cn").toString(); } catch (JSONException e) {}
        }
        return "-";
    }

    /**
     * Inflates one cell frame, sizes it with params and appends it to pView. When isBold is false
     * the frame's second child is removed, which is what sets header cells apart from score cells.
     * A txColor of null keeps the layout's text colour, and every caller here passes null.
     */
    private void setScoreboardInfo(LinearLayout pView, LinearLayout.LayoutParams params, boolean isBold, String tx, String txColor) {
        FrameLayout f_layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_myteam_sub_scoreboard, null);
        f_layout.setLayoutParams(params);

        if(!isBold){
            f_layout.removeViewAt(1);
        }

        ((TextView)f_layout.getChildAt(0)).setText(tx);
        if(!Utils.isNull(txColor)){
            ((TextView)f_layout.getChildAt(0)).setTextColor(Color.parseColor(txColor));
        }
        pView.addView(f_layout);
    }

    /**
     * Returns one colour string when mRun is above oRun, another when it is below and a third when
     * they are equal, for use with Color.parseColor.
     */
    private String getRunColorString(int mRun, int oRun) {
	    if(mRun > oRun){
            return "#c61c22";
        }else if(mRun < oRun){
            return "#0768aa";
        }else{
            return "#a8a8a9";
        }
    }
	
}
