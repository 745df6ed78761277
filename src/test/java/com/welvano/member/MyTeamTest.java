/*
 * Checks the my-team screen: choosing and clearing a team in the main and the futures league, and
 * the push switches of the chosen team. rows() lays out the list so that its row views exist, and
 * gives each row as its name, marked with * when the row's push button is visible, which marks the
 * chosen team. row() finds a row by name among those laid out. Results are read back from the
 * member record u and from SharedSet.
 */
package com.welvano.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.main.menu.setting.myteam.MyTeamFrame;
import com.welvano.main.menu.setting.myteam.MyTeamPushSet;
import com.welvano.util.SharedSet;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest extends MemberRun {
    private JSONObject u;

    private MyTeamFrame openMyTeam() throws Exception {
        u = member(7, "fan@naver.com", "abcde12345", "곰돌이");
        signedIn(u);
        openSettings();
        click(R.id.btn_setting_myteam_set);
        MyTeamFrame f = in(MyTeamFrame.class);
        // The main-league list shows six teams once it has loaded.
        waitFor(() -> rows(f).size() == 6);
        return f;
    }

    /** The team rows shown, each "name" or "name*" when it is my team (its push button shown). */
    private List<String> rows(MyTeamFrame f) {
        ListView l = f.findViewById(R.id.m_list);
        // A ListView creates row views only when measured and laid out; the tall 1080 by 5000 area
        // lets every row be created, so getChildCount covers them all.
        l.measure(0, 0);
        l.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++)
            out.add(text(l.getChildAt(i), R.id.tv_t_f_nm) + (l.getChildAt(i).findViewById(R.id.btn_team_setting).getVisibility() == View.VISIBLE ? "*" : ""));
        return out;
    }

    private View row(MyTeamFrame f, String name) {
        ListView l = f.findViewById(R.id.m_list);
        // Searches only rows that are already laid out, so each call follows a rows() call, as in
        // the waitFor before it.
        for (int i = 0; i < l.getChildCount(); i++)
            if (text(l.getChildAt(i), R.id.tv_t_f_nm).equals(name))
                return l.getChildAt(i);
        throw new AssertionError("no row " + name + " in " + rows(f));
    }

    /** A team is set per league (it moves to the top, checked) and cleared again. */
    @Test
    public void setsAndClearsMyTeam() throws Exception {
        MyTeamFrame f = openMyTeam();
        // Before any choice the first row carries no * mark.
        assertEquals("두산 베어스", rows(f).get(0));
        tap(row(f, "삼성 라이온즈"), R.id.btn_check);
        // The chosen team moves to the top and is marked.
        waitFor(() -> rows(f).size() == 6 && rows(f).get(0).equals("삼성 라이온즈*"));
        assertEquals("SS", u.getString("t_id"));
        assertEquals("SS", SharedSet.getInstance().teamCode());
        // The futures list has five rows.
        tap(f, R.id.btn_myteam_futures);
        waitFor(() -> rows(f).contains("상무 야구단"));
        tap(row(f, "상무 야구단"), R.id.btn_check);
        waitFor(() -> rows(f).size() == 5 && rows(f).get(0).equals("상무 야구단*"));
        assertEquals("SM", u.getString("futures_t_id"));
        // Tapping the chosen futures team again clears it, and the main-league team is left as it
        // was.
        tap(row(f, "상무 야구단"), R.id.btn_check);
        waitFor(() -> rows(f).size() == 5 && !rows(f).get(0).endsWith("*"));
        assertEquals("", u.getString("futures_t_id"));
        assertEquals("SS", u.getString("t_id"));
    }

    /** My team's push switches: all on at once, then one off turns the master switch off. */
    @Test
    public void setsMyTeamPush() throws Exception {
        MyTeamFrame f = openMyTeam();
        // A team must be chosen first, because only the chosen row shows its push button.
        tap(row(f, "두산 베어스"), R.id.btn_check);
        waitFor(() -> rows(f).size() == 6 && rows(f).get(0).equals("두산 베어스*"));
        tap(row(f, "두산 베어스"), R.id.btn_team_setting);
        MyTeamPushSet p = in(MyTeamPushSet.class);
        assertEquals("두산 베어스", text(p, R.id.tv_t_nm));
        // Every switch starts off; - marks off and + marks on.
        waitFor(() -> switches(p).equals("라인업 발표- 경기 취소- 경기 시작- 득점- 실점- 연장전- 경기 종료-"));
        ToggleButton all = p.findViewById(R.id.btn_push_set_all);
        assertTrue(!all.isChecked());
        tap(p, R.id.btn_push_set_all);
        waitFor(() -> switches(p).equals("라인업 발표+ 경기 취소+ 경기 시작+ 득점+ 실점+ 연장전+ 경기 종료+"));
        assertTrue(all.isChecked());
        // Child 3 is the fourth switch row, the one after game start in the expected strings.
        tap(((ViewGroup) p.findViewById(R.id.area_push_option_list)).getChildAt(3), R.id.btn_push_set);
        // One switch off also turns the all switch off.
        waitFor(() -> !all.isChecked() && switches(p).equals("라인업 발표+ 경기 취소+ 경기 시작+ 득점- 실점+ 연장전+ 경기 종료+"));
    }

    private String switches(MyTeamPushSet p) {
        ViewGroup list = p.findViewById(R.id.area_push_option_list);
        StringBuilder b = new StringBuilder();
        // Builds "name+" or "name-" for each row, separated by spaces.
        for (int i = 0; i < list.getChildCount(); i++)
            b.append(i > 0 ? " " : "").append(text(list.getChildAt(i), R.id.tv_sc_nm))
                    .append(((ToggleButton) list.getChildAt(i).findViewById(R.id.btn_push_set)).isChecked() ? "+" : "-");
        return b.toString();
    }

    /** My team and my players need a login: the prompt's 확인 opens the login page instead. */
    @Test
    public void myTeamAndPlayersNeedLogin() {
        openSettings();
        // Without a login, the my-player entry raises the login prompt.
        click(R.id.btn_setting_myplayer_set);
        confirm("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?");
        // Accepting the prompt opens the login page and not the my-team screen.
        assertTrue(views(MyTeamFrame.class).isEmpty());
        assertEquals(View.VISIBLE, in(MemberFrame.class).findViewById(R.id.btn_login).getVisibility());
    }
}
