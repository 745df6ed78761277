// Stand-in for the IGAWorks AdPopcorn SSP SDK's banner view so that the app's code runs here.
// A plain, empty FrameLayout (usable from XML). loadAd() delivers no ad: it posts
// OnBannerAdReceiveFailed on the main Looper to the listener set at that time; stopAd()
// drops a report still pending.
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

public class AdPopcornSSPBannerAd extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoAd = this::reportNoAd;
    private IBannerEventCallbackListener listener;
    private String placementId;
    private AdSize adSize;

    public AdPopcornSSPBannerAd(Context context) {
        super(context);
    }

    public AdPopcornSSPBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(reportNoAd);
        handler.post(reportNoAd);
    }

    public void stopAd() {
        handler.removeCallbacks(reportNoAd);
    }

    private void reportNoAd() {
        if (listener != null) {
            listener.OnBannerAdReceiveFailed(SSPErrorCode.noAd());
        }
    }
}
