// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Banner ad callbacks implemented by the app.
package com.igaworks.ssp.part.banner.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IBannerEventCallbackListener {
    void OnBannerAdReceiveSuccess();

    void OnBannerAdReceiveFailed(SSPErrorCode errorCode);

    void OnBannerAdClicked();
}
