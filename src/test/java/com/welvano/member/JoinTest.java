/*
 * Walks the join screen: the step-1 agreements, the step-2 form, submission, and the terms popups.
 * openJoin opens the screen from settings without a login, and agree ticks every term to reach
 * step 2. joins checks the record written into server.db.users. checksEachField taps join after
 * each fix, which walks the validations in the order the button applies them, and ends with the
 * member count unchanged.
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
import com.welvano.main.PopupRuleView;
import com.welvano.main.menu.setting.member.MemberFrame;
import com.welvano.main.menu.setting.member.MemberJoinLayout;

@RunWith(RobolectricTestRunner.class)
public class JoinTest extends MemberRun {

    private MemberJoinLayout openJoin() {
        openSettings();
        click(R.id.btn_setting_member_set);
        tap(in(MemberFrame.class), R.id.btn_member_join);
        return in(MemberJoinLayout.class);
    }

    private void agree(MemberJoinLayout j) {
        // The all-agree box ticks every required term, so step 1 lets the form through.
        tap(j, R.id.ck_agree_all);
        tap(j, R.id.btn_step_1_next);
    }

    /** Agree, fill the form (id and nickname checked on the stand-in), join, and the member is stored. */
    @Test
    public void joins() throws Exception {
        MemberJoinLayout j = openJoin();
        agree(j);
        assertEquals(View.VISIBLE, j.findViewById(R.id.area_step_2).getVisibility());
        // The space is not kept: the stored id, asserted below, is the encoded form without it.
        type(j, R.id.et_id, "new fan");
        pick(j, R.id.btn_combobox_email, 1);
        waitFor(() -> text(j, R.id.tv_et_id_valid).equals("사용 가능한 아이디 입니다."));
        type(j, R.id.et_pw, "abcde12345");
        type(j, R.id.et_pw_confirm, "abcde12345");
        type(j, R.id.et_nickname, "곰돌이");
        leave(j, R.id.et_nickname);
        waitFor(() -> text(j, R.id.tv_et_nickname_valid).equals("사용 가능한 닉네임 입니다."));
        type(j, R.id.et_u_nm, "홍길동");
        // Seven digits with the default phone prefix; the stored number has that prefix in front,
        // as asserted below.
        type(j, R.id.et_phone, "1234567");
        tap(j, R.id.btn_member_join);
        toast("회원가입이 완료되었습니다. 로그인해 주세요.");
        waitFor(() -> views(MemberJoinLayout.class).isEmpty());
        // Index 0 holds the new member, because this test seeded none.
        JSONObject u = server.db.users.get(0);
        assertEquals(aes("newfan@naver.com"), u.getString("user_id"));
        assertEquals(aes("abcde12345"), u.getString("password_if"));
        assertEquals(aes("0101234567"), u.getString("phone_no"));
        assertEquals("곰돌이", u.getString("nick_nm"));
    }

    /** Checks, in the order the join button makes them; each failure is toasted and nothing is sent. */
    @Test
    public void checksEachField() throws Exception {
        // The seeded member makes this id and nickname taken for the checks below.
        member(7, "fan@naver.com", "abcde12345", "곰돌이");
        MemberJoinLayout j = openJoin();
        // Only one required term is ticked, so step 1 is refused.
        tap(j, R.id.ck_agree_1);
        tap(j, R.id.btn_step_1_next);
        toast("필수 약관에 전부 동의하셔야 합니다.");
        tap(j, R.id.ck_agree_2);
        // With the second term ticked as well, step 1 lets the form through.
        tap(j, R.id.btn_step_1_next);
        tap(j, R.id.btn_member_join);
        toast("아이디를 입력해 주세요.");
        type(j, R.id.et_id, "fan");
        tap(j, R.id.btn_member_join);
        // An id without a picked domain is refused.
        toast("아이디를 확인해 주세요.");
        pick(j, R.id.btn_combobox_email, 1);
        // Picking the domain starts the id check at once, and a taken id is reported by toast as
        // well.
        toast("이미 사용 중인 아이디입니다.");
        type(j, R.id.et_id, "fan2");
        pick(j, R.id.btn_combobox_email, 2);
        waitFor(() -> text(j, R.id.tv_et_id_valid).equals("사용 가능한 아이디 입니다."));
        // With no password typed, the length rule fails first.
        join(j, "비밀번호는 공백 없이, 영문과 숫자를 포함하여 10자\n이상이어야 합니다.");
        // Eleven letters pass the length rule but have no digit.
        type(j, R.id.et_pw, "abcdefghijk");
        join(j, "영문과 숫자 조합만 가능합니다.");
        // An underscore breaks the letters-and-digits-only rule, with the same message.
        type(j, R.id.et_pw, "abcde_12345");
        join(j, "영문과 숫자 조합만 가능합니다.");
        type(j, R.id.et_pw, "abcde12345");
        join(j, "비밀번호를 확인해 주세요.");
        type(j, R.id.et_pw_confirm, "abcde12346");
        join(j, "비밀번호가 일치하지 않습니다.");
        type(j, R.id.et_pw_confirm, "abcde12345");
        join(j, "닉네임을 입력해 주세요.");
        type(j, R.id.et_nickname, "곰돌이!");
        join(j, "특수 문자를 제거해 주세요.");
        type(j, R.id.et_nickname, "곰돌이");
        // A taken nickname is caught by the join button even when the field was never left.
        join(j, "이미 사용 중인 닉네임입니다.");
        type(j, R.id.et_nickname, "곰순이");
        // A free nickname still has to pass the focus-loss check before join moves on to the name.
        leave(j, R.id.et_nickname);
        waitFor(() -> text(j, R.id.tv_et_nickname_valid).equals("사용 가능한 닉네임 입니다."));
        join(j, "이름을 입력해 주세요.");
        type(j, R.id.et_u_nm, "홍길동2");
        // Digits in the name are refused.
        join(j, "숫자 및 특수 문자를 제거해 주세요.");
        type(j, R.id.et_u_nm, "홍길동");
        join(j, "휴대폰 번호를 입력해 주세요.");
        type(j, R.id.et_phone, "123456");
        join(j, "휴대폰 번호를 다시 확인해 주세요.");
        // Only the seeded record exists, so none of the refused attempts created a member.
        assertEquals(1, server.db.users.size());
    }

    private void join(MemberJoinLayout j, String message) {
        tap(j, R.id.btn_member_join);
        toast(message);
    }

    /** The terms and the privacy policy open in the popup while joining. */
    @Test
    public void readsTermsAndPrivacyPolicy() {
        MemberJoinLayout j = openJoin();
        tap(j, R.id.btn_agree_text_1);
        // The popup's text is filled after it opens, so the wait covers both its presence and the
        // opening words of its first and third text views.
        waitFor(() -> !views(PopupRuleView.class).isEmpty()
                && text(in(PopupRuleView.class), R.id.tv_1).startsWith("제1조 (목적)")
                && text(in(PopupRuleView.class), R.id.tv_3).startsWith("제3조"));
        // The first popup is closed before the second is opened, so in() finds the new one.
        click(R.id.btn_popup_close);
        tap(j, R.id.btn_agree_text_2);
        waitFor(() -> !views(PopupRuleView.class).isEmpty()
                && text(in(PopupRuleView.class), R.id.tv_1).startsWith("개인정보 수집 및 이용 안내"));
    }
}
