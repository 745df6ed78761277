/* Part of the web-service stand-in (see WsServer): Member.asmx (members, devices, the single-device access value). */
package ws;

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
}
