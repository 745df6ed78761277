/*
 * Shows one pitcher's record screen as a view: it inflates a fixed layout, and five AsyncTasks
 * each call one web-service method and then fill one section (rank text, season line, per-game
 * rows, situation rows, per-season rows) on the UI thread. init(p_id, pSeasonId) stores the player
 * and season and calls resetData, which starts all five tasks. Every task reads p_id, the season
 * from getSelectSeason, and the league and series values from CommonValue and the base class, so
 * these must be set before it runs. Each task clears its own containers in onPreExecute, keeps the
 * parsed reply in its own field, and in onPostExecute switches between a scroll area and a no-data
 * area. Picking an item in the situation combo box starts a fresh situation task, and only the
 * newest one may draw.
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

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Lays out the pitcher record sections and owns the tasks that fill them; preInit runs from the
 * constructor, but data loading starts only from init(String, String) or resetData.
 */
public class PitcherRecord extends MyFrameLayout {

    /**
     * One listener instance, shared by the combo box, the progress calls of every task and any
     * outer listener passed to setOnListener.
     */
    private final InternalListener iListener = new InternalListener();

    private LinearLayout area_pitcher_record_season;              // 1.시즌
    private LinearLayout area_pitcher_record_recent_5;            // 2.최근 5경기
    private LinearLayout area_pitcher_record_recent_5_day;        // 2.최근 5경기
    private LinearLayout area_pitcher_record_situation;           // 3.상황
    private LinearLayout area_pitcher_record_situation_type;      // 3.상황
    private LinearLayout area_pitcher_record_situation_header_type_1; // 3.상황
    private LinearLayout area_pitcher_record_situation_header_type_2; // 3.상황
    private LinearLayout area_pitcher_record_total;               // 4.통산
    private LinearLayout area_pitcher_record_total_season;        // 4.통산

    /**
     * Combo box whose current code selects the situation split; its builder is set in init(), and
     * both the situation request and the header choice read getComboBoxCode().
     */
    private ComboBoxLayout m_layoutComboBoxSituation;
    /**
     * Most recently started situation task, set in its onPreExecute on the UI thread; an older
     * task whose reply arrives later finds it no longer matches and leaves the views alone.
     */
    private GetPersonalPlayerRecordPitSituation m_taskSituation;

    /**
     * Player id sent as p_id in every request; it is unset until init(String, String) runs.
     */
    private String p_id;
    /**
     * Season chosen by the caller; an empty string means fall back to getSelectSeasonId(), and it
     * must not be null because getSelectSeason calls length() on it.
     */
    private String pSeasonId;

    public PitcherRecord(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflates into this view with attachToRoot true, so the findViewById lookups below
        // resolve within the inflated tree; they must run after this call to find anything.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_player_personal_record_pitcher_record, this, true);

        area_pitcher_record_season = findViewById(R.id.area_pitcher_record_season);
        area_pitcher_record_recent_5 = findViewById(R.id.area_pitcher_record_recent_5);
        area_pitcher_record_recent_5_day = findViewById(R.id.area_pitcher_record_recent_5_day);
        m_layoutComboBoxSituation = findViewById(R.id.btn_combobox_situation);
        area_pitcher_record_situation = findViewById(R.id.area_pitcher_record_situation);
        area_pitcher_record_situation_type = findViewById(R.id.area_pitcher_record_situation_type);
        area_pitcher_record_situation_header_type_1 = findViewById(R.id.area_pitcher_record_situation_header_type_1);
        area_pitcher_record_situation_header_type_2 = findViewById(R.id.area_pitcher_record_situation_header_type_2);
        area_pitcher_record_total = findViewById(R.id.area_pitcher_record_total);
        area_pitcher_record_total_season = findViewById(R.id.area_pitcher_record_total_season);

        // Reports the screen with the inherited tag once per construction, not once per data
        // reload.
        Utils.setScreenName(getContext(), tag);

    }

    @Override
    public void init() {


        // Registers the listener so combobox_changed_item events from the box reach
        // InternalListener.onEvent, which reloads the situation section.
        m_layoutComboBoxSituation.setOnListener(iListener);
        // Fills the box from two string-array resources; the codes it yields are sent as part_sc
        // and compared against 경기별, 기간별 and 구장별 in the situation task.
        m_layoutComboBoxSituation.setBuilder(R.array.combo_situation_pitcher_search_type, R.array.combo_situation_pitcher_search_type_code);

    }

    /**
     * Sets up the combo box, then stores the player and season before resetData, because every
     * task reads p_id and pSeasonId when it runs; reversing the order would let the tasks read
     * unset values.
     */
    public void init(String p_id, String pSeasonId) {
        init();
        this.p_id = p_id;
        this.pSeasonId = pSeasonId;

        resetData();

    }

    private String getSelectSeason() {
        // Example: pSeasonId "" yields getSelectSeasonId(), while a non-empty pSeasonId S yields S
        // unchanged; the per-game task compares this result with getSelectSeasonId() to decide
        // whether to show its section.
        return pSeasonId.length() > 0 ? pSeasonId : getSelectSeasonId();
    }

    public void resetData() {
        TextView tvSeasonTitle = Utils.ConvertTextView(findViewById(R.id.tv_season));
        // The season id fills %s, so a season S gives the title "S시즌 성적".
        tvSeasonTitle.setText(String.format("%s시즌 성적", getSelectSeason()));

        // Starts all five tasks in a row; each touches only its own containers, so nothing depends
        // on which one finishes first.
        new GetPersonalPlayerRecordBasic().execute();

        new GetPersonalPlayerRecordPit().execute();

        new GetPersonalPlayerRecordPitGame().execute();

        // This call is the first situation task and claims m_taskSituation; later ones come from
        // combo changes.
        new GetPersonalPlayerRecordPitSituation().execute();

        new GetPersonalPlayerRecordPitTotal().execute();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // Stores the outer listener inside iListener rather than replacing it, so the combo box
        // keeps reporting to InternalListener.
        iListener.setListener(listener);
    }

    /**
     * Handles combo box events and clicks; both entry points stop with a disconnected toast when
     * isNotConnectedAvailable() reports no network, before doing anything else.
     */
    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
            // The connection check comes first, so with no network even events this class doesn't
            // handle are dropped instead of reaching super.onEvent.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch (event.type) {
                case combobox_changed_item:
                    // Starts a new situation task rather than reusing one, since an AsyncTask
                    // instance runs only once; the new task becomes m_taskSituation in its
                    // onPreExecute and outdates any task still in flight.
                    new GetPersonalPlayerRecordPitSituation().execute();
                    break;
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            // The switch has only a default branch, so a click does nothing beyond closing the
            // keyboard.
            closeKeyboard();
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the player's rank list and shows it as one line of text in area_top_20, which is
     * hidden when the list is empty.
     */
    protected class GetPersonalPlayerRecordBasic extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = GetPersonalPlayerRecordBasic.this.getClass().getSimpleName();

        private JContainer m_jInfoBasic;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress opens here on the UI thread and is closed at the end of onPostExecute after
            // all its checks, including for a null or failed reply.
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            // Runs on the worker thread; the web call blocks, and its result is kept in
            // m_jInfoBasic for onPostExecute, which reads it back on the UI thread.
            WSComp ws = new WSComp("Record.asmx", "GetPersonalPlayerRecordBasic");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("season_id", getSelectSeason());
            ws.addParam("p_id", p_id);
            m_jInfoBasic = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null container or a false isSuccess() leaves the area as it was and only closes
            // progress.
            if (!Utils.isNull(m_jInfoBasic)) {
                if (m_jInfoBasic.isSuccess()) {
                    if (m_jInfoBasic.getArray("list").size() == 0) {
                        findViewById(R.id.area_top_20).setVisibility(View.GONE);

                    } else {
                        findViewById(R.id.area_top_20).setVisibility(View.VISIBLE);
                        TextView tvTop20Record = Utils.ConvertTextView(findViewById(R.id.tv_top20_record));
                        tvTop20Record.setText(getTop20Record(m_jInfoBasic.getArray("list")));

                        // League id 1 keeps the area shown and id 2 hides it even with ranks
                        // present; any other id keeps the VISIBLE set just above.
                        if (CommonValue.DATA_LEAGUE_ID == 1) {
                            findViewById(R.id.area_top_20).setVisibility(View.VISIBLE);
                        } else if (CommonValue.DATA_LEAGUE_ID == 2) {
                            findViewById(R.id.area_top_20).setVisibility(View.GONE);
                        }
                    }
                }
            }
            iListener.openProgress(false);
        }

        /**
         * Joins each row as part_nm, a space, 공동 when tie_yn is Y, rank_no and 위, with " / "
         * between rows but not after the last. Example: rows (A, Y, 3) and (B, N, 1) give "A 공동 3위
         * / B 1위"; an empty list gives "".
         */
        private String getTop20Record(ArrayList<JContainer> arrContainer) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < arrContainer.size(); i++) {
                sb.append(arrContainer.get(i).getString("part_nm"));
                sb.append(" ");
                if (arrContainer.get(i).getString("tie_yn").equals("Y")) {
                    sb.append("공동 ");
                }
                sb.append(arrContainer.get(i).getString("rank_no"));
                sb.append("위");
                if (i < arrContainer.size() - 1) {
                    sb.append(" / ");
                }
            }

            return sb.toString();
        }
    }

    // 1.시즌
    protected class GetPersonalPlayerRecordPit extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = GetPersonalPlayerRecordPit.this.getClass().getSimpleName();

        /**
         * Reply from the season request; only the first entry of list is shown, as one row of
         * sixteen cells.
         */
        private JContainer m_jInfoSeason;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            // Clearing here, before the request, means a reload never stacks a second row under
            // the old one.
            area_pitcher_record_season.removeAllViews();

        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            WSComp ws = new WSComp("Record.asmx", "GetPersonalPlayerRecordPit");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            // getSelectSrId comes from the base class; the same series list is sent by the season,
            // per-game, situation and total tasks.
            ws.addParam("sr_id_list", getSelectSrId());
            ws.addParam("season_id", getSelectSeason());
            ws.addParam("p_id", p_id);
            // part_sc is empty here; the situation task calls this same web method with the combo
            // code instead, so the two requests differ only in this parameter.
            ws.addParam("part_sc", "");
            m_jInfoSeason = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoSeason)) {
                if (m_jInfoSeason.isSuccess()) {
                    // An empty list swaps the scroll area for the no-data area and still adds the
                    // empty-record row to the container.
                    if (m_jInfoSeason.getArray("list").size() == 0) {
                        findViewById(R.id.area_pitcher_record_season_scroll).setVisibility(View.GONE);
                        findViewById(R.id.area_pitcher_record_season_no_data).setVisibility(View.VISIBLE);
                        LinearLayout areaEmpty = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                        area_pitcher_record_season.addView(areaEmpty);
                    } else {
                        findViewById(R.id.area_pitcher_record_season_scroll).setVisibility(View.VISIBLE);
                        findViewById(R.id.area_pitcher_record_season_no_data).setVisibility(View.GONE);
                        LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                                .inflate(R.layout.item_player_personal_record_pitcher_season, null);

                        // Only index 0 of list is read, each getString going into tv_td_1 to
                        // tv_td_16 in turn; any further rows are ignored.
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_1)).setText(m_jInfoSeason.getArray("list").get(0).getString("era_rt"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_2)).setText(m_jInfoSeason.getArray("list").get(0).getString("game_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_3)).setText(m_jInfoSeason.getArray("list").get(0).getString("start_cn"));
                        // cg_cn and sho_cn share one cell as "cg (sho)", so 2 and 1 give "2 (1)".
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_4)).setText(String.format("%s (%s)", m_jInfoSeason.getArray("list").get(0).getString("cg_cn"), m_jInfoSeason.getArray("list").get(0).getString("sho_cn")));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_5)).setText(m_jInfoSeason.getArray("list").get(0).getString("w_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_6)).setText(m_jInfoSeason.getArray("list").get(0).getString("l_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_7)).setText(m_jInfoSeason.getArray("list").get(0).getString("sv_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_8)).setText(m_jInfoSeason.getArray("list").get(0).getString("hold_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_9)).setText(m_jInfoSeason.getArray("list").get(0).getString("wra_rt"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_10)).setText(m_jInfoSeason.getArray("list").get(0).getString("inn_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_11)).setText(m_jInfoSeason.getArray("list").get(0).getString("oavg_rt"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_12)).setText(m_jInfoSeason.getArray("list").get(0).getString("kk_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_13)).setText(m_jInfoSeason.getArray("list").get(0).getString("bbhp_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_14)).setText(m_jInfoSeason.getArray("list").get(0).getString("r_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_15)).setText(m_jInfoSeason.getArray("list").get(0).getString("er_cn"));
                        Utils.ConvertTextView(item.findViewById(R.id.tv_td_16)).setText(m_jInfoSeason.getArray("list").get(0).getString("whip_rt"));

                        area_pitcher_record_season.addView(item);
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    // 2.최근 5경기
    protected class GetPersonalPlayerRecordPitGame extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = GetPersonalPlayerRecordPitGame.this.getClass().getSimpleName();

        /**
         * Reply for the per-game rows; each list entry becomes one row plus one g_ds label in the
         * day column.
         */
        private JContainer m_jInfTop5;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            // The day column and the row container are cleared together so their entries stay
            // paired one to one.
            area_pitcher_record_recent_5.removeAllViews();
            area_pitcher_record_recent_5_day.removeAllViews();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            WSComp ws = new WSComp("Record.asmx", "GetPersonalPlayerRecordPitGame");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            ws.addParam("sr_id_list", getSelectSrId());
            ws.addParam("season_id", getSelectSeason());
            ws.addParam("p_id", p_id);
            m_jInfTop5 = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfTop5)) {
                if (m_jInfTop5.isSuccess()) {
                    // The title is made visible first and hidden again below only when a season
                    // other than getSelectSeasonId() is selected.
                    findViewById(R.id.tv_pitcher_record_recent_5).setVisibility(View.VISIBLE);
                    // When the caller passed a different season, the whole section including the
                    // no-data area is hidden regardless of the list; with an empty pSeasonId the
                    // two sides are equal and the section shows.
                    if (!getSelectSeason().equals(getSelectSeasonId())) {
                        findViewById(R.id.tv_pitcher_record_recent_5).setVisibility(View.GONE);
                        findViewById(R.id.area_pitcher_record_recent_5_scroll).setVisibility(View.GONE);
                        findViewById(R.id.area_pitcher_record_recent_5_no_data).setVisibility(View.GONE);
                    } else if (m_jInfTop5.getArray("list").size() == 0) {
                        findViewById(R.id.area_pitcher_record_recent_5_scroll).setVisibility(View.GONE);
                        findViewById(R.id.area_pitcher_record_recent_5_no_data).setVisibility(View.VISIBLE);
                        LinearLayout areaEmpty = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                        area_pitcher_record_recent_5.addView(areaEmpty);
                        // A blank label is added beside the empty-record row so the day column
                        // still holds one entry per row.
                        area_pitcher_record_recent_5_day.addView(getTextViewFirstTh(""));

                    } else {
                        findViewById(R.id.area_pitcher_record_recent_5_scroll).setVisibility(View.VISIBLE);
                        findViewById(R.id.area_pitcher_record_recent_5_no_data).setVisibility(View.GONE);
                        // Rows are added in list order, and the label and the row are appended in
                        // the same pass, so index i of each container belongs to the same game.
                        for (JContainer container : m_jInfTop5.getArray("list")) {
                            area_pitcher_record_recent_5_day.addView(getTextViewFirstTh(container.getString("g_ds")));

                            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_player_personal_record_pitcher_recent_top5, null);

                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_1)).setText(container.getString("vs_t_nm"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_2)).setText(container.getString("result_sc"));

                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_3)).setText(container.getString("era_rt"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_4)).setText(container.getString("inn_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_5)).setText(container.getString("ab_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_6)).setText(container.getString("hit_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_7)).setText(container.getString("hr_cn"));

                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_8)).setText(container.getString("bbhp_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_9)).setText(container.getString("r_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_10)).setText(container.getString("er_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_11)).setText(container.getString("oavg_rt"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_12)).setText(container.getString("whip_rt"));
                            area_pitcher_record_recent_5.addView(item);
                        }
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    // 3.상황
    protected class GetPersonalPlayerRecordPitSituation extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = GetPersonalPlayerRecordPitSituation.this.getClass().getSimpleName();

        /**
         * Reply for the situation rows; it stays null if building or sending the request threw.
         */
        private JContainer m_jInfSituation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            // Claiming m_taskSituation here, on the UI thread and before the request is sent, lets
            // onPostExecute tell whether a newer task has started since.
            m_taskSituation = this;
            area_pitcher_record_situation.removeAllViews();
            area_pitcher_record_situation_type.removeAllViews();
            // Both headers are hidden here; onPostExecute shows exactly one of them on success, so
            // neither shows after a failed or stale reply.
            area_pitcher_record_situation_header_type_1.setVisibility(View.GONE);
            area_pitcher_record_situation_header_type_2.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            // Unlike the other tasks, this request is wrapped in try, because URLEncoder.encode
            // declares UnsupportedEncodingException; any exception is logged and leaves
            // m_jInfSituation null.
            try {
            WSComp ws = new WSComp("Record.asmx", "GetPersonalPlayerRecordPit");
                ws.addParam("userSe", SharedSet.getInstance().userse());
                ws.addParam("phoneType", 0);
                ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
                ws.addParam("sr_id_list", getSelectSrId());
                ws.addParam("season_id", getSelectSeason());
                ws.addParam("p_id", p_id);
                // The combo code is URL-encoded as UTF-8 before being added, so a code such as 경기별
                // is sent as percent-encoded bytes rather than the raw characters.
                ws.addParam("part_sc", URLEncoder.encode(m_layoutComboBoxSituation.getComboBoxCode(), "UTF-8"));
                m_jInfSituation = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);
            } catch (Exception e) {
                Say.e(tag, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A stale task, or one without a reply, skips drawing but still closes progress below.
            if (m_taskSituation == this && !Utils.isNull(m_jInfSituation)) {
                if (m_jInfSituation.isSuccess()) {
                    // These three codes pick header type 1 and the type 1 row layout; every other
                    // code picks type 2, and the same test below must stay in step with this one.
                    // The code is read now rather than saved at request time; any change since
                    // would have started a newer task, making this one stale.
                    if (m_layoutComboBoxSituation.getComboBoxCode().equals("경기별") || m_layoutComboBoxSituation.getComboBoxCode().equals("기간별")
                            || m_layoutComboBoxSituation.getComboBoxCode().equals("구장별")) {
                        area_pitcher_record_situation_header_type_1.setVisibility(View.VISIBLE);

                    } else {
                        area_pitcher_record_situation_header_type_2.setVisibility(View.VISIBLE);
                    }

                    // An empty list still shows the chosen header, then the no-data area, the
                    // empty-record row and a blank label in the type column.
                    if (m_jInfSituation.getArray("list").size() == 0) {
                        findViewById(R.id.area_pitcher_record_situation_scroll).setVisibility(View.GONE);
                        findViewById(R.id.area_pitcher_record_situation_no_data).setVisibility(View.VISIBLE);
                        LinearLayout areaEmpty = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                        area_pitcher_record_situation.addView(areaEmpty);
                        area_pitcher_record_situation_type.addView(getTextViewFirstTh(""));

                    } else {
                        findViewById(R.id.area_pitcher_record_situation_scroll).setVisibility(View.VISIBLE);
                        findViewById(R.id.area_pitcher_record_situation_no_data).setVisibility(View.GONE);
                        if (m_layoutComboBoxSituation.getComboBoxCode().equals("경기별") || m_layoutComboBoxSituation.getComboBoxCode().equals("기간별")
                                || m_layoutComboBoxSituation.getComboBoxCode().equals("구장별")) {
                            // Type 1 rows carry fifteen cells, with cg_cn and sho_cn joined as "cg
                            // (sho)", and situation_sc labels each row in the type column.
                            for (JContainer container : m_jInfSituation.getArray("list")) {
                                area_pitcher_record_situation_type.addView(getTextViewFirstTh(container.getString("situation_sc")));
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                                        .inflate(R.layout.item_player_personal_record_pitcher_situation_type_1, null);
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_1)).setText(container.getString("era_rt"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_2)).setText(container.getString("game_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_3)).setText(container.getString("start_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_4)).setText(String.format("%s (%s)", container.getString("cg_cn"), container.getString("sho_cn")));

                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_5)).setText(container.getString("w_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_6)).setText(container.getString("l_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_7)).setText(container.getString("sv_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_8)).setText(container.getString("hold_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_9)).setText(container.getString("inn_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_10)).setText(container.getString("oavg_rt"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_11)).setText(container.getString("kk_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_12)).setText(container.getString("bbhp_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_13)).setText(container.getString("r_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_14)).setText(container.getString("er_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_15)).setText(container.getString("whip_rt"));


                                area_pitcher_record_situation.addView(item);
                            }
                        } else {
                            // Type 2 rows carry twelve cells from a different field set, including
                            // h2_cn, h3_cn, wp_cn, bk_cn and slg_rt.
                            for (JContainer container : m_jInfSituation.getArray("list")) {
                                area_pitcher_record_situation_type.addView(getTextViewFirstTh(container.getString("situation_sc")));
                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                                        .inflate(R.layout.item_player_personal_record_pitcher_situation_type_2, null);
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_1)).setText(container.getString("oavg_rt"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_2)).setText(container.getString("ab_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_3)).setText(container.getString("hit_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_4)).setText(container.getString("h2_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_5)).setText(container.getString("h3_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_6)).setText(container.getString("hr_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_7)).setText(container.getString("bb_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_8)).setText(container.getString("hp_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_9)).setText(container.getString("kk_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_10)).setText(container.getString("wp_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_11)).setText(container.getString("bk_cn"));
                                Utils.ConvertTextView(item.findViewById(R.id.tv_td_12)).setText(container.getString("slg_rt"));

                                area_pitcher_record_situation.addView(item);
                            }
                        }
                    }
                }
            }
            // Reached after all the checks, so each situation task closes its own
            // openProgress(true) whether it drew or not.
            iListener.openProgress(false);
        }
    }

    // 4.통산
    protected class GetPersonalPlayerRecordPitTotal extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = GetPersonalPlayerRecordPitTotal.this.getClass().getSimpleName();
        /**
         * Reply for the per-season career rows; each entry adds a season_nm label and a
         * nineteen-cell row.
         */
        private JContainer m_jInfTotal;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            area_pitcher_record_total.removeAllViews();
            // Both containers are emptied before the request so a reload replaces rows rather than
            // appending to them.
            area_pitcher_record_total_season.removeAllViews();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");

            WSComp ws = new WSComp("Record.asmx", "GetPersonalPlayerRecordPitTotal");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            ws.addParam("sr_id_list", getSelectSrId());
            ws.addParam("season_id", getSelectSeason());
            ws.addParam("p_id", p_id);
            m_jInfTotal = APICall.getInstance().GetWebServiceData("https://records.example/ws/", ws);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfTotal)) {
                if (m_jInfTotal.isSuccess()) {
                    // No rows gives the no-data area, an empty-record row and a blank season
                    // label.
                    if (m_jInfTotal.getArray("list").size() == 0) {
                        findViewById(R.id.area_pitcher_record_total_season_scroll).setVisibility(View.GONE);
                        findViewById(R.id.area_pitcher_record_total_season_no_data).setVisibility(View.VISIBLE);
                        LinearLayout areaEmpty = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                        area_pitcher_record_total.addView(areaEmpty);
                        area_pitcher_record_total_season.addView(getTextViewFirstTh(""));
                    } else {
                        findViewById(R.id.area_pitcher_record_total_season_scroll).setVisibility(View.VISIBLE);
                        findViewById(R.id.area_pitcher_record_total_season_no_data).setVisibility(View.GONE);
                        // Entries are drawn in the order the reply lists them; nothing here sorts
                        // them.
                        for (JContainer container : m_jInfTotal.getArray("list")) {
                            area_pitcher_record_total_season.addView(getTextViewFirstTh(container.getString("season_nm")));

                            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_player_personal_record_pitcher_total, null);

                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_1)).setText(container.getString("t_nm"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_2)).setText(container.getString("era_rt"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_3)).setText(container.getString("game_cn"));
                            // Combined cell, so cg_cn 0 and sho_cn 0 give "0 (0)".
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_4)).setText(String.format("%s (%s)", container.getString("cg_cn"), container.getString("sho_cn")));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_5)).setText(container.getString("w_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_6)).setText(container.getString("l_cn"));

                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_7)).setText(container.getString("sv_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_8)).setText(container.getString("hold_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_9)).setText(container.getString("wra_rt"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_10)).setText(container.getString("pa_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_11)).setText(container.getString("inn_cn"));

                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_12)).setText(container.getString("hit_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_13)).setText(container.getString("hr_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_14)).setText(container.getString("kk_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_15)).setText(container.getString("bbhp_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_16)).setText(container.getString("r_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_17)).setText(container.getString("er_cn"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_18)).setText(container.getString("oavg_rt"));
                            Utils.ConvertTextView(item.findViewById(R.id.tv_td_19)).setText(container.getString("whip_rt"));

                            area_pitcher_record_total.addView(item);
                        }
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    /**
     * Builds one centred first-column label of fixed height, used for day, situation and season
     * labels and for the blank label beside an empty-record row.
     */
    private TextView getTextViewFirstTh(String s) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#575353"));
        // setTextSize takes scaled pixels, so the pixel dimension is divided by density to get
        // back a density-free value; for example 42 px at density 3.0 gives 14.
        textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_14) / getResources().getDisplayMetrics().density);
        // setHeight takes raw pixels, so the pixel dimension is passed unconverted.
        textView.setHeight(getResources().getDimensionPixelSize(R.dimen.dp_size_26));
        textView.setText(s);
        return textView;
    }

}
