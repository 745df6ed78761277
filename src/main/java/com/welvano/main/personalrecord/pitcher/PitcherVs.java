/*
 * Shows a pitcher's head-to-head record as a table, either against a whole opposing team or
 * against one opposing batter, chosen through three cascading combo boxes: season, then team, then
 * player. The constructor inflates the layout and binds views; init(p_id, pSeasonId) then stores
 * the pitcher and season and attaches InternalListener to the boxes. Combo box events in
 * InternalListener drive the cascade: a season change rebuilds the team list, a team change
 * rebuilds the batter list, and a finished or changed player list starts one of two AsyncTasks.
 * Both tasks call the web service with the current box codes and p_id, then clear and refill the
 * same two shared LinearLayouts, showing a no-data view when the list is empty.
 */
package com.welvano.main.personalrecord.pitcher;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

/**
 * The season, team and player combo boxes must be bound in preInit and wired in init before any
 * event or task touches them, because every fetch reads its parameters straight from their current
 * codes.
 */
public class PitcherVs extends MyFrameLayout {
    /**
     * Pitcher id sent by both tasks, as "p_id" in the team query and as "pit_p_id" in the batter
     * query.
     */
    private String p_id;
    /**
     * Season requested by the caller; a non-empty value overrides the shared season selection when
     * the season box is first built.
     */
    private String pSeasonId;

    /**
     * Holds one stat row per returned record. Each task clears it before fetching, so rows from
     * the other mode never remain.
     */
    private LinearLayout area_pitcher_record_vs;
    /**
     * Left label column kept in step with area_pitcher_record_vs: every row added there gets one
     * label cell here, in the same order, so label i sits beside row i.
     */
    private LinearLayout area_pitcher_record_vs_division;
    /**
     * Only one of the two header rows is visible at a time. The team task shows the type 1 header
     * and the batter task shows the type 2 header, matching the row layout each one inflates.
     */
    private LinearLayout area_pitcher_record_vs_header_type_1_team;
    private LinearLayout area_pitcher_record_vs_header_type_2_player;

    /**
     * A single listener instance serves all three combo boxes, receives the outer listener through
     * setOnListener, and opens and closes the progress indicator for both tasks.
     */
    private final InternalListener iListener = new InternalListener();

    public PitcherVs(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Attaching the inflated layout to this view is what lets the findViewById calls below,
        // and those in the tasks, resolve the layout's children directly.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_personal_record_pitcher_vs, this, true);
        m_layoutComboBoxSeason = (ComboBoxLayout) findViewById(R.id.btn_combobox_season);
        m_layoutComboBoxTeam = (ComboBoxLayout) findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxPlayer = (ComboBoxLayout) findViewById(R.id.btn_combobox_player);

        area_pitcher_record_vs = (LinearLayout) findViewById(R.id.area_pitcher_record_vs);
        area_pitcher_record_vs_division = (LinearLayout) findViewById(R.id.area_pitcher_record_vs_division);
        area_pitcher_record_vs_header_type_1_team = (LinearLayout) findViewById(R.id.area_pitcher_record_vs_header_type_1_team);
        area_pitcher_record_vs_header_type_2_player = (LinearLayout) findViewById(R.id.area_pitcher_record_vs_header_type_2_player);

        Utils.ConvertTextView(findViewById(R.id.tv_no_data_text)).setText("맞대결 성적이 없습니다.");

        Utils.setScreenName(getContext(), tag);
    }

    @Override
    public void init() {
        m_layoutComboBoxSeason.setOnListener(iListener);
        // The initially selected season comes from getSelectSeason, so a non-empty pSeasonId
        // passed to init(p_id, pSeasonId) wins over the shared selection. Listeners are attached
        // before the builders run, so events raised by building the boxes can reach onEvent.
        m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSelectSeasonId()), 3, Utils.convertNumber(getSelectSeason()));
        m_layoutComboBoxTeam.setOnListener(iListener);
        m_layoutComboBoxPlayer.setOnListener(iListener);
        // Building the team list starts the cascade: when it completes, onEvent builds the player
        // list, and when that completes, the team-based record is fetched.
        setComboBoxTeam();
    }

    /**
     * The ids must be stored before init() runs, because init reads pSeasonId through
     * getSelectSeason and the tasks later send p_id.
     */
    public void init(String p_id, String pSeasonId) {
        this.p_id = p_id;
        this.pSeasonId = pSeasonId;
        init();
    }

    @Override
    public void destroy() {

    }

    private void setComboBoxTeam() {
        // The team list is filtered by the currently selected season code, which is why a season
        // change rebuilds it.
        m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), "");
    }

    /**
     * Precondition: pSeasonId is set by init(p_id, pSeasonId) before anything calls this. An empty
     * string falls back to getSelectSeasonId().
     */
    private String getSelectSeason() {
        return pSeasonId.length() > 0 ? pSeasonId : getSelectSeasonId();
    }

    /**
     * Reruns the whole cascade from the team list while keeping the selected season, ending in a
     * fresh team-based fetch.
     */
    public void resetData() {
        setComboBoxTeam();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // Java Code 컨트롤러 영역 ★
    ///////////////////////////////////////////////////////////////////////////////////////

    protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent e) {
            Say.d(tag, tag9, "onEvent type[ " + e.type.toString() + " ]");
            // While offline, every event is dropped after the toast, including those that would
            // fall through to super.onEvent, so the cascade stops until a later selection.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch (e.type) {
                case combobox_changed_item:
                    // A new season invalidates the team list, and through it the player list and
                    // the record shown.
                    if (e.dataNum == R.id.btn_combobox_season) {
                        setComboBoxTeam();
                    } else if (e.dataNum == R.id.btn_combobox_team) {
                        // The literal "팀" is compared as the box's displayed text. In that case
                        // the box is relabelled "상대팀" and the generic title is shown; otherwise
                        // the title names the three-season span.
                        if (m_layoutComboBoxTeam.getComboBoxText().equals("팀")) {
                            m_layoutComboBoxTeam.setInitText("상대팀");
                            Utils.ConvertTextView(findViewById(R.id.tv_player_vs_title)).setText("맞대결 성적");
                        } else {
                            Utils.ConvertTextView(findViewById(R.id.tv_player_vs_title)).setText("최근 3시즌 맞대결 성적");
                        }
                        // The batter list depends on season, league and the chosen team's code and
                        // is requested with "BAT". Its completion or item change then triggers the
                        // record fetch.
                        m_layoutComboBoxPlayer.setBuilderPlayer(31, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_layoutComboBoxTeam.getComboBoxCode(), "BAT");
                    } else if (e.dataNum == R.id.btn_combobox_player) {
                        // When "전체" is the displayed text, the player box is relabelled "상대선수". An
                        // empty player code, as checked below, selects the team-based query
                        // instead of the batter query.
                        if (m_layoutComboBoxPlayer.getComboBoxText().equals("전체")) {
                            m_layoutComboBoxPlayer.setInitText("상대선수");
                        }
                        // 선수 미선택이면 팀 기준, 선택되면 상대 타자 기준 기록 조회
                        if (m_layoutComboBoxPlayer.getComboBoxCode().length() == 0)
                            new GetPersonalPlayerRecordPitVSTeam().execute();
                        else
                            new GetPersonalPlayerRecordPitVSHit().execute();
                    }
                    break;
                // Raised when the player box has nothing to offer, which happens when no team has
                // been chosen yet.
                case combobox_item_set_no_value:
                    if (e.dataNum == R.id.btn_combobox_player) {
                        toast("팀을 먼저 선택해 주세요.");
                    }
                    break;
                // Once the batter list is ready, no batter is selected yet, so the team-based
                // record is loaded by default.
                case combobox_complete_set_player:
                    m_layoutComboBoxPlayer.setInitText("상대선수");
                    new GetPersonalPlayerRecordPitVSTeam().execute();
                    break;
                // Mirrors the team-changed branch without the title update: relabel the team box,
                // then build the batter list for the chosen team.
                case combobox_complete_set_team:
                    m_layoutComboBoxTeam.setInitText("상대팀");
                    m_layoutComboBoxPlayer.setBuilderPlayer(31, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_layoutComboBoxTeam.getComboBoxCode(), "BAT");
                    break;
                default:
                    super.onEvent(e);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch (v.getId()) {
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // AsyncTask<S,T,U> 영역 ★
    // onPreExecute() : 백그라운드 작업 시작전에 호출
    // doInBackground(S...) : 백그라운드 스레드에서 수행할 동작을 구현,UI 작업 불가
    // onProgressUpdate(T...) : 작업 진행이 펼요한 경우에 호출. publishProgress(T) 호출시 동작 수행
    // onPostExecute(U) : 작업 완료 후 호출, doInBackground(S..) 의 결과가 파라미터
    //
    // ★ Process 실행 순서
    // onPreExecute() -> doInBackground(S..) -> onProgressUpdate(T) -> onPostExecute(U)
    ///////////////////////////////////////////////////////////////////////////////////////
    protected class GetPersonalPlayerRecordPitVSTeam extends AsyncTask<Integer, Void, Void> { //  팀 기준 투수 성적
        /**
         * Filled on the background thread and read in onPostExecute on the UI thread; null or
         * unsuccessful means nothing is drawn.
         */
        private JContainer m_jInfVs;
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the rows and label column here, before the request, means a failed request
            // leaves both areas empty rather than showing stale rows.
            iListener.openProgress(true);
            area_pitcher_record_vs.removeAllViews();
            area_pitcher_record_vs_division.removeAllViews();
            area_pitcher_record_vs_header_type_1_team.setVisibility(View.VISIBLE);
            area_pitcher_record_vs_header_type_2_player.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            WSComp wsComp = new WSComp("Record.asmx", "GetPersonalPlayerRecordPitVSTeam");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());       //회원 식별값
            wsComp.addParam("phoneType", 0);             //폰종류
            wsComp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);            //리그ID
            // All parameters are read from the combo boxes at request time, so the query reflects
            // the selections current when the task runs.
            wsComp.addParam("sr_id", getSelectSrId());            //시즌종류 ID
            wsComp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());       //시즌ID
            wsComp.addParam("p_id", p_id);                //선수ID
            // The team code is the only filter besides season; the batter box is ignored in this
            // query.
            wsComp.addParam("t_id", m_layoutComboBoxTeam.getComboBoxCode());             //상대 팀ID

            m_jInfVs = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a null or unsuccessful result, neither the scroll area nor the no-data area
            // changes visibility; only the progress indicator is closed below.
            if (!Utils.isNull(m_jInfVs) && m_jInfVs.isSuccess()) {
                if (m_jInfVs.getArray("list").size() == 0) {

                    // An empty list swaps the scroll area for the no-data area, adds the empty
                    // message row, and adds one blank label cell so the label column still has one
                    // row beside it.
                    findViewById(R.id.area_pitcher_record_vs_scroll).setVisibility(View.GONE);
                    findViewById(R.id.area_pitcher_record_vs_no_data).setVisibility(View.VISIBLE);
                    LinearLayout empty_view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                    Utils.ConvertTextView(empty_view.findViewById(R.id.tv_no_data_txt)).setText("맞대결 성적이 없습니다.");
                    area_pitcher_record_vs.addView(empty_view);
                    area_pitcher_record_vs_division.addView(getTextViewFirstTh(""));

                } else {

                    findViewById(R.id.area_pitcher_record_vs_scroll).setVisibility(View.VISIBLE);
                    findViewById(R.id.area_pitcher_record_vs_no_data).setVisibility(View.GONE);

                    // Each record adds a label cell from "title" and a 17-column row, keeping the
                    // two columns aligned one to one.
                    for (JContainer rec : m_jInfVs.getArray("list")) {

                        area_pitcher_record_vs_division.addView(getTextViewFirstTh(rec.getString("title")));
                        LinearLayout item_if = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_pitcher_vs_type_1_team, null);
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_1)).setText(rec.getString("era_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_2)).setText(rec.getString("game_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_3)).setText(rec.getString("w_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_4)).setText(rec.getString("l_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_5)).setText(rec.getString("sv_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_6)).setText(rec.getString("hold_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_7)).setText(rec.getString("wra_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_8)).setText(rec.getString("pa_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_9)).setText(rec.getString("inn_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_10)).setText(rec.getString("hit_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_11)).setText(rec.getString("hr_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_12)).setText(rec.getString("kk_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_13)).setText(rec.getString("bbhp_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_14)).setText(rec.getString("r_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_15)).setText(rec.getString("er_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_16)).setText(rec.getString("oavg_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_17)).setText(rec.getString("whip_rt"));
                        area_pitcher_record_vs.addView(item_if);

                    }

                }

            }
            // Runs on every path, success, empty or failure, so the progress opened in
            // onPreExecute is closed.
            iListener.openProgress(false);
        }
    }

    protected class GetPersonalPlayerRecordPitVSHit extends AsyncTask<Integer, Void, Void> { // 상대 타자 기준 투수 성적
        /**
         * Same role as m_jInfVs, for the batter query.
         */
        private JContainer m_jInfVsHit;
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            area_pitcher_record_vs.removeAllViews();
            area_pitcher_record_vs_division.removeAllViews();
            // Shows the batter header instead of the team header, matching the type 2 row layout
            // inflated below.
            area_pitcher_record_vs_header_type_1_team.setVisibility(View.GONE);
            area_pitcher_record_vs_header_type_2_player.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            WSComp wsComp = new WSComp("Record.asmx", "GetPersonalPlayerRecordPitVSHit");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());       //회원 식별값
            wsComp.addParam("phoneType", 0);             //폰종류
            wsComp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);            //리그ID
            wsComp.addParam("sr_id", getSelectSrId());            //시즌종류 ID
            wsComp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());       //시즌ID
            // Unlike the team query, the pitcher id goes as "pit_p_id", and the batter id from the
            // player box is added as "bat_p_id". This task starts only when that code is
            // non-empty.
            wsComp.addParam("pit_p_id", p_id);                //투수ID
            wsComp.addParam("t_id", m_layoutComboBoxTeam.getComboBoxCode());             //상대 팀ID
            wsComp.addParam("bat_p_id", m_layoutComboBoxPlayer.getComboBoxCode());            //타자ID

            m_jInfVsHit = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Same rendering rules as the team task. On failure, the areas cleared in onPreExecute
            // stay empty and the visibility of scroll and no-data views is left unchanged.
            if (!Utils.isNull(m_jInfVsHit) && m_jInfVsHit.isSuccess()) {
                if (m_jInfVsHit.getArray("list").size() == 0) {
                    findViewById(R.id.area_pitcher_record_vs_scroll).setVisibility(View.GONE);
                    findViewById(R.id.area_pitcher_record_vs_no_data).setVisibility(View.VISIBLE);
                    LinearLayout empty_view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                    Utils.ConvertTextView(empty_view.findViewById(R.id.tv_no_data_txt)).setText("맞대결 성적이 없습니다.");
                    area_pitcher_record_vs.addView(empty_view);
                    area_pitcher_record_vs_division.addView(getTextViewFirstTh(""));
                } else {
                    findViewById(R.id.area_pitcher_record_vs_scroll).setVisibility(View.VISIBLE);
                    findViewById(R.id.area_pitcher_record_vs_no_data).setVisibility(View.GONE);
                    for (JContainer rec : m_jInfVsHit.getArray("list")) {
                        // Rows are labelled by "season_id" rather than "title", so each row shows
                        // one season of the matchup.
                        area_pitcher_record_vs_division.addView(getTextViewFirstTh(rec.getString("season_id")));
                        LinearLayout item_if = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_pitcher_vs_type_2_player, null);
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_1)).setText(rec.getString("pa_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_2)).setText(rec.getString("ab_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_3)).setText(rec.getString("hit_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_4)).setText(rec.getString("hr_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_5)).setText(rec.getString("rbi_cn"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_6)).setText(rec.getString("kk_cn"));
                        // The seventh column combines two fields into their numeric sum; for
                        // example, bb_cn 3 and hp_cn 1 give 4.
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_7)).setText(String.valueOf(rec.getNumber("bb_cn") + rec.getNumber("hp_cn")));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_8)).setText(rec.getString("hra_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_9)).setText(rec.getString("s_hra_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_10)).setText(rec.getString("obp_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_11)).setText(rec.getString("slg_rt"));
                        Utils.ConvertTextView(item_if.findViewById(R.id.tv_td_12)).setText(rec.getString("ops_rt"));
                        area_pitcher_record_vs.addView(item_if);
                    }
                }
            }
            // Closes the progress indicator on every path, as in the team task.
            iListener.openProgress(false);
        }
    }

    /**
     * Builds one label cell for the left column, with a fixed height so each label lines up with a
     * table row.
     */
    private TextView getTextViewFirstTh(String text) {
        TextView first_th = new TextView(getContext());
        first_th.setGravity(Gravity.CENTER);
        first_th.setTextColor(Color.parseColor("#575353"));
        // setTextSize takes scaled units, so the pixel dimension is divided by density. For
        // example, 28 px at density 2.0 becomes 14.
        first_th.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_14) / getResources().getDisplayMetrics().density);
        // setHeight takes pixels, so the dimension is used as returned, without dividing by
        // density.
        first_th.setHeight(getResources().getDimensionPixelSize(R.dimen.dp_size_26));
        first_th.setText(text);
        return first_th;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 참조변수, 객체변수 영역 ★
    ///////////////////////////////////////////////////////////////////////////////////////

    private ComboBoxLayout m_layoutComboBoxSeason;
    /**
     * Its code is the opposing team id sent by both tasks and the filter for the batter list.
     */
    private ComboBoxLayout m_layoutComboBoxTeam;
    /**
     * An empty code means no batter is chosen, which selects the team-based query.
     */
    private ComboBoxLayout m_layoutComboBoxPlayer;

}
