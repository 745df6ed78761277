/*
 * Builds a player's batting-record screen from one inflated layout and five background web-service
 * requests. The requests fill the rank summary, the season line, recent games, situation splits
 * and per-season totals. After construction, callers must call init(String, String). That stores
 * the player and season ids, wires the situation combo box and calls resetData, which starts all
 * five tasks. Each task empties its target containers in onPreExecute on the UI thread, calls the
 * service in doInBackground and builds rows in onPostExecute. A combo change reruns only the
 * situation task, and m_taskSituation lets only the newest situation task draw its rows.
 */
package com.welvano.main.personalrecord.hitter;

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

public class HitterRecord extends MyFrameLayout{

    /**
     * Player id sent as p_id on every request. It is assigned only in init(String, String), before
     * any task starts.
     */
    private String p_id;
    /**
     * Season requested by the caller. A non-empty value pins every section to that season, while
     * an empty string makes getSelectSeason fall back to getSelectSeasonId().
     */
    private String pSeasonId;

    /**
     * One listener instance serves the combo box and outside callers. Every task calls its
     * openProgress, and setOnListener hands it the listener that receives forwarded events.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * Target containers for the season row. Each task removes the views of its own containers in
     * onPreExecute, so a reload replaces rows instead of appending to the old ones.
     */
    private LinearLayout area_hitter_record_season;
    private LinearLayout area_hitter_record_recent_5;
    /**
     * Left-hand label column for the recent-games table. It receives one label per row added to
     * area_hitter_record_recent_5, so the two stay aligned.
     */
    private LinearLayout area_hitter_record_recent_5_day;
    private ComboBoxLayout m_layoutComboBoxSituation;
    private LinearLayout area_hitter_record_situation;
    /**
     * Two alternative header rows for the situation table. Both are hidden before a load, and a
     * successful response shows exactly one, chosen by the same combo-code test that picks the row
     * layout.
     */
    private LinearLayout area_hitter_record_situation_header_type_1;
    private LinearLayout area_hitter_record_situation_header_type_2;
    /**
     * Label column for the situation rows, filled in lockstep with area_hitter_record_situation.
     */
    private LinearLayout area_hitter_record_situation_type;
    private LinearLayout area_hitter_record_total;
    /**
     * Label column for the per-season totals. It holds one season-name cell per row in
     * area_hitter_record_total.
     */
    private LinearLayout area_hitter_record_total_season;
    /**
     * The most recently started situation task. onPostExecute compares itself with this field, so
     * an older request that finishes late cannot overwrite rows built for a newer combo selection.
     */
    private GetPersonalPlayerRecordBatSituation m_taskSituation;

    /**
     * The constructor only inflates and caches views. No data is loaded until init(String, String)
     * is called.
     */
    public HitterRecord(Context context) {
        super(context);
        preInit();
    }

    /**
     * Inflates the layout with attachToRoot set to true, so its views become children of this
     * frame. The findViewById lookups below and in every task depend on that inflate having run
     * first.
     */
    @Override
    public void preInit() {
        LayoutInflater inf = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.layout_player_personal_record_hitter_record, this, true);

        area_hitter_record_season = (LinearLayout)findViewById(R.id.area_hitter_record_season);
        area_hitter_record_recent_5 = (LinearLayout)findViewById(R.id.area_hitter_record_recent_5);
        area_hitter_record_recent_5_day = (LinearLayout)findViewById(R.id.area_hitter_record_recent_5_day);
        m_layoutComboBoxSituation = (ComboBoxLayout)findViewById(R.id.btn_combobox_situation);
        area_hitter_record_situation = (LinearLayout)findViewById(R.id.area_hitter_record_situation);
        area_hitter_record_situation_type = (LinearLayout)findViewById(R.id.area_hitter_record_situation_type);
        area_hitter_record_situation_header_type_1 = (LinearLayout)findViewById(R.id.area_hitter_record_situation_header_type_1);
        area_hitter_record_situation_header_type_2 = (LinearLayout)findViewById(R.id.area_hitter_record_situation_header_type_2);
        area_hitter_record_total = (LinearLayout)findViewById(R.id.area_hitter_record_total);
        area_hitter_record_total_season = (LinearLayout)findViewById(R.id.area_hitter_record_total_season);
        Utils.setScreenName(getContext(), tag);
    }

    /**
     * Registers iListener so that combo selection changes reach onEvent. It then loads the combo
     * from a label array and a code array, and getComboBoxCode later returns the code the
     * situation task sends as part_sc.
     */
    @Override
    public void init() {
        m_layoutComboBoxSituation.setOnListener(iListener);
        m_layoutComboBoxSituation.setBuilder(R.array.combo_situation_hitter_search_type, R.array.combo_situation_hitter_search_type_code);
    }

    /**
     * Releases nothing. Tasks that are already running are not cancelled and still post to these
     * views when they finish.
     */
    @Override
    public void destroy() {
    }

    /**
     * The order is needed: init() gives the combo box its entries before any task reads its code.
     * The two ids are stored before resetData, because the tasks read them on a background thread.
     */
    public void init(String p_id, String pSeasonId) {
        init();
        this.p_id = p_id;
        this.pSeasonId = pSeasonId;
        resetData();
    }

    // Uses the given season, or the currently selected one when none was given
    private String getSelectSeason() {
        // Example: with pSeasonId "S1", the result is "S1" whatever season is selected elsewhere.
        // With pSeasonId "", the result is getSelectSeasonId().
        return pSeasonId.length() > 0 ? pSeasonId : getSelectSeasonId();
    }

    /**
     * Writes the season heading, then starts the five tasks. Each task touches only its own
     * section, so the order in which they finish does not matter for the layout.
     */
    public void resetData() {
        // The heading uses the effective season from getSelectSeason, the same value every task
        // sends as season_id.
        Utils.ConvertTextView(findViewById(R.id.tv_season)).setText(String.format("%s시즌 성적", getSelectSeason()));
        // A fresh task object is created for every load, because an AsyncTask instance can be
        // executed only once.
        new GetPersonalPlayerRecordBasic().execute();
        new GetPersonalPlayerRecordBat().execute();
        new GetPersonalPlayerRecordBatGame().execute();
        new GetPersonalPlayerRecordBatSituation().execute();
        new GetPersonalPlayerRecordBatTotal().execute();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // Delegates to iListener, so the tasks' progress calls and forwarded events reach whatever
        // listener is set here.
        iListener.setListener(listener);
    }

    /**
     * Builds a centred label cell for the left-hand columns of the tables. The fixed height lets
     * each cell line up with the row beside it.
     */
    private TextView getTextViewFirstTh(String str) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#575353"));
        // setTextSize(float) takes scaled pixels, so the pixel dimension is divided back by
        // density. Example: 42 px at density 3.0 gives 14.
        tv.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_14) / getResources().getDisplayMetrics().density);
        tv.setHeight(getResources().getDimensionPixelSize(R.dimen.dp_size_26));
        tv.setText(str);
        return tv;
    }

    /**
     * Loads the player's ranking entries and joins them into one line of text for the top-20 area.
     * The area is hidden when there are no entries.
     */
    protected class GetPersonalPlayerRecordBasic extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * write visible to the UI thread.
         */
        private JContainer m_jInfoBasic;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opens progress; the matching openProgress(false) runs at the end of onPostExecute on
            // every path.
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Say.d(tag, tag9, "");
            WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordBasic");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", getSelectSeason());
            comp.addParam("p_id", p_id);

            m_jInfoBasic = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // A null or unsuccessful response leaves the area's visibility unchanged and only
            // closes the progress.
            if(!Utils.isNull(m_jInfoBasic) && m_jInfoBasic.isSuccess()) {
                if (m_jInfoBasic.getArray("list").size() == 0) {
                    findViewById(R.id.area_top_20).setVisibility(GONE);
                } else {
                    findViewById(R.id.area_top_20).setVisibility(VISIBLE);
                    Utils.ConvertTextView(findViewById(R.id.tv_top20_record)).setText(getTop20Record(m_jInfoBasic.getArray("list")));
                    // The league id has the last say on visibility. Example: league 1 shows the
                    // area, league 2 hides it even though it has entries, and any other id keeps
                    // the VISIBLE set just above.
                    if (CommonValue.DATA_LEAGUE_ID == 1) {
                        findViewById(R.id.area_top_20).setVisibility(VISIBLE);
                    } else if (CommonValue.DATA_LEAGUE_ID == 2) {
                        findViewById(R.id.area_top_20).setVisibility(GONE);
                    }

                }
            }
            iListener.openProgress(false);
        }

        /**
         * Joins each entry as part name, a tie marker when tie_yn is "Y", rank number and rank
         * suffix. Example: entries (A, Y, 3) and (B, N, 5) give "A <tie> 3<suffix> / B 5<suffix>",
         * and an empty list gives "".
         */
        private String getTop20Record(ArrayList<JContainer> jInfoBasic) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < jInfoBasic.size(); i++) {
                sb.append(jInfoBasic.get(i).getString("part_nm"));
                sb.append(" ");
                if (jInfoBasic.get(i).getString("tie_yn").equals("Y")) {
                    sb.append("공동 ");
                }
                sb.append(jInfoBasic.get(i).getString("rank_no"));
                sb.append("위");
                // The separator is added only between entries, so three entries produce two
                // separators.
                if (i < jInfoBasic.size() - 1) sb.append(" / ");
            }
            return sb.toString();
        }
    }

    /**
     * Loads the season batting line for the player and fills a single row of fifteen columns.
     */
    protected class GetPersonalPlayerRecordBat extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfoSeason;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            // Clears the previous row first; without this, a second resetData would stack a second
            // season row.
            area_hitter_record_season.removeAllViews();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Say.d(tag, tag9, "");
            WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordBat");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            comp.addParam("sr_id_list", getSelectSrId());
            comp.addParam("season_id", getSelectSeason());
            comp.addParam("p_id", p_id);
            // Sends an empty part_sc to ask for the whole-season line. The situation task calls
            // the same service with the combo code in this parameter.
            comp.addParam("part_sc", "");

            m_jInfoSeason = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if(!Utils.isNull(m_jInfoSeason) && m_jInfoSeason.isSuccess()) {
                // An empty list swaps the scroll area for the no-data view and still adds a
                // placeholder row to the container.
                if (m_jInfoSeason.getArray("list").size() == 0) {
                    findViewById(R.id.area_hitter_record_season_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_season_no_data).setVisibility(VISIBLE);

                    // Inflating with a null parent means the root's layout parameters from XML are
                    // not applied; addView gives the row default parameters.
                    LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record,null);

                    area_hitter_record_season.addView(llTR);
                } else {
                    findViewById(R.id.area_hitter_record_season_scroll).setVisibility(VISIBLE);
                    findViewById(R.id.area_hitter_record_season_no_data).setVisibility(GONE);

                    LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_hitter_season,null);

                    // Only the first list entry is read; any further entries are ignored.
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_1)).setText(m_jInfoSeason.getArray("list").get(0).getString("hra_rt"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_2)).setText(m_jInfoSeason.getArray("list").get(0).getString("game_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_3)).setText(m_jInfoSeason.getArray("list").get(0).getString("ab_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_4)).setText(m_jInfoSeason.getArray("list").get(0).getString("hit_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_5)).setText(m_jInfoSeason.getArray("list").get(0).getString("hr_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_6)).setText(m_jInfoSeason.getArray("list").get(0).getString("run_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_7)).setText(m_jInfoSeason.getArray("list").get(0).getString("rbi_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_8)).setText(m_jInfoSeason.getArray("list").get(0).getString("sb_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_9)).setText(m_jInfoSeason.getArray("list").get(0).getString("cs_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_10)).setText(m_jInfoSeason.getArray("list").get(0).getString("kk_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_11)).setText(m_jInfoSeason.getArray("list").get(0).getString("bbhp_cn"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_12)).setText(m_jInfoSeason.getArray("list").get(0).getString("obp_rt"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_13)).setText(m_jInfoSeason.getArray("list").get(0).getString("slg_rt"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_14)).setText(m_jInfoSeason.getArray("list").get(0).getString("ops_rt"));
                    Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_15)).setText(m_jInfoSeason.getArray("list").get(0).getString("sp_hra_rt"));

                    area_hitter_record_season.addView(llTR);
                }
            }
            iListener.openProgress(false);
        }
    }

    /**
     * Loads the player's recent game lines and builds one dated label and one row per game.
     */
    protected class GetPersonalPlayerRecordBatGame extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfTop5;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            // Both containers are cleared together, because their children are matched by
            // position.
            area_hitter_record_recent_5.removeAllViews();
            area_hitter_record_recent_5_day.removeAllViews();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Say.d(tag, tag9, "");
            WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordBatGame");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            comp.addParam("sr_id_list", getSelectSrId());
            comp.addParam("season_id", getSelectSeason());
            comp.addParam("p_id", p_id);


            m_jInfTop5 = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if(!Utils.isNull(m_jInfTop5) && m_jInfTop5.isSuccess()) {
                // Resets the heading to visible before the branches below decide the final state,
                // so a previous hidden state does not carry over.
                findViewById(R.id.tv_hitter_record_recent_5).setVisibility(VISIBLE);
                // Recent games are only shown for the currently selected season
                if (!getSelectSeason().equals(getSelectSeasonId())) {
                    // All three parts are hidden, so the recent-games section disappears entirely
                    // rather than showing a no-data message.
                    findViewById(R.id.tv_hitter_record_recent_5).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_recent_5_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_recent_5_no_data).setVisibility(GONE);

                } else if (m_jInfTop5.getArray("list").size() == 0) {
                    findViewById(R.id.area_hitter_record_recent_5_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_recent_5_no_data).setVisibility(VISIBLE);

                    LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record,null);

                    area_hitter_record_recent_5.addView(llTR);
                    // A blank label cell keeps the label column the same height as the single
                    // placeholder row.
                    area_hitter_record_recent_5_day.addView(getTextViewFirstTh(""));

                } else {
                    findViewById(R.id.area_hitter_record_recent_5_scroll).setVisibility(VISIBLE);
                    findViewById(R.id.area_hitter_record_recent_5_no_data).setVisibility(GONE);

                    // Each game adds a date label and a row, so the containers grow in lockstep:
                    // label i sits beside row i.
                    for (JContainer itemInfTop5 : m_jInfTop5.getArray("list")) {
                        area_hitter_record_recent_5_day.addView(getTextViewFirstTh(itemInfTop5.getString("g_ds")));

                        LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_hitter_recent_top5,null);

                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_1)).setText(itemInfTop5.getString("vs_t_nm"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_2)).setText(itemInfTop5.getString("hit_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_3)).setText(itemInfTop5.getString("ab_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_4)).setText(itemInfTop5.getString("run_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_5)).setText(itemInfTop5.getString("hr_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_6)).setText(itemInfTop5.getString("rbi_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_7)).setText(itemInfTop5.getString("h2_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_8)).setText(itemInfTop5.getString("h3_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_9)).setText(itemInfTop5.getString("sb_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_10)).setText(itemInfTop5.getString("cs_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_11)).setText(itemInfTop5.getString("bb_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_12)).setText(itemInfTop5.getString("hp_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_13)).setText(itemInfTop5.getString("kk_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_14)).setText(itemInfTop5.getString("gd_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_15)).setText(itemInfTop5.getString("lob_cn"));

                        area_hitter_record_recent_5.addView(llTR);
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    /**
     * Loads splits for the code chosen in the combo box. It picks one of two header and row
     * layouts from that code and draws rows only if it is still the newest situation task.
     */
    protected class GetPersonalPlayerRecordBatSituation extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfSituation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            // Claims the slot on the UI thread before the request starts. A later task's
            // onPreExecute replaces it, which marks this task as stale.
            m_taskSituation = this;
            area_hitter_record_situation.removeAllViews();
            area_hitter_record_situation_type.removeAllViews();
            area_hitter_record_situation_header_type_1.setVisibility(View.GONE);
            area_hitter_record_situation_header_type_2.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Say.d(tag, tag9, "");
            try {
                WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordBat");
                comp.addParam("userSe", SharedSet.getInstance().userse());
                comp.addParam("phoneType", 0);
                comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
                comp.addParam("sr_id_list", getSelectSrId());
                comp.addParam("season_id", getSelectSeason());
                comp.addParam("p_id", p_id);
                // The combo code is URL-encoded as UTF-8 before it is sent as part_sc.
                comp.addParam("part_sc", URLEncoder.encode(m_layoutComboBoxSituation.getComboBoxCode(), "UTF-8"));

                m_jInfSituation = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            } catch (Exception e) {
                Say.e(tag,e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Example: the user picks code A and then code B, and A's response arrives last.
            // m_taskSituation is B's task, so A's rows are dropped, but A still closes its
            // progress below.
            if(m_taskSituation == this && !Utils.isNull(m_jInfSituation) && m_jInfSituation.isSuccess()) {
                // The three listed codes use header type 1 with 14-column rows, and any other code
                // uses type 2 with 12-column rows. The same test is repeated below to pick the row
                // layout and must stay in step with this one.
                if (m_layoutComboBoxSituation.getComboBoxCode().equals("경기별")
                        || m_layoutComboBoxSituation.getComboBoxCode().equals("기간별")
                        || m_layoutComboBoxSituation.getComboBoxCode().equals("구장별")) {
                    area_hitter_record_situation_header_type_1.setVisibility(View.VISIBLE);
                } else {
                    area_hitter_record_situation_header_type_2.setVisibility(View.VISIBLE);
                }

                if (m_jInfSituation.getArray("list").size() == 0) {
                    findViewById(R.id.area_hitter_record_situation_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_situation_no_data).setVisibility(VISIBLE);

                    LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record,null);

                    area_hitter_record_situation.addView(llTR);
                    // A blank label matches the single placeholder row, as in the other tables.
                    area_hitter_record_situation_type.addView(getTextViewFirstTh(""));

                } else {
                    findViewById(R.id.area_hitter_record_situation_scroll).setVisibility(VISIBLE);
                    findViewById(R.id.area_hitter_record_situation_no_data).setVisibility(GONE);

                    if (m_layoutComboBoxSituation.getComboBoxCode().equals("경기별")
                            || m_layoutComboBoxSituation.getComboBoxCode().equals("기간별")
                            || m_layoutComboBoxSituation.getComboBoxCode().equals("구장별")) {
                        for (JContainer itemInfSituation : m_jInfSituation.getArray("list")) {
                            // Each row's label comes from situation_sc, the split the row belongs
                            // to.
                            area_hitter_record_situation_type.addView(getTextViewFirstTh(itemInfSituation.getString("situation_sc")));

                            LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_hitter_situation_type_1,null);

                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_1)).setText(itemInfSituation.getString("hra_rt"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_2)).setText(itemInfSituation.getString("game_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_3)).setText(itemInfSituation.getString("ab_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_4)).setText(itemInfSituation.getString("hit_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_5)).setText(itemInfSituation.getString("hr_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_6)).setText(itemInfSituation.getString("run_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_7)).setText(itemInfSituation.getString("rbi_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_8)).setText(itemInfSituation.getString("sb_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_9)).setText(itemInfSituation.getString("cs_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_10)).setText(itemInfSituation.getString("kk_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_11)).setText(itemInfSituation.getString("bbhp_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_12)).setText(itemInfSituation.getString("obp_rt"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_13)).setText(itemInfSituation.getString("slg_rt"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_14)).setText(itemInfSituation.getString("ops_rt"));

                            area_hitter_record_situation.addView(llTR);
                        }
                    } else {
                        // Type 2 rows carry a different column set from type 1, for example
                        // doubles, triples and gd_cn, in place of games, runs and on-base figures.
                        for (JContainer itemInfSituation : m_jInfSituation.getArray("list")) {
                            area_hitter_record_situation_type.addView(getTextViewFirstTh(itemInfSituation.getString("situation_sc")));

                            LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_hitter_situation_type_2,null);

                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_1)).setText(itemInfSituation.getString("hra_rt"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_2)).setText(itemInfSituation.getString("ab_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_3)).setText(itemInfSituation.getString("hit_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_4)).setText(itemInfSituation.getString("h2_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_5)).setText(itemInfSituation.getString("h3_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_6)).setText(itemInfSituation.getString("hr_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_7)).setText(itemInfSituation.getString("rbi_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_8)).setText(itemInfSituation.getString("bb_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_9)).setText(itemInfSituation.getString("hp_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_10)).setText(itemInfSituation.getString("kk_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_11)).setText(itemInfSituation.getString("gd_cn"));
                            Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_12)).setText(itemInfSituation.getString("slg_rt"));

                            area_hitter_record_situation.addView(llTR);
                        }
                    }
                }
            }
            // Runs whether or not the task was stale or failed, which keeps each
            // openProgress(true) paired with a close.
            iListener.openProgress(false);
        }
    }

    /**
     * Loads the player's totals grouped by season and builds one season label and one 19-column
     * row per entry.
     */
    protected class GetPersonalPlayerRecordBatTotal extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfTotal;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            area_hitter_record_total.removeAllViews();
            // Both containers are emptied together because labels and rows are matched by
            // position.
            area_hitter_record_total_season.removeAllViews();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            Say.d(tag, tag9, "");
            WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordBatTotal");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            comp.addParam("sr_id_list", getSelectSrId());
            comp.addParam("season_id", getSelectSeason());
            comp.addParam("p_id", p_id);

            m_jInfTotal = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if(!Utils.isNull(m_jInfTotal) && m_jInfTotal.isSuccess()) {
                if (m_jInfTotal.getArray("list").size() == 0) {
                    findViewById(R.id.area_hitter_record_total_season_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_total_season_no_data).setVisibility(VISIBLE);

                    LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record,null);

                    area_hitter_record_total.addView(llTR);
                    // A blank label sits beside the placeholder row, keeping the two columns
                    // aligned.
                    area_hitter_record_total_season.addView(getTextViewFirstTh(""));
                } else {
                    findViewById(R.id.area_hitter_record_total_season_scroll).setVisibility(VISIBLE);
                    findViewById(R.id.area_hitter_record_total_season_no_data).setVisibility(GONE);

                    for (JContainer itemInfTotal : m_jInfTotal.getArray("list")) {
                        // The season name becomes the label beside the row built for the same
                        // entry.
                        area_hitter_record_total_season.addView(getTextViewFirstTh(itemInfTotal.getString("season_nm")));

                        LinearLayout llTR = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_hitter_total,null);


                        // The first column holds the team name for that season entry, and the
                        // batting figures follow.
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_1)).setText(itemInfTotal.getString("t_nm"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_2)).setText(itemInfTotal.getString("hra_rt"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_3)).setText(itemInfTotal.getString("ops_rt"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_4)).setText(itemInfTotal.getString("game_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_5)).setText(itemInfTotal.getString("ab_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_6)).setText(itemInfTotal.getString("run_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_7)).setText(itemInfTotal.getString("hit_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_8)).setText(itemInfTotal.getString("h2_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_9)).setText(itemInfTotal.getString("h3_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_10)).setText(itemInfTotal.getString("hr_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_11)).setText(itemInfTotal.getString("rbi_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_12)).setText(itemInfTotal.getString("sb_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_13)).setText(itemInfTotal.getString("cs_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_14)).setText(itemInfTotal.getString("obp_rt"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_15)).setText(itemInfTotal.getString("slg_rt"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_16)).setText(itemInfTotal.getString("bb_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_17)).setText(itemInfTotal.getString("hp_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_18)).setText(itemInfTotal.getString("gd_cn"));
                        Utils.ConvertTextView(llTR.findViewById(R.id.tv_td_19)).setText(itemInfTotal.getString("kk_cn"));

                        area_hitter_record_total.addView(llTR);
                    }
                }
            }
            // Closes the progress opened in onPreExecute, including when the response is null or
            // unsuccessful.
            iListener.openProgress(false);
        }
    }

    /**
     * Receives combo-box events and view clicks for this screen. Both paths first check
     * connectivity and stop with a toast when the device is offline.
     */
    protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");
            // When offline, the event is dropped after the toast, so a combo change made offline
            // never reloads the situation table.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                case combobox_changed_item:
                    // Only the situation section is reloaded, and it gets a new task each time.
                    // That task's onPreExecute claims m_taskSituation, which retires any request
                    // still running.
                    new GetPersonalPlayerRecordBatSituation().execute();
                    break;
                default:
                    // Events other than a combo change are passed on to the base listener's
                    // handling.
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

            switch (v.getId()) {
            }
        }
    }
}
