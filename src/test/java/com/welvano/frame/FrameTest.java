/*
 * Drives the whole app under Robolectric against the test server inherited from AppRun, checking
 * the main activity from launch to exit. Most tests call start(), which launches, closes the
 * access notice and waits for today's games. Tests that need a signed-in user call member() first,
 * so the user exists on the server and in the app's preferences before launch. back() sends a full
 * key press and drains the main looper, so every assertion after it sees the settled screen.
 * Static state is reset before each test, because statics outlive one test in the shared JVM.
 */
package com.welvano.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.ad.InterstitialAds;
import com.welvano.api.APICall;
import com.welvano.comlayout.AlertDialogLayout;
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.menu.MenuSubFrame;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.menu.schedule.ScheduleFrame;
import com.welvano.main.myteam.MyTeamLayout;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.teamrank.TeamRankFrame;
import com.welvano.main.todaygame.TodayGameLayout;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

/** The app's frame: account checks, back key and close, keyboard, network loss, ads, analytics, launch, league and menu. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest extends AppRun {

    @Before
    public void freshStatics() {
        // A test here switches the league to 2, so without this reset the next test could start on
        // the Futures tabs.
        CommonValue.DATA_LEAGUE_ID = 1;
        // Reset so that no test depends on the order in which the tests run.
        InterstitialAds.isEndingAd = false;
    }

    /**
     * The launch condition is already true, so only the access notice and the first tab are waited
     * for.
     */
    private void start() {
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(TodayGameLayout.class).isEmpty());
    }

    /**
     * The same object is kept in server.db.users and returned; the tests edit it after start
     * (leave, access_va_0) and expect the app to see the change. The preference key "userse" makes
     * the app treat user 7 as signed in from launch.
     */
    private JSONObject member() throws Exception {
        JSONObject u = new JSONObject().put("user_se", 7).put("nick_nm", "곰팬").put("t_id", "OB");
        server.db.users.add(u);
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedSet", 0).edit().putString("userse", "7").commit();
        return u;
    }

    private void back() {
        // Both the down and the up event are sent, because a lone down is not a full back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling lets posted work finish, such as closing a layer or showing the close dialog,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(Class<? extends View> c) {
        return !views(c).isEmpty();
    }

    /**
     * Returns the first close dialog in the view tree, or null when none is shown, so tests can
     * assert on both cases.
     */
    private AlertDialogLayout closeDialog() {
        List<AlertDialogLayout> l = views(AlertDialogLayout.class);
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void aMemberWhoLeftIsLoggedOutOnResume() throws Exception {
        JSONObject u = member();
        start();
        assertTrue(SharedSet.getInstance().isUserse());
        // Marking the server's user as left, then pausing and resuming, checks that the app asks
        // again on resume rather than only at launch.
        u.put("leave", true);
        controller.pause().resume();
        waitFor(() -> !SharedSet.getInstance().isUserse());
        // Besides the member flag, the stored nickname is cleared to an empty string.
        assertEquals("", SharedSet.getInstance().nickname());
    }

    @Test
    public void theFirstAccessValueIsKeptOnBothSides() throws Exception {
        JSONObject u = member();
        start();
        // Both sides are waited for: the server record gains access_va_0 and the local preference
        // gains the plain value.
        waitFor(() -> !u.optString("access_va_0").isEmpty() && !SharedSet.getInstance().userAccessValue().isEmpty());
        String mine = SharedSet.getInstance().userAccessValue();
        // The local value has 64 characters, and the server holds the AES-encoded form of exactly
        // that string.
        assertEquals(64, mine.length());
        assertEquals(mine, APICall.getInstance().AES_Decode(u.optString("access_va_0")));
    }

    @Test
    public void anotherDevicesAccessValueClearsTheMemberHere() throws Exception {
        JSONObject u = member();
        // The server holds a different device's value while the local preference holds another, so
        // the mismatch is found at start.
        u.put("access_va_0", APICall.getInstance().AES_Encode("other-device"));
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedSet", 0).edit().putString("user_access_va", "this-device").commit();
        start();
        assertFalse(SharedSet.getInstance().isUserse());
    }

    @Test
    public void backClosesOneLayerAtATime() {
        start();
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_setting);
        assertTrue(shown(MenuSubFrame.class));
        // Each back press closes only the top layer: first the settings page, then the menu,
        // leaving today's games.
        back();
        assertFalse(shown(MenuSubFrame.class));
        click(R.id.btn_tab_menu);
        back();
        assertFalse(shown(MenuLayout.class));
        assertTrue(shown(TodayGameLayout.class));
        // On the main screen the first press shows nothing; only a second press brings up the
        // close dialog.
        back();
        assertNull(closeDialog());
        back();
        assertNotNull(closeDialog());
    }

    @Test
    public void theCloseDialogCancelsOrEndsTheApp() {
        start();
        back();
        back();
        // The dialog's texts include the app title and the exit question.
        assertTrue(texts(closeDialog()).containsAll(List.of("KBO STATS", "종료하시겠습니까?")));
        click(R.id.btn_negative);
        assertNull(closeDialog());
        assertFalse(activity.isFinishing());
        // After cancelling, two more presses still leave no dialog, and the third one shows it
        // again.
        back();
        back();
        assertNull(closeDialog());
        back();
        click(R.id.btn_positive);
        assertTrue(activity.isFinishing());
        // Confirming both finishes the activity and kills the app's process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theBannerGivesWayToTheKeyboard() {
        start();
        View root = activity.findViewById(R.id.rootLayout);
        int full = root.getHeight();
        // Shrinking the root by 300 dp and firing a global layout passes, for this test, as the
        // soft keyboard opening.
        root.layout(0, 0, root.getWidth(), full - Utils.dpToPx(activity, new DisplayMetrics(), 300));
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        // Restoring the full height must bring the banner back, so hiding it is not a one-way
        // step.
        root.layout(0, 0, root.getWidth(), full);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void withoutNetworkTheAppSaysSo() {
        start();
        // Going offline after start shows that each tab change checks the network, not only the
        // launch.
        online(false);
        click(R.id.btn_tab_teamrank);
        assertEquals(activity.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        // The team rank page must not open while offline.
        assertFalse(shown(TeamRankFrame.class));
    }

    @Test
    public void startingWithoutNetworkQuits() {
        online(false);
        // The launch condition waits for any toast, since the app shows one and then quits before
        // the first tab.
        launch(() -> ShadowToast.getLatestToast() != null);
        // The expected text is built with the app name; the latest toast's text is the message
        // shown if this fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(String.format("네트워크가 연결되어 있지 않습니다.\n%s 앱을 종료합니다.", activity.getString(R.string.app_name))));
        waitFor(() -> activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adsWithoutFillLeaveTheAppRunningAndBannerClicksAreCounted() throws Exception {
        // One menu ad with tag 5008 and an image served by the test server; the link has no
        // scheme.
        server.db.ads.add(new JSONObject().put("tag", "5008").put("image", server.url() + "/menu.png").put("link", "www.example.com/event").put("event_pop_yn", "N"));
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.igaw_banner_ad).getVisibility());
        // The interstitial banner stays hidden at start and after 16 seconds of looper time, so an
        // unfilled ad leaves the app usable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.GONE, activity.findViewById(R.id.igaw_banner_ad).getVisibility());
        click(R.id.btn_tab_menu);
        waitFor(() -> activity.findViewById(R.id.area_ad).getVisibility() == View.VISIBLE);
        click(R.id.iv_ad);
        // The menu ad's click is counted on the server with its own tag.
        waitFor(() -> server.db.clicks.size() == 1);
        assertEquals("5008", server.db.clicks.get(0).optString("tag"));
    }

    @Test
    public void screenViewsAreReported() {
        // Clearing the log first means only this launch's analytics events are checked.
        ShadowLog.clear();
        start();
        click(R.id.btn_tab_menu);
        List<String> logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).toList();
        assertTrue(logged.toString(), logged.contains("logEvent screen_view {screen_name=메뉴보기}"));
    }

    @Test
    public void launchPreparesChannelAndClearsTheWebViewSeed() throws Exception {
        // The seed file sits in app_webview under the app's data directory, the parent of the
        // files directory; it is created before launch so its deletion can be seen.
        File seed = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "app_webview/variations_seed");
        seed.getParentFile().mkdirs();
        seed.createNewFile();
        start();
        assertFalse(seed.exists());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Launch creates the notification channel "MESSAGE", named with the app title.
        assertEquals("KBO STATS", nm.getNotificationChannel("MESSAGE").getName());
        // The event alert date is today's date in yyyyMMdd form, and its check flag is set.
        assertEquals(Utils.getNowDateFormat("yyyyMMdd").toString(), SharedSet.getInstance().event_alert_date());
        assertTrue(SharedSet.getInstance().event_alert_check());
    }

    @Test
    public void theLeagueToggleSwitchesTabsAndPage() {
        start();
        // One tap moves to league 2: the Futures tab bar replaces the KBO one, and its today's
        // games tab is selected.
        click(R.id.btn_top_league_ck);
        assertEquals(2, CommonValue.DATA_LEAGUE_ID);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.area_league_2_menu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.area_league_1_menu).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_tab_todaygame_2).isSelected());
        click(R.id.btn_tab_teamrank_2);
        assertTrue(shown(TeamRankFrame.class));
        assertTrue(activity.findViewById(R.id.btn_tab_teamrank_2).isSelected());
        click(R.id.btn_tab_menu);
        // Choosing today's games in the menu's KBO section goes back to league 1 and reselects the
        // KBO tab.
        click(R.id.btn_main_menu_bar_kbo);
        click(R.id.btn_main_menu_today_game);
        assertEquals(1, CommonValue.DATA_LEAGUE_ID);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.area_league_1_menu).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_tab_todaygame).isSelected());
    }

    @Test
    public void switchingToALeagueWithoutMyTeamAsksForOneAndKeepsTheLeague() throws Exception {
        member();
        // The member's team code is stored locally only for the KBO league, so no Futures team is
        // set.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedSet", 0).edit().putString("team_code", "OB").commit();
        start();
        click(R.id.btn_tab_myteam);
        // The toggle inside MyTeamLayout is clicked directly, since the same id is also on the top
        // bar used by the other league test.
        views(MyTeamLayout.class).get(0).findViewById(R.id.btn_top_league_ck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The league stays 1, and a sub page opens asking the user to pick a Futures team.
        assertEquals(1, CommonValue.DATA_LEAGUE_ID);
        assertTrue(shown(MenuSubFrame.class));
        assertTrue(screen().contains("퓨처스 리그 응원팀을 설정해주세요"));
    }

    @Test
    public void theMenuOpensSectionsAndJumpsToEachPage() {
        start();
        click(R.id.btn_tab_menu);
        View kbo = activity.findViewById(R.id.btn_main_menu_bar_kbo), futures = activity.findViewById(R.id.btn_main_menu_bar_futures);
        // At first the KBO section is open and the Futures section is closed.
        assertEquals(View.VISIBLE, section(kbo));
        assertEquals(View.GONE, section(futures));
        // Tapping Futures opens its section; tapping KBO then closes its own, leaving only Futures
        // open.
        click(R.id.btn_main_menu_bar_futures);
        click(R.id.btn_main_menu_bar_kbo);
        assertEquals(View.GONE, section(kbo));
        assertEquals(View.VISIBLE, section(futures));
        // Each pair is a menu button and the view type that must be shown after tapping it.
        Object[][] jumps = {{R.id.btn_main_menu_schedule, ScheduleFrame.class}, {R.id.btn_main_menu_team_record, TeamRankFrame.class},
                {R.id.btn_main_menu_personal_record_futures, PlayerRecordFrame.class}, {R.id.btn_main_menu_player_register, EntryFrame.class},
                {R.id.btn_main_menu_today_game, TodayGameLayout.class}, {R.id.btn_main_menu_injury_news, MenuSubFrame.class},
                {R.id.btn_main_menu_community, MenuSubFrame.class}, {R.id.btn_main_menu_notice_cs, MenuSubFrame.class}};
        for (Object[] j : jumps) {
            // Each jump begins by closing the page left by the previous one and reopening the
            // menu.
            back();
            click(R.id.btn_tab_menu);
            // The Futures personal record button lies under the Futures bar; every other button
            // lies under the KBO bar.
            int bar = (Integer) j[0] == R.id.btn_main_menu_personal_record_futures ? R.id.btn_main_menu_bar_futures : R.id.btn_main_menu_bar_kbo;
            // A bar is tapped only when its section is hidden, since tapping an open bar would
            // close it.
            if (section(activity.findViewById(bar)) != View.VISIBLE)
                click(bar);
            click((Integer) j[0]);
            assertFalse(shown(MenuLayout.class));
            // The class name is the failure message, so a failed jump says which page did not
            // open.
            assertTrue(j[1].toString(), shown(((Class<?>) j[1]).asSubclass(View.class)));
        }
        back();
        click(R.id.btn_tab_menu);
        click(R.id.btn_main_menu_myteam);
        // With no signed-in user, my team asks to go to the login page instead of opening.
        assertTrue(screen().contains("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?"));
    }

    /**
     * Returns the visibility of the view right after the bar in its parent, which is the section
     * that the bar opens and closes.
     */
    private static int section(View bar) {
        android.view.ViewGroup p = (android.view.ViewGroup) bar.getParent();
        return p.getChildAt(p.indexOfChild(bar) + 1).getVisibility();
    }

    @Test
    public void bannerLinksOpenTheBrowserOrTheCompanionApp() throws Exception {
        server.db.ads.add(new JSONObject().put("tag", "5008").put("image", server.url() + "/menu.png").put("link", "www.example.com/event").put("event_pop_yn", "N"));
        start();
        click(R.id.btn_tab_menu);
        waitFor(() -> activity.findViewById(R.id.area_ad).getVisibility() == View.VISIBLE);
        click(R.id.iv_ad);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/event", browser.getDataString());

        // The server's ad object is edited in place, and the menu is reopened so the app fetches
        // the new link.
        server.db.ads.get(0).put("link", "2iBTLManager://com.welvano.btlmanager");
        back();
        click(R.id.btn_tab_menu);
        waitFor(() -> activity.findViewById(R.id.area_ad).getVisibility() == View.VISIBLE);
        click(R.id.iv_ad);
        // With the companion app not installed, a custom-scheme link asks to go to the store.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("비더레전드 앱 설치를 위해 스토어로 이동하시겠습니까?", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming opens the store page for the package named in the link's host.
        assertEquals("market://details?id=com.welvano.btlmanager", shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.welvano.btlmanager";
        app.activityInfo.name = "com.welvano.btlmanager.MainActivity";
        // Registering a launcher activity for the package makes it look installed to the package
        // manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.welvano.btlmanager"), app);
        click(R.id.iv_ad);
        Intent other = shadowOf(activity).getNextStartedActivity();
        // Once installed, the same tap opens the app itself, carrying the link as its data and
        // aimed at its launcher activity.
        assertEquals("2iBTLManager://com.welvano.btlmanager", other.getDataString());
        assertEquals("com.welvano.btlmanager.MainActivity", other.getComponent().getClassName());
    }
}
