// Stand-in for Firebase JobDispatcher so that the app's code runs here.
// The parameters handed to a JobService; the app reads none of them.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
