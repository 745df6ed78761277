/*
 * Shows one hitter's head-to-head batting record for a chosen season, either against a whole team
 * or against one pitcher, as a table with a label column beside it. The flow starts in
 * init(String, String), which stores the hitter and season ids, attaches the shared listener and
 * builds the season combo box and then the team combo box. From there the listener's onEvent
 * chains the steps: team list ready, then pitcher list built, then a record task is started. Each
 * AsyncTask clears the table on the UI thread, fetches in the background using the combo boxes'
 * current codes and p_id, then fills the rows and closes the progress indicator.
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

public class HitterVs extends MyFrameLayout {

    /**
     * One listener is shared by all three combo boxes, so every completion or change event they
     * raise goes through its onEvent. setOnListener hands it the outer listener for events it does
     * not handle.
     */
    private final InternalListener iListener = new InternalListener();

    private ComboBoxLayout m_layoutComboBoxSeason;
    private ComboBoxLayout m_layoutComboBoxTeam;
    private ComboBoxLayout m_layoutComboBoxPlayer;
    /**
     * p_id is sent as the hitter id by both record tasks. pSeasonId is the season passed to
     * init(String, String); an empty value makes getSelectSeason fall back to getSelectSeasonId().
     */
    private String p_id, pSeasonId;

    /**
     * The data rows go into area_hitter_record_vs and one label per row goes into the division
     * area, so the two must be filled in step to stay aligned. Only one of the two header layouts
     * is visible at a time, matching the active query.
     */
    private LinearLayout area_hitter_record_vs, area_hitter_record_vs_division, area_hitter_record_vs_header_type_1_team, area_hitter_record_vs_header_type_2_player;


    public HitterVs(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout inside this view, which is why the
        // findViewById lookups that follow work and must come after it.
        inflater.inflate(R.layout.layout_player_personal_record_hitter_vs, this, true);

        m_layoutComboBoxSeason = findViewById(R.id.btn_combobox_season);
        m_layoutComboBoxTeam = findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxPlayer = findViewById(R.id.btn_combobox_player);
        area_hitter_record_vs = findViewById(R.id.area_hitter_record_vs);
        area_hitter_record_vs_division = findViewById(R.id.area_hitter_record_vs_division);
        area_hitter_record_vs_header_type_1_team = findViewById(R.id.area_hitter_record_vs_header_type_1_team);
        area_hitter_record_vs_header_type_2_player = findViewById(R.id.area_hitter_record_vs_header_type_2_player);
        Utils.ConvertTextView(findViewById(R.id.tv_no_data_text)).setText("맞대결 성적이 없습니다.");
        Utils.setScreenName(getContext(), tag);
    }

    @Override
    public void init() {
        // Listeners are attached before any builder runs so that completion events reach
        // iListener. The season combo is built before setComboBoxTeam because the team list is
        // built from the season combo's current code.
        m_layoutComboBoxSeason.setOnListener(iListener);
        m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSelectSeasonId()), 3, Utils.convertNumber(getSelectSeason()));
        m_layoutComboBoxTeam.setOnListener(iListener);
        m_layoutComboBoxPlayer.setOnListener(iListener);

        setComboBoxTeam();
    }

    /**
     * This is the entry point that must run before the first load: getSelectSeason calls
     * pSeasonId.length(), so pSeasonId must be non-null, and both requests send p_id.
     */
    public void init(String pId, String pSeasonid) {
        p_id = pId;
        pSeasonId = pSeasonid;
        init();
    }

    /**
     * For example, pSeasonId "" returns getSelectSeasonId(), while a non-empty value such as "S1"
     * is returned as is.
     */
    private String getSelectSeason() {
        return pSeasonId.length() > 0 ? pSeasonId : getSelectSeasonId();
    }

    @Override
    public void destroy() {
    }

    /**
     * Keeps the current season selection and rebuilds from the team list down; the listener then
     * handles the team list's completion by rebuilding the pitcher list.
     */
    public void resetData() {
        setComboBoxTeam();
    }

    private void setComboBoxTeam() {
        // The team list is built for the season combo's current code and the league id in
        // CommonValue.DATA_LEAGUE_ID.
        m_layoutComboBoxTeam.setBuilder(11, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), "");
    }


    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }


    //타자 vs 팀 성적
    protected class GetPersonalPlayerRecordHitVSTeam extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
         * the UI thread sees the stored response.
         */
        private JContainer m_jInfVs;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. Clearing both areas keeps rows from an
            // earlier query from mixing with new ones, and the team header is shown in place of
            // the pitcher header. The progress opened here is closed at the end of onPostExecute
            // on every path.
            super.onPreExecute();
            iListener.openProgress(true);
            area_hitter_record_vs.removeAllViews();
            area_hitter_record_vs_division.removeAllViews();
            area_hitter_record_vs_header_type_1_team.setVisibility(VISIBLE);
            area_hitter_record_vs_header_type_2_player.setVisibility(GONE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");
            WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordHitVSTeam");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            // The season and team codes are read from the combo boxes at request time, so they
            // reflect whatever is selected when the task runs.
            comp.addParam("sr_id", getSelectSrId());
            comp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());

            comp.addParam("p_id", p_id);//선수아이디
            comp.addParam("t_id", m_layoutComboBoxTeam.getComboBoxCode());//팀아이디

            m_jInfVs = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null or unsuccessful response adds no rows, so the table stays empty from
            // onPreExecute and the scroll and no-data visibility stay as they were; only the
            // progress is closed.
            if (Utils.isNull(m_jInfVs) == false && m_jInfVs.isSuccess()) {
                int mListSize = m_jInfVs.getArray("list").size();

                // With an empty list the scroll area is hidden and the no-data area shown. A
                // message row is also added, together with one blank label, so the label column
                // still lines up with the single row.
                if (mListSize == 0) {
                    findViewById(R.id.area_hitter_record_vs_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_vs_no_data).setVisibility(VISIBLE);

                    LinearLayout noData = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                    Utils.ConvertTextView(noData.findViewById(R.id.tv_no_data_txt)).setText("맞대결 성적이 없습니다.");
                    area_hitter_record_vs.addView(noData);
                    area_hitter_record_vs_division.addView(getTextViewFirstTh(""));
                } else {
                    findViewById(R.id.area_hitter_record_vs_scroll).setVisibility(VISIBLE);
                    findViewById(R.id.area_hitter_record_vs_no_data).setVisibility(GONE);

                    // Each list element adds one label, taken from its title, and one row in the
                    // same order, so label i always sits beside row i.
                    for (JContainer obj : m_jInfVs.getArray("list")) {
                        area_hitter_record_vs_division.addView(getTextViewFirstTh(obj.getString("title")));

                        LinearLayout cust = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_hitter_vs_type_1_team, null);
                        // The twelve fields fill tv_td_1 to tv_td_12 in order, so the item
                        // layout's columns must follow this same order.
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_1)).setText(obj.getString("hra_rt"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_2)).setText(obj.getString("game_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_3)).setText(obj.getString("ab_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_4)).setText(obj.getString("hit_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_5)).setText(obj.getString("hr_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_6)).setText(obj.getString("run_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_7)).setText(obj.getString("rbi_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_8)).setText(obj.getString("sb_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_9)).setText(obj.getString("cs_cn"));

                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_10)).setText(obj.getString("obp_rt"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_11)).setText(obj.getString("slg_rt"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_12)).setText(obj.getString("ops_rt"));

                        area_hitter_record_vs.addView(cust);
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    //타자 vs 투수 - 타석, 타수, 안타, 홈런, 타점, 삼진, 볼넷(볼넷+사구합), 타율, 상대타율, 출루율, 장타율, OPS
    protected class GetPersonalPlayerRecordPitVSHit extends AsyncTask<Integer, Void, Void> {
        private final String tag9 = getClass().getSimpleName();
        /**
         * Holds the pitcher-matchup response; it is written in doInBackground and read in
         * onPostExecute, like the team task.
         */
        private JContainer m_jInfVsHit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
            area_hitter_record_vs.removeAllViews();
            area_hitter_record_vs_division.removeAllViews();
            // Same clearing as the team task, but with the pitcher header shown and the team
            // header hidden.
            area_hitter_record_vs_header_type_1_team.setVisibility(GONE);
            area_hitter_record_vs_header_type_2_player.setVisibility(VISIBLE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            Say.d(tag, tag9, "");
            WSComp comp = new WSComp("Record.asmx", "GetPersonalPlayerRecordPitVSHit");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            comp.addParam("sr_id", getSelectSrId());
            comp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());

            comp.addParam("bat_p_id", p_id);//타자아이디
            comp.addParam("t_id", m_layoutComboBoxTeam.getComboBoxCode());//팀아이디
            // The pitcher id comes from the player combo. The listener only starts this task when
            // that code is non-empty.
            comp.addParam("pit_p_id", m_layoutComboBoxPlayer.getComboBoxCode());//투수아이디

            m_jInfVsHit = APICall.getInstance().GetWebServiceData("https://records.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (Utils.isNull(m_jInfVsHit) == false && m_jInfVsHit.isSuccess()) {
                int mListSize = m_jInfVsHit.getArray("list").size();

                if (mListSize == 0) {
                    findViewById(R.id.area_hitter_record_vs_scroll).setVisibility(GONE);
                    findViewById(R.id.area_hitter_record_vs_no_data).setVisibility(VISIBLE);

                    LinearLayout noData = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty_personal_record, null);
                    Utils.ConvertTextView(noData.findViewById(R.id.tv_no_data_txt)).setText("맞대결 성적이 없습니다.");
                    area_hitter_record_vs.addView(noData);
                    area_hitter_record_vs_division.addView(getTextViewFirstTh(""));
                } else {
                    findViewById(R.id.area_hitter_record_vs_scroll).setVisibility(VISIBLE);
                    findViewById(R.id.area_hitter_record_vs_no_data).setVisibility(GONE);

                    for (JContainer obj : m_jInfVsHit.getArray("list")) {
                        // Here each row is labelled with its season_id rather than a title, giving
                        // one row per season.
                        area_hitter_record_vs_division.addView(getTextViewFirstTh(obj.getString("season_id")));

                        LinearLayout cust = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_player_personal_record_pitcher_vs_type_2_player, null);
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_1)).setText(obj.getString("pa_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_2)).setText(obj.getString("ab_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_3)).setText(obj.getString("hit_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_4)).setText(obj.getString("hr_cn"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_5)).setText(obj.getString("rbi_cn"));

                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_6)).setText(obj.getString("kk_cn"));
                        // The two counts are added as numbers before being turned into text; for
                        // example bb_cn 5 and hp_cn 2 give the sum 7.
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_7)).setText(String.valueOf(obj.getNumber("bb_cn") + obj.getNumber("hp_cn")));//볼넷+사구

                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_8)).setText(obj.getString("hra_rt"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_9)).setText(obj.getString("s_hra_rt"));

                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_10)).setText(obj.getString("obp_rt"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_11)).setText(obj.getString("slg_rt"));
                        Utils.ConvertTextView(cust.findViewById(R.id.tv_td_12)).setText(obj.getString("ops_rt"));

                        area_hitter_record_vs.addView(cust);
                    }
                }
            }
            iListener.openProgress(false);
        }
    }


    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {

            // While offline, a click only shows the disconnected toast and returns.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (v.getId()) {
            }
        }

        @Override
        public void onEvent(MyEvent e) {
            Say.d(tag, tag9, "onEvent type[ " + e.type.toString() + " ]");
            // The connectivity check comes before the switch, so any event arriving while offline
            // is dropped after the toast, including those the default branch would pass to super.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (e.type) {
                // Once the team list is ready, the placeholder label is applied and the pitcher
                // list is built for the selected season, league and team, limited to "PIT".
                case combobox_complete_set_team:
                    m_layoutComboBoxTeam.setInitText("상대팀");
                    m_layoutComboBoxPlayer.setBuilderPlayer(31, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_layoutComboBoxTeam.getComboBoxCode(), "PIT");
                    break;

                // A freshly built pitcher list loads the record against the whole team rather than
                // against one pitcher.
                case combobox_complete_set_player:
                    m_layoutComboBoxPlayer.setInitText("상대선수");
                    new GetPersonalPlayerRecordHitVSTeam().execute();
                    break;

                case combobox_changed_item:
                    if (e.dataNum == R.id.btn_combobox_season) {
                        // A season change only rebuilds the team list; the later steps follow
                        // through the completion events handled above.
                        setComboBoxTeam();
                        break;
                    } else if (e.dataNum == R.id.btn_combobox_team) {
                        // The literal "팀" text gets the placeholder label and the generic title;
                        // any other team shows the three-season title. In both cases the pitcher
                        // list is then rebuilt for the new team.
                        if (m_layoutComboBoxTeam.getComboBoxText().equals("팀")) {
                            m_layoutComboBoxTeam.setInitText("상대팀");
                            Utils.ConvertTextView(findViewById(R.id.tv_player_vs_title)).setText("맞대결 성적");
                        } else {
                            Utils.ConvertTextView(findViewById(R.id.tv_player_vs_title)).setText("최근 3시즌 맞대결 성적");
                        }
                        m_layoutComboBoxPlayer.setBuilderPlayer(31, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_layoutComboBoxTeam.getComboBoxCode(), "PIT");
                    } else if (e.dataNum == R.id.btn_combobox_player) {
                        // Choosing "전체" resets the label to the placeholder. The code then picks
                        // the query: an empty code such as "" loads the team record, and a
                        // non-empty pitcher code loads the pitcher matchup.
                        if (m_layoutComboBoxPlayer.getComboBoxText().equals("전체")) {
                            m_layoutComboBoxPlayer.setInitText("상대선수");
                        }
                        if (m_layoutComboBoxPlayer.getComboBoxCode().length() == 0)
                            new GetPersonalPlayerRecordHitVSTeam().execute();
                        else
                            new GetPersonalPlayerRecordPitVSHit().execute();
                    }
                    break;
                case combobox_item_set_no_value:
                    // A player combo with no values means no team has been chosen yet, so the user
                    // is asked to pick a team first.
                    if (e.dataNum == R.id.btn_combobox_player) {
                        toast("팀을 먼저 선택해 주세요.");
                    }
                    break;
                default:
                    // Events not handled above go to MyListener's own handling.
                    super.onEvent(e);
                    break;
            }
        }
    }


    //첫번째 TextView의 Text와 Color 설정하기
    private TextView getTextViewFirstTh(String text) {
        TextView textView1 = new TextView(getContext());
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextColor(Color.parseColor("#575353"));
        // Dividing the pixel size by density turns it back into a dp number, which setTextSize
        // then treats as sp. For example, 14dp at density 2.0 is 28 px, and 28 / 2.0 gives 14.
        textView1.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_14) / getResources().getDisplayMetrics().density);
        // The height is set in raw pixels from the dimension, so each label matches that fixed row
        // height.
        textView1.setHeight(getResources().getDimensionPixelSize(R.dimen.dp_size_26));

        textView1.setText(text);
        return textView1;
    }


}
