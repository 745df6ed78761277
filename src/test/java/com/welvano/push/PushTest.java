/*
 * Drives push delivery end to end: the app's messaging service receives a message on a worker
 * thread, and the test reads the notifications it posts and the toasts it shows. Tapping replays a
 * notification's saved content intent into the running activity, which opens a popup whose confirm
 * button leads to the pushed page. Deep links arrive as VIEW intents on the same activity. All
 * tests share the static league id, which the @Before method resets to 1 so that the pushes that
 * switch it to 2 can be checked.
 */
package com.welvano.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.welvano.AppRun;
import com.welvano.MyFirebaseMessagingService;
import com.welvano.PushData;
import com.welvano.R;
import com.welvano.comlayout.PushPopupLayout;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.teamrank.TeamRankFrame;
import com.welvano.main.todaygame.TodayGameLayout;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;

/** Push registration and messages, a push's page and deep links. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    /**
     * CommonValue.DATA_LEAGUE_ID is static and outlives a test; some pushes set it to 2, so each
     * test starts back at 1.
     */
    @Before
    public void kboLeague() {
        CommonValue.DATA_LEAGUE_ID = 1;
    }

    /**
     * Closes the access notice after launch and waits for the main frame, so the pushes arrive
     * while the app is fully started.
     */
    private void start() {
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
    }

    /** A member on the stand-in, logged in on this device. */
    private JSONObject member() throws Exception {
        // User 7 cheers for team OB; its device_id is written on this same object once the app
        // registers its token.
        JSONObject u = new JSONObject().put("user_se", 7).put("nick_nm", "곰팬").put("t_id", "OB");
        server.db.users.add(u);
        // commit() writes synchronously, so the member id is stored before launch reads it.
        prefs().edit().putString("userse", "7").commit();
        return u;
    }

    /**
     * The same preferences file that SharedSet uses, opened in mode 0 (MODE_PRIVATE), so tests can
     * set flags the app reads.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedSet", 0);
    }

    /** Hands a message to the app's messaging service on a worker thread, as the push host does. */
    private List<Notification> push(Map<String, String> data, String body) {
        // The shade is cleared first, so the returned list holds only what this one message
        // posted.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        MyFirebaseMessagingService svc = Robolectric.setupService(MyFirebaseMessagingService.class);
        // join() waits until the service has finished, so the notifications are already posted
        // when they are read.
        Thread host = new Thread(() -> svc.onMessageReceived(new RemoteMessage("sender", data, body)));
        host.start();
        try {
            host.join();
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of returning a list that may be incomplete.
            throw new AssertionError(e);
        }
        return shadowOf(nm).getAllNotifications();
    }

    /** The user taps the notification in the shade: MainActivity is paused, gets the intent and resumes. */
    private void tap(Notification n) {
        // The content intent is unwrapped from its PendingIntent and delivered between pause and
        // resume, as in a real tap.
        controller.pause().newIntent(shadowOf(n.contentIntent).getSavedIntent()).resume();
        // Idles the main looper 600 ms ahead, so the delayed work that opens the popup gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private PushPopupLayout popup() {
        List<PushPopupLayout> l = views(PushPopupLayout.class);
        // Null when no popup is on screen, which the tests assert after it closes.
        return l.isEmpty() ? null : l.get(0);
    }

    private String toast() {
        // Waits until a toast exists, then reads the message TextView of the toast's own view.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void theDeviceTokenIsRegisteredForTheMember() throws Exception {
        JSONObject u = member();
        start();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Registration has finished once the member's device_id on the server equals the current
        // token and the nickname has been loaded into SharedSet.
        waitFor(() -> token.equals(u.optString("device_id")) && "곰팬".equals(SharedSet.getInstance().nickname()));
        assertEquals("OB", SharedSet.getInstance().teamCode());

        // A rotated token must replace the stored device_id for the same member.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("rotated-token");
        waitFor(() -> "rotated-token".equals(u.optString("device_id")));
    }

    @Test
    public void aDataPushShowsANotificationAndATopToast() {
        start();
        // A data-only push: the body is null, gid is empty, and the title and msg are URL-encoded.
        List<Notification> ns = push(Map.of("menu", "record", "gid", "", "title", "%ED%8C%80%EC%88%9C%EC%9C%84", "msg", "1%EC%9C%84+%EB%B3%80%EB%8F%99"), null);
        assertEquals(1, ns.size());
        Notification n = ns.get(0);
        // The title and text below are expected in decoded form.
        assertEquals("MESSAGE", n.getChannelId());
        assertEquals("팀순위", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1위 변동", n.extras.getString(Notification.EXTRA_TEXT));
        // The tap target carries the push as a serializable PushData under the PUSH_SE extra.
        PushData d = (PushData) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("PUSH_SE");
        assertEquals("record", d.menu());
        // While the app is in the foreground, the message text also shows as a toast.
        assertEquals("1위 변동", toast());
    }

    @Test
    public void aPushWithoutTextOrWithAPercentSignLeftAfterDecodingStillShows() {
        start();
        // With no msg key at all, the push still yields one notification.
        assertEquals(1, push(Map.of("menu", "record", "gid", "", "title", "t"), null).size());
        // Drains the first push's toast and then clears it, so toast() reads only the second one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        // "50%25" decodes to "50%". The percent sign that remains after decoding must not break
        // the display.
        assertEquals(1, push(Map.of("menu", "record", "gid", "", "title", "t", "msg", "50%25"), null).size());
        assertEquals("50%", toast());
    }

    @Test
    public void pushesAreFilteredByTheAlarmSetting() {
        start();
        // A push with a body and no data posts no notification and shows the body as a toast.
        assertEquals("알림만", toastOf(push(Map.of(), "알림만")));
        // With is_alarm_mute stored as false, the data push below posts nothing.
        prefs().edit().putBoolean("is_alarm_mute", false).commit();
        ShadowToast.reset();
        assertTrue(push(Map.of("menu", "live", "title", "t", "msg", "m"), null).isEmpty());
        // Idles a full second, so even a delayed toast would have shown before the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, ShadowToast.getLatestToast());
    }

    private String toastOf(List<Notification> ns) {
        // Fails unless the push posted no notification.
        assertTrue(ns.isEmpty());
        return toast();
    }

    @Test
    public void tappingAPushOpensItsPageThroughThePopup() {
        start();
        // The msg carries an escaped "\n" that must become a real line break in the popup.
        tap(push(Map.of("menu", "record2", "gid", "", "title", "%ED%93%A8%EC%B2%98%EC%8A%A4", "msg", "%EC%88%9C%EC%9C%84%5Cn%EB%B3%80%EB%8F%99"), null).get(0));
        assertTrue(texts(popup()).containsAll(List.of("퓨처스", "순위\n변동")));
        // Confirming closes the popup and opens the pushed menu's page.
        click(R.id.btn_confirm);
        assertEquals(null, popup());
        waitFor(() -> !views(TeamRankFrame.class).isEmpty());
        // The "record2" menu switches the league from 1 to 2 and selects the matching rank tab.
        assertEquals(2, CommonValue.DATA_LEAGUE_ID);
        assertTrue(activity.findViewById(R.id.btn_tab_teamrank_2).isSelected());
    }

    @Test
    public void eachPushMenuHasItsPageAndThePopupClosesOnBackOrWithoutALink() {
        start();
        // Each pair is a menu and a gid, matched by index to the page expected in pages; "live2"
        // carries a game id.
        String[][] cases = {{"entry", ""}, {"live2", "20990101HHOB0"}};
        Class<?>[] pages = {EntryFrame.class, TodayGameLayout.class};
        for (int i = 0; i < cases.length; i++) {
            tap(push(Map.of("menu", cases[i][0], "gid", cases[i][1], "title", "t", "msg", "m"), null).get(0));
            click(R.id.btn_confirm);
            // asSubclass narrows the class to the View type that views() takes.
            Class<? extends View> page = pages[i].asSubclass(View.class);
            waitFor(() -> !views(page).isEmpty());
        }
        // The last case, "live2", leaves league 2 and its today-game tab selected.
        assertEquals(2, CommonValue.DATA_LEAGUE_ID);
        assertTrue(activity.findViewById(R.id.btn_tab_todaygame_2).isSelected());

        // An empty menu has no page to open, so the popup hides its confirm button.
        tap(push(Map.of("menu", "", "title", "공지", "msg", "m"), null).get(0));
        assertEquals(View.GONE, popup().findViewById(R.id.btn_confirm).getVisibility());
        // A full back press, down then up, closes the popup and leaves the current page in place.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(null, popup());
        assertFalse(views(TodayGameLayout.class).isEmpty());
    }

    @Test
    public void aPushConfirmedBeforeStartupEndsOpensNothing() {
        // The access notice is left open, so startup has not finished when the push is confirmed.
        launch(() -> true);
        tap(push(Map.of("menu", "record", "gid", "", "title", "t", "msg", "m"), null).get(0));
        click(R.id.btn_confirm);
        assertEquals(null, popup());
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
        // Once startup finishes, the earlier confirmed push has opened no rank page.
        assertTrue(views(TeamRankFrame.class).isEmpty());
    }

    private void deepLink(String uri) {
        // Unlike tap(), the activity is not paused; the link arrives as a new intent on the
        // running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeepLinkOpensPlayerRecords() {
        start();
        // param1=record opens player records and selects its tab.
        deepLink("welvano://open?param1=record");
        assertFalse(views(PlayerRecordFrame.class).isEmpty());
        assertTrue(activity.findViewById(R.id.btn_tab_playerrecord).isSelected());
    }

    @Test
    public void deepLinksToRankingOtherPagesOrNone() {
        start();
        deepLink("welvano://open?param1=ranking");
        assertFalse(views(TeamRankFrame.class).isEmpty());
        // param1=news leads to the today-game layout.
        deepLink("welvano://open?param1=news");
        assertFalse(views(TodayGameLayout.class).isEmpty());
        MainFrame before = views(MainFrame.class).get(0);
        // A link with no param1 rebuilds the main frame: the count stays one, but it is a new
        // instance.
        deepLink("welvano://open");
        assertEquals(1, views(MainFrame.class).size());
        assertNotSame(before, views(MainFrame.class).get(0));
    }
}
