/*
 * Shows the other games of a day as a list of rows, one inflated layout per game status, built
 * from a schedule web-service response. The outer view inflates its layout and finds the row
 * container at construction; calling init with a season, date and game id attaches the click
 * listener and starts a GetTodaySchedule task. That task clears the container and raises the
 * progress indicator first. It then fetches the schedule off the UI thread into the inherited
 * m_jInfo field and fills the container on the UI thread. Buttons in the rows carry game data as
 * view tags and report clicks to the shared InternalListener.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 오늘 경기 - 타 경기장 경기 내역 영역
 */
public class CommonSubLayoutOtherStadium extends MyFrameLayout {

    /**
     * Single listener shared by the block view, every row button and the progress calls. A
     * listener passed to setOnListener is forwarded into it, so clicks before that call have no
     * outer receiver set.
     */
    private final InternalListener iListener = new InternalListener();
    /**
     * Container that each GetTodaySchedule run clears in onPreExecute and refills in
     * onPostExecute, and that destroy empties.
     */
    private LinearLayout area_schedule;

    /**
     * Inflation happens here through preInit, so area_schedule is ready before any init call;
     * loading data still needs an explicit init(season_id, gday_ds, g_id) afterwards.
     */
    public CommonSubLayoutOtherStadium(Context context, AttributeSet attrs) {
        super(context, attrs);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this frame layout and
        // findViewById below can find area_schedule directly.
        inflater.inflate(R.layout.sub_layout_todaygame_other_stadium_area, this, true);

        area_schedule = (LinearLayout) findViewById(R.id.area_schedule);
    }

    @Override
    public void init() {
        // Only the click listener is wired here; no data is loaded, which is left to the
        // three-argument overload.
        findViewById(R.id.layout_block).setOnClickListener(iListener);
    }

    /**
     * g_id names the game to leave out of the list. Each call starts a fresh task, whose
     * onPreExecute clears any rows from an earlier run before the new ones are added.
     */
    public void init(String season_id, String gday_ds, String g_id) {
        init();

        // 일정 정보
        new GetTodaySchedule(season_id, gday_ds, g_id).execute();
    }

    @Override
    public void destroy() {
        // Removes every row view, including the no-game panel when that was shown.
        area_schedule.removeAllViews();
    }

    // 리스너 설정
    @Override
    public void setOnListener(MyInternal.MyListener l) {
        // Stores the outer listener inside iListener rather than replacing it, so every view
        // already wired to iListener reaches the new listener.
        iListener.setListener(l);
    }

    // 일정 정보
    protected class GetTodaySchedule extends AsyncTask<String, Void, Void> {

        /**
         * Log sub-tag paired with the inherited tag in the Say.d calls of this task.
         */
        private final String tag9 = this.getClass().getSimpleName();

        /**
         * Copied from init in the constructor so the background and post-execute steps read the
         * same values; g_id is compared against each row in onPostExecute.
         */
        private String season_id, gday_ds, g_id;

        public GetTodaySchedule(String season_id, String gday_ds, String g_id) {
            this.season_id = season_id;
            this.gday_ds = gday_ds;
            this.g_id = g_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened before the request and closed again at the end of onPostExecute, so the two
            // calls bracket the whole load.
            iListener.openProgress(true);

            // Clearing here, on the UI thread before the request, means a failed or empty response
            // leaves no stale rows behind.
            area_schedule.removeAllViews();
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "");

            WSComp wsc;

            // The league id chooses the service method: when CommonValue.DATA_LEAGUE_ID is 2 the
            // request goes to GetFuturesTodaySchedule, and for any other value it goes to
            // GetTodaySchedule, both on Schedule.asmx.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                wsc = new WSComp("Schedule.asmx", "GetFuturesTodaySchedule");
            } else {
                wsc = new WSComp("Schedule.asmx", "GetTodaySchedule");
            }
            // Request parameters are the stored user setting, a fixed phoneType of 0, the season
            // and date passed to init, and the team code from getMyTeamCode.
            wsc.addParam("userSe", SharedSet.getInstance().userse());
            wsc.addParam("phoneType", 0);
            wsc.addParam("season_id", season_id);
            wsc.addParam("gday_ds", gday_ds);
            wsc.addParam("myteam_id", getMyTeamCode());

            // The response is kept in the inherited m_jInfo field instead of being returned, and
            // onPostExecute reads it back on the UI thread once this method ends.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", wsc);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // When m_jInfo is null or not marked successful, neither branch runs; the container
            // stays empty from onPreExecute and only the progress indicator is closed.
            if ((!Utils.isNull(m_jInfo)) && m_jInfo.isSuccess()) {
                if (m_jInfo.getArray("list").size() > 0) {
                    // A JSONException from a row is logged and skips only that row; the other games
                    // are still listed. Other exceptions, such as a gday_ds shorter than four
                    // characters in substring(0, 4), are not caught here.
                        ArrayList<JContainer> aList = new ArrayList<>();

                        // Rows whose g_id equals the game passed to init are dropped. For example,
                        // five games with one match give four rows.
                        for (JContainer j : m_jInfo.getArray("list")) {
                            if (!g_id.equals(j.getString("g_id"))) {
                                aList.add(j);
                            }
                        }

                        // When the only game in the list is the excluded one, a toast is shown and
                        // no rows or no-game panel are added.
                        if (aList.size() == 0) {
                            toast("타구장 경기가 없습니다.");
                        }

                        for (JContainer j : aList) try {
                            // The status code chooses the row layout: 1 uses the prev layout, 2
                            // the game layout, 3 the end layout, 4 the cancel layout and 5 the
                            // suspended layout. A row with any other code is skipped without a
                            // view. In each branch addView is the last step, so a row that throws
                            // partway through is never added half-filled.
                            if (j.getNumber("gstatus_cd") == 1) {

                                // 경기전
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_1_prev, null);
                                // Fills the parts the five layouts share (double-header badge,
                                // comment area, team images) before the status-specific fields.
                                setCommonLayout(item, j);

                                ((TextView) item.findViewById(R.id.tv_stadium)).setText(j.getString("stadium_nm"));
                                ((TextView) item.findViewById(R.id.tv_broadcast)).setText(j.getString("bc_if"));
                                // Putting the view in the selected state is what lets a TextView
                                // set up for marquee ellipsizing scroll text that does not fit.
                                item.findViewById(R.id.tv_broadcast).setSelected(true);
                                ((TextView) item.findViewById(R.id.tv_time)).setText(j.getString("g_tm"));

                                ((TextView) item.findViewById(R.id.tv_away_pitcher)).setText(j.getObj("away").getString("pit_p_nm"));
                                ((TextView) item.findViewById(R.id.tv_home_pitcher)).setText(j.getObj("home").getString("pit_p_nm"));

                                ((TextView) item.findViewById(R.id.tv_away_pitcher_record)).setText((j.getObj("away").getString("pit_record_if").length() > 0) ? String.format("(시즌 %s)", j.getObj("away").getString("pit_record_if")) : "");
                                ((TextView) item.findViewById(R.id.tv_home_pitcher_record)).setText((j.getObj("home").getString("pit_record_if").length() > 0) ? String.format("(시즌 %s)", j.getObj("home").getString("pit_record_if")) : "");

                                // The game id, date and both team names are stored on the button
                                // under the key_* tag ids. The button is then handed to iListener,
                                // so a click carries these values with the clicked view.
                                item.findViewById(R.id.btn_preview).setTag(R.id.key_g_id, j.getString("g_id"));
                                item.findViewById(R.id.btn_preview).setTag(R.id.key_gday_ds, j.getString("gday_ds"));
                                item.findViewById(R.id.btn_preview).setTag(R.id.key_t_nm_away, j.getObj("away").getString("t_nm"));
                                item.findViewById(R.id.btn_preview).setTag(R.id.key_t_nm_home, j.getObj("home").getString("t_nm"));

                                item.findViewById(R.id.btn_preview).setTag(R.id.key_stadium_cd, j.getString("stadium_cd"));
                                // The lineup flag also goes on the tag, next to the button
                                // restyling below that uses the same flag.
                                item.findViewById(R.id.btn_preview).setTag(R.id.key_lineup_yn, j.getString("lineup_yn"));

                                // btn_preview is one of the three ids that InternalListener
                                // forwards to its superclass.
                                item.findViewById(R.id.btn_preview).setOnClickListener(iListener);

                                // Height rule shared by every status: a double-header (header_no >
                                // 0) or an inter_yn of "Y" with an empty game_comment_ct gives
                                // dp_size_45, and anything else gives dp_size_55. For example,
                                // header_no 1 with no comment gives 45, while the same game with a
                                // comment gives 55.
                                if ((j.getNumber("header_no") > 0 || j.getString("inter_yn").equals("Y")) && j.getString("game_comment_ct").length() == 0) {
                                    setBtnHeight(item.findViewById(R.id.btn_preview), getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                                } else {
                                    setBtnHeight(item.findViewById(R.id.btn_preview), getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                                }

                                // Only a lineup_yn of exactly "Y" changes the button's text, color
                                // and background; any other value keeps the look from the layout.
                                if (j.getString("lineup_yn").equals("Y")) {
                                    Utils.ConvertTextView(item.findViewById(R.id.btn_preview)).setText("라인업");
                                    Utils.ConvertTextView(item.findViewById(R.id.btn_preview)).setTextColor(Color.parseColor("#c61c22"));
                                    item.findViewById(R.id.btn_preview).setBackgroundResource(R.drawable.btn_live_selector);
                                }

                                area_schedule.addView(item);

                            } else if (j.getNumber("gstatus_cd") == 2) {

                                // 경기 중
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_2_game, null);
                                // Same shared fill as the other statuses; the live fields below
                                // come from the "now" object of the row.
                                setCommonLayout(item, j);

                                ((TextView) item.findViewById(R.id.tv_away_score)).setText(j.getObj("away").getString("score_cn"));
                                ((TextView) item.findViewById(R.id.tv_home_score)).setText(j.getObj("home").getString("score_cn"));

                                // Scores are converted to numbers before comparing, so "10" beats
                                // "9" (a text comparison would not). The leading side gets #e50012
                                // and the other #595757, and a tie gives both #595757; for away
                                // "5" and home "3", away is highlighted.
                                if (Utils.convertNumber(j.getObj("away").getString("score_cn")) > Utils.convertNumber(j.getObj("home").getString("score_cn"))) {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#e50012"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                                } else if (Utils.convertNumber(j.getObj("away").getString("score_cn")) < Utils.convertNumber(j.getObj("home").getString("score_cn"))) {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#e50012"));
                                } else {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                                }

                                ((TextView) item.findViewById(R.id.tv_game_info)).setText(String.format("%s회%s", j.getObj("now").getString("inn_no"), j.getObj("now").getString("tb_sc").equals("T") ? "초" : "말"));
                                ((TextView) item.findViewById(R.id.tv_ballcount)).setText(String.format("%sB %sS %sO", j.getObj("now").getString("ball_cn"), j.getObj("now").getString("strike_cn"), j.getObj("now").getString("out_cn")));

                                // base_if is searched for the characters 1, 2 and 3, and each one
                                // found shows that base icon. For example "13" shows bases 1 and
                                // 3, and an empty string leaves all three as the layout set them.
                                if (j.getObj("now").getString("base_if").indexOf("1") > -1) {
                                    item.findViewById(R.id.iv_base_1).setVisibility(VISIBLE);
                                }
                                if (j.getObj("now").getString("base_if").indexOf("2") > -1) {
                                    item.findViewById(R.id.iv_base_2).setVisibility(VISIBLE);
                                }
                                if (j.getObj("now").getString("base_if").indexOf("3") > -1) {
                                    item.findViewById(R.id.iv_base_3).setVisibility(VISIBLE);
                                }

                                // tb_sc "T" means the away side bats, so away shows the batter and
                                // home the pitcher; any other value swaps them. The inning text
                                // above follows the same flag, so inn_no "7" with "B" reads "7회말".
                                if (j.getObj("now").getString("tb_sc").equals("T")) {
                                    ((TextView) item.findViewById(R.id.tv_away_player)).setText(String.format("타자: %s", j.getObj("now").getJSONObject("bat").getString("p_nm")));
                                    ((TextView) item.findViewById(R.id.tv_home_player)).setText(String.format("투수: %s", j.getObj("now").getJSONObject("pit").getString("p_nm")));
                                } else {
                                    ((TextView) item.findViewById(R.id.tv_away_player)).setText(String.format("투수: %s", j.getObj("now").getJSONObject("pit").getString("p_nm")));
                                    ((TextView) item.findViewById(R.id.tv_home_player)).setText(String.format("타자: %s", j.getObj("now").getJSONObject("bat").getString("p_nm")));
                                }

                                // Same tag set as the preview button, plus option_live_yn instead
                                // of the lineup fields.
                                item.findViewById(R.id.btn_live).setTag(R.id.key_g_id, j.getString("g_id"));
                                item.findViewById(R.id.btn_live).setTag(R.id.key_gday_ds, j.getString("gday_ds"));
                                item.findViewById(R.id.btn_live).setTag(R.id.key_t_nm_away, j.getObj("away").getString("t_nm"));
                                item.findViewById(R.id.btn_live).setTag(R.id.key_t_nm_home, j.getObj("home").getString("t_nm"));
                                item.findViewById(R.id.btn_live).setTag(R.id.key_option_live_yn, j.getString("option_live_yn"));
                                // btn_live is forwarded by InternalListener to its superclass.
                                item.findViewById(R.id.btn_live).setOnClickListener(iListener);

                                // Same height rule as the preview button, applied to btn_live.
                                if ((j.getNumber("header_no") > 0 || j.getString("inter_yn").equals("Y")) && j.getString("game_comment_ct").length() == 0) {
                                    setBtnHeight(item.findViewById(R.id.btn_live), getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                                } else {
                                    setBtnHeight(item.findViewById(R.id.btn_live), getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                                }

                                area_schedule.addView(item);

                            } else if (j.getNumber("gstatus_cd") == 3) {

                                // 경기후
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_3_end, null);
                                // The end layout reuses the shared fill; the stadium name is set
                                // on its own because only some layouts carry tv_stadium.
                                setCommonLayout(item, j);

                                ((TextView) item.findViewById(R.id.tv_stadium)).setText(j.getString("stadium_nm"));

                                ((TextView) item.findViewById(R.id.tv_away_score)).setText(j.getObj("away").getString("score_cn"));
                                ((TextView) item.findViewById(R.id.tv_home_score)).setText(j.getObj("home").getString("score_cn"));

                                ((TextView) item.findViewById(R.id.tv_away_pitcher_record)).setText(getPitcherResult(j, "away"));
                                ((TextView) item.findViewById(R.id.tv_home_pitcher_record)).setText(getPitcherResult(j, "home"));

                                ((TextView) item.findViewById(R.id.tv_away_team_record)).setText(Html.fromHtml(getTeamResult(j, "away")));
                                ((TextView) item.findViewById(R.id.tv_home_team_record)).setText(Html.fromHtml(getTeamResult(j, "home")));

                                // The higher score sets the result texts 승/패, their win/lose
                                // backgrounds and the score colors. A tie hides both result badges
                                // and both pitcher records, since no win or loss applies.
                                if (Utils.convertNumber(j.getObj("away").getString("score_cn")) > Utils.convertNumber(j.getObj("home").getString("score_cn"))) {
                                    ((TextView) item.findViewById(R.id.tv_away_result)).setText("승");
                                    ((TextView) item.findViewById(R.id.tv_home_result)).setText("패");

                                    // The win and lose drawables are set on the badges here,
                                    // before the visibility check below decides which badge is
                                    // shown.
                                    item.findViewById(R.id.tv_away_result).setBackgroundResource(R.drawable.bg_win);
                                    item.findViewById(R.id.tv_home_result).setBackgroundResource(R.drawable.bg_lose);

                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#e50012"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                                } else if (Utils.convertNumber(j.getObj("away").getString("score_cn")) < Utils.convertNumber(j.getObj("home").getString("score_cn"))) {
                                    ((TextView) item.findViewById(R.id.tv_away_result)).setText("패");
                                    ((TextView) item.findViewById(R.id.tv_home_result)).setText("승");

                                    // Mirror of the away-win branch with the backgrounds swapped.
                                    item.findViewById(R.id.tv_away_result).setBackgroundResource(R.drawable.bg_lose);
                                    item.findViewById(R.id.tv_home_result).setBackgroundResource(R.drawable.bg_win);

                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#e50012"));
                                } else {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));

                                    // On a tie the badges are hidden outright, so the 패 check
                                    // below finds empty text and changes nothing.
                                    item.findViewById(R.id.tv_away_result).setVisibility(View.GONE);
                                    item.findViewById(R.id.tv_home_result).setVisibility(View.GONE);

                                    // The pitcher-result strings built by getPitcherResult are
                                    // still set for a tie but are hidden here.
                                    item.findViewById(R.id.tv_away_pitcher_record).setVisibility(View.GONE);
                                    item.findViewById(R.id.tv_home_pitcher_record).setVisibility(View.GONE);
                                }

                                // After the comparison, any badge that reads 패 is hidden, so only
                                // the winner's 승 badge stays visible. For away 3 and home 5, the
                                // away badge disappears and home shows 승.
                                if (((TextView) item.findViewById(R.id.tv_away_result)).getText().toString().equals("패")) {
                                    item.findViewById(R.id.tv_away_result).setVisibility(View.GONE);
                                }
                                if (((TextView) item.findViewById(R.id.tv_home_result)).getText().toString().equals("패")) {
                                    item.findViewById(R.id.tv_home_result).setVisibility(View.GONE);
                                }

                                // The review button gets the id, date and team-name tags only,
                                // with no live or lineup flags.
                                item.findViewById(R.id.btn_review).setTag(R.id.key_g_id, j.getString("g_id"));
                                item.findViewById(R.id.btn_review).setTag(R.id.key_gday_ds, j.getString("gday_ds"));
                                item.findViewById(R.id.btn_review).setTag(R.id.key_t_nm_away, j.getObj("away").getString("t_nm"));
                                item.findViewById(R.id.btn_review).setTag(R.id.key_t_nm_home, j.getObj("home").getString("t_nm"));
                                // btn_review is one of the ids forwarded by InternalListener.
                                item.findViewById(R.id.btn_review).setOnClickListener(iListener);

                                // Same height rule, applied to btn_review.
                                if ((j.getNumber("header_no") > 0 || j.getString("inter_yn").equals("Y")) && j.getString("game_comment_ct").length() == 0) {
                                    setBtnHeight(item.findViewById(R.id.btn_review), getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                                } else {
                                    setBtnHeight(item.findViewById(R.id.btn_review), getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                                }

                                area_schedule.addView(item);

                            } else if (j.getNumber("gstatus_cd") == 4) {

                                // Cancelled games are drawn from their own layout and get no click
                                // listener on btn_cancelgame.
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_4_cancel, null);
                                // setCommonLayout sets the team images with getTeamImage, and the
                                // next two lines then replace them with getTeamImageCancel for the
                                // same team and date prefix.
                                setCommonLayout(item, j);

                                ((ImageView) item.findViewById(R.id.iv_away_team)).setBackgroundResource(CommonValue.getInstance().getTeamImageCancel(j.getObj("away").getString("t_id"), j.getString("gday_ds").substring(0, 4)));
                                ((ImageView) item.findViewById(R.id.iv_home_team)).setBackgroundResource(CommonValue.getInstance().getTeamImageCancel(j.getObj("home").getString("t_id"), j.getString("gday_ds").substring(0, 4)));

                                ((TextView) item.findViewById(R.id.tv_away_pitcher)).setText(j.getObj("away").getString("pit_p_nm"));
                                ((TextView) item.findViewById(R.id.tv_home_pitcher)).setText(j.getObj("home").getString("pit_p_nm"));

                                ((TextView) item.findViewById(R.id.tv_away_pitcher_record)).setText((j.getObj("away").getString("pit_record_if").length() > 0) ? String.format("(시즌 %s)", j.getObj("away").getString("pit_record_if")) : "");
                                ((TextView) item.findViewById(R.id.tv_home_pitcher_record)).setText((j.getObj("home").getString("pit_record_if").length() > 0) ? String.format("(시즌 %s)", j.getObj("home").getString("pit_record_if")) : "");

                                ((TextView) item.findViewById(R.id.tv_stadium)).setText(j.getString("stadium_nm"));
                                ((TextView) item.findViewById(R.id.tv_broadcast)).setText(j.getString("bc_if"));
                                // Selected state for the marquee behaviour, as in the before-game
                                // row.
                                item.findViewById(R.id.tv_broadcast).setSelected(true);
                                ((TextView) item.findViewById(R.id.tv_time)).setText(j.getString("g_tm"));

                                ((TextView) item.findViewById(R.id.btn_cancelgame)).setText(j.getString("cancel_nm"));

                                // Same height rule, applied to btn_cancelgame, whose text is the
                                // cancel_nm value.
                                if ((j.getNumber("header_no") > 0 || j.getString("inter_yn").equals("Y")) && j.getString("game_comment_ct").length() == 0) {
                                    setBtnHeight(item.findViewById(R.id.btn_cancelgame), getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                                } else {
                                    setBtnHeight(item.findViewById(R.id.btn_cancelgame), getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                                }

                                area_schedule.addView(item);

                            } else if (j.getNumber("gstatus_cd") == 5) {

                                // The suspended row repeats the live-game fill: score colors,
                                // inning, count, bases and batter/pitcher.
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_5_suspended, null);
                                // Shared fill for badge, comment and team images.
                                setCommonLayout(item, j);

                                ((TextView) item.findViewById(R.id.tv_away_score)).setText(j.getObj("away").getString("score_cn"));
                                ((TextView) item.findViewById(R.id.tv_home_score)).setText(j.getObj("home").getString("score_cn"));

                                // Same numeric score comparison and colors as the live row.
                                if (Utils.convertNumber(j.getObj("away").getString("score_cn")) > Utils.convertNumber(j.getObj("home").getString("score_cn"))) {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#e50012"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                                } else if (Utils.convertNumber(j.getObj("away").getString("score_cn")) < Utils.convertNumber(j.getObj("home").getString("score_cn"))) {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#e50012"));
                                } else {
                                    ((TextView) item.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                                    ((TextView) item.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                                }

                                ((TextView) item.findViewById(R.id.tv_game_info)).setText(String.format("%s회%s", j.getObj("now").getString("inn_no"), j.getObj("now").getString("tb_sc").equals("T") ? "초" : "말"));
                                ((TextView) item.findViewById(R.id.tv_ballcount)).setText(String.format("%sB %sS %sO", j.getObj("now").getString("ball_cn"), j.getObj("now").getString("strike_cn"), j.getObj("now").getString("out_cn")));

                                // Same substring check of base_if as in the live row.
                                if (j.getObj("now").getString("base_if").indexOf("1") > -1) {
                                    item.findViewById(R.id.iv_base_1).setVisibility(VISIBLE);
                                }
                                if (j.getObj("now").getString("base_if").indexOf("2") > -1) {
                                    item.findViewById(R.id.iv_base_2).setVisibility(VISIBLE);
                                }
                                if (j.getObj("now").getString("base_if").indexOf("3") > -1) {
                                    item.findViewById(R.id.iv_base_3).setVisibility(VISIBLE);
                                }

                                // Same top/bottom rule as the live row; a missing now.bat or
                                // now.pit object throws JSONException, and the row is skipped.
                                if (j.getObj("now").getString("tb_sc").equals("T")) {
                                    ((TextView) item.findViewById(R.id.tv_away_player)).setText(String.format("타자: %s", j.getObj("now").getJSONObject("bat").getString("p_nm")));
                                    ((TextView) item.findViewById(R.id.tv_home_player)).setText(String.format("투수: %s", j.getObj("now").getJSONObject("pit").getString("p_nm")));
                                } else {
                                    ((TextView) item.findViewById(R.id.tv_away_player)).setText(String.format("투수: %s", j.getObj("now").getJSONObject("pit").getString("p_nm")));
                                    ((TextView) item.findViewById(R.id.tv_home_player)).setText(String.format("타자: %s", j.getObj("now").getJSONObject("bat").getString("p_nm")));
                                }

                                // Tags mirror btn_live, including option_live_yn.
                                item.findViewById(R.id.btn_suspended).setTag(R.id.key_g_id, j.getString("g_id"));
                                item.findViewById(R.id.btn_suspended).setTag(R.id.key_gday_ds, j.getString("gday_ds"));
                                item.findViewById(R.id.btn_suspended).setTag(R.id.key_t_nm_away, j.getObj("away").getString("t_nm"));
                                item.findViewById(R.id.btn_suspended).setTag(R.id.key_t_nm_home, j.getObj("home").getString("t_nm"));
                                item.findViewById(R.id.btn_suspended).setTag(R.id.key_option_live_yn, j.getString("option_live_yn"));
                                // btn_suspended is wired to iListener, but InternalListener's
                                // switch has no case for it, so its clicks go no further than the
                                // log and the connection check.
                                item.findViewById(R.id.btn_suspended).setOnClickListener(iListener);

                                // Added only after every field above was set without an exception.
                                area_schedule.addView(item);

                            }
                        } catch (JSONException e) {
                            // The row's partly built view is dropped, and the loop moves on to the
                            // next game.
                            Say.d(tag, tag9, "schedule parse error: " + e.toString());
                        }
                } else {
                    // Reached when the response succeeded with an empty list; a centered message,
                    // a divider and six link rows replace the game list.
                    TextView tv_desc = new TextView(getContext());
                    tv_desc.setText("오늘은 경기가 없는 날입니다.");
                    tv_desc.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                    tv_desc.setGravity(Gravity.CENTER);
                    tv_desc.setTextColor(Color.parseColor("#686666"));
                    // Dividing the pixel size by the screen density turns it back into a
                    // density-independent number before setTextSize, which reads it in sp. For
                    // example, 54 px at density 3 gives 18.
                    tv_desc.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_18) / getResources().getDisplayMetrics().density);
                    // Padding values are raw pixels, not scaled by density.
                    tv_desc.setPadding(0, 60, 0, 60);
                    area_schedule.addView(tv_desc);

                    // 라인
                    TextView V_LINE = new TextView(getContext());
                    // A one-pixel-high TextView with a background color serves as a horizontal
                    // divider line.
                    V_LINE.setHeight(1);
                    V_LINE.setBackgroundColor(Color.parseColor("#969599"));
                    area_schedule.addView(V_LINE);

                    // Each link row gets a label that becomes its tag, an icon selector and HTML
                    // text with one highlighted phrase.
                    area_schedule.addView(getNoGameLinkLayout("KBO뉴스", R.drawable.btn_noplay_ico1_selector, "<font color='#036eb7'>KBO 리그 뉴스</font>를 가장 빠르게!"));
                    area_schedule.addView(getNoGameLinkLayout("부상선수", R.drawable.btn_noplay_ico2_selector, "지금 우리팀 <font color='#036eb7'>부상선수</font>들은?"));
                    area_schedule.addView(getNoGameLinkLayout("퓨처스리그", R.drawable.btn_noplay_ico3_selector, "오늘의 <font color='#036eb7'>퓨처스리그</font> 결과는?"));
                    area_schedule.addView(getNoGameLinkLayout("엔트리", R.drawable.btn_noplay_ico4_selector, "최신 <font color='#036eb7'>엔트리</font>를 확인하세요!"));

                    // Both BTL rows share the same icon selector and differ only in tag and text.
                    area_schedule.addView(getNoGameLinkLayout("BTL_커뮤니티", R.drawable.btn_menubtl_selector, "비더레전드 <font color='#036eb7'>커뮤니티</font> 바로가기"));
                    area_schedule.addView(getNoGameLinkLayout("BTL_게임", R.drawable.btn_menubtl_selector, "비더레전드 <font color='#036eb7'>게임</font> 바로가기"));
                }
            }

            // Runs after either branch or after the failed-response skip, closing the progress
            // opened in onPreExecute.
            iListener.openProgress(false);
        }

        /**
         * Builds one link row of the no-game panel. The tag string is stored on the row and is the
         * only thing its click handler uses.
         */
        private LinearLayout getNoGameLinkLayout(String tag, int resid, String desc) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_no_game_link, null);

            ((ImageView) item.findViewById(R.id.iv_link_ico)).setBackgroundResource(resid);
            ((TextView) item.findViewById(R.id.tv_link_name)).setText(Html.fromHtml(desc));

            // The label is kept as the view tag so the anonymous listener below can read it from
            // the clicked view.
            item.setTag(tag);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click shows the row's tag as a toast; no navigation happens here.
                    toast(v.getTag().toString());
                }
            });

            return item;
        }

        /**
         * Builds the HTML win/draw/loss line for side t ("away" or "home"). It returns "" only
         * when win_cn, same_cn and lose_cn are all empty; if just some are empty, their count text
         * is empty but the 승 or 패 suffix is still added.
         */
        private String getTeamResult(JContainer j, String t) throws JSONException {
            StringBuilder sb = new StringBuilder();
            if (j.getObj(t).getString("win_cn").length() == 0 && j.getObj(t).getString("same_cn").length() == 0 && j.getObj(t).getString("lose_cn").length() == 0)
                return "";

            // Any t other than "away" is compared against the away side. The win count is wrapped
            // in a #c61c22 font tag only for the side that scored more, so a winning away side
            // with win_cn 10, same_cn 1 and lose_cn 8 gives "<font color='#c61c22'>10승</font> 1무
            // 8패".
            if (Utils.convertNumber(j.getObj(t).getString("score_cn")) > Utils.convertNumber(j.getObj(t.equals("away") ? "home" : "away").getString("score_cn"))) {
                sb.append("<font color='#c61c22'>").append(j.getObj(t).getString("win_cn")).append("승</font>")
                        .append(" ");
            } else {
                sb.append(j.getObj(t).getString("win_cn")).append("승 ");
            }

            // Draws appear only when the converted same_cn is above zero, so 0 or an empty value
            // leaves them out.
            if (Utils.convertNumber(j.getObj(t).getString("same_cn")) > 0) {
                sb.append(j.getObj(t).getString("same_cn")).append("무 ");
            }

            // The losing side gets its loss count in a #005bac font tag with a trailing space; a
            // tie colors neither count, giving plain "10승 1무 8패".
            if (Utils.convertNumber(j.getObj(t).getString("score_cn")) < Utils.convertNumber(j.getObj(t.equals("away") ? "home" : "away").getString("score_cn"))) {
                sb.append("<font color='#005bac'>").append(j.getObj(t).getString("lose_cn")).append("패</font>")
                        .append(" ");
            } else {
                sb.append(j.getObj(t).getString("lose_cn")).append("패");
            }

            return sb.toString();
        }

        /**
         * Reads the "result" object of the row and formats the side's decision pitcher as "name
         * (wls_nm)"; for P and R this gives "P (R)". A non-empty save name adds ", S (세)".
         */
        private String getPitcherResult(JContainer j, String t) throws JSONException {
            StringBuilder sb = new StringBuilder();
            // getJSONObject and getString throw JSONException when a key is missing, and the
            // exception passes up to the row's catch, which skips the whole end-of-game row.
            JSONObject jRecord = j.getObj("result");

            // Both values come from result.t, not from the away/home objects used elsewhere in the
            // row.
            sb.append(String.format("%s (%s)", jRecord.getJSONObject(t).getString("pit_p_nm"), jRecord.getJSONObject(t).getString("wls_nm")));
            if (jRecord.getJSONObject(t).getString("save_pit_p_nm").length() > 0) {
                sb.append(String.format(", %s (세)", jRecord.getJSONObject(t).getString("save_pit_p_nm")));
            }

            return sb.toString();
        }

        /**
         * Applies the parts every status layout shares. The badge and comment views are only made
         * visible here, never hidden, so each freshly inflated row starts from the layout's
         * defaults.
         */
        private void setCommonLayout(LinearLayout item, JContainer j) throws JSONException {
            // header_no 1 shows "DH1" and 2 shows "DH2"; 0 or less leaves the badge as the layout
            // set it.
            if (j.getNumber("header_no") > 0) {
                item.findViewById(R.id.tv_double_header).setVisibility(VISIBLE);
                ((TextView) item.findViewById(R.id.tv_double_header)).setText(String.format("DH%s", j.getNumber("header_no")));
            }

            // The comment area is shown only for a non-empty game_comment_ct, which is the same
            // value the button-height rule tests.
            if (j.getString("game_comment_ct").length() > 0) {
                item.findViewById(R.id.area_game_comment_ct).setVisibility(VISIBLE);
                ((TextView) item.findViewById(R.id.tv_game_comment_ct)).setText(j.getString("game_comment_ct"));
            }

            ((ImageView) item.findViewById(R.id.iv_away_team)).setBackgroundResource(CommonValue.getInstance().getTeamImage(j.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), j.getString("gday_ds").substring(0, 4)));
            ((ImageView) item.findViewById(R.id.iv_home_team)).setBackgroundResource(CommonValue.getInstance().getTeamImage(j.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), j.getString("gday_ds").substring(0, 4)));
        }

        /**
         * Replaces the view's layout params with new LinearLayout params, so its parent has to be
         * a LinearLayout for them to apply. The MATCH_PARENT values given to the constructor are
         * overwritten: the height becomes h and the width always becomes dp_size_55, centered.
         */
        private void setBtnHeight(View view, int h) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.height = h;
            params.width = getResources().getDimensionPixelOffset(R.dimen.dp_size_55);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        }

    }

    /**
     * Click handler shared by the block view and the row buttons. It logs every click and shows a
     * disconnected toast when isNotConnectedAvailable returns true, then forwards only the live,
     * preview and review buttons to its superclass.
     */
    protected class InternalListener extends MyInternal.MyListener {

        /**
         * Log sub-tag for this listener.
         */
        private final String tag9 = this.getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // The toast does not stop the click, so the switch below still forwards the button
            // while disconnected.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            // layout_block and btn_suspended match no case, so their clicks stop after the log and
            // connection check.
            switch (v.getId()) {

                // The three cases share one path; the superclass receives the clicked view along
                // with the key_* tags set on it in onPostExecute.
                case R.id.btn_live:
                case R.id.btn_preview:
                case R.id.btn_review:
                    super.onClick(v);
                    break;
            }

        }

    }
}
