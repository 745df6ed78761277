/*
 * Part of the web-service stand-in (see WsServer): Member.asmx (members, devices, the single-device
 * access value). The AES fields (user_id, password_if, user_nm, phone_no, new_*) are kept and
 * compared as the ciphertext the app sends; none of them is decrypted here.
 */
package ws;

import org.json.JSONException;
import org.json.JSONObject;

public class Member extends Service {

    /** The profile fields that GetLogin and SetDevice answer with. */
    static JSONObject profile(JSONObject u) {
        return ok("user_se", String.valueOf(u.optInt("user_se")), "nick_nm", u.optString("nick_nm"),
                "t_id", u.optString("t_id"), "futures_t_id", u.optString("futures_t_id"),
                "phone_no", u.optString("phone_no"), "user_id", u.optString("user_id"));
    }

    private JSONObject member(Req r) {
        return db.user(r.user());
    }

    /** Binds the push token to the member ("" unbinds it) and answers the member's profile. */
    public JSONObject SetDevice(Req r) throws Exception {
        JSONObject u = member(r);
        if (u == null)
            return fail("회원 정보가 없습니다.");
        u.put("device_id", r.get("device_id"));
        return profile(u);
    }

    public JSONObject GetUserLeaveCheck(Req r) {
        JSONObject u = null;
        for (JSONObject x : db.users)
            if (x.optInt("user_se") == r.user())
                u = x;
        return ok("user_leave", u != null && u.optBoolean("leave") ? "Y" : "N");
    }

    /** The last access value that a device of the member stored, verbatim ("" when none). */
    public JSONObject GetUserRecentAccess(Req r) {
        JSONObject u = member(r);
        if (u == null)
            return fail("회원 정보가 없습니다.");
        return ok("access_va", u.optString("access_va_" + r.get("appType")));
    }

    public JSONObject SetUserRecentAccess(Req r) throws Exception {
        JSONObject u = member(r);
        if (u == null)
            return fail("회원 정보가 없습니다.");
        u.put("access_va_" + r.get("appType"), r.get("access_va"));
        return ok();
    }

    /** The Base64 ciphertext of an AES field as one line ('+' that arrived as a space restored). */
    static String enc(String v) {
        return v.replace(' ', '+').replaceAll("\\s", "");
    }

    /** The member (left ones too) whose field equals the value. */
    private JSONObject find(String field, String value) {
        for (JSONObject u : db.users)
            if (u.optString(field).equals(value))
                return u;
        return null;
    }

    public JSONObject GetLogin(Req r) throws JSONException {
        JSONObject u = find("user_id", enc(r.get("user_id")));
        if (u == null || u.optBoolean("leave") || !u.optString("password_if").equals(enc(r.get("password_if"))))
            return fail("아이디 또는 비밀번호가 일치하지 않습니다.");
        if (!r.get("device_id").isEmpty())
            u.put("device_id", r.get("device_id"));
        return profile(u);
    }

    public JSONObject GetUserIDOverlap(Req r) {
        return find("user_id", enc(r.get("user_id"))) != null ? fail("이미 사용 중인 아이디입니다.") : ok();
    }

    public JSONObject GetNickNMOverlap(Req r) {
        return find("nick_nm", r.get("nick_nm")) != null ? fail("이미 사용 중인 닉네임입니다.") : ok();
    }

    /** A new member with the next serial; ids and nicknames (of left members too) are not reused. */
    public synchronized JSONObject SetUserReg(Req r) {
        JSONObject taken = GetUserIDOverlap(r);
        if (!taken.optString("result_cd").equals("100"))
            return taken;
        taken = GetNickNMOverlap(r);
        if (!taken.optString("result_cd").equals("100"))
            return taken;
        int se = 0;
        for (JSONObject u : db.users)
            se = Math.max(se, u.optInt("user_se"));
        db.users.add(obj("user_se", se + 1, "user_id", enc(r.get("user_id")), "password_if", enc(r.get("password_if")),
                "user_nm", enc(r.get("user_nm")), "phone_no", enc(r.get("phone_no")), "nick_nm", r.get("nick_nm"),
                "t_id", "", "futures_t_id", "", "device_id", r.get("device_id"), "access_if", r.get("access_if"), "leave", false));
        return ok("result_msg", "회원가입이 완료되었습니다. 로그인해 주세요.");
    }

    /** The (not left) member with the asked name and phone, and id when andId. */
    private JSONObject byNameAndPhone(Req r, boolean andId) {
        for (JSONObject u : db.users)
            if (!u.optBoolean("leave") && u.optString("user_nm").equals(enc(r.get("user_nm")))
                    && u.optString("phone_no").equals(enc(r.get("phone_no")))
                    && (!andId || u.optString("user_id").equals(enc(r.get("user_id")))))
                return u;
        return null;
    }

    public JSONObject GetFindUserID(Req r) {
        JSONObject u = byNameAndPhone(r, false);
        return u == null ? fail("일치하는 회원 정보가 없습니다.") : ok("user_id", u.optString("user_id"));
    }

    public JSONObject GetFindPassword(Req r) {
        if (byNameAndPhone(r, true) == null)
            return fail("일치하는 회원 정보가 없습니다.");
        return ok("result_msg", "가입하신 이메일로 임시 비밀번호를 보내 드렸습니다.");
    }

    public JSONObject GetUserInfo(Req r) {
        JSONObject u = member(r);
        if (u == null)
            return fail("회원 정보가 없습니다.");
        return ok("user_id", u.optString("user_id"), "phone_no", u.optString("phone_no"), "nick_nm", u.optString("nick_nm"));
    }

    /** Stores a changed field of the member, unless another member has that value already. */
    private JSONObject change(Req r, String field, String value, String taken, String done) throws JSONException {
        JSONObject u = member(r);
        if (u == null)
            return fail("회원 정보가 없습니다.");
        JSONObject other = taken == null ? null : find(field, value);
        if (other != null && other != u)
            return fail(taken);
        u.put(field, value);
        return ok("result_msg", done);
    }

    public JSONObject SetChangeUserID(Req r) throws JSONException {
        return change(r, "user_id", enc(r.get("new_user_id")), "이미 사용 중인 아이디입니다.", "아이디가 변경되었습니다.");
    }

    public JSONObject SetChangeNickNm(Req r) throws JSONException {
        return change(r, "nick_nm", r.get("new_nick_nm"), "이미 사용 중인 닉네임입니다.", "닉네임이 변경되었습니다.");
    }

    public JSONObject SetChangePhoneNo(Req r) throws JSONException {
        return change(r, "phone_no", enc(r.get("new_phone_no")), null, "휴대폰 번호가 변경되었습니다.");
    }

    public JSONObject SetChangePasswordIf(Req r) throws JSONException {
        JSONObject u = member(r);
        if (u != null && !u.optString("password_if").equals(enc(r.get("old_password_if"))))
            return fail("현재 비밀번호가 일치하지 않습니다.");
        return change(r, "password_if", enc(r.get("new_password_if")), null, "비밀번호가 변경되었습니다.");
    }

    /** The member is kept as left: login fails, the leave check answers "Y", id and nickname stay taken. */
    public JSONObject SetLeaveUserInfo(Req r) throws JSONException {
        JSONObject u = member(r);
        if (u == null)
            return fail("회원 정보가 없습니다.");
        u.put("leave", true).put("device_id", "");
        return ok("result_msg", "회원 탈퇴가 완료되었습니다.");
    }
}
