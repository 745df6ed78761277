/* Part of the web-service stand-in (see WsServer): BeTheLegend.asmx, a member's points in a season. */
package ws;

import org.json.JSONObject;

public class BeTheLegend extends Service {

    /** Points of a season: 10 a community post written in it and 1 a recommendation those posts got. */
    public JSONObject GetUserProfile(Req r) {
        if (db.user(r.user()) == null)
            return fail("회원 정보가 없습니다.");
        BTLBBS.Bbs b = BTLBBS.bbs(db);
        int points = 0;
        for (JSONObject p : b.posts)
            if (p.optInt("user_se") == r.user() && String.valueOf(p.opt("time")).startsWith(r.get("season_id")))
                points += 10 + b.votes(p.optInt("board_id"), true);
        return ok("current_point_cn", String.valueOf(points));
    }
}
