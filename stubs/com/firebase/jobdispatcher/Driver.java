// Stand-in for Firebase JobDispatcher so that the app's code runs here.
// The back end a FirebaseJobDispatcher hands jobs to.
package com.firebase.jobdispatcher;

public interface Driver {
}
