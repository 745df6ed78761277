/*
 * Part of the web-service stand-in (see WsServer): Config.asmx (a member's team, players and push
 * switches, per league).
 */
package ws;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

public class Config extends Service {
    /** Push types {sc_id, group_sc, sc_nm}: the ids are unique over both groups, the same in both leagues. */
    private static final String[][] PUSH = { { "0", "TEAM", "라인업 발표" }, { "1", "TEAM", "경기 취소" },
            { "2", "TEAM", "경기 시작" }, { "3", "TEAM", "득점" }, { "4", "TEAM", "실점" }, { "5", "TEAM", "연장전" },
            { "6", "TEAM", "경기 종료" }, { "7", "PLAYER", "등판" }, { "8", "PLAYER", "타석" } };

    /** The member's state in the asked league, kept under name: made on first use. */
    private <T> T of(Req r, String name, Supplier<T> make) {
        Map<String, T> all = db.state("config." + name, HashMap::new);
        return all.computeIfAbsent(r.user() + "/" + r.get("le_id"), k -> make.get());
    }

    /** Push switches by sc_id ("Y"/"N"; all off at first). */
    private Map<String, String> push(Req r) {
        return of(r, "push", HashMap::new);
    }

    private static final JSONObject NO_MEMBER = fail("회원 정보가 없습니다.");

    public JSONObject SetMyteam(Req r) throws JSONException {
        JSONObject u = db.user(r.user());
        if (u == null)
            return NO_MEMBER;
        String t = r.get("t_id");
        if (!t.isEmpty() && db.team(r.get("le_id"), t) == null)
            return fail("팀 정보가 없습니다.");
        u.put(r.get("le_id").equals("2") ? "futures_t_id" : "t_id", t);
        return ok();
    }

    public JSONObject GetUserPushList(Req r) {
        if (db.user(r.user()) == null)
            return NO_MEMBER;
        List<JSONObject> list = new ArrayList<>();
        boolean all = true;
        for (String[] p : PUSH)
            if (p[1].equals(r.get("group_sc"))) {
                String yn = push(r).getOrDefault(p[0], "N");
                all &= yn.equals("Y");
                list.add(obj("sc_id", p[0], "sc_nm", p[2], "push_onoff_yn", yn));
            }
        return ok("group_push_onoff_yn", all && !list.isEmpty() ? "Y" : "N", "list", list);
    }

    public JSONObject SetPushALLOnOff(Req r) {
        if (db.user(r.user()) == null)
            return NO_MEMBER;
        for (String[] p : PUSH)
            if (p[1].equals(r.get("group_sc")))
                push(r).put(p[0], r.get("active_yn"));
        return ok();
    }

    public JSONObject SetPushOnOff(Req r) {
        if (db.user(r.user()) == null)
            return NO_MEMBER;
        for (String[] p : PUSH)
            if (p[0].equals(r.get("push_sc_id"))) {
                push(r).put(p[0], r.get("active_yn"));
                return ok();
            }
        return fail("알림 정보가 없습니다.");
    }

    private JSONObject player(String le, String pId) {
        for (JSONObject p : db.seedList("players"))
            if (p.optString("le_id").equals(le) && p.optString("p_id").equals(pId))
                return p;
        return null;
    }

    /** The three slots (p_id or ""). */
    private String[] slots(Req r) {
        return of(r, "players", () -> new String[] { "", "", "" });
    }

    public JSONObject GetMyPlayerList(Req r) {
        if (db.user(r.user()) == null)
            return NO_MEMBER;
        List<JSONObject> list = new ArrayList<>();
        String[] s = slots(r);
        for (int i = 0; i < s.length; i++) {
            JSONObject p = player(r.get("le_id"), s[i]);
            if (p != null)
                list.add(obj("sort_no", i + 1, "p_id", s[i], "t_id", p.optString("t_id"), "p_nm", p.optString("p_nm"),
                        "back_no", p.optString("back_no"), "entry_yn", "Y"));
        }
        return ok("list", list);
    }

    /** Replaces the three slots; each is a player of the league or "", none twice. */
    public JSONObject SetMyPlayer(Req r) {
        if (db.user(r.user()) == null)
            return NO_MEMBER;
        String[] next = { r.get("player1"), r.get("player2"), r.get("player3") };
        for (int i = 0; i < next.length; i++) {
            if (next[i].isEmpty())
                continue;
            if (player(r.get("le_id"), next[i]) == null)
                return fail("선수 정보가 없습니다.");
            for (int j = 0; j < i; j++)
                if (next[i].equals(next[j]))
                    return fail("이미 등록된 선수입니다.");
        }
        System.arraycopy(next, 0, slots(r), 0, next.length);
        return ok();
    }
}
