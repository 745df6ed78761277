/*
 * Exercises the investment analysis reached from the player records tab: openAnalysis opens
 * CommunityProfitView, search types into the search bar and taps it, and pick taps the first
 * result once the search list has text. Picking a team or a player opens its result view and
 * closes the search; results are checked by their joined screen texts.
 */
package com.welvano.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.community.CommunityProfitSearch;
import com.welvano.main.menu.community.CommunityProfitSearchResultPlayer;
import com.welvano.main.menu.community.CommunityProfitSearchResultTeam;
import com.welvano.main.menu.community.CommunityProfitView;
import com.welvano.mycomp.MyWebView;

/** The investment analysis, reached from the player records' link, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfitAnalysisTest extends AppRun {

    private CommunityProfitView openAnalysis() {
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        click(R.id.btn_tab_playerrecord);
        click(R.id.layout_go_community_profit);
        waitFor(() -> !views(CommunityProfitView.class).isEmpty());
        return views(CommunityProfitView.class).get(0);
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.et_search_value)).setText(text);
        // click waits until the button is laid out where a person could reach it, so a search bar
        // that is not yet shown is awaited.
        click(R.id.btn_search_bar);
    }

    private String shown(Class<? extends View> c) {
        return views(c).isEmpty() ? "" : String.join(" | ", texts(views(c).get(0)));
    }

    /** Taps the first row of the search's list. */
    private void pick(int list) {
        // The row is tapped only once the search view shows text, since the results arrive in the
        // background.
        waitFor(() -> shown(CommunityProfitSearch.class).length() > 0);
        ((ViewGroup) activity.findViewById(list)).getChildAt(0).performClick();
    }

    @Test
    public void searchesATeamAndAPlayer() {
        // Expected strings use the server's own year, so the test holds whichever year it runs in.
        int year = server.db.today.getYear();
        CommunityProfitView analysis = openAnalysis();
        MyWebView page = analysis.findViewById(R.id.webView);
        // The page first loads with p_boardSe=-1; the FA button switches it to 1.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://mweb.stats-portal.example/Community/ProfitAnalysisView?p_boardSe=-1&"));
        click(R.id.btn_fa);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("p_boardSe=1&"));
        search("두산");
        pick(R.id.area_search_result_team_list);
        waitFor(() -> shown(CommunityProfitSearchResultTeam.class).contains("연봉 TOP3"));
        String team = shown(CommunityProfitSearchResultTeam.class);
        // The team result opens with the current year's totals and ranking, followed by the year
        // before.
        assertTrue(team, team.startsWith(year + " | 총 투자: 21억 4000만원\n총 WAR: 16.5 | 1 WAR당\n1억 2970만원 투자 | (10구단 중 1위) | " + (year - 1)));
        assertTrue(team.contains("FA (WAR 5.2) | 2위 | 윤예준 | WAR 5.2 (4년 80억) | 외국인 (WAR 4.4) | 1위 | 권주원 | $70만     WAR 4.4"));
        // Choosing a result closes the search view.
        assertTrue(views(CommunityProfitSearch.class).isEmpty());
        search("윤예준");
        pick(R.id.area_search_result_player_list);
        waitFor(() -> shown(CommunityProfitSearchResultPlayer.class).contains("순위"));
        // A player result replaces the team result.
        assertTrue(views(CommunityProfitSearchResultTeam.class).isEmpty());
        assertTrue(shown(CommunityProfitSearchResultPlayer.class), shown(CommunityProfitSearchResultPlayer.class).startsWith("#10 | 윤예준 | 7억원 | 5.2 | 1억 3462만원 | FA 투수 그룹 내 투자성공률 순위 | 2위 | 1위 | 최민재 | 1WAR 당 1억 1111만원 | 2위 | 윤예준"));
    }

    @Test
    public void anEmptySearchAsksForTextAndAnUnknownNameFindsNothing() {
        openAnalysis();
        // An empty search only raises a toast and opens no search view; an unknown name opens it
        // with just the no-result text.
        search("");
        assertEquals("검색 조건을 입력하세요", ShadowToast.getTextOfLatestToast());
        assertTrue(views(CommunityProfitSearch.class).isEmpty());
        search("없는이름");
        waitFor(() -> shown(CommunityProfitSearch.class).equals("검색 결과가 없습니다."));
    }
}
