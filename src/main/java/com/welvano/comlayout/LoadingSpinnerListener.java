package com.welvano.comlayout;

/**
 * <pre>
 * clazz : LoadingSpinnerListener.java
 * desc :      LoadingSpinner Listener
 * </pre>
 */
public abstract class LoadingSpinnerListener {
    /**
     * For onStart loading spinner.
     */
    public abstract void onStart();

    /**
     * For onDismiss loading spinner.
     */
    public abstract void onDismiss();

    /**
     * For onDelayDismiss loading spinner.
     */
    public abstract void onDelayDismiss();

    /**
     * For onDelay loading spinner.
     */
    public abstract void onDelay();
}
