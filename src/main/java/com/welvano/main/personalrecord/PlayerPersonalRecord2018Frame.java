/*
 * Shows one player's record screen. Three chained combo boxes (season, then team, then player)
 * drive a web-service profile fetch, which fills the header and then opens one of six sub-views
 * inside m_container: record, head-to-head or award, each in a pitcher or hitter form. The player
 * combo box's tags hold the current player id and position number. InternalListener reads those
 * tags, leagueId and isUserTeamChange when a player list finishes, to decide whether to load the
 * list's selection, the matching player, or to ask whether the player has a record that season.
 * preInit must run before init, because init wires listeners onto the views preInit looks up. A
 * detail overlay can sit above everything and is closed through backKeyDown.
 */
package com.welvano.main.personalrecord;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.main.personalrecord.hitter.HitterAward;
import com.welvano.main.personalrecord.hitter.HitterRecord;
import com.welvano.main.personalrecord.hitter.HitterVs;
import com.welvano.main.personalrecord.pitcher.PitcherAward;
import com.welvano.main.personalrecord.pitcher.PitcherRecord;
import com.welvano.main.personalrecord.pitcher.PitcherVs;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

public class PlayerPersonalRecord2018Frame extends MyFrameLayout {

    /**
     * One listener shared by the combo boxes, the buttons, every child view and both background
     * tasks; it also passes events on to the outer listener given through setOnListener.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * League id sent with every web-service call and used to pick team images; the league toggle
     * only ever writes "1" or "2", while init(JContainer) can take any value from its data or
     * CommonValue.
     */
    private String leagueId = "1";
    /**
     * Set when the user picks a team, so that the next player-list completion loads the list's
     * selected player instead of searching for the player shown before.
     */
    private boolean isUserTeamChange = false; //user가 맞는지 여부

    private ComboBoxLayout m_layoutComboBoxSeason;
    private ComboBoxLayout m_layoutComboBoxTeam;
    private ComboBoxLayout m_layoutComboBoxPlayer;

    /**
     * Non-null only while the detail overlay is attached; checkViewCloseState and backKeyDown use
     * it as the overlay's open flag.
     */
    private PlayerPersonalInfoMore m_layoutPersonalInfoMore;

    private ImageView iv_player;
    private TextView tv_back_no, tv_p_nm, tv_record_1, tv_record_2;
    private LinearLayout btn_more_record;
    private ImageView iv_team;
    private TextView btn_record, btn_vs, btn_award;

    private FrameLayout btn_top_back;
    private ImageButton btn_top_menu;
    private ImageButton btn_top_league_ck;

    private FrameLayout m_container;

    /**
     * Each of these six child views is non-null only while attached to m_container;
     * showBottomLayout removes all of them before adding one, so at most one is attached at a
     * time.
     */
    private HitterRecord m_layoutHitterRecord; //기록(지표)
    private PitcherRecord m_layoutPitcherRecord;

    private HitterAward m_layoutHitterAward; //수상
    private PitcherAward m_layoutPitcherAward;

    private HitterVs m_layoutHitterVs; //상대 전적
    private PitcherVs m_layoutPitcherVs;


    public PlayerPersonalRecord2018Frame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflating with attachToRoot set to true makes this frame the parent of the layout, so
        // the findViewById calls below find its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_player_personal_record_2018, this, true);

        m_layoutComboBoxSeason = (ComboBoxLayout) findViewById(R.id.btn_combobox_season);
        m_layoutComboBoxTeam = (ComboBoxLayout) findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxPlayer = (ComboBoxLayout) findViewById(R.id.btn_combobox_player);

        iv_player = (ImageView) findViewById(R.id.iv_player);
        tv_back_no = (TextView) findViewById(R.id.tv_back_no);
        tv_p_nm = (TextView) findViewById(R.id.tv_p_nm);
        iv_team = (ImageView) findViewById(R.id.iv_team);
        btn_more_record = (LinearLayout) findViewById(R.id.btn_more_record);
        tv_record_1 = (TextView) findViewById(R.id.tv_record_1);
        tv_record_2 = (TextView) findViewById(R.id.tv_record_2);
        btn_record = (TextView) findViewById(R.id.btn_record);
        btn_vs = (TextView) findViewById(R.id.btn_vs);
        btn_award = (TextView) findViewById(R.id.btn_award);

        m_container = (FrameLayout) findViewById(R.id.m_container);

        btn_top_back = (FrameLayout) findViewById(R.id.btn_top_back);  //상단 버튼
        btn_top_menu = (ImageButton) findViewById(R.id.btn_top_menu);
        btn_top_league_ck = (ImageButton) findViewById(R.id.btn_top_league_ck);
        btn_top_menu.setVisibility(GONE);

        // The block layer gets a click listener only so its touches are consumed; onClick has no
        // case for its id, so a tap does nothing beyond the connection check and closing the
        // keyboard.
        findViewById(R.id.layout_block).setOnClickListener(iListener); //터치 막기용

    }

    @Override
    public void init() {

        // Listeners are attached here, not in preInit, so no combo-box or button event is handled
        // until init (directly or through init(JContainer)) has run.
        m_layoutComboBoxSeason.setOnListener(iListener);
        m_layoutComboBoxTeam.setOnListener(iListener);
        m_layoutComboBoxPlayer.setOnListener(iListener);

        btn_record.setOnClickListener(iListener);
        btn_vs.setOnClickListener(iListener);
        btn_award.setOnClickListener(iListener);

        btn_top_back.setOnClickListener(iListener);
        btn_top_menu.setOnClickListener(iListener);
        btn_top_league_ck.setOnClickListener(iListener);

    }

    /**
     * Rebuilds the team list for the current season and the new leagueId and keeps the selected
     * team code; that build's completion event rebuilds the player list, and the usual chain then
     * reloads the profile.
     */
    public void resetData() {
        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), leagueId, m_layoutComboBoxTeam.getComboBoxCode());
    }


    /**
     * Expects le_id, p_id, season_id and t_id in the container; calls init first so the combo-box
     * events raised below already reach the listener.
     */
    public void init(JContainer jc) {

        init();

        // An empty le_id falls back to the default league id held by CommonValue.
        if (jc.getString("le_id").length() > 0) {
            leagueId = jc.getString("le_id");
        } else {
            leagueId = String.valueOf(CommonValue.DATA_LEAGUE_ID);
        }
        // Seeding the tags lets the first player-list completion look for this player; pos_no "0"
        // means the hitter sub-views are chosen until the profile reports the real position.
        m_layoutComboBoxPlayer.setTag(R.id.key_p_id, jc.getString("p_id"));
        m_layoutComboBoxPlayer.setTag(R.id.key_pos_no, "0");

        // The season box is built around the current season and selects season_id when given,
        // otherwise the current season.
        m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSeasonId()), 3, Utils.convertNumber(jc.getString("season_id").length() > 0 ? jc.getString("season_id") : getSeasonId()));
        // The team box is built with t_id preselected; its completion event starts the player
        // list, which continues the load chain.
        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), leagueId, jc.getString("t_id"));

        // The toggle's selected state mirrors leagueId "2", the same rule onClick applies when it
        // flips the league.
        if (leagueId.equals("2")) {
            btn_top_league_ck.setSelected(true);
        } else {
            btn_top_league_ck.setSelected(false);
        }

    }

    /**
     * Returns false while the overlay is open, so the caller keeps the screen and closes only the
     * overlay through backKeyDown.
     */
    public boolean checkViewCloseState() { //return이 false일 경우 close처리 안함. true일 경우 종료
        if (!Utils.isNull(m_layoutPersonalInfoMore)) {
            return false;
        } else {
            return true;
        }
    }

    public void backKeyDown() {
        if (!Utils.isNull(m_layoutPersonalInfoMore)) {
            showPersonalInfoMore(false, null);
        }
    }


    /**
     * Returns false when there is nothing to do (already shown, or already hidden) and true after
     * a change. data must be non-null when isShow is true, because its t_id is read for the team
     * image.
     */
    private boolean showPersonalInfoMore(boolean isShow, JContainer data) {
        Say.d(tag, "showPersonalInfoMore isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutPersonalInfoMore != null) {
                return returnValue;
            }
            m_layoutPersonalInfoMore = new PlayerPersonalInfoMore(getContext());
            m_layoutPersonalInfoMore.setOnListener(iListener);
            // Added with match-parent size as the last child, so it covers the whole frame.
            addView(m_layoutPersonalInfoMore, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            m_layoutPersonalInfoMore.init(data);
            ((ImageView) m_layoutPersonalInfoMore.findViewById(R.id.iv_team)).setBackgroundResource(CommonValue.getInstance().getTeamImage(data.getString("t_id"), leagueId, CommonValue.DATA_SEASON_ID_1));

            // The league toggle is hidden while the overlay is up, so the league cannot change
            // underneath it; hiding the overlay shows the toggle again.
            btn_top_league_ck.setVisibility(View.GONE);
        } else {
            if (m_layoutPersonalInfoMore == null) {
                return returnValue;
            }
            ((ViewManager) m_layoutPersonalInfoMore.getParent()).removeView(m_layoutPersonalInfoMore);
            m_layoutPersonalInfoMore.destroy();
            m_layoutPersonalInfoMore = null;

            btn_top_league_ck.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Same pattern as the other five sub-view methods: false on no change, true on change. It
     * reads the key_p_id tag, so init(JContainer) or a profile fetch must have set that tag first.
     */
    private boolean showHitterRecord(boolean isShow) { //기록지표 hitter
        Say.d(tag, "showHitterRecord isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutHitterRecord != null) {
                return returnValue;
            }
            m_layoutHitterRecord = new HitterRecord(getContext());
            m_layoutHitterRecord.setOnListener(iListener);
            m_container.addView(m_layoutHitterRecord);
            m_layoutHitterRecord.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());
        } else {
            if (m_layoutHitterRecord == null) {
                return returnValue;
            }
            m_container.removeView(m_layoutHitterRecord);
            m_layoutHitterRecord.destroy();
            m_layoutHitterRecord = null;
        }
        return true;
    }

    /**
     * Head-to-head view for hitters, loaded with the stored player id and the selected season
     * code.
     */
    private boolean showHitterVs(boolean isShow) { //상대전적 hitter
        Say.d(tag, "showHitterVs isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutHitterVs != null) {
                return returnValue;
            }
            m_layoutHitterVs = new HitterVs(getContext());
            m_layoutHitterVs.setOnListener(iListener);
            m_container.addView(m_layoutHitterVs);
            m_layoutHitterVs.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());
        } else {
            if (m_layoutHitterVs == null) {
                return returnValue;
            }
            m_container.removeView(m_layoutHitterVs);
            m_layoutHitterVs.destroy();
            m_layoutHitterVs = null;
        }
        return true;
    }

    /**
     * Unlike the record and head-to-head views, the award view is given only the player id, with
     * no season.
     */
    private boolean showHitterAward(boolean isShow) { //수상 hitter
        Say.d(tag, "showHitterAward isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutHitterAward != null) {
                return returnValue;
            }
            m_layoutHitterAward = new HitterAward(getContext());
            m_layoutHitterAward.setOnListener(iListener);
            m_container.addView(m_layoutHitterAward);
            m_layoutHitterAward.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());
        } else {
            if (m_layoutHitterAward == null) {
                return returnValue;
            }
            m_container.removeView(m_layoutHitterAward);
            m_layoutHitterAward.destroy();
            m_layoutHitterAward = null;
        }
        return true;
    }

    /**
     * Pitcher record view, chosen by showBottomLayout when the stored pos_no is 1.
     */
    private boolean showPitcherRecord(boolean isShow) { //기록지표 pitcher
        Say.d(tag, "showPitcherRecord isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutPitcherRecord != null) {
                return returnValue;
            }
            m_layoutPitcherRecord = new PitcherRecord(getContext());
            m_layoutPitcherRecord.setOnListener(iListener);
            m_container.addView(m_layoutPitcherRecord);
            m_layoutPitcherRecord.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());
        } else {
            if (m_layoutPitcherRecord == null) {
                return returnValue;
            }
            m_container.removeView(m_layoutPitcherRecord);
            m_layoutPitcherRecord.destroy();
            m_layoutPitcherRecord = null;
        }
        return true;
    }

    /**
     * Pitcher head-to-head view, built the same way as its hitter counterpart.
     */
    private boolean showPitcherVs(boolean isShow) { //상대전적 pitcher
        Say.d(tag, "showPitcherVs isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutPitcherVs != null) {
                return returnValue;
            }
            m_layoutPitcherVs = new PitcherVs(getContext());
            m_layoutPitcherVs.setOnListener(iListener);
            m_container.addView(m_layoutPitcherVs);
            m_layoutPitcherVs.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());
        } else {
            if (m_layoutPitcherVs == null) {
                return returnValue;
            }
            m_container.removeView(m_layoutPitcherVs);
            m_layoutPitcherVs.destroy();
            m_layoutPitcherVs = null;
        }
        return true;
    }

    /**
     * Pitcher award view, which also takes only the player id.
     */
    private boolean showPitcherAward(boolean isShow) { //수상 pitcher
        Say.d(tag, "showPitcherAward isShow[" + isShow + "]");
        boolean returnValue = false;

        if (isShow) {
            if (m_layoutPitcherAward != null) {
                return returnValue;
            }
            m_layoutPitcherAward = new PitcherAward(getContext());
            m_layoutPitcherAward.setOnListener(iListener);
            m_container.addView(m_layoutPitcherAward);
            m_layoutPitcherAward.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());
        } else {
            if (m_layoutPitcherAward == null) {
                return returnValue;
            }
            m_container.removeView(m_layoutPitcherAward);
            m_layoutPitcherAward.destroy();
            m_layoutPitcherAward = null;
        }
        return true;
    }


    /**
     * Every sub-view and the overlay are removed first. The show methods return early when their
     * view already exists, so this removal is what makes a repeated tab click rebuild the view for
     * a new player or season. Only a pos_no of 1 picks the pitcher view; anything else, including
     * the seeded "0", picks the hitter view. For example, pos_no "1" with btn_vs opens
     * showPitcherVs(true).
     */
    private void showBottomLayout(View v) {
        showPitcherRecord(false);
        showHitterRecord(false);
        showPitcherVs(false);
        showHitterVs(false);
        showPitcherAward(false);
        showHitterAward(false);
        showPersonalInfoMore(false, null);

        switch (v.getId()) {
            case R.id.btn_record:
                if (Utils.convertNumber(m_layoutComboBoxPlayer.getTag(R.id.key_pos_no).toString()) == 1) {
                    showPitcherRecord(true);
                } else {
                    showHitterRecord(true);
                }
                break;
            case R.id.btn_vs:
                if (Utils.convertNumber(m_layoutComboBoxPlayer.getTag(R.id.key_pos_no).toString()) == 1) {
                    showPitcherVs(true);
                } else {
                    showHitterVs(true);
                }
                break;
            case R.id.btn_award:
                if (Utils.convertNumber(m_layoutComboBoxPlayer.getTag(R.id.key_pos_no).toString()) == 1) {
                    showPitcherAward(true);
                } else {
                    showHitterAward(true);
                }
                break;
        }
    }


    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    /**
     * Loads one player's profile off the UI thread, fills the header, stores that player's p_id
     * and pos_no in the tags, then opens or refreshes a tab. The progress dialog opens before the
     * call and closes at the end of onPostExecute, whether or not the call succeeds.
     */
    protected class GetPersonalPlayerRecordProfile extends AsyncTask<String, Void, JContainer> {

        private final String tag9 = getClass().getSimpleName();
        private String playerId;

        public GetPersonalPlayerRecordProfile(String playerId) {
            super();
            this.playerId = playerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(String... data) {
            // The player id comes from the constructor rather than the varargs; the season is read
            // from the combo box when the task runs.
            Say.d(tag, tag9, "");

            WSComp _wsComp = new WSComp("Record.asmx", "GetPersonalPlayerRecordProfile");
            _wsComp.addParam("userse", SharedSet.getInstance().userse());
            _wsComp.addParam("phoneType", 0);
            _wsComp.addParam("le_id", leagueId);
            _wsComp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());
            _wsComp.addParam("p_id", playerId);

            JContainer jSet = APICall.getInstance().GetWebServiceData("https://api.example/ws/", _wsComp);
            if (jSet == null) {
                return null;
            }
            return jSet;
        }

        @Override
        protected void onPostExecute(JContainer jSet) {

            // On a null or failed result the header and tabs stay as they were, and only the
            // progress dialog is closed.
            if (!Utils.isNull(jSet) && jSet.isSuccess()) {

                // The second record line is visible for league "1" and hidden for league "2"; for
                // any other id its visibility is left as it was.
                if (leagueId.equals("1")) {
                    tv_record_2.setVisibility(View.VISIBLE);
                } else if (leagueId.equals("2")) {
                    tv_record_2.setVisibility(View.INVISIBLE);
                }

                // The photo path is built from the season and player ids. The stable key joins the
                // season, team and player codes, so the image is cached per combination; season
                // "2018", team "5" and player "123" give the key "20185123".
                if (jSet.getString("p_id").toString().length() > 0) {
                    String season_id = m_layoutComboBoxSeason.getComboBoxCode();
                    String team_id = m_layoutComboBoxTeam.getComboBoxCode();
                    String player_id = jSet.getString("p_id");
                    String str = String.format("%s%s%s", season_id, team_id, player_id);
                    CommonValue.getInstance();
                    String path = String.format("%s/%s/%s.jpg", "https://cdn.example/KBO_IMAGE/person/120x140", season_id, player_id);
                    Picasso.with(getContext()).load(path).stableKey(str).fit().into(iv_player);
                } else {
                    iv_player.setImageResource(R.drawable.img_noimage_player);
                }
                // The back number is shown with a leading "#"; a back_no of "7" becomes "#7".
                tv_back_no.setText(String.format("#%s", jSet.getString("back_no")));
                tv_p_nm.setText(jSet.getString("p_nm"));
                iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jSet.getString("t_id"), leagueId, m_layoutComboBoxSeason.getComboBoxCode()));

                // Joins position, batting/throwing info and height/weight as "pos | type |
                // height/weight", with "|" between the first three fields and "/" before the
                // weight.
                tv_record_1.setText(String.format("%s | %s | %s/%s", jSet.getString("pos_nm"), jSet.getString("hittype_if"), jSet.getString("height_va"), jSet.getString("weight_va")));

                //투수(era, war) & 타자(타율, wRC+, war) 기록
                if (jSet.getString("pos_no").equals("1")) { //pitcher
                    // Each part is appended only when its value is non-empty; season "2018", ERA
                    // "3.21" and WAR "4.5" give "2018: ERA 3.21 | WAR 4.5".
                    StringBuilder sb = new StringBuilder();
                    if (jSet.getString("season_id").length() > 0) sb.append(jSet.getString("season_id")).append(": ");
                    if (jSet.getString("era_rt").length() > 0) sb.append("ERA ").append(jSet.getString("era_rt")).append(" ");
                    if (jSet.getString("war_rt").length() > 0) sb.append("| WAR ").append(jSet.getString("war_rt"));

                    tv_record_2.setText(sb.toString());
                } else { //hitter
                    // The hitter line puts WAR on a second line, indented with spaces under the
                    // first; season "2018", average ".312", wRC+ "145" and WAR "5.1" give the
                    // first line "2018: <average label> .312 | wRC+ 145" and an indented "WAR 5.1"
                    // below it.
                    StringBuilder sb = new StringBuilder();
                    if (jSet.getString("season_id").length() > 0) sb.append(jSet.getString("season_id")).append(": ");
                    if (jSet.getString("hra_rt").length() > 0) sb.append("타율 ").append(jSet.getString("hra_rt")).append(" ");
                    if (jSet.getString("wrc_plus_rt").length() > 0) sb.append("| wRC+ ").append(jSet.getString("wrc_plus_rt"));
                    if (jSet.getString("war_rt").length() > 0) sb.append("\n           WAR ").append(jSet.getString("war_rt"));

                    tv_record_2.setText(sb.toString());
                }

                // The profile is kept on the button's tag and read back on click, so the overlay
                // shows the latest fetch; each fetch also replaces the click listener.
                btn_more_record.setTag(R.id.key_view, jSet);
                btn_more_record.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPersonalInfoMore(true, (JContainer) v.getTag(R.id.key_view));
                    }
                });

                //콤보박스 세팅에 필요한 정보 저장
                m_layoutComboBoxPlayer.setTag(R.id.key_p_id, jSet.getString("p_id"));
                // These tags decide the pitcher or hitter choice in showBottomLayout, and which
                // player the next player-list completion looks for.
                m_layoutComboBoxPlayer.setTag(R.id.key_pos_no, jSet.getString("pos_no"));

                // The first load opens the record tab. Later loads re-click the selected tab,
                // which goes through onClick and showBottomLayout and so rebuilds the view for the
                // new player and season.
                if (m_container.getChildCount() == 0) {
                    btn_record.performClick(); //하위 뷰가 없으면 기록지표 탭을 연다
                } else {  //선택된 탭을 새로고침
                    if (btn_record.isSelected()) { //기록지표 탭
                        btn_record.performClick();
                    }
                    if (btn_vs.isSelected()) { //상대전적 탭
                        btn_vs.performClick();
                    }
                    if (btn_award.isSelected()) { //수상기록 탭
                        btn_award.performClick();
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    /**
     * Asks whether the stored player has a record in the selected season. If record_yn is "Y" and
     * a team id comes back, the team box is rebuilt on that team, and the chain (team list, then
     * player list, then player found) continues there.
     */
    protected class GetPlayerRecordYn extends AsyncTask<String, Void, JContainer> {

        private final String tag9 = getClass().getSimpleName();
        private String oriPlayerName;

        public GetPlayerRecordYn(String oriPlayerName) {
            super();
            this.oriPlayerName = oriPlayerName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(String... data) {
            Say.d(tag, tag9, "");

            WSComp _wsComp = new WSComp("Record.asmx", "GetPlayerRecordYn");
            _wsComp.addParam("userse", SharedSet.getInstance().userse());
            _wsComp.addParam("phoneType", 0);
            _wsComp.addParam("le_id", leagueId);
            _wsComp.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());
            _wsComp.addParam("p_id", data[0]);

            JContainer jSet = APICall.getInstance().GetWebServiceData("https://api.example/ws/", _wsComp);
            if (jSet == null) {
                return null;
            }
            return jSet;
        }

        @Override
        protected void onPostExecute(JContainer jSet) {
            // The progress dialog is closed first because both outcomes end here, and the fallback
            // starts another task that opens its own dialog.
            iListener.openProgress(false);
            if (!Utils.isNull(jSet) && jSet.isSuccess()) {
                // The success path returns right after rebuilding the team box, so the message and
                // fallback below run only when there is no record, no team id, or a failed call.
                if (jSet.getString("record_yn").equals("Y")) { //선수의 리그기록이 있는 시즌
                    if (jSet.getString("t_id").length() > 0) { //팀 정보가 있는 경우
                        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), leagueId, jSet.getString("t_id"));
                        return;
                    }
                }
            }
            // The message names the season text currently shown in the season box.
            toastLong(String.format("%s시즌 KBO 리그 기록이 없습니다.\n다시 선택해주시기 바랍니다!", m_layoutComboBoxSeason.getComboBoxText()));
            // Restores the player box text saved before the check; the box had been showing the
            // header's player name in the meantime.
            m_layoutComboBoxPlayer.setComboBoxTempText(oriPlayerName); //선수없는 시즌은 그냥 이전 선수명으로 박아둔다.

            //해당 시즌에 대한 프로파일만 불러와서 보여준다
            new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
        }
    }


    /**
     * Handles combo-box events and clicks for this frame and its child views; any event type or
     * click it does not handle itself goes to the base listener.
     */
    protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(PlayerPersonalRecord2018Frame.this.tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // While offline every event stops here, so a combo-box chain stops at the step where
            // the connection dropped.
            if (PlayerPersonalRecord2018Frame.this.isNotConnectedAvailable()) {
                PlayerPersonalRecord2018Frame.this.toast(PlayerPersonalRecord2018Frame.this.getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                case combobox_complete_set_team:
                    // Once the team list is ready, the player list is built for that season,
                    // league and team with the "ALL" filter.
                    m_layoutComboBoxPlayer.setBuilderPlayer(3, m_layoutComboBoxSeason.getComboBoxCode(), leagueId,
                            m_layoutComboBoxTeam.getComboBoxCode(), "ALL");
                    break;

                case combobox_complete_set_player:
                    // An empty player list ends the chain, and no profile is loaded.
                    if (Utils.isNull(m_layoutComboBoxPlayer.getComboBoxCodeList())) { //선수 데이터 없을 경우 리턴
                        return;
                    }

                    // The flag is cleared before the task starts, so only the one completion that
                    // follows a team change skips the player search.
                    if (isUserTeamChange) { //팀 바꾼 경우 (팀 콤보박스로 바꾼 경우)
                        isUserTeamChange = false;
                        //해당 시즌, 팀의 현재 선택된 선수 프로파일을 불러온다.
                        new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
                        return;
                    }

                    // Looks for the stored player id among the codes of the new list; the search
                    // stops at the first match.
                    boolean isListMatch = false;
                    for (String p_id : m_layoutComboBoxPlayer.getComboBoxCodeList()) { //playerList에 현재 p_id가 있는지 없는지 확인
                        if (m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString().equals(p_id)) {
                            isListMatch = true;
                            break;
                        }
                    }

                    if (isListMatch) {  //해당 선수의 player_id가 해당 시즌 & 팀에 존재할 경우
                        // Selecting the stored player makes the box's current code equal that id,
                        // so the profile fetch below loads the same player for the new season and
                        // team.
                        m_layoutComboBoxPlayer.setComboBoxSelectedCode(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());

                        //해당 시즌 & 팀에 대한 선수 정보 얻는다.
                        new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
                    } else { //선수가 해당 시즌 & 팀 목록에 없는 경우
                        // The box's own text is saved for restoring later, and the header's player
                        // name is shown in the box while GetPlayerRecordYn checks the season.
                        String oriName = m_layoutComboBoxPlayer.getComboBoxText();
                        m_layoutComboBoxPlayer.setComboBoxTempText(tv_p_nm.getText().toString());

                        new GetPlayerRecordYn(oriName).execute(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());
                    }
                    break;

                case combobox_changed_item:
                    // A season change rebuilds the team list and keeps the selected team code; its
                    // completion continues the chain down to the profile.
                    if (event.dataNum == R.id.btn_combobox_season) {
                        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), leagueId, m_layoutComboBoxTeam.getComboBoxCode());
                    } else if (event.dataNum == R.id.btn_combobox_team) { //유저가 팀을 변경함
                        //해당 시즌, 팀에 대한 player 리스트 업데이트
                        isUserTeamChange = true;
                        // The flag is set before the rebuild so that the completion event takes
                        // the team-change branch.
                        m_layoutComboBoxPlayer.setBuilderPlayer(3, m_layoutComboBoxSeason.getComboBoxCode(), leagueId, m_layoutComboBoxTeam.getComboBoxCode(), "ALL");
                    } else if (event.dataNum == R.id.btn_combobox_player) {
                        //콤보박스에서 선택된 선수의 프로파일을 불러온다.
                        new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
                    }
                    break;
                // Event types not listed above go to the base listener.
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // The connection check runs before any click is handled, so offline tab, back and
            // league clicks do nothing beyond the message.
            if (PlayerPersonalRecord2018Frame.this.isNotConnectedAvailable()) {
                PlayerPersonalRecord2018Frame.this.toast(PlayerPersonalRecord2018Frame.this.getResources().getString(R.string.disconnected));
                return;
            }

            PlayerPersonalRecord2018Frame.this.closeKeyboard();

            switch (v.getId()) {
                case R.id.btn_record:
                case R.id.btn_vs:
                case R.id.btn_award:
                    // Only one tab is selected at a time, and that selection is what the profile
                    // fetch later reads to choose which tab to refresh.
                    btn_record.setSelected(false);
                    btn_vs.setSelected(false);
                    btn_award.setSelected(false);
                    v.setSelected(true);
                    showBottomLayout(v);
                    break;
                case R.id.btn_top_back:
                    // Back handling is left to the base listener.
                    super.onClick(v);
                    break;
                case R.id.btn_top_league_ck:
                    // Flips between leagues "1" and "2", keeping the button state in step with the
                    // id. It rebuilds the lists, then tells the outer listener that the league
                    // changed.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        leagueId = "1";
                        resetData();
                    } else {
                        v.setSelected(true);
                        leagueId = "2";
                        resetData();
                    }

                    startEvent(Utils.EventType.changed_league_id_top_layout);
                    break;
            }
        }
    }
}
