/*
 * Builds a postseason schedule list and three link cards for one series. The series id
 * (post_gameflag), season and game day are fixed at construction. setData() starts
 * GetPostScheduleResult, which fetches the series schedule in the background. On the UI thread it
 * rebuilds one row per game, tags each row with its g_id, and optionally calls setRefreshData to
 * overlay live scores and statuses matched by that g_id. It then sets up the cards. Clicks on the
 * cards go to InternalListener. The entry card first needs team data that GetPostScheduleTeamInfo
 * fetches and stores as tags on the card, after which the click is replayed.
 */
package com.welvano.main.todaygame.sub.post;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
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
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

/**
 * Class : 포스트시즌 경기 일정보기
 */

public class TodayGameSubLayoutPost extends MyFrameLayout {
    /**
     * gameType becomes post_gameflag, which both web requests send as sr_id. gday_ds is only used
     * by the team-info request.
     */
    public TodayGameSubLayoutPost(Context context, String gameType, String season_id, String gday_ds) {
        super(context);
        this.post_gameflag = gameType;
        this.season_id = season_id;
        this.gday_ds = gday_ds;
        preInit();
    }


    // 이벤트 리스너
    private final InternalListener iListener = new InternalListener();

    // 포스트시즌 게임 유형
    private String post_gameflag = "";

    // 스탯 분석(카드형) - 승리팀
    private LinearLayout item_todaygame_post_link_team;
    // 스탯 분석(카드형) - 엔트리
    private LinearLayout item_todaygame_post_link_entry;
    // 스탯 분석(카드형) - 활약 선수
    private LinearLayout item_todaygame_post_link_player;

    // 포스트시즌 경기 목록 영역
    private LinearLayout area_schedule_post_list;

    // 시리즈 이름
    private String sr_nm = "";

    private String season_id = "";
    private String gday_ds = "";

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sub_layout_todaygame_schedule_post, this, true);

        // 스탯 분석(카드형) - 승리팀
        item_todaygame_post_link_team = (LinearLayout) findViewById(R.id.item_todaygame_post_link_team);
        // 스탯 분석(카드형) - 엔트리
        item_todaygame_post_link_entry = (LinearLayout) findViewById(R.id.item_todaygame_post_link_entry);
        // 스탯 분석(카드형) - 활약 선수
        item_todaygame_post_link_player = (LinearLayout) findViewById(R.id.item_todaygame_post_link_player);

        // 포스트시즌 경기 목록 영역
        area_schedule_post_list = (LinearLayout) findViewById(R.id.area_schedule_post_list);

        // All three cards share one listener, which tells them apart by view id.
        item_todaygame_post_link_team.setOnClickListener(iListener);
        item_todaygame_post_link_entry.setOnClickListener(iListener);
        item_todaygame_post_link_player.setOnClickListener(iListener);
    }

    /**
     * 링크 컨트롤 기본 설정
     */
    private void setLayoutLink() {
        item_todaygame_post_link_team.setVisibility(VISIBLE);
        item_todaygame_post_link_entry.setVisibility(VISIBLE);
        item_todaygame_post_link_player.setVisibility(VISIBLE);

        // 스탯 분석(카드형) - 승리팀
        ImageView imageView = (ImageView) item_todaygame_post_link_team.findViewById(R.id.iv_link_ico);
        imageView.setBackgroundResource(R.drawable.btn_noplay_ico1_selector);
        TextView textView = (TextView) item_todaygame_post_link_team.findViewById(R.id.tv_link_name);
        // Html.fromHtml turns the font tag into a colored span, so only the word inside it is
        // drawn in that color.
        textView.setText(Html.fromHtml("포스트시즌 <font color='#036eb7'>승리팀</font>은? 스탯분석!"));

        // 스탯 분석(카드형) - 엔트리
        imageView = (ImageView) item_todaygame_post_link_entry.findViewById(R.id.iv_link_ico);
        imageView.setBackgroundResource(R.drawable.btn_noplay_ico4_selector);
        textView = (TextView) item_todaygame_post_link_entry.findViewById(R.id.tv_link_name);
        textView.setText(Html.fromHtml("포스트시즌 <font color='#036eb7'>엔트리</font>를 확인하세요!"));
        // 스탯 분석(카드형) - 활약 선수
        imageView = (ImageView) item_todaygame_post_link_player.findViewById(R.id.iv_link_ico);
        imageView.setBackgroundResource(R.drawable.btn_noplay_ico2_selector);
        textView = (TextView) item_todaygame_post_link_player.findViewById(R.id.tv_link_name);
        textView.setText(Html.fromHtml("포스트시즌 <font color='#036eb7'>활약 선수</font>는?"));
    }

    /**
     * 포스트시즌 데이터 셋팅
     */
    public void setData(ArrayList<JContainer> m_jInfoPostSchedule) {
        GetPostScheduleResult task = new GetPostScheduleResult(m_jInfoPostSchedule);
        task.execute();
    }

    /**
     * Loads the schedule without a live-data overlay, since a null list skips the setRefreshData
     * step.
     */
    public void setData() {
        GetPostScheduleResult task = new GetPostScheduleResult(null);
        task.execute();
    }

    /**
     * 포스트 경기일정 & 결과 가져오기
     */
    protected class GetPostScheduleResult extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public GetPostScheduleResult(ArrayList<JContainer> jContList) {
            this.jContList = jContList;
        }

        /**
         * Optional live data for the rows, held until onPostExecute. It is null when started from
         * setData().
         */
        ArrayList<JContainer> jContList;

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, String.format("GetPostScheduleResult post_gameflag [%s] season_id [%s]", post_gameflag, season_id));

            WSComp comp = new WSComp("Schedule.asmx", "GetPostScheduleResult");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", season_id);
            comp.addParam("sr_id", post_gameflag);
            // The response is written on the background thread and read in onPostExecute after the
            // background work is done.
            TodayGameSubLayoutPost.this.m_jInfo = APICall.getInstance().GetWebServiceData("https://scores.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the list stays empty and the title is left as it was. The link cards are
            // still set up at the end.
            // Runs on the UI thread when the result arrives, so repeated setData calls do not stack
            // duplicate rows.
            area_schedule_post_list.removeAllViews();
            // Both the row building and the overlay need a non-null response that reports success.
            boolean b = !Utils.isNull(m_jInfo) && m_jInfo.isSuccess();

            if (b) {
                TextView tv = Utils.ConvertTextView(findViewById(R.id.tv_schedule_title));
                // For sr_nm "A" the title reads "A 일정 및 결과". The same sr_nm is kept for the team
                // card click.
                tv.setText(String.format("%s 일정 및 결과", m_jInfo.getString("sr_nm")));

                // 경기 목록 영역에 결과를 보여준다.
                sr_nm = m_jInfo.getString("sr_nm");
           
                ArrayList<JContainer> list = m_jInfo.getArray("list");

                for (JContainer schedule : list) {

                    // Inflated without a parent and attached later with addView, one row per list
                    // entry.
                    LinearLayout _layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_sub_layout_schedule_post_list, null);


                    // 날짜
                    tv = Utils.ConvertTextView(_layout.findViewById(R.id.tv_gdate));
                    tv.setText(schedule.getString("g_ds"));
                    // The g_id stored on the date view is the key setRefreshData uses to find this
                    // row.
                    tv.setTag(R.id.key_g_id, schedule.getString("g_id"));
                    // 회차 정보
                    tv = Utils.ConvertTextView(_layout.findViewById(R.id.tv_flag));
                    tv.setText(String.format("%s차전", schedule.getString("row_no")));
                    // 어웨이
                    tv = Utils.ConvertTextView(_layout.findViewById(R.id.tv_away_team_nm));
                    tv.setText(schedule.getString("away_t_nm"));
                    // 홈
                    tv = Utils.ConvertTextView(_layout.findViewById(R.id.tv_home_team_nm));
                    tv.setText(schedule.getString("home_t_nm"));
                    // 어웨이팀 점수
                    tv = Utils.ConvertTextView(_layout.findViewById(R.id.tv_away_score));
                    tv.setText(schedule.getString("t_score_cn"));
                    // 홈팀 점수
                    tv = Utils.ConvertTextView(_layout.findViewById(R.id.tv_home_score));
                    tv.setText(schedule.getString("b_score_cn"));
                    // The higher of the away (t_score_cn) and home (b_score_cn) numbers is drawn
                    // in #e50012 and the other in #595757, and a tie makes both #595757. For away
                    // "5" and home "3", the away score turns red.
                    if(Utils.convertNumber(schedule.getString("t_score_cn")) > Utils.convertNumber(schedule.getString("b_score_cn"))){
                        Utils.ConvertTextView(_layout.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#e50012"));
                        Utils.ConvertTextView(_layout.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                    }else if(Utils.convertNumber(schedule.getString("t_score_cn")) < Utils.convertNumber(schedule.getString("b_score_cn"))){
                        Utils.ConvertTextView(_layout.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                        Utils.ConvertTextView(_layout.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#e50012"));
                    }else{
                        Utils.ConvertTextView(_layout.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                        Utils.ConvertTextView(_layout.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                    }
                    // All four status views are hidden first so that exactly one is shown for
                    // codes 1 to 4. Any other code leaves all of them hidden.
                    _layout.findViewById(R.id.tv_gstatus_1).setVisibility(GONE);
                    _layout.findViewById(R.id.tv_gstatus_2).setVisibility(GONE);
                    _layout.findViewById(R.id.tv_gstatus_3).setVisibility(GONE);
                    _layout.findViewById(R.id.tv_gstatus_4).setVisibility(GONE);

                    /**
                     * 경기 상태 구분 * 1: 경기 시작 전(게임 예정) * 2: 경기중 * 3: 경기 종료 * 4: 경기 취소
                     */
                    int gstatus = schedule.getNumber("gstatus_cd");
                    switch (gstatus) {
                        case 1: // 경기 시작 전
                            // 텍스트로만 표현
                            _layout.findViewById(R.id.tv_gstatus_1).setVisibility(VISIBLE);
                            tv = (TextView) _layout.findViewById(R.id.tv_gstatus_1);
                            tv.setText(schedule.getString("g_tm"));

                            break;

                        case 2: // 경기중

                            _layout.findViewById(R.id.tv_gstatus_2).setVisibility(VISIBLE);
                            tv = (TextView) _layout.findViewById(R.id.tv_gstatus_2);
                            // For inn_no "7" and tb_sc "B" this shows "7회말". Any other tb_sc value
                            // gives "초".
                            tv.setText(String.format("%s회%s", schedule.getString("inn_no"), schedule.getString("tb_sc").equals("B") ? "말" : "초"));
                            break;

                        case 3: // 경기 완료
                            _layout.findViewById(R.id.tv_gstatus_3).setVisibility(VISIBLE);
                            break;
                        case 4: // 경기 취소
                            _layout.findViewById(R.id.tv_gstatus_4).setVisibility(VISIBLE);
                            break;
                    }

                    // Rows are added in list order.
                    area_schedule_post_list.addView(_layout);
                }

                // The overlay runs only after the rows exist, because setRefreshData returns early
                // when the list area is empty.
                if (!Utils.isNull(jContList)) {
                    // 경기일정/결과를 업데이트
                    setRefreshData(jContList);
                }

            }

            // Called outside the success branch, so the cards are set up even when the schedule
            // request fails.
            setLayoutLink();
        }
    }

    /**
     * 포스트시즌 팀 정보 가져오기
     */
    protected class GetPostScheduleTeamInfo extends AsyncTask<Object, Void, JContainer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JContainer doInBackground(Object... params) {
            Say.d(tag, String.format("GetPostScheduleTeamInfo post_gameflag [%s] season_id [%s] gday_ds [%s]", post_gameflag, season_id, gday_ds));
            WSComp comp = new WSComp("General.asmx", "GetPostScheduleTeamInfo");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", season_id);
            comp.addParam("sr_id", post_gameflag);
            comp.addParam("gday_ds", gday_ds);
            // Unlike GetPostScheduleResult, the response is returned directly and arrives as the
            // onPostExecute argument.
            return APICall.getInstance().GetWebServiceData("https://scores.example/ws/", comp);
        }

        @Override
        protected void onPostExecute(JContainer result) {

            boolean b = !Utils.isNull(result) && result.isSuccess();

            if (b) {
                item_todaygame_post_link_entry.setTag(R.id.key_gday_ds, result.getString("gday_ds"));
                item_todaygame_post_link_entry.setTag(R.id.key_t_id_away, result.getString("away_t_id"));
                item_todaygame_post_link_entry.setTag(R.id.key_t_nm_away, result.getString("away_t_nm"));
                item_todaygame_post_link_entry.setTag(R.id.key_t_id_home, result.getString("home_t_id"));
                item_todaygame_post_link_entry.setTag(R.id.key_t_nm_home, result.getString("home_t_nm"));

                // Replays the click, so onClick runs again, finds the five tags and forwards the
                // click this time.
                item_todaygame_post_link_entry.performClick();
            } else {
                // On failure the tags are cleared, so the next entry click starts a new request.
                item_todaygame_post_link_entry.setTag(R.id.key_gday_ds, null);
                item_todaygame_post_link_entry.setTag(R.id.key_t_id_away, null);
                item_todaygame_post_link_entry.setTag(R.id.key_t_nm_away, null);
                item_todaygame_post_link_entry.setTag(R.id.key_t_id_home, null);
                item_todaygame_post_link_entry.setTag(R.id.key_t_nm_home, null);
            }
        }
    }


    /**
     * 경기 목록의 스코어와 경기 상태를 갱신
     */
    public void setRefreshData(ArrayList<JContainer> jContList) {
        // The method needs rows built by GetPostScheduleResult, so it does nothing while the list
        // area is empty.
        if (area_schedule_post_list.getChildCount() <= 0) {
            return;
        }

        // Every row is compared with every live entry, which takes rows × entries steps. When
        // several entries share a g_id, the last one wins.
        for (int i = 0; i < area_schedule_post_list.getChildCount(); i++) {
            for (JContainer _schedule : jContList) {
                // Any exception for one row and entry pair skips only that pair. This covers a row
                // without a g_id tag or an entry missing its away, home or now object.
                try {
                    String currentView_g_id = area_schedule_post_list.getChildAt(i).findViewById(R.id.tv_gdate).getTag(R.id.key_g_id).toString();
                    if (currentView_g_id.equals(_schedule.getString("g_id"))) {

                        // g_id가 일치하는 레이아웃 아이템에 현재 경기상태 / 경기시간 / 회차 / 스코어를 바인딩
                        View tempLayout = area_schedule_post_list.getChildAt(i);

                        // 메인 스코어 바인딩
                        Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_away_score)).setText(_schedule.getObj("away").getString("score_cn"));
                        // Live data keeps scores under the "away" and "home" objects, unlike the
                        // flat t_score_cn and b_score_cn used when the rows are built, but it uses
                        // the same color rule.
                        Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_home_score)).setText(_schedule.getObj("home").getString("score_cn"));

                        // 스코어에 따른 색상 표시
                        if(Utils.convertNumber(_schedule.getObj("away").getString("score_cn")) > Utils.convertNumber(_schedule.getObj("home").getString("score_cn"))){
                            Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#e50012"));
                            Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                        }else if(Utils.convertNumber(_schedule.getObj("away").getString("score_cn")) < Utils.convertNumber(_schedule.getObj("home").getString("score_cn"))){
                            Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                            Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#e50012"));
                        }else{
                            Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_away_score)).setTextColor(Color.parseColor("#595757"));
                            Utils.ConvertTextView(tempLayout.findViewById(R.id.tv_home_score)).setTextColor(Color.parseColor("#595757"));
                        }


                        int gstatus = _schedule.getNumber("gstatus_cd");
                        // The inning text is built only for status 2, from the "now" object. For
                        // inn_no "3" and tb_sc "T" it gives "3회초".
                        String inningText = gstatus == 2 ? String.format("%s회%s", _schedule.getObj("now").getString("inn_no"), _schedule.getObj("now").getString("tb_sc").equals("B") ? "말" : "초") : "";

                        // 경기상태에 따른 뷰 표시 처리
                        tempLayout.findViewById(R.id.tv_gstatus_1).setVisibility(GONE);
                        tempLayout.findViewById(R.id.tv_gstatus_2).setVisibility(GONE);
                        tempLayout.findViewById(R.id.tv_gstatus_3).setVisibility(GONE);
                        tempLayout.findViewById(R.id.tv_gstatus_4).setVisibility(GONE);

                        /**
                         * 경기 상태 구분
                         * 1: 경기 시작 전(게임 예정)
                         * 2: 경기중
                         * 3: 경기 종료
                         * 4: 경기 취소
                         */
                        switch (gstatus) {
                            case 1: // 경기 시작 전
                                // 텍스트로만 표현
                                tempLayout.findViewById(R.id.tv_gstatus_1).setVisibility(VISIBLE);
                                ((TextView) tempLayout.findViewById(R.id.tv_gstatus_1)).setText(_schedule.getString("g_tm"));
                                break;
                            case 2: // 경기중
                                tempLayout.findViewById(R.id.tv_gstatus_2).setVisibility(VISIBLE);
                                ((TextView) tempLayout.findViewById(R.id.tv_gstatus_2)).setText(inningText);
                                break;
                            case 3: // 경기 완료
                                tempLayout.findViewById(R.id.tv_gstatus_3).setVisibility(VISIBLE);
                                break;
                            case 4: // 경기 취소
                                tempLayout.findViewById(R.id.tv_gstatus_4).setVisibility(VISIBLE);
                                ((TextView) tempLayout.findViewById(R.id.tv_gstatus_4)).setText(_schedule.getString("cancel_nm").length() == 0 ? "취소" : _schedule.getString("cancel_nm"));
                                break;
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    /**
     * Adds tags to card clicks, or fetches missing data, before handing them to the base
     * MyListener.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag = getClass().getSimpleName();

        @Override
        public void onClick(final View v) {
            Say.d(TodayGameSubLayoutPost.this.tag, tag, "onClick");

            // When offline, a toast is shown and the click still proceeds.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (v.getId()) {
                case R.id.item_todaygame_post_link_team: // 스탯 분석(카드형) - 승리팀
                    // These are the two tags TodayGamePostWinTeamView.init(View) reads. sr_nm
                    // stays "" until a schedule load has succeeded.
                    v.setTag(R.id.key_sr_id, post_gameflag);
                    v.setTag(R.id.key_sr_nm, TodayGameSubLayoutPost.this.sr_nm);
                    super.onClick(v);
                    break;

                // The click is forwarded only when all five team tags are present. Otherwise
                // GetPostScheduleTeamInfo fetches them and replays the click on success.
                case R.id.item_todaygame_post_link_entry:      // 스탯 분석(카드형) - 엔트리
                    // API 요청 안해도될때
                    if (!Utils.isNull(item_todaygame_post_link_entry.getTag(R.id.key_gday_ds)) &&
                            !Utils.isNull(item_todaygame_post_link_entry.getTag(R.id.key_t_id_away)) &&
                            !Utils.isNull(item_todaygame_post_link_entry.getTag(R.id.key_t_nm_away)) &&
                            !Utils.isNull(item_todaygame_post_link_entry.getTag(R.id.key_t_id_home)) &&
                            !Utils.isNull(item_todaygame_post_link_entry.getTag(R.id.key_t_nm_home))) {
                        v.setTag(R.id.key_sr_nm, TodayGameSubLayoutPost.this.sr_nm);
                        super.onClick(v);
                    } else {
                        GetPostScheduleTeamInfo task = new GetPostScheduleTeamInfo();
                        task.execute();
                    }
                    break;

                // The player card is forwarded with no extra tags.
                case R.id.item_todaygame_post_link_player:     // 스탯 분석(카드형) - 활약 선수
                    super.onClick(v);
                    break;
            }
        }
    }

    @Override
    public void destroy() {

    }
}
