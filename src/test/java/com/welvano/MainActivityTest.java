package com.welvano;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.main.IntroView;
import com.welvano.main.MainFrame;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {

    @Test
    public void startsWithTheIntroAndReachesTheMainFrame() {
        launch(() -> true);
        assertNotNull(activity.findViewById(R.id.m_container));
        assertTrue(find(IntroView.class));
        click(R.id.tv_access_close);
        waitFor(() -> find(MainFrame.class));
    }

    private boolean find(Class<? extends android.view.View> c) {
        return !views(c).isEmpty();
    }
}
