/*
 * Shows that a paused app stops polling a live game and a resumed one starts again. Since each
 * poll moves the game on, the count of plays stands in for the number of polls made.
 */
package com.welvano.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live screens stop polling while the app is paused and start again when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class LivePollingTest extends LiveRun {

    @Test
    public void pollingPausesWithTheAppAndResumes() {
        openLive("1");
        // Growth past the count at opening shows that polling was running before the pause.
        int opened = plays().size();
        waitFor(() -> plays().size() > opened && showsLive(relayLine(last())));
        controller.pause();
        int seen = plays().size();
        // 35 seconds of looper time with no new plays shows that no poll ran while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(seen, plays().size());
        controller.resume();
        waitFor(() -> plays().size() > seen && showsLive(relayLine(last())));
    }
}
