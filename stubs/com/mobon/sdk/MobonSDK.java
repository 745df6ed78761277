// Stand-in for the Mobon ad SDK so that the app's code runs here.
// Constructing it does nothing.
package com.mobon.sdk;

import android.content.Context;

public class MobonSDK {
    public MobonSDK(Context context, String mediaCode) {
    }
}
