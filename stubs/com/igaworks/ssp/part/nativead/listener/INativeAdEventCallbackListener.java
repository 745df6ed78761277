// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Native ad callbacks implemented by the app.
package com.igaworks.ssp.part.nativead.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface INativeAdEventCallbackListener {
    void onNativeAdLoadSuccess();

    void onNativeAdLoadFailed(SSPErrorCode errorCode);

    void onImpression();

    void onClicked();
}
