package com.welvano.comlayout;

/**
 * <pre>
 * clazz :  PageNavigationListener.java
 * desc :      Page Navigation onSelectChanged Listener
 * </pre>
 */
public abstract class PageNavigationListener {
    /**
     * onSelectChanged for page navigation.
     *
     * @param page the page index
     */
    public abstract void onSelectChanged(int page);
}
