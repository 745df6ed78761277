/*
 * Drives the community screens end to end through AppRun and checks the screen texts, toasts and
 * the records the test server keeps. openCommunity must run first: it reaches CommunityList, which
 * list() and openPost read. openPost then sets page, the post's MyWebView, and follow hands link
 * URLs straight to that view's WebViewClient, as taps on the page would. Deletions, reports and
 * edits are checked both on screen and in stored(), which reads the server's data anew on each
 * call.
 */
package com.welvano.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.community.CommunityList;
import com.welvano.main.menu.community.CommunityRecommenderDialog;
import com.welvano.main.menu.community.CommunityReportDialog;
import com.welvano.main.menu.community.CommunitySearchList;
import com.welvano.main.menu.community.CommunityView;
import com.welvano.main.menu.community.CommunityWrite;
import com.welvano.main.menu.community.SQLiteHelper;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.mycomp.MyWebView;
import com.welvano.util.SharedSet;

import ws.BTLBBS;
import ws.Service;

/** The community's board list and the app's side of a post's page (its links), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppRun {
    /**
     * The address the post's page loads when member 1 opens the newest post. deletesOwnPost checks
     * it right after openPost, and the comment tests wait for the page to come back to it.
     */
    private static final String POST = "https://mweb.fanboard.example/Community?p_boardScCd=1&p_boardSe=114&p_userSe=1&p_nickNm=운영자";
    /**
     * Set only by openPost, so follow and every page check must come after it.
     */
    private MyWebView page;

    /** From the start through the menu to the community's list, as a guest ("0") or member 1 (the notices' author). */
    private void openCommunity(String userse) {
        // The condition is always true, so launch returns after one pass of the looper; the waits
        // below do the real waiting.
        launch(() -> true);
        // Closing this notice is what lets startup go on to the main frame awaited on the next
        // line.
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        // The user and nickname are set once the main frame is up and before the menu taps, so
        // every community screen opened later finds them; the nickname matches p_nickNm in POST.
        SharedSet.getInstance().userse(userse);
        SharedSet.getInstance().nickname("운영자");
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_community);
        // The list view can be in the window before its rows have arrived from the server, so a
        // nonzero row count is awaited too.
        waitFor(() -> !views(CommunityList.class).isEmpty() && list().getCount() > 0);
    }

    private ListView list() {
        // Takes the first CommunityList in the window and throws if none is open.
        return views(CommunityList.class).get(0).findViewById(R.id.m_list);
    }

    /** Taps the newest post (board 114, with comments and votes) and waits for its page. */
    private void openPost() {
        ListView l = list();
        // The row view comes from the adapter with no convert view, so the click works whether or
        // not the list has laid out its children.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        waitFor(() -> !views(CommunityView.class).isEmpty());
        page = views(CommunityView.class).get(0).findViewById(R.id.webView);
    }

    /** What a link of the post's page does in the app. */
    private void follow(String url) {
        // Only the client's decision is exercised: its boolean result is dropped, and nothing here
        // loads the URL into the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private String shown(Class<? extends View> c) {
        // Gives "" when no view of that class is open, so a startsWith or contains check fails
        // instead of throwing.
        return views(c).isEmpty() ? "" : String.join(" | ", texts(views(c).get(0)));
    }

    private BTLBBS.Bbs stored() {
        // Builds its view of posts, comments, answers and reports from the server's db on each
        // call, so it reflects every change made so far.
        return BTLBBS.bbs(server.db);
    }

    @Test
    public void readsTheBoardListPageByPage() {
        openCommunity("0");
        // The screen text is also the failure message, so a mismatch prints what the list showed.
        assertTrue(shown(CommunityList.class), shown(CommunityList.class).startsWith("커뮤니티 개편 안내 | 4 | "));
        assertTrue(shown(CommunityList.class).contains("추천: 3 | 반대: 1"));
        assertTrue(shown(CommunityList.class).endsWith("이전 | 1 | 2 | 다음"));
        ((ViewGroup) activity.findViewById(R.id.area_pages)).getChildAt(1).performClick();
        // The tapped pager child leads to a page whose first title differs and which holds a
        // single row.
        waitFor(() -> shown(CommunityList.class).startsWith("커뮤니티 이용 규칙 안내"));
        assertEquals(1, list().getCount());
    }

    @Test
    public void myPostsAskAGuestToLogIn() {
        openCommunity("0");
        click(R.id.btn_community_myboard);
        // A guest gets the login dialog, and the tab is not selected, so the list does not switch
        // to own posts.
        assertTrue(shown(AlertDialogLayout.class).startsWith("로그인이 필요한 서비스입니다."));
        assertFalse(activity.findViewById(R.id.btn_community_myboard).isSelected());
    }

    @Test
    public void deletesOwnPost() {
        openCommunity("1");
        openPost();
        assertEquals(POST, shadowOf(page).getLastLoadedUrl());
        // userse=1 matches the member set in openCommunity, so the deletion goes ahead.
        follow("boarddelete://?userse=1&boardId=114");
        // Deleting closes the post and reloads the list, whose first title then changes.
        waitFor(() -> views(CommunityView.class).isEmpty() && shown(CommunityList.class).startsWith("고객센터 운영 시간 변경"));
        assertEquals("글이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        // The board starts with 14 posts (writesANewPostFromTheTalkTab reaches 15 after adding
        // one), so one deletion leaves 13.
        assertEquals(13, stored().posts.size());
    }

    @Test
    public void deletesOwnCommentsOnlyAndReloadsThePage() {
        openCommunity("1");
        openPost();
        // Following the Comment link first is what makes the later return to POST a sign that the
        // page was reloaded.
        follow("https://mweb.fanboard.example/Community/Comment?p_boardSe=114");
        follow("commentdelete://?userse=1&commentId=1");
        follow("commentdelete://?userse=1&commentId=2");
        // Two comments remain and comment 1 is among them, so only one of the two requests removed
        // a comment.
        waitFor(() -> POST.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(2, stored().comments.size());
        assertNotNull(BTLBBS.find(stored().comments, "comment_id", 1));
        follow("https://mweb.fanboard.example/Community/Comment?p_boardSe=114");
        follow("commentanswerdelete://?userse=1&answerId=1");
        waitFor(() -> POST.equals(shadowOf(page).getLastLoadedUrl()));
        // One answer deletion leaves a single answer stored.
        assertEquals(1, stored().answers.size());
    }

    @Test
    public void pageLinksGoBackToTheListAndToTheLoginPage() {
        openCommunity("0");
        openPost();
        // This scheme closes the post's view and goes back to the list, which stays loaded, so
        // openPost can run again.
        follow("communitylist://");
        waitFor(() -> views(CommunityView.class).isEmpty());
        openPost();
        // For a guest this link opens the login dialog; its positive button leads to MemberFrame.
        follow("logincheck://");
        assertTrue(shown(AlertDialogLayout.class).startsWith("로그인이 필요한 서비스입니다."));
        views(AlertDialogLayout.class).get(0).findViewById(R.id.btn_positive).performClick();
        waitFor(() -> !views(MemberFrame.class).isEmpty());
    }

    /** Taps 신고 in the report dialog and confirms, waiting for the answer's toast. */
    private void report() {
        // The link carries the board and notice values the report dialog sends.
        follow("communityreport://?board_se=114&notice_sc=1");
        // Confirming in the report dialog opens a separate AlertDialog, whose message is checked
        // before it is accepted.
        views(CommunityReportDialog.class).get(0).findViewById(R.id.btn_confirm).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("신고 하시겠습니까? 허위신고를 할 경우"));
        // Clearing the last toast means the wait below ends only on a toast caused by this report,
        // not on one left by an earlier report.
        ShadowToast.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void reportsAPost() {
        openCommunity("1");
        openPost();
        report();
        assertEquals("접수 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(views(CommunityReportDialog.class).isEmpty());
        // The stored report carries the board id taken from the link.
        assertEquals(114, stored().reports.get(0).optInt("board_id"));
    }

    @Test
    public void aSecondReportShowsTheRefusalAndKeepsTheDialog() {
        openCommunity("1");
        openPost();
        report();
        report();
        // The server refuses the second report: its toast differs, the dialog stays open and the
        // report count stays at 1.
        assertEquals("이미 신고한 게시글입니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(views(CommunityReportDialog.class).isEmpty());
        assertEquals(1, stored().reports.size());
    }

    @Test
    public void showsWhoRecommendedAPost() {
        // A user flagged as left is added before launch, so the recommender list ends with the
        // left-member text for that user.
        server.db.users.add(Service.obj("user_se", 4, "leave", true));
        openCommunity("0");
        openPost();
        follow("recommendlist://?board_se=114");
        waitFor(() -> shown(CommunityRecommenderDialog.class).endsWith("탈퇴한 회원입니다."));
        assertEquals("4 | 잠실직관러 | 4 | 세이버분석 | 1 | 탈퇴한 회원입니다.", shown(CommunityRecommenderDialog.class));
        // After closing, a board with no recommenders shows the empty message instead.
        click(R.id.btn_close);
        follow("recommendlist://?board_se=101");
        waitFor(() -> shown(CommunityRecommenderDialog.class).contains("추천한 사람이 없습니다."));
    }

    @Test
    public void editsOwnPost() {
        openCommunity("1");
        openPost();
        follow("communitymodify://?userse=1");
        waitFor(() -> !views(CommunityWrite.class).isEmpty());
        // Opens the same emoticon.db the app writes; the editor is checked only once three
        // emoticons have their image bytes stored.
        SQLiteDatabase db = new SQLiteHelper(activity).getReadableDatabase();
        waitFor(() -> DatabaseUtils.queryNumEntries(db, "emoticon", "e_byte IS NOT NULL") == 3);
        CommunityWrite write = views(CommunityWrite.class).get(0);
        assertEquals("게시물 수정 | 수정 | 공지 | 커뮤니티 개편 안내 | 게시판이 새롭게 바뀌었습니다. \ufffcs웃음e\ufffc", shown(CommunityWrite.class));
        ((EditText) write.findViewById(R.id.et_title)).setText("커뮤니티 개편 공지");
        // Register shows an in-screen confirmation (tv_confirm) rather than an AlertDialog;
        // btn_confirm then sends the edit.
        write.findViewById(R.id.btn_register).performClick();
        assertEquals("글을 수정하시겠습니까?", ((TextView) write.findViewById(R.id.tv_confirm)).getText().toString());
        write.findViewById(R.id.btn_confirm).performClick();
        // The edited title leads the reloaded list once the write screen has closed.
        waitFor(() -> views(CommunityWrite.class).isEmpty() && shown(CommunityList.class).startsWith("커뮤니티 개편 공지"));
        assertEquals("게시판이 새롭게 바뀌었습니다. #E01#", stored().post(114).optString("contents"));
    }

    @Test
    public void writesANewPostFromTheTalkTab() {
        openCommunity("1");
        click(R.id.btn_community_talk);
        // The talk tab shows its sub-category area before the write button is used.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.area_talk_sub_category).getVisibility());
        click(R.id.btn_community_write);
        waitFor(() -> !views(CommunityWrite.class).isEmpty());
        SQLiteDatabase db = new SQLiteHelper(activity).getReadableDatabase();
        waitFor(() -> DatabaseUtils.queryNumEntries(db, "emoticon", "e_byte IS NOT NULL") == 3);
        CommunityWrite write = views(CommunityWrite.class).get(0);
        ((EditText) write.findViewById(R.id.et_title)).setText("직관 후기");
        ((EditText) write.findViewById(R.id.et_contents)).setText("잘 봤습니다.");
        write.findViewById(R.id.btn_register).performClick();
        assertEquals("글을 등록하시겠습니까?", ((TextView) write.findViewById(R.id.tv_confirm)).getText().toString());
        write.findViewById(R.id.btn_confirm).performClick();
        // The new post is appended, so it sits at index 14 once the count reaches 15.
        waitFor(() -> stored().posts.size() == 15);
        assertEquals("직관 후기", stored().posts.get(14).optString("title"));
    }

    @Test
    public void searchesThePostsByTitle() {
        openCommunity("0");
        click(R.id.btn_search_community);
        waitFor(() -> !views(CommunitySearchList.class).isEmpty());
        CommunitySearchList search = views(CommunitySearchList.class).get(0);
        ((EditText) search.findViewById(R.id.et_search_value)).setText("중계");
        search.findViewById(R.id.btn_search_bar).performClick();
        waitFor(() -> shown(CommunitySearchList.class).contains("포스트시즌 중계 일정"));
        // The search keeps only titles containing the text, so a post without it is absent.
        assertFalse(shown(CommunitySearchList.class).contains("커뮤니티 개편 안내"));
    }

    @Test
    public void editChecksTheAuthorAndTheFields() {
        openCommunity("1");
        openPost();
        // A userse other than the member's gets an error toast and no write screen.
        follow("communitymodify://?userse=2");
        assertEquals("사용자 정보 오류", ShadowToast.getTextOfLatestToast());
        follow("communitymodify://?userse=1");
        waitFor(() -> !views(CommunityWrite.class).isEmpty());
        CommunityWrite write = views(CommunityWrite.class).get(0);
        ((EditText) write.findViewById(R.id.et_title)).setText("");
        write.findViewById(R.id.btn_register).performClick();
        // An empty title is refused with a toast before the contents are checked; the empty
        // contents are then refused in turn.
        assertEquals("제목을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.et_title)).setText("제목");
        ((EditText) write.findViewById(R.id.et_contents)).setText("");
        write.findViewById(R.id.btn_register).performClick();
        assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // The confirmation area stays hidden, so neither refused tap reached the confirm step.
        assertEquals(View.GONE, write.findViewById(R.id.area_alert).getVisibility());
    }
}
