/*
 * Checks the schedule screen against server.db: the month's games as a list grouped by day, the
 * calendar for one team, and the team, stadium and month controls. games() picks the expected
 * games, and expected() turns them into the list's shape, a day header once followed by each game
 * id. list() reads that same shape off the screen, so the two compare with equals inside waitFor.
 * Tests reach the screen from the menu as a guest or from the my-team page after member(), and
 * frame() waits until the ScheduleFrame exists.
 */
package com.welvano.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvano.R;
import com.welvano.main.menu.schedule.ScheduleFrame;
import com.welvano.main.todaygame.preview.PreviewFrame;
import com.welvano.main.todaygame.review.ReviewFrame;

import ws.Db;

/** The month's schedule as a list or a calendar, by team and stadium, opening a played game. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends MyTeamRun {

    /** The league's games of the month of today plus `months`, that pass the filter, in date order. */
    private List<JSONObject> games(String le, int months, Predicate<JSONObject> filter) {
        // gday_ds has the same yyyyMMdd form as Db.ds, so its first six characters are the year
        // and month, and startsWith picks the whole month.
        String ym = Db.ds(LocalDate.now().plusMonths(months)).substring(0, 6);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals(le) && g.optString("gday_ds").startsWith(ym) && filter.test(g))
                out.add(g);
        // Fixed-width yyyyMMdd strings sort in date order, and List.sort is stable, so games on
        // one day keep their order in server.db.
        out.sort((x, y) -> x.optString("gday_ds").compareTo(y.optString("gday_ds")));
        return out;
    }

    /** What the list shows: each day as "MM.dd(E)", each game as its g_id. */
    private static List<String> list(View frame) {
        List<String> out = new ArrayList<>();
        ViewGroup area = frame.findViewById(R.id.area_schedule_list);
        for (int i = 0; i < area.getChildCount(); i++) {
            // A row that has tv_gdate is a day header; any other row is a game read from its
            // key_g_id tag, and String.valueOf turns a missing tag into "null".
            View row = area.getChildAt(i);
            out.add(row.findViewById(R.id.tv_gdate) != null ? text(row, R.id.tv_gdate) : String.valueOf(row.getTag(R.id.key_g_id)));
        }
        return out;
    }

    /**
     * Adds each day's "MM.dd(E)" header the first time that day appears, then the game id; for
     * sorted input, two games on one day and one on the next give [day1, g1, g2, day2, g3].
     */
    private static List<String> expected(List<JSONObject> games) {
        List<String> out = new ArrayList<>();
        for (JSONObject g : games) {
            String day = LocalDate.parse(g.optString("gday_ds"), DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.ofPattern("MM.dd(E)", Locale.KOREAN));
            if (!out.contains(day))
                out.add(day);
            out.add(g.optString("g_id"));
        }
        return out;
    }

    /**
     * Throws when no row carries the id, so a missing game fails the test at once.
     */
    private View row(View frame, String gId) {
        ViewGroup area = frame.findViewById(R.id.area_schedule_list);
        for (int i = 0; i < area.getChildCount(); i++)
            if (gId.equals(area.getChildAt(i).getTag(R.id.key_g_id)))
                return area.getChildAt(i);
        throw new AssertionError("no row " + gId);
    }

    /**
     * Today's first league-1 game with that status; get(0) fails the test if the data has none.
     */
    private JSONObject today(String status) {
        return games("1", 0, g -> g.optString("gday_ds").equals(Db.ds(LocalDate.now())) && g.optString("status").equals(status)).get(0);
    }

    private ScheduleFrame frame() {
        waitFor(() -> !views(ScheduleFrame.class).isEmpty());
        return in(ScheduleFrame.class);
    }

    /**
     * Opens the combo's dialog, picks item i and idles the main looper so the choice's callbacks
     * run before the next check.
     */
    private void pick(View frame, int comboId, int i) {
        tap(frame.findViewById(comboId).findViewById(R.id.btn_combobox));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the menu, as a guest: the KBO month as a list, a finished game opens its review, a coming one nothing; then the Futures month. */
    @Test
    public void monthListFromTheMenuOpensPlayedGames() {
        start();
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_schedule);
        ScheduleFrame f = frame();
        // Opened from the menu with no team, the list holds every league-1 game of the month.
        List<String> kbo = expected(games("1", 0, g -> true));
        waitFor(() -> list(f).equals(kbo));
        assertEquals(View.GONE, f.findViewById(R.id.area_schedule_calendar).getVisibility());
        JSONObject fin = today("final");
        int[] sc = server.db.score(fin);
        // A final game's away cell shows the team name and that team's score.
        assertEquals(server.db.team("1", fin.optString("away")).optString("t_nm") + " " + sc[0], text(row(f, fin.optString("g_id")), R.id.tv_away_info));
        // tap() already idles the looper, so checking right after it shows that a coming game
        // opened nothing.
        tap(row(f, today("scheduled").optString("g_id")));
        assertTrue(views(PreviewFrame.class).isEmpty());
        tap(row(f, fin.optString("g_id")));
        waitFor(() -> !views(ReviewFrame.class).isEmpty());

        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_bar_futures);
        click(R.id.btn_main_menu_schedule_futures);
        // The Futures entry lists the games of league 2.
        List<String> futures = expected(games("2", 0, g -> true));
        waitFor(() -> !views(ScheduleFrame.class).isEmpty() && list(in(ScheduleFrame.class)).equals(futures));
    }

    /** From my team's page: the month opens as my team's calendar with its results, and the first toggle tap shows the list. */
    @Test
    public void myTeamsScheduleOpensAsTheCalendarAndTogglesToTheList() throws Exception {
        member("OB", "SM");
        start();
        tap(myTeam().findViewById(R.id.btn_myteam_direct_schedule_page));
        ScheduleFrame f = frame();
        List<JSONObject> ob = games("1", 0, g -> (g.optString("away") + g.optString("home")).contains("OB"));
        ViewGroup cal = f.findViewById(R.id.area_schedule_calendar_list);
        // Waits for the calendar, its rows and a g_id tag on the first OB game's cell, because the
        // cells exist before the games are filled in.
        waitFor(() -> f.findViewById(R.id.area_schedule_calendar).isShown() && cal.getChildCount() > 0 && cell(cal, ob.get(0)).getTag(R.id.key_g_id) != null);
        assertEquals("두산", text(f.findViewById(R.id.btn_combobox_team), R.id.tv_combobox_text));
        for (JSONObject g : ob) {
            View c = cell(cal, g);
            assertEquals(g.optString("g_id"), c.getTag(R.id.key_g_id));
            // server.db.result gives W, D or L for OB, mapped by position to 승, 무 or 패, e.g. L to
            // 패; games that are not final expect no mark.
            String res = g.optString("status").equals("final") ? String.valueOf("승무패".charAt("WDL".indexOf(server.db.result(g, "OB")))) : "";
            // A hidden result counts as empty, so a leftover text in a hidden view isn't compared.
            assertEquals(res, c.findViewById(R.id.tv_top_game_result).isShown() ? text(c, R.id.tv_top_game_result) : "");
            assertEquals(g.optString("status").equals("live"), c.findViewById(R.id.tv_top_game_live).isShown());
        }
        // The first tap on the toggle leaves the calendar for the list, which now holds only OB's
        // games.
        tap(f.findViewById(R.id.btn_menu_calendar));
        waitFor(() -> list(f).equals(expected(ob)));
        assertEquals(View.GONE, f.findViewById(R.id.area_schedule_calendar).getVisibility());
    }

    /** The calendar cell of a game's day. */
    private static View cell(ViewGroup cal, JSONObject g) {
        // Characters 6 onward of yyyyMMdd are the day, parsed to drop a leading zero, e.g. "05" to
        // "5", to match the cell text.
        String day = String.valueOf(Integer.parseInt(g.optString("gday_ds").substring(6)));
        // The calendar is a list of week rows of seven cells, and the first cell whose date text
        // matches is returned.
        for (int i = 0; i < cal.getChildCount(); i++)
            for (int k = 0; k < 7; k++) {
                View c = ((ViewGroup) cal.getChildAt(i)).getChildAt(k);
                if (text(c, R.id.tv_top_gdate).equals(day))
                    return c;
            }
        throw new AssertionError("no cell " + day);
    }

    /** The calendar needs a team; the team and stadium combos filter the list; another month of the year has its own. */
    @Test
    public void combosFilterTheListAndTheCalendarNeedsATeam() {
        start();
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_schedule);
        ScheduleFrame f = frame();
        waitFor(() -> list(f).equals(expected(games("1", 0, g -> true))));
        // With no team chosen the calendar toggle only shows a toast, and the list stays.
        tap(f.findViewById(R.id.btn_menu_calendar));
        assertEquals("팀을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, f.findViewById(R.id.area_schedule_calendar).getVisibility());
        // Item 1 of the team combo gives exactly OB's games, and item 1 of the stadium combo
        // narrows them to S01, labelled 잠실.
        pick(f, R.id.btn_combobox_team, 1);
        List<String> ob = expected(games("1", 0, g -> (g.optString("away") + g.optString("home")).contains("OB")));
        waitFor(() -> list(f).equals(ob));
        pick(f, R.id.btn_combobox_stadium, 1);
        List<String> jamsil = expected(games("1", 0, g -> (g.optString("away") + g.optString("home")).contains("OB") && g.optString("stadium_cd").equals("S01")));
        waitFor(() -> list(f).equals(jamsil));
        assertEquals("잠실", text(f.findViewById(R.id.btn_combobox_stadium), R.id.tv_combobox_text));
        // December steps back instead of forward, so the other month is always in the same year.
        int step = LocalDate.now().getMonthValue() == 12 ? -1 : 1;
        tap(f.findViewById(step > 0 ? R.id.btn_month_next : R.id.btn_month_prev));
        // Characters 4 to 6 of yyyyMMdd are the two-digit month the header shows.
        assertEquals(Db.ds(LocalDate.now().plusMonths(step)).substring(4, 6), text(f, R.id.tv_month));
        List<JSONObject> other = games("1", step, g -> (g.optString("away") + g.optString("home")).contains("OB") && g.optString("stadium_cd").equals("S01"));
        // A month with no matching games shows one row that has no day header and no g_id tag,
        // which list() reads as "null".
        waitFor(() -> list(f).equals(other.isEmpty() ? List.of("null") : expected(other)));
    }
}
