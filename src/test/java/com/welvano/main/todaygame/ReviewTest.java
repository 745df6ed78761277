/*
 * Opens a finished game's review and checks its summary, play search and highlight tabs against
 * the plays, score and players in server.db. openReview sets the game field and, for league 2,
 * goes through the menu to the Futures list first. The helpers read whichever views with an id are
 * shown at that moment, so the same helpers follow whichever tab is open. Every expectation is
 * recomputed from server.db, so the checks hold for any seeded finished game.
 */
package com.welvano.main.todaygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.todaygame.review.YouTubeViewActivity;

import ws.Db;
import ws.Service;

/** Game review: opened from a finished game of today's list. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends AppRun {

    /**
     * Set by openReview; the last matching finished game.
     */
    private JSONObject game;

    /** Opens the review of today's finished game of the league with its "리뷰" button. */
    private void openReview(String le) {
        // Status 3 on day offset 0 marks today's finished games of the league.
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals(le) && g.optInt("d") == 0 && Db.gstatus(g) == 3)
                game = g;
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        if (le.equals("2")) {
            click(R.id.btn_tab_menu);
            click(R.id.btn_main_menu_bar_futures);
            click(R.id.btn_main_menu_today_game_futures);
        }
        // Waits until the first shown review button carries this game's id tag, so the click opens
        // the chosen game.
        waitFor(() -> shown(R.id.btn_review) != null && game.optString("g_id").equals(shown(R.id.btn_review).getTag(R.id.key_g_id)));
        shown(R.id.btn_review).performClick();
    }

    private View shown(int id) {
        for (View v : views(View.class))
            if (v.getId() == id && v.isShown())
                return v;
        return null;
    }

    private List<String> textsOf(int id) {
        View v = shown(id);
        return v == null ? List.of() : texts(v);
    }

    /**
     * Team name for the game's away or home field within its league.
     */
    private String team(String side) {
        return server.db.team(game.optString("le_id"), game.optString(side)).optString("t_nm");
    }

    /** The rows of the shown play list, each as its texts. */
    private List<List<String>> rows() {
        List<List<String>> out = new ArrayList<>();
        ViewGroup list = (ViewGroup) shown(R.id.area_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            out.add(texts(list.getChildAt(i)));
        return out;
    }

    /** The relay line of a plate appearance, with its inning when the search names no inning. */
    private static String line(JSONObject p, boolean inning) {
        return String.format("%s번타자 | %s %s구 %s%s", p.optInt("batorder_no"), p.optString("bat_p_nm"), p.optJSONArray("pitches").length(),
                p.optString("how_nm"), inning ? " (" + p.optInt("inn_no") + "회)" : "");
    }

    /**
     * Opens the combo's dialog, picks the item and idles the main looper so the filter has run
     * before rows are read.
     */
    private void pick(int comboId, int row) {
        shown(comboId).findViewById(R.id.btn_combobox).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryShowsTheDecidingHitAndEachTeamsTotals() {
        openReview("1");
        waitFor(() -> textsOf(R.id.area_list).contains("안타"));
        int[] hits = new int[2];
        for (JSONObject p : server.db.plays(game))
            hits[p.optString("tb_sc").equals("T") ? 0 : 1] += p.optString("how_sc").matches("H[123R]") ? 1 : 0;
        ViewGroup records = (ViewGroup) shown(R.id.area_list);
        // The first record row must read away hits, the label, home hits.
        assertEquals(List.of("" + hits[0], "안타", "" + hits[1]), texts(records.getChildAt(0)));
        int[] s = server.db.score(game), prev = {0, 0};
        // Index of the winning side; a tie gives 1.
        int w = s[0] > s[1] ? 0 : 1;
        JSONObject ahead = null;
        for (JSONObject p : server.db.plays(game)) {
            int[] now = {p.optInt("away_score"), p.optInt("home_score")};
            // Keeps the last play after which the winner passed from level or behind to ahead:
            // with away winning, scores 0:0 then 1:0 then 1:1 then 2:1 end on the 2:1 play.
            ahead = prev[w] <= prev[1 - w] && now[w] > now[1 - w] ? p : ahead;
            prev = now;
        }
        // The tie test comes first, so ahead is only read when there is a winner, and the winner
        // must have gone ahead at some play; a go-ahead play without RBI expects the
        // no-winning-hit area instead.
        if (s[0] != s[1] && ahead.optInt("rbi_cn") > 0) {
            assertEquals(List.of("결승타", ahead.optString("bat_p_nm") + "(" + team(w == 0 ? "away" : "home") + ")"), textsOf(R.id.area_winning_hit).subList(0, 2));
            assertTrue(textsOf(R.id.area_winning_hit).get(2).endsWith("에서\n" + ahead.optString("how_nm")));
        } else
            assertTrue(shown(R.id.area_none_winning_hit) != null);
        // The crowd count is digits with commas only.
        assertTrue(textsOf(R.id.area_crowd_cn).get(1).matches("[\\d,]+"));

        // Expanding the hits row lists players per side; their summed counts must equal each
        // side's hit total.
        records.getChildAt(0).findViewById(R.id.btn_more_record).performClick();
        ViewGroup more = records.getChildAt(0).findViewById(R.id.area_more_record);
        int[] listed = new int[2];
        for (int i = 0; i < more.getChildCount(); i++) {
            listed[0] += count(more.getChildAt(i), R.id.tv_away_player_record);
            listed[1] += count(more.getChildAt(i), R.id.tv_home_player_record);
        }
        assertEquals(hits[0], listed[0]);
        assertEquals(hits[1], listed[1]);
    }

    /** The count of a player's record line ("name n (innings)"), 0 for an empty cell. */
    private static int count(View row, int id) {
        String t = ((TextView) row.findViewById(id)).getText().toString();
        return t.isEmpty() ? 0 : Integer.parseInt(t.split(" ")[1]);
    }

    @Test
    public void searchReplaysTheGameAndFiltersByPlayerAndInning() {
        openReview("1");
        click(R.id.btn_review_search);
        int[] s = server.db.score(game);
        String end = String.format("경기 종료: %s %s : %s %s", team("away"), s[0], s[1], team("home"));
        // The last row holding the end line with the final score means the whole game has been
        // replayed.
        waitFor(() -> !rows().isEmpty() && rows().get(rows().size() - 1).contains(end));
        List<String> lines = new ArrayList<>();
        for (List<String> r : rows())
            for (String t : r)
                if (t.contains("번타자 | "))
                    lines.add(t);
        List<String> all = new ArrayList<>();
        for (JSONObject p : server.db.plays(game))
            all.add(line(p, false));
        // Every relay line, in order, must match the plays, without the inning suffix.
        assertEquals(all, lines);
        assertTrue(rows().get(rows().size() - 1).contains("종료"));

        // The away team's player at index 3; the test expects player combo item 1 to select him.
        JSONObject first = server.db.players("1", game.optString("away")).get(3);
        pick(R.id.btn_combobox_player, 1);
        List<List<String>> mine = new ArrayList<>();
        for (JSONObject p : server.db.plays(game))
            if (p.optString("bat_p_id").equals(first.optString("p_id")))
                mine.add(List.of(line(p, true)));
        // With no inning chosen, each row is one of his plate appearances and carries its inning.
        waitFor(() -> rows().size() == mine.size() && rows().stream().allMatch(r -> r.stream().anyMatch(t -> t.contains(first.optString("p_nm")))));
        for (int i = 0; i < mine.size(); i++)
            assertTrue(rows().get(i).contains(mine.get(i).get(0)));

        // Inning item 1 limits the list to his first-inning plays, whose lines drop the inning
        // suffix; only the first row is compared, so at least one such play is needed.
        pick(R.id.btn_combobox_inn, 1);
        List<List<String>> first1 = new ArrayList<>();
        for (JSONObject p : server.db.plays(game))
            if (p.optString("bat_p_id").equals(first.optString("p_id")) && p.optInt("inn_no") == 1)
                first1.add(List.of(line(p, false)));
        waitFor(() -> rows().size() == first1.size() && rows().get(0).contains(first1.get(0).get(0)));

        click(R.id.btn_review_search_run);
        // Picks away when away scored at least as much as home (ties included), with tb_sc T for
        // away and B for home; the list must contain every scoring play of that side, and there
        // must be one.
        click(s[0] >= s[1] ? R.id.btn_review_away : R.id.btn_review_home);
        List<String> runs = new ArrayList<>();
        for (JSONObject p : server.db.plays(game))
            if (p.optInt("run_cn") > 0 && p.optString("tb_sc").equals(s[0] >= s[1] ? "T" : "B"))
                runs.add(line(p, false));
        waitFor(() -> textsOf(R.id.area_list).containsAll(runs) && !runs.isEmpty());
    }

    /**
     * The title ends with teams, score and the highlight word; a launcher entry for the YouTube
     * package makes the app see the app installed, so the play button starts YouTubeViewActivity
     * with an 11-character id.
     */
    @Test
    public void highlightPlaysTheGamesVideoInTheApp() {
        openReview("1");
        click(R.id.btn_review_highlight);
        int[] s = server.db.score(game);
        String title = String.format("%s %s : %s %s 하이라이트", team("away"), s[0], s[1], team("home"));
        waitFor(() -> shown(R.id.tv_title) != null && ((TextView) shown(R.id.tv_title)).getText().toString().endsWith(title));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.android.youtube";
        app.activityInfo.name = "YouTubeApp";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.youtube"), app);
        shown(R.id.btn_play).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeViewActivity.class.getName(), started.getComponent().getClassName());
        String id = started.getStringExtra("youtube_id");
        assertTrue(id.matches("[A-Za-z0-9_-]{11}"));
        // The log is cleared first so the first YouTubePlayer entry is the one written by this
        // activity.
        ShadowLog.clear();
        Robolectric.buildActivity(YouTubeViewActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loadVideo " + id, ShadowLog.getLogsForTag("YouTubePlayer").get(0).msg);
    }

    /**
     * The seeded highlight has an id that is not 11 characters, and no YouTube app is registered,
     * so play opens the link with ACTION_VIEW.
     */
    @Test
    public void highlightOpensTheLinkWithoutTheYouTubeAppOrAYouTubeIdAndSaysWhenThereIsNone() throws Exception {
        openReview("1");
        JSONObject h = server.db.state("highlight:" + game.optString("g_id"), () -> Service.obj("bd_vod_se", "7", "bd_tt", "다시보기"));
        h.put("youtube_vod_id", "clip-2").put("youtube_vod_lk", "https://vod.example/clip-2");
        click(R.id.btn_review_highlight);
        waitFor(() -> shown(R.id.tv_title) != null && ((TextView) shown(R.id.tv_title)).getText().length() > 0);
        shown(R.id.btn_play).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://vod.example/clip-2", started.getDataString());

        // With bd_vod_se emptied, leaving to the summary and coming back loads the tab again and
        // shows the no-video message.
        h.put("bd_vod_se", "");
        click(R.id.btn_review_summary);
        click(R.id.btn_review_highlight);
        waitFor(() -> textsOf(R.id.area_record_yn).contains("하이라이트 영상이 없습니다."));
    }

    /**
     * The Futures review shows the summary totals and a full search replay, but hides the crowd
     * count, player image and highlight tab.
     */
    @Test
    public void futuresReviewHasSummaryAndSearchButNoHighlightOrCrowd() {
        openReview("2");
        waitFor(() -> textsOf(R.id.area_list).contains("안타"));
        assertFalse(activity.findViewById(R.id.area_crowd_cn).isShown());
        assertFalse(activity.findViewById(R.id.iv_player).isShown());
        assertFalse(activity.findViewById(R.id.btn_review_highlight).isShown());
        click(R.id.btn_review_search);
        int[] s = server.db.score(game);
        String end = String.format("경기 종료: %s %s : %s %s", team("away"), s[0], s[1], team("home"));
        waitFor(() -> !rows().isEmpty() && rows().get(rows().size() - 1).contains(end));
    }
}
