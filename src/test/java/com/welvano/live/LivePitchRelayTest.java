/*
 * Opens a KBO game, switches to the pitch relay, and checks that the latest play's line, its first
 * pitch and one drawn dot per pitch all refer to the same play. It then opens the first inning's
 * first plate appearance, switches it to the pitch-location view and counts its dots. pitchLine()
 * builds the expected relay text from a play, pitches() lists its pitch objects, and dots() counts
 * the markers drawn in a zone.
 */
package com.welvano.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;

/** The pitch-by-pitch relay, its pitch locations and counts. */
@RunWith(RobolectricTestRunner.class)
public class LivePitchRelayTest extends LiveRun {

    @Test
    public void followsThePitchByPitchRelay() {
        openLive("1");
        click(R.id.btn_live_pitch_relay);
        // The play that the screen was checked on: a score poll may move the game on after it.
        JSONObject[] shownPlay = new JSONObject[1];
        // The array holds the play that last() returned inside the wait, so the assertions below
        // check the same play even if a later poll adds another.
        waitFor(() -> row(0).size() > 1 && row(0).get(1).endsWith(pitchLine(shownPlay[0] = last())) && dots(shown(R.id.sub_layout_graphic_area_pit_zone)) == pitches(shownPlay[0]).size());
        JSONObject at = shownPlay[0], pitch = pitches(at).get(0);
        // The first pitch shows as its number with "구" in the first word of the fourth text, and
        // its speed and kind in the fifth.
        assertEquals(List.of(pitch.optInt("pitch_no") + "구", pitch.optString("speed_va") + "km/h " + pitch.optString("kind_nm")),
                List.of(row(0).get(3).split(" ")[0], row(0).get(4)));

        ((ViewGroup) shown(R.id.area_inn)).getChildAt(0).performClick();
        // Tapping the first inning tab lists that inning, so the game's very first play appears in
        // row 1.
        JSONObject first = server.db.plays(game).get(0);
        waitFor(() -> row(1).size() > 1 && row(1).get(1).endsWith(pitchLine(first)));
        // Row 1 of the list is that first play; tapping it expands it, and the type button
        // switches it to the location zone.
        View pa = ((ViewGroup) shown(R.id.area_list)).getChildAt(1);
        pa.performClick();
        pa.findViewById(R.id.btn_list_type_change).performClick();
        waitFor(() -> dots(pa.findViewById(R.id.sub_layout_location_pit_zone)) == pitches(first).size());
        // After the switch, the button offers to go back to the previous view.
        assertEquals("이전\n보기", ((android.widget.TextView) pa.findViewById(R.id.btn_list_type_change)).getText().toString());
    }

    private static String pitchLine(JSONObject p) {
        // The line is the pitcher, "vs", the batter, the number of pitches with "구", and the
        // result text.
        return String.format("%s vs %s %s구 %s", p.optString("pit_p_nm"), p.optString("bat_p_nm"), p.optJSONArray("pitches").length(), p.optString("how_nm"));
    }

    private static List<JSONObject> pitches(JSONObject p) {
        return ws.Db.list(p.optJSONArray("pitches"));
    }

    /** The pitch dots drawn in a zone. */
    private static int dots(View zone) {
        // A missing zone gives -1, which no pitch count can equal, so the wait keeps polling
        // instead of failing.
        return zone == null ? -1 : ((ViewGroup) zone.findViewById(R.id.area_pit_zone)).getChildCount();
    }
}
