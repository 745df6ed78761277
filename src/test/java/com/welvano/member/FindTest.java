/*
 * Checks the find-id and temporary-password forms, opened from the member frame without a login,
 * against one seeded member whose name and phone are the defaults that member() stores. Each test
 * fills fields, taps a confirm button, and reads the result from toasts or from the screen that
 * follows.
 */
package com.welvano.member;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welvano.R;
import com.welvano.main.menu.setting.member.FindIdPasswordConfirmId;
import com.welvano.main.menu.setting.member.FindIdPasswordLayout;
import com.welvano.main.menu.setting.member.MemberFrame;

@RunWith(RobolectricTestRunner.class)
public class FindTest extends MemberRun {

    private FindIdPasswordLayout openFind() throws Exception {
        // member() stores a fixed encoded name and the phone 0101234567, so the name typed below
        // and the digits 1234567, with the phone combo left at its default, match this record.
        member(7, "fan@naver.com", "abcde12345", "곰돌이");
        openSettings();
        click(R.id.btn_setting_member_set);
        tap(in(MemberFrame.class), R.id.btn_find_email);
        return in(FindIdPasswordLayout.class);
    }

    /** Name and phone find the id, shown decoded; its login button leads back to login. */
    @Test
    public void findsMyId() throws Exception {
        FindIdPasswordLayout f = openFind();
        type(f, R.id.et_u_nm_area_id, "홍길동");
        // Seven digits with the default prefix rebuild the stored number.
        type(f, R.id.et_phone_area_id, "1234567");
        tap(f, R.id.btn_confirm_area_id);
        waitFor(() -> !views(FindIdPasswordConfirmId.class).isEmpty());
        FindIdPasswordConfirmId c = in(FindIdPasswordConfirmId.class);
        // The found id is shown decoded.
        assertEquals("fan@naver.com", text(c, R.id.tv_u_id));
        tap(c, R.id.btn_login_page);
        waitFor(() -> views(FindIdPasswordLayout.class).isEmpty());
    }

    /** Checks: empty name, empty or short phone, no such member. */
    @Test
    public void findIdChecks() throws Exception {
        FindIdPasswordLayout f = openFind();
        tap(f, R.id.btn_confirm_area_id);
        toast("이름을 입력해 주세요.");
        type(f, R.id.et_u_nm_area_id, "홍길동");
        tap(f, R.id.btn_confirm_area_id);
        toast("휴대폰 번호를 입력해 주세요.");
        // Six digits are too short and are refused before anything is sent.
        type(f, R.id.et_phone_area_id, "123456");
        tap(f, R.id.btn_confirm_area_id);
        toast("휴대폰 번호를 다시 확인해 주세요.");
        // Seven digits pass the form checks, but the number differs, so the server finds no
        // record.
        type(f, R.id.et_phone_area_id, "7654321");
        tap(f, R.id.btn_confirm_area_id);
        toast("일치하는 회원 정보가 없습니다.");
    }

    /** Id, name and phone of a member get a temporary password and the form is reset; checks on the id and the triple. */
    @Test
    public void getsTemporaryPassword() throws Exception {
        FindIdPasswordLayout f = openFind();
        tap(f, R.id.btn_find_pw);
        type(f, R.id.et_id_area_pw, "fan");
        tap(f, R.id.btn_confirm_area_pw);
        // With no domain picked the id is incomplete and is refused before it is sent.
        toast("아이디를 확인해 주세요.");
        // Domain row 1 completes the id to the seeded member's.
        pick(f, R.id.btn_combobox_email_area_pw, 1);
        type(f, R.id.et_u_nm_area_pw, "홍길동");
        type(f, R.id.et_phone_area_pw, "7654321");
        tap(f, R.id.btn_confirm_area_pw);
        // The id and name match, but the phone does not, so no record is found.
        toast("일치하는 회원 정보가 없습니다.");
        type(f, R.id.et_phone_area_pw, "1234567");
        tap(f, R.id.btn_confirm_area_pw);
        toast("가입하신 이메일로 임시 비밀번호를 보내 드렸습니다.");
        // On success the form resets: the id field is emptied and the domain combo returns to its
        // placeholder.
        assertEquals("", text(f, R.id.et_id_area_pw));
        assertEquals("선택", text(f.findViewById(R.id.btn_combobox_email_area_pw), R.id.tv_combobox_text));
    }
}
