/*
 * Drives the app's startup and checks each branch it can take: the access notice to the main
 * frame, the member access-value check, version notices, the event popup, the full-image ad and
 * the offline exit. Each test seeds server.db or SharedSet first and only then calls pastIntro, so
 * the startup reads the seeded rows. Startup work finishes asynchronously, so every step waits on
 * a condition (a view class appearing, a dialog, a toast, the activity finishing) rather than
 * assuming order.
 */
package com.welvano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.util.SharedSet;

import ws.Service;

/** Startup: intro, update check, account check, event or full-image ad, config, first page. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppRun {

    /**
     * Launches with an always-true ready condition and closes the access notice; callers wait for
     * whatever screen should follow.
     */
    private void pastIntro() {
        launch(() -> true);
        click(R.id.tv_access_close);
    }

    /**
     * True once any MainFrame view exists; the shared wait condition for reaching the first page
     * after a popup.
     */
    private boolean onMainFrame() {
        return !views(MainFrame.class).isEmpty();
    }

    /**
     * Waits until some dialog has been shown and returns the latest one without checking which it
     * is, so callers assert its message.
     */
    private AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Adds a server user numbered userSe whose stored value is accessVa, and gives SharedSet the
     * same user number and a local access value, so the startup account check compares the two.
     */
    private void member(int userSe, String accessVa) throws Exception {
        server.db.users.add(Service.obj("user_se", userSe, "nick_nm", "야구팬", "t_id", "", "futures_t_id", "",
                "phone_no", "", "user_id", "", "access_va_0", accessVa));
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        SharedSet.getInstance().userse(String.valueOf(userSe));
        SharedSet.getInstance().userAccessValue("7_20260101000000.000");
    }

    @Test
    public void startReachesTodaysGamesAfterTheAccessNotice() {
        pastIntro();
        waitFor(this::onMainFrame);
        assertTrue(screen().contains("승리기여 선수"));
        assertFalse(SharedSet.getInstance().showAccessPopup());
    }

    /**
     * An empty server value makes the app store one: decrypting it with AES_Decode must give the
     * local value, the member stays logged in, and GetDefaultConfig is requested exactly once.
     */
    @Test
    public void aMemberWithNoAccessValueStoresOneAndStaysLoggedIn() throws Exception {
        member(7, "");
        pastIntro();
        waitFor(this::onMainFrame);
        waitFor(() -> !server.db.user(7).optString("access_va_0").isEmpty());
        String stored = APICall.getInstance().AES_Decode(server.db.user(7).optString("access_va_0"));
        assertEquals(SharedSet.getInstance().userAccessValue(), stored);
        assertTrue(SharedSet.getInstance().isUserse());
        assertEquals(Integer.valueOf(1), server.hits.get("/ws/General.asmx/GetDefaultConfig"));
    }

    /**
     * A server value that differs from the local one logs this device's member out.
     */
    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        member(7, APICall.getInstance().AES_Encode("7_20261216120000.000"));
        pastIntro();
        waitFor(this::onMainFrame);
        assertFalse(SharedSet.getInstance().isUserse());
    }

    /**
     * Seeds a notice for version 17.9.72 (noticesOfOtherVersionsAreNotShown shows 17.9.71 is
     * skipped), launches, checks the dialog text is the notice comment and returns the dialog so
     * the caller presses a button.
     */
    private AlertDialog notice(String type) {
        server.db.notices.add(Service.obj("version", "17.9.72", "type_cd", type, "comment", type + " 안내"));
        pastIntro();
        AlertDialog d = dialog();
        assertEquals(type + " 안내", shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void aMajorNoticeQuits() {
        notice("TYPE1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void aMinorNoticeGoesOn() {
        notice("TYPE2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(this::onMainFrame);
    }

    /**
     * The positive button opens the store page for the app's package before the activity finishes.
     */
    @Test
    public void aForcedUpdateOpensTheStoreAndQuits() {
        notice("TYPE3").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("market://details?id=com.welvano", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void anOptionalUpdateCanBePassed() {
        notice("TYPE4").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(this::onMainFrame);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noticesOfOtherVersionsAreNotShown() {
        server.db.notices.add(Service.obj("version", "17.9.71", "type_cd", "TYPE1", "comment", "old"));
        pastIntro();
        waitFor(this::onMainFrame);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Turns the event on with a URL and returns the EventView once it appears.
     */
    private EventView event() throws Exception {
        server.db.event.put("event_yn", "Y").put("event_url", "https://event.example/vote.aspx");
        pastIntro();
        waitFor(() -> !views(EventView.class).isEmpty());
        return views(EventView.class).get(0);
    }

    @Test
    public void theEventPopupCanBeHiddenForToday() throws Exception {
        event();
        // No member is set, so userSe and the other flags are 0; season_id is the year of
        // server.db.today.
        assertEquals("https://event.example/vote.aspx?userSe=0&phoneType=0&appType=0&season_id=" + server.db.today.getYear(),
                shadowOf((WebView) activity.findViewById(R.id.wv_contents)).getLastLoadedUrl());
        click(R.id.btn_ck);
        click(R.id.btn_pop_close);
        waitFor(this::onMainFrame);
        assertTrue(views(EventView.class).isEmpty());
        // Ticking the hide-for-today box before closing leaves event_alert_check false.
        assertFalse(SharedSet.getInstance().event_alert_check());
    }

    /**
     * A check turned off under a stored alert day other than today is armed again when the event
     * loads.
     */
    @Test
    public void theEventCheckIsArmedAgainOnANewDay() throws Exception {
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        SharedSet.getInstance().event_alert_date("20260101");
        SharedSet.getInstance().event_alert_check(false);
        event();
        assertTrue(SharedSet.getInstance().event_alert_check());
    }

    @Test
    public void theEventPageClosesItselfAndVotes() throws Exception {
        member(7, "");
        EventView v = event();
        WebView web = activity.findViewById(R.id.wv_contents);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appkbovote://?userSe=7&gyear=2026&voteData=OB");
        waitFor(() -> "투표가 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appkbovote://?userSe=7&gyear=2026&voteData=SS");
        waitFor(() -> "오늘은 이미 투표하셨습니다.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appclose://");
        waitFor(this::onMainFrame);
        assertTrue(views(EventView.class).isEmpty());
    }

    @Test
    public void theFullImageAdIsShownCountedAndClosed() throws Exception {
        // Clicking the ad image records one click carrying the ad's tag and opens its link; the
        // close image returns to the main frame.
        server.db.ads.add(Service.obj("tag", "9000", "image", server.url() + "/ad/9000.png", "link", "https://sponsor.example", "event_pop_yn", "N"));
        pastIntro();
        waitFor(() -> !views(FullAdView.class).isEmpty());
        FullAdView ad = views(FullAdView.class).get(0);
        ad.findViewById(R.id.iv_intro).performClick();
        waitFor(() -> server.db.clicks.size() == 1);
        assertEquals("9000", server.db.clicks.get(0).optString("tag"));
        assertEquals("https://sponsor.example", shadowOf(activity).getNextStartedActivity().getDataString());
        ad.findViewById(R.id.iv_close).performClick();
        waitFor(this::onMainFrame);
        assertTrue(views(FullAdView.class).isEmpty());
    }

    /**
     * Offline, the intro shows the network toast and finishes without the access notice being
     * closed.
     */
    @Test
    public void offlineTheIntroSaysSoAndQuits() {
        online(false);
        launch(() -> true);
        assertTrue(ShadowToast.showedToast("네트워크가 연결되어 있지 않습니다.\nKBO STATS 앱을 종료합니다."));
        waitFor(activity::isFinishing);
    }
}
