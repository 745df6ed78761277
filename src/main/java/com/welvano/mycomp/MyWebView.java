/*
 * A WebView that sets itself up when inflated from XML. It turns on JavaScript and DOM storage,
 * bypasses the cache, allows multiple windows and enables pinch zoom, and it hides the on-screen
 * zoom buttons where the API level allows.
 */
package com.welvano.mycomp;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		getSettings().setJavaScriptEnabled(true);
		setVerticalScrollBarEnabled(true);
		
		getSettings().setBuiltInZoomControls(true);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setDomStorageEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setSupportMultipleWindows(true);
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// available from API 11
			getSettings().setDisplayZoomControls(false);
		}
		
	}

}
