/*
 * Renders a compact game summary: team images, scores, occupied bases and the current inning.
 * setTeamVsInfo reads the away, home and now objects from a JContainer reply and writes them
 * straight into the views bound in preInit. setOnListener attaches the refresh button to an
 * internal listener, which forwards clicks only while the network is available.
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
import com.welvano.util.Say;
import com.welvano.util.Utils;

import org.json.JSONException;

public class GraphicAreaTeamVsInfoSubLayout extends MyFrameLayout {

    private ImageView
            iv_away_team,
            iv_home_team;

    private TextView
            tv_away_score,
            tv_home_score,
            tv_game_info;

    private ImageView
            iv_base_1,
            iv_base_2,
            iv_base_3;

    /**
     * Does nothing until setOnListener attaches iListener as its click listener.
     */
    private ImageView btn_refresh;

    public GraphicAreaTeamVsInfoSubLayout(Context context) {
        super(context);
        preInit();
    }

    public GraphicAreaTeamVsInfoSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    /**
     * Both constructors call this, so every view field is bound before setTeamVsInfo or
     * setOnListener can use it.
     */
    @Override
    public void preInit() {
        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.sub_layout_todaygame_live_graphic_area_vsteam_info, this, true);

        iv_away_team = (ImageView) findViewById(R.id.iv_away_team);
        iv_home_team = (ImageView) findViewById(R.id.iv_home_team);

        tv_away_score = (TextView) findViewById(R.id.tv_away_score);
        tv_home_score = (TextView) findViewById(R.id.tv_home_score);

        iv_base_1 = (ImageView) findViewById(R.id.iv_base_1);
        iv_base_2 = (ImageView) findViewById(R.id.iv_base_2);
        iv_base_3 = (ImageView) findViewById(R.id.iv_base_3);

        tv_game_info = (TextView) findViewById(R.id.tv_game_info);

        btn_refresh = (ImageView) findViewById(R.id.btn_refresh);
    }

    /**
     * Any JSONException, such as a missing key, ends the update at that point: views already set
     * keep their new values and later ones keep their old values.
     */
    public void setTeamVsInfo(JContainer jInfo) {
        try {
            iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getObj("away").getString("t_id")));
            iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getObj("home").getString("t_id")));

            tv_away_score.setText(jInfo.getObj("away").getString("score_cn"));
            tv_home_score.setText(jInfo.getObj("home").getString("score_cn"));

            // 자기 팀의 스코어가 상대 스코어보다 높을때만 음영처리
            if (Utils.convertNumber(jInfo.getObj("away").getString("score_cn")) > Utils.convertNumber(jInfo.getObj("home").getString("score_cn"))) {
                // The away score gets the highlight color and home gets the other color; the next
                // branch does the reverse, and equal scores give both the non-highlight color.
                tv_away_score.setTextColor(Color.parseColor("#e50012"));
                tv_home_score.setTextColor(Color.parseColor("#595757"));
            } else if (Utils.convertNumber(jInfo.getObj("away").getString("score_cn")) < Utils.convertNumber(jInfo.getObj("home").getString("score_cn"))) {
                tv_away_score.setTextColor(Color.parseColor("#595757"));
                tv_home_score.setTextColor(Color.parseColor("#e50012"));
            } else {
                tv_away_score.setTextColor(Color.parseColor("#595757"));
                tv_home_score.setTextColor(Color.parseColor("#595757"));
            }

            // base_if is searched for the digits 1, 2 and 3 independently; for example, "13" shows
            // the first and third base icons and hides the second.
            iv_base_1.setVisibility((jInfo.getObj("now").getString("base_if").indexOf("1") > -1) ? View.VISIBLE : View.GONE);
            iv_base_2.setVisibility((jInfo.getObj("now").getString("base_if").indexOf("2") > -1) ? View.VISIBLE : View.GONE);
            iv_base_3.setVisibility((jInfo.getObj("now").getString("base_if").indexOf("3") > -1) ? View.VISIBLE : View.GONE);

            // The inning label is inn_no followed by the top-half marker when tb_sc is T and the
            // bottom-half marker for any other value, so inn_no 7 with tb_sc B gives "7회말".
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
     * Must be called for the refresh button to respond; the same iListener receives the outer
     * listener and the click events.
     */
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);

        btn_refresh.setOnClickListener(iListener);
    }

    private final InternalListener iListener = new InternalListener();

    protected class InternalListener extends MyInternal.MyListener {

        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            /** check Network **/
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            // Only the refresh button's id is passed to the base onClick, which reaches the outer
            // listener; other ids are dropped.
            switch (v.getId()) {
                case R.id.btn_refresh:
                    super.onClick(v);
                    break;
            }
        }
    }
}
