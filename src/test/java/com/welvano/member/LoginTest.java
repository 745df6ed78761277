/*
 * Checks login, logout and the login prompt of the member frame against members seeded into
 * server.db.users. A successful login is traced into SharedSet: member number, team code and the
 * remember-id flag. Logout is traced into the record's device_id, which is set while the frame is
 * open logged in and emptied after the logout.
 */
package com.welvano.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.util.SharedSet;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MemberRun {

    private MemberFrame openLogin() {
        openSettings();
        click(R.id.btn_setting_member_set);
        return in(MemberFrame.class);
    }

    /** The member logs in; the logged-in panel shows the id and nickname. */
    @Test
    public void logsIn() throws Exception {
        JSONObject u = member(7, "fan@naver.com", "abcde12345", "곰돌이");
        // The team code on the record is what SharedSet must hold after login.
        u.put("t_id", "OB");
        MemberFrame m = openLogin();
        type(m, R.id.et_id, "fan@naver.com");
        type(m, R.id.et_pw, "abcde12345");
        tap(m, R.id.ck_remember_id);
        tap(m, R.id.btn_login);
        toast("로그인되었습니다.");
        // The panel switches only after the server replies, so it is awaited.
        waitFor(() -> m.findViewById(R.id.area_login_after).getVisibility() == View.VISIBLE);
        assertEquals("fan@naver.com", text(m, R.id.tv_user_id));
        assertEquals("곰돌이", text(m, R.id.tv_user_nickname));
        // SharedSet keeps the member number as a string.
        assertEquals("7", SharedSet.getInstance().userse());
        assertEquals("OB", SharedSet.getInstance().teamCode());
        assertTrue(SharedSet.getInstance().rememberId());
    }

    /** Checks: empty id, empty password, a wrong password refused by the stand-in. */
    @Test
    public void refusesEmptyFieldsAndWrongPassword() throws Exception {
        member(7, "fan@naver.com", "abcde12345", "곰돌이");
        MemberFrame m = openLogin();
        tap(m, R.id.btn_login);
        toast("아이디를 입력해 주세요.");
        type(m, R.id.et_id, "fan@naver.com");
        // A password of blanks only is refused as empty.
        type(m, R.id.et_pw, "  ");
        tap(m, R.id.btn_login);
        toast("비밀번호를 입력해 주세요.");
        type(m, R.id.et_pw, "abcde12346");
        tap(m, R.id.btn_login);
        toast("아이디 또는 비밀번호가 일치하지 않습니다.");
        // After the refusals the logged-out panel is still shown and no member number is kept.
        assertEquals(View.VISIBLE, m.findViewById(R.id.area_login_before).getVisibility());
        assertTrue(!SharedSet.getInstance().isUserse());
    }

    /** The member confirms logging out; the device is unbound on the stand-in, the remembered id refilled. */
    @Test
    public void logsOut() throws Exception {
        JSONObject u = member(7, "fan@naver.com", "abcde12345", "곰돌이");
        signedIn(u);
        // The remember flag is set before the frame opens, so the logout refills the id field.
        SharedSet.getInstance().rememberId(true);
        MemberFrame m = openLogin();
        // The device becomes bound to the record while the frame is open; waiting for that makes
        // the clearing below a real change.
        waitFor(() -> !u.optString("device_id").isEmpty());
        tap(m, R.id.btn_logout);
        confirm("로그아웃 하시겠습니까?");
        waitFor(() -> m.findViewById(R.id.area_login_before).getVisibility() == View.VISIBLE);
        assertEquals("", u.optString("device_id"));
        assertTrue(!SharedSet.getInstance().isUserse());
        // The remembered id comes back decoded.
        assertEquals("fan@naver.com", text(m, R.id.et_id));
    }

    /** My team needs a login; confirming the prompt opens the login page. */
    @Test
    public void sendsToLoginWhenNeeded() {
        start();
        click(R.id.btn_tab_myteam);
        // The my-team tab asks for a login when nobody is logged in.
        confirm("로그인이 필요한 서비스입니다.\n로그인 페이지로 이동하시겠습니까?");
        waitFor(() -> !views(MemberFrame.class).isEmpty());
        // A visible login button shows the frame opened in its logged-out state.
        assertEquals(View.VISIBLE, in(MemberFrame.class).findViewById(R.id.btn_login).getVisibility());
    }
}
