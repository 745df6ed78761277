/*
 * Checks the player record leaderboards against the seed database: the leaders per category, the
 * team, game-type and Futures group filters, and the full ranking opened from a category, down to
 * the player page a ranked row leads to. most computes the expected top value together with every
 * player tied on it, since the app may show any of them first; column collects one text per shown
 * row. Each test starts the app, opens a screen by clicking, waits for its list through list or
 * waitFor, and only then reads rows.
 */
package com.welvano.playerrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.playerrecord.PlayerRecordLayout;
import com.welvano.main.playerrecord.sub.RecordSubFrame;
import com.welvano.main.playerrecord.sub.RecordSubView;

/** Player record leaders and the full ranking of a category, in both leagues. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRecordTest extends PlayerRun {

    /** The names of the league's batters (or pitchers) with the most of the season record k, and that count. */
    private Object[] most(String le, boolean pit, String k) {
        // top starts at -1 so the first matching player sets it even with 0; a value above top
        // clears the tied names and a value equal to the new top is added, so counts 3, 5, 5 end
        // with the last two names and "5". Players of the other league or the other pitching side
        // are skipped.
        int top = -1;
        Set<String> names = new HashSet<>();
        for (JSONObject p : server.db.seedList("players")) {
            if (!p.optString("le_id").equals(le) || p.optString("pos_no").equals("1") != pit)
                continue;
            int n = server.db.season(le).get(p.optString("p_id")).optInt(k);
            if (n > top)
                names.clear();
            if (n >= top)
                names.add(p.optString("p_nm"));
            top = Math.max(top, n);
        }
        return new Object[] {names, String.valueOf(top)};
    }

    /**
     * Reads view id from each row returned by rows, in list order.
     */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list))
            out.add(text(row, id));
        return out;
    }

    /** Each category shows its two best players of the season records; "more" shows every category; the pitching tab ranks pitchers. */
    @Test
    public void leadersAreTheBestOfTheSeasonRecords() {
        start();
        click(R.id.btn_tab_playerrecord);
        ListView list = list(PlayerRecordLayout.class, 4);
        // Only the first four categories are listed before more is pressed.
        assertEquals(Arrays.asList("타율", "홈런", "타점", "안타"), column(list, R.id.tv_part_nm));
        // Row 1 is the home-run category: its value must equal the seed maximum, its name be one
        // of those tied on it, and second place can't exceed first.
        View hr = rows(list).get(1);
        Object[] most = most("1", false, "hr");
        assertEquals(most[1], text(hr, R.id.tv_rank1_record_va));
        assertTrue(((Set<?>) most[0]).contains(text(hr, R.id.tv_rank1_p_nm)));
        assertEquals("1위", text(hr, R.id.tv_rank1_rank_no));
        assertTrue(Integer.parseInt(text(hr, R.id.tv_rank2_record_va)) <= Integer.parseInt(text(hr, R.id.tv_rank1_record_va)));

        // More expands the list to eight categories and hides the container of the more button.
        click(R.id.btn_more);
        waitFor(() -> list.getChildCount() == 8);
        assertEquals("OPS", text(rows(list).get(7), R.id.tv_part_nm));
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.btn_more).getParent()).getVisibility());

        // The pitching tab reloads four categories; row 1 is checked against the most w among
        // league-1 pitchers.
        click(R.id.btn_playerrecord_pitcher);
        waitFor(() -> list.getChildCount() == 4 && text(rows(list).get(0), R.id.tv_part_nm).equals("평균자책점"));
        Object[] wins = most("1", true, "w");
        assertEquals(wins[1], text(rows(list).get(1), R.id.tv_rank1_record_va));
        assertTrue(((Set<?>) wins[0]).contains(text(rows(list).get(1), R.id.tv_rank1_p_nm)));
    }

    /** A team shows its own leaders; game types without games show the empty notice. */
    @Test
    public void leadersOfATeamAndOfGameTypesWithoutGames() {
        start();
        click(R.id.btn_tab_playerrecord);
        ListView list = list(PlayerRecordLayout.class, 4);
        PlayerRecordFrame frame = views(PlayerRecordFrame.class).get(0);
        // Item 3 is the third team after the all option; every rank-1 and rank-2 team name must
        // then be that team.
        pick(frame.findViewById(R.id.btn_combobox_team), 3); // 전체, 두산, 삼성, LG
        waitFor(() -> list.getChildCount() == 4 && text(rows(list).get(0), R.id.tv_rank1_t_nm).equals("LG"));
        assertEquals(new HashSet<>(Arrays.asList("LG")), new HashSet<>(column(list, R.id.tv_rank2_t_nm)));

        // Item 1 of the game-type combo has no games, so the list gets one header view holding the
        // notice; getCount includes that header, hence the minus one for zero data rows.
        pick(frame.findViewById(R.id.btn_combobox_gameflag), 1); // 시범경기
        waitFor(() -> list.getHeaderViewsCount() == 1);
        assertEquals(0, list.getAdapter().getCount() - 1);
        assertEquals(Arrays.asList("데이터가 없습니다."), texts(list));
    }

    /** In the Futures league: the leaders of the group chosen. */
    @Test
    public void futuresLeadersOfEachGroup() {
        start();
        // The Futures leaders open from the menu; by default the teams shown belong to the first
        // group, and the set is printed in the failure message.
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_bar_futures);
        click(R.id.btn_main_menu_personal_record_futures);
        ListView list = list(PlayerRecordLayout.class, 4);
        Set<String> north = new HashSet<>(column(list, R.id.tv_rank1_t_nm));
        north.addAll(column(list, R.id.tv_rank2_t_nm));
        assertTrue(north.toString(), Arrays.asList("두산", "LG", "상무").containsAll(north));

        // Item 1 of the group combo reloads the list; waiting until the first team is outside the
        // first group's set avoids reading the old rows.
        pick(views(PlayerRecordFrame.class).get(0).findViewById(R.id.btn_combobox_group_sc), 1); // 남부리그
        waitFor(() -> list.getChildCount() > 0 && !north.contains(text(rows(list).get(0), R.id.tv_rank1_t_nm)));
        Set<String> south = new HashSet<>(column(list, R.id.tv_rank1_t_nm));
        south.addAll(column(list, R.id.tv_rank2_t_nm));
        assertTrue(south.toString(), Arrays.asList("삼성", "경찰").containsAll(south));
    }

    /** A category opens every player ranked in it; the picker changes the category; a row opens the player's page. */
    @Test
    public void fullRankingOfACategory() {
        start();
        click(R.id.btn_tab_playerrecord);
        // Clicking the second category opens its full ranking in a RecordSubFrame, awaited until
        // five rows exist.
        rows(list(PlayerRecordLayout.class, 4)).get(1).performClick(); // 홈런
        ListView list = list(RecordSubFrame.class, 5);
        RecordSubFrame sub = views(RecordSubFrame.class).get(0);
        assertEquals("홈런", text(sub, R.id.tv_th_4));
        // Values must never rise down the list, and a tied row repeats the previous rank while a
        // lower value takes its position, so values 30, 30, 28 give ranks 1, 1, 3.
        assertEquals(most("1", false, "hr")[1], text(rows(list).get(0), R.id.tv_td_4));
        for (int i = 1; i < list.getChildCount(); i++) {
            View a = rows(list).get(i - 1), b = rows(list).get(i);
            int va = Integer.parseInt(text(a, R.id.tv_td_4)), vb = Integer.parseInt(text(b, R.id.tv_td_4));
            assertTrue(va >= vb);
            assertEquals(va == vb ? text(a, R.id.tv_td_1) : String.valueOf(i + 1), text(b, R.id.tv_td_1));
        }

        // Tapping the title opens the category picker; tab 2 switches it to the pitching
        // categories.
        sub.findViewById(R.id.tv_top_title).performClick();
        RecordSubView picker = views(RecordSubView.class).get(0);
        waitFor(() -> shows(picker, "타율"));
        picker.findViewById(R.id.btn_tab_2).performClick(); // 투수
        waitFor(() -> shows(picker, "평균자책점"));
        assertEquals(Arrays.asList("타격", "투수", "수비", "트래킹", "평균자책점", "승리", "세이브", "탈삼진", "WHIP"), texts(picker));
        // The pitching category is clicked by matching the item text among every view with
        // id_list_item.
        for (View v : views(View.class))
            if (v.getId() == R.id.id_list_item && ((android.widget.TextView) v).getText().toString().equals("평균자책점"))
                v.performClick();
        // A decimal point in the first value shows the ERA ranking has replaced the home-run one;
        // ERA must then run ascending, starting from zero or more.
        waitFor(() -> text(sub, R.id.tv_th_4).equals("평균자책점") && list.getChildCount() > 1 && text(rows(list).get(0), R.id.tv_td_4).contains("."));
        double prev = 0;
        for (String era : column(list, R.id.tv_td_4)) {
            assertTrue(Double.parseDouble(era) >= prev);
            prev = Double.parseDouble(era);
        }

        // The first row's name is kept before opening his page, whose header must show the same
        // ERA as the ranking.
        String name = text(rows(list).get(0), R.id.tv_td_2);
        rows(list).get(0).findViewById(R.id.area_item).performClick();
        waitFor(() -> !views(PlayerPersonalRecordFrame.class).isEmpty() && text(views(PlayerPersonalRecordFrame.class).get(0), R.id.tv_p_nm).equals(name));
        assertTrue(text(views(PlayerPersonalRecordFrame.class).get(0), R.id.tv_record_2).contains("ERA " + text(rows(list).get(0), R.id.tv_td_4)));
    }
}
