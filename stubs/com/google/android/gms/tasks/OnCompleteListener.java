// Stand-in for Google Play services Tasks (gms tasks) so that the app's code runs here.
// Called once a Task has finished.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
