/* Part of the web-service stand-in (see WsServer): Record.asmx, KBO league (FuturesRecord answers for the Futures league). */
package ws;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Record extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    /**
     * The first-team entry of the league's last game day up to gday_ds and today, for team t_id ("" = all),
     * with that day's registrations and removals; gday_ds "" and empty lists when no game day comes before
     * it. Every seeded player is in the entry from the season's start; entry.json holds the changes since
     * (p_id, sc "regi" or "cancel", d = day counted from the day the server runs).
     */
    public JSONObject GetEntrydaily(Req r) {
        String day = "";
        for (JSONObject g : db.games) {
            String gd = g.optString("gday_ds");
            if (g.optString("le_id").equals(r.get("le_id")) && gd.compareTo(r.get("gday_ds")) <= 0
                    && gd.compareTo(Db.ds(db.today)) <= 0 && gd.compareTo(day) > 0)
                day = gd;
        }
        List<JSONObject> regi = new ArrayList<>(), cancel = new ArrayList<>(), entry = new ArrayList<>();
        List<JSONObject> changes = Db.list(db.data("entry").optJSONArray("changes"));
        for (JSONObject p : entryRoster(r.get("le_id"), r.get("t_id"))) {
            String sc = "regi";
            for (JSONObject c : changes) {
                String cd = Db.ds(db.today.plusDays(c.optInt("d")));
                if (!c.optString("p_id").equals(p.optString("p_id")) || cd.compareTo(day) > 0)
                    continue;
                sc = c.optString("sc");
                if (cd.equals(day))
                    (sc.equals("regi") ? regi : cancel).add(entryItem(p));
            }
            if (!day.isEmpty() && sc.equals("regi"))
                entry.add(p);
        }
        return ok("gday_ds", day, "regi", regi, "cancel", cancel, "entry", List.of(obj(entryGroups(entry))));
    }

    /** Every player the team t_id ("" = all) of the league holds, registered in the entry or not, by position group. */
    public JSONObject GetEntrydailyAll(Req r) {
        return ok(entryGroups(entryRoster(r.get("le_id"), r.get("t_id"))));
    }

    /** The players of the league's team tId ("" = every team, in seed order). */
    private List<JSONObject> entryRoster(String le, String tId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : db.seedList("teams"))
            if (t.optString("le_id").equals(le) && (tId.isEmpty() || t.optString("t_id").equals(tId)))
                out.addAll(db.players(le, t.optString("t_id")));
        return out;
    }

    private static final String[] ENTRY_GROUPS = {"pit", "cat", "infield", "outfield"};
    private static final String[] ENTRY_GROUP_NAMES = {"투수", "포수", "내야수", "외야수"};

    /** Position group: 0 pitchers, 1 catchers, 3 outfielders (pos_no 7-9), 2 the other fielders. */
    private static int entryGroup(JSONObject p) {
        int pos = p.optInt("pos_no");
        return pos == 1 ? 0 : pos == 2 ? 1 : pos >= 7 && pos <= 9 ? 3 : 2;
    }

    private JSONObject entryItem(JSONObject p) {
        JSONObject t = db.team(p.optString("le_id"), p.optString("t_id"));
        return obj("job_sc", ENTRY_GROUP_NAMES[entryGroup(p)], "t_nm", t.optString("t_nm"), "p_nm", p.optString("p_nm"),
                "back_no", p.optString("back_no"), "hittype_sc", p.optString("hittype_if"), "p_id", p.optString("p_id"), "t_id", p.optString("t_id"));
    }

    /** pit, cat, infield, outfield and their players' items, as key/value pairs. */
    private Object[] entryGroups(List<JSONObject> players) {
        Object[] kv = new Object[ENTRY_GROUPS.length * 2];
        for (int i = 0; i < ENTRY_GROUPS.length; i++) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : players)
                if (entryGroup(p) == i)
                    list.add(entryItem(p));
            kv[2 * i] = ENTRY_GROUPS[i];
            kv[2 * i + 1] = list;
        }
        return kv;
    }
}
