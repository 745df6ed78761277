// Stand-in for Firebase Cloud Messaging so that the app's code runs here.
// getToken() returns an already-completed, successful Task holding a token that is
// made once per process from a random UUID; no server is contacted.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.CompletedTask;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = "standin-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return CompletedTask.success(TOKEN);
    }
}
