// Stand-in for Firebase JobDispatcher so that the app's code runs here.
// Builds jobs; schedule() accepts any job and reports 0 (success) without running it.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return 0;
    }
}
