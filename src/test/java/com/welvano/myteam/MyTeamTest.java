/*
 * Drives the my-team dashboard with simulated taps and checks each area against the data in
 * server.db: the five-game schedule strip, the centre game card, league switching, the rank area,
 * the team news rows and the shortcuts. Most tests call member() first, then start(), then
 * myTeam() or loaded(), and act on the page only after the wait inside those calls has passed.
 * Expected values are rebuilt from server.db and today's date through day(), game(), slot() and
 * rate() rather than written out. Because of that, the assertions follow whatever schedule and
 * records the data holds on the day the tests run.
 */
package com.welvano.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.main.PopupView;
import com.welvano.main.menu.community.CommunityFrame;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.menu.news.NewsFrame;
import com.welvano.main.menu.setting.myteam.MyTeamFrame;
import com.welvano.main.myteam.MyTeamLayout;
import com.welvano.main.teamrank.TeamRankFrame;
import com.welvano.main.todaygame.preview.PreviewFrame;
import com.welvano.main.todaygame.review.ReviewFrame;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;

import ws.Db;

/**
 * Runs under Robolectric, so views, the main looper and activity starts are simulated on the JVM,
 * and every wait polls that simulated state.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTeamTest extends MyTeamRun {

    /**
     * Formats today plus d days in the Korean locale, so "(E)" becomes the Korean weekday
     * abbreviation; d may be negative, e.g. day(-1, "M월 d일") gives yesterday's month and day.
     */
    private static String day(int d, String pattern) {
        return LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern(pattern, java.util.Locale.KOREAN));
    }

    /** The KBO game of OB on day d. */
    private JSONObject game(int d) {
        // Takes the first league-1 game on that day where OB is away or home; searching the joined
        // away and home codes finds OB on either side.
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals("1") && g.optString("gday_ds").equals(Db.ds(LocalDate.now().plusDays(d)))
                    && (g.optString("away") + g.optString("home")).contains("OB"))
                return g;
        // Throwing here turns a missing game into a clear test failure instead of a null
        // dereference further on.
        throw new AssertionError("no game");
    }

    /** The texts of the strip's i-th game (none while the strip reloads). */
    private List<String> slot(MyTeamLayout page, int i) {
        // A strip with fewer than i+1 children, e.g. one cleared for a reload, gives [""], so
        // waitFor predicates using get(0) or contains fail and retry instead of throwing.
        return strip(page).getChildCount() > i ? texts(strip(page).getChildAt(i)) : List.of("");
    }

    /** The dashboard is the first page when a team is set and today's games are not the display setting. */
    @Test
    public void dashboardIsTheFirstPageWithMyTeamsGames() throws Exception {
        // OB is the KBO team and SM the Futures team; the other OB tests use the same pair.
        member("OB", "SM");
        // With display_sc set to MYTEAM on the first league, the dashboard is the start page, so
        // the test calls loaded() without tapping the tab.
        server.db.seedList("leagues").get(0).put("display_sc", "MYTEAM");
        start();
        MyTeamLayout page = loaded();
        // The strip holds five games, and slot 2 is the centre one, today's game here.
        assertEquals(5, strip(page).getChildCount());
        JSONObject live = game(0);
        List<JSONObject> shown = server.db.shown(live);
        JSONObject last = shown.get(shown.size() - 1);
        int[] sc = server.db.score(live);
        // The live slot reads the inning of the last shown play plus 회, then 초 when tb_sc is T and
        // 말 otherwise, then the two scores in the order server.db.score gives them; e.g. inning 7,
        // T, scores 3 and 2 give "7회초 3-2".
        assertEquals(List.of(day(0, "MM/dd (E)"), "KT", "Live", last.optInt("inn_no") + "회" + (last.optString("tb_sc").equals("T") ? "초" : "말") + " " + sc[0] + "-" + sc[1]),
                slot(page, 2));
        // A coming game shows the opponent, the stadium in brackets and the start time instead of
        // a score.
        assertEquals(List.of(day(1, "MM/dd (E)"), "삼성", "(잠실)", "18:30"), slot(page, 3));
        assertEquals("LIVE 중계 바로가기", String.join("", texts(page.findViewById(R.id.btn_record_live_or_end))));
        // The notice is awaited rather than asserted, because loaded() only waits for the strip
        // and the news title.
        waitFor(() -> text(page, R.id.tv_notice).equals("올스타전 팬 투표가 이번 주 금요일에 마감됩니다."));
        assertEquals(day(0, "M월 d일") + " 명단 업데이트!", text(page, R.id.tv_entry_title));
        assertEquals("두산 뉴스", text(page, R.id.tv_bd_title));
        assertEquals(day(-1, "M월 d일") + " 경기 다시보기", text(page, R.id.tv_highlight_title));
        assertEquals("두산 홈페이지 바로가기", text(page, R.id.tv_team_homepage));
    }

    /** A guest is asked to log in; a member without a team is sent to the team setting. */
    @Test
    public void myTeamTabAsksForLoginThenForATeam() throws Exception {
        // No member() call, so the app runs as a guest.
        start();
        click(R.id.btn_tab_myteam);
        waitFor(() -> !views(AlertDialogLayout.class).isEmpty());
        assertEquals("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?", text(in(AlertDialogLayout.class), R.id.tv_contents));
        // Setting only a user id, with no team codes, makes the next tap go to the team setting
        // and not to the dashboard.
        SharedSet.getInstance().userse("7");
        click(R.id.btn_tab_myteam);
        waitFor(() -> !views(MyTeamFrame.class).isEmpty());
        // Shows that the dashboard was never built for a member without a team.
        assertTrue(views(MyTeamLayout.class).isEmpty());
    }

    /** The league switch shows the Futures team's page, and opens the team setting when that league has no team. */
    @Test
    public void leagueSwitchShowsTheFuturesTeamOrAsksForIt() throws Exception {
        member("OB", "SM");
        start();
        MyTeamLayout page = myTeam();
        // The switch is checked by three changes at once (a Futures opponent in the centre slot,
        // the Futures rank title and a hidden notice area), so the page has fully changed before
        // the next assertions.
        tap(page.findViewById(R.id.btn_top_league_ck));
        waitFor(() -> slot(page, 2).contains("삼성") && text(page, R.id.tv_rank_title).startsWith("북부리그")
                && page.findViewById(R.id.area_notice).getVisibility() == View.GONE);
        assertEquals("퓨처스리그 일정", text(page, R.id.tv_myteam_title));
        assertEquals(View.GONE, page.findViewById(R.id.area_entry_today).getVisibility());
        // Switching back restores the KBO strip, whose centre game is against KT again.
        tap(page.findViewById(R.id.btn_top_league_ck));
        waitFor(() -> slot(page, 2).contains("KT"));
        // Clearing the Futures team code means the next switch finds no team for that league.
        SharedSet.getInstance().teamCodeFutures("");
        tap(page.findViewById(R.id.btn_top_league_ck));
        waitFor(() -> !views(MyTeamFrame.class).isEmpty());
        // The failed switch leaves the league id at 1 and the switch button unselected.
        assertEquals(1, CommonValue.DATA_LEAGUE_ID);
        assertFalse(page.findViewById(R.id.btn_top_league_ck).isSelected());
    }

    /** The strip pages by five, re-centres on a tapped game and on 오늘, stops at the first game, and the card opens the game. */
    @Test
    public void scheduleStripPagesAndOpensTheCentreGame() throws Exception {
        member("OB", "SM");
        start();
        MyTeamLayout page = myTeam();
        // The next button moves the centre five days on; the record area then names the first
        // listed players of KT (away) and OB (home).
        tap(page.findViewById(R.id.btn_after_schedule));
        waitFor(() -> slot(page, 2).get(0).equals(day(5, "MM/dd (E)")) && text(page, R.id.tv_record_a_team).equals("KT"));
        assertEquals(server.db.players("1", "KT").get(0).optString("p_nm"), text(page, R.id.tv_record_a_p_nm));
        assertEquals(server.db.players("1", "OB").get(0).optString("p_nm"), text(page, R.id.tv_record_h_p_nm));
        tap(page.findViewById(R.id.btn_record_preview));
        waitFor(() -> !views(PreviewFrame.class).isEmpty());

        // Tapping slot 0 re-centres the strip on that game, which is two days before the current
        // centre.
        tap(strip(page).getChildAt(0));
        waitFor(() -> slot(page, 2).get(0).equals(day(3, "MM/dd (E)")));
        // The 오늘 button brings today's live game back to the centre.
        tap(page.findViewById(R.id.btn_schedule_init));
        waitFor(() -> slot(page, 2).contains("Live"));
        tap(page.findViewById(R.id.btn_before_schedule));
        waitFor(() -> slot(page, 2).get(0).equals(day(-5, "MM/dd (E)")));
        tap(page.findViewById(R.id.btn_before_schedule));
        waitFor(() -> slot(page, 2).get(0).equals(day(-10, "MM/dd (E)")));
        // The third step back reaches the first game: the strip shrinks to three children starting
        // at day -14, and the card becomes a finished game with a review link.
        tap(page.findViewById(R.id.btn_before_schedule));
        waitFor(() -> strip(page).getChildCount() == 3 && slot(page, 0).get(0).equals(day(-14, "MM/dd (E)"))
                && String.join("", texts(page.findViewById(R.id.btn_record_live_or_end))).endsWith("리뷰 바로가기"));
        // At that edge only the previous button stops taking clicks.
        assertFalse(page.findViewById(R.id.btn_before_schedule).isClickable());
        assertTrue(page.findViewById(R.id.btn_after_schedule).isClickable());
        tap(page.findViewById(R.id.btn_record_live_or_end));
        waitFor(() -> !views(ReviewFrame.class).isEmpty());
    }

    /** A finished centre game shows its pitchers of record, a called-off one its reason (team NC). */
    @Test
    public void centreCardShowsTheDecisionsOrWhyTheGameWasOff() throws Exception {
        // NC has no Futures team, and its games five and three days ago are a finished game and a
        // called-off one.
        member("NC", "");
        start();
        MyTeamLayout page = myTeam();
        tap(page.findViewById(R.id.btn_before_schedule));
        waitFor(() -> slot(page, 2).get(0).equals(day(-5, "MM/dd (E)")));
        // Looks up the centre game by an id built from the date five days ago and a fixed suffix.
        JSONObject g = server.db.game(Db.ds(LocalDate.now().minusDays(5)) + "NCSS0");
        java.util.Map<String, String> dec = server.db.decisions(g);
        String[] by = new String[3];
        // Each decision maps a player id to W, L or S; the position of that letter in "WLS" puts
        // the winner in by[0] and the loser in by[1].
        dec.forEach((p, wls) -> by["WLS".indexOf(wls)] = server.db.player(p).optString("p_nm"));
        // No decisions means a draw, shown as 무 with each team's first listed player.
        String card = dec.isEmpty() ? "무: " + server.db.players("1", "NC").get(0).optString("p_nm") + " / 무: " + server.db.players("1", "SS").get(0).optString("p_nm")
                : "승: " + by[0] + " / 패: " + by[1];
        // Non-breaking spaces in the card are turned into plain spaces before comparing, so the
        // expected text can use ordinary spaces before the review label.
        waitFor(() -> String.join("", texts(page.findViewById(R.id.btn_record_live_or_end))).replace('\u00a0', ' ').equals(card + "   리뷰 바로가기"));
        // Slot 4 is two days after the centre, so tapping it re-centres on the game three days
        // ago, which was called off for rain.
        tap(strip(page).getChildAt(4));
        waitFor(() -> page.findViewById(R.id.layout_main_sub_cancelgame).isShown() && text(page, R.id.tv_cancel_nm).equals("우천취소"));
        assertEquals(List.of(day(-3, "MM/dd (E)"), "KT", "(창원)", "우천취소"), slot(page, 2));
    }

    /**
     * Win rate is wins over wins plus losses, with index 0 as wins, 2 as losses and ties (index 1)
     * left out; e.g. 30, 2, 20 gives 0.600, and 0 wins with 0 losses gives NaN.
     */
    private double rate(String t) {
        int[] r = server.db.record("1", t);
        return (double) r[0] / (r[0] + r[2]);
    }

    /** The rank area opens with the team's record and place and its ERA leader, closes again, and leads to the standings. */
    @Test
    public void rankShowsRecordPlaceAndLeaders() throws Exception {
        member("OB", "SM");
        start();
        MyTeamLayout page = myTeam();
        tap(page.findViewById(R.id.tv_rank_title));
        waitFor(() -> text(page, R.id.tv_rank_team_record).length() > 0);
        assertTrue(page.findViewById(R.id.area_rank_more).isShown());
        int[] rec = server.db.record("1", "OB");
        // The place is 1 plus the number of listed teams with a strictly higher rate, so tied
        // teams share a place.
        int place = 1;
        for (String t : new String[] {"SS", "LG", "HT", "NC", "KT"})
            place += rate(t) > rate("OB") ? 1 : 0;
        // The US locale keeps a dot as the decimal mark; 30 wins, 20 losses, 2 ties and one better
        // team give "30승 20패 2무 0.600 2위".
        assertEquals(String.format(java.util.Locale.US, "%d승 %d패 %d무 %.3f %d위", rec[0], rec[2], rec[1], rate("OB"), place), text(page, R.id.tv_rank_team_record));
        // The ERA leader is the pitcher with the lowest earned runs per out among OB's first three
        // players; a player with no outs can't be picked, and b is the current leader's season
        // line.
        JSONObject best = null;
        for (JSONObject p : server.db.players("1", "OB").subList(0, 3)) {
            JSONObject s = server.db.season("1").get(p.optString("p_id"));
            JSONObject b = best == null ? null : server.db.season("1").get(best.optString("p_id"));
            if (s.optInt("outs") > 0 && (b == null || s.optDouble("er") / s.optInt("outs") < b.optDouble("er") / b.optInt("outs")))
                best = p;
        }
        assertTrue(text(page, R.id.tv_rank_player_record).contains(best.optString("p_nm") + " " + Db.era(server.db.season("1").get(best.optString("p_id"))) + "\n타율 "));
        // The more button collapses the area that the title tap opened.
        tap(page.findViewById(R.id.btn_rank_more));
        assertFalse(page.findViewById(R.id.area_rank_more).isShown());
        tap(page.findViewById(R.id.btn_rank_team_all));
        waitFor(() -> !views(TeamRankFrame.class).isEmpty());
    }

    /** The team's news rows (new ones marked) open the article popup, or the injury news. */
    @Test
    public void newsRowsOpenTheArticleOrTheInjuryNews() throws Exception {
        member("OB", "SM");
        start();
        MyTeamLayout page = myTeam();
        ViewGroup rows = page.findViewById(R.id.area_bd_list);
        // Three rows, where an N mark shows only on a new article, as in row 0 and not in row 1.
        assertEquals(3, rows.getChildCount());
        assertEquals(List.of("KBO 뉴스", "두산, 주말 3연전 앞두고 선발 순서 조정", "N"), texts(rows.getChildAt(0)));
        assertEquals(List.of("KBO 보도자료", "이번 주 경기 일정 및 중계 안내"), texts(rows.getChildAt(1)));
        tap(rows.getChildAt(0).findViewById(R.id.btn_bd_area));
        waitFor(() -> !views(PopupView.class).isEmpty());
        // Row 2 leads to the news screen instead of the article popup.
        tap(rows.getChildAt(2).findViewById(R.id.btn_bd_area));
        waitFor(() -> !views(NewsFrame.class).isEmpty());
    }

    /** The homepage, profit analysis, highlight and entry shortcuts. */
    @Test
    public void shortcutsOpenHomepageProfitHighlightAndEntry() throws Exception {
        member("OB", "SM");
        start();
        MyTeamLayout page = myTeam();
        tap(page.findViewById(R.id.area_team_homepage));
        // The homepage shortcut starts an external activity whose data is the team's web address.
        assertEquals("https://bears.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(page.findViewById(R.id.area_community_view));
        waitFor(() -> !views(CommunityFrame.class).isEmpty());
        tap(page.findViewById(R.id.tv_highlight_title));
        waitFor(() -> !views(ReviewFrame.class).isEmpty());
        tap(page.findViewById(R.id.btn_entry_more));
        waitFor(() -> !views(EntryFrame.class).isEmpty());
        // The entry shortcut opens on today's date with the today tab selected, while the entry
        // area of a freshly reopened page opens the all-entries tab.
        assertEquals(Db.ds(LocalDate.now()), in(EntryFrame.class).findViewById(R.id.tv_entry_date).getTag(R.id.key_gday_ds));
        assertTrue(in(EntryFrame.class).findViewById(R.id.btn_tab_today_entry).isSelected());
        tap(myTeam().findViewById(R.id.area_entry_view));
        waitFor(() -> !views(EntryFrame.class).isEmpty());
        assertTrue(in(EntryFrame.class).findViewById(R.id.btn_tab_all_entry).isSelected());
    }
}
