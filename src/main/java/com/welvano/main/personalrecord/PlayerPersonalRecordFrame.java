/*
 * Shows one player's record screen: a header with photo, number, name, team and a season summary,
 * plus a tab area below that holds a record, matchup or award panel for a pitcher or a hitter.
 * Choosing a season, team and player happens in a chain of three comboboxes: building the team
 * list fires an event that builds the player list, and that in turn loads the player profile.
 * GetPersonalPlayerRecordProfile fills the header and re-clicks the active tab so the panel
 * matches the new player. The player id and position number are kept as tags on the player
 * combobox and read by every panel that gets built.
 */
package com.welvano.main.personalrecord;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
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

public class PlayerPersonalRecordFrame extends MyFrameLayout {

    // 상단 서브 레이아웃
    private TopSubLayout m_subLayoutTop;

    // 콤보박스 레이아웃
    private ComboBoxLayout m_layoutComboBoxSeason, m_layoutComboBoxTeam, m_layoutComboBoxPlayer;

    /**
     * One listener instance is registered on the top layout, all three comboboxes, the tab buttons
     * and every panel created here, so all events pass through InternalListener.
     */
    private final InternalListener iListener = new InternalListener();

    private ImageView iv_player, iv_team;
    private TextView tv_back_no, tv_p_nm, tv_record_1, tv_record_2, btn_record, btn_vs, btn_award;
    private LinearLayout btn_more_record;

    /**
     * Holds the tab panel; showBottomLayout removes every panel before adding one, so at most one
     * panel sits here at a time.
     */
    private FrameLayout m_container;

    /**
     * Overlay added to this frame itself rather than to m_container; null means it is closed,
     * which checkViewCloseState relies on.
     */
    private PlayerPersonalInfoMore m_layoutPersonalInfoMore;
    /**
     * For each panel field below, null means that panel is not currently shown; the show methods
     * use this to refuse duplicate creation or removal.
     */
    private HitterRecord m_layoutHitterRecord;
    private HitterVs m_layoutHitterVs;
    private HitterAward m_layoutHitterAward;
    private PitcherRecord m_layoutPitcherRecord;
    private PitcherVs m_layoutPitcherVs;
    private PitcherAward m_layoutPitcherAward;

    /**
     * Set when the user picks a team, so the next player-list completion loads the selected player
     * instead of searching for the previously stored player id.
     */
    private boolean isUserTeamChange = false;

    /**
     * Only inflates and binds views; listeners are wired later by init() or init(JContainer), so
     * the frame does not react to input until one of them runs.
     */
    public PlayerPersonalRecordFrame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflates with attachToRoot true, so the layout's views become children of this frame and
        // can be found with findViewById right after.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_player_personal_record, this, true);

        m_subLayoutTop = findViewById(R.id.layout_top);

        m_layoutComboBoxSeason = findViewById(R.id.btn_combobox_season);
        m_layoutComboBoxTeam = findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxPlayer = findViewById(R.id.btn_combobox_player);

        iv_player = findViewById(R.id.iv_player);
        tv_back_no = findViewById(R.id.tv_back_no);
        tv_p_nm = findViewById(R.id.tv_p_nm);
        iv_team = findViewById(R.id.iv_team);
        btn_more_record = findViewById(R.id.btn_more_record);
        tv_record_1 = findViewById(R.id.tv_record_1);
        tv_record_2 = findViewById(R.id.tv_record_2);
        btn_record = findViewById(R.id.btn_record);
        btn_vs = findViewById(R.id.btn_vs);
        btn_award = findViewById(R.id.btn_award);

        m_container = findViewById(R.id.m_container);
    }

    @Override
    public void init() {

        m_subLayoutTop.setOnListener(iListener);
        m_layoutComboBoxSeason.setOnListener(iListener);
        m_layoutComboBoxTeam.setOnListener(iListener);
        m_layoutComboBoxPlayer.setOnListener(iListener);

        btn_record.setOnClickListener(iListener);
        btn_vs.setOnClickListener(iListener);
        btn_award.setOnClickListener(iListener);
    }

    /**
     * Rebuilds the team list for the current season while keeping the current team code, which
     * restarts the chain team list, player list, profile load.
     */
    public void resetData() {
        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID),
                m_layoutComboBoxTeam.getComboBoxCode());
    }

    /**
     * Entry point with the player to show; it must run before any combobox event, because the p_id
     * tag it sets is read when the player list completes.
     */
    public void init(JContainer container) {

        init();

        // The stored id is later matched against the player list codes in onEvent to decide
        // whether to select it directly or first check the season record.
        m_layoutComboBoxPlayer.setTag(R.id.key_p_id, container.getString("p_id"));
        // Position "0" makes showBottomLayout pick the hitter panels until a profile response
        // replaces it with the real position.
        m_layoutComboBoxPlayer.setTag(R.id.key_pos_no, "0");

        // Uses the container's season_id when it is non-empty, otherwise falls back to
        // getSeasonId() for the selected season as well.
        m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSeasonId()), 3, Utils.convertNumber(container.getString("season_id").length() > 0 ? container.getString("season_id") : getSeasonId()));
        // Building the team list with the given t_id is what starts the cascade: its completion
        // event builds the player list, whose completion loads the profile.
        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), container.getString("t_id"));
    }

    /**
     * Returns true while the more-info overlay is open, telling the caller that a back press
     * should close it via backKeyDown.
     */
    public boolean checkViewCloseState() {
        return !Utils.isNull(m_layoutPersonalInfoMore);
    }

    public void backKeyDown() {
        if (!Utils.isNull(m_layoutPersonalInfoMore)) {
            showPersonalInfoMore(false, null);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Opens or closes the more-info overlay; returns false when it is already in the requested
     * state, true when it changed.
     */
    private boolean showPersonalInfoMore(boolean bShow, JContainer jContainer) {
        Say.d(tag, "showPersonalInfoMore isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutPersonalInfoMore))
                return false; // 이미 존재할 경우

            m_layoutPersonalInfoMore = new PlayerPersonalInfoMore(getContext());
            m_layoutPersonalInfoMore.setOnListener(iListener);
            // Added on top of the whole frame with match-parent size so the overlay covers the
            // header and tab area.
            addView(m_layoutPersonalInfoMore
                    , new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            );

            m_layoutPersonalInfoMore.init(jContainer);
            // The league button stays hidden for as long as the overlay is open and becomes
            // visible again when it closes.
            m_subLayoutTop.setLayoutLeagueButtonVisibility(View.GONE);

        } else {
            if (Utils.isNull(m_layoutPersonalInfoMore))
                return false; // 이미 삭제되었을 경우

            ((ViewManager) m_layoutPersonalInfoMore.getParent()).removeView(m_layoutPersonalInfoMore);
            // The reference is cleared after destroy so a later show call creates a fresh overlay.
            m_layoutPersonalInfoMore.destroy();
            m_layoutPersonalInfoMore = null;
            m_subLayoutTop.setLayoutLeagueButtonVisibility(View.VISIBLE);

        }
        return true;
    }

    /**
     * Same show or hide pattern as the other panel methods: false when nothing changes, otherwise
     * it creates, wires, attaches and initialises, or detaches, destroys and nulls.
     */
    private boolean showHitterRecord(boolean bShow) {
        Say.d(tag, "showHitterRecord isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutHitterRecord))
                return false; // 이미 존재할 경우

            m_layoutHitterRecord = new HitterRecord(getContext());
            m_layoutHitterRecord.setOnListener(iListener);
            m_container.addView(m_layoutHitterRecord);
            // The panel is given the player id from the combobox tag and the season code, so both
            // must be current before this runs.
            m_layoutHitterRecord.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());

        } else {

            if (Utils.isNull(m_layoutHitterRecord))
                return false; // 이미 삭제되었을 경우

            m_container.removeView(m_layoutHitterRecord);
            m_layoutHitterRecord.destroy();
            m_layoutHitterRecord = null;

        }
        return true;
    }

    private boolean showHitterVs(boolean bShow) {
        Say.d(tag, "showHitterVs isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutHitterVs))
                return false; // 이미 존재할 경우

            m_layoutHitterVs = new HitterVs(getContext());
            m_layoutHitterVs.setOnListener(iListener);
            m_container.addView(m_layoutHitterVs);
            m_layoutHitterVs.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());

        } else {

            if (Utils.isNull(m_layoutHitterVs))
                return false; // 이미 삭제되었을 경우

            m_container.removeView(m_layoutHitterVs);
            m_layoutHitterVs.destroy();
            m_layoutHitterVs = null;

        }
        return true;
    }

    private boolean showHitterAward(boolean bShow) {
        Say.d(tag, "showHitterAward isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutHitterAward))
                return false; // 이미 존재할 경우

            m_layoutHitterAward = new HitterAward(getContext());
            m_layoutHitterAward.setOnListener(iListener);
            m_container.addView(m_layoutHitterAward);
            // The award panels receive only the player id, with no season code.
            m_layoutHitterAward.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());

        } else {

            if (Utils.isNull(m_layoutHitterAward))
                return false; // 이미 삭제되었을 경우

            m_container.removeView(m_layoutHitterAward);
            m_layoutHitterAward.destroy();
            m_layoutHitterAward = null;

        }
        return true;
    }

    private boolean showPitcherRecord(boolean bShow) {
        Say.d(tag, "showPitcherRecord isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutPitcherRecord))
                return false; // 이미 존재할 경우

            m_layoutPitcherRecord = new PitcherRecord(getContext());
            m_layoutPitcherRecord.setOnListener(iListener);
            m_container.addView(m_layoutPitcherRecord);
            m_layoutPitcherRecord.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());

        } else {

            if (Utils.isNull(m_layoutPitcherRecord))
                return false; // 이미 삭제되었을 경우

            m_container.removeView(m_layoutPitcherRecord);
            m_layoutPitcherRecord.destroy();
            m_layoutPitcherRecord = null;

        }
        return true;
    }

    private boolean showPitcherVs(boolean bShow) {
        Say.d(tag, "showPitcherVs isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutPitcherVs))
                return false; // 이미 존재할 경우

            m_layoutPitcherVs = new PitcherVs(getContext());
            m_layoutPitcherVs.setOnListener(iListener);
            m_container.addView(m_layoutPitcherVs);
            m_layoutPitcherVs.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString(), m_layoutComboBoxSeason.getComboBoxCode());

        } else {

            if (Utils.isNull(m_layoutPitcherVs))
                return false; // 이미 삭제되었을 경우

            m_container.removeView(m_layoutPitcherVs);
            m_layoutPitcherVs.destroy();
            m_layoutPitcherVs = null;

        }
        return true;
    }

    private boolean showPitcherAward(boolean bShow) {
        Say.d(tag, "showPitcherAward isShow[" + bShow + "]");

        if (bShow) {

            if (!Utils.isNull(m_layoutPitcherAward))
                return false; // 이미 존재할 경우

            m_layoutPitcherAward = new PitcherAward(getContext());
            m_layoutPitcherAward.setOnListener(iListener);
            m_container.addView(m_layoutPitcherAward);
            // Like the hitter award panel, initialised with the player id alone.
            m_layoutPitcherAward.init(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());

        } else {

            if (Utils.isNull(m_layoutPitcherAward))
                return false; // 이미 삭제되었을 경우

            m_container.removeView(m_layoutPitcherAward);
            m_layoutPitcherAward.destroy();
            m_layoutPitcherAward = null;

        }
        return true;
    }

    /**
     * Tears down every panel and the overlay first, then builds the variant for the clicked tab;
     * this is why re-clicking a selected tab rebuilds its panel with fresh data.
     */
    private void showBottomLayout(View view) {
        showPitcherRecord(false);
        showHitterRecord(false);
        showPitcherVs(false);
        showHitterVs(false);
        showPitcherAward(false);
        showHitterAward(false);
        showPersonalInfoMore(false, null);

        switch (view.getId()) {
            case R.id.btn_record:
                // A stored position of "1" selects the pitcher panel; any other value, including
                // the initial "0", selects the hitter panel.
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

    /**
     * Loads the selected player's profile for the current season, fills the header and then
     * refreshes the tab panel.
     */
    protected class GetPersonalPlayerRecordProfile extends AsyncTask<String, Void, JContainer> {

        private final String tag9 = getClass().getSimpleName();
        private String p_id;

        public GetPersonalPlayerRecordProfile(String p_ID) {
            p_id = p_ID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator opened here is closed at the end of onPostExecute whether or
            // not the call succeeded.
            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(String... params) {
            Say.d(tag, tag9, "");

            WSComp c = new WSComp("Record.asmx", "GetPersonalPlayerRecordProfile");
            c.addParam("userse", SharedSet.getInstance().userse());
            c.addParam("phoneType", 0);
            c.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            // The season is read from the combobox when the task runs, so it reflects the
            // selection at that moment.
            c.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());
            c.addParam("p_id", p_id);

            return APICall.getInstance().GetWebServiceData("https://ws.example/ws/", c);
        }

        @Override
        protected void onPostExecute(JContainer container) {

            // A null or failed response leaves the header unchanged and only closes the progress
            // indicator.
            if (!Utils.isNull(container) && container.isSuccess()) {

                // League 1 shows the summary line and league 2 hides it while keeping its space;
                // any other league id leaves visibility as it was.
                if (CommonValue.DATA_LEAGUE_ID == 1) {
                    tv_record_2.setVisibility(View.VISIBLE);
                } else if (CommonValue.DATA_LEAGUE_ID == 2) {
                    tv_record_2.setVisibility(View.INVISIBLE);
                }

                // An empty p_id in the response means no photo lookup, so the placeholder image is
                // set directly.
                if (container.getString("p_id").length() > 0) {
                    String season_id = m_layoutComboBoxSeason.getComboBoxCode();
                    String t_id = m_layoutComboBoxTeam.getComboBoxCode();
                    String p_id = container.getString("p_id");

                    // The cache key joins season, team and player, e.g. season "10", team "3",
                    // player "77" give "10377", so the same photo under another team is cached
                    // separately.
                    String key = String.format("%s%s%s", season_id, t_id, p_id);
                    // With the same values the image path ends in "/10/77.jpg", so the photo is
                    // looked up per season and player.
                    String url = String.format("%s/%s/%s.jpg", "https://images.example/person/120x140", season_id, p_id);
                    Picasso.with(getContext()).load(url).stableKey(key).placeholder(R.drawable.img_noimage_player).fit().into(iv_player);

                } else {
                    iv_player.setImageResource(R.drawable.img_noimage_player);
                }

                // The back number gets a leading "#", e.g. "7" becomes "#7".
                tv_back_no.setText(String.format("#%s", container.getString("back_no")));
                tv_p_nm.setText(container.getString("p_nm"));

                iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(container.getString("t_id"),
                        String.valueOf(CommonValue.DATA_LEAGUE_ID), m_layoutComboBoxSeason.getComboBoxCode()));
                // Joins position, hitting type and height/weight, e.g. values "P", "R", "185",
                // "90" give "P | R | 185/90".
                tv_record_1.setText(String.format("%s | %s | %s/%s", container.getString("pos_nm"), container.getString("hittype_if"), container.getString("height_va"), container.getString("weight_va")));

                // Only position "1" gets the pitcher summary; every other position gets the hitter
                // summary.
                if (container.getString("pos_no").equals("1")) {
                    // 투수
                    StringBuilder sb = new StringBuilder();

                    if (container.getString("season_id").length() > 0) {
                        // 시즌 아이디 값
                        sb.append(container.getString("season_id"));
                        sb.append(": ");
                    }

                    if (container.getString("era_rt").length() > 0) {
                        // 투수방어율
                        sb.append("ERA ");
                        sb.append(container.getString("era_rt"));
                        sb.append(" ");
                    }

                    if (container.getString("war_rt").length() > 0) {
                        // 승리기여
                        sb.append("| WAR ");
                        sb.append(container.getString("war_rt"));
                    }

                    // Each part is added only when its value is non-empty, e.g. season "10", ERA
                    // "3.21", WAR "2.5" give "10: ERA 3.21 | WAR 2.5".
                    tv_record_2.setText(sb.toString());

                } else {
                    // 타자
                    StringBuilder sb = new StringBuilder();

                    if (container.getString("season_id").length() > 0) {
                        // 시즌 아이디 값
                        sb.append(container.getString("season_id"));
                        sb.append(": ");
                    }

                    if (container.getString("hra_rt").length() > 0) {
                        // 타율
                        sb.append("타율 ");
                        sb.append(container.getString("hra_rt"));
                        sb.append(" ");
                    }

                    if (container.getString("wrc_plus_rt").length() > 0) {
                        sb.append("| wRC+ ");
                        sb.append(container.getString("wrc_plus_rt"));
                    }

                    if (container.getString("war_rt").length() > 0) {
                        // 승리기여
                        sb.append("\n           WAR ");
                        sb.append(container.getString("war_rt"));
                    }

                    tv_record_2.setText(sb.toString());
                }

                // The whole response is kept as a tag so the click handler opens the overlay with
                // the profile from the latest load.
                btn_more_record.setTag(R.id.key_view, container);
                btn_more_record.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPersonalInfoMore(true, (JContainer) view.getTag(R.id.key_view));
                    }
                });

                // The profile's own id and position overwrite the tags, so the panels built next
                // use the loaded player and the correct pitcher or hitter variant.
                m_layoutComboBoxPlayer.setTag(R.id.key_p_id, container.getString("p_id"));
                m_layoutComboBoxPlayer.setTag(R.id.key_pos_no, container.getString("pos_no"));

                // With no panel shown yet, the record tab is clicked to show it; otherwise the
                // selected tab is clicked again so showBottomLayout rebuilds it for the new
                // player.
                if (m_container.getChildCount() == 0) {
                    // performClick runs InternalListener.onClick, which marks the tab selected and
                    // calls showBottomLayout.
                    btn_record.performClick();
                } else {
                    if (btn_record.isSelected()) {
                        btn_record.performClick();
                    }

                    if (btn_vs.isSelected()) {
                        btn_vs.performClick();
                    }

                    if (btn_award.isSelected()) {
                        btn_award.performClick();
                    }
                }
            }

            iListener.openProgress(false);
        }
    }

    /**
     * Asks whether the stored player has records in the selected season when that player is
     * missing from the loaded player list.
     */
    protected class GetPlayerRecordYn extends AsyncTask<String, Void, JContainer> {

        private final String tag9 = getClass().getSimpleName();
        private String oriPlayerName;

        /**
         * Keeps the player combobox text from before the check so it can be put back when the
         * season has no record.
         */
        public GetPlayerRecordYn(final String oPN) {
            oriPlayerName = oPN;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(String... params) {
            Say.d(tag, tag9, "");

            WSComp c = new WSComp("Record.asmx", "GetPlayerRecordYn");
            c.addParam("userse", SharedSet.getInstance().userse());
            c.addParam("phoneType", 0);
            c.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            c.addParam("season_id", m_layoutComboBoxSeason.getComboBoxCode());
            c.addParam("p_id", params[0]);
            return APICall.getInstance().GetWebServiceData("https://ws.example/ws/", c);
        }

        @Override
        protected void onPostExecute(JContainer container) {
            // Progress is closed before either outcome, because the fallback starts another task
            // that opens its own.
            iListener.openProgress(false);

            if (!Utils.isNull(container) && container.isSuccess()) {

                // Only a "Y" answer with a non-empty team id counts as a record; anything else,
                // including a null or failed response, falls through to the toast.
                if (container.getString("record_yn").equals("Y")) {
                    if (container.getString("t_id").length() > 0) {
                        // 정상 데이터
                        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID),
                                container.getString("t_id"));
                        // Returning here skips the no-record message and the fallback profile load
                        // below.
                        return;
                    }
                }
            }

            // 해당 시즌에 기록이 없음
            toastLong(String.format("%s시즌 KBO 리그 기록이 없습니다.\n다시 선택해주시기 바랍니다!", m_layoutComboBoxSeason.getComboBoxText()));

            // Restores the text saved before the check, replacing the temporary name set in
            // onEvent.
            m_layoutComboBoxPlayer.setComboBoxTempText(oriPlayerName);
            // Falls back to loading the profile for the code the player combobox currently
            // reports.
            new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
        }
    }

    /**
     * Handles combobox events and tab clicks for this frame and for every panel it creates.
     */
    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // 서버에 의존하는 이벤트중 네트워크 연결이 끊어져 있는 상태이면 진행시키지 말아야 한다.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {

                // 콤보박스 목록 생성 완료
                case combobox_complete_set_player:
                    // A null code list means the player list is not ready, so nothing is loaded.
                    if (!Utils.isNull(m_layoutComboBoxPlayer.getComboBoxCodeList())) {
                        // 유저가 변경한 경우
                        if (isUserTeamChange) {
                            // The flag is cleared before loading so later list completions go back
                            // to searching for the stored id.
                            isUserTeamChange = false;
                            new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
                            break;
                        }

                        // 설정된 선수가 데이터 조회에 있는지 체크
                        boolean isCheckPN = false;
                        // Linear scan comparing the stored player id string with each combobox
                        // code; stops at the first match.
                        for (String str : m_layoutComboBoxPlayer.getComboBoxCodeList()) {
                            if (m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString().equals(str)) {
                                isCheckPN = true;
                                break;
                            }
                        }

                        if (isCheckPN) {
                            // The stored player is selected first so the profile request below
                            // uses that player's code.
                            m_layoutComboBoxPlayer.setComboBoxSelectedCode(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());
                            new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();

                        } else {
                            // The current text is saved so GetPlayerRecordYn can restore it if the
                            // season has no record for this player.
                            String original = m_layoutComboBoxPlayer.getComboBoxText();

                            // Temporarily shows the name from the header while the record check
                            // runs.
                            m_layoutComboBoxPlayer.setComboBoxTempText(tv_p_nm.getText().toString());
                            new GetPlayerRecordYn(original).execute(m_layoutComboBoxPlayer.getTag(R.id.key_p_id).toString());

                        }
                    }
                    break;

                // 콤보박스 목록 변경
                case combobox_changed_item:
                    // dataNum carries the view id of the combobox that changed.
                    if (event.dataNum == R.id.btn_combobox_season) {
                        // A season change rebuilds the team list with the same team code, which
                        // rebuilds the player list and reloads the profile through the completion
                        // events.
                        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID),
                                m_layoutComboBoxTeam.getComboBoxCode());

                    } else if (event.dataNum == R.id.btn_combobox_team) {

                        isUserTeamChange = true;
                        // The player list is rebuilt for the chosen team with "ALL"; its
                        // completion sees the flag set above and loads the selected player.
                        m_layoutComboBoxPlayer.setBuilderPlayer(3, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID),
                                m_layoutComboBoxTeam.getComboBoxCode(), "ALL");

                    } else if (event.dataNum == R.id.btn_combobox_player) {
                        new GetPersonalPlayerRecordProfile(m_layoutComboBoxPlayer.getComboBoxCode()).execute();
                    }
                    break;

                // 콤보박스 목록 생성 완료
                case combobox_complete_set_team:
                    // The finished team list immediately triggers the player list build, the
                    // second step of the cascade.
                    m_layoutComboBoxPlayer.setBuilderPlayer(3, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID),
                            m_layoutComboBoxTeam.getComboBoxCode(), "ALL");
                    break;

                default:
                    // Events not handled here go to the base listener.
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View view) {

            // 서버에 의존하는 이벤트중 네트워크 연결이 끊어져 있는 상태이면 진행시키지 말아야 한다.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            // The keyboard is closed before any tab switch or back action.
            closeKeyboard();

            switch (view.getId()) {
                case R.id.btn_top_back:
                    // Back is left to the base listener.
                    super.onClick(view);
                    break;
                case R.id.btn_record:
                case R.id.btn_vs:
                case R.id.btn_award:
                    // All three tabs are cleared and then only the clicked one is selected, which
                    // is the state GetPersonalPlayerRecordProfile checks to decide which tab to
                    // re-click.
                    btn_record.setSelected(false);
                    btn_vs.setSelected(false);
                    btn_award.setSelected(false);

                    view.setSelected(true);
                    showBottomLayout(view);
                    break;
            }
        }
    }
}
