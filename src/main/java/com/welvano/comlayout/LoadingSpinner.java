/*
 * Shows a full-screen, non-cancelable dialog built from the progressdialog layout as a loading
 * indicator, and reports its life cycle to an optional LoadingSpinnerListener. Each constructor
 * builds the dialog through create, then may store a timeout and a listener. show displays the
 * dialog, calls onStart and, when the timeout is positive, posts a timeout message. All delayed
 * work goes through one Handler: its messages call dismiss, close the dialog after onDelayDismiss,
 * or only call onDelay. dismiss removes a pending timeout before closing the dialog and calling
 * onDismiss.
 */
package com.welvano.comlayout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.welvano.R;

/**
 * <pre>
 * clazz :  LoadingSpinner.java
 * desc :      Loading Progress를 처리하는 클래스 
 * </pre>
 */
public class LoadingSpinner {

    private Dialog mProgressDialog = null;
    /**
     * Timeout in milliseconds used by show. 0 or a negative value posts no timeout message, while
     * 3000 closes the dialog through dismiss three seconds after show.
     */
    private int TIME_OUT = 0;

    /**
     * Message codes for mHandler: close on timeout, close after a delay, and callback after a
     * delay.
     */
    final int MSG_TIME_OUT_DIALOG = 0;
    final int MSG_CLOSE_DELAY_DIALOG = 1;
    final int MSG_DELAY_DIALOG = 2;

    private LoadingSpinnerListener loadingSpinnerListener = null;

    /**
     * LoadingSpinner 기본 생성자.
     * @param context the context
     */
    public LoadingSpinner(Context context) {
        create(context);
    }

    /**
     * LoadingSpinner 생성자.
     * @param context the context
     * @param timeOut the time out
     */
    public LoadingSpinner(Context context, int timeOut) {
        create(context);
        setTimeOut(timeOut);
    }

    /**
     * LoadingSpinner 생성자.
     * @param context the context
     * @param timeOut the time out
     * @param listener the listener
     */
    public LoadingSpinner(Context context, int timeOut, LoadingSpinnerListener listener) {
        create(context);
        setTimeOut(timeOut);
        setLoadingSpinnerListener(listener);
    }

    /**
     * LoadingSpinner 생성자.
     * @param context the context
     * @param listener the listener
     */
    public LoadingSpinner(Context context, LoadingSpinnerListener listener) {
        create(context);
        setLoadingSpinnerListener(listener);
    }

    /**
     * timeOut 세팅.
     *
     * @param timeOut the time out
     */
    public void setTimeOut(int timeOut) {
        TIME_OUT = timeOut;
    }

    /**
     * LoadingSpinnerListener 세팅.
     *
     * @param loadingSpinnerListener the loading spinner listener
     */
    public void setLoadingSpinnerListener(LoadingSpinnerListener loadingSpinnerListener) {
        this.loadingSpinnerListener = loadingSpinnerListener;
    }

    /**
     * 생성.
     *
     * @param context the context
     */
    private void create(Context context) {

        // create runs only from the constructors, on a fresh object where the field is still null,
        // so the dialog is built once per LoadingSpinner.
        if (mProgressDialog != null) {
            return;
        }

        // Theme_Black makes the dialog fill the screen, and the bg_60 drawable below becomes its
        // window background.
        mProgressDialog = new Dialog(context, android.R.style.Theme_Black);

        View quoteLayout = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);

        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.getWindow().setBackgroundDrawableResource(R.color.bg_60);
        mProgressDialog.setContentView(quoteLayout);
        // The back key cannot close the dialog, so it closes only through dismiss or the handler
        // messages.
        mProgressDialog.setCancelable(false);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * LoadingSpinner, so every message, and the dialog calls it makes, runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
     public void handleMessage(Message msg) {
         switch(msg.what) {
         // The timeout goes through dismiss so that onDismiss fires. It does nothing if the dialog
         // has already closed.
         case MSG_TIME_OUT_DIALOG:
             if (mProgressDialog != null &&
                 mProgressDialog.isShowing()) {

                 dismiss();

             } break;
         // Closes the dialog directly and calls onDelayDismiss instead of onDismiss. A queued
         // timeout message is not removed here.
         case MSG_CLOSE_DELAY_DIALOG:
             if (mProgressDialog != null &&
                 mProgressDialog.isShowing()) {

                 if(loadingSpinnerListener != null)
                 {
                     loadingSpinnerListener.onDelayDismiss();
                 }

                 mProgressDialog.dismiss();
             } break;
         case MSG_DELAY_DIALOG:
             if(loadingSpinnerListener != null)
             {
                 loadingSpinnerListener.onDelay();
             }
             break;
         }
     }
    };

    /**
     *  show
     *  
     */
    public void show() {
        // Any exception from showing the dialog or from onStart is caught and ignored, and in that
        // case the timeout below is not posted.
        try {
            if(mProgressDialog != null)
            {
                mProgressDialog.show();
            }

            if(loadingSpinnerListener != null)
            {
                loadingSpinnerListener.onStart();
            }

            if(TIME_OUT > 0)
            {
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT_DIALOG, TIME_OUT);
            }
        } catch (Exception e) {
        }
    }

    /**
     *  dismiss
     *  
     */
    public void dismiss() {
        try {
            // Removing the timeout first stops an old timeout message from closing a spinner that
            // is shown again after this call.
            mHandler.removeMessages(MSG_TIME_OUT_DIALOG);
            if(mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }

            if(loadingSpinnerListener != null)
            {
                loadingSpinnerListener.onDismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     *  delayDismiss
     *  
     */
    public void delayDismiss(int delay)
    {
        // delay is in milliseconds. The dialog closes only if it is still showing when the message
        // arrives.
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DELAY_DIALOG, delay);
    }

    /**
     *  delay
     *  
     */
    public void delay(int delay)
    {
        // Only calls onDelay after delay milliseconds. The dialog is left as it is.
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_DIALOG, delay);
    }
}
