/*
 * Shows a WebView's JavaScript alert and confirm calls as AlertDialogs, and opens windows
 * requested by the page in a full-screen Dialog holding a second WebView. Each new window gets its
 * own instance of this client, so nested windows and their dialogs behave the same way, and
 * window.close() dismisses the dialog hosting it.
 */
package com.welvano.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.welvano.R;

/* 웹뷰 알럿(Dialog) 구현. */
public class WebViewChromeClient extends WebChromeClient {

    private Context _context;

    public WebViewChromeClient(Context context) {
        super();
        _context = context;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The child copies only the parent's JavaScript setting; a plain WebViewClient keeps its
        // navigation inside that view.
        final WebView newWebView = new WebView(view.getContext());
        newWebView.getSettings().setJavaScriptEnabled(view.getSettings().getJavaScriptEnabled());
        newWebView.setWebViewClient(new WebViewClient());
        final Dialog dialog = new Dialog(_context);
        dialog.setContentView(newWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newWebView.setWebChromeClient(new WebViewChromeClient(_context) {
            @Override
            public void onCloseWindow(WebView window) {
                dialog.dismiss();
            }
        });
        // Any dismissal, including the one from onCloseWindow, destroys the child WebView.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                newWebView.destroy();
            }
        });
        dialog.show();
        // Stretches the dialog window itself to full screen, applied after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The message carries a WebViewTransport; attaching the child and sending it lets the
        // parent WebView load the new window there, and returning true reports the window as
        // created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true keeps the page waiting until result.confirm(); the dialog is
        // non-cancelable, so the back key cannot leave the JsResult unresolved.
        new AlertDialog.Builder(_context, R.style.Theme_AppCompat_Dialog_Alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setCancelable(false)
                .create()
                .show();

        return true;
    };

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        String strPositive = "확인";
        // The positive label follows keywords checked in order, so a message containing both words
        // gets the "삭제" label.
        if ( message.contains("삭제") ) { strPositive = "삭제"; }
        else if ( message.contains("등록") ) { strPositive = "등록"; }

        new AlertDialog.Builder(_context, R.style.Theme_AppCompat_Dialog_Alert)
                .setMessage(message)
                .setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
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
                })
                .show();

        return true;
    }
}
