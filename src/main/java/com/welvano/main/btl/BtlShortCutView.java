/*
 * Shortcut panel hosting a JavaScript-enabled WebView that shows a fixed stats page, together with
 * a selectable toggle and a close button. preInit inflates the layout and sets up the WebView with
 * a navigation client and a chrome client for popups and JS dialogs, init loads the page, and
 * setOnListener must be called afterwards because the buttons get their click handlers only there.
 * URLs carrying the manager scheme either open the installed manager app or offer its store page,
 * and http(s) links load in the same WebView. Closing saves the toggle state through SharedSet and
 * raises a back event.
 */
package com.welvano.main.btl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvano.R;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class BtlShortCutView extends MyFrameLayout {

    /**
     * Shared by the buttons and by WebClient's store dialog, which uses it to raise back.
     */
    private final InternalListener iListener = new InternalListener();

    public BtlShortCutView(Context context) {
        super(context);
        preInit();
    }

    private View btn_ck;
    private TextView tv_info;

    @Override
    public void preInit() {

        LayoutInflater inflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_btl_shortcut, BtlShortCutView.this,true);


        wv_contents  = (WebView)findViewById(R.id.wv_contents);

        // WebClient intercepts every navigation, so links never leave this WebView on their own;
        // see shouldOverrideUrlLoading.
        wv_contents.setWebViewClient(new BtlShortCutView.WebClient());
        wv_contents.getSettings().setJavaScriptEnabled(true);
        wv_contents.setVerticalScrollBarEnabled(true);
        wv_contents.getSettings().setBuiltInZoomControls(true); // pinch to
        // zoom
        // Rendering 우선
        wv_contents.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Captured for onJsAlert, which builds its dialog from this view's context rather than
        // from the WebView passed in.
        final Context myApp = getContext();
        wv_contents.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A window.open request is answered with a fresh WebView that is not added to any
                // layout here; sending resultMsg hands it back to the page, and returning true
                // tells WebView the request was handled.
                WebView newWebView = new WebView(view.getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert cannot be cancelled, so its only exit is OK, which confirms the
                // JsResult; an unconfirmed result would leave the page's script waiting.
                AlertDialog.Builder builder = new AlertDialog.Builder(myApp, R.style.Theme_AppCompat_Dialog_Alert).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false);
                builder.create().show();

                return true;
            }

            @Override
            public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
                // The positive label follows the message text: the delete word gets its own label,
                // otherwise the register word gets its own, otherwise the default confirm label. A
                // message containing both words gets the delete label because it is checked first.
                String positiveMessage = "확인";
                if(message.contains("삭제"))
                    positiveMessage = "삭제";
                else if(message.contains("등록"))
                    positiveMessage = "등록";
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(view.getContext(), R.style.Theme_AppCompat_Dialog_Alert).setMessage(message)
                        .setPositiveButton(positiveMessage, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        });
                mBuilder.show();
                return true;
            }
        });

        btn_ck = findViewById(R.id.btn_ck);
        tv_info = (TextView) findViewById(R.id.tv_info);

        // The toggle starts selected, and on close its inverse is saved, so leaving it selected
        // stores false for btl_shortcut_show.
        btn_ck.setSelected(true);

    }

    @Override
    public void init() {
        // String.format only joins a fixed host and path, so the loaded URL never varies.
        wv_contents.loadUrl(String.format("%s/mobile/eventPage/btl/MainStats.aspx", "https://mobile.statsapp.example"));
    }

    protected class InternalListener extends MyInternal.MyListener {

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ "+event.type.toString()+" ]");

            // Unlike onClick, offline events are dropped here after the toast.
            if(isNotConnectedAvailable()){
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type){

                // Only back and btl_intro are passed on through super.onEvent; every other event
                // type is ignored.
                case back:
                case btl_intro:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // Offline clicks still go on after the toast.
            if(isNotConnectedAvailable())
                toast(getResources().getString(R.string.disconnected));

            int id = v.getId();
            switch (id){
                case R.id.btn_pop_close:
                    // The inverse of the toggle is stored: with btn_ck selected, false is saved
                    // before back is raised.
                    SharedSet.getInstance().btl_shortcut_show(!btn_ck.isSelected());
                    startEvent(Utils.EventType.back);
                    break;
                case R.id.btn_ck:
                    btn_ck.setSelected(!btn_ck.isSelected());
                    break;
                case R.id.btn_top_back:
                    backKeyDown();
                    break;
            }
        }

        private final String tag9 = this.getClass().getSimpleName();

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
        // Click handlers are attached here rather than in preInit, so the buttons ignore taps
        // until a listener is supplied.
        btn_ck.setOnClickListener(iListener);

        findViewById(R.id.btn_pop_close).setOnClickListener(iListener);

        findViewById(R.id.area_bottom).setOnClickListener(iListener);
    }

    public void backKeyDown(){
    }

    @Override
    public void destroy() {

    }


    /**
     * Decides every navigation inside wv_contents: manager-scheme URLs are routed to the manager
     * app or the store, http(s) URLs are reloaded in place, and all others are dropped.
     */
    class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Say.d(url);

            // The test uses contains rather than startsWith, so the scheme appearing anywhere in
            // the URL selects this branch.
            if(url.contains("btlmanager://")){
                // A null launch intent is taken to mean the manager app is absent, so the user is
                // offered the store instead.
                if(getContext().getPackageManager().getLaunchIntentForPackage("com.welvano.btlmanager") == null){ /** 앱이 설치되어 있지 않으면 스토어로 이동  */
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage("비더레전드 앱 설치를 위해 스토어로 이동하시겠습니까?")
                            .setCancelable(false)
                            .setPositiveButton("이동", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent market = new Intent(Intent.ACTION_VIEW);
                                    market.setData(Uri.parse("market://details?id=com.welvano.btlmanager"));
                                    // A failed store launch is ignored, and back is raised in
                                    // either case, so the panel closes once the user chooses to
                                    // move.
                                    try {
                                        getContext().startActivity(market);
                                    } catch (ActivityNotFoundException ignored) {
                                    }
                                    iListener.startEvent(Utils.EventType.back);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    mBuilder.create().show();
                }
                else{
                    // This explicit intent targets the manager's MainActivity by class name, and
                    // NEW_TASK lets it start from a context that is not an Activity.
                    Intent local = new Intent();
                    local.setAction(Intent.ACTION_VIEW);
                    local.setData(Uri.parse(String.format("2iBTLManager://param1=&param2=, CommonValue.BTL_MANAGER_PACKAGE")));
                    local.setClassName("com.welvano.btlmanager", String.format("%s.MainActivity", "com.welvano.btlmanager"));
                    local.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(local);
                }
            }
            else {

                // Other schemes are neither loaded nor passed on, because the method returns true
                // for every URL.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
            }

            // Returning true stops the WebView from navigating by itself; every load goes through
            // the explicit loadUrl calls.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, final String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Set in preInit and used by init, so init must not run before preInit.
     */
    private WebView wv_contents = null;

}
