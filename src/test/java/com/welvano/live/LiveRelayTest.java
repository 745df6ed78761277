/*
 * Opens a KBO game and follows its text relay. The score header and relay list are checked against
 * the same latest play, older innings are reached through the inning tabs, and the runs tab is
 * compared with the server's scoring plays. Going offline stops polling until refresh. innings()
 * reads the labels of the shown runs list, and runs() builds the expected labels from plays with
 * runs in a given half.
 */
package com.welvano.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvano.R;

/** The text relay of a live game, its inning tabs and its runs tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveRelayTest extends LiveRun {

    @Test
    public void followsTheTextRelayAsTheGameMovesOn() {
        openLive("1");
        // The score header and the relay list are polled apart, and each score poll moves the game
        // on, so both are waited for on the same latest play.
        waitFor(() -> {
            JSONObject at = last();
            View header = shown(R.id.sub_layout_graphic_area_vsteam_info);
            // The header shows the inning number, "회", and "초" for the top half (tb_sc "T") or "말"
            // for the bottom.
            return showsLive(relayLine(at)) && header != null && texts(header.findViewById(R.id.tv_game_info))
                    .equals(List.of(String.format("%s회%s", at.optInt("inn_no"), at.optString("tb_sc").equals("T") ? "초" : "말")));
        });
        // A second wait for a newer play shows that the relay keeps up after the first poll.
        int seen = plays().size();
        waitFor(() -> plays().size() > seen && showsLive(relayLine(last())));

        // The first inning tab is drawn in opaque grey before it is tapped.
        assertEquals(0xFF888888, ((TextView) ((ViewGroup) shown(R.id.area_inn)).getChildAt(0)).getCurrentTextColor());
        ((ViewGroup) shown(R.id.area_inn)).getChildAt(0).performClick();
        JSONObject first = server.db.plays(game).get(0);
        // After tapping, row 0 is the header for the away team's half of inning 1, and row 1 holds
        // the game's first play.
        waitFor(() -> row(0).equals(List.of(halfHeader(1, "away"))) && row(1).contains(relayLine(first)));
    }

    @Test
    public void runsTabListsEachTeamsScoringPlays() {
        openLive("1");
        waitFor(() -> row(0).contains(relayLine(last())));
        click(R.id.btn_live_relay_run);
        // The away side's scoring innings come from top halves; after switching to home, from
        // bottom halves.
        waitFor(() -> innings().equals(runs("T")));
        click(R.id.btn_live_home);
        waitFor(() -> innings().equals(runs("B")));
    }

    @Test
    public void aNewInningGetsItsTabAndIsFollowed() {
        openLive("1");
        List<JSONObject> all = server.db.plays(game);
        // end stops at the last play before inning 4; for plays in innings 1, 1, 2, 3, 3, 4 it is
        // 4. The game must reach inning 4 or the loop runs off the list.
        int end = 0;
        while (all.get(end + 1).optInt("inn_no") < 4)
            end++;
        JSONObject third = all.get(end), next = all.get(end + 1);
        progress(end);
        // First three tabs with the last play of inning 3, then a fourth tab once the next poll
        // brings inning 4.
        waitFor(() -> count(R.id.area_inn) == 3 && showsLive(relayLine(third)));
        waitFor(() -> count(R.id.area_inn) == 4 && showsLive(relayLine(next)) && row(1).equals(List.of(halfHeader(4, "away"))));
    }

    @Test
    public void beforeAnyRunTheRunTabsSayNone() {
        openLive("1");
        // At play 0 no run has scored yet, so both sides' run lists show their empty message.
        progress(0);
        click(R.id.btn_live_relay_run);
        click(R.id.btn_live_home);
        waitFor(() -> textsOf(R.id.area_list).equals(List.of("득점 내용이 없습니다.")));
        click(R.id.btn_live_pitch_relay);
        // Leaving for the pitch relay and coming back reopens the runs tab with the other message
        // shown.
        click(R.id.btn_live_relay_run);
        waitFor(() -> textsOf(R.id.area_list).equals(List.of("실점 내용이 없습니다.")));
    }

    @Test
    public void offlinePollingStopsUntilRefresh() {
        openLive("1");
        waitFor(() -> row(0).contains(relayLine(last())));
        online(false);
        // 25 seconds of looper time lets a poll find no network and show the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(activity.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        int seen = plays().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // No plays are added in the next 25 seconds, so polling stopped instead of retrying.
        assertEquals(seen, plays().size());
        online(true);
        // Refresh, not the network coming back, starts polling again.
        shown(R.id.btn_refresh).performClick();
        waitFor(() -> plays().size() > seen && row(0).contains(relayLine(last())));
    }

    /** The inning labels of the shown runs list. */
    private List<String> innings() {
        List<String> out = new ArrayList<>();
        for (String t : textsOf(R.id.area_list))
            if (t.matches("\\d+회[초말]"))
                out.add(t);
        return out;
    }

    /** The innings of the scoring plate appearances of the side batting in half tb. */
    private List<String> runs(String tb) {
        List<String> out = new ArrayList<>();
        for (JSONObject p : plays())
            if (p.optInt("run_cn") > 0 && p.optString("tb_sc").equals(tb))
                out.add(p.optInt("inn_no") + "회" + (tb.equals("T") ? "초" : "말"));
        return out;
    }
}
