package com.welvano.playerrecord;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.menu.setting.myplayer.MyPlayerFrame;
import com.welvano.main.personalrecord.PlayerPersonalRecord2018Frame;
import com.welvano.main.personalrecord.pitcher.PitcherRecord;
import com.welvano.member.MemberRun;

import ws.Db;

/** A player's page as My players opens it (PlayerPersonalRecord2018Frame), with its own league switch. */
@RunWith(RobolectricTestRunner.class)
public class MyPlayerRecordTest extends MemberRun {

    /** My player's page shows his profile and records; in the Futures league he has no record, so its first player of the team is shown. */
    @Test
    public void myPlayersPageAndItsLeagueSwitch() throws Exception {
        signedIn(member(7, "fan@naver.com", "abcde12345", "곰돌이").put("t_id", "OB"));
        openSettings();
        click(R.id.btn_setting_myplayer_set);
        MyPlayerFrame my = in(MyPlayerFrame.class);
        waitFor(() -> text(my.findViewById(R.id.btn_combobox_player), R.id.tv_combobox_text).equals("선수선택"));
        pick(my, R.id.btn_combobox_player, 0); // the team's pitchers by number: 윤예준 #10 first
        tap(my, R.id.btn_player_select);
        waitFor(() -> text(my.findViewById(R.id.user_player_1), R.id.tv_player_nm).startsWith("윤예준"));
        tap(my.findViewById(R.id.user_player_1), R.id.btn_view_record);
        confirm("기록을 더 보시겠습니까?");

        waitFor(() -> !views(PlayerPersonalRecord2018Frame.class).isEmpty() && !views(PitcherRecord.class).isEmpty());
        PlayerPersonalRecord2018Frame f = in(PlayerPersonalRecord2018Frame.class);
        waitFor(() -> text(f, R.id.tv_p_nm).equals("윤예준"));
        assertEquals(server.db.season() + ": ERA " + Db.era(server.db.season("1").get("50001")) + " ", text(f, R.id.tv_record_2));

        tap(f, R.id.btn_top_league_ck);
        toast(server.db.season() + "시즌 KBO 리그 기록이 없습니다.\n다시 선택해주시기 바랍니다!");
        JSONObject first = null;
        for (JSONObject p : server.db.players("2", "OB"))
            if (first == null || p.optInt("back_no") < first.optInt("back_no"))
                first = p;
        String name = first.optString("p_nm");
        waitFor(() -> text(f, R.id.tv_p_nm).equals(name));
    }
}
