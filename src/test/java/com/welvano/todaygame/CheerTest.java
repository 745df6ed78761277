/*
 * Drives the cheer tab of a game of today through the helpers of TodayGameRun: each test calls
 * start(), usually login(), then openCheer(), and reads results from the cheer area's texts, from
 * toasts and from the server's data in server.db. The dialog helpers act on the last
 * AlertDialogLayout that views() returns, so each dialog must be answered before the next one is
 * looked up. Votes, posts and blocks are checked both on screen and, for posts, in the list the
 * server keeps under "cheer:posts".
 */
package com.welvano.todaygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welvano.R;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.main.todaygame.BlockUserPopupView;
import com.welvano.main.todaygame.CommonSubLayoutCheer;
import com.welvano.util.SharedSet;

/** Cheering on a game's preview, live and review screens: votes, cheer talk, blocked users. */
@RunWith(RobolectricTestRunner.class)
public class CheerTest extends TodayGameRun {
    /**
     * BASIC_ISO_DATE writes eight digits with no separators, so a game id built as DAY + away +
     * home + digit has its team codes at characters 8-12.
     */
    private static final String DAY = TODAY.format(DateTimeFormatter.BASIC_ISO_DATE);

    /** Opens the cheer tab of today's game shown with the button (btn_preview / btn_live / btn_review). */
    private CommonSubLayoutCheer openCheer(int gameButton, int cheerTab) {
        // The row with the button may be below the visible part of the list, and findViewById only
        // finds views that are attached, so scroll first.
        scrollTo(gameButton);
        click(gameButton);
        waitFor(() -> activity.findViewById(cheerTab) != null);
        click(cheerTab);
        // Waiting for the away team's name as well as the layout means the cheer data has come
        // back from the server before the test reads it.
        waitFor(() -> !views(CommonSubLayoutCheer.class).isEmpty() && !text(R.id.tv_away_t_nm).isEmpty());
        return views(CommonSubLayoutCheer.class).get(0);
    }

    /** The text of a view of the cheer area (else of the screen). */
    private String text(int id) {
        // An id is looked up in the cheer area first, and on the whole screen only when that
        // fails. If neither place has it, the cast gives null and getText throws a
        // NullPointerException.
        View v = views(CommonSubLayoutCheer.class).isEmpty() ? null : views(CommonSubLayoutCheer.class).get(0).findViewById(id);
        return ((TextView) (v != null ? v : activity.findViewById(id))).getText().toString();
    }

    private void type(String s) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(s);
    }

    private String dialog() {
        List<AlertDialogLayout> d = views(AlertDialogLayout.class);
        // Gives "" when no dialog is open, so startsWith checks fail with the empty text as their
        // message.
        return d.isEmpty() ? "" : shown(d.get(d.size() - 1));
    }

    private void answer(int button) {
        List<AlertDialogLayout> d = views(AlertDialogLayout.class);
        // Throws IndexOutOfBoundsException when no dialog is open.
        d.get(d.size() - 1).findViewById(button).performClick();
    }

    private List<JSONObject> posts() {
        // The supplier gives a new list when the server holds nothing under the key, so a test
        // with no posts sees an empty list.
        return server.db.state("cheer:posts", ArrayList::new);
    }

    @Test
    public void voteForATeamOnThePreview() throws Exception {
        start();
        login(11, "응원왕");
        waitFor(() -> allGames().contains("라인업"));
        openCheer(R.id.btn_preview, R.id.btn_preview_cheer);
        // Both rates carry one decimal and a percent sign, for example "52.3%".
        waitFor(() -> text(R.id.tv_away_win_rt).matches("\\d+\\.\\d%") && text(R.id.tv_home_win_rt).matches("\\d+\\.\\d%"));
        assertEquals("0", text(R.id.tv_away_vote_cn));
        click(R.id.btn_away_vote);
        waitFor(() -> text(R.id.tv_away_vote_cn).equals("1"));
        // One vote out of one gives 100% and 0%, written with no decimals.
        assertEquals("100%", text(R.id.tv_away_vote_rt));
        assertEquals("0%", text(R.id.tv_home_vote_rt));
    }

    @Test
    public void cheeringNeedsALoginAndAVoteWaitsAMinute() throws Exception {
        start();
        // No login has happened here, so each of the three buttons must show the login dialog;
        // answering it with the negative button leaves the screen as it was.
        openCheer(R.id.btn_review, R.id.btn_review_cheer);
        for (int id : new int[] {R.id.btn_home_vote, R.id.btn_cheer_board_insert, R.id.btn_block_user_management}) {
            click(id);
            assertTrue(dialog(), dialog().startsWith("로그인이 필요한 서비스입니다."));
            answer(R.id.btn_negative);
        }
        assertTrue(views(BlockUserPopupView.class).isEmpty());

        login(11, "응원왕");
        click(R.id.btn_home_vote);
        waitFor(() -> text(R.id.tv_home_vote_cn).equals("1"));
        click(R.id.btn_away_vote);
        // A second vote within the minute only shows a toast; the refresh below proves that it was
        // not sent, since away stays at 0.
        assertEquals("응원하기를 하신 후,\n1분 후에 다시 응원을 하실 수 있습니다.", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_refresh);
        waitFor(() -> text(R.id.tv_away_vote_cn).equals("0") && text(R.id.tv_home_vote_cn).equals("1"));

        // Setting the last cheer time 60 001 ms back, one millisecond over a minute, lets the next
        // vote through.
        SharedSet.getInstance().cheerTime(System.currentTimeMillis() - 60_001);
        click(R.id.btn_away_vote);
        waitFor(() -> text(R.id.tv_away_vote_cn).equals("1"));
        // One away vote and one home vote give 50%.
        assertEquals("50%", text(R.id.tv_away_vote_rt));
    }

    @Test
    public void writeAndReadCheerTalk() throws Exception {
        start();
        login(11, "응원왕");
        CommonSubLayoutCheer cheer = openCheer(R.id.btn_live, R.id.btn_live_cheer);
        type("오늘도 화이팅");
        // "오늘도 화이팅" is 3 + 1 + 3 = 7 characters, space included, so the counter reads (7/100).
        assertEquals("(7/100)", text(R.id.tv_et_comment_length));
        click(R.id.btn_cheer_board_insert);
        waitFor(() -> shown(cheer).contains("응원왕 | ") && shown(cheer).contains("오늘도 화이팅"));
        // A sent post clears the input field.
        assertEquals("", text(R.id.et_comment));

        click(R.id.btn_tab_cheer_home);
        type("홈 팀 이겨라");
        click(R.id.btn_cheer_board_insert);
        waitFor(() -> text(R.id.et_comment).isEmpty() && shown(cheer).contains("홈 팀 이겨라"));
        // The newer post is shown above the older one.
        assertTrue(shown(cheer), shown(cheer).indexOf("홈 팀 이겨라") < shown(cheer).indexOf("오늘도 화이팅"));
        String gId = posts().get(0).getString("g_id");
        // The first stored post was written on the default tab as the away side (T) and the second
        // on the home tab (B). The g_id places the away code at characters 8-10 and the home code
        // at 10-12; for example, DAY + "SSNC0" gives away SS and home NC.
        assertEquals("T" + gId.substring(8, 10) + " B" + gId.substring(10, 12),
                posts().get(0).getString("tb_sc") + posts().get(0).getString("t_id") + " " + posts().get(1).getString("tb_sc") + posts().get(1).getString("t_id"));
    }

    @Test
    public void cheerTalkChecksItsTextAndShowsARefusal() throws Exception {
        start();
        // The device holds a member number that the server does not know, so the app sends the
        // post and the server refuses it.
        SharedSet.getInstance().userse("99");
        openCheer(R.id.btn_review, R.id.btn_review_cheer);
        click(R.id.btn_cheer_board_insert);
        // An empty text is refused on the device with a toast.
        assertEquals("응원글을 입력하세요.", ShadowToast.getTextOfLatestToast());

        StringBuilder hundred = new StringBuilder();
        while (hundred.length() < 100)
            hundred.append("가");
        type(hundred.toString());
        // A text of exactly 100 characters already shows the limit toast, and the counter stops at
        // (100/100).
        assertEquals("100자까지 입력 가능합니다", ShadowToast.getTextOfLatestToast());
        assertEquals("(100/100)", text(R.id.tv_et_comment_length));

        type("회원이 아닌 응원");
        click(R.id.btn_cheer_board_insert);
        waitFor(() -> "로그인이 필요합니다.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused post keeps its text in the field, and nothing is stored.
        assertEquals("회원이 아닌 응원", text(R.id.et_comment));
        assertTrue(posts().isEmpty());
    }

    @Test
    public void blockAUserAndManageTheBlockedList() throws Exception {
        server.db.users.add(new JSONObject().put("user_se", 12).put("nick_nm", "훼방꾼"));
        // A second member posts as the home side (B, NC) before the app starts, so the list
        // already holds that post; %EC%95%BC%EC%9C%A0 is the URL encoding of the text.
        call("/ws/Cheer.asmx/SetCheerBoard?userSe=12&le_id=1&g_id=" + DAY + "SSNC0&t_id=NC&tb_sc=B&contents=%EC%95%BC%EC%9C%A0");
        start();
        login(11, "응원왕");
        CommonSubLayoutCheer cheer = openCheer(R.id.btn_review, R.id.btn_review_cheer);
        waitFor(() -> shown(cheer).contains("훼방꾼"));
        type("우리 팀 최고");
        click(R.id.btn_cheer_board_insert);
        waitFor(() -> shown(cheer).contains("우리 팀 최고"));
        List<View> blocks = new ArrayList<>();
        for (TextView v : views(TextView.class))
            if (v.getId() == R.id.btn_block && v.isShown())
                blocks.add(v);
        // Both posts are on screen, but only one visible block button exists: the member's own
        // post gets none.
        assertEquals(1, blocks.size());

        blocks.get(0).performClick();
        assertTrue(dialog(), dialog().startsWith("유저를 차단하시겠습니까?"));
        answer(R.id.btn_positive);
        // Once the user is blocked, that user's post disappears from the list, while the member's
        // own post stays.
        waitFor(() -> !shown(cheer).contains("훼방꾼"));
        assertTrue(shown(cheer).contains("우리 팀 최고"));

        click(R.id.btn_block_user_management);
        waitFor(() -> !views(BlockUserPopupView.class).isEmpty() && shown(views(BlockUserPopupView.class).get(0)).contains("훼방꾼"));
        views(BlockUserPopupView.class).get(0).findViewById(R.id.btn_block_clear).performClick();
        assertTrue(dialog(), dialog().startsWith("해당 유저의 차단을 해제하시겠습니까?"));
        answer(R.id.btn_positive);
        // Unblocking the only blocked user leaves the list showing its empty message.
        waitFor(() -> shown(views(BlockUserPopupView.class).get(0)).contains("차단된 유저가 없습니다"));
        click(R.id.btn_popup_close);
        waitFor(() -> views(BlockUserPopupView.class).isEmpty());
        click(R.id.btn_refresh);
        // After the popup is closed, a refresh shows the unblocked user's post again.
        waitFor(() -> shown(cheer).contains("훼방꾼"));
        assertFalse(shown(cheer).contains("차단된 유저가 없습니다"));
    }

    @Test
    public void backClosesThePopupOverALiveGameAndKeepsTheGame() throws Exception {
        start();
        login(11, "응원왕");
        CommonSubLayoutCheer cheer = openCheer(R.id.btn_live, R.id.btn_live_cheer);
        click(R.id.btn_block_user_management);
        waitFor(() -> !views(BlockUserPopupView.class).isEmpty());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A whole back press is a down event followed by an up event sent through the activity. It
        // must close only the popup: the live game's cheer area is still shown afterwards.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> views(BlockUserPopupView.class).isEmpty());
        assertTrue(cheer.isShown());
    }
}
