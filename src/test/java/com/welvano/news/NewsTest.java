/*
 * Walks the news screens opened from the main menu: the league news front page with its headline
 * carousel, the more-news list with tabs, team filter, pages and search, the press releases, and
 * the article popup. Every test starts through openNews(), which stores no login, clears the
 * pending closing-ad flag, launches the app and waits for the front list to hold five rows. Screen
 * text is compared with fixed article titles and bodies, and dates are rebuilt with day(). Popups
 * are checked by waiting for text that only the expected article has, and each one is closed
 * before the next is opened.
 */
package com.welvano.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.ad.InterstitialAds;
import com.welvano.comlayout.SearchBarLayout;
import com.welvano.main.MainFrame;
import com.welvano.main.PopupView;
import com.welvano.main.menu.news.NewsKboLeagueLayout;
import com.welvano.main.menu.news.NewsKboLeagueMoreLayout;
import com.welvano.main.menu.news.NewsReportMaterialLayout;
import com.welvano.util.SharedSet;

/** News: the league news front page from the menu, more league news, press releases, the article popup. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppRun {

    /** Starts the app and opens the menu's news item, which shows the league news front page. */
    private NewsKboLeagueLayout openNews() {
        // SharedSet is set up before launch so the app reads it as soon as it starts.
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        InterstitialAds.isEndingAd = false; // no closing ad pending from an earlier test: its failure would ask to close the app
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_injury_news);
        waitFor(() -> !views(NewsKboLeagueLayout.class).isEmpty());
        NewsKboLeagueLayout front = views(NewsKboLeagueLayout.class).get(0);
        // Five rows is the front list's full size, so waiting on it makes sure the articles have
        // loaded before any test reads them.
        waitFor(() -> ((ListView) front.findViewById(R.id.m_list)).getChildCount() == 5);
        return front;
    }

    /**
     * Articles show their dates in yyyy.MM.dd form, e.g. day(-1) for yesterday's article.
     */
    private static String day(int d) {
        return LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }

    /** Waits for the article popup to show text s and returns what it shows. */
    private List<String> popup(String s) {
        // Waiting for a text only the expected article has shows that the right article filled the
        // popup, not just that some popup appeared.
        waitFor(() -> !views(PopupView.class).isEmpty() && texts(views(PopupView.class).get(0)).contains(s));
        return texts(views(PopupView.class).get(0));
    }

    private void closePopup() {
        click(R.id.btn_popup_close);
        // Closing is checked without waiting, since the popup is removed within the click.
        assertTrue(views(PopupView.class).isEmpty());
    }

    /** The titles of a paged list, as its adapter holds them (the screen shows the first rows). */
    private static List<String> titles(ListView list) {
        // Starts after the header views, so a "no data" header is skipped, and reads every adapter
        // item, including rows not laid out on the screen.
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
            out.add(((com.welvano.api.JContainer) list.getItemAtPosition(i)).getString("board_tt"));
        return out;
    }

    /** Row i of a list, scrolled to. */
    private View row(ListView list, int i) {
        // The child index is relative to the first visible row; e.g. if rows 2 onward are visible,
        // row 4 is child 2.
        list.setSelection(i);
        waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * Clicks each page button whose text is n and that is on screen, so hidden page numbers are
     * left alone.
     */
    private void page(ViewGroup layout, int n) {
        ViewGroup pages = layout.findViewById(R.id.frm_page);
        for (int i = 0; i < pages.getChildCount(); i++)
            if (((TextView) pages.getChildAt(i)).getText().toString().equals(String.valueOf(n)) && pages.getChildAt(i).isShown())
                pages.getChildAt(i).performClick();
    }

    /**
     * Sets the text in the search bar and taps its search button, so the list reloads with that
     * query.
     */
    private void search(ViewGroup layout, String text) {
        SearchBarLayout bar = layout.findViewById(R.id.m_searchbar);
        bar.setSearchValue(text);
        bar.findViewById(R.id.btn_search_bar).performClick();
    }

    @Test
    public void leagueNewsFrontPage() {
        NewsKboLeagueLayout front = openNews();
        assertEquals(List.of("두산, 주말 3연전 앞두고 선발 순서 조정", "[프리뷰] LG-KIA, 잠실에서 시즌 첫 맞대결",
                "[인터뷰] NC 최민재 \"선발 한 자리 지키겠다\"", "삼성, 연장 끝에 NC 꺾고 3연승", "KBO, 올스타전 팬 투표 중간 집계 발표"),
                texts(front.findViewById(R.id.m_list)));
        ViewGroup dots = front.findViewById(R.id.area_image_button);
        // Three dots, one per headline; the first is selected and already laid out with a width.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.isShown() && dots.getChildAt(0).isSelected() && dots.getChildAt(0).getWidth() > 0);

        // the headline picture opens its article
        front.findViewById(R.id.iv_main_image).performClick();
        // The popup reads section, title, teams, date and body, in that order.
        assertEquals(List.of("KBO 리그 뉴스", "두산, 주말 3연전 앞두고 선발 순서 조정", "두산", day(0), "두산이 주말 3연전을 앞두고 선발 로테이션 순서를 바꿨다."),
                popup("두산이 주말 3연전을 앞두고 선발 로테이션 순서를 바꿨다."));
        assertTrue(views(PopupView.class).get(0).findViewById(R.id.iv_image).isShown());
        closePopup();

        // a row of the list, and a dot then the picture
        ((ListView) front.findViewById(R.id.m_list)).getChildAt(3).performClick();
        assertEquals(List.of("KBO 리그 뉴스", "삼성, 연장 끝에 NC 꺾고 3연승", "삼성,NC", day(-1), "삼성이 연장 11회 끝내기 안타로 NC를 꺾었다."),
                popup("삼성이 연장 11회 끝내기 안타로 NC를 꺾었다."));
        closePopup();
        // Selecting dot 1 changes the headline, so the picture then opens the second article.
        dots.getChildAt(1).performClick();
        front.findViewById(R.id.iv_main_image).performClick();
        popup("LG와 KIA가 오늘 잠실에서 시즌 첫 맞대결을 펼친다.");
    }

    /** A swipe moves the headline round (past either end to the other one); a short move is a tap. */
    @Test
    public void headlineSwipesWrapAndShortMovesOpen() {
        NewsKboLeagueLayout front = openNews();
        View image = front.findViewById(R.id.iv_main_image);
        ViewGroup dots = front.findViewById(R.id.area_image_button);
        // Each pair is the lift x and the dot expected after it, from a press at x 500: a 250 px
        // move left goes forward (0 to 1, to 2, then wraps to 0), and a move right goes back (0
        // wraps to 2, then 1).
        int[][] moves = {{250, 1}, {250, 2}, {250, 0}, {750, 2}, {750, 1}};
        for (int[] m : moves) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 50, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, m[0], 50, 0));
            assertTrue(dots.getChildAt(m[1]).isSelected());
        }
        assertTrue(views(PopupView.class).isEmpty());
        // A 150 px move is too short to count as a swipe, so it opens the headline at dot 1.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 350, 50, 0));
        popup("LG와 KIA가 오늘 잠실에서 시즌 첫 맞대결을 펼친다.");
    }

    @Test
    public void moreLeagueNewsByPageKindTeamAndSearch() {
        openNews();
        click(R.id.btn_more_kbo_league_news);
        NewsKboLeagueMoreLayout more = views(NewsKboLeagueMoreLayout.class).get(0);
        ListView list = more.findViewById(R.id.m_list);
        // The first page holds ten articles under the all tab, and page 2 holds the remaining two.
        waitFor(() -> list.getCount() == 10 && more.findViewById(R.id.btn_tab_all).isSelected());
        assertEquals(List.of("두산, 주말 3연전 앞두고 선발 순서 조정", "두산", day(0)), texts(list.getChildAt(0)));
        assertEquals(List.of("[프리뷰] LG-KIA, 잠실에서 시즌 첫 맞대결", "LG,KIA", day(0)), texts(list.getChildAt(1)));

        page(more, 2);
        waitFor(() -> list.getCount() == 2);
        assertEquals(List.of("KBO, 경기 시간 단축 방안 논의", "KT, 신인 투수 데뷔전 승리"), titles(list));

        click(R.id.btn_tab_star_interview);
        waitFor(() -> list.getCount() == 2 && titles(list).get(0).startsWith("[인터뷰] NC"));
        more.findViewById(R.id.btn_combobox).performClick();
        // The team combo on the interview tab narrows the two interviews to the single 두산 one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 두산
        waitFor(() -> list.getCount() == 1);
        assertEquals(List.of("[인터뷰] 두산 장현우 \"포수로서 책임감 느낀다\""), titles(list));

        click(R.id.btn_tab_all);
        waitFor(() -> list.getCount() == 3);
        // The search narrows the all tab to the one article containing the word, whose popup
        // header reads "KBO 리그뉴스".
        search(more, "라이벌");
        waitFor(() -> list.getCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("KBO 리그뉴스", popup("잠실 라이벌 두산과 LG가 3연전을 시작한다.").get(0));
        closePopup();

        // A full press and release of back closes the more-news layout and leaves exactly one
        // front page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back to the front page
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(views(NewsKboLeagueMoreLayout.class).isEmpty());
        assertEquals(1, views(NewsKboLeagueLayout.class).size());
    }

    @Test
    public void pressReleasesBrowsedAndSearched() {
        openNews();
        click(R.id.btn_tab_kbo_report_material);
        NewsReportMaterialLayout report = views(NewsReportMaterialLayout.class).get(0);
        ListView list = report.findViewById(R.id.m_list);
        waitFor(() -> list.getCount() == 10);
        assertEquals(List.of("주간 MVP 선정 결과 발표", day(0)), texts(list.getChildAt(0)));
        // The search kind starts as 제목, which searches titles.
        assertEquals("제목", ((TextView) report.findViewById(R.id.tv_combobox_text)).getText().toString());
        // Page 2 holds the eleventh release.
        page(report, 2);
        waitFor(() -> list.getCount() == 1);
        assertEquals(List.of("신인 드래프트 일정 안내"), titles(list));

        // "9월" is in one release's text, in no title
        search(report, "9월");
        // No match shows a single header row with the no-data text, and the adapter then holds no
        // articles.
        waitFor(() -> list.getCount() == 1 && list.getHeaderViewsCount() == 1);
        assertEquals(List.of("데이터가 없습니다."), texts(list.getChildAt(0)));
        // Choosing item 1 (내용) and searching again with the query still in the bar finds the
        // release by its text.
        report.findViewById(R.id.btn_combobox).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 내용
        report.findViewById(R.id.btn_search_bar).performClick();
        waitFor(() -> list.getCount() == 1 && list.getHeaderViewsCount() == 0);
        list.getChildAt(0).performClick();
        assertEquals(List.of("KBO 보도자료", "신인 드래프트 일정 안내", day(-9), "신인 드래프트는 9월에 열립니다."),
                popup("신인 드래프트는 9월에 열립니다."));
    }

    /** The article popup: a modified article shows its modify date; a table goes to the web view. */
    @Test
    public void articleShowsModifyDateAndTablesInTheWebView() {
        openNews();
        click(R.id.btn_tab_kbo_report_material);
        NewsReportMaterialLayout report = views(NewsReportMaterialLayout.class).get(0);
        ListView list = report.findViewById(R.id.m_list);
        waitFor(() -> list.getCount() == 10);
        row(list, 4).performClick(); // modified a day after it was posted three days ago
        // The popup shows yesterday's modify date and not the original post date.
        assertEquals(List.of("KBO 보도자료", "우천 취소 경기 재편성 안내", day(-1), "우천으로 취소된 경기는 시즌 후반에 다시 편성합니다."),
                popup("우천으로 취소된 경기는 시즌 후반에 다시 편성합니다."));
        assertTrue(!views(PopupView.class).get(0).findViewById(R.id.iv_image).isShown());
        closePopup();

        // Row 2's article has a table, so its contents go to the web view and the text view stays
        // hidden.
        row(list, 2).performClick();
        popup("주간 관중 현황");
        PopupView pop = views(PopupView.class).get(0);
        waitFor(() -> pop.findViewById(R.id.wv_contents).isShown());
        assertTrue(!pop.findViewById(R.id.tv_contents).isShown());
    }
}
