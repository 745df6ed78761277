/*
 * Follows the team record screens from their category lists into each category's sub screen, where
 * every team is ranked. ranking() waits for the sub screen to show the named category with six
 * rows, then checks that the values are sorted and that tied values share a rank. From the sub
 * screen the title opens a category picker whose tabs switch between pitching and batting. The
 * last test checks that the record info button leads to the FAQ.
 */
package com.welvano.teamrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.menu.support.faq.FaqFrame;
import com.welvano.main.teamrank.HitterBaseRunningLayout;
import com.welvano.main.teamrank.PitcherDefenseLayout;
import com.welvano.main.teamrank.sub.RecordSubFrame;
import com.welvano.main.teamrank.sub.RecordSubView;

@RunWith(RobolectricTestRunner.class)
public class TeamRecordTest extends TeamRankRun {

    private View sub() {
        return views(RecordSubFrame.class).get(0);
    }

    /** The category's ranking on the sub screen, once titled so: rank, team, value per row; ranks 1 to 6, values best first. */
    private List<String[]> ranking(String title, boolean asc) {
        // The title must show both at the top and in the column header, so a stale screen from the
        // previous category is not read.
        waitFor(() -> !views(RecordSubFrame.class).isEmpty() && text(sub(), R.id.tv_top_title).equals(title)
                && text(sub(), R.id.tv_th_record).equals(title) && rows(list(RecordSubFrame.class)).size() == 6);
        List<String[]> out = new ArrayList<>();
        for (View row : rows(list(RecordSubFrame.class)))
            out.add(new String[] {text(row, R.id.tv_rank), text(row, R.id.tv_team_nm), text(row, R.id.tv_record)});
        // Ties take the earlier rank, and otherwise the rank is the position, e.g. 3.10, 3.10,
        // 3.45 rank 1, 1, 3.
        assertEquals("1", out.get(0)[0]);
        for (int i = 1; i < 6; i++) {
            double d = Double.parseDouble(out.get(i)[2]) - Double.parseDouble(out.get(i - 1)[2]);
            // asc is true where the lowest value ranks first, as for ERA.
            assertTrue(asc ? d >= 0 : d <= 0);
            assertEquals(d == 0 ? out.get(i - 1)[0] : String.valueOf(i + 1), out.get(i)[0]);
        }
        return out;
    }

    /** The menu's team record opens on pitching: four categories, "더보기" shows all; a row ranks every team; the title's picker changes the category. */
    @Test
    public void pitchingRecordsDrillIntoACategory() {
        start();
        click(R.id.btn_tab_menu);
        waitFor(() -> !views(MenuLayout.class).isEmpty());
        click(R.id.btn_main_menu_team_record);
        ListView main = list(PitcherDefenseLayout.class);
        // Four categories show until "더보기" is pressed; then there are seven and the button hides.
        assertEquals(4, main.getAdapter().getCount());
        click(R.id.btn_more);
        waitFor(() -> main.getAdapter().getCount() == 7 && !activity.findViewById(R.id.btn_more).isShown());
        String leader = text(main.getChildAt(0), R.id.tv_rank1_t_nm), value = text(main.getChildAt(0), R.id.tv_rank1_record_va);
        main.getChildAt(0).performClick();
        List<String[]> era = ranking("평균자책점", true);
        // The leader shown on the main list must head the category's own ranking with the same
        // value.
        assertEquals(leader + " " + value, era.get(0)[1] + " " + era.get(0)[2]);
        sub().findViewById(R.id.tv_top_title).performClick();
        waitFor(() -> !views(RecordSubView.class).isEmpty() && texts(views(RecordSubView.class).get(0)).contains("평균자책점"));
        // Tab 2 of the picker holds the batting categories.
        views(RecordSubView.class).get(0).findViewById(R.id.btn_tab_2).performClick();
        waitFor(() -> texts(views(RecordSubView.class).get(0)).contains("홈런"));
        ViewGroup picks = views(RecordSubView.class).get(0).findViewById(R.id.area_list);
        for (int i = 0; i < picks.getChildCount(); i++)
            if (texts(picks.getChildAt(i)).contains("홈런"))
                picks.getChildAt(i).performClick();
        // Picking a category closes the picker.
        assertTrue(views(RecordSubView.class).isEmpty());
        ranking("홈런", false);
        // Back leaves the sub screen.
        sub().findViewById(R.id.btn_top_back).performClick();
        waitFor(() -> views(RecordSubFrame.class).isEmpty());
    }

    /** Batting: a category ranks every team, and its picker opens on the batting tab. */
    @Test
    public void battingRecordsRankEveryTeam() {
        start();
        click(R.id.btn_tab_teamrank);
        click(R.id.btn_teamrank_hitter_base_running);
        ListView main = list(HitterBaseRunningLayout.class);
        assertEquals("타율", text(main.getChildAt(0), R.id.tv_part_nm));
        main.getChildAt(0).performClick();
        ranking("타율", false);
        sub().findViewById(R.id.btn_top_title).performClick();
        waitFor(() -> !views(RecordSubView.class).isEmpty() && texts(views(RecordSubView.class).get(0)).contains("타율"));
        // Opened from a batting category, the picker starts on tab 2.
        assertTrue(views(RecordSubView.class).get(0).findViewById(R.id.btn_tab_2).isSelected());
    }

    /** The record-index info button opens the customer centre's FAQ. */
    @Test
    public void recordInfoOpensTheFaq() {
        start();
        click(R.id.btn_tab_teamrank);
        click(R.id.btn_teamrank_pitcher_defense);
        list(PitcherDefenseLayout.class);
        click(R.id.iv_record_info);
        waitFor(() -> !views(FaqFrame.class).isEmpty());
        // The FAQ is shown inside the customer centre, whose title is on screen.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("고객센터"));
    }
}
