/*
 * Taps are real touch events: touch() waits until the view can be reached, scrolls it on screen,
 * then sends a down and an up at its centre in window coordinates. settle() treats a screen as
 * loaded when a view of its class exists and the latest dialog is missing or hidden. check() runs
 * reachable() over every shown, clickable view in the activity and names the screen and view on
 * failure. Robolectric's native graphics mode is used so that layout sizes and positions are
 * computed for the given screen.
 */
package com.welvano.frame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.menu.MenuSubFrame;
import com.welvano.main.menu.entry.EntryFrame;
import com.welvano.main.menu.schedule.ScheduleFrame;
import com.welvano.main.playerrecord.PlayerRecordFrame;
import com.welvano.main.search.PlayerSearchLayout;
import com.welvano.main.teamrank.TeamRankFrame;
import com.welvano.main.todaygame.TodayGameLayout;
import com.welvano.main.todaygame.live.LiveCheerLayout;
import com.welvano.main.todaygame.live.LiveFrame;

/**
 * Walks from the start by touch on a phone of 360 by 740 dp, through the tabs, the screens of the
 * menu and a live game's cheering, and checks on each that every control shown has a size and can
 * be brought into view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest extends AppRun {

    @Test
    public void everyScreenOnTheWayShowsItsControlsWithinReach() {
        // The launch condition is already true; touch() below does its own waiting.
        launch(() -> true);
        touch(R.id.tv_access_close);
        settle(MainFrame.class);
        touch(R.id.btn_tab_teamrank);
        check("team rank", TeamRankFrame.class);
        touch(R.id.btn_tab_playerrecord);
        check("player record", PlayerRecordFrame.class);

        Object[][] menu = {
            {R.id.btn_main_menu_schedule, ScheduleFrame.class},
            {R.id.btn_main_menu_player_register, EntryFrame.class},
            {R.id.btn_main_menu_personal_record, PlayerRecordFrame.class},
            {R.id.btn_main_menu_team_record, TeamRankFrame.class},
            {R.id.btn_main_menu_injury_news, MenuSubFrame.class},
            {R.id.btn_main_menu_notice_cs, MenuSubFrame.class},
            {R.id.btn_main_menu_setting, MenuSubFrame.class},
            {R.id.btn_main_menu_community, MenuSubFrame.class},
            {R.id.btn_search_bar, PlayerSearchLayout.class},
        };
        // Each item starts from the menu tab, so pages that replace the menu need no back press.
        for (Object[] item : menu) {
            touch(R.id.btn_tab_menu);
            check("menu", MenuLayout.class);
            // The player search opens with a name already typed, so it runs with a query.
            if ((Integer) item[0] == R.id.btn_search_bar)
                ((TextView) views(MenuLayout.class).get(0).findViewById(R.id.et_search_value)).setText("박상현");
            touch((Integer) item[0]);
            @SuppressWarnings("unchecked")
            Class<? extends View> screen = (Class<? extends View>) item[1];
            // The control's resource name labels the failure, so it tells which menu entry led to
            // the bad screen.
            check(activity.getResources().getResourceEntryName((Integer) item[0]), screen);
            // The sub page and the search lie over the menu, so they are closed with back before
            // the next item is tapped.
            if (!views(MenuSubFrame.class).isEmpty() || !views(PlayerSearchLayout.class).isEmpty()) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                waitFor(() -> views(MenuSubFrame.class).isEmpty() && views(PlayerSearchLayout.class).isEmpty());
            }
        }

        touch(R.id.btn_tab_todaygame);
        check("today's games", TodayGameLayout.class);
        touch(R.id.btn_live);
        check("live game", LiveFrame.class);
        touch(R.id.btn_live_cheer);
        check("live game's cheering", LiveCheerLayout.class);
    }

    /** Scrolls the shown view with this id into view and touches its centre, as a finger does. */
    private void touch(int id) {
        // The view must exist and be reachable before its size and position are read.
        waitFor(() -> activity.findViewById(id) != null && reachable(activity.findViewById(id)));
        View v = activity.findViewById(id);
        // Passing true asks for an immediate scroll rather than an animated one.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        // Idling lets the scroll finish before the view's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a view at (20, 100) in the window, 80 by 40 px, the touch lands at (60, 120).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the down time t and is stamped 50 ms later, so the pair reads as one
        // tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows and has loaded. */
    private void settle(Class<? extends View> screen) {
        waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            // A missing latest dialog counts as loaded, just as a hidden one does.
            return !views(screen).isEmpty() && (loading == null || !loading.isShowing());
        });
    }

    /** Every control shown has a size and lies where a person can bring it into view. */
    private void check(String name, Class<? extends View> screen) {
        settle(screen);
        // Every view in the activity is walked, and only those that are shown and clickable are
        // checked.
        for (View v : views(View.class))
            if (v.isShown() && v.isClickable())
                assertTrue(name + ": " + v + " is 0 px or out of reach", reachable(v));
    }
}
