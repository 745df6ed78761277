/*
 * Builds the team ranking and team record screen: it inflates a fixed layout of a title bar, four
 * tab buttons, four combo boxes and a content container, then shows one content list at a time in
 * that container. A single InternalListener receives clicks and events from the tabs, the combo
 * boxes, the content layouts and the record sub-frame. Clicking a tab stores that button as a tag
 * on the tab menu, and showLayout removes every content layout before building the one matching
 * the tag, or the postseason list when the game-flag code is "4,3,5,7". The constructor runs
 * preInit, but init must be called, and a tab selected, before showLayout runs, because it reads
 * that tag.
 */
package com.welvano.main.teamrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.main.teamrank.sub.RecordSubFrame;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class TeamRankFrame extends MyFrameLayout {

    /**
     * Parent of whichever content layout the show methods build; each one is added here and
     * removed again before the next is built.
     */
    private FrameLayout m_container;
    private LinearLayout area_teamrank_tab_menu;
    private TextView btn_teamrank_rank, btn_teamrank_team_score, btn_teamrank_pitcher_defense, btn_teamrank_hitter_base_running;
    // 타이틀 바 레이아웃
    private TopCommonSubLayout m_subLayoutTop;
    // 시즌, 경기구분 콤보박스 레이아웃
    private ComboBoxLayout m_layoutComboBoxGameFlag, m_layoutComboBoxSeason, m_layoutComboBoxTeam, m_layoutComboBoxGroupSc;
    private LinearLayout layout_go_community_profit;
    // 순위 리스트
    private RankLayout m_layoutRank;
    // 순위 리스트(포스트시즌)
    private PostRankLayout m_layoutPostRank;
    // 팀>전적 서브프레임
    private RecordSubFrame m_subFrameRecord;
    // 팀기록(팀득점) 리스트
    private TeamScoreLayout m_layoutTeamScore;
    // 팀기록(투/수, 수비) 리스트
    private PitcherDefenseLayout m_layoutPitcherDefense;
    // 팀기록(타격, 주루) 리스트
    private HitterBaseRunningLayout m_layoutHitterBaseRunning;

    /**
     * A single instance is shared by the title bar, the tab buttons, the combo boxes, every
     * content layout and the sub-frame, so all their events meet in the same switch; setOnListener
     * passes the outer listener into it.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * Only inflates and looks up views; init, or init(int), must follow before any listener is
     * attached or any content is shown.
     */
    public TeamRankFrame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout's children become children of this frame, which
        // is why the findViewById calls below can find them on this view.
        mLayoutInflater.inflate(R.layout.frame_teamrank, this, true);

        m_subLayoutTop = findViewById(R.id.layout_top);

        m_container = findViewById(R.id.m_container);

        area_teamrank_tab_menu = findViewById(R.id.area_teamrank_tab_menu);
        btn_teamrank_rank = findViewById(R.id.btn_teamrank_rank);
        btn_teamrank_team_score = findViewById(R.id.btn_teamrank_team_score);
        btn_teamrank_pitcher_defense = findViewById(R.id.btn_teamrank_pitcher_defense);
        btn_teamrank_hitter_base_running = findViewById(R.id.btn_teamrank_hitter_base_running);
        m_layoutComboBoxGameFlag = findViewById(R.id.btn_combobox_gameflag);
        m_layoutComboBoxSeason = findViewById(R.id.btn_combobox_season);
        m_layoutComboBoxTeam = findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxGroupSc = findViewById(R.id.btn_combobox_group_sc);

        layout_go_community_profit = findViewById(R.id.layout_go_community_profit);
    }

    @Override
    public void init() {
        m_subLayoutTop.setOnListener(iListener);
        m_subLayoutTop.setLayoutMainContents();

        btn_teamrank_rank.setOnClickListener(iListener);
        btn_teamrank_team_score.setOnClickListener(iListener);
        btn_teamrank_pitcher_defense.setOnClickListener(iListener);
        btn_teamrank_hitter_base_running.setOnClickListener(iListener);
        layout_go_community_profit.setOnClickListener(iListener);

        m_layoutComboBoxGameFlag.setOnListener(iListener);
        // When DATA_POST_YN is "Y", the code "4,3,5,7" is preselected, which showLayout treats as
        // the postseason case; otherwise the stored selection from getSelectSrId() is restored.
        m_layoutComboBoxGameFlag.setBuilder(R.array.combo_game_flag_search_type, R.array.combo_game_flag_search_type_code, CommonValue.DATA_POST_YN.equals("Y") ? "4,3,5,7" : getSelectSrId());
        m_layoutComboBoxSeason.setOnListener(iListener);
        // The season list starts from the current season id, and the saved season id is
        // preselected; both strings are converted to numbers first.
        m_layoutComboBoxSeason.setBuilderSeason(Utils.convertNumber(getSeasonId()), 3, Utils.convertNumber(getSelectSeasonId()));
        m_layoutComboBoxGroupSc.setOnListener(iListener);
        m_layoutComboBoxGroupSc.setBuilder(R.array.combo_group_sc_search_type, R.array.combo_group_sc_search_type_code);
        // Only the listener is attached here; the team list depends on the season and is built
        // later by setComboBoxTeam when the team score tab is shown.
        m_layoutComboBoxTeam.setOnListener(iListener);

        setLayoutComboBox();
    }

    // 2이면 투수/수비 탭, 그 외에는 순위 탭을 선택한다.
    public void init(int showTabNum) {
        init();
        if (showTabNum == 2) {
            btn_teamrank_pitcher_defense.performClick();
        } else {
            btn_teamrank_rank.performClick();
        }
    }

    /**
     * Reapplies the league-dependent combo box visibility and the community link, then rebuilds
     * the current content; for the rank and team score tabs, showLayout hides the link again
     * regardless of league.
     */
    public void resetData() {
        setLayoutComboBox();

        if(CommonValue.DATA_LEAGUE_ID == 2) {
            layout_go_community_profit.setVisibility(GONE);
        } else {
            layout_go_community_profit.setVisibility(VISIBLE);
        }
        showLayout();
    }

    public void setLayoutLeague() {
        m_subLayoutTop.setLayoutLeague();
    }

    /**
     * True while the record sub-frame is open, meaning a back press should be handled by
     * backKeyDown here.
     */
    public boolean checkViewCloseState() {
        return !Utils.isNull(m_subFrameRecord);
    }

    /**
     * The sub-frame gets the first chance: if it reports its own open view, it handles the back
     * press; otherwise the sub-frame itself is closed. With no sub-frame open, nothing happens.
     */
    public void backKeyDown() {
        if (!Utils.isNull(m_subFrameRecord)) {
            if (m_subFrameRecord.checkViewCloseState()) {
                m_subFrameRecord.backKeyDown();
                return;
            } else {
                showRecordSubFrame(false, null, null);
                return;
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    /**
     * Returns false when the frame is already in the requested state (opening while open, or
     * closing while closed), and true when it changed something.
     */
    private boolean showRecordSubFrame(boolean isShow, JContainer dataJCont, String kboComGroupCode) {
        Say.d(tag, "showRecordSubFrame isShow[" + isShow + "]");
        if (isShow) {
            if (this.m_subFrameRecord != null) return false;
            this.m_subFrameRecord = new RecordSubFrame(getContext());
            this.m_subFrameRecord.setOnListener(iListener);
            // Added straight to this frame at full size rather than into m_container, so it covers
            // the tabs and combo boxes as well.
            addView(this.m_subFrameRecord, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            m_subFrameRecord.startAnimation(MyAnimation.leftIn(null));
            // Gets the current season, game-flag and group codes, plus the data and group code
            // carried by the view_teamrank_record event.
            m_subFrameRecord.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), dataJCont, kboComGroupCode, m_layoutComboBoxGroupSc.getComboBoxCode());
        } else {
            if (m_subFrameRecord == null) return false;
            this.m_subFrameRecord.startAnimation(MyAnimation.leftOut(null));
            ((ViewManager) this.m_subFrameRecord.getParent()).removeView(this.m_subFrameRecord);
            this.m_subFrameRecord.destroy();
            // Clearing the field lets the next open build a fresh instance and makes
            // checkViewCloseState return false.
            this.m_subFrameRecord = null;
        }
        return true;
    }

    private void setComboBoxTeam() {
        // The team list is built for the selected season and the current league id, with the
        // user's team code preselected; the team score layout itself is built only in the
        // listener's combobox_complete_set_team case.
        m_layoutComboBoxTeam.setBuilder(1, m_layoutComboBoxSeason.getComboBoxCode(), String.valueOf(CommonValue.DATA_LEAGUE_ID), getMyTeamCode());
    }

    private void setLayoutComboBox() {
        if(CommonValue.DATA_LEAGUE_ID == 2) {
            // 리그 ID가 2인 경우 경기 구분 초기화 후 숨기고 그룹 구분을 보여준다
            m_layoutComboBoxGameFlag.initComboBox();
            m_layoutComboBoxGameFlag.setVisibility(GONE);
            m_layoutComboBoxGroupSc.setVisibility(VISIBLE);
        } else {
            // 그 외에는 경기 구분 보여주기
            m_layoutComboBoxGameFlag.setVisibility(VISIBLE);
            m_layoutComboBoxGroupSc.setVisibility(GONE);
        }
    }

    // 마지막으로 선택한 레이아웃을 보여준다.
    private void showLayout() {
        // Removes all five content layouts first; each call returns false harmlessly when its
        // layout is absent, so the one built below always starts fresh with the current combo
        // codes.
        showPostRank(false);
        showRank(false);
        showTeamScore(false);
        showPitcherDefense(false);
        showHitterBaseRunning(false);

        // Hidden on every rebuild and shown again only when the team list reports it is complete.
        m_layoutComboBoxTeam.setVisibility(GONE);
        // Example: rank tab with DATA_POST_YN "Y" selects "4,3,5,7", so the tab menu is hidden and
        // only the postseason list is shown under the rank title.
        if (m_layoutComboBoxGameFlag.getComboBoxCode().equals("4,3,5,7")) {
            m_subLayoutTop.setTitle("팀순위");
            area_teamrank_tab_menu.setVisibility(View.GONE);
            showPostRank(true);
        } else {
            area_teamrank_tab_menu.setVisibility(View.VISIBLE);

            // 저장된 view 불러오기
            View v_selected = (View) area_teamrank_tab_menu.getTag(R.id.key_view);
            // 버튼에 따라 액션
            switch (v_selected.getId()) {
                case R.id.btn_teamrank_rank:
                    m_subLayoutTop.setTitle("팀순위");
                    layout_go_community_profit.setVisibility(GONE);
                    showRank(true);
                    break;

                case R.id.btn_teamrank_team_score:
                    m_subLayoutTop.setTitle("팀순위");
                    layout_go_community_profit.setVisibility(GONE);
                    // Nothing is shown yet on this tab; the team score layout waits until the team
                    // list has been built.
                    setComboBoxTeam();
                    break;

                case R.id.btn_teamrank_pitcher_defense:
                    m_subLayoutTop.setTitle("팀기록");
                    // On the record tabs the community link depends on the league, hidden for
                    // league 2 and shown for all others.
                    if(CommonValue.DATA_LEAGUE_ID == 2) {
                        layout_go_community_profit.setVisibility(GONE);
                    } else {
                        layout_go_community_profit.setVisibility(VISIBLE);
                    }
                    showPitcherDefense(true);
                    break;

                case R.id.btn_teamrank_hitter_base_running:
                    m_subLayoutTop.setTitle("팀기록");
                    if(CommonValue.DATA_LEAGUE_ID == 2) {
                        layout_go_community_profit.setVisibility(GONE);
                    } else {
                        layout_go_community_profit.setVisibility(VISIBLE);
                    }
                    showHitterBaseRunning(true);
                    break;

            }
        }
    }

    // PostRankLayout 표시/제거
    private boolean showPostRank(boolean isShow) {
        Say.d(tag, "showPostRank isShow[" + isShow + "]");
        if (isShow) {
            // Return values follow the same rule as showRecordSubFrame; the postseason list needs
            // only the season code.
            if (this.m_layoutPostRank != null) return false;
            m_layoutPostRank = new PostRankLayout(getContext());
            m_layoutPostRank.setOnListener(iListener);
            m_container.addView(m_layoutPostRank);
            m_layoutPostRank.init(m_layoutComboBoxSeason.getComboBoxCode());
        } else {
            if (m_layoutPostRank == null) return false;
            m_container.removeView(m_layoutPostRank);
            m_layoutPostRank.destroy();
            m_layoutPostRank = null;
        }
        return true;
    }

    // RankLayout 표시/제거
    private boolean showRank(boolean isShow) {
        Say.d(tag, "showRank isShow[" + isShow + "]");
        if (isShow) {
            // Returns false when the list already exists, leaving it untouched.
            if (this.m_layoutRank != null) return false;
            m_layoutRank = new RankLayout(getContext());
            m_layoutRank.setOnListener(iListener);
            m_container.addView(m_layoutRank);
            m_layoutRank.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), m_layoutComboBoxGroupSc.getComboBoxCode());
        } else {
            if (m_layoutRank == null) return false;
            m_container.removeView(m_layoutRank);
            m_layoutRank.destroy();
            m_layoutRank = null;
        }
        return true;
    }

    // TeamScoreLayout 표시/제거
    private boolean showTeamScore(boolean isShow) {
        Say.d(tag, "showTeamScore isShow[" + isShow + "]");
        if (isShow) {
            if (this.m_layoutTeamScore != null) return false;
            m_layoutTeamScore = new TeamScoreLayout(getContext());
            m_layoutTeamScore.setOnListener(iListener);
            m_container.addView(m_layoutTeamScore);
            // Of the content layouts, only this one also takes the team combo code, so it must be
            // built after the team list exists.
            m_layoutTeamScore.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), m_layoutComboBoxTeam.getComboBoxCode(), m_layoutComboBoxGroupSc.getComboBoxCode());
        } else {
            if (m_layoutTeamScore == null) return false;
            m_container.removeView(m_layoutTeamScore);
            m_layoutTeamScore.destroy();
            m_layoutTeamScore = null;
        }
        return true;
    }

    // PitcherDefenseLayout 표시/제거
    private boolean showPitcherDefense(boolean isShow) {
        Say.d(tag, "showPitcherDefense isShow[" + isShow + "]");
        if (isShow) {
            // Uses the same season, game-flag and group codes as the rank list.
            if (this.m_layoutPitcherDefense != null) return false;
            m_layoutPitcherDefense = new PitcherDefenseLayout(getContext());
            m_layoutPitcherDefense.setOnListener(iListener);
            m_container.addView(m_layoutPitcherDefense);
            m_layoutPitcherDefense.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), m_layoutComboBoxGroupSc.getComboBoxCode());
        } else {
            if (m_layoutPitcherDefense == null) return false;
            m_container.removeView(m_layoutPitcherDefense);
            m_layoutPitcherDefense.destroy();
            m_layoutPitcherDefense = null;
        }
        return true;
    }

    // HitterBaseRunningLayout 표시/제거
    private boolean showHitterBaseRunning(boolean isShow) {
        Say.d(tag, "showHitterBaseRunning isShow[" + isShow + "]");
        if (isShow) {
            // Uses the same three codes as the pitcher/defense list.
            if (this.m_layoutHitterBaseRunning != null) return false;
            m_layoutHitterBaseRunning = new HitterBaseRunningLayout(getContext());
            m_layoutHitterBaseRunning.setOnListener(iListener);
            m_container.addView(m_layoutHitterBaseRunning);
            m_layoutHitterBaseRunning.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), m_layoutComboBoxGroupSc.getComboBoxCode());
        } else {
            if (m_layoutHitterBaseRunning == null) return false;
            m_container.removeView(m_layoutHitterBaseRunning);
            m_layoutHitterBaseRunning.destroy();
            m_layoutHitterBaseRunning = null;
        }
        return true;
    }

    /**
     * Central handler for the screen: it opens the sub-frame, shows or reloads team scores, and
     * rebuilds content on combo changes; events it does not handle go to the superclass.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // While offline, every event is dropped after the toast, so no layout is rebuilt.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                case view_teamrank_record:
                    showRecordSubFrame(true, event.dataJCont, event.dataString);
                    break;
                case combobox_complete_set_team:
                    m_layoutComboBoxTeam.setVisibility(VISIBLE);
                    // showTeamScore returns false when the layout already exists; in that case the
                    // existing list is reloaded with the newly set team code instead of being
                    // rebuilt.
                    if (!showTeamScore(true))
                        m_layoutTeamScore.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), m_layoutComboBoxTeam.getComboBoxCode(), m_layoutComboBoxGroupSc.getComboBoxCode());
                    break;
                case combobox_changed_item:
                    // While team scores are shown, combo changes reload that list in place rather
                    // than going through showLayout.
                    if (!Utils.isNull(m_layoutTeamScore)) {
                        // 팀기록(팀득점) 팀콤보박스가 선택된 상태에서 시즌(년도)을 변경했을 때
                        if (event.dataNum == R.id.btn_combobox_season) {
                            // The team list depends on the season, so it is rebuilt first, and the
                            // return leaves the reload to the combobox_complete_set_team case.
                            setComboBoxTeam();
                            return;
                        }

                        m_layoutTeamScore.init(m_layoutComboBoxSeason.getComboBoxCode(), m_layoutComboBoxGameFlag.getComboBoxCode(), m_layoutComboBoxTeam.getComboBoxCode(), m_layoutComboBoxGroupSc.getComboBoxCode());
                        return;
                    }

                    // Any other combo change rebuilds the content for the selected tab, which also
                    // covers a switch to or from the postseason code.
                    showLayout();
                    break;
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                // The back button still works offline so the user can leave the screen or the
                // sub-frame.
                if (v.getId() != R.id.btn_top_back) return;
            }

            switch (v.getId()) {
                case R.id.btn_top_back:
                    // 백버튼 이벤트 별도 처리
                    backKeyDown();
                    break;
                case R.id.btn_teamrank_rank:
                case R.id.btn_teamrank_team_score:
                case R.id.btn_teamrank_pitcher_defense:
                case R.id.btn_teamrank_hitter_base_running:
                    // Clicking the tab that is already selected does nothing, so its content is
                    // not rebuilt.
                    if (!v.isSelected()) {
                        // 메뉴 버튼 선택상태를 일괄로 초기화(하나만 선택상태)
                        for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i++) {
                            ((LinearLayout) v.getParent()).getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        // This tag is what showLayout reads to decide which content to build.
                        area_teamrank_tab_menu.setTag(R.id.key_view, v);
                        // 순위 탭과 기록 탭은 경기 구분 목록이 다르므로 현재 선택값으로 목록을 새로 set한다.
                        if (v.getId() == R.id.btn_teamrank_rank) {
                            m_layoutComboBoxGameFlag.setBuilder(R.array.combo_game_flag_search_type, R.array.combo_game_flag_search_type_code, CommonValue.DATA_POST_YN.equals("Y") ? "4,3,5,7" : m_layoutComboBoxGameFlag.getComboBoxCode());

                        } else {
                            // The record tabs use the second game-flag list and keep the current
                            // code as the selection.
                            m_layoutComboBoxGameFlag.setBuilder(R.array.combo_game_flag_search_type_2, R.array.combo_game_flag_search_type_2_code, m_layoutComboBoxGameFlag.getComboBoxCode());
                        }
                        // view 보여주기
                        showLayout();
                    }
                    break;
                case R.id.layout_go_community_profit:
                    // The community link is not handled here; it is forwarded as a
                    // community_go_profit event.
                    startEvent(Utils.EventType.community_go_profit);
                    break;
                default:
                    break;
            }
        }
    }
}
