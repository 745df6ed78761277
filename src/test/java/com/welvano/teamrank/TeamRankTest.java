/*
 * Checks the team standings against the finished games the test server holds, recomputing each
 * column from those games. Rows are read off the rank list, and each team's results are rebuilt in
 * order from the server's games. The same results yield each row's counts, win rate, last-ten
 * string, streak and the last-ten popup. Further tests cover an offline tap, the post-season
 * series cards after adding two final series games, exhibition standings with no games, and
 * futures standings by group.
 */
package com.welvano.teamrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.teamrank.LastTeamRecordView;
import com.welvano.main.teamrank.PostRankLayout;
import com.welvano.main.teamrank.RankLayout;
import com.welvano.util.SharedSet;

import ws.Db;

@RunWith(RobolectricTestRunner.class)
public class TeamRankTest extends TeamRankRun {

    /** The team's results (W, D, L) over the league's finished games, oldest first. */
    private List<String> results(String le, String tId) {
        // A game the team did not play gives an empty result and is skipped.
        List<String> out = new ArrayList<>();
        for (JSONObject g : server.db.finished(le))
            if (!server.db.result(g, tId).isEmpty())
                out.add(server.db.result(g, tId));
        return out;
    }

    /** Each row is its team's record over the played games, best win rate first, with its last ten and streak. */
    @Test
    public void standingsAreTheTeamsRecordsOverThePlayedGames() {
        start();
        click(R.id.btn_tab_teamrank);
        // The first row's win rate can be at most 1.0; each later row must not exceed the one
        // before.
        double prev = 1;
        for (View row : rows(list(RankLayout.class))) {
            String t = (String) row.findViewById(R.id.area_list).getTag(R.id.key_t_id);
            // The last ten are the tail of the results, so each team needs at least ten finished
            // games.
            List<String> res = results("1", t), ten = res.subList(res.size() - 10, res.size());
            int w = count(res, "W"), l = count(res, "L");
            // The games column counts draws too; the columns are games, wins, losses and draws.
            assertEquals(Arrays.asList(String.valueOf(res.size()), String.valueOf(w), String.valueOf(l), String.valueOf(count(res, "D"))),
                    Arrays.asList(text(row, R.id.tv_game_cn), text(row, R.id.tv_win_cn), text(row, R.id.tv_lose_cn), text(row, R.id.tv_same_cn)));
            double wra = Double.parseDouble(text(row, R.id.tv_wra_rt));
            // Draws are left out: 6 W, 2 D and 4 L give 6 / 10 = 0.600. The tolerance allows for
            // the value being rounded to three decimals.
            assertEquals((double) w / (w + l), wra, 0.0005);
            assertTrue(wra <= prev);
            prev = wra;
            // The draw part appears only when there are draws, e.g. "6W-1D-3L" but "7W-3L".
            String tenText = count(ten, "W") + "W-" + (count(ten, "D") > 0 ? count(ten, "D") + "D-" : "") + count(ten, "L") + "L";
            assertEquals(tenText, text(row, R.id.tv_ten_game_result));
            String last = res.get(res.size() - 1);
            int streak = 0;
            // Counts back from the newest result while it matches, e.g. ...W, L, L gives "2패".
            while (res.get(res.size() - 1 - streak).equals(last))
                streak++;
            assertEquals(streak + (last.equals("W") ? "승" : last.equals("L") ? "패" : "무"), text(row, R.id.tv_continue_if));
        }
        // The leader's games-behind column shows "-".
        assertEquals("-", text(rows(list(RankLayout.class)).get(0), R.id.tv_gb_cn));
    }

    private static int count(List<String> res, String x) {
        int n = 0;
        // Adds one for each element equal to x.
        for (String s : res)
            n += s.equals(x) ? 1 : 0;
        return n;
    }

    /** A row opens the team's last ten games, newest first; its close button shuts the popup. */
    @Test
    public void rowOpensTheTeamsLastTenGames() {
        start();
        click(R.id.btn_tab_teamrank);
        // The team code comes from the tag on the row's clickable area.
        View row = rows(list(RankLayout.class)).get(0).findViewById(R.id.area_list);
        String t = (String) row.getTag(R.id.key_t_id);
        row.performClick();
        List<JSONObject> fin = server.db.finished("1");
        JSONObject g = null;
        for (JSONObject x : fin)
            g = server.db.result(x, t).isEmpty() ? g : x;
        // Side 0 is away and side 1 is home; score() is indexed the same way, so s[side] is the
        // team's own runs.
        int side = g.optString("away").equals(t) ? 0 : 1;
        int[] s = server.db.score(g);
        String day = g.optString("gday_ds"), res = server.db.result(g, t);
        View first = rows(list(LastTeamRecordView.class)).get(0);
        assertEquals(server.db.team("1", t).optString("t_nm") + " 최근 10경기", texts(views(LastTeamRecordView.class).get(0)).get(0));
        // The date "20990101" shows as "01.01", followed by the opponent's name, the result word
        // and the team's runs then the opponent's.
        assertEquals(Arrays.asList(day.substring(4, 6) + "." + day.substring(6), server.db.team("1", g.optString(side == 0 ? "home" : "away")).optString("t_nm"),
                res.equals("W") ? "승" : res.equals("L") ? "패" : "무", String.valueOf(s[side]), String.valueOf(s[1 - side])), texts(first));
        // The popup's adapter holds exactly ten games.
        assertEquals(10, list(LastTeamRecordView.class).getAdapter().getCount());
        views(LastTeamRecordView.class).get(0).findViewById(R.id.btn_popup_close).performClick();
        waitFor(() -> views(LastTeamRecordView.class).isEmpty());
    }

    /** Offline, a row tap shows the disconnected notice and opens nothing. */
    @Test
    public void offlineRowTapOpensNothing() {
        start();
        click(R.id.btn_tab_teamrank);
        View row = rows(list(RankLayout.class)).get(0).findViewById(R.id.area_list);
        // Going offline only after the list has loaded, so that only the tap meets the
        // disconnected state.
        online(false);
        row.performClick();
        waitFor(() -> true);
        assertEquals(activity.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(views(LastTeamRecordView.class).isEmpty());
    }

    /** Post-season: a series played shows as a card of its two teams with their series wins and season ranks. */
    @Test
    public void postSeasonShowsEachSeriesPlayed() throws Exception {
        List<JSONObject> series = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two LG at OB games, 30 and 31 days before the server's today, both final in series
            // 3.
            String day = Db.ds(server.db.today.minusDays(30 + i));
            series.add(new JSONObject().put("le_id", "1").put("away", "LG").put("home", "OB").put("sr_id", "3").put("status", "final")
                    .put("gday_ds", day).put("g_id", day + "LGOB0").put("stadium_cd", "S01"));
        }
        server.db.games.addAll(series);
        start();
        click(R.id.btn_tab_teamrank);
        list(RankLayout.class);
        // Item 2 of the game-type combo selects the post-season.
        pick(R.id.btn_combobox_gameflag, 2);
        // Waits until the card has filled in, seen as more than ten texts.
        waitFor(() -> !views(PostRankLayout.class).isEmpty() && texts(views(PostRankLayout.class).get(0)).size() > 10);
        View card = views(PostRankLayout.class).get(0);
        // Series 3 is titled "준플레이오프".
        assertEquals("준플레이오프", text(card, R.id.tv_game_flag_title));
        int lgWins = 0, obWins = 0;
        for (JSONObject g : series) {
            lgWins += server.db.result(g, "LG").equals("W") ? 1 : 0;
            obWins += server.db.result(g, "OB").equals("W") ? 1 : 0;
        }
        assertEquals(Arrays.asList(lgWins + "", obWins + ""), Arrays.asList(text(card, R.id.tv_away_win_cn), text(card, R.id.tv_home_win_cn)));
        // With LG away and OB home, one team's wins are shown as the other's losses.
        assertEquals(Arrays.asList(obWins + "", lgWins + ""), Arrays.asList(text(card, R.id.tv_away_lose_cn), text(card, R.id.tv_home_lose_cn)));
        // Each team's season rank shows in brackets, between 1 and 6.
        assertTrue(text(card, R.id.tv_away_season_rank).matches("\\(시즌 [1-6]위\\)"));
    }

    /** Exhibition games: the previous-rank column replaces last ten and streak, and with none played the list says so. */
    @Test
    public void exhibitionStandingsSwapTheColumns() {
        start();
        click(R.id.btn_tab_teamrank);
        list(RankLayout.class);
        // Item 1 of the game-type combo selects exhibition games, of which none exist here.
        pick(R.id.btn_combobox_gameflag, 1);
        waitFor(() -> texts(views(RankLayout.class).get(0)).contains("데이터가 없습니다."));
        List<String> shown = texts(views(RankLayout.class).get(0));
        assertTrue(shown.contains("전년순위"));
        assertTrue(!shown.contains("최근10경기") && !shown.contains("연속"));
    }

    /** Futures standings come from the menu by group, my team's row marked; a row opens no last-ten popup. */
    @Test
    public void futuresStandingsComeByGroup() {
        start();
        // Sets SM as my futures team before the menu opens that list.
        SharedSet.getInstance().teamCodeFutures("SM");
        click(R.id.btn_tab_menu);
        waitFor(() -> !views(MenuLayout.class).isEmpty());
        click(R.id.btn_main_menu_bar_futures);
        click(R.id.btn_main_menu_team_rank_futures);
        List<String> teams = new ArrayList<>();
        for (View row : rows(list(RankLayout.class))) {
            String t = (String) row.findViewById(R.id.area_list).getTag(R.id.key_t_id);
            teams.add(t);
            // Only my team's row uses the highlight colour; the other rows use the default.
            assertEquals(t.equals("SM") ? 0xFF1E4B8C : 0xFF1E2A3A, ((TextView) row.findViewById(R.id.tv_win_cn)).getCurrentTextColor());
        }
        // The first group lists OB, LG and SM in some order.
        assertEquals(new HashSet<>(Arrays.asList("OB", "LG", "SM")), new HashSet<>(teams));
        rows(list(RankLayout.class)).get(0).findViewById(R.id.area_list).performClick();
        waitFor(() -> true);
        // Futures rows open no last-ten popup.
        assertTrue(views(LastTeamRecordView.class).isEmpty());
        pick(R.id.btn_combobox_group_sc, 1);
        // Group item 1 lists two teams.
        waitFor(() -> rows(list(RankLayout.class)).size() == 2);
    }
}
