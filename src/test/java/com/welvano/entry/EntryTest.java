/*
 * Covers player registration: openEntry sets the saved team and league, launches the app, passes
 * the start screen and taps through the menu to EntryFrame. Lists are read as the flat texts of
 * their shown TextViews, so each row adds several strings and counts are multiples of the row
 * width. The team combo is an AlertDialog picked by index, dates go through pickDay's
 * CalendarDialog, and the all-players tab switches the same lists.
 */
package com.welvano.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.comlayout.CalendarDialog;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;

/** Player registration: the entry screen from the menu, its team combo, calendar and tabs. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest extends AppRun {
    /**
     * Set by openEntry; each test reads its lists through it.
     */
    private EntryFrame entry;

    /** Starts the app with my team (or none) and opens the player registration with the menu's taps (KBO item by default). */
    private void openEntry(String myTeam, int... menuTaps) {
        // init gives SharedSet its context before the team code is stored.
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        SharedSet.getInstance().teamCode(myTeam);
        // AppRun's @Before resets CommonValue's fields, so the league is set here, after it and
        // before launch, and holds for this test only.
        CommonValue.DATA_LEAGUE_ID = 1;
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        click(R.id.btn_tab_menu);
        // With no taps given, the single default menu item is tapped.
        for (int id : menuTaps.length > 0 ? menuTaps : new int[] {R.id.btn_main_menu_player_register})
            click(id);
        waitFor(() -> !views(EntryFrame.class).isEmpty());
        entry = views(EntryFrame.class).get(0);
    }

    /**
     * Flattened texts: a registered player adds five strings (position, team, number, name, hand),
     * so a size of 5 means one row; an empty list gives one string, its empty message.
     */
    private List<String> rows(int list) {
        return texts(entry.findViewById(list));
    }

    private String header() {
        return ((TextView) entry.findViewById(R.id.tv_entry_date)).getText().toString();
    }

    private static String day(int d) {
        // Formats today plus d days as yyyy.MM.dd, the form the header shows inside parentheses.
        return LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }

    /** Picks a day in the calendar that the entry's calendar button opens (months back first). */
    private void pickDay(int monthsBack, int dayOfMonth) {
        entry.findViewById(R.id.calendar).performClick();
        CalendarDialog cal = views(CalendarDialog.class).get(0);
        // Each tap on button_prev moves the calendar back one month.
        for (int i = 0; i < monthsBack; i++)
            cal.findViewById(R.id.button_prev).performClick();
        GridView grid = cal.findViewById(R.id.list_1);
        // Grid items are Integers; the first cell equal to dayOfMonth is clicked and the scan
        // stops. If none matches, nothing is tapped and the wait below times out.
        for (int i = 0; i < grid.getCount(); i++)
            if ((Integer) grid.getAdapter().getItem(i) == dayOfMonth) {
                // A new View is passed because the grid's listener only needs the position.
                grid.performItemClick(new View(activity), i, i);
                break;
            }
        // Picking a day closes the calendar, which marks the choice as taken.
        waitFor(() -> views(CalendarDialog.class).isEmpty());
    }

    @Test
    public void todaysChangesThenATeamsEntry() {
        openEntry("");
        // Five strings mean the single registered player's row has arrived.
        waitFor(() -> rows(R.id.m_list_reg).size() == 5);
        assertEquals("(" + day(0) + " 기준)", header());
        assertEquals(List.of("투수", "두산", "#32", "이준우", "좌투좌타"), rows(R.id.m_list_reg));
        assertEquals(List.of("내야수", "NC", "#14", "서지후", "우투좌타", "투수", "KT", "#21", "권유찬", "우투좌타"),
                rows(R.id.m_list_unreg));
        assertEquals(View.GONE, entry.findViewById(R.id.tv_entry_title).getVisibility()); // "전체": no team entry

        entry.findViewById(R.id.btn_combobox).performClick();
        // Item 1 picks the second team in the combo's dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Nine strings in the pitcher list are three pitchers of three strings each (number, name,
        // hand); the area view adds its heading, giving ten.
        waitFor(() -> entry.findViewById(R.id.tv_entry_title).isShown() && rows(R.id.m_list_pit).size() == 9);
        assertEquals("두산", ((TextView) entry.findViewById(R.id.tv_combobox_text)).getText().toString());
        assertEquals("1군 엔트리", ((TextView) entry.findViewById(R.id.tv_entry_title)).getText().toString());
        assertEquals(List.of("등록", "투수", "두산", "#32", "이준우", "좌투좌타", "말소", "오늘 말소된 선수가 없습니다."),
                rows(R.id.area_today_reg_unreg));
        assertEquals(List.of("투수", "#10", "윤예준", "우투우타", "#21", "권주원", "우투좌타", "#32", "이준우", "좌투좌타"), rows(R.id.area_entry_pit));
        assertEquals(List.of("포수", "#2", "장현우", "우투우타"), rows(R.id.area_entry_cat));
        // 15 strings are five infielders, and 9 in the outfield list are three players.
        assertEquals(15, rows(R.id.m_list_infield).size());
        assertEquals(9, rows(R.id.m_list_outfield).size());
    }

    @Test
    public void otherDatesThroughTheCalendar() {
        openEntry("");
        waitFor(() -> rows(R.id.m_list_reg).size() == 5);

        // the calendar's own close button
        entry.findViewById(R.id.calendar).performClick();
        assertEquals(1, views(CalendarDialog.class).size());
        views(CalendarDialog.class).get(0).findViewById(R.id.back).performClick();
        assertTrue(views(CalendarDialog.class).isEmpty());

        LocalDate d = LocalDate.now().minusDays(3);
        // Three days ago may fall in the previous month, in which case the calendar is moved back
        // once.
        pickDay(d.getMonth() == LocalDate.now().getMonth() ? 0 : 1, d.getDayOfMonth());
        waitFor(() -> header().equals("(" + day(-3) + " 기준)") && rows(R.id.m_list_unreg).size() == 5);
        assertEquals(List.of("오늘 등록된 선수가 없습니다."), rows(R.id.m_list_reg));
        assertEquals(List.of("내야수", "삼성", "#8", "조선우", "좌투좌타"), rows(R.id.m_list_unreg));

        // a month back, before the season's first game: no entry, and the header keeps its date
        pickDay(1, 1);
        // A single string means the list shows only its empty message.
        waitFor(() -> rows(R.id.m_list_unreg).size() == 1);
        assertEquals(List.of("오늘 등록된 선수가 없습니다."), rows(R.id.m_list_reg));
        assertEquals(List.of("오늘 말소된 선수가 없습니다."), rows(R.id.m_list_unreg));
        assertEquals("(" + day(-3) + " 기준)", header());
    }

    @Test
    public void allPlayersOfMyTeam() {
        // Team code "SS" preselects that team in the combo, as the next check shows.
        openEntry("SS");
        waitFor(() -> rows(R.id.m_list_infield).size() > 1);
        assertEquals("삼성", ((TextView) entry.findViewById(R.id.tv_combobox_text)).getText().toString());
        assertEquals(12, rows(R.id.m_list_infield).size()); // the second baseman is out of the entry
        assertFalse(rows(R.id.m_list_infield).contains("조선우"));

        click(R.id.btn_tab_all_entry);
        // The all-players tab lists five infielders (15 strings), including the one missing from
        // the entry.
        waitFor(() -> rows(R.id.m_list_infield).size() == 15);
        assertEquals("KBO 소속선수", ((TextView) entry.findViewById(R.id.btn_tab_all_entry)).getText().toString());
        assertEquals("삼성", ((TextView) entry.findViewById(R.id.tv_combobox_text)).getText().toString());
        assertTrue(rows(R.id.m_list_infield).contains("조선우"));
        // On the all-players tab the calendar is hidden but keeps its space, and the day's changes
        // area is removed.
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.calendar).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.area_today_reg_unreg).getVisibility());

        ListView pit = entry.findViewById(R.id.m_list_pit);
        // The record button in the first pitcher row opens that player's personal record.
        pit.getChildAt(0).findViewById(R.id.btn_record).performClick();
        waitFor(() -> !views(PlayerPersonalRecordFrame.class).isEmpty());
    }

    @Test
    public void futuresEntryFromTheFuturesMenu() {
        // The futures entry is reached through two menu taps, and its tab label differs from the
        // first-team one.
        openEntry("", R.id.btn_main_menu_bar_futures, R.id.btn_main_menu_player_register_futures);
        waitFor(() -> rows(R.id.m_list_reg).size() == 5);
        assertEquals(List.of("투수", "상무", "#62", "신정우", "좌투좌타"), rows(R.id.m_list_reg));
        assertEquals(List.of("오늘 말소된 선수가 없습니다."), rows(R.id.m_list_unreg));
        assertEquals("퓨처스 소속선수", ((TextView) entry.findViewById(R.id.btn_tab_all_entry)).getText().toString());

        entry.findViewById(R.id.btn_combobox).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 경찰
        // Choosing a team shows the entry title and its nine pitcher strings, as on the first-team
        // screen.
        waitFor(() -> entry.findViewById(R.id.tv_entry_title).isShown() && rows(R.id.m_list_pit).size() == 9);
        assertEquals("퓨처스 엔트리", ((TextView) entry.findViewById(R.id.tv_entry_title)).getText().toString());
        assertEquals(6, rows(R.id.m_list_outfield).size()); // the centre fielder left two days ago
    }
}
