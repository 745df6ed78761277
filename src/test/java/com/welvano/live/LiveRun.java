package com.welvano.live;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.util.CommonValue;

import ws.Db;

/** Opens today's live game of a league from the games list with its "중계" button, as the user does. */
public abstract class LiveRun extends AppRun {
    protected JSONObject game;

    /** Starts the app in the KBO league and closes the access notice. */
    protected void start() {
        CommonValue.DATA_LEAGUE_ID = 1;
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
    }

    protected void openLive(String le) {
        for (JSONObject g : server.db.games)
            if (g.optString("le_id").equals(le) && Db.gstatus(g) == 2)
                game = g;
        start();
        if (le.equals("2")) {
            click(R.id.btn_tab_menu);
            click(R.id.btn_main_menu_bar_futures);
            click(R.id.btn_main_menu_today_game_futures);
        }
        waitFor(() -> shown(R.id.btn_live) != null && game.optString("g_id").equals(shown(R.id.btn_live).getTag(R.id.key_g_id)));
        shown(R.id.btn_live).performClick();
    }

    /** Sets how many plate appearances of the live game have happened. */
    protected void progress(int n) {
        server.db.shown(game);
        ((int[]) server.db.state("progress:" + game.optString("g_id"), () -> null))[0] = n;
    }

    protected List<JSONObject> plays() {
        return server.db.shown(game);
    }

    protected JSONObject last() {
        return plays().get(plays().size() - 1);
    }

    /** The header of a half-inning in the text relay. */
    protected String halfHeader(int inn, String side) {
        return String.format("%s회%s %s 공격", inn, side.equals("away") ? "초" : "말",
                server.db.team(game.optString("le_id"), game.optString(side)).optString("t_nm"));
    }

    /** A plate appearance's line in the text relay. */
    protected static String relayLine(JSONObject p) {
        return String.format("%s번타자 | %s %s구 %s", p.optInt("batorder_no"), p.optString("bat_p_nm"), p.optJSONArray("pitches").length(), p.optString("how_nm"));
    }

    /** The first shown view with the id, or null. */
    protected View shown(int id) {
        for (View v : views(View.class))
            if (v.getId() == id && v.isShown())
                return v;
        return null;
    }

    /** The texts of the shown view with the id ([] when none). */
    protected List<String> textsOf(int id) {
        View v = shown(id);
        return v == null ? List.of() : texts(v);
    }

    /** The texts of the i-th row of the shown relay list ([] when none). */
    protected List<String> row(int i) {
        ViewGroup list = (ViewGroup) shown(R.id.area_list);
        return list == null || list.getChildCount() <= i ? List.of() : texts(list.getChildAt(i));
    }

    /** Whether the relay's first row is the LIVE row with the line. */
    protected boolean showsLive(String line) {
        List<String> r = row(0);
        return r.size() > 1 && r.get(0).equals("LIVE") && r.get(1).equals(line);
    }

    /** The number of children of the shown group with the id. */
    protected int count(int id) {
        View v = shown(id);
        return v == null ? 0 : ((ViewGroup) v).getChildCount();
    }
}
