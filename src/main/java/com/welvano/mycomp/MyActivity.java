/*
 * Serves as an abstract base for the app's activities, bundling startup, dialogs, keyboard
 * detection and store launches. preInit sets up the image database, animations and SharedSet
 * before registFCM requests the Firebase token. The token callback stores the token in
 * CommonValue.DEVICE_ID and starts SetDevice, which reads SharedSet in the background and, on
 * success, writes the returned profile fields back into it. The notice and close dialogs share one
 * positive listener, so m_type tells positiveClick which dialog answered, and m_isChecked carries
 * the notice checkbox state. Once attachKeyboardListeners is called, a layout listener compares
 * view heights to report the keyboard through hooks and local broadcasts.
 */
package com.welvano.mycomp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.util.CommonValue;
import com.welvano.util.ImageDb;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.List;

/**
 * Activity 공통
 */
public abstract class MyActivity extends Activity implements MyInternal {
    /**
     * Simple name of the runtime subclass, so log lines name the concrete screen rather than this
     * base class.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Reset to false by each showIntroNotice and then mirrors the notice checkbox through
     * checkedChangeListener.
     */
    protected boolean m_isChecked = false; // Notice Checked
    private android.app.AlertDialog.Builder m_alert; // Notice Alert
    protected final int VISIBLE = View.VISIBLE;
    protected final int GONE = View.GONE;
    /**
     * Set to the notice type by showIntroNotice and to null by showAppClose, since both dialogs
     * route their confirm button to the same positiveClick.
     */
    protected Utils.EventType m_type; // popup type


    /* Progress */
    private Dialog m_progress;

    /**
     * SharedSet is initialized before registFCM because the token callback later starts SetDevice,
     * which reads the user setting from SharedSet.
     */
    @Override
    public void preInit(){
        ImageDb.getInstance().createDatabase(this);

        MyAnimation.init(this);
        SharedSet.getInstance().init(this);

        registFCM();
    }

    @Override
    public void init(){
    }

    /**
     * All Destroy Activity
     */
    @Override
    public void destroy() {
        Say.e(tag, "destroy==========================");
        finish();
        // killProcess ends the whole app process after finish, so every other activity and any
        // running task such as SetDevice stop with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    

    /**
     * 네트워크 사용가능 여부 (단말 상태 + 네트워크 상태) (MOBILE 이면 WiFi는 체크하지 않는다.)
     * 
     * @return TRUE : 네트워크 미사용, FALSE : 네트워크 사용
     */
    protected boolean isNotConnectedAvailable() {
        // 모바일 연결 상태 체크
        if (Utils.isMobileConnected(getApplicationContext())) { // MOBILE
            // A mobile connection counts as usable on its own, so the Wi-Fi checks are skipped.
            return false;
        }
        // WiFi연결 상태 및 사용가능 체크
        if (Utils.isWifiConnected(getApplicationContext()) == true && Utils.isWifiAvailable(getApplicationContext()) == true) {
            return false;
        }
        // Neither route is usable; note the inverted meaning, where true means no network.
        return true;
    }

    /**
     * showProgress
     * 
     * @param isShow
     *            ON or OFF
     */
    protected void showProgress(boolean isShow) {
        Say.d(tag, "showProgress isShow[" + isShow + "]");
        if (isShow) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    private void showProgress() {
        // One dialog is created lazily, titleless, transparent and not cancelable so back cannot
        // dismiss it, then reused until hideProgress drops it.
        try {
            if (m_progress == null) {
                m_progress = new Dialog(this);
                m_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                m_progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                m_progress.setCancelable(false);
            }
            m_progress.setCancelable(false);
            if (m_progress.isShowing() == true) {
                return;
            }
            m_progress.show();
        } catch (IllegalArgumentException e) {
            // Any failure while building or showing falls back to hideProgress, which discards the
            // dialog so the next call builds a new one.
            hideProgress();
        } catch (RuntimeException e) {
            hideProgress();
        } catch (Exception e) {
            hideProgress();
        }
    }

    private void hideProgress() {
        if (m_progress == null) {
            return;
        }
        try {
            if (m_progress.isShowing() == true) {
                m_progress.dismiss();
                m_progress.cancel();
                m_progress.hide();
            }
        } catch (Exception e) {
        }
        // Cleared even when it was not showing, so the next showProgress always creates a fresh
        // Dialog.
        m_progress = null;
    }

    /**
     * 사용자 지정 공통 팝업 notice
     * 
     * @param type
     */
    protected void showIntroNotice(Utils.EventType type) {
        Say.d(tag, "showIntroNotice type[" + type + "]");
        // Cleared first so a tick from an earlier notice does not carry into this one.
        m_isChecked = false;
        m_type = type;
        m_alert = new AlertDialog.Builder(this);
        m_alert.setIcon(android.R.drawable.ic_menu_more);
        m_alert.setTitle("데이터 사용 안내");
        m_alert.setMessage("이통사 통신망을 사용하는 경우 데이터 비용이 발생할 수 있습니다.");

        View view = getLayoutInflater().inflate(R.layout.sub_layout_popup_intro_notice, null);
        // The layout must give its CheckBox the framework id android.R.id.checkbox; otherwise
        // findViewById returns null and the next line throws.
        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        m_alert.setView(view);
        // Not cancelable, so the confirm button is the only way out and positiveClick runs
        // whenever this notice closes.
        m_alert.setCancelable(false);
        m_alert.setPositiveButton("확인", positiveClickListener);
        m_alert.show();
    }

    /**
     * 앱 종료 확인 팝업 (AlertDialogBuilder)
     */
    protected void showAppClose() {
        Say.d(tag, "showAppClose");
        // A null m_type marks this confirmation as the close dialog when positiveClick runs.
        m_type = null;
        AlertDialogBuilder alert = new AlertDialogBuilder(this);
        alert.setTitle(getApplicationContext().getString(R.string.app_name));
        alert.setMessage("종료하시겠습니까?");
        alert.setCancelable(true);
        alert.setPositiveButton("확인", positiveClickListener);
        alert.setNegativeButton("취소", negativeClickListener);
        alert.show();
    }

    /* ======================================================================================
     *      AlertDialog Listener
     *  ====================================================================================== */

    protected abstract void positiveClick(int which);

    /**
     * In this class only the close dialog's cancel button leads here; the button index is dropped.
     */
    protected abstract void negativeClick();
    
    private DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
            Say.d(tag, "positiveClickListener which[" + which + "]");
            positiveClick(which);
        }
    };

    private DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int which) {
            Say.d(tag, "negativeClickListener which[" + which + "]");
            negativeClick();
        }
    };

    // CHECK용 리스너
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Say.d(tag, "checkedChangeListener isChecked[" + b + "]");
            // m_isChecked follows every toggle, so it holds the final state when confirm is
            // pressed.
            m_isChecked = b;
        }
    };



    /**
     * 키보드 발견 후 앱에 알린다.
     */
    private ViewGroup rootLayout;
    /**
     * Runs on every layout pass of rootLayout, so the hooks and broadcasts below can fire
     * repeatedly with the same state.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Height the root view has beyond rootLayout, e.g. a 2000 px root view and a 1100 px
            // layout give 900.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyActivity.this);

            DisplayMetrics dm = new DisplayMetrics();
            // A gap up to 200 dp, converted to pixels by Utils.dpToPx, is treated as no keyboard;
            // larger gaps mean it is shown.
            if (heightDiff <= Utils.dpToPx(getApplicationContext(), dm, 200)) {
                onHideKeyboard();
                Intent intent = new Intent("KeyboardWillHide");
                broadcastManager.sendBroadcast(intent);
            } else {
                // Subtracts the content view's top offset from the gap; a 900 px gap with a top of
                // 100 px reports 800.
                int keyboardHeight = heightDiff - contentViewTop;
                onShowKeyboard(keyboardHeight);
                Intent intent = new Intent("KeyboardWillShow");
                intent.putExtra("KeyboardHeight", keyboardHeight);
                broadcastManager.sendBroadcast(intent);
            }
        }
    };

    /**
     * Guards against adding the listener twice and tells onDestroy whether there is one to remove.
     */
    private boolean keyboardListenersAttached = false;

    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        // Needs the content view holding R.id.rootLayout to be set already; otherwise rootLayout
        // is null and the next line throws.
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only removed when attached, since rootLayout stays null if attachKeyboardListeners never
        // ran.
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    /**
     * No-op hooks here, called from keyboardLayoutListener with the pixel height or on hide.
     */
    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }

    /**
     * FCM 토큰 수신 후 단말 등록
     */
    public void registFCM(){
        Say.e(tag, "registFCM in");

        // The token arrives asynchronously; on failure the callback only logs, leaving
        // CommonValue.DEVICE_ID as it was and registering nothing.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("", "getInstanceId failed", task.getException());
                        return;
                    }
                    // Get new FCM token
                    String token = task.getResult();
                    Say.d("token", token);
                    // Stored globally before SetDevice starts, because its background step reads
                    // the token from CommonValue.DEVICE_ID.
                    CommonValue.DEVICE_ID = token;
                    new SetDevice().execute();
                }
        });
    }

    /**
     * Market Intent 이동
     * 구글(Google Play Store Start) (id = App Package Name)
     */
    public void goIntentGoogle(String id) {
        // 구글
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // id is the package name appended to the market details URI handled by the Play Store app.
        intent.setData(Uri.parse("market://details?id=" + id));
        startActivity(intent);
    }

    /**
     * Market Intent 이동
     * T 스토어 Store Start (productId = App Product ID)
     * @param productId
     */
    private void goIntentTStore(String productId) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Targets the store's activity explicitly by package and class rather than resolving by
        // action.
        intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        intent.setAction("COLLAB_ACTION");
        // The URI travels as bytes: productId 123 becomes PRODUCT_VIEW/123/0.
        intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + productId + "/0").getBytes());
        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
        startActivity(intent);
    }

    /**
     * Market Intent 이동
     * Olleh Store Start (productId = App Product ID / id = App Package Name)
     */
    private void goIntentOllehStore(String productId, String id) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        // Resolved by MIME type alone, with no data URI; the product is identified by the P_ID
        // extra.
        i.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
        i.putExtra("CONTENT_TYPE", "APPLICATION");
        i.putExtra("P_TYPE", "c");
        i.putExtra("P_ID", productId);
        i.putExtra("N_ID", "A");
        i.putExtra("IS_ADULT", "");
        i.putExtra("CAT_TYPE", "");
        i.putExtra("IS_UPDATE", false);
        startActivity(i);
    }

    /**
     * Market Intent 이동
     * LG Store Start (productId = App Product ID / id = App Package Name)
     * @param productId, id
     */
    private void goIntentLgStore(String productId, String id) {
        int storeType = lgStoreMarketVersionCheck();

        switch (storeType) {
            case 0:
                goIntentGoogle(id);
                break;
            case 1:
                Intent intentOld = new Intent();
                intentOld.setClassName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
                intentOld.putExtra("PID", productId);
                startActivity(intentOld);
                break;
            case 2:
                Intent intentNew = new Intent("ozstore.external.linked");
                intentNew.setData(Uri.parse("ozstore://STORE/PID=" + productId));
                startActivity(intentNew);
                break;
        }
    }

    /**
     * LG Store 버전체크
     * return int 0 : 구글플레이, 1 : 기존마켓, 2 : 신규마켓
     * @return
     */
    private int lgStoreMarketVersionCheck() {
        // Defaults to 0 when neither store package is installed.
        int result = 0;
        PackageManager packageManager = getPackageManager();
        List packages = packageManager.getInstalledPackages(0);
        // Stops at the first matching package in list order, so if both stores are installed
        // whichever is listed first decides.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            if (packageInfo.packageName.equals("android.lgt.appstore")) {
                result = 1;
                Say.d(tag, "storeType", "lgStore old");
                break;
            } else if (packageInfo.packageName.equals("com.lguplus.appstore")) {
                Say.d(tag, "storeType", "lgStore new");
                result = 2;
                break;
            }
        }
        return result;
    }


    /**
     * Market Intent 이동
     * NHN Store Start (id = App Package Name)
     * @param id
     */
    private void goIntentNhnStore(String id) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        // The package name goes into the packageName query parameter of the appstore URI.
        i.setData(Uri.parse("appstore://store?version=7&action=view&&packageName=" + id));
        startActivity(i);
    }

    /**
     * Market Intent 이동(App Product ID)
     * Samsung Store Start (productId = App Product ID)
     * @param productId
     */
    private void goIntentSamsungStore(String productId) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + productId));
        startActivity(intent);
    }

    /**
     * Runs after registFCM stores the token; doInBackground fills m_jInfoDevice off the main
     * thread and onPostExecute reads it on the main thread.
     */
    public class SetDevice extends AsyncTask<Integer, Void, Void> {

        private JContainer m_jInfoDevice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... param) {
            // 수신한 FCM 토큰을 SetDevice를 통해 등록
            Say.d(tag, "SetDevice", "device_id[" + CommonValue.DEVICE_ID + "] user_se[" + SharedSet.getInstance().userse() + "]");
            // Registers only with a non-empty token and a user setting present in SharedSet;
            // phoneType is sent as 0.
            if(CommonValue.DEVICE_ID.length() > 0 && SharedSet.getInstance().isUserse()) {
                WSComp wsComp = new WSComp("Member.asmx", "SetDevice");
                wsComp.addParam("userSe", SharedSet.getInstance().userse());
                wsComp.addParam("phoneType", 0);
                wsComp.addParam("device_id", CommonValue.DEVICE_ID);
                m_jInfoDevice = APICall.getInstance().GetWebServiceData("https://json.baseball.example/ws/", wsComp);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Profile fields are copied into SharedSet only when a response exists and reports
            // success; a skipped registration leaves it null.
            if(!Utils.isNull(m_jInfoDevice)) {
                if (m_jInfoDevice.isSuccess()) {
                    Say.d(tag, "SetDeviceID Success", "device_id[" + CommonValue.DEVICE_ID + "]");
                    SharedSet.getInstance().nickname(m_jInfoDevice.getString("nick_nm"));
                    SharedSet.getInstance().teamCode(m_jInfoDevice.getString("t_id"));
                    SharedSet.getInstance().teamCodeFutures(m_jInfoDevice.getString("futures_t_id"));
                    SharedSet.getInstance().phone(m_jInfoDevice.getString("phone_no"));
                    SharedSet.getInstance().userId(m_jInfoDevice.getString("user_id"));
                }
            }
        }
    }

    protected class SetCPC extends AsyncTask<Integer, Void, Void> {

        JContainer m_jInfoSet;
        /**
         * This int hides the outer log tag string for the rest of this class.
         */
        int tag = 0;

        public SetCPC(int pushTag) {
            tag = pushTag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... param) {
            // Unlike SetDevice, no token or user check runs first; the request always goes out
            // with the stored user setting.
            WSComp wsComp = new WSComp("General.asmx", "SetCPC");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("tag", tag);
            m_jInfoSet = APICall.getInstance().GetWebServiceData("https://json.baseball.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Listener 등록
     */
    @Override
    public void setOnListener(MyListener listener) {
    }
}
