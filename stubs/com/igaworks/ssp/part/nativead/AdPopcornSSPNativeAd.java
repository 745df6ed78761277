// Stand-in for the IGAWorks AdPopcorn SSP SDK's native ad view so that the app's code runs here.
// A plain FrameLayout (usable from XML) that keeps its XML children. The view binders are
// only kept. loadAd() delivers no ad: it posts onNativeAdLoadFailed on the main Looper to
// the listener set at that time.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.binder.AdFitViewBinder;
import com.igaworks.ssp.part.nativead.binder.AdMobViewBinder;
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder;
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class AdPopcornSSPNativeAd extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoAd = this::reportNoAd;
    private INativeAdEventCallbackListener listener;
    private String placementId;
    private AdPopcornSSPViewBinder adPopcornSSPViewBinder;
    private AdMobViewBinder adMobViewBinder;
    private AdFitViewBinder adFitViewBinder;
    private FacebookViewBinder facebookViewBinder;

    public AdPopcornSSPNativeAd(Context context) {
        super(context);
    }

    public AdPopcornSSPNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdPopcornSSPViewBinder(AdPopcornSSPViewBinder binder) {
        this.adPopcornSSPViewBinder = binder;
    }

    public void setAdMobViewBinder(AdMobViewBinder binder) {
        this.adMobViewBinder = binder;
    }

    public void setAdFitViewBinder(AdFitViewBinder binder) {
        this.adFitViewBinder = binder;
    }

    public void setFacebookAudienceViewBinder(FacebookViewBinder binder) {
        this.facebookViewBinder = binder;
    }

    public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(reportNoAd);
        handler.post(reportNoAd);
    }

    private void reportNoAd() {
        if (listener != null) {
            listener.onNativeAdLoadFailed(SSPErrorCode.noAd());
        }
    }
}
