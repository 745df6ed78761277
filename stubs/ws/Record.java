/* Part of the web-service stand-in (see WsServer): Record.asmx, KBO league (FuturesRecord answers for the Futures league). */
package ws;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Record extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    /**
     * The players registered on gday_ds for le_id and t_id ("" = every team), by position group:
     * the seed's rosters make no moves, so every player is registered and regi / cancel are empty.
     */
    public JSONObject GetEntrydaily(Req r) {
        Map<String, List<JSONObject>> group = new LinkedHashMap<>();
        for (String k : new String[] {"pit", "cat", "infield", "outfield"})
            group.put(k, new ArrayList<>());
        for (JSONObject t : db.seedList("teams"))
            if (t.optString("le_id").equals(r.get("le_id")) && (r.get("t_id").isEmpty() || t.optString("t_id").equals(r.get("t_id"))))
                for (JSONObject p : db.players(r.get("le_id"), t.optString("t_id"))) {
                    int pos = p.optInt("pos_no");
                    group.get(pos == 1 ? "pit" : pos == 2 ? "cat" : pos <= 6 ? "infield" : "outfield").add(obj("p_nm", p.optString("p_nm"),
                            "back_no", p.optString("back_no"), "hittype_sc", p.optString("hittype_if"), "p_id", p.optString("p_id"),
                            "t_id", p.optString("t_id"), "t_nm", t.optString("t_nm")));
                }
        JSONObject entry = new JSONObject();
        group.forEach((k, v) -> put(entry, k, v));
        return ok("gday_ds", r.get("gday_ds"), "regi", new ArrayList<>(), "cancel", new ArrayList<>(),
                "entry", List.of(entry));
    }
}
