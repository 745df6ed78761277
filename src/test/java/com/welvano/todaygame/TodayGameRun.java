package com.welvano.todaygame;

import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;

import com.welvano.AppRun;
import com.welvano.R;
import com.welvano.comlayout.Weekday;
import com.welvano.main.todaygame.TodayGameLayout;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;

/** Starts the app on today's KBO games and moves through dates as a user does. */
public abstract class TodayGameRun extends AppRun {
    protected static final LocalDate TODAY = LocalDate.now();

    protected void start() {
        CommonValue.DATA_LEAGUE_ID = 1;
        launch(() -> true);
        click(R.id.tv_access_close);
        waitFor(() -> !views(TodayGameLayout.class).isEmpty() && games().getCount() > 0);
    }

    @After
    public void kboAgain() {
        CommonValue.DATA_LEAGUE_ID = 1;
    }

    /** The list of games of the day shown. */
    protected ListView games() {
        return (ListView) views(TodayGameLayout.class).get(0).findViewById(R.id.m_list);
    }

    protected String shown(View v) {
        return String.join(" | ", texts(v));
    }

    /** Scrolls the list of games down, as a person does, until a row with the button is on screen. */
    protected void scrollTo(int button) {
        waitFor(() -> {
            if (activity.findViewById(button) == null)
                games().scrollListBy(20);
            return activity.findViewById(button) != null;
        });
    }

    /** The texts of every game row of the list, those a person scrolls down to as well. */
    protected String allGames() {
        ListView list = games();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.append(shown(list.getAdapter().getView(i, null, list))).append(" | ");
        return out.toString();
    }

    private Weekday day(LocalDate d) {
        for (Weekday w : views(Weekday.class)) {
            Calendar c = w.getData();
            if (c.get(Calendar.YEAR) == d.getYear() && c.get(Calendar.MONTH) + 1 == d.getMonthValue() && c.get(Calendar.DATE) == d.getDayOfMonth())
                return w;
        }
        return null;
    }

    /** Taps the previous or next week until the strip holds the day, then the day. */
    protected void goTo(LocalDate d) {
        while (day(d) == null)
            click(d.isBefore(TODAY) ? R.id.btn_prev : R.id.btn_next);
        day(d).performClick();
    }

    /** A member of the stand-in, logged in on the device. */
    protected void login(int userSe, String nick) throws Exception {
        server.db.users.add(new JSONObject().put("user_se", userSe).put("nick_nm", nick));
        SharedSet.getInstance().userse(String.valueOf(userSe));
    }

    /** Another member's call to the stand-in. */
    protected void call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }
}
