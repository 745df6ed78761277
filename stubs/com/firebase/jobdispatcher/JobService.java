// Stand-in for Firebase JobDispatcher's JobService so that the app's code runs here.
// A plain android.app.Service whose subclasses implement onStartJob/onStopJob;
// binding is not supported (onBind returns null).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
