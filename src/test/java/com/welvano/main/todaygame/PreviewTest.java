package com.welvano.main.todaygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.todaygame.preview.PreviewLineupLayout;
import com.welvano.main.todaygame.preview.PreviewSunbalLayout;
import com.welvano.main.todaygame.preview.PreviewVictoryPredictLayout;

import ws.Db;

/** Game preview (TG5–TG7): opened from a scheduled game of today's list. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppRun {

    private JSONObject game;

    /** Opens the preview of today's scheduled KBO game. */
    private void openPreview() {
        launch(() -> true);
        click(R.id.tv_access_close);
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals("1") && g.optInt("d") == 0 && Db.gstatus(g) == 1)
                game = g;
        waitFor(() -> !views(TodayGameLayout.class).isEmpty());
        ListView list = views(TodayGameLayout.class).get(0).findViewById(R.id.m_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> shown(R.id.btn_preview) != null);
        shown(R.id.btn_preview).performClick();
        waitFor(() -> !views(PreviewFrame().getClass()).isEmpty());
    }

    private View PreviewFrame() {
        return new com.welvano.main.todaygame.preview.PreviewFrame(activity);
    }

    private View shown(int id) {
        for (View v : views(View.class))
            if (v.getId() == id && v.isShown())
                return v;
        return null;
    }

    private String text(Class<? extends View> c) {
        return String.join(" ", texts(views(c).get(0)));
    }

    @Test
    public void todaysLineupOpensFirstWithTheBattingOrder() {
        openPreview();
        waitFor(() -> !views(PreviewLineupLayout.class).isEmpty() && text(PreviewLineupLayout.class).contains("금일 라인업"));
        List<JSONObject> away = server.db.players("1", game.optString("away"));
        String shown = text(PreviewLineupLayout.class);
        assertTrue(shown, shown.contains(away.get(3).optString("p_nm")) && shown.contains(away.get(11).optString("p_nm")));
        assertTrue(shown, shown.contains(away.get(0).optString("p_nm")));
    }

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
        double away = Double.parseDouble(((TextView) activity.findViewById(R.id.tv_away_win_rt)).getText().toString().replace("%", ""));
        double home = Double.parseDouble(((TextView) activity.findViewById(R.id.tv_home_win_rt)).getText().toString().replace("%", ""));
        assertEquals(100.0, away + home, 0.01);
        int[] a = server.db.record("1", game.optString("away")), h = server.db.record("1", game.optString("home"));
        assertEquals((double) a[0] / (a[0] + a[2]) > (double) h[0] / (h[0] + h[2]), away > home);
    }
}
