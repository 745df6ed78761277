// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// init() only sets a process-wide flag that isInitialized() reports.
package com.igaworks.ssp;

import android.content.Context;

public class AdPopcornSSP {
    private static volatile boolean initialized;

    private AdPopcornSSP() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
