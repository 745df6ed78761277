/*
 * Drives the account screens of a member already logged in on the device, reached through the
 * app's own settings menu, and checks what the screens show and what ends up in the member record
 * in server.db.users. openAccount seeds two members, restores the first one's login and opens the
 * member frame. confirmPassword and openModify build on it, so the modify tests start only after
 * the password screen has let them through. Each test asserts toasts in the order the screens
 * raise them, then reads the shared record u to see what was written.
 */
package com.welvano.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.main.menu.setting.member.MemberLeaveLayout;
import com.welvano.main.menu.setting.member.PasswordChangeLayout;
import com.welvano.main.menu.setting.member.PasswordConfirm;
import com.welvano.main.menu.setting.member.PersonalInfoModifyEmail;
import com.welvano.main.menu.setting.member.PersonalInfoModifyLayout;
import com.welvano.main.menu.setting.member.PersonalInfoModifyNickname;
import com.welvano.main.menu.setting.member.PersonalInfoModifyPhone;
import com.welvano.util.CommonValue;
import com.welvano.util.SharedSet;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends MemberRun {
    /**
     * The first member's record; the assertions read the server's changes from this same object,
     * so it must not be replaced between openAccount and the checks.
     */
    private JSONObject u;

    /** The member is logged in on this device and opens 로그인/계정 설정. */
    private MemberFrame openAccount() throws Exception {
        u = member(7, "fan@naver.com", "abcde12345", "곰돌이");
        // A second member whose id and nickname serve as the already-taken values that the change
        // checks run into.
        member(8, "other@daum.net", "abcde12345", "곰순이");
        // The login is put into SharedSet before the app starts, so the member frame opens with
        // the logged-in buttons these tests tap.
        signedIn(u);
        openSettings();
        click(R.id.btn_setting_member_set);
        return in(MemberFrame.class);
    }

    /** Taps the button that asks for the password first, and gives it. */
    private void confirmPassword(MemberFrame m, int button, String pw) {
        tap(m, button);
        PasswordConfirm c = in(PasswordConfirm.class);
        // The confirm screen shows the id decoded, while the record holds it in the aes-encoded
        // form.
        assertEquals("fan@naver.com", text(c, R.id.tv_u_id));
        type(c, R.id.et_pw, pw);
        tap(c, R.id.btn_confirm);
    }

    private PersonalInfoModifyLayout openModify() throws Exception {
        MemberFrame m = openAccount();
        confirmPassword(m, R.id.btn_personal_modify, "abcde12345");
        // The email panel appearing is the sign that the password was accepted, because the modify
        // layout is looked up only after it.
        waitFor(() -> !views(PersonalInfoModifyEmail.class).isEmpty());
        return in(PersonalInfoModifyLayout.class);
    }

    /** The password confirm refuses an empty and a wrong password. */
    @Test
    public void passwordConfirmChecks() throws Exception {
        MemberFrame m = openAccount();
        confirmPassword(m, R.id.btn_personal_modify, "");
        toast("비밀번호를 입력하세요.");
        // The refusal leaves the same confirm screen open, so it is looked up again and given a
        // password that differs in its last digit.
        type(in(PasswordConfirm.class), R.id.et_pw, "abcde12346");
        tap(in(PasswordConfirm.class), R.id.btn_confirm);
        toast("아이디 또는 비밀번호가 일치하지 않습니다.");
        // Neither refused attempt may open the modify screen.
        assertTrue(views(PersonalInfoModifyLayout.class).isEmpty());
    }

    /** A taken id is refused by the check; a free one becomes the login id. */
    @Test
    public void changesEmailId() throws Exception {
        openModify();
        PersonalInfoModifyEmail e = in(PersonalInfoModifyEmail.class);
        assertEquals("fan@naver.com", text(e, R.id.tv_u_id));
        type(e, R.id.et_id, "other");
        // "other" joined with domain row 2 forms the second member's id, so the check reports it
        // taken; picking a domain starts the check without any tap.
        pick(e, R.id.btn_combobox_email, 2);
        waitFor(() -> text(e, R.id.tv_et_id_valid).equals("이미 사용 중인 아이디입니다."));
        type(e, R.id.et_id, "bear");
        pick(e, R.id.btn_combobox_email, 3);
        waitFor(() -> text(e, R.id.tv_et_id_valid).equals("사용 가능한 아이디 입니다."));
        tap(e, R.id.btn_confirm);
        toast("아이디가 변경되었습니다.");
        // The record keeps the new id encoded, while SharedSet returns it decoded.
        assertEquals(aes("bear@gmail.com"), u.getString("user_id"));
        assertEquals("bear@gmail.com", SharedSet.getInstance().userIdDecoder());
        waitFor(() -> views(PersonalInfoModifyLayout.class).isEmpty());
        // When the modify screen closes, the member frame already shows the new id.
        assertEquals("bear@gmail.com", text(in(MemberFrame.class), R.id.tv_user_id));
    }

    /** My points are shown; a free nickname is checked on leaving the field and saved; a taken one is not sent. */
    @Test
    public void changesNickname() throws Exception {
        PersonalInfoModifyLayout p = openModify();
        tap(p, R.id.btn_modify_nickname);
        PersonalInfoModifyNickname n = in(PersonalInfoModifyNickname.class);
        assertEquals("곰돌이", text(n, R.id.tv_nick_nm));
        tap(n, R.id.btn_btl_point_check);
        // The point check fills the balance from the server; this member's balance is 0.
        waitFor(() -> text(n, R.id.tv_now_point).equals("현재 포인트: 0"));
        type(n, R.id.et_nickname, "곰순이");
        // Nickname checks run when the field loses focus, so each type is followed by leave.
        leave(n, R.id.et_nickname);
        waitFor(() -> text(n, R.id.tv_et_nickname_valid).equals("이미 사용 중인 닉네임입니다."));
        type(n, R.id.et_nickname, "곰!");
        leave(n, R.id.et_nickname);
        // The special-character rule is checked locally: its message is set at once, so no wait is
        // needed.
        assertEquals("특수 문자를 제거해 주세요.", text(n, R.id.tv_et_nickname_valid));
        type(n, R.id.et_nickname, "불곰");
        leave(n, R.id.et_nickname);
        waitFor(() -> text(n, R.id.tv_et_nickname_valid).equals("사용 가능한 닉네임 입니다."));
        tap(n, R.id.btn_confirm);
        toast("닉네임이 변경되었습니다.");
        // The nickname is stored as typed, unlike the encoded id and phone.
        assertEquals("불곰", u.getString("nick_nm"));
        assertEquals("불곰", SharedSet.getInstance().nickname());
    }

    /** The phone number shown decoded is replaced; empty and short numbers are refused. */
    @Test
    public void changesPhone() throws Exception {
        PersonalInfoModifyLayout p = openModify();
        tap(p, R.id.btn_modify_phone);
        PersonalInfoModifyPhone ph = in(PersonalInfoModifyPhone.class);
        // The seeded phone is the aes form of the full number; the screen shows it decoded.
        assertEquals("0101234567", text(ph, R.id.tv_phone_num));
        tap(ph, R.id.btn_confirm);
        toast("휴대폰 번호를 입력해 주세요.");
        // Six digits are refused as too short before anything is sent.
        type(ph, R.id.et_phone, "987654");
        tap(ph, R.id.btn_confirm);
        toast("휴대폰 번호를 다시 확인해 주세요.");
        // The prefix from row 1 and the seven digits typed next are joined before encoding, giving
        // the 10-digit number asserted below.
        pick(ph, R.id.btn_combobox_phone, 1);
        type(ph, R.id.et_phone, "9876543");
        tap(ph, R.id.btn_confirm);
        toast("휴대폰 번호가 변경되었습니다.");
        assertEquals(aes("0119876543"), u.getString("phone_no"));
    }

    /** The password rules, then a wrong current password is refused and the right one changes it. */
    @Test
    public void changesPassword() throws Exception {
        MemberFrame m = openAccount();
        tap(m, R.id.btn_pw_change);
        PasswordChangeLayout c = in(PasswordChangeLayout.class);
        type(c, R.id.et_pw_confirm, "newpass1234");
        leave(c, R.id.et_pw_confirm);
        type(c, R.id.et_pw_confirm, "");
        tap(c, R.id.btn_confirm);
        toast("현재 비밀번호를 입력하세요.");
        // The wrong current password is typed now but reported last: the length, mix and match
        // rules are all checked before the server compares the current password.
        type(c, R.id.et_now_pw, "abcde12346");
        type(c, R.id.et_pw, "new12");
        // Five characters fail the rule of at least 10 characters with letters and digits.
        change(c, "비밀번호는 공백 없이, 영문과 숫자를 포함하여 10자\n이상이어야 합니다.");
        type(c, R.id.et_pw, "newpassword");
        // Eleven letters with no digit pass the length rule but fail the letter-and-digit mix.
        change(c, "영문과 숫자 조합만 가능합니다.");
        type(c, R.id.et_pw, "newpass1234");
        // A valid new password now moves the failure on to the confirm field, which was emptied
        // above.
        change(c, "비밀번호를 확인해 주세요.");
        type(c, R.id.et_pw_confirm, "newpass1235");
        change(c, "비밀번호가 일치하지 않습니다.");
        type(c, R.id.et_pw_confirm, "newpass1234");
        change(c, "현재 비밀번호가 일치하지 않습니다.");
        type(c, R.id.et_now_pw, "abcde12345");
        change(c, "비밀번호가 변경되었습니다.");
        // The record stores the new password in its encoded form.
        assertEquals(aes("newpass1234"), u.getString("password_if"));
        waitFor(() -> views(PasswordChangeLayout.class).isEmpty());
    }

    /**
     * Taps confirm and waits for the toast; toast() clears it afterwards, so the next call can
     * match only a new toast.
     */
    private void change(PasswordChangeLayout c, String message) {
        tap(c, R.id.btn_confirm);
        toast(message);
    }

    /** After the password and the confirm dialog the member leaves; the device is logged out and login fails. */
    @Test
    public void leavesMembership() throws Exception {
        MemberFrame m = openAccount();
        // Leaving goes through the same password screen as modifying.
        confirmPassword(m, R.id.btn_member_leave, "abcde12345");
        waitFor(() -> !views(MemberLeaveLayout.class).isEmpty());
        MemberLeaveLayout l = in(MemberLeaveLayout.class);
        // The warning embeds the member's decoded id and nickname.
        assertEquals("사용하고 계신 이메일(fan@naver.com)과 닉네임(곰돌이)은 탈퇴할 경우 재사용 및 복구가 불가능합니다.",
                text(l, R.id.tv_description));
        tap(l, R.id.btn_confirm);
        // Nothing is sent until the confirm dialog is accepted.
        confirm("탈퇴하시겠습니까?");
        toast("회원 탈퇴가 완료되었습니다.");
        assertTrue(u.getBoolean("leave"));
        // The record is flagged and the device is logged out in the same step.
        assertFalse(SharedSet.getInstance().isUserse());
        waitFor(() -> views(MemberLeaveLayout.class).isEmpty());
        MemberFrame after = in(MemberFrame.class);
        type(after, R.id.et_id, "fan@naver.com");
        type(after, R.id.et_pw, "abcde12345");
        // The same id and password are now refused, because the record carries the leave flag.
        tap(after, R.id.btn_login);
        toast("아이디 또는 비밀번호가 일치하지 않습니다.");
    }

    /** A device still logged in as a member who has left is logged out by the leave check on resume. */
    @Test
    public void leaveCheckLogsOut() throws Exception {
        // A record already flagged as left, restored as this device's login.
        JSONObject left = member(9, "gone@naver.com", "abcde12345", "떠난곰").put("leave", true);
        signedIn(left);
        start();
        // A non-empty DEVICE_ID shows that startup has finished; only then do pause and resume run
        // the leave check on resume.
        waitFor(() -> !CommonValue.DEVICE_ID.isEmpty());
        controller.pause().resume();
        // The logout comes from the server reply, so it is awaited rather than asserted at once.
        waitFor(() -> !SharedSet.getInstance().isUserse());
    }
}
