/*
 * Opens a Futures game (league "2") and waits until the relay shows the latest play's line. The
 * pitch relay button is not shown for it. In the box score, the away team's player at index 3 is
 * the first batter listed. The button for players who can still come in is also hidden.
 */
package com.welvano.live;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;

/** A Futures game is followed through FuturesLive.asmx, with no pitch relay and no substitutes button. */
@RunWith(RobolectricTestRunner.class)
public class FuturesLiveTest extends LiveRun {

    @Test
    public void futuresGameHasTheRelayAndBoxScoreOnly() {
        openLive("2");
        waitFor(() -> showsLive(relayLine(last())));
        assertFalse(activity.findViewById(R.id.btn_live_pitch_relay).isShown());
        click(R.id.btn_live_record);
        waitFor(() -> textsOf(R.id.m_list_1).contains("1번 " + server.db.players("2", game.optString("away")).get(3).optString("p_nm")
                + " (" + server.db.players("2", game.optString("away")).get(3).optString("pos_nm") + ")"));
        assertFalse(activity.findViewById(R.id.btn_change_possible_player).isShown());
    }
}
