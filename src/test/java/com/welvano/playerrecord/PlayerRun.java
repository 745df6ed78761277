package com.welvano.playerrecord;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.menu.MenuLayout;
import com.welvano.main.personalrecord.PlayerPersonalRecordFrame;
import com.welvano.main.search.PlayerSearchLayout;

/** Starts the app to its main frame, searches players and opens their pages as a user would. */
abstract class PlayerRun extends AppRun {

    void start() {
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
    }

    /** Opens the combo box and picks its item i. */
    static void pick(View combo, int i) {
        combo.findViewById(R.id.btn_combobox).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /** The list (m_list) of the first view of class c, once it shows n rows or more. */
    ListView list(Class<? extends View> c, int n) {
        waitFor(() -> !views(c).isEmpty() && ((ListView) views(c).get(0).findViewById(R.id.m_list)).getChildCount() >= n);
        return views(c).get(0).findViewById(R.id.m_list);
    }


    /** Searches the name from the menu's search bar and waits for the result rows. */
    ListView search(String name) {
        click(R.id.btn_tab_menu);
        MenuLayout menu = views(MenuLayout.class).get(0);
        ((EditText) menu.findViewById(R.id.et_search_value)).setText(name);
        menu.findViewById(R.id.btn_search_bar).performClick();
        ListView list = list(PlayerSearchLayout.class, 1);
        waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.tv_p_nm).contains(name));
        return list;
    }

    /** Opens the page of the seed player from the search results and waits for his record panel. */
    PlayerPersonalRecordFrame open(JSONObject p) {
        for (View row : rows(search(p.optString("p_nm"))))
            if (text(row, R.id.tv_back_no).equals("#" + p.optString("back_no")) && text(row, R.id.tv_p_nm).equals(p.optString("p_nm")))
                row.findViewById(R.id.btn_record).performClick();
        waitFor(() -> !views(PlayerPersonalRecordFrame.class).isEmpty() && shows(views(PlayerPersonalRecordFrame.class).get(0), "시즌 성적")
                && shows(views(PlayerPersonalRecordFrame.class).get(0), "통산"));
        return views(PlayerPersonalRecordFrame.class).get(0);
    }

    static boolean shows(View v, String s) {
        for (String t : texts(v))
            if (t.contains(s))
                return true;
        return false;
    }

    /** The texts of the shown views under the view with this id in root. */
    static List<String> texts(View root, int id) {
        return texts(root.findViewById(id));
    }
}
