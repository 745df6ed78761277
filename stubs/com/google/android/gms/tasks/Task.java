// Stand-in for Google Play services Tasks (gms tasks) so that the app's code runs here.
// The result of an asynchronous call; only the members the app uses.
package com.google.android.gms.tasks;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);
}
