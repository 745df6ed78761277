/*
 * Checks the player search: results against every seed player with the searched name in both
 * leagues, opening a player from a result row, and the handling of empty, unknown and blank names
 * in the menu and on the search screen. Both tests start the app through PlayerRun and read the
 * result ListView, waiting on it because results load asynchronously.
 */
package com.welvano.playerrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvano.R;
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.search.PlayerSearchLayout;

/** Player search from the menu's search bar and from the player record screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSearchTest extends PlayerRun {

    /** Every player of both leagues with the name, with team, number and position; a row opens the player's page. */
    @Test
    public void searchFindsThePlayersOfBothLeagues() {
        start();
        ListView list = search("장현우");
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        // Expected rows are built in seed order from team name, back number and position name, so
        // the shown rows must match in content and in order.
        for (JSONObject p : server.db.seedList("players"))
            if (p.optString("p_nm").equals("장현우"))
                expected.add(server.db.team(p.optString("le_id"), p.optString("t_id")).optString("t_nm") + " #" + p.optString("back_no") + " " + p.optString("pos_nm"));
        for (View row : rows(list))
            shown.add(text(row, R.id.tv_t_nm) + " " + text(row, R.id.tv_back_no) + " " + text(row, R.id.tv_pos_nm));
        assertEquals(expected, shown);

        // The first row's record button opens the player's page, awaited until its back number
        // reads #2.
        rows(list).get(0).findViewById(R.id.btn_record).performClick();
        waitFor(() -> !views(PlayerPersonalRecordFrame.class).isEmpty() && text(views(PlayerPersonalRecordFrame.class).get(0), R.id.tv_back_no).equals("#2"));
        assertEquals("장현우", text(views(PlayerPersonalRecordFrame.class).get(0), R.id.tv_p_nm));
    }

    /** Checks: an empty name is refused in the menu and on the search screen; a name without a player, or only a space, finds no one. */
    @Test
    public void emptyNamesAndNamesWithoutAPlayer() {
        start();
        click(R.id.btn_tab_menu);
        // An empty search bar only raises a toast and never opens a PlayerSearchLayout.
        views(MenuLayout.class).get(0).findViewById(R.id.btn_search_bar).performClick();
        assertEquals("검색조건을 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, views(PlayerSearchLayout.class).size());

        click(R.id.btn_tab_playerrecord);
        waitFor(() -> !views(PlayerRecordFrame.class).isEmpty());
        click(R.id.btn_player_search);
        PlayerSearchLayout search = views(PlayerSearchLayout.class).get(0);
        // Resetting toasts keeps the menu's earlier toast from satisfying the next assert.
        ShadowToast.reset();
        search.findViewById(R.id.btn_player_search).performClick();
        assertEquals("검색조건을 입력하세요.", ShadowToast.getTextOfLatestToast());

        ListView list = search.findViewById(R.id.m_list);
        for (String name : new String[] {"홍길동", "장현우", " "}) {
            // Each name starts with no toast; the unknown name and the single space both search
            // and get one header holding the no-result notice, while the known name clears that
            // header and shows rows.
            ShadowToast.reset();
            ((EditText) search.findViewById(R.id.et_search_value)).setText(name);
            search.findViewById(R.id.btn_player_search).performClick();
            boolean found = name.equals("장현우");
            waitFor(() -> list.getHeaderViewsCount() == (found ? 0 : 1) && (!found || list.getChildCount() > 0));
            // No toast means the name passed the empty check, so only a truly empty field is
            // refused.
            assertNull(ShadowToast.getTextOfLatestToast());
            if (!found)
                assertEquals(List.of("검색 결과가 없습니다."), texts(list));
        }
    }
}
