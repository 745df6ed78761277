package com.welvano.comlayout;

import android.view.KeyEvent;

/**
 * <pre>
 * clazz : OnBackKeyUpListener.java
 * desc : 키이벤트를 받는 클래스
 * </pre>
 */
public interface OnBackKeyUpListener {
    /**
     * Receives key-up events with the same arguments as Android's onKeyUp.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);
}
