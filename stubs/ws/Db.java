/*
 * Part of the web-service stand-in (see WsServer): the seed data (seed.json, with game days
 * counted from the day the server runs) and the state that write calls change.
 */
package ws;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

public class Db {
    public final JSONObject seed;
    public final LocalDate today = LocalDate.now();
    /** Every game with its date and id (g_id = yyyyMMdd + away + home + "0"). */
    public final List<JSONObject> games = new ArrayList<>();

    /** GetCheckAD slots by tag: {tag, image, link, event_pop_yn}. Empty: no ad. */
    public final List<JSONObject> ads = new ArrayList<>();
    /** GetCheckAPPUpdateStore notices: {version, type_cd, comment}; each is answered, with ck "1" for the asking version and "0" for others. */
    public final List<JSONObject> notices = new ArrayList<>();
    /** GetEventConfig: event_yn "Y" opens event_url. */
    public final JSONObject event = new JSONObject();
    /** Members: {user_se, user_id, password_if, user_nm, phone_no, nick_nm, t_id, futures_t_id, device_id, leave}. */
    public final List<JSONObject> users = new ArrayList<>();
    /** Ad clicks counted by SetCPC: {user_se, tag}. */
    public final List<JSONObject> clicks = new ArrayList<>();

    private final Map<String, Object> states = new HashMap<>();

    Db() {
        try (InputStream in = Db.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray g = seed.getJSONArray("games");
            for (int i = 0; i < g.length(); i++) {
                JSONObject o = g.getJSONObject(i);
                String day = ds(today.plusDays(o.getInt("d")));
                o.put("gday_ds", day);
                o.put("g_id", day + o.getString("away") + o.getString("home") + "0");
                games.add(o);
            }
            event.put("event_yn", "N").put("event_url", "");
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** State that services share (or keep), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> make) {
        if (!states.containsKey(key))
            states.put(key, make.get());
        return (T) states.get(key);
    }

    /** A data file of this package beside seed.json (a service's own seed): name.json. */
    public JSONObject data(String name) {
        try (InputStream in = Db.class.getResourceAsStream(name + ".json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(name + ".json", e);
        }
    }

    public static String ds(LocalDate d) {
        return d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    public String season() {
        return String.valueOf(today.getYear());
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            out.add(a.optJSONObject(i));
        return out;
    }

    public List<JSONObject> seedList(String name) {
        return list(seed.optJSONArray(name));
    }

    public JSONObject team(String le, String tId) {
        for (JSONObject t : seedList("teams"))
            if (t.optString("le_id").equals(le) && t.optString("t_id").equals(tId))
                return t;
        return null;
    }

    public JSONObject user(int userSe) {
        for (JSONObject u : users)
            if (u.optInt("user_se") == userSe && !u.optBoolean("leave"))
                return u;
        return null;
    }

    /** The team's players of the league: pitchers first (starter, setup, closer), then the nine batters in order. */
    public List<JSONObject> players(String le, String tId) {
        List<JSONObject> out = new ArrayList<>();
        for (String pit : new String[] {"1", ""})
            for (JSONObject p : seedList("players"))
                if (p.optString("le_id").equals(le) && p.optString("t_id").equals(tId) && p.optString("pos_no").equals("1") == pit.equals("1"))
                    out.add(p);
        return out;
    }

    public JSONObject player(String pId) {
        for (JSONObject p : seedList("players"))
            if (p.optString("p_id").equals(pId))
                return p;
        return null;
    }

    public JSONObject game(String gId) {
        for (JSONObject g : games)
            if (g.optString("g_id").equals(gId))
                return g;
        return null;
    }

    /** 1 scheduled, 2 live, 3 final, 4 cancelled. */
    public static int gstatus(JSONObject g) {
        switch (g.optString("status")) {
            case "live": return 2;
            case "final": return 3;
            case "cancel": return 4;
            default: return 1;
        }
    }

    /** Every plate appearance that the game is played with (none for a scheduled or cancelled game). */
    public synchronized List<JSONObject> plays(JSONObject g) {
        return state("plays:" + g.optString("g_id"), () -> {
            if (gstatus(g) != 2 && gstatus(g) != 3)
                return new ArrayList<JSONObject>();
            List<JSONObject> a = players(g.optString("le_id"), g.optString("away"));
            List<JSONObject> h = players(g.optString("le_id"), g.optString("home"));
            try {
                return new Sim(g.optString("g_id"), a.subList(3, 12), a.subList(0, 3), h.subList(3, 12), h.subList(0, 3)).play();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The plate appearances that have happened: all for a final game; for a live one, those up to its progress. */
    public synchronized List<JSONObject> shown(JSONObject g) {
        List<JSONObject> all = plays(g);
        if (gstatus(g) != 2)
            return all;
        int[] at = state("progress:" + g.optString("g_id"), () -> new int[] {all.size() / 2});
        return all.subList(0, Math.min(at[0], all.size() - 1));
    }

    /** A live game moves on by one plate appearance (each poll of its score). */
    public synchronized void advance(JSONObject g) {
        if (gstatus(g) == 2) {
            shown(g);
            ((int[]) states.get("progress:" + g.optString("g_id")))[0]++;
        }
    }

    /** {away, home} runs so far. */
    public int[] score(JSONObject g) {
        List<JSONObject> p = shown(g);
        if (p.isEmpty())
            return new int[] {0, 0};
        JSONObject last = p.get(p.size() - 1);
        return new int[] {last.optInt("away_score"), last.optInt("home_score")};
    }

    /** Finished games of a league up to today, oldest first. */
    public List<JSONObject> finished(String le) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : games)
            if (g.optString("le_id").equals(le) && gstatus(g) == 3)
                out.add(g);
        out.sort((x, y) -> x.optString("gday_ds").compareTo(y.optString("gday_ds")));
        return out;
    }

    /** "W", "L" or "D" of a finished game from the team's side ("" when it did not play). */
    public String result(JSONObject g, String tId) {
        int[] s = score(g);
        int side = g.optString("away").equals(tId) ? 0 : g.optString("home").equals(tId) ? 1 : -1;
        if (side < 0)
            return "";
        return s[side] > s[1 - side] ? "W" : s[side] < s[1 - side] ? "L" : "D";
    }

    /** Pitchers of record of a finished game: winner's starter "W", loser's starter "L", winner's closer "S" when he pitched with a lead of three or less. */
    public java.util.Map<String, String> decisions(JSONObject g) {
        java.util.Map<String, String> out = new HashMap<>();
        int[] s = score(g);
        if (gstatus(g) != 3 || s[0] == s[1])
            return out;
        String le = g.optString("le_id");
        List<JSONObject> win = players(le, g.optString(s[0] > s[1] ? "away" : "home"));
        List<JSONObject> lose = players(le, g.optString(s[0] > s[1] ? "home" : "away"));
        out.put(win.get(0).optString("p_id"), "W");
        out.put(lose.get(0).optString("p_id"), "L");
        String closer = win.get(2).optString("p_id");
        for (JSONObject p : plays(g))
            if (p.optString("pit_p_id").equals(closer) && Math.abs(s[0] - s[1]) <= 3)
                out.put(closer, "S");
        return out;
    }

    /**
     * Season totals of each player of the league from its finished games, by p_id: batting
     * (g, pa, ab, h, h2, h3, hr, rbi, r, bb, hp, kk, gd) and pitching (pit_g, w, l, sv, outs,
     * bf, hit, er, pbb, pkk, phr), all counts.
     */
    public synchronized java.util.Map<String, JSONObject> season(String le) {
        return state("season:" + le, () -> {
            java.util.Map<String, JSONObject> tot = new java.util.LinkedHashMap<>();
            try {
                for (JSONObject p : seedList("players"))
                    if (p.optString("le_id").equals(le))
                        tot.put(p.optString("p_id"), new JSONObject());
                for (JSONObject g : finished(le)) {
                    java.util.Set<String> bats = new java.util.HashSet<>(), pits = new java.util.HashSet<>();
                    for (JSONObject pa : plays(g)) {
                        JSONObject b = tot.get(pa.optString("bat_p_id")), q = tot.get(pa.optString("pit_p_id"));
                        String how = pa.optString("how_sc");
                        boolean ab = !how.equals("BB") && !how.equals("HP");
                        boolean hit = how.startsWith("H") && !how.equals("HP");
                        int outs = how.equals("GD") ? 2 : (how.equals("KK") || how.equals("GO") || how.equals("FO")) ? 1 : 0;
                        add(b, "pa", 1); add(b, "ab", ab ? 1 : 0); add(b, "h", hit ? 1 : 0);
                        add(b, "h2", how.equals("H2") ? 1 : 0); add(b, "h3", how.equals("H3") ? 1 : 0); add(b, "hr", how.equals("HR") ? 1 : 0);
                        add(b, "rbi", pa.optInt("rbi_cn")); add(b, "bb", how.equals("BB") ? 1 : 0); add(b, "hp", how.equals("HP") ? 1 : 0);
                        add(b, "kk", how.equals("KK") ? 1 : 0); add(b, "gd", how.equals("GD") ? 1 : 0);
                        JSONArray sc = pa.optJSONArray("scored");
                        for (int i = 0; sc != null && i < sc.length(); i++)
                            add(tot.get(sc.optString(i)), "r", 1);
                        add(q, "bf", 1); add(q, "outs", outs); add(q, "hit", hit ? 1 : 0); add(q, "er", pa.optInt("run_cn"));
                        add(q, "pbb", how.equals("BB") || how.equals("HP") ? 1 : 0); add(q, "pkk", how.equals("KK") ? 1 : 0); add(q, "phr", how.equals("HR") ? 1 : 0);
                        bats.add(pa.optString("bat_p_id"));
                        pits.add(pa.optString("pit_p_id"));
                    }
                    for (String b : bats) add(tot.get(b), "g", 1);
                    for (String q : pits) add(tot.get(q), "pit_g", 1);
                    for (java.util.Map.Entry<String, String> d : decisions(g).entrySet())
                        add(tot.get(d.getKey()), d.getValue().equals("W") ? "w" : d.getValue().equals("L") ? "l" : "sv", 1);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return tot;
        });
    }

    private static void add(JSONObject o, String k, int n) throws org.json.JSONException {
        if (o != null)
            o.put(k, o.optInt(k) + n);
    }

    /** Earned run average from season totals ("0.00" with no out recorded). */
    public static String era(JSONObject t) {
        int outs = t.optInt("outs");
        return outs == 0 ? "0.00" : String.format(java.util.Locale.US, "%.2f", t.optInt("er") * 27.0 / outs);
    }

    /** Batting average (hits per at bat) as ".333" text, "0.000" with no at bat. */
    public static String avg(JSONObject t) {
        int ab = t.optInt("ab");
        return ab == 0 ? "0.000" : String.format(java.util.Locale.US, "%.3f", (double) t.optInt("h") / ab);
    }

    /** Wins, draws and losses {W, D, L} of a team over the league's finished games. */
    public int[] record(String le, String tId) {
        int[] r = new int[3];
        for (JSONObject g : finished(le)) {
            String x = result(g, tId);
            if (!x.isEmpty())
                r["WDL".indexOf(x)]++;
        }
        return r;
    }

    /** A team's winning rate (wins over wins and losses) in the league's finished games. */
    public double rate(String le, String tId) {
        int[] rec = record(le, tId);
        return rec[0] + rec[2] == 0 ? 0 : (double) rec[0] / (rec[0] + rec[2]);
    }

    /** A team's place by winning rate among the teams of its league (and Futures group). */
    public int rank(String le, String tId) {
        int rank = 1;
        for (JSONObject o : seedList("teams"))
            if (o.optString("le_id").equals(le) && o.optString("group_sc").equals(team(le, tId).optString("group_sc"))
                    && rate(le, o.optString("t_id")) > rate(le, tId))
                rank++;
        return rank;
    }
}
