/*
 * Wraps two AdPopcorn SSP interstitials: one loaded and shown on demand, and an ending ad for
 * leaving the app. Each show path first raises a loading spinner, which open or failure callbacks
 * dismiss. Callbacks arrive in an InternalListener whose isEnding flag picks the branch. The
 * static isEndingAd flag records that an ending ad was requested, so a load finishing later shows
 * it only then. Ending-ad failures and back-key closes reach the listener given to setOnListener
 * as show_app_close or destroy_app.
 */
package com.welvano.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;
import com.welvano.comlayout.LoadingSpinner;
import com.welvano.comlayout.LoadingSpinnerListener;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

import java.util.HashMap;

public class InterstitialAds
{
	/**
	 * This instance only forwards events. The ad objects get their own InternalListener instances,
	 * which call startEvent on this one.
	 */
	private InternalListener iListener = new InternalListener(false);
	
	private Context mContext;

    private LoadingSpinner adLoadingSpinner;
	
	//인터스티셜 광고
	private AdPopcornSSPInterstitialAd igawInterstitialAd ;
	private AdPopcornSSPInterstitialAd igawEndingInterstitialAd ;
	
	/**
	 * Both flags are static and shared by every instance, and each constructor resets
	 * viewIntroAdFlag to true.
	 */
	public static boolean viewIntroAdFlag	= true;
	public static boolean isEndingAd  = false;
	
	public InterstitialAds(Context context)
	{
		this.mContext = context;
		
		igawInterstitialAd = new AdPopcornSSPInterstitialAd(mContext);
		igawEndingInterstitialAd = new AdPopcornSSPInterstitialAd(mContext);

        // One spinner serves both ad paths. Its listener callbacks are empty, so only the ad
        // callbacks below dismiss it.
        adLoadingSpinner = new LoadingSpinner(mContext, 5000 , new LoadingListener());
		
		viewIntroAdFlag = true;
	}
	
	public void destroy()
	{
		if(igawInterstitialAd != null)
			igawInterstitialAd.destroy();
		
		if(igawEndingInterstitialAd != null)
			igawEndingInterstitialAd.destroy();
	}
	
	public void setOnListener(MyInternal.MyListener listener)
	{
		this.iListener.setListener(listener);
	}

	public void callIgawInterstitialAd()
	{
	    // The spinner stays up until an open, receive-failure or open-failure callback arrives. A
	    // close alone does not dismiss it.
	    adLoadingSpinner.show();
		showIgawInterstitialAd();
	}
	
	//전면 광고
	private void showIgawInterstitialAd()
	{
		// The placement and a fresh listener are set on every call before loadAd.
		// OnInterstitialLoaded then calls showAd, so the ad appears as soon as it is ready.
		igawInterstitialAd.setPlacementId("YOUR_INTERSTITIAL_PLACEMENT_ID");
		igawInterstitialAd.setInterstitialEventCallbackListener(new InternalListener(false));
		
		HashMap<String, Object> customExtras = new HashMap<String, Object>();
		// ARGB colour: black at alpha 0xB3 (179 of 255, about 70% opaque) behind the ad.
		customExtras.put("backgroundColor", Color.parseColor("#B3000000"));
		igawInterstitialAd.setCustomExtras(customExtras);
		
		igawInterstitialAd.loadAd();
	}
	
	/**
	 * Preloads the ending ad and sets its placement and listener. The load is skipped if an ad is
	 * already loaded, and when a load completes the ad is shown only if isEndingAd is set.
	 */
	public void loadEndingAd()
	{
		igawEndingInterstitialAd.setPlacementId("YOUR_ENDING_INTERSTITIAL_PLACEMENT_ID");
		igawEndingInterstitialAd.setInterstitialEventCallbackListener(new InternalListener(true));
		if(igawEndingInterstitialAd != null && !igawEndingInterstitialAd.isLoaded()) {
			igawEndingInterstitialAd.loadAd();
		}
	}

	public void callIgawEndingInterstitial()
	{
        adLoadingSpinner.show();
		showIgawEndingInterstitial();
	}
	
	//인터스티셜 광고
	private void showIgawEndingInterstitial()
	{
		// Set before any show or load, so a load finishing later still shows the ad. The flag is
		// cleared once the ad opens or fails.
		isEndingAd = true;

        HashMap<String, Object> customExtras = new HashMap<String, Object>();
        customExtras.put("isEndingAd", true);
        // The text says that pressing back once more exits. It is drawn in white at size 14,
        // centred at the bottom.
        customExtras.put("endingText", "'뒤로'버튼을 한번 더 누르면 종료됩니다.");
        customExtras.put("endingTextSize", 14);
        customExtras.put("endingTextColor", Color.parseColor("#FFFFFF"));
        customExtras.put("endingTextGravity", Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        customExtras.put("backgroundColor", Color.parseColor("#B3000000"));
        igawEndingInterstitialAd.setCustomExtras(customExtras);

        if(igawEndingInterstitialAd != null)
        {
            // A preloaded ad shows at once; otherwise OnInterstitialLoaded shows it after loading.
            // This path sets no placement or listener, so loadEndingAd must have run first.
            if(igawEndingInterstitialAd.isLoaded())
                igawEndingInterstitialAd.showAd();
            else
                igawEndingInterstitialAd.loadAd();
        }
	}
	
	protected class InternalListener extends MyInternal.MyListener implements IInterstitialEventCallbackListener
	{
	    boolean isEnding = false;
		
		public InternalListener(Boolean isEnding)
		{
			this.isEnding = isEnding;
		}

		@Override
		public void OnInterstitialLoaded() {
			if (isEnding) {
				Say.d("InterstitialAds", "EndingInterstitialAd", "OnInterstitialLoaded");
				if (isEndingAd) {
					igawEndingInterstitialAd.showAd();
				}
			} else {
				Say.d("InterstitialAds", "InterstitialAd", "OnInterstitialLoaded");
				igawInterstitialAd.showAd();
			}
		}

		@Override
		public void OnInterstitialReceiveFailed(com.igaworks.ssp.SSPErrorCode errorCode) {
			adLoadingSpinner.dismiss();
			if (isEnding) {
				Say.d("InterstitialAds", "EndingInterstitialAd", "OnInterstitialReceiveFailed : "+errorCode.getErrorCode()+", errorMessage : "+errorCode.getErrorMessage());
				if (isEndingAd) {
					// The flag is cleared before reporting, so a repeated failure callback does
					// not send show_app_close twice. show_app_close lets the caller close the app
					// without the ad.
					isEndingAd = false;
					iListener.startEvent(Utils.EventType.show_app_close);
				}
			} else {
				Say.d("InterstitialAds", "InterstitialAd", "OnInterstitialReceiveFailed : "+errorCode.getErrorCode()+", errorMessage : "+errorCode.getErrorMessage());

			}
		}

		@Override
		public void OnInterstitialOpenFailed(com.igaworks.ssp.SSPErrorCode errorCode) {
			adLoadingSpinner.dismiss();
			if (isEnding) {
				Say.d("InterstitialAds", "EndingInterstitialAd", "OnInterstitialOpenFailed : "+errorCode.getErrorCode()+", errorMessage : "+errorCode.getErrorMessage());
				if (isEndingAd) {
					isEndingAd = false;
					iListener.startEvent(Utils.EventType.show_app_close);
				}
			} else {
				Say.d("InterstitialAds", "InterstitialAd", "OnInterstitialOpenFailed : "+errorCode.getErrorCode()+", errorMessage : "+errorCode.getErrorMessage());
			}
		}

		@Override
		public void OnInterstitialOpened() {
			adLoadingSpinner.dismiss();
			if (isEnding) {
				Say.d("InterstitialAds", "EndingInterstitialAd", "OnInterstitialOpened");
				// Clearing the flag means a later reload after a non-back close stays hidden until
				// a new show request.
				isEndingAd = false;
			} else {
				Say.d("InterstitialAds", "InterstitialAd", "OnInterstitialOpened");
			}
		}

		@Override
		public void OnInterstitialClosed(int closeEvent)
		{
			// A back-key close of the ending ad reports destroy_app. Any other close starts a
			// reload, which stays hidden because isEndingAd was cleared on open.
			if (isEnding) {
				// 2: closed by the back key
				if (closeEvent == 2) {
					Say.d("InterstitialAds", "EndingInterstitialAd", "OnInterstitialClosed CloseEvent PRESSED_BACK_KEY");
					iListener.startEvent(Utils.EventType.destroy_app);
				}
				else
					igawEndingInterstitialAd.loadAd();
			} else {
				Say.d("InterstitialAds", "InterstitialAd", "OnInterstitialClosed");
			}
		}

		@Override
		public void OnInterstitialClicked() { }
	}

    /**
     * Every callback is empty, so only the ad callbacks dismiss the spinner.
     */
    protected class LoadingListener extends LoadingSpinnerListener
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onDelay()
        {
        }

        @Override
        public void onDelayDismiss()
        {
        }

        @Override
        public void onDismiss()
        {
        }
    }
}
