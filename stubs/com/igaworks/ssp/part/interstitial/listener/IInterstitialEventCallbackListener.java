// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// Interstitial ad callbacks implemented by the app.
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialEventCallbackListener {
    void OnInterstitialLoaded();

    void OnInterstitialReceiveFailed(SSPErrorCode errorCode);

    void OnInterstitialOpenFailed(SSPErrorCode errorCode);

    void OnInterstitialOpened();

    void OnInterstitialClosed(int closeEvent);

    void OnInterstitialClicked();
}
