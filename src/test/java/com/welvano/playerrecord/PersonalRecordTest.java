/*
 * Drives a player's page end to end under Robolectric: each test starts the app, opens a seed
 * player through the name search inherited from PlayerRun, then compares the panels with values
 * computed from the test server's seed database in server.db. The private helpers turn that seed
 * data into expected values: season offsets, column sums over table rows, plate-appearance counts
 * from finished games, and a team roster ordered like the player combo. Asynchronous loads are met
 * with waitFor on the visible result before asserting, and combo choices go through pick with
 * indexes whose first entry is the all option.
 */
package com.welvano.playerrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvano.R;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.main.personalrecord.PlayerPersonalInfoMore;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.main.personalrecord.hitter.HitterAward;
import com.welvano.main.personalrecord.hitter.HitterRecord;
import com.welvano.main.personalrecord.hitter.HitterVs;
import com.welvano.main.personalrecord.pitcher.PitcherAward;
import com.welvano.main.personalrecord.pitcher.PitcherRecord;
import com.welvano.main.personalrecord.pitcher.PitcherVs;

import ws.Db;

/** A player's page, his records, against teams and players and awards, reached by searching his name. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRecordTest extends PlayerRun {

    /**
     * Gives the season label back seasons before the current one, computed numerically: with
     * current season S, season(1) is S minus one and season(0) is S itself; a non-numeric season
     * string makes parseInt throw.
     */
    private String season(int back) {
        return String.valueOf(Integer.parseInt(server.db.season()) - back);
    }

    /** Sums column i of the rows (LinearLayouts of cells) under the view. */
    private static int sum(View rows, int i) {
        // Each child of rows is one table row; column i of every row is parsed as an integer and
        // added, so any non-numeric cell fails with NumberFormatException.
        int n = 0;
        for (int r = 0; r < ((ViewGroup) rows).getChildCount(); r++)
            n += Integer.parseInt(texts(((ViewGroup) rows).getChildAt(r)).get(i));
        return n;
    }

    /** The plate appearances of batter b against pitcher p in the league's finished games. */
    private int faced(String b, String p) {
        // Walks every play of every finished league-1 game and counts those whose batter id is b
        // and pitcher id is p; for three plays where only the second matches, n ends at 1. League
        // 1 is fixed, so Futures games never count.
        int n = 0;
        for (JSONObject g : server.db.finished("1"))
            for (JSONObject pa : server.db.plays(g))
                n += pa.optString("bat_p_id").equals(b) && pa.optString("pit_p_id").equals(p) ? 1 : 0;
        return n;
    }

    /** The team's players of a position (pitchers or not) by back number, as the player combo lists them. */
    private List<JSONObject> roster(String le, String tId, boolean pit) {
        // Keeps players whose pos_no is "1" when pit is true and every other player when it is
        // false, then sorts ascending by back_no, so back numbers 10, 3, 27 become 3, 10, 27 and
        // index 0 matches combo item 1 after the all option.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : server.db.players(le, tId))
            if (p.optString("pos_no").equals("1") == pit)
                out.add(p);
        out.sort((a, b) -> a.optInt("back_no") - b.optInt("back_no"));
        return out;
    }

    /** The player's profile with his season's average, and more about him. */
    @Test
    public void profileOfAPlayer() {
        start();
        PlayerPersonalRecordFrame f = open(server.db.player("50004"));
        // The season line is the current season, the average from Db.avg on his league-1 season
        // row and a trailing space, so the app's exact string is required.
        assertEquals(Arrays.asList("#2", "장현우", "포수 | 우투우타 | 184/79", season(0) + ": 타율 " + Db.avg(server.db.season("1").get("50004")) + " "),
                Arrays.asList(text(f, R.id.tv_back_no), text(f, R.id.tv_p_nm), text(f, R.id.tv_record_1), text(f, R.id.tv_record_2)));
        // The more button adds a PlayerPersonalInfoMore view; its texts are compared in display
        // order, and the salary entry expects only the current season.
        click(R.id.btn_more_record);
        assertEquals(Arrays.asList("장현우 #2", "출신교 및 팀 이력", "중앙초-신월중-장충고", "생년월일", "19940125", "지명순위", "2013 2차 3라운드",
                "입단년도 및 계약금", "2013년 8000만원", "최근 3년 연봉", season(0) + ": 2억 2000만원"), texts(views(PlayerPersonalInfoMore.class).get(0)));
    }

    /** Check: in the other league the player has no record; the app says so and shows that league's first player of the team. */
    @Test
    public void otherLeagueHasNoRecordOfThePlayer() {
        start();
        PlayerPersonalRecordFrame f = open(server.db.player("50004"));
        // Clicking the toggle directly switches to league 2, where he has no record; the page
        // falls back to OB's lowest-numbered pitcher there.
        f.findViewById(R.id.btn_top_league_ck).performClick();
        JSONObject first = roster("2", "OB", true).get(0);
        // Waiting for both the fallback name and a PitcherRecord panel makes sure the new page has
        // loaded before the toast and back number are read.
        waitFor(() -> text(f, R.id.tv_p_nm).equals(first.optString("p_nm")) && !views(PitcherRecord.class).isEmpty());
        assertEquals(season(0) + "시즌 KBO 리그 기록이 없습니다.\n다시 선택해주시기 바랍니다!", ShadowToast.getTextOfLatestToast());
        assertEquals("#" + first.optString("back_no"), text(f, R.id.tv_back_no));
    }

    /** A hitter's season line is his season record; then his last five games, situations (by game, by bases) and career. */
    @Test
    public void recordsOfAHitter() {
        start();
        open(server.db.player("50004"));
        // t is his league-1 season row; the season table's first seven cells must be Db.avg of t
        // followed by its g, ab, h, hr, r and rbi values in that order.
        JSONObject t = server.db.season("1").get("50004");
        HitterRecord rec = views(HitterRecord.class).get(0);
        assertEquals(Arrays.asList(Db.avg(t), t.optString("g"), t.optString("ab"), t.optString("h"), t.optString("hr"), t.optString("r"), t.optString("rbi")),
                texts(rec, R.id.area_hitter_record_season).subList(0, 7));
        // Each finished league-1 game with OB home or away is inserted at index 0, so the list
        // runs opposite to the order finished returns; a label is characters four and five of
        // gday_ds, a dot, then the rest, and the first five must match the recent-games strip.
        List<String> days = new ArrayList<>();
        for (JSONObject g : server.db.finished("1"))
            if (g.optString("away").equals("OB") || g.optString("home").equals("OB"))
                days.add(0, g.optString("gday_ds").substring(4, 6) + "." + g.optString("gday_ds").substring(6));
        assertEquals(days.subList(0, 5), texts(rec, R.id.area_hitter_record_recent_5_day));

        // Compared as sets, so the two labels matter but not their order; column 1 of the
        // situation rows must then add up to his season g.
        assertEquals(new HashSet<>(Arrays.asList("홈", "원정")), new HashSet<>(texts(rec, R.id.area_hitter_record_situation_type)));
        assertEquals(t.optInt("g"), sum(rec.findViewById(R.id.area_hitter_record_situation), 1));
        assertTrue(rec.findViewById(R.id.area_hitter_record_situation_header_type_1).isShown());
        // After item 4 the second header and the new rows load asynchronously, so both are
        // awaited; containsAll lets the app show only some of the three situations, and column 1
        // must now sum to ab instead of g.
        pick(rec.findViewById(R.id.btn_combobox_situation), 4); // 주자상황별
        waitFor(() -> rec.findViewById(R.id.area_hitter_record_situation_header_type_2).isShown()
                && ((ViewGroup) rec.findViewById(R.id.area_hitter_record_situation)).getChildCount() > 0);
        assertTrue(Arrays.asList("주자없음", "주자 1루", "득점권").containsAll(texts(rec, R.id.area_hitter_record_situation_type)));
        assertEquals(t.optInt("ab"), sum(rec.findViewById(R.id.area_hitter_record_situation), 1));

        // Three seasons oldest first, then the career row.
        assertEquals(Arrays.asList(season(2), season(1), season(0), "통산"), texts(rec, R.id.area_hitter_record_total_season));
        ViewGroup total = rec.findViewById(R.id.area_hitter_record_total);
        // The first cell of each season row is the team name for that season.
        assertEquals(Arrays.asList("LG", "두산", "두산"), Arrays.asList(texts(total.getChildAt(0)).get(0), texts(total.getChildAt(1)).get(0), texts(total.getChildAt(2)).get(0)));
        // The career row's tv_td_4 is checked against the two constants plus this season's g, so
        // only the current season depends on seed data.
        assertEquals(String.valueOf(121 + 133 + t.optInt("g")), text(total.getChildAt(3), R.id.tv_td_4));
    }

    /** A pitcher's season line is his season record, with his career. */
    @Test
    public void recordsOfAPitcher() {
        start();
        PlayerPersonalRecordFrame f = open(server.db.player("50001"));
        JSONObject t = server.db.season("1").get("50001");
        // The header line takes the ERA from Db.era on the same season row, again ending in a
        // space.
        assertEquals(season(0) + ": ERA " + Db.era(t) + " ", text(f, R.id.tv_record_2));
        PitcherRecord rec = views(PitcherRecord.class).get(0);
        List<String> line = texts(rec, R.id.area_pitcher_record_season);
        // Cells 0, 1, 4, 5 and 6 of the season table are compared; sv goes through optInt, so a
        // row without sv expects "0" rather than the empty string optString would give.
        assertEquals(Arrays.asList(Db.era(t), t.optString("pit_g"), t.optString("w"), t.optString("l"), String.valueOf(t.optInt("sv"))),
                Arrays.asList(line.get(0), line.get(1), line.get(4), line.get(5), line.get(6)));
        assertEquals(Arrays.asList(season(2), season(1), season(0), "통산"), texts(rec, R.id.area_pitcher_record_total_season));
        ViewGroup total = rec.findViewById(R.id.area_pitcher_record_total);
        // The career row's tv_td_5 must be the two constants plus this season's w.
        assertEquals(String.valueOf(11 + 16 + t.optInt("w")), text(total.getChildAt(3), R.id.tv_td_5));
    }

    /** A hitter against each team, against one team, and against one of its pitchers; the pitchers need a team first; offline the tab stays. */
    @Test
    public void hitterAgainstTeamsAndPitchers() {
        start();
        open(server.db.player("50004"));
        // Offline, tapping the vs tab only raises the disconnected toast and creates no HitterVs,
        // so the page keeps its current tab.
        online(false);
        click(R.id.btn_vs);
        assertEquals(activity.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(views(HitterVs.class).isEmpty());
        online(true);
        click(R.id.btn_vs);
        HitterVs vs = views(HitterVs.class).get(0);
        // The team breakdown loads asynchronously; five rows are awaited before their team names
        // are read in display order.
        waitFor(() -> ((ViewGroup) vs.findViewById(R.id.area_hitter_record_vs_division)).getChildCount() == 5);
        assertEquals(Arrays.asList("삼성", "LG", "KIA", "NC", "KT"), texts(vs, R.id.area_hitter_record_vs_division));

        // Opening the player combo before any team is chosen is refused with a toast instead of a
        // dialog.
        vs.findViewById(R.id.btn_combobox_player).findViewById(R.id.btn_combobox).performClick();
        assertEquals("팀을 먼저 선택해 주세요.", ShadowToast.getTextOfLatestToast());

        // Item 2 is the second team after the all option; the view then switches to the
        // three-season head-to-head title and only the current season row.
        pick(vs.findViewById(R.id.btn_combobox_team), 2); // 전체, 두산, 삼성
        waitFor(() -> text(vs, R.id.tv_player_vs_title).equals("최근 3시즌 맞대결 성적") && texts(vs, R.id.area_hitter_record_vs_division).equals(Arrays.asList(season(0))));
        // The expected opponent is SS's lowest-numbered pitcher, combo item 1 because item 0 is
        // the all option.
        JSONObject pit = roster("1", "SS", true).get(0);
        pick(vs.findViewById(R.id.btn_combobox_player), 1); // 전체, then the pitchers
        waitFor(() -> vs.findViewById(R.id.area_hitter_record_vs_header_type_2_player).isShown()
                && ((ViewGroup) vs.findViewById(R.id.area_hitter_record_vs)).getChildCount() == 1);
        // The single row's first cell must equal faced for this pair, counted over the same
        // league's finished plays.
        assertEquals(String.valueOf(faced("50004", pit.optString("p_id"))), texts(vs, R.id.area_hitter_record_vs).get(0));

        pick(vs.findViewById(R.id.btn_combobox_team), 1); // 두산: his own team's pitchers never faced him
        ComboBoxLayout pitchers = vs.findViewById(R.id.btn_combobox_player);
        // Changing team reloads the pitcher list asynchronously; waiting until code 1 is OB's
        // first pitcher keeps pick from choosing from the stale SS list.
        waitFor(() -> pitchers.getComboBoxCodeList() != null && pitchers.getComboBoxCodeList()[1].equals(roster("1", "OB", true).get(0).optString("p_id")));
        pick(pitchers, 1);
        // getVisibility checks only the header's own flag, while the no-data notice must actually
        // be shown on screen.
        waitFor(() -> vs.findViewById(R.id.area_hitter_record_vs_header_type_2_player).getVisibility() == View.VISIBLE
                && vs.findViewById(R.id.area_hitter_record_vs_no_data).isShown());
        assertEquals(Arrays.asList("맞대결 성적이 없습니다."), texts(vs, R.id.area_hitter_record_vs_no_data));
    }

    /** A pitcher against each team and against one of its batters. */
    @Test
    public void pitcherAgainstTeamsAndBatters() {
        start();
        open(server.db.player("50001"));
        click(R.id.btn_vs);
        PitcherVs vs = views(PitcherVs.class).get(0);
        waitFor(() -> ((ViewGroup) vs.findViewById(R.id.area_pitcher_record_vs_division)).getChildCount() == 5);
        assertEquals(Arrays.asList("삼성", "LG", "KIA", "NC", "KT"), texts(vs, R.id.area_pitcher_record_vs_division));
        // Item 4 is the fourth team after the all option; after the switch only the current season
        // row remains.
        pick(vs.findViewById(R.id.btn_combobox_team), 4); // 전체, 두산, 삼성, LG, KIA
        waitFor(() -> texts(vs, R.id.area_pitcher_record_vs_division).equals(Arrays.asList(season(0))));
        // The expected batter is HT's lowest-numbered non-pitcher, combo item 1 after the all
        // option.
        JSONObject bat = roster("1", "HT", false).get(0);
        pick(vs.findViewById(R.id.btn_combobox_player), 1);
        waitFor(() -> vs.findViewById(R.id.area_pitcher_record_vs_header_type_2_player).isShown()
                && ((ViewGroup) vs.findViewById(R.id.area_pitcher_record_vs)).getChildCount() == 1);
        // faced takes batter then pitcher, so here the batter's id comes first and 50001 is the
        // pitcher.
        assertEquals(String.valueOf(faced(bat.optString("p_id"), "50001")), texts(vs, R.id.area_pitcher_record_vs).get(0));
    }

    /** A player's awards by year and by award; a player without any says so. */
    @Test
    public void awardsByYearAndByAward() {
        start();
        open(server.db.player("50001"));
        click(R.id.btn_award);
        PitcherAward aw = views(PitcherAward.class).get(0);
        ListView list = aw.findViewById(R.id.m_list);
        waitFor(() -> list.getChildCount() > 0);
        // Awards are grouped by year with season(1) first; that year's awards share one row joined
        // by a newline.
        assertEquals(Arrays.asList(season(1), "골든글러브\n다승왕"), texts(list.getChildAt(0)));
        // A ListView holds child views only for rows on screen, so the list is scrolled before the
        // older year's row can be found among its texts.
        list.setSelection(1);
        waitFor(() -> texts(list).contains(season(2)));
        assertTrue(texts(list).contains("올스타"));

        // The button inside the award view switches grouping to by award, each row naming the
        // award and then the year it was won.
        aw.findViewById(R.id.btn_award).performClick();
        waitFor(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).get(0).equals("골든글러브"));
        assertEquals(Arrays.asList("골든글러브", season(1) + " 골든글러브"), texts(list.getChildAt(0)));

        // Going back and opening 50005 shows a HitterAward panel; with no awards its list carries
        // one header holding the empty notice.
        click(R.id.btn_top_back);
        open(server.db.player("50005"));
        click(R.id.btn_award);
        HitterAward none = views(HitterAward.class).get(0);
        waitFor(() -> ((ListView) none.findViewById(R.id.m_list)).getHeaderViewsCount() == 1);
        assertEquals(Arrays.asList("수상 내역이 없습니다."), texts(none.findViewById(R.id.m_list)));
    }
}
