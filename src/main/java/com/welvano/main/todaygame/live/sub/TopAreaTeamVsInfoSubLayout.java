/*
 * Fills the team-versus panel that CommonSubLayoutGameInfo shows, from the same reply it gives to
 * the scoreboard. setTeamVsInfo reads the away, home and now objects and sets team images, scores,
 * the batter and pitcher lines, the ball-strike-out count, the occupied bases and the inning
 * label. tb_sc decides which side shows the batter and which shows the pitcher. Unlike the graphic
 * variant, setOnListener registers nothing here.
 */
package com.welvano.main.todaygame.live.sub;

import android.content.Context;
import android.graphics.Color;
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

/*
 * CommonSubLayoutGameInfo 항목중에 하나
 * item_todaygame_list_sub_layout_live.xml
 */
public class TopAreaTeamVsInfoSubLayout extends MyFrameLayout {

    private ImageView iv_away_team;
    private TextView tv_away_team_record;
    private ImageView iv_home_team;
    private TextView tv_home_team_record;
    private TextView tv_away_score;
    private TextView tv_home_score;

    /**
     * Shows the count as balls, strikes and outs, taken from the now object rather than from the
     * pitcher object.
     */
    private TextView tv_ballcount;

    /**
     * Bound in preInit and shown or hidden by setTeamVsInfo from base_if.
     */
    @SuppressWarnings("UnusedDeclaration")
    private ImageView
            iv_base_1,
            iv_base_2,
            iv_base_3;

    private TextView tv_game_info;


    public TopAreaTeamVsInfoSubLayout(Context context) {
        super(context);
        preInit();
    }

    public TopAreaTeamVsInfoSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    /**
     * Called from both constructors to inflate the layout into this frame and bind each view
     * before any data arrives.
     */
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.item_todaygame_list_sub_layout_live, this, true);

        iv_away_team = (ImageView) findViewById(R.id.iv_away_team);
        tv_away_team_record = (TextView) findViewById(R.id.tv_away_team_record);

        iv_home_team = (ImageView) findViewById(R.id.iv_home_team);
        tv_home_team_record = (TextView) findViewById(R.id.tv_home_team_record);

        tv_away_score = (TextView) findViewById(R.id.tv_away_score);
        tv_home_score = (TextView) findViewById(R.id.tv_home_score);

        tv_ballcount = (TextView) findViewById(R.id.tv_ballcount);

        iv_base_1 = (ImageView) findViewById(R.id.iv_base_1);
        iv_base_2 = (ImageView) findViewById(R.id.iv_base_2);
        iv_base_3 = (ImageView) findViewById(R.id.iv_base_3);

        tv_game_info = (TextView) findViewById(R.id.tv_game_info);
    }

    /**
     * A JSONException from any lookup stops the remaining updates silently, leaving those views
     * with their previous text.
     */
    public void setTeamVsInfo(JContainer jInfo) {
        try {
            iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getObj("away").getString("t_id")));
            iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getObj("home").getString("t_id")));

            // TB_SC 초 : 어웨이 팀, 타자정보 // 말 : 홈팀, 타자정보 //
            if (jInfo.getObj("now").getString("tb_sc").equals("T")) {
                // In the top half (tb_sc T) the away side shows the batter and the home side shows
                // the pitcher.
                tv_away_team_record.setText(
                        String.format(
                                "타자: %s",
                                jInfo.getObj("now").getJSONObject("bat").getString("p_nm")
                        )
                );

                // The pitch count is the numeric sum of ball_cn and strike_cn, followed by the raw
                // strings; ball_cn 3 and strike_cn 5 give a total of 8 with B3/S5 in brackets.
                tv_home_team_record.setText(
                        String.format(
                                "투수: %s\n%s개(B%s/S%s)",
                                jInfo.getObj("now").getJSONObject("pit").getString("p_nm"),
                                Utils.convertNumber(
                                        jInfo.getObj("now").getJSONObject("pit").getString("ball_cn"))
                                        + Utils.convertNumber(
                                        jInfo.getObj("now").getJSONObject("pit").getString("strike_cn")
                                ),
                                jInfo.getObj("now").getJSONObject("pit").getString("ball_cn"),
                                jInfo.getObj("now").getJSONObject("pit").getString("strike_cn")
                        )
                );
            } else {
                // For any tb_sc other than T, the sides swap: away shows the pitcher line and home
                // shows the batter.
                tv_away_team_record.setText(
                        String.format(
                                "투수: %s\n%s개(B%s/S%s)",
                                jInfo.getObj("now").getJSONObject("pit").getString("p_nm"),
                                Utils.convertNumber(
                                        jInfo.getObj("now").getJSONObject("pit").getString("ball_cn"))
                                        + Utils.convertNumber(
                                        jInfo.getObj("now").getJSONObject("pit").getString("strike_cn")
                                ),
                                jInfo.getObj("now").getJSONObject("pit").getString("ball_cn"),
                                jInfo.getObj("now").getJSONObject("pit").getString("strike_cn")
                        )
                );

                tv_home_team_record.setText(
                        String.format(
                                "타자: %s",
                                jInfo.getObj("now").getJSONObject("bat").getString("p_nm")
                        )
                );
            }

            // Scores are shown as the raw strings, while the coloring below compares them after
            // Utils.convertNumber.
            tv_away_score.setText(jInfo.getObj("away").getString("score_cn"));
            tv_home_score.setText(jInfo.getObj("home").getString("score_cn"));

            // 자기 팀의 스코어가 상대 스코어보다 높을때만 음영처리
            if (Utils.convertNumber(jInfo.getObj("away").getString("score_cn")) > Utils.convertNumber(jInfo.getObj("home").getString("score_cn"))) {
                // Only the leading side gets the highlight color; a tie gives both scores the same
                // non-highlight color.
                tv_away_score.setTextColor(Color.parseColor("#e50012"));
                tv_home_score.setTextColor(Color.parseColor("#595757"));
            } else if (Utils.convertNumber(jInfo.getObj("away").getString("score_cn")) < Utils.convertNumber(jInfo.getObj("home").getString("score_cn"))) {
                tv_away_score.setTextColor(Color.parseColor("#595757"));
                tv_home_score.setTextColor(Color.parseColor("#e50012"));
            } else {
                tv_away_score.setTextColor(Color.parseColor("#595757"));
                tv_home_score.setTextColor(Color.parseColor("#595757"));
            }

            // For example, ball_cn 2, strike_cn 1 and out_cn 1 give "2B 1S 1O".
            tv_ballcount.setText(
                    String.format(
                            "%sB %sS %sO",
                            jInfo.getObj("now").getString("ball_cn"),
                            jInfo.getObj("now").getString("strike_cn"),
                            jInfo.getObj("now").getString("out_cn")
                    )
            );

            // Each base icon is shown when base_if contains that digit, so "2" shows only the
            // second base.
            iv_base_1.setVisibility((jInfo.getObj("now").getString("base_if").indexOf("1") > -1) ? View.VISIBLE : View.GONE);
            iv_base_2.setVisibility((jInfo.getObj("now").getString("base_if").indexOf("2") > -1) ? View.VISIBLE : View.GONE);
            iv_base_3.setVisibility((jInfo.getObj("now").getString("base_if").indexOf("3") > -1) ? View.VISIBLE : View.GONE);

            // The label is inn_no followed by the top-half marker when tb_sc is T and the
            // bottom-half marker otherwise.
            tv_game_info.setText(String.format("%s회%s", jInfo.getObj("now").getString("inn_no"),
                    jInfo.getObj("now").getString("tb_sc").equals("T") ? "초" : "말"));
        } catch (JSONException e) {

        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }

    /**
     * The listener passed in is not stored or attached, so this panel sends no events upward.
     */
    @Override
    public void setOnListener(MyInternal.MyListener listener) {

    }
}
