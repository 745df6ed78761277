package com.welvano.teamrank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.teamrank.TeamScoreLayout;
import com.welvano.util.SharedSet;

@RunWith(RobolectricTestRunner.class)
public class TeamScoreTest extends TeamRankRun {

    /** The sums over the rows on screen: games, wins, losses, draws. */
    private String sums() {
        int[] n = new int[4];
        for (View row : rows(list(TeamScoreLayout.class))) {
            int[] ids = {R.id.tv_game_cn, R.id.tv_win_cn, R.id.tv_lose_cn, R.id.tv_same_cn};
            for (int i = 0; i < 4; i++)
                n[i] += Integer.parseInt(text(row, ids[i]));
            double wra = Double.parseDouble(text(row, R.id.tv_wra_rt));
            assertEquals(wra >= 0.5 ? 0xFFC61C22 : 0xFF005BAC, ((TextView) row.findViewById(R.id.tv_wra_rt)).getCurrentTextColor());
        }
        return n[0] + " " + n[1] + " " + n[2] + " " + n[3];
    }

    /** The team's games, wins, losses and draws over the league's finished games. */
    private String record(String t) {
        int[] r = server.db.record("1", t);
        return (r[0] + r[1] + r[2]) + " " + r[0] + " " + r[2] + " " + r[1];
    }

    /** The team combo starts at my team; one row an opponent, adding up to the team's record (.500 or more in red); another team reloads the rows. */
    @Test
    public void headToHeadRowsAddUpToTheTeamsRecord() {
        start();
        SharedSet.getInstance().teamCode("LG");
        click(R.id.btn_tab_teamrank);
        click(R.id.btn_teamrank_team_score);
        waitFor(() -> !views(TeamScoreLayout.class).isEmpty() && record("LG").equals(sums()));
        assertEquals(5, list(TeamScoreLayout.class).getAdapter().getCount());
        pick(R.id.btn_combobox_team, 3);
        assertEquals("KIA", ((TextView) activity.findViewById(R.id.btn_combobox_team).findViewById(R.id.tv_combobox_text)).getText().toString());
        waitFor(() -> record("HT").equals(sums()));
    }
}
