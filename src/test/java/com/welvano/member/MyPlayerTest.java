/*
 * Checks the my-player screen of a logged-in member whose team is set, so the team combo opens on
 * that team. Players are chosen through three combos (team, position, player) and added to three
 * slots. slots() joins the slot names with | so that one string compares all three, and listed()
 * waits for a reloaded player list before a row is picked. The push test reads the per-player
 * switch rows.
 */
package com.welvano.member;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.main.menu.setting.myplayer.MyPlayerFrame;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest extends MemberRun {

    private MyPlayerFrame openMyPlayers() throws Exception {
        // The team code put on the record decides which team the team combo opens on.
        JSONObject u = member(7, "fan@naver.com", "abcde12345", "곰돌이").put("t_id", "OB");
        signedIn(u);
        openSettings();
        click(R.id.btn_setting_myplayer_set);
        MyPlayerFrame f = in(MyPlayerFrame.class);
        // The combos load after the frame opens; both must show their starting text before
        // picking.
        waitFor(() -> combo(f, R.id.btn_combobox_player).equals("선수선택") && combo(f, R.id.btn_combobox_team).equals("두산"));
        return f;
    }

    private String combo(MyPlayerFrame f, int id) {
        return text(f.findViewById(id), R.id.tv_combobox_text);
    }

    private String slots(MyPlayerFrame f) {
        // An empty slot yields an empty name, so "a||" means only the first slot is filled.
        return text(f.findViewById(R.id.user_player_1), R.id.tv_player_nm) + "|" + text(f.findViewById(R.id.user_player_2), R.id.tv_player_nm)
                + "|" + text(f.findViewById(R.id.user_player_3), R.id.tv_player_nm);
    }

    /** Waits until the player list offers this player first (the list of the chosen team and position). */
    private void listed(MyPlayerFrame f, String pId) {
        ComboBoxLayout c = f.findViewById(R.id.btn_combobox_player);
        // The code list is null until loaded; checking its first code and the placeholder text
        // confirms both the new list and a cleared player selection.
        waitFor(() -> c.getComboBoxCodeList() != null && c.getComboBoxCodeList()[0].equals(pId) && combo(f, R.id.btn_combobox_player).equals("선수선택"));
    }

    private void add(MyPlayerFrame f, int row, String slots) {
        pick(f, R.id.btn_combobox_player, row);
        tap(f, R.id.btn_player_select);
        // The slots fill asynchronously, so the whole expected string is awaited.
        waitFor(() -> slots(f).equals(slots));
    }

    /** Players picked by team and position fill the three slots; a fourth is refused; one is removed. */
    @Test
    public void setsMyPlayers() throws Exception {
        MyPlayerFrame f = openMyPlayers();
        tap(f, R.id.btn_player_select);
        toast("선수를 선택해 주세요.");
        add(f, 1, "권주원 #21||");
        // Each added player takes the next empty slot, left to right.
        add(f, 0, "권주원 #21|윤예준 #10|");
        pick(f, R.id.btn_combobox_pos, 1);
        // Picking a position reloads the player list, so the new list is awaited before its row 0
        // is picked.
        listed(f, "50004");
        add(f, 0, "권주원 #21|윤예준 #10|장현우 #2");
        pick(f, R.id.btn_combobox_player, 1);
        tap(f, R.id.btn_player_select);
        // With all three slots filled, a fourth player is refused by toast.
        toast("마이플레이어는 3명까지 설정 가능합니다.");
        tap(f.findViewById(R.id.user_player_2), R.id.btn_del);
        confirm("응원선수 등록을 해제하시겠습니까?");
        // Removing the middle player empties only that slot; the others stay where they were.
        waitFor(() -> slots(f).equals("권주원 #21||장현우 #2"));
        pick(f, R.id.btn_combobox_team, 1);
        listed(f, "50013");
        // Changing team reloads the player list while the position combo still shows a chosen
        // position.
        assertEquals("투수", combo(f, R.id.btn_combobox_pos));
        // The new player fills the freed middle slot, the first empty one.
        add(f, 0, "권주원 #21|오은찬 #10|장현우 #2");
    }

    /** The players' push switches, all at once and one by one. */
    @Test
    public void setsPlayerPush() throws Exception {
        MyPlayerFrame f = openMyPlayers();
        ViewGroup list = f.findViewById(R.id.area_push_option_list);
        // This member's push options come as two rows.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("등판", text(list.getChildAt(0), R.id.tv_sc_nm));
        tap(f, R.id.btn_push_set_all);
        // The all switch turns every row on.
        waitFor(() -> list.getChildCount() == 2 && on(list, 0) && on(list, 1));
        tap(list.getChildAt(1), R.id.btn_push_set);
        ToggleButton all = f.findViewById(R.id.btn_push_set_all);
        // Turning one row off also turns the all switch off, while the other row stays on.
        waitFor(() -> !all.isChecked() && list.getChildCount() == 2 && on(list, 0) && !on(list, 1));
    }

    private static boolean on(ViewGroup list, int i) {
        return ((ToggleButton) list.getChildAt(i).findViewById(R.id.btn_push_set)).isChecked();
    }
}
