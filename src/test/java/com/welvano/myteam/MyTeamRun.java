package com.welvano.myteam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.main.MainFrame;
import com.welvano.main.myteam.MyTeamLayout;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;

/** A member with a team, the app started, and its my-team page reached through the app's own taps. */
public abstract class MyTeamRun extends AppRun {

    /** A member of the stand-in whose login and teams the device kept, as the app stores them. */
    protected void member(String team, String futuresTeam) throws Exception {
        server.db.users.add(new JSONObject().put("user_se", 7).put("nick_nm", "곰팬").put("t_id", team).put("futures_t_id", futuresTeam));
        SharedSet.getInstance().init(RuntimeEnvironment.getApplication());
        SharedSet.getInstance().userse("7");
        SharedSet.getInstance().teamCode(team);
        SharedSet.getInstance().teamCodeFutures(futuresTeam);
    }

    /** Starts the app up to its main screen, in the KBO league. */
    protected void start() {
        CommonValue.DATA_LEAGUE_ID = 1;
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(MainFrame.class).isEmpty());
    }

    /** Taps the my-team tab and waits for the dashboard's last call (the notice). */
    protected MyTeamLayout myTeam() {
        click(R.id.btn_tab_myteam);
        return loaded();
    }

    /** The shown dashboard once its chain of calls has answered. */
    protected MyTeamLayout loaded() {
        waitFor(() -> !views(MyTeamLayout.class).isEmpty() && strip(in(MyTeamLayout.class)).getChildCount() > 0
                && text(in(MyTeamLayout.class), R.id.tv_bd_title).length() > 0);
        return in(MyTeamLayout.class);
    }

    protected static android.widget.LinearLayout strip(View page) {
        return page.findViewById(R.id.area_schedule);
    }

    protected <T extends View> T in(Class<T> c) {
        List<T> l = views(c);
        if (l.isEmpty())
            throw new AssertionError("no " + c.getSimpleName() + "; screen: " + screen());
        return l.get(l.size() - 1);
    }

    protected void tap(View v) {
        waitFor(() -> reachable(v));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
