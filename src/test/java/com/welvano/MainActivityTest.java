/*
 * Launches MainActivity without waiting on any condition, then checks that its layout's container
 * exists and that exactly one IntroView is in the window.
 */
package com.welvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.main.IntroView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {

    @Test
    public void buildsWithItsLayoutAndShowsTheIntro() {
        launch(() -> true);
        assertNotNull(activity.findViewById(R.id.m_container));
        assertEquals(1, views(IntroView.class).size());
    }
}
