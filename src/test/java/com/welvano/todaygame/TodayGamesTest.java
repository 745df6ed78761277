/*
 * Walks the screen of today's games as a user does, through start(), goTo(), the calendar dialog
 * and the buttons, and reads each day through allGames(), which covers rows off screen too. The
 * tests rely on the server's games being placed relative to TODAY: today has finished, live and
 * upcoming games, three days back has a rain-cancelled game, eight days ahead has no game, nine
 * days ahead has a postseason game, and eleven days ahead is a postseason rest day. The league id
 * is reset after each test by kboAgain.
 */
package com.welvano.todaygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welvano.R;
import com.welvano.comlayout.CalendarDialog;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.menu.news.NewsFrame;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.todaygame.TodayGameLayout;
import com.welvano.main.todaygame.live.LiveFrame;
import com.welvano.main.todaygame.review.ReviewFrame;
import com.welvano.main.todaygame.sub.post.TodayGamePostEntryView;
import com.welvano.main.todaygame.sub.post.TodayGamePostWinTeamView;
import com.welvano.main.todaygame.sub.post.TodayGameSubLayoutPost;

/** Today's games: the list of a day, the best players, the no-game day, the postseason, other stadiums. */
@RunWith(RobolectricTestRunner.class)
public class TodayGamesTest extends TodayGameRun {

    private String list() {
        // Reads every adapter row, so the checks do not depend on how far the list is scrolled.
        return allGames();
    }

    @Test
    public void gamesOfADayByWeekCalendarAndLeague() {
        start();
        waitFor(() -> list().contains("리뷰") && list().contains("라인업"));
        // A live row shows its inning, for example "5회초".
        assertTrue(list(), list().contains("중계") && list().matches(".*\\d+회[초말].*"));

        goTo(TODAY.minusDays(3));
        waitFor(() -> list().contains("우천취소"));

        click(R.id.calendar);
        CalendarDialog calendar = views(CalendarDialog.class).get(0);
        // Tomorrow is picked unless it falls in the next month; for example, on a month's last day
        // yesterday is picked. This keeps the day in the grid that the dialog opens on.
        LocalDate pick = TODAY.plusDays(1).getMonth() == TODAY.getMonth() ? TODAY.plusDays(1) : TODAY.minusDays(1);
        GridView grid = calendar.findViewById(R.id.list_1);
        waitFor(() -> grid.getChildCount() > 0);
        for (int p = 0; p < grid.getCount(); p++)
            if ((Integer) grid.getAdapter().getItem(p) == pick.getDayOfMonth())
                grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
        // Picking a day closes the dialog.
        assertTrue(views(CalendarDialog.class).isEmpty());
        // A day after today lists previews, and a day before lists reviews.
        String label = pick.isAfter(TODAY) ? "프리뷰" : "리뷰";
        waitFor(() -> list().contains(label) && !list().contains("우천취소"));

        click(R.id.btn_home_todaygame);
        waitFor(() -> list().contains("중계"));
        // "경산" appears only after the league toggle is pressed.
        assertFalse(list().contains("경산"));
        click(R.id.btn_top_league_ck);
        waitFor(() -> list().contains("경산"));
    }

    @Test
    public void aLiveGameRefreshesTheListEveryTenSeconds() {
        start();
        waitFor(() -> list().contains("중계"));
        String before = list();
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals("1") && g.optString("status").equals("live") && g.optString("gday_ds").equals(ws.Db.ds(TODAY)))
                server.db.advance(g);
        // No tap follows, so this passes only if the list reloads on its own within waitFor's wait
        // after the server moves today's live KBO games forward.
        waitFor(() -> !list().equals(before));
    }

    @Test
    public void datesStopAtTheFirstWeekOf2019() {
        start();
        click(R.id.calendar);
        CalendarDialog calendar = views(CalendarDialog.class).get(0);
        TextView month = calendar.findViewById(R.id.label_1_1), year = calendar.findViewById(R.id.label_1_2);
        while (!(year.getText() + "." + month.getText()).equals("2019.01"))
            calendar.findViewById(R.id.button_prev).performClick();
        // One more tap at 2019.01 must not go further back.
        calendar.findViewById(R.id.button_prev).performClick();
        assertEquals("2019.01", year.getText() + "." + month.getText());
        GridView grid = calendar.findViewById(R.id.list_1);
        waitFor(() -> grid.getChildCount() > 0);
        for (int p = 0; p < grid.getCount(); p++)
            if ((Integer) grid.getAdapter().getItem(p) == 3)
                grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
        waitFor(() -> shown(activity.findViewById(R.id.area_schedule)).contains("오늘은 경기가 없는 날입니다."));
        String week = shown(activity.findViewById(R.id.layout_2));
        assertTrue(week, week.contains("1/3"));
        click(R.id.btn_prev);
        // The week strip that holds 1/3 is the earliest one, so the previous-week button leaves it
        // unchanged.
        assertEquals(week, shown(activity.findViewById(R.id.layout_2)));
    }

    @Test
    public void bestPlayersOfTheDay() {
        start();
        View button = activity.findViewById(R.id.btn_best_player);
        assertEquals(View.VISIBLE, button.getVisibility());
        click(R.id.btn_best_player);
        LinearLayout contribute = activity.findViewById(R.id.area_win_contribute), decision = activity.findViewById(R.id.area_decision_point);
        waitFor(() -> contribute.getChildCount() > 0 && decision.getChildCount() > 0);
        String panel = shown(activity.findViewById(R.id.scroll_best_player));
        // Each row shows a win contribution such as "+12.3%" and a batting or pitching line; the
        // panel also shows a second place and a key moment.
        assertTrue(panel, panel.matches(".*승리기여 \\+\\d+\\.\\d% \\| \\d+(타수 \\d+안타|(\\.\\d)?이닝 \\d+실점).*2위.*") && panel.contains("배 중요한 순간"));
        assertTrue(panel, panel.matches(".*승리확률 \\d+% → \\d+%.*"));
        // Starting at MAX_VALUE lets the first row pass, and each later row must be no higher than
        // the one before, so the rows are sorted by contribution, highest first.
        double last = Double.MAX_VALUE;
        for (int i = 0; i < contribute.getChildCount(); i++) {
            // The third text of a row is its percentage, and the sign is dropped before it is
            // parsed.
            double wpa = Double.parseDouble(texts(contribute.getChildAt(i)).get(2).replace("%", ""));
            assertTrue(wpa <= last);
            last = wpa;
        }
    }

    @Test
    public void bestPlayerPanelClosesOnADateAndHidesWithoutPlayedGames() {
        start();
        click(R.id.btn_best_player);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_best_player).getVisibility());
        goTo(TODAY.plusDays(1));
        // Changing the date closes an open panel.
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_best_player).getVisibility());
        // Tomorrow has only previews, so the button hides.
        waitFor(() -> activity.findViewById(R.id.btn_best_player).getVisibility() == View.GONE && list().contains("프리뷰"));
    }

    @Test
    public void noGameDayShortcuts() {
        start();
        goTo(TODAY.plusDays(8));
        View area = activity.findViewById(R.id.area_schedule);
        waitFor(() -> shown(area).contains("오늘은 경기가 없는 날입니다."));
        assertTrue(shown(area), shown(area).contains("KBO 리그 뉴스") && shown(area).contains("등록, 말소 선수"));
        // On a day with no game the list is hidden and the shortcuts take its place.
        assertEquals(View.GONE, games().getVisibility());
        clickLink(area, "엔트리");
        waitFor(() -> !views(EntryFrame.class).isEmpty());
    }

    @Test
    public void noGameDayBannerOpensItsLinkAndCountsTheClick() throws Exception {
        // An ad with tag 5002 fills the no-game area in place of the message.
        server.db.ads.add(new JSONObject().put("tag", "5002").put("image", "http://127.0.0.1/none.png")
                .put("link", "http://shop.example/sale").put("event_pop_yn", "N"));
        start();
        goTo(TODAY.plusDays(8));
        LinearLayout area = activity.findViewById(R.id.area_schedule);
        waitFor(() -> area.getChildAt(0) instanceof ImageView);
        assertFalse(shown(area).contains("오늘은 경기가 없는 날입니다."));
        area.getChildAt(0).performClick();
        // Tapping the banner starts an activity whose data is the ad's link.
        assertEquals("http://shop.example/sale", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The tap is also reported to the server, which keeps the tag among its clicks.
        waitFor(() -> server.db.clicks.toString().contains("5002"));
        // The shortcut links remain under the banner.
        clickLink(area, "KBO뉴스");
        waitFor(() -> !views(NewsFrame.class).isEmpty());
    }

    private void clickLink(View area, String name) {
        for (View v : views(LinearLayout.class))
            if (v.getId() == R.id.id_todaygame_no_game_btn_link && name.equals(v.getTag())) {
                v.performClick();
                return;
            }
        // When no link matches, the failure message shows what the area held.
        throw new AssertionError("no link " + name + " in " + shown(area));
    }

    @Test
    public void postseasonSeriesWinnerEntryAndActivePlayers() {
        start();
        goTo(TODAY.plusDays(9));
        waitFor(() -> !views(TodayGameSubLayoutPost.class).isEmpty() && shown(views(TodayGameSubLayoutPost.class).get(0)).contains("4차전"));
        TodayGameSubLayoutPost post = views(TodayGameSubLayoutPost.class).get(0);
        // The series header gives the round, an eight-digit date, games 1 to 3 and the question
        // about active players.
        assertTrue(shown(post), shown(post).matches("플레이오프 일정 및 결과 \\| \\d{8} \\| 1차전 .*2차전.*3차전.*포스트시즌 활약 선수는\\?"));

        post.findViewById(R.id.item_todaygame_post_link_team).performClick();
        waitFor(() -> !views(TodayGamePostWinTeamView.class).isEmpty());
        assertEquals("플레이오프 승리팀은?", shown(views(TodayGamePostWinTeamView.class).get(0)));
        click(R.id.btn_post_top_back);

        post.findViewById(R.id.item_todaygame_post_link_entry).performClick();
        waitFor(() -> !views(TodayGamePostEntryView.class).isEmpty() && shown(views(TodayGamePostEntryView.class).get(0)).contains("#10"));
        TodayGamePostEntryView entry = views(TodayGamePostEntryView.class).get(0);
        String away = shown(entry);
        assertTrue(away, away.startsWith("플레이오프 엔트리"));
        click(R.id.btn_tab_home_team);
        // The home tab must change the list, and it must still hold a player number.
        waitFor(() -> !shown(entry).equals(away) && shown(entry).contains("#10"));
        entry.findViewById(R.id.btn_record).performClick();
        waitFor(() -> !views(PlayerPersonalRecordFrame.class).isEmpty());

        post.findViewById(R.id.item_todaygame_post_link_player).performClick();
        waitFor(() -> !views(PlayerRecordFrame.class).isEmpty());
    }

    @Test
    public void postseasonRestDayShowsTheSeriesInsteadOfTheShortcuts() {
        start();
        goTo(TODAY.plusDays(11));
        View area = activity.findViewById(R.id.area_schedule);
        // On a rest day the series takes the place of the no-game shortcuts.
        waitFor(() -> shown(area).contains("4차전"));
        assertFalse(shown(area).contains("오늘은 경기가 없는 날입니다."));
    }

    /** Opens the review of today's finished game from the list. */
    private void openTodaysReview() {
        start();
        waitFor(() -> list().contains("리뷰"));
        click(R.id.btn_review);
        waitFor(() -> !views(ReviewFrame.class).isEmpty());
    }

    @Test
    public void jumpToAnotherStadiumsGame() {
        openTodaysReview();
        click(R.id.btn_bar_other_stadium);
        View other = activity.findViewById(R.id.area_other_stadium);
        waitFor(() -> shown(other).contains("중계"));
        // The panel lists the day's other games (live and upcoming) but no review, so the finished
        // game being viewed is left out.
        assertTrue(shown(other), shown(other).contains("라인업") && !shown(other).contains("리뷰"));
        other.findViewById(R.id.btn_live).performClick();
        // Tapping a live game there replaces the review with the live screen.
        waitFor(() -> !views(LiveFrame.class).isEmpty() && views(ReviewFrame.class).isEmpty());
    }

    /** The panel covers the page only with its rows: nothing while closed, the rows while open. */
    @Test
    public void otherStadiumsPanelIsAsTallAsItsRows() {
        openTodaysReview();
        View other = activity.findViewById(R.id.area_other_stadium);
        View rows = other.findViewById(R.id.area_schedule);
        // While closed, the panel takes no height.
        waitFor(() -> other.getHeight() == 0);
        click(R.id.btn_bar_other_stadium);
        // While open, the panel is exactly as tall as its rows.
        waitFor(() -> rows.getHeight() > 0 && other.getHeight() == rows.getHeight());
        click(R.id.btn_bar_other_stadium);
        waitFor(() -> other.getHeight() == 0);
    }

    @Test
    public void noOtherStadiumWhenTheGameIsTheDaysOnly() {
        start();
        goTo(TODAY.plusDays(9));
        // the day's postseason game (14:00), not a game of a week passed on the way to it
        waitFor(() -> list().contains("14:00") && list().contains("프리뷰"));
        click(R.id.btn_preview);
        waitFor(() -> activity.findViewById(R.id.btn_bar_other_stadium) != null);
        click(R.id.btn_bar_other_stadium);
        // With no other game that day, opening the bar only shows a toast.
        waitFor(() -> "타구장 경기가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
