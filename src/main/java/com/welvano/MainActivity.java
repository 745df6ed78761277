/*
 * Hosts the whole app in one screen, from startup to exit, switching views and chaining background
 * web service calls. onCreate adds the intro overlay, and events from child views then reach
 * InternalListener, which drives the startup chain: CheckUpdate, GetDataUpdateCheck,
 * GetUserRecentAccess or SetDefaultAction, GetEventConfig or GetCheckADFullImg, then
 * GetDefaultConfig, which swaps the intro for the main frame. Event, full-ad and shortcut overlays
 * go on top through addContentView, while the main frame lives in m_container underneath them.
 * Back presses go first to registered listeners and then fall through backKeyDown in a fixed
 * order. A banner reloads every 15 seconds through bannerAdHandler, and push extras are queued in
 * pushDatas and shown as popups.
 */
package com.welvano;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;
import com.mobon.sdk.MobonSDK;
import com.welvano.ad.InterstitialAds;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.OnBackKeyUpListener;
import com.welvano.comlayout.PushPopup;
import com.welvano.main.EventView;
import com.welvano.main.FullAdView;
import com.welvano.main.IntroView;
import com.welvano.main.MainFrame;
import com.welvano.main.btl.BtlShortCutView;
import com.welvano.mycomp.MyActivity;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends MyActivity {

    /**
     * Holds only the main frame; the intro and other overlays are added with addContentView so
     * they stack above it.
     */
    private FrameLayout m_container;
    private IntroView m_viewIntro;
    private MainFrame m_frameMain;
    private EventView m_viewEvent;
    private FullAdView m_viewFullAd;

    /**
     * Maps a request code to the object that onActivityResult forwards to; a repeated code
     * replaces the earlier entry and entries are never removed.
     */
    private HashMap<Integer, Object> requestObjectMap = new HashMap<>();

    private final String tag = getClass().getSimpleName();
    private final InternalListener iListener = new InternalListener();

    AdPopcornSSPBannerAd igawBannerAd;
    InterstitialAds interstitialAds;
    private boolean viewTnkCloseAdFlag = false;

    /**
     * Frame indexes for showFrame; any other index leaves both the intro and the main frame
     * hidden.
     */
    private final int MAIN = 0, INTRO = 1;

    /**
     * Back-key subscribers; onKeyUp calls each of them, and the key is consumed if any call
     * completes.
     */
    private ArrayList<OnBackKeyUpListener> onKeyUpListeners = new ArrayList<>();
    private BtlShortCutView m_viewBtlShortCut;
    /**
     * Push entries are only appended, so a Handler message's what value stays a valid index into
     * this list.
     */
    private List<PushData> pushDatas = new ArrayList<>();

    /**
     * Set by the btl_intro event and consumed once by GetDefaultConfig, which then skips the intro
     * interstitial a single time.
     */
    private boolean passAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Say.e(tag, "onCreate---------------------------");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Notification channels exist only from Android O on; creating a channel that already
        // exists just updates its name, so repeating this on each onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(
                    new NotificationChannel("MESSAGE", "KBO STATS", NotificationManager.IMPORTANCE_LOW)
            );
        }

        // Firebase is initialised explicitly here, before any component of this activity uses it.
        FirebaseApp.initializeApp(this);

        m_container = findViewById(R.id.m_container);
        preInit();

        // The intro overlay comes first; its events later start the update check and the rest of
        // the startup chain.
        showIntroView(true);

        attachKeyboardListeners();

        new MobonSDK(this, "YOUR_MEDIA_CODE");

        // The SSP SDK is initialised once per process; later onCreate calls skip it.
        if (!AdPopcornSSP.isInitialized(this)) {
            AdPopcornSSP.init(this);
        }

        // The exit interstitial is preloaded here so that backKeyDown can show it without waiting.
        interstitialAds = new InterstitialAds(MainActivity.this);
        interstitialAds.setOnListener(iListener);
        interstitialAds.loadEndingAd();

        // Deletes the WebView variations seed under the app data directory, trying the first name
        // and then the "_new" name; only whichever exists is removed.
        try {
            File file = new File( this.getApplicationContext().getFilesDir().getParent() + "/app_webview/variations_seed" );
            if(!file.exists()) {
                file = new File( this.getApplicationContext().getFilesDir().getParent() + "/app_webview/variations_seed_new" );
            }
            if(file.exists()) {
                Utils.deleteRecursive(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Must run after setContentView, because it looks up the banner view by id.
        callIgawBannerAd();
    }

    @Override
    protected void onResume() {
        // Restarts the main frame timer that onPause stopped; before the main frame exists there
        // is nothing to restart.
        if (!Utils.isNull(m_frameMain)) {
            m_frameMain.startTimer();
        }

        // Runs on every resume so that push extras arriving through a new intent, stored by
        // onNewIntent's setIntent, are picked up.
        getPushMsg();

        // Runs the leave check only when a user is signed in.
        if (SharedSet.getInstance().isUserse())
            new GetUserLeaveCheck().execute();

        super.onResume();
    }

    /**
     * Asks the server whether the signed-in account has left and, if so, clears the local login.
     */
    public class GetUserLeaveCheck extends AsyncTask<Integer, Void, Void> {
        private JContainer m_jInfoDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... arg) {

            Say.d(tag, "GetUserLeaveCheck", "user_se["+ SharedSet.getInstance().userse()+"]");

            // No request is sent without a device id and a signed-in user, so onPostExecute then
            // sees a null result and does nothing.
            if (CommonValue.DEVICE_ID.length() > 0 && SharedSet.getInstance().isUserse()) {
                WSComp wc = new WSComp("Member.asmx", "GetUserLeaveCheck");
                wc.addParam("userSe", SharedSet.getInstance().userse());
                m_jInfoDevice = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            if (!Utils.isNull(m_jInfoDevice)) {
                if (m_jInfoDevice.isSuccess()) {

                    // Only the exact value "Y" logs the user out; any other value, or a failed
                    // call, keeps the current login.
                    if (m_jInfoDevice.getString("user_leave").equals("Y")) {
                        SharedSet.getInstance().setDataLogout();
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending banner reload so the handler does not call into the ad view after the
        // activity is destroyed.
        bannerAdHandler.removeMessages(0);
    }

    public void goAppBeTheLegend(String param) {
        String targetAppId = "com.welvano.btlmanager";

        PackageManager pm = this.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(targetAppId);

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, so only then is the store offered.
        if (intent == null) {
            //이동
            AlertDialog.Builder adgo = new AlertDialog.Builder(this);
            adgo.setTitle("")
                    .setMessage("비더레전드 앱 설치를 위해 스토어로 이동하시겠습니까?")
                    .setCancelable(false)
                    .setPositiveButton("이동", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goIntentGoogle(targetAppId);
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create().show();
        } else {
            Intent i_go = new Intent();
            Say.d("goAppBeTheLegend", String.format("2iBTLManager://%s%s)",
                    targetAppId, (!Utils.isNull(param) && param.length() > 0) ?
                            (param.equals("ranking") ? "?param1=ranking&param2=1" : String.format("?param1=%s", param)) : ""));

            i_go.setAction(Intent.ACTION_VIEW);
            i_go.setData(Uri.parse(String.format("2iBTLManager://%s%s", targetAppId, (!Utils.isNull(param) && param.length() > 0) ?
                    (param.equals("ranking") ? "?param1=ranking&param2=1" : String.format("?param1=%s", param)) : "")));

            // Naming the target activity explicitly sends the URI straight to that package instead
            // of resolving the scheme through the system.
            i_go.setClassName(targetAppId, String.format("%s.MainActivity", targetAppId));
            // NEW_TASK starts the other app in its own task rather than on this activity's back
            // stack.
            i_go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i_go);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Say.e("onNewIntent");

        super.onNewIntent(intent);
        // Replaces the stored intent so that getPushMsg in the following onResume reads this
        // intent's extras.
        setIntent(intent);

        // A VIEW intent picks a screen from its query: without param1 the main frame is rebuilt;
        // "record" and "ranking" open those pages, and any other value re-inits the frame.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();

                String param1 = uri.getQueryParameter("param1");
                String param2 = uri.getQueryParameter("param2");

                if (param1 == null)
                    showFrame(0);
                else {
                    // The intent may arrive while the intro is still up and no main frame exists;
                    // one is built here without removing the intro.
                    if (Utils.isNull(m_frameMain)) {
                        m_frameMain = new MainFrame(MainActivity.this);
                        m_frameMain.setOnListener(iListener);

                        m_container.addView(m_frameMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                    if (param1.equals("record"))
                        m_frameMain.showPlayerRecord();
                    else if (param1.equals("ranking"))
                        m_frameMain.showTeamRank();
                    else
                        m_frameMain.init();
                }
        }
    }

    /**
     * Takes a "PUSH_SE" extra, queues it and posts a message whose what value is the new index.
     * The 500 ms delay lets the screen settle first, and removing the extra stops the same push
     * from showing again on the next resume.
     */
    private void getPushMsg() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getSerializableExtra("PUSH_SE") != null) {
                pushDatas.add((PushData) getIntent().getSerializableExtra("PUSH_SE"));
                m_notiHandler.sendEmptyMessageDelayed(pushDatas.size() - 1, 500);

                // 처리한 푸시 데이터는 인텐트에서 제거
                getIntent().removeExtra("PUSH_SE");
            }
        }
    }

    /**
     * msg.what carries the index of the push entry to show.
     */
    Handler m_notiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeMessages(0);
            onNotification(pushDatas.get(msg.what).title(), pushDatas.get(msg.what).msg(), msg.what);
        }
    };

    /**
     * Builds the popup entirely from the stored entry at index, including its menu and gid for the
     * link-out.
     */
    public void onNotification(final String title, final String message, int index) {
        PushPopup pp = PushPopup.makePushPopup(MainActivity.this, pushDatas.get(index).title(), pushDatas.get(index).msg(), pushDatas.get(index).menu(), pushDatas.get(index).gid());
        pp.show();
    }

    /**
     * Called when a push popup is confirmed; if the main frame is not built yet, the link is
     * dropped.
     */
    public void pushPopConfirm(String menu, String gid) {
        if (!Utils.isNull(m_frameMain)) {
            m_frameMain.pushPageLink(menu, gid);
        }
    }

    @Override
    protected void onPause() {
        // Stops the main frame timer while the activity is not visible; onResume starts it again.
        if (!Utils.isNull(m_frameMain)) {
            m_frameMain.stopTimer();
        }

        super.onPause();
    }

    /**
     * Ends the app: releases interstitials, finishes, then kills the process, so static values
     * such as those in CommonValue start fresh on the next launch.
     */
    @Override
    public void destroy() {
        Say.e(tag, "destroy==========================");

        if (!Utils.isNull(interstitialAds))
            interstitialAds.destroy();

        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        // do things when keyboard is shown
        if (!Utils.isNull(m_frameMain))
            m_frameMain.keyboardState(View.VISIBLE);
        if (!Utils.isNull(m_viewEvent))
            m_viewEvent.keyboardState(View.VISIBLE);

        // Hides the bottom ad area while the keyboard is open, and onHideKeyboard shows it again.
        findViewById(R.id.ad_view).setVisibility(View.GONE);
    }

    @Override
    protected void onHideKeyboard() {
        // do things when keyboard is hidden
        if (!Utils.isNull(m_frameMain))
            m_frameMain.keyboardState(View.GONE);
        if (!Utils.isNull(m_viewEvent))
            m_viewEvent.keyboardState(View.GONE);

        findViewById(R.id.ad_view).setVisibility(View.VISIBLE);
    }

    /**
     * Tears down both frames before showing the requested one, so showing MAIN always builds a new
     * MainFrame even if one already existed.
     */
    private void showFrame(int frameIdx) {
        showIntroView(false);
        showMainFrame(false);

        switch (frameIdx) {
            case MAIN:
                showMainFrame(true);
                break;
            case INTRO:
                showIntroView(true);
                break;
        }
    }

    /**
     * Showing only asks through a dialog whether to open the companion app; hiding removes and
     * destroys the shortcut view if there is one. It returns false only when hiding with no view
     * present.
     */
    private boolean showBtlShortCutView(boolean isShow) {
        Say.d(tag, "showEventView isShow[" + isShow + "]");

        if (isShow) {
            AlertDialog.Builder adgo = new AlertDialog.Builder(this);
            adgo.setTitle("")
                    .setMessage("비더레전드 참여를 위해 비더레전드 앱으로 이동하시겠습니까?")
                    .setCancelable(false)
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goAppBeTheLegend("");
                        }
                    })
                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create().show();
        } else {
            if (m_viewBtlShortCut == null) return false;

            m_viewBtlShortCut.startAnimation(MyAnimation.leftOut(null));

            ((ViewManager) m_viewBtlShortCut.getParent()).removeView(m_viewBtlShortCut);

            m_viewBtlShortCut.destroy();
            m_viewBtlShortCut = null;
        }

        return true;
    }

    /**
     * Returns false when the view is already in the requested state. hiddenCheck is stored as a
     * view tag and decides what closing does: true just closes, while false continues the startup
     * chain with GetDefaultConfig.
     */
    private boolean showEventView(boolean isShow, String url, boolean hiddenCheck) {
        Say.d(tag, "showEventView isShow[" + isShow + "]");

        if (isShow) {
            if (m_viewEvent != null) return false;

            m_viewEvent = new EventView(MainActivity.this);
            m_viewEvent.setOnListener(iListener);

            addContentView(m_viewEvent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            m_viewEvent.init(url);
            m_viewEvent.setTag(R.id.key_bool, hiddenCheck);
            m_viewEvent.setHiddenCheckBox(hiddenCheck);
        } else {
            if (m_viewEvent == null) return false;

            m_viewEvent.startAnimation(MyAnimation.leftOut(null));

            ((ViewManager) m_viewEvent.getParent()).removeView(m_viewEvent);

            m_viewEvent.destroy();
            // The tag is read back through toString, so a stored Boolean.TRUE gives "true" and
            // skips GetDefaultConfig; a false or missing tag runs it.
            if (!Utils.isNull(m_viewEvent.getTag(R.id.key_bool)) && Boolean.valueOf(m_viewEvent.getTag(R.id.key_bool).toString())) {

            } else {
                new GetDefaultConfig().execute();
            }
            m_viewEvent = null;
        }

        return true;
    }

    /**
     * Adds the full-screen ad overlay with the server data in jc; closing it always continues the
     * startup chain with GetDefaultConfig.
     */
    private boolean showFullAdView(boolean isShow, JContainer jc) {

        Say.d(tag, "showFullAdView isShow[" + isShow + "]");

        if (isShow) {
            if (m_viewFullAd != null) return false;

            m_viewFullAd = new FullAdView(MainActivity.this);
            m_viewFullAd.setOnListener(iListener);

            addContentView(m_viewFullAd, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            m_viewFullAd.init(jc);
        } else {
            if (m_viewFullAd == null) return false;

            m_viewFullAd.startAnimation(MyAnimation.leftOut(null));

            ((ViewManager) m_viewFullAd.getParent()).removeView(m_viewFullAd);

            m_viewFullAd.destroy();
            new GetDefaultConfig().execute();
            m_viewFullAd = null;
        }

        return true;
    }

    /**
     * Returns false when the intro is already shown or already gone, so repeated calls neither
     * stack nor double-destroy it.
     */
    private boolean showIntroView(boolean isShow) {
        Say.d(tag, "showIntroView isShow[" + isShow + "]");

        if (isShow) {
            if (m_viewIntro != null) return false;

            m_viewIntro = new IntroView(MainActivity.this);
            m_viewIntro.setOnListener(iListener);

            addContentView(m_viewIntro, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            m_viewIntro.init();
        } else {
            if (m_viewIntro == null) return false;

            m_viewIntro.startAnimation(MyAnimation.leftOut(null));

            ((ViewManager) m_viewIntro.getParent()).removeView(m_viewIntro);

            m_viewIntro.destroy();
            m_viewIntro = null;
        }

        return true;
    }

    /**
     * Uses m_container rather than addContentView so that overlays added later always sit above
     * the main frame.
     */
    private boolean showMainFrame(boolean isShow) {
        Say.d(tag, "showMainFrame isShow[" + isShow + "]");

        if (isShow) {

            if (m_frameMain != null) return false;

            m_frameMain = new MainFrame(MainActivity.this);
            m_frameMain.setOnListener(iListener);

            m_container.addView(m_frameMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            m_frameMain.init();
        } else {
            if (m_frameMain == null) return false;

            m_frameMain.startAnimation(MyAnimation.leftOut(null));

            m_container.removeView(m_frameMain);

            m_frameMain.destroy();
            m_frameMain = null;
        }

        return true;
    }

    /**
     * Requests the ad list for tag 5004 and opens an event view, with hiddenCheck true, when the
     * first entry's event_pop_yn is "Y".
     */
    private class GetSamsungEvent extends AsyncTask<Object, Void, JContainer> {
        JContainer m_jInfoImg = null;

        @Override
        protected JContainer doInBackground(Object... objects) {
            WSComp wc = new WSComp("General.asmx", "GetCheckAD");
            wc.addParam("userSe", SharedSet.getInstance().userse());
            wc.addParam("phoneType", 0);
            wc.addParam("tag", 5004);
            wc.addParam("inch", "");

            return APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);
        }

        @Override
        protected void onPostExecute(JContainer jc) {

            if (!Utils.isNull(jc)) {
                if (jc.isSuccess()) {
                    if (jc.getArray("list").size() > 0) {
                        if (jc.getArray("list").get(0).getString("event_pop_yn").equals("Y")) {
                            showEventView(true, jc.getArray("list").get(0).getString("event_url"), true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts device registration through SetDevice, then chooses the next startup step. Once per
     * calendar day, judged by comparing today's "yyyyMMdd" string with the stored one, the event
     * alert flag is turned back on; while it is on, the event config is fetched, and otherwise the
     * chain goes to the full-ad check.
     */
    private void SetDefaultAction() {
        new SetDevice().execute();

        if (!Utils.getNowDateFormat("yyyyMMdd").toString().equals(SharedSet.getInstance().event_alert_date())) {
            SharedSet.getInstance().event_alert_date(Utils.getNowDateFormat("yyyyMMdd").toString());
            SharedSet.getInstance().event_alert_check(true);
        }

        if (SharedSet.getInstance().event_alert_check())
            new GetEventConfig().execute();
        else
            new GetCheckADFullImg().execute();
    }

    /**
     * Fetches the event config. If event_yn is "Y", the event page opens with hiddenCheck false,
     * so closing it continues to GetDefaultConfig; otherwise the chain goes to the full-ad check.
     */
    protected class GetEventConfig extends AsyncTask<String, Void, Void> {
        JContainer m_jInfoEvent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg) {

            Say.d(tag, "GetEventConfig");

            WSComp wc = new WSComp("General.asmx", "GetEventConfig");
            wc.addParam("userSe", SharedSet.getInstance().userse());
            wc.addParam("phoneType", 0);
            m_jInfoEvent = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {

            // Without a network, the app shows a toast and exits after a delay instead of going
            // on.
            if (isNotConnectedAvailable()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                iListener.startEvent(Utils.EventType.destroy_app_delay);
                return;
            }

            // On a null or failed response no further step is started from here.
            if (!Utils.isNull(m_jInfoEvent)) {
                if (m_jInfoEvent.isSuccess()) {

                    if (m_jInfoEvent.getString("event_yn").equals("Y")) {
                        showEventView(true, m_jInfoEvent.getString("event_url"), false);
                    } else
                        new GetCheckADFullImg().execute();
                }
            }
        }
    }

    /**
     * Requests the ad list for tag 9000; the full-screen ad opens only when the first entry has a
     * non-empty image.
     */
    protected class GetCheckADFullImg extends AsyncTask<Integer, Void, Void> {
        JContainer m_jInfoImg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... arg) {
            WSComp wc = new WSComp("General.asmx", "GetCheckAD");
            wc.addParam("userSe", SharedSet.getInstance().userse());
            wc.addParam("phoneType", 0);
            wc.addParam("tag", 9000);
            wc.addParam("inch", "");
            m_jInfoImg = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            // The checks run left to right and stop at the first false, so an empty list is never
            // indexed; a null or failed response goes straight to GetDefaultConfig.
            if (!Utils.isNull(m_jInfoImg) && m_jInfoImg.isSuccess() && !Utils.isNull(m_jInfoImg.getArray("list"))
                    && m_jInfoImg.getArray("list").size() != 0
                    && m_jInfoImg.getArray("list").get(0).getString("image").length() != 0) {
                showFullAdView(true, m_jInfoImg);
            } else {
                new GetDefaultConfig().execute();
            }
        }
    }

    /**
     * Last step of the startup chain. It copies season and display settings from the first two
     * list entries into CommonValue, then shows the main frame. The list needs at least two
     * entries; live_yn is read only from the second entry and post_yn only from the first.
     */
    protected class GetDefaultConfig extends AsyncTask<String, Void, Void> {
        JContainer m_jInfoConfig;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg) {
            Say.d(tag, "GetDefaultConfig");

            WSComp wc = new WSComp("General.asmx", "GetDefaultConfig");
            wc.addParam("userSe", SharedSet.getInstance().userse());
            wc.addParam("phoneType", 0);
            m_jInfoConfig = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {

            if (isNotConnectedAvailable()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                iListener.startEvent(Utils.EventType.destroy_app_delay);
                return;
            }

            if (!Utils.isNull(m_jInfoConfig)) {
                if (m_jInfoConfig.isSuccess()) {
                    CommonValue.DATA_SEASON_ID_1 = m_jInfoConfig.getArray("list").get(0).getString("season_id");
                    CommonValue.DATA_GDAY_DS_1 = m_jInfoConfig.getArray("list").get(0).getString("gday_ds");
                    CommonValue.DATA_SR_ID_1 = m_jInfoConfig.getArray("list").get(0).getString("sr_id");

                    CommonValue.DATA_SEASON_ID_2 = m_jInfoConfig.getArray("list").get(1).getString("season_id");
                    CommonValue.DATA_GDAY_DS_2 = m_jInfoConfig.getArray("list").get(1).getString("gday_ds");
                    CommonValue.DATA_SR_ID_2 = m_jInfoConfig.getArray("list").get(1).getString("sr_id");

                    CommonValue.DATA_DISPLAY_SC_1 = m_jInfoConfig.getArray("list").get(0).getString("display_sc");
                    CommonValue.DATA_DISPLAY_SC_2 = m_jInfoConfig.getArray("list").get(1).getString("display_sc");

                    CommonValue.DATA_SELECT_SEASON_ID_1 = m_jInfoConfig.getArray("list").get(0).getString("select_season_id");
                    CommonValue.DATA_SELECT_SEASON_ID_2 = m_jInfoConfig.getArray("list").get(1).getString("select_season_id");

                    CommonValue.DATA_SELECT_SR_ID_1 = m_jInfoConfig.getArray("list").get(0).getString("select_sr_id");
                    CommonValue.DATA_SELECT_SR_ID_2 = m_jInfoConfig.getArray("list").get(1).getString("select_sr_id");

                    CommonValue.DATA_LIVE_YN_2 = m_jInfoConfig.getArray("list").get(1).getString("live_yn");
                    CommonValue.DATA_POST_YN = m_jInfoConfig.getArray("list").get(0).getString("post_yn");

                    // The intro interstitial is considered only while the intro is still up and
                    // flagged; passAd skips it once and is then reset, and otherwise it shows only
                    // when intro_yn from the update check is "Y".
                    if(!Utils.isNull(m_viewIntro) && m_viewIntro.fullAdViewFlag) {
                        if(!passAd) {
                            if(CommonValue.intro_yn.equals("Y")) {
                                interstitialAds.callIgawInterstitialAd();
                            }
                        } else {
                            passAd = false;
                        }
                    }

                    // Removes the intro and builds the main frame, which ends startup.
                    showFrame(MAIN);
                }
            }
        }
    }

    public void addOnKeyUpListener(OnBackKeyUpListener backKeyUpListener) {
        this.onKeyUpListeners.add(backKeyUpListener);
    }

    public void removeOnKeyUpListener(OnBackKeyUpListener backKeyUpListener) {
        this.onKeyUpListeners.remove(backKeyUpListener);
    }

    /**
     * Back is sent to every registered listener, iterating over a copy so a listener can
     * unregister itself during its call. A listener that throws is skipped and not counted; for
     * example, with two listeners where one throws, cnt is 1, the key is consumed and backKeyDown
     * is not reached.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Say.e(tag, "onKeyUp keyCode[" + keyCode + "], event[" + event.toString() + "]");

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                int cnt = 0;

                for (OnBackKeyUpListener listener : new ArrayList<>(this.onKeyUpListeners)) {
                    try {
                        listener.onKeyUp(keyCode, event);
                        cnt++;
                    } catch (Exception e) {
                        // EMPTY;
                    }
                }

                return (cnt > 0) ? true : backKeyDown();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles back in a fixed order: the event overlay, then the shortcut view, then the main
     * frame when it reports something to close, and otherwise the exit interstitial. It always
     * returns true, so back never finishes the activity directly.
     */
    public boolean backKeyDown() {
        Say.e(tag, "backKeyDown");

        if (!Utils.isNull(m_viewEvent)) {
            // When the event view reports that it has inner state to close, back goes to it;
            // otherwise the whole overlay is removed.
            if(m_viewEvent.checkViewCloseState()) {
                m_viewEvent.backKeyDown();
            } else
                showEventView(false, null, false);
        }
        else if (!Utils.isNull(m_viewBtlShortCut)) {
            showBtlShortCutView(false);
        }
        else if (!Utils.isNull(m_frameMain) && m_frameMain.checkViewCloseState()) {
            m_frameMain.backKeyDown();
        }
        else {

            // When the intro ad flag is set, this back press only clears it, and the exit ad waits
            // for the next press.
            if(InterstitialAds.viewIntroAdFlag) {
                InterstitialAds.viewIntroAdFlag = false;
            } else {
                interstitialAds.callIgawEndingInterstitial();
            }
        }

        return true;
    }

    /**
     * Sets up the banner view with a 320x50 size and a network schedule timeout of 3, then starts
     * the first load.
     */
    private void callIgawBannerAd() {
        igawBannerAd = findViewById(R.id.igaw_banner_ad);
        igawBannerAd.setPlacementId("YOUR_PLACEMENT_ID");

        igawBannerAd.setAdSize(AdSize.BANNER_320x50);
        igawBannerAd.setNetworkScheduleTimeout(3);

        showIgawBannerAd();
       }

       /**
        * Refresh step of the banner cycle: it stops the current ad and loads again. Each success
        * or failure schedules the next message after 15000 ms, so a banner is requested about
        * every 15 seconds; removeMessages keeps the queued reloads from stacking.
        */
       Handler bannerAdHandler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
               Say.d("BannerAd", "bannerAdHandler.handleMessage");
               bannerAdHandler.removeMessages(0);

               if(igawBannerAd != null) {
                   igawBannerAd.stopAd();
                   showIgawBannerAd();
               }
           }
       };

       private void showIgawBannerAd() {

           if(igawBannerAd != null) {
               igawBannerAd.loadAd();
           }

           // The callback is set again on each reload and replaces the one set before.
           igawBannerAd.setBannerEventCallbackListener(new IBannerEventCallbackListener() {
            @Override
            public void OnBannerAdReceiveSuccess() {
                Say.d("BannerAd", tag +".callIgawBanner OnBannerAdReceiveSuccess");
                // The banner is shown on success and hidden on failure, so an empty banner takes
                // no space; both results schedule the next reload.
                igawBannerAd.setVisibility(View.VISIBLE);
                bannerAdHandler.sendEmptyMessageDelayed(0, 15000);
            }

            @Override
            public void OnBannerAdClicked() {

            }

            @Override
            public void OnBannerAdReceiveFailed(SSPErrorCode sspErrorCode) {
                Say.d("BannerAd", tag +".callIgawBanner OnBannerAdReceiveFailed errCode : "+sspErrorCode.getErrorCode() + ", errMsg : "+sspErrorCode.getErrorMessage());
                igawBannerAd.setVisibility(View.GONE);
                bannerAdHandler.sendEmptyMessageDelayed(0, 15000);
            }
        });
    }

    /**
     * Sends the installed versionName to the update check; the lookup of the app's own package
     * name is not expected to fail.
     */
    public void CheckUpdate() {
        PackageInfo pkg = null;
        try {
            pkg = getPackageManager().getPackageInfo(getPackageName(), 0);

            new GetDataUpdateCheck().execute(pkg.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Its only button ends the app, so a major notice blocks any further use.
     */
    public void MajorNotice(String msg) {
        AlertDialog.Builder adgo = new AlertDialog.Builder(this);
        adgo.setTitle("알림")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iListener.startEvent(Utils.EventType.destroy_app);
                    }
                })
                .create().show();
    }

    /**
     * After confirming, the intro continues through intro_end.
     */
    public void MinorNotice(String msg) {
        AlertDialog.Builder adgo = new AlertDialog.Builder(this);
        adgo.setTitle("알림")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iListener.startEvent(Utils.EventType.intro_end);
                    }
                })
                .create().show();
    }

    /**
     * Both buttons end the app; the first opens the store page for this package before exiting.
     */
    public void MajorUpdate(String msg) {
        AlertDialog.Builder adgo = new AlertDialog.Builder(this);
        adgo.setTitle("알림")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("이동", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goIntentGoogle("com.welvano");
                        iListener.startEvent(Utils.EventType.destroy_app);
                    }
                })
                .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iListener.startEvent(Utils.EventType.destroy_app);
                    }
                })
                .create().show();
    }

    /**
     * The first button opens the store and exits, while the second skips the update and continues
     * through intro_end.
     */
    public void MinorUpdate(String msg) {
        AlertDialog.Builder adgo = new AlertDialog.Builder(this);
        adgo.setTitle("알림")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("이동", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goIntentGoogle("com.welvano");
                        iListener.startEvent(Utils.EventType.destroy_app);
                    }
                })
                .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iListener.startEvent(Utils.EventType.intro_end);
                    }
                })
                .create().show();
    }

    /**
     * A disconnected network quits immediately, not through the delayed exit. intro_yn and
     * btl_intro_yn are kept for later ad decisions. A "ver" list with no entry of ck "1", empty
     * or not, goes straight to intro_end. Each entry with ck "1" opens its own non-cancelable
     * dialog, and entries with other ck values are skipped.
     */
    protected class GetDataUpdateCheck extends AsyncTask<String, Void, Void> {
        JContainer m_jInfoUpdateCheck;
        ArrayList<JContainer> m_list = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg) {
            Say.d(tag, "version [" + arg[0] + "]");
            WSComp wc = new WSComp("General.asmx", "GetCheckAPPUpdateStore");
            wc.addParam("userSe", SharedSet.getInstance().userse());
            wc.addParam("phoneType", 0);
            wc.addParam("version", arg[0]);
            // The version string comes from CheckUpdate's execute argument, arg[0].
            wc.addParam("StoreCd", 0);

            m_jInfoUpdateCheck = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            if (isNotConnectedAvailable()) {
                Toast.makeText(getApplicationContext(), String.format("%s 앱을 종료합니다.", getApplicationContext().getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                destroy();
                return;
            }

            if (!Utils.isNull(m_jInfoUpdateCheck)) {
                if (m_jInfoUpdateCheck.isSuccess()) {
                    CommonValue.intro_yn = m_jInfoUpdateCheck.getString("intro_yn");
                    CommonValue.btl_intro_yn = m_jInfoUpdateCheck.getString("btl_intro_yn");

                    m_list = m_jInfoUpdateCheck.getArray("ver");
                    boolean noticed = false;

                    for (int i = 0; i < m_list.size(); i++) {
                        if (m_list.get(i).getString("ck").equals("1")) {
                            noticed = true;
                            Say.d("intro_update_or_notice");
                            if (m_list.get(i).getString("type_cd").equals("TYPE1")) {
                                MajorNotice(m_list.get(i).getString("comment"));
                            } else if (m_list.get(i).getString("type_cd").equals("TYPE2")) {
                                MinorNotice(m_list.get(i).getString("comment"));
                            } else if (m_list.get(i).getString("type_cd").equals("TYPE3")) {
                                MajorUpdate(m_list.get(i).getString("comment"));
                            } else if (m_list.get(i).getString("type_cd").equals("TYPE4")) {
                                MinorUpdate(m_list.get(i).getString("comment"));
                            }
                        }
                    }

                    if (!noticed) {
                        iListener.startEvent(Utils.EventType.intro_end);
                    }

                    // Reached only on a successful response, after any notice dialogs have been
                    // opened.
                    iListener.openProgress(false);
                }
            }
        }
    }

    /**
     * Sends the access value to the server in AES-encoded and URL-encoded form, and only after a
     * successful save keeps the plain value on the device. Whatever the outcome, including an
     * exception, it then continues with SetDefaultAction.
     */
    public class SetUserRecentAccess extends AsyncTask<Integer, Void, Void> {
        private JContainer m_jInfoAccessSet;
        private final String tag9 = getClass().getSimpleName();

        private String accessValue;

        public SetUserRecentAccess(String accessValue) {
            this.accessValue = accessValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... arg) {
            try {
                String encodingValue = APICall.getInstance().AES_Encode(accessValue);
                // Without a signed-in user, or when encoding yields an empty string, no request is
                // sent and nothing is stored.
                if (SharedSet.getInstance().isUserse() && encodingValue.length() > 0) {
                    WSComp wc = new WSComp("Member.asmx", "SetUserRecentAccess");
                    wc.addParam("userSe", SharedSet.getInstance().userse());
                    wc.addParam("appType", 0);
                    wc.addParam("phoneType", 0);
                    wc.addParam("access_va", URLEncoder.encode(encodingValue, "UTF-8"));

                    m_jInfoAccessSet = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);
                }
            } catch (Exception e) {
                Say.e(tag, tag9, e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {

            if (!Utils.isNull(m_jInfoAccessSet)) {
                if (m_jInfoAccessSet.isSuccess()) {
                    Say.e(tag, tag9, "DB에 값 저장 완료");
                    SharedSet.getInstance().userAccessValue(accessValue);
                    Say.e(tag, tag9, "기기에 값 저장 완료");
                }
            }
            SetDefaultAction();
        }
    }

    /**
     * Checks whether this device still holds the login's current access value. The device keeps
     * the hashed value and the server keeps its AES form, so decoding the server copy gives a
     * string that can be compared directly.
     */
    public class GetUserRecentAccess extends AsyncTask<Integer, Void, Void> {
        private JContainer m_jInfoAccess;
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... arg) {

            if (SharedSet.getInstance().isUserse()) {
                WSComp wc = new WSComp("Member.asmx", "GetUserRecentAccess");
                wc.addParam("userSe", SharedSet.getInstance().userse());
                wc.addParam("appType", 0);
                wc.addParam("phoneType", 0);

                m_jInfoAccess = APICall.getInstance().GetWebServiceData("https://api.baseball.example/ws/", wc);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {

            if (!Utils.isNull(m_jInfoAccess)) {
                if (m_jInfoAccess.isSuccess()) {
                    // 값 존재 여부 체크
                    if (m_jInfoAccess.getString("access_va").length() == 0) { // 존재하지 않을 경우
                        Say.d(tag, tag9, "새로운 값 생성 시작");

                        // For example, userse "123" gives "123_" followed by the current time down
                        // to milliseconds, so each new value differs; the SHA-256 hash of it is
                        // what gets stored.
                        String value = SharedSet.getInstance().userse() + "_" + Utils.getNowDateFormat("yyyyMMddHHmmss.SSS").toString();
                        Say.d(tag, tag9, "암호화 대상 값 생성");

                        try {
                            String encodingValue = Utils.SHA256_Encode(value);
                            Say.d(tag, tag9, "암호화 완료");

                            new SetUserRecentAccess(encodingValue).execute();
                            return; // SetUserRecentAccess goes on with SetDefaultAction itself.
                        } catch (Exception e) {
                            Say.e(tag, tag9, e.toString());
                        }
                        //존재할 경우
                    } else {
                        try {
                            String compareObject = APICall.getInstance().AES_Decode(m_jInfoAccess.getString("access_va"));
                            Say.d(tag, tag9, "API 수신 값 복호화 완료");

                            // A mismatch means another device has set a newer value, so this
                            // device drops its login state.
                            if (SharedSet.getInstance().userAccessValue().equals(compareObject)) {
                                Say.d(tag, tag9, "API 수신 값과 기기 저장값 일치 > 로그인 상태 유지");
                            } else {
                                Say.e(tag, tag9, "API 수신 값과 기기 저장값 불일치 > 로그인 상태 해제");
                                SharedSet.getInstance().setDataMemberLeave();
                            }
                        } catch (Exception e) {
                            // Decoding errors are only logged, so the current login stays and
                            // startup still continues below.
                            Say.e(tag, tag9, e.toString());
                        }
                    }
                }
            }
            // Continues the startup chain in every case except the branch that hands off to
            // SetUserRecentAccess.
            SetDefaultAction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The object registered under this request code is used as an OnActivityResultListener;
        // with no entry, the result is ignored.
        PreferenceManager.OnActivityResultListener listener = (PreferenceManager.OnActivityResultListener) requestObjectMap.get(requestCode);

        if (!Utils.isNull(listener)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setRequestObject(int requestCode, Object listener) {
        try {
            requestObjectMap.put(requestCode, listener);
        } catch (Exception e) {
            Say.e(tag, e.toString());
        }
    }

    /**
     * Stores the map as one JSON string under "My_map" in the private "TempShared" preferences,
     * removing the old value before writing the new one.
     */
    private void saveMap(final HashMap<String, String> inputMap) {
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("TempShared", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();

            SharedPreferences.Editor editor = pSharedPref.edit();
            editor.remove("My_map").commit();
            editor.putString("My_map", jsonString);
            editor.commit();
        }
    }

    /**
     * A missing key reads as an empty JSON object and gives an empty map; if a value is not a
     * string, the exception is caught and the entries read so far are returned.
     */
    private HashMap<String, String> loadMap() {
        HashMap<String, String> outputMap = new HashMap<>();
        SharedPreferences pSharedPref = getApplicationContext().getSharedPreferences("TempShared", Context.MODE_PRIVATE);

        if (pSharedPref != null) {
            try {
                String jsonString = pSharedPref.getString("My_map", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();

                while (keysItr.hasNext()) {
                    String k = keysItr.next();
                    String v = (String) jsonObject.get(k);
                    outputMap.put(k, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputMap;
    }

    /**
     * With no dialog type pending, confirming ends the app. For intro_notice, the "show again"
     * setting is stored as the inverse of the checkbox, the state is reset, and the intro
     * continues through its ad check, or the update check if the intro is gone.
     */
    @Override
    protected void positiveClick(int which) {
        Say.e(tag, "positiveClick m_type[" + m_type + "], which[" + which + "]");

        if (m_type == null) {
            destroy();
        } else {
            switch (m_type) {
                case intro_notice: {
                    SharedSet.getInstance().showIntroNotice(!m_isChecked);
                    m_type = null;
                    m_isChecked = false;
                    if(!Utils.isNull(m_viewIntro)) {
                        m_viewIntro.getCheckAd();
                    } else
                        CheckUpdate();
                    break;
                }
            }
        }
    }

    @Override
    protected void negativeClick() {

    }

    /**
     * Receives events from the child views and runs the matching step of the app flow.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        //내부연결 publish subscribe
        @Override
        public void onEvent(MyEvent mEvent) {
            Say.d(tag, tag9, "onEvent type[ " + mEvent.type.toString() + " ]");

            // The delayed exit is handled before the connectivity check, so the app can still exit
            // while offline; the 1000 ms delay leaves the disconnect toast visible.
            if (mEvent.type == Utils.EventType.destroy_app_delay) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                    }
                }, 1000);

                return;
            } else if (isNotConnectedAvailable()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (mEvent.type) {
                case intro_update_check:
                    CheckUpdate();
                    break;
                case show_progress:
                    showProgress(mEvent.dataBool);
                    break;
                case destroy_app:
                    destroy();
                    break;
                case show_app_close:
                    showAppClose();
                    break;
                // A signed-in user first goes through the access-value check; otherwise the chain
                // goes on directly to SetDefaultAction.
                case intro_end:
                    if(SharedSet.getInstance().isUserse()) new GetUserRecentAccess().execute();
                    else SetDefaultAction();

                    break;
                case intro_notice:
                    showIntroNotice(mEvent.type);
                    break;
                case view_event_show:
                    showEventView(true, mEvent.dataJCont.getString("event_url"), true);
                    break;
                case intent_action_bethelegend:
                    goAppBeTheLegend(mEvent.dataString);
                    break;
                case ad:
                    if (mEvent.dataBool && !Utils.isNull(mEvent.dataString) && !mEvent.dataString.equals("-")) {
                        Intent login_intent = new Intent(Intent.ACTION_VIEW);
                        String url = mEvent.dataString;
                        if (url.indexOf("http") < 0) {
                            url = String.format("http://%s", url);
                        }
                        login_intent.setData(Uri.parse(url));
                        startActivity(login_intent);
                    }
                    break;
                case full_ad_end:
                    showFullAdView(false, null);
                    break;
                // Closes every overlay; each hide call returns at once when its view is absent.
                case back:
                    showEventView(false, null, false);
                    showFullAdView(false, null);
                    showBtlShortCutView(false);
                    break;
                case btl_shortcut_go:
                    showBtlShortCutView(true);
                    break;
                // passAd is set before the event overlay closes, so the GetDefaultConfig that
                // closing may start skips the intro interstitial this once.
                case btl_intro:
                    passAd = true;
                    showEventView(false, null, false);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            if (isNotConnectedAvailable()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                return;
            }

            switch (v.getId()) {
            }
        }
    }
}
