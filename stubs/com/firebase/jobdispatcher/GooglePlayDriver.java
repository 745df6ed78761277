// Stand-in for Firebase JobDispatcher so that the app's code runs here.
// A Driver that keeps its Context and schedules nothing.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
