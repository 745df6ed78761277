package com.welvano.teamrank;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;


import org.robolectric.shadows.ShadowAlertDialog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.util.CommonValue;

/** Starts the app to its main frame in the KBO league, picks combo items and reads list rows as a user would. */
abstract class TeamRankRun extends AppRun {

    void start() {
        CommonValue.DATA_LEAGUE_ID = 1;
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
    }

    /** Opens the combo box and picks its item i. */
    void pick(int comboId, int i) {
        activity.findViewById(comboId).findViewById(R.id.btn_combobox).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /** The list (m_list) of the first shown view of class c, once it has rows on screen. */
    ListView list(Class<? extends View> c) {
        waitFor(() -> !views(c).isEmpty() && ((ListView) views(c).get(0).findViewById(R.id.m_list)).getChildCount() > 0);
        return views(c).get(0).findViewById(R.id.m_list);
    }

}
