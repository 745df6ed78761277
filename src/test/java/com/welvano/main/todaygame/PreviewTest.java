/*
 * Opens a scheduled game's preview from the games list and checks each tab against server.db:
 * lineup, starting pitchers, win prediction and stadium weather, plus a Futures preview of the
 * next day. The game field holds the chosen game and every later lookup of teams, players and
 * stadium goes through it. Expected values are rebuilt from the same data the app loads, so the
 * assertions hold for whatever games are seeded.
 */
package com.welvano.main.todaygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.comlayout.Weekday;
import com.welvano.main.MainFrame;
import com.welvano.main.todaygame.preview.PreviewLineupLayout;
import com.welvano.main.todaygame.preview.PreviewStadiumWeatherLayout;
import com.welvano.main.todaygame.preview.PreviewSunbalLayout;
import com.welvano.main.todaygame.preview.PreviewVictoryPredictLayout;

import ws.Db;
import ws.Preview;
import ws.Req;

/** Game preview: opened from a scheduled game of today's list (in the Futures league, of tomorrow's). */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppRun {

    /**
     * Set by openPreview or by the Futures test before any assertion reads it.
     */
    private JSONObject game;

    /** Opens the preview of today's scheduled KBO game. */
    private void openPreview() {
        launch(() -> true);
        click(R.id.tv_access_close);
        // Keeps the last league-1 game on day offset 0 with status 1; the tests need at least one
        // such game.
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals("1") && g.optInt("d") == 0 && Db.gstatus(g) == 1)
                game = g;
        waitFor(() -> !views(TodayGameLayout.class).isEmpty());
        ListView list = views(TodayGameLayout.class).get(0).findViewById(R.id.m_list);
        // Waits for more than three rows, then jumps to the last so the preview button is found
        // shown.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> shown(R.id.btn_preview) != null);
        shown(R.id.btn_preview).performClick();
        // PreviewFrame makes a detached instance only to get its class for views().
        waitFor(() -> !views(PreviewFrame().getClass()).isEmpty());
    }

    private View PreviewFrame() {
        return new com.welvano.main.todaygame.preview.PreviewFrame(activity);
    }

    /**
     * First view with the id that is currently shown, or null, so waits can poll it until a screen
     * appears.
     */
    private View shown(int id) {
        for (View v : views(View.class))
            if (v.getId() == id && v.isShown())
                return v;
        return null;
    }

    /**
     * Joins the texts of the first view of the class with spaces; it throws when none exists, so
     * waits check for the view before calling it.
     */
    private String text(Class<? extends View> c) {
        return String.join(" ", texts(views(c).get(0)));
    }

    @Test
    public void todaysLineupOpensFirstWithTheBattingOrder() {
        openPreview();
        waitFor(() -> !views(PreviewLineupLayout.class).isEmpty() && text(PreviewLineupLayout.class).contains("금일 라인업"));
        List<JSONObject> away = server.db.players("1", game.optString("away"));
        String shown = text(PreviewLineupLayout.class);
        // Players at indexes 3 and 11 of the away team's list must both be in the lineup text.
        assertTrue(shown, shown.contains(away.get(3).optString("p_nm")) && shown.contains(away.get(11).optString("p_nm")));
        assertTrue(shown, shown.contains(away.get(0).optString("p_nm")));
    }

    /**
     * The home team's first listed player is taken as the starter: his name, the ERA Db.era
     * derives from his season line, and the pitch-type heading with his name must all appear.
     */
    @Test
    public void theStartersAreComparedBySeasonAndAgainstTheOpponent() {
        openPreview();
        click(R.id.btn_preview_sunbal);
        JSONObject home = server.db.players("1", game.optString("home")).get(0);
        waitFor(() -> !views(PreviewSunbalLayout.class).isEmpty() && text(PreviewSunbalLayout.class).contains(home.optString("p_nm")));
        String era = Db.era(server.db.season("1").get(home.optString("p_id")));
        assertTrue(text(PreviewSunbalLayout.class), text(PreviewSunbalLayout.class).contains(era));
        assertTrue(text(PreviewSunbalLayout.class).contains("주요 구종 분석 : " + home.optString("p_nm")));
    }

    @Test
    public void theVictoryPredictionSplitsAHundredPercent() {
        openPreview();
        click(R.id.btn_preview_victory_predict);
        waitFor(() -> !views(PreviewVictoryPredictLayout.class).isEmpty() && text(PreviewVictoryPredictLayout.class).contains("%"));
        // Rates are read from the two texts with the percent sign stripped, and must sum to 100
        // within 0.01.
        double away = Double.parseDouble(((TextView) activity.findViewById(R.id.tv_away_win_rt)).getText().toString().replace("%", ""));
        double home = Double.parseDouble(((TextView) activity.findViewById(R.id.tv_home_win_rt)).getText().toString().replace("%", ""));
        assertEquals(100.0, away + home, 0.01);
        int[] a = server.db.record("1", game.optString("away")), h = server.db.record("1", game.optString("home"));
        // The higher rate goes to the side with the higher record[0]/(record[0]+record[2]); with
        // away {6,_,4} giving 0.6 and home {5,_,5} giving 0.5, away must show more.
        assertEquals((double) a[0] / (a[0] + a[2]) > (double) h[0] / (h[0] + h[2]), away > home);
    }

    /** The weather rows as the list shows them. */
    private List<String> weatherRows() {
        // Builds each row through the adapter with no recycled view, so rows off screen are read
        // too.
        ListView list = views(PreviewStadiumWeatherLayout.class).get(0).findViewById(R.id.m_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** The hourly weather that the stand-in holds for a stadium on the game's day. */
    private List<String> weather(String stadium) throws Exception {
        // Calls GetStadiumWeather directly with the stadium and the game's day and flattens each
        // hour into four texts, hour with 시, weather name, temperature with ℃ and rain chance with
        // %, in the order the rows show them.
        List<String> out = new ArrayList<>();
        for (JSONObject w : Db.list(new Preview().GetStadiumWeather(new Req(server.db, Map.of("stadium_cd", stadium,
                "gday_ds", game.optString("gday_ds")))).getJSONArray("list")))
            out.addAll(List.of(w.optString("gtime_hh") + "시", w.optString("weather_nm"), w.optString("tmpr_cn") + "℃", w.optString("rain_per_cn") + "%"));
        return out;
    }

    /**
     * Stadium name for a code from the seeded stadiums, or null when no code matches.
     */
    private String stadium(String cd) {
        for (JSONObject s : server.db.seedList("stadiums"))
            if (s.optString("stadium_cd").equals(cd))
                return s.optString("stadium_nm");
        return null;
    }

    /**
     * The tab first shows the game's own stadium and names it in the combo; choosing item 0 must
     * switch to the first seeded team's stadium and its weather.
     */
    @Test
    public void theWeatherOfTheGamesStadiumThenOfAChosenOne() throws Exception {
        openPreview();
        click(R.id.btn_preview_weather);
        List<String> here = weather(game.optString("stadium_cd"));
        waitFor(() -> !views(PreviewStadiumWeatherLayout.class).isEmpty() && weatherRows().equals(here));
        ComboBoxLayout combo = views(PreviewStadiumWeatherLayout.class).get(0).findViewById(R.id.btn_combobox);
        assertEquals(stadium(game.optString("stadium_cd")), combo.getComboBoxText());
        combo.findViewById(R.id.btn_combobox).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Runs the main looper's pending work so the dialog click updates the combo before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String first = server.db.seedList("teams").get(0).optString("stadium_cd");
        assertEquals(stadium(first), combo.getComboBoxText());
        List<String> there = weather(first);
        waitFor(() -> weatherRows().equals(there));
    }

    @Test
    public void aFuturesPreviewShowsOnlyTheLatestLineup() {
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_bar_futures);
        click(R.id.btn_main_menu_today_game_futures);
        // The day is matched as month/day with no zero padding at the end of a weekday text, after
        // a space.
        LocalDate next = LocalDate.now().plusDays(1);
        String day = next.getMonthValue() + "/" + next.getDayOfMonth();
        waitFor(() -> !views(Weekday.class).isEmpty());
        // The next day can fall outside the shown week, so the list is paged forward once.
        if (views(Weekday.class).stream().noneMatch(w -> w.getText().toString().endsWith(" " + day)))
            click(R.id.btn_next);
        views(Weekday.class).stream().filter(w -> w.getText().toString().endsWith(" " + day)).findFirst().get().performClick();
        // Waits for a shown preview button tagged with that day, so the game comes from the next
        // day's list.
        waitFor(() -> shown(R.id.btn_preview) != null && shown(R.id.btn_preview).getTag(R.id.key_gday_ds).equals(Db.ds(next)));
        // Here the game is taken from the button's id tag rather than chosen in a loop.
        game = server.db.game(shown(R.id.btn_preview).getTag(R.id.key_g_id).toString());
        shown(R.id.btn_preview).performClick();
        waitFor(() -> !views(PreviewLineupLayout.class).isEmpty() && text(PreviewLineupLayout.class).contains("최근 라인업 기준"));
        List<JSONObject> away = server.db.players("2", game.optString("away"));
        String shown = text(PreviewLineupLayout.class);
        assertTrue(shown, shown.contains(away.get(3).optString("p_nm")) && shown.contains(away.get(11).optString("p_nm")));
        // The Futures preview hides the starters and weather tabs.
        assertFalse(activity.findViewById(R.id.btn_preview_sunbal).isShown());
        assertFalse(activity.findViewById(R.id.btn_preview_weather).isShown());
    }
}
