// Stand-in for the IGAWorks AdPopcorn SSP SDK's interstitial ad so that the app's code runs here.
// Delivers no ad: loadAd() posts OnInterstitialReceiveFailed on the main Looper to the
// listener set at that time, isLoaded() is always false and showAd() shows nothing.
package com.igaworks.ssp.part.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

import java.util.HashMap;

public class AdPopcornSSPInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoAd = this::reportNoAd;
    private final Context context;
    private IInterstitialEventCallbackListener listener;
    private String placementId;
    private HashMap<String, Object> customExtras;

    public AdPopcornSSPInterstitialAd(Context context) {
        this.context = context;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        this.listener = listener;
    }

    public void setCustomExtras(HashMap<String, Object> customExtras) {
        this.customExtras = customExtras;
    }

    public void loadAd() {
        handler.removeCallbacks(reportNoAd);
        handler.post(reportNoAd);
    }

    public boolean isLoaded() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
        handler.removeCallbacks(reportNoAd);
        listener = null;
    }

    private void reportNoAd() {
        if (listener != null) {
            listener.OnInterstitialReceiveFailed(SSPErrorCode.noAd());
        }
    }
}
