/* Part of the web-service stand-in (see WsServer): AllStar.asmx, the event page's votes. */
package ws;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllStar extends Service {

    /** A member votes once a day: {user_se, gyear, vote_data, day}. */
    public JSONObject SetVote(Req r) {
        if (db.user(r.user()) == null)
            return fail("로그인 후 투표할 수 있습니다.");
        List<JSONObject> votes = db.state("votes", ArrayList::new);
        String day = Db.ds(db.today);
        for (JSONObject v : votes)
            if (v.optInt("user_se") == r.user() && v.optString("gyear").equals(r.get("gyear")) && v.optString("day").equals(day))
                return fail("오늘은 이미 투표하셨습니다.");
        votes.add(obj("user_se", r.user(), "gyear", r.get("gyear"), "vote_data", r.get("voteData"), "day", day));
        return ok();
    }
}
