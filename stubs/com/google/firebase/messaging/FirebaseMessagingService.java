// Stand-in for Firebase Cloud Messaging's service base class so that the app's code runs here.
// A plain android.app.Service: the callbacks are empty hooks for the app to override, and
// binding is not supported (onBind returns null).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
