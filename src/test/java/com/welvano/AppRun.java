package com.welvano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.welvano.ad.InterstitialAds;
import com.welvano.util.AsyncSingleTask;
import com.welvano.util.CommonValue;

import ws.WsServer;

/** Starts the web-service stand-in and MainActivity as the launcher would, and drives the main looper. */
public abstract class AppRun {
    protected WsServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        freshProcess();
        server = new WsServer(0);
        System.setProperty("welvano.ws", server.url());
        online(true);
    }

    /** CommonValue's shared fields as its static block leaves them, read before any test has run. */
    private static final java.util.Map<java.lang.reflect.Field, Object> FIRST_VALUES = new java.util.HashMap<>();

    static {
        try {
            for (java.lang.reflect.Field f : CommonValue.class.getFields())
                if (!java.lang.reflect.Modifier.isFinal(f.getModifiers()))
                    FIRST_VALUES.put(f, f.get(null));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's static state as a newly started process has it (tests share one JVM). */
    private static void freshProcess() throws Exception {
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : FIRST_VALUES.entrySet())
            e.getKey().set(null, e.getValue());
        InterstitialAds.viewIntroAdFlag = true;
        InterstitialAds.isEndingAd = false;
        java.lang.reflect.Field tasks = AsyncSingleTask.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        ((java.util.Map<?, ?>) tasks.get(null)).clear();
    }

    @After
    public void stopServer() {
        if (controller != null)
            controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("welvano.ws");
    }

    /** A mobile connection as the default network, or none. */
    protected void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on)
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Launches MainActivity and lets its startup chain run until cond holds. */
    protected MainActivity launch(BooleanSupplier cond) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(cond);
        return activity;
    }

    /** Runs the main looper (moving its clock on in small steps) while background tasks work, until cond holds. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; screen shows: " + texts(activity.getWindow().getDecorView())
                        + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this id once the screen shows it where a person can reach it. */
    protected void click(int id) {
        waitFor(() -> activity.findViewById(id) != null && reachable(activity.findViewById(id)));
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether a person can bring v into view: it has a size, and no ancestor that does not scroll
     * that way (a ScrollView or a list longer than itself scrolls down, a HorizontalScrollView
     * sideways) leaves it at or past its own bottom or right edge.
     */
    protected static boolean reachable(View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0)
            return false;
        int x = 0, y = 0;
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            x = p instanceof HorizontalScrollView ? 0 : x + c.getLeft() - p.getScrollX();
            boolean scrolls = p instanceof ScrollView || p instanceof AbsListView && (p.canScrollVertically(1) || p.canScrollVertically(-1));
            y = scrolls ? 0 : y + c.getTop() - p.getScrollY();
            if (x >= p.getWidth() || y >= p.getHeight())
                return false;
        }
        return true;
    }

    /** The texts of the shown TextViews under v, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The views of class c in the window, shown or not. */
    protected <T extends View> List<T> views(Class<T> c) {
        List<T> out = new ArrayList<>();
        find(activity.getWindow().getDecorView(), c, out);
        return out;
    }

    private static <T extends View> void find(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v))
            out.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), c, out);
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows on screen of a list. */
    protected static List<View> rows(android.widget.ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(list.getChildAt(i));
        return out;
    }

    protected String screen() {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }
}
