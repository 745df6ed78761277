/*
 * Opens a live or finished game and checks the box score, the players still able to come in, and
 * one batter's plate appearances against the server's data. The test data's player lists are read
 * in a fixed order: index 0 is the pitcher shown in the box score, 1 and 2 are relievers, and 3 to
 * 11 are the nine batters. lineup(), relief() and team() format the expected texts, and bench()
 * strips the popup's team tabs and hand labels.
 */
package com.welvano.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.todaygame.PaResultPopupView;
import com.welvano.main.todaygame.live.ChangePossiblePopupView;

/** The box score (live and final), the players who can still come in, a batter's plate appearances. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordTest extends LiveRun {

    @Test
    public void boxScoreOfEachTeam() {
        openLive("1");
        click(R.id.btn_live_record);
        waitFor(() -> textsOf(R.id.m_list_1).containsAll(lineup("away")));
        // The starting pitcher, at index 0, is listed in the second box-score list.
        assertTrue(textsOf(R.id.m_list_2).contains(players("away").get(0).optString("p_nm")));
        click(R.id.btn_live_home);
        waitFor(() -> textsOf(R.id.m_list_1).containsAll(lineup("home")));
    }

    @Test
    public void finalGameBoxScoreShowsThePitchersOfRecord() {
        start();
        // The review button appears for a finished game; its tag holds the game id, used to load
        // the same game from the server.
        waitFor(() -> shown(R.id.btn_review) != null);
        game = server.db.game(shown(R.id.btn_review).getTag(R.id.key_g_id).toString());
        shown(R.id.btn_review).performClick();
        click(R.id.btn_review_record);
        waitFor(() -> textsOf(R.id.m_list_1).containsAll(lineup("away")));
        Map<String, String> decided = server.db.decisions(game);
        List<String> pit = textsOf(R.id.m_list_2);
        // Only the first three away players are checked, and each only if it has a decision: W, L
        // and S map to the marks shown just after the pitcher's name.
        for (JSONObject q : players("away").subList(0, 3))
            if (decided.containsKey(q.optString("p_id")))
                assertEquals(Map.of("W", "승", "L", "패", "S", "세").get(decided.get(q.optString("p_id"))), pit.get(pit.indexOf(q.optString("p_nm")) + 1));
    }

    @Test
    public void benchListsThePitchersNotYetUsed() {
        openLive("1");
        progress(20);
        click(R.id.btn_live_record);
        waitFor(() -> textsOf(R.id.m_list_1).containsAll(lineup("away")));
        click(R.id.btn_change_possible_player);
        // For each team the list is the pitchers header, the two relievers, the fielders header,
        // and a message that no fielder can come in.
        waitFor(() -> bench().equals(List.of("투수", relief("away", 1), relief("away", 2), "야수", "교체 가능한 선수가 없습니다.")));
        click(R.id.btn_home);
        waitFor(() -> bench().equals(List.of("투수", relief("home", 1), relief("home", 2), "야수", "교체 가능한 선수가 없습니다.")));
        click(R.id.btn_popup_close);
        assertTrue(views(ChangePossiblePopupView.class).isEmpty());
    }

    @Test
    public void aBattersPlateAppearances() {
        openLive("1");
        click(R.id.btn_live_record);
        waitFor(() -> textsOf(R.id.m_list_1).containsAll(lineup("away")));
        // The first batter's cell in the box score opens the plate-appearance popup of the player
        // at index 3.
        shown(R.id.tv_td_2).performClick();
        List<String> expected = new ArrayList<>();
        for (JSONObject p : plays())
            if (p.optString("bat_p_id").equals(players("away").get(3).optString("p_id")))
                expected.addAll(List.of(p.optInt("inn_no") + "회", p.optString("how_nm")));
        waitFor(() -> !views(PaResultPopupView.class).isEmpty() && texts(views(PaResultPopupView.class).get(0)).containsAll(expected));
        // Checked after the wait so that an empty list, which containsAll always accepts, cannot
        // pass the test.
        assertFalse(expected.isEmpty());
        click(R.id.btn_popup_close);
        assertTrue(views(PaResultPopupView.class).isEmpty());
    }

    private List<JSONObject> players(String side) {
        return server.db.players(game.optString("le_id"), game.optString(side));
    }

    /** The batting-order lines of a side's nine batters. */
    private List<String> lineup(String side) {
        List<String> out = new ArrayList<>();
        // Index 3 gives "1번 name (position)"; index 11 gives "9번".
        for (int i = 3; i < 12; i++)
            out.add(String.format("%s번 %s (%s)", i - 2, players(side).get(i).optString("p_nm"), players(side).get(i).optString("pos_nm")));
        return out;
    }

    private String relief(String side, int i) {
        // A reliever shows as its name followed by its back number after "#" in brackets.
        return String.format("%s (#%s)", players(side).get(i).optString("p_nm"), players(side).get(i).optString("back_no"));
    }

    /** The shown change-possible lists without the team tabs and throwing/batting hands. */
    private List<String> bench() {
        List<String> out = new ArrayList<>();
        if (!views(ChangePossiblePopupView.class).isEmpty())
            for (String t : texts(views(ChangePossiblePopupView.class).get(0)))
                if (!t.matches(".*[투타]") && !t.equals(team("away")) && !t.equals(team("home")))
                    out.add(t);
        return out;
    }

    private String team(String side) {
        return server.db.team(game.optString("le_id"), game.optString(side)).optString("t_nm");
    }
}
