/*
 * Part of the web-service stand-in (see WsServer): Record.asmx, KBO league (FuturesRecord answers for the Futures league).
 * Player records: leaders, rankings, search and each player's pages, computed from the played games (careers.json holds
 * earlier seasons, awards and profile details).
 */
package ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Record extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    /*
     * Player records. Leaders and rankings come from the season records of the played games
     * (Db.season, with fielding and pitch tracking counted from the plays); a player's pages
     * (profile, season line, splits, recent games, against teams and pitchers) from the plate
     * appearances of the finished games. Earlier seasons, awards and profile details are held in
     * careers.json by p_id. Personal pages take the league from le_id, as the app sends them to
     * Record.asmx in both leagues.
     */

    /** A player record category: type (BAT, PIT, DEPEN, TRACKING), code, name, lower first, a rate (qualified players only), decimals (-1: innings), value. */
    static final class Cat {
        final String type, sc, nm;
        final boolean asc, rate;
        final int dec;
        final ToDoubleFunction<JSONObject> f;

        Cat(String type, String sc, String nm, boolean asc, boolean rate, int dec, ToDoubleFunction<JSONObject> f) {
            this.type = type;
            this.sc = sc;
            this.nm = nm;
            this.asc = asc;
            this.rate = rate;
            this.dec = dec;
            this.f = f;
        }

        String text(JSONObject t) {
            return dec < 0 ? inn(t.optInt("outs")) : String.format(Locale.US, "%." + dec + "f", f.applyAsDouble(t));
        }
    }

    static final List<Cat> CATS = Arrays.asList(
            new Cat("BAT", "HRA", "타율", false, true, 3, t -> ratio(t.optInt("h"), t.optInt("ab"))),
            new Cat("BAT", "HR", "홈런", false, false, 0, t -> t.optInt("hr")),
            new Cat("BAT", "RBI", "타점", false, false, 0, t -> t.optInt("rbi")),
            new Cat("BAT", "H", "안타", false, false, 0, t -> t.optInt("h")),
            new Cat("BAT", "R", "득점", false, false, 0, t -> t.optInt("r")),
            new Cat("BAT", "OBP", "출루율", false, true, 3, Record::obp),
            new Cat("BAT", "SLG", "장타율", false, true, 3, Record::slg),
            new Cat("BAT", "OPS", "OPS", false, true, 3, t -> obp(t) + slg(t)),
            new Cat("PIT", "ERA", "평균자책점", true, true, 2, t -> ratio(t.optInt("er") * 27, t.optInt("outs"))),
            new Cat("PIT", "W", "승리", false, false, 0, t -> t.optInt("w")),
            new Cat("PIT", "SV", "세이브", false, false, 0, t -> t.optInt("sv")),
            new Cat("PIT", "SO", "탈삼진", false, false, 0, t -> t.optInt("pkk")),
            new Cat("PIT", "WHIP", "WHIP", true, true, 2, t -> ratio((t.optInt("hit") + t.optInt("pbb")) * 3, t.optInt("outs"))),
            new Cat("PIT", "IP", "이닝", false, false, -1, t -> t.optInt("outs")),
            new Cat("DEPEN", "PO", "자살", false, false, 0, t -> t.optInt("po")),
            new Cat("DEPEN", "A", "보살", false, false, 0, t -> t.optInt("a")),
            new Cat("DEPEN", "DP", "병살 참여", false, false, 0, t -> t.optInt("dp")),
            new Cat("TRACKING", "SPEED", "최고 구속", false, false, 0, t -> t.optInt("SPEED")),
            new Cat("TRACKING", "PITCH", "한 경기 최다 투구", false, false, 0, t -> t.optInt("PITCH")));

    /** The categories of a type (BAT, PIT, DEPEN or TRACKING), in order. */
    static List<Cat> cats(String type) {
        List<Cat> out = new ArrayList<>();
        for (Cat c : CATS)
            if (c.type.equals(type))
                out.add(c);
        return out;
    }

    static double ratio(double a, int b) {
        return b == 0 ? 0 : a / b;
    }

    static double obp(JSONObject t) {
        return ratio(t.optInt("h") + t.optInt("bb") + t.optInt("hp"), t.optInt("ab") + t.optInt("bb") + t.optInt("hp"));
    }

    static double slg(JSONObject t) {
        return ratio(t.optInt("h") + t.optInt("h2") + 2 * t.optInt("h3") + 3 * t.optInt("hr"), t.optInt("ab"));
    }

    /** Innings pitched from outs: "5 2/3". */
    static String inn(int outs) {
        return outs / 3 + (outs % 3 > 0 ? " " + outs % 3 + "/3" : "");
    }

    static String fmt(String f, double v) {
        return String.format(Locale.US, f, v);
    }

    private static void inc(JSONObject o, String k, int n) throws JSONException {
        if (o != null)
            o.put(k, o.optInt(k) + n);
    }

    private String teamNm(String le, String tId) {
        JSONObject t = db.team(le, tId);
        return t == null ? "" : t.optString("t_nm");
    }

    /** Finished games of the league in the season (only the seed's season has games) of the series listed ("" all). */
    List<JSONObject> played(String le, String season, String srList) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : season.equals(db.season()) ? db.finished(le) : new ArrayList<JSONObject>())
            if (srList.isEmpty() || Arrays.asList(srList.split(",")).contains(g.optString("sr_id")))
                out.add(g);
        return out;
    }

    /** Season records of the league's players (Db.season) with putouts, assists and double plays of fielders and pitchers' best speed and most pitches in a game (each with its day, key_ds). */
    Map<String, JSONObject> stats(String le) {
        return db.state("playerstats:" + le, () -> {
            Map<String, JSONObject> s = new HashMap<>();
            try {
                for (Map.Entry<String, JSONObject> e : db.season(le).entrySet())
                    s.put(e.getKey(), new JSONObject(e.getValue().toString()));
                for (JSONObject g : db.finished(le)) {
                    Map<String, Integer> pitches = new HashMap<>();
                    for (JSONObject pa : db.plays(g)) {
                        List<JSONObject> field = db.players(le, g.optString(pa.optString("tb_sc").equals("T") ? "home" : "away"));
                        String how = pa.optString("how_sc"), pos = pa.optString("how_nm").split(" ")[0];
                        JSONObject by = null, first = null, catcher = null;
                        for (JSONObject p : field) {
                            by = p.optString("pos_nm").equals(pos) ? s.get(p.optString("p_id")) : by;
                            first = p.optString("pos_nm").equals("1루수") ? s.get(p.optString("p_id")) : first;
                            catcher = p.optString("pos_nm").equals("포수") ? s.get(p.optString("p_id")) : catcher;
                        }
                        if (how.equals("KK"))
                            inc(catcher, "po", 1);
                        else if (how.equals("FO") || (by == first && how.equals("GO")))
                            inc(by, "po", 1);
                        else if (how.equals("GO") || how.equals("GD")) {
                            inc(by, "a", 1);
                            inc(first, "po", 1);
                            inc(by, "dp", how.equals("GD") ? 1 : 0);
                            inc(first, "dp", how.equals("GD") ? 1 : 0);
                        }
                        JSONObject pit = s.get(pa.optString("pit_p_id"));
                        JSONArray ps = pa.optJSONArray("pitches");
                        pitches.merge(pa.optString("pit_p_id"), ps.length(), Integer::sum);
                        for (int i = 0; i < ps.length(); i++)
                            if (ps.getJSONObject(i).optInt("speed_va") > pit.optInt("SPEED"))
                                pit.put("SPEED", ps.getJSONObject(i).optInt("speed_va")).put("SPEED_ds", g.optString("gday_ds"));
                    }
                    for (Map.Entry<String, Integer> e : pitches.entrySet())
                        if (e.getValue() > s.get(e.getKey()).optInt("PITCH"))
                            s.get(e.getKey()).put("PITCH", e.getValue()).put("PITCH_ds", g.optString("gday_ds"));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return s;
        });
    }

    /**
     * The league's players ranked in a category, best first: {player, totals, rank}; equal values share a rank.
     * Batting and fielding rank batters, pitching and tracking pitchers, each with an appearance; a rate
     * needs 3.1 plate appearances (batters) or an inning (pitchers) per game of his team.
     */
    List<Object[]> ranked(String le, Cat c, String season, String flags, String tId, String group) {
        List<Object[]> out = new ArrayList<>();
        if (played(le, season, flags).isEmpty())
            return out;
        boolean pit = c.type.equals("PIT") || c.type.equals("TRACKING");
        List<JSONObject> ps = new ArrayList<>();
        for (JSONObject p : db.seedList("players")) {
            JSONObject t = stats(le).get(p.optString("p_id")), team = db.team(le, p.optString("t_id"));
            int games = team == null ? 0 : IntStream.of(db.record(le, p.optString("t_id"))).sum();
            if (t != null && pit == p.optString("pos_no").equals("1") && (tId.isEmpty() || tId.equals(p.optString("t_id")))
                    && (group.isEmpty() || group.equals(team.optString("group_sc"))) && t.optInt(pit ? "pit_g" : "g") > 0
                    && (!c.rate || (pit ? t.optInt("outs") >= 3 * games : t.optInt("pa") >= 3.1 * games)))
                ps.add(p);
        }
        ps.sort(Comparator.comparingDouble(p -> (c.asc ? 1 : -1) * Double.parseDouble(c.dec < 0 ? String.valueOf(stats(le).get(p.optString("p_id")).optInt("outs"))
                : c.text(stats(le).get(p.optString("p_id"))))));
        for (JSONObject p : ps) {
            JSONObject t = stats(le).get(p.optString("p_id"));
            Object[] last = out.isEmpty() ? null : out.get(out.size() - 1);
            out.add(new Object[] {p, t, last != null && c.text((JSONObject) last[1]).equals(c.text(t)) ? last[2] : out.size() + 1});
        }
        return out;
    }

    public JSONObject GetPlayerRecordBatMain(Req r) throws JSONException {
        return leaders(r, "BAT");
    }

    public JSONObject GetPlayerRecordPitMain(Req r) throws JSONException {
        return leaders(r, "PIT");
    }

    public JSONObject GetPlayerRecordDepenMain(Req r) throws JSONException {
        return leaders(r, "DEPEN");
    }

    public JSONObject GetPlayerRecordTrackingMain(Req r) throws JSONException {
        return leaders(r, "TRACKING");
    }

    /** Per category of the type, the two best players (of the team asked); a category no one qualifies for is left out. */
    private JSONObject leaders(Req r, String type) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Cat c : cats(type)) {
            List<Object[]> top = ranked(le(), c, r.get("season_id"), r.get("game_flag"), r.get("t_id"), r.get("group_sc"));
            if (top.isEmpty())
                continue;
            JSONObject row = obj("part_nm", c.nm, "part_sc", c.sc);
            for (int i = 0; i < 2; i++) {
                JSONObject p = i < top.size() ? (JSONObject) top.get(i)[0] : new JSONObject();
                put(row, "rank" + (i + 1), obj("t_id", p.optString("t_id"), "t_nm", teamNm(le(), p.optString("t_id")), "p_nm", p.optString("p_nm"),
                        "record_va", i < top.size() ? c.text((JSONObject) top.get(i)[1]) : "", "rank_no", i < top.size() ? String.valueOf(top.get(i)[2]) : ""));
            }
            list.add(row);
        }
        return ok("list", list);
    }

    public JSONObject GetPlayerRecordBat(Req r) {
        return ranking(r, "BAT");
    }

    public JSONObject GetPlayerRecordPit(Req r) {
        return ranking(r, "PIT");
    }

    public JSONObject GetPlayerRecordDepen(Req r) {
        return ranking(r, "DEPEN");
    }

    public JSONObject GetPlayerRecordTracking(Req r) {
        return ranking(r, "TRACKING");
    }

    /** Every ranked player of one category (part_sc) of the type. */
    private JSONObject ranking(Req r, String type) {
        for (Cat c : cats(type))
            if (c.sc.equals(r.get("part_sc"))) {
                List<JSONObject> list = new ArrayList<>();
                for (Object[] o : ranked(le(), c, r.get("season_id"), r.get("game_flag"), r.get("t_id"), r.get("group_sc"))) {
                    JSONObject p = (JSONObject) o[0], t = (JSONObject) o[1];
                    list.add(obj("rank_no", String.valueOf(o[2]), "p_id", p.optString("p_id"), "p_nm", p.optString("p_nm"), "t_id", p.optString("t_id"),
                            "pos_nm", p.optString("pos_nm"), "record_va", c.text(t), "record_ds", t.optString(c.sc + "_ds")));
                }
                return ok("list", list);
            }
        return fail("없는 기록 부문입니다.");
    }

    /** Players of both leagues whose name holds the text. */
    public JSONObject GetPlayerSearch(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.seedList("players"))
            if (p.optString("p_nm").contains(r.get("p_nm")))
                list.add(obj("p_id", p.optString("p_id"), "p_nm", p.optString("p_nm"), "t_id", p.optString("t_id"),
                        "t_nm", teamNm(p.optString("le_id"), p.optString("t_id")), "back_no", p.optString("back_no"), "pos_nm", p.optString("pos_nm")));
        return ok("list", list);
    }

    /** A player's base state before each plate appearance ("" at the start of a half inning). */
    static String before(List<JSONObject> plays, int i) {
        JSONObject p = i > 0 ? plays.get(i - 1) : null, pa = plays.get(i);
        return p != null && p.optInt("inn_no") == pa.optInt("inn_no") && p.optString("tb_sc").equals(pa.optString("tb_sc")) ? p.optString("base_if") : "";
    }

    interface PaTest {
        boolean ok(JSONObject g, JSONObject pa, String bases);
    }

    /**
     * A player's totals over the plate appearances that pass the test, in Db.season's keys (batting g pa ab h h2 h3
     * hr rbi r bb hp kk gd; pitching pit_g w l sv outs bf hit er pbb pkk phr) and php ph2 ph3 (hit by pitch, doubles
     * and triples allowed), start cg sho hold, lob (runners left when he made the third out), rab rh (at bats and
     * hits with a runner in scoring position).
     */
    JSONObject tally(List<JSONObject> games, String pId, PaTest test) throws JSONException {
        JSONObject t = new JSONObject();
        for (JSONObject g : games) {
            List<JSONObject> plays = db.plays(g);
            int first = -1, last = -1, lead = 0;
            boolean bat = false;
            for (int i = 0; i < plays.size(); i++) {
                JSONObject pa = plays.get(i);
                String how = pa.optString("how_sc"), bases = before(plays, i);
                if (!test.ok(g, pa, bases))
                    continue;
                if (pa.optJSONArray("scored").toString().contains("\"" + pId + "\""))
                    inc(t, "r", 1);
                boolean hit = how.startsWith("H") && !how.equals("HP"), ab = !how.equals("BB") && !how.equals("HP");
                if (pa.optString("bat_p_id").equals(pId)) {
                    bat = true;
                    inc(t, "pa", 1); inc(t, "ab", ab ? 1 : 0); inc(t, "h", hit ? 1 : 0); inc(t, "rbi", pa.optInt("rbi_cn"));
                    for (String k : new String[] {"H2", "H3", "HR", "BB", "HP", "KK", "GD"})
                        inc(t, k.toLowerCase(), how.equals(k) ? 1 : 0);
                    inc(t, "lob", pa.optInt("out_cn") == 3 ? bases.length() : 0);
                    inc(t, "rab", ab && bases.matches(".*[23].*") ? 1 : 0);
                    inc(t, "rh", hit && bases.matches(".*[23].*") ? 1 : 0);
                } else if (pa.optString("pit_p_id").equals(pId)) {
                    int side = pa.optString("tb_sc").equals("T") ? 1 : 0, runs = pa.optInt("run_cn");
                    int[] sc = {pa.optInt("away_score"), pa.optInt("home_score")};
                    if (first < 0) {
                        first = i;
                        lead = sc[side] - sc[1 - side] + runs;
                    }
                    last = i;
                    inc(t, "bf", 1); inc(t, "hit", hit ? 1 : 0); inc(t, "er", runs); inc(t, "pbb", ab ? 0 : 1);
                    inc(t, "outs", how.equals("GD") ? 2 : how.equals("KK") || how.equals("GO") || how.equals("FO") ? 1 : 0);
                    for (String k : new String[] {"HP", "H2", "H3", "HR", "KK"})
                        inc(t, "p" + k.toLowerCase(), how.equals(k) ? 1 : 0);
                }
            }
            inc(t, "g", bat ? 1 : 0);
            if (first < 0)
                continue;
            String tb = plays.get(first).optString("tb_sc"), dec = db.decisions(g).getOrDefault(pId, "");
            boolean start = true, alone = true, after = false;
            for (int i = 0; i < plays.size(); i++)
                if (plays.get(i).optString("tb_sc").equals(tb) && !plays.get(i).optString("pit_p_id").equals(pId)) {
                    start &= i > first;
                    alone = false;
                    after |= i > last;
                }
            JSONObject end = plays.get(last);
            int side = tb.equals("T") ? 1 : 0, runs = 0;
            for (int i = first; i <= last; i++)
                runs += plays.get(i).optString("tb_sc").equals(tb) ? plays.get(i).optInt("run_cn") : 0;
            int leadAfter = side == 1 ? end.optInt("home_score") - end.optInt("away_score") : end.optInt("away_score") - end.optInt("home_score");
            inc(t, "pit_g", 1); inc(t, "start", start ? 1 : 0); inc(t, "cg", alone ? 1 : 0); inc(t, "sho", alone && runs == 0 ? 1 : 0);
            inc(t, "w", dec.equals("W") ? 1 : 0); inc(t, "l", dec.equals("L") ? 1 : 0); inc(t, "sv", dec.equals("S") ? 1 : 0);
            inc(t, "hold", !start && after && dec.isEmpty() && lead > 0 && leadAfter > 0 ? 1 : 0);
        }
        return t;
    }

    /** A batting line as the app reads it. */
    static JSONObject batLine(JSONObject t) {
        return obj("hra_rt", fmt("%.3f", ratio(t.optInt("h"), t.optInt("ab"))), "game_cn", t.optString("g", "0"), "pa_cn", t.optString("pa", "0"),
                "ab_cn", t.optString("ab", "0"), "hit_cn", t.optString("h", "0"), "h2_cn", t.optString("h2", "0"), "h3_cn", t.optString("h3", "0"),
                "hr_cn", t.optString("hr", "0"), "run_cn", t.optString("r", "0"), "rbi_cn", t.optString("rbi", "0"), "sb_cn", "0", "cs_cn", "0",
                "bb_cn", t.optString("bb", "0"), "hp_cn", t.optString("hp", "0"), "bbhp_cn", String.valueOf(t.optInt("bb") + t.optInt("hp")),
                "kk_cn", t.optString("kk", "0"), "gd_cn", t.optString("gd", "0"), "lob_cn", t.optString("lob", "0"),
                "obp_rt", fmt("%.3f", obp(t)), "slg_rt", fmt("%.3f", slg(t)), "ops_rt", fmt("%.3f", obp(t) + slg(t)),
                "sp_hra_rt", fmt("%.3f", ratio(t.optInt("rh"), t.optInt("rab"))));
    }

    /** A pitching line as the app reads it (every run is earned in the stand-in's games, and none are stolen bases, wild pitches or balks). */
    static JSONObject pitLine(JSONObject t) {
        int ab = t.optInt("bf") - t.optInt("pbb");
        return obj("era_rt", fmt("%.2f", ratio(t.optInt("er") * 27, t.optInt("outs"))), "game_cn", t.optString("pit_g", "0"), "start_cn", t.optString("start", "0"),
                "cg_cn", t.optString("cg", "0"), "sho_cn", t.optString("sho", "0"), "w_cn", t.optString("w", "0"), "l_cn", t.optString("l", "0"),
                "sv_cn", t.optString("sv", "0"), "hold_cn", t.optString("hold", "0"), "wra_rt", fmt("%.3f", ratio(t.optInt("w"), t.optInt("w") + t.optInt("l"))),
                "inn_cn", inn(t.optInt("outs")), "pa_cn", t.optString("bf", "0"), "ab_cn", String.valueOf(ab), "hit_cn", t.optString("hit", "0"),
                "h2_cn", t.optString("ph2", "0"), "h3_cn", t.optString("ph3", "0"), "hr_cn", t.optString("phr", "0"),
                "bb_cn", String.valueOf(t.optInt("pbb") - t.optInt("php")), "hp_cn", t.optString("php", "0"), "bbhp_cn", t.optString("pbb", "0"),
                "kk_cn", t.optString("pkk", "0"), "r_cn", t.optString("er", "0"), "er_cn", t.optString("er", "0"), "wp_cn", "0", "bk_cn", "0",
                "oavg_rt", fmt("%.3f", ratio(t.optInt("hit"), ab)), "whip_rt", fmt("%.2f", ratio((t.optInt("hit") + t.optInt("pbb")) * 3, t.optInt("outs"))),
                "slg_rt", fmt("%.3f", ratio(t.optInt("hit") + t.optInt("ph2") + 2 * t.optInt("ph3") + 3 * t.optInt("phr"), ab)));
    }

    static boolean pitcher(JSONObject p) {
        return p.optString("pos_no").equals("1");
    }

    /** The line of the player's own kind (pitching for a pitcher) from totals; null when he did not play. */
    static JSONObject line(JSONObject p, JSONObject t) {
        return t.optInt(pitcher(p) ? "pit_g" : "g") == 0 ? null : pitcher(p) ? pitLine(t) : batLine(t);
    }

    /** The player's data of careers.json: earlier seasons, salaries and awards (their seasons counted back from the seed's, y), profile details. */
    JSONObject career(String pId) {
        JSONObject c = db.data("careers").optJSONObject(pId);
        try {
            for (String k : new String[] {"seasons", "salary", "prizes"})
                for (JSONObject x : Db.list(c != null && c.has(k) ? c.getJSONArray(k) : new JSONArray()))
                    x.put("season_id", String.valueOf(Integer.parseInt(db.season()) + x.getInt("y"))).remove("y");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return c == null ? new JSONObject() : c;
    }

    /** The player's totals of a season with its t_id: the seed's season from the games of the league, an earlier one from careers.json; null without a record. */
    JSONObject seasonTotals(String le, String season, JSONObject p, String srList) throws JSONException {
        if (!p.optString("le_id").equals(le))
            return null;
        if (season.equals(db.season())) {
            JSONObject t = tally(played(le, season, srList), p.optString("p_id"), (g, pa, b) -> true);
            return t.optInt(pitcher(p) ? "pit_g" : "g") == 0 ? null : t.put("t_id", p.optString("t_id")).put("season_id", season);
        }
        for (JSONObject s : Db.list(career(p.optString("p_id")).optJSONArray("seasons")))
            if (s.optString("season_id").equals(season))
                return s;
        return null;
    }

    private JSONObject player(Req r, String key) {
        JSONObject p = db.player(r.get(key));
        return p == null ? new JSONObject() : p;
    }

    public JSONObject GetPersonalPlayerRecordProfile(Req r) throws JSONException {
        JSONObject p = db.player(r.get("p_id"));
        if (p == null || !p.optString("le_id").equals(r.get("le_id")))
            return fail("선수 정보가 없습니다.");
        JSONObject t = seasonTotals(r.get("le_id"), r.get("season_id"), p, ""), c = career(p.optString("p_id")), out = ok();
        for (String k : new String[] {"p_id", "p_nm", "back_no", "t_id", "pos_no", "pos_nm", "hittype_if", "height_va", "weight_va", "birth_ds"})
            out.put(k, p.optString(k));
        for (String k : new String[] {"school_if", "draft_if", "career_if", "payment_if"})
            out.put(k, c.optString(k));
        return put(out, "t_id", t == null ? p.optString("t_id") : t.optString("t_id"), "season_id", t == null ? "" : r.get("season_id"),
                "era_rt", t != null && pitcher(p) ? pitLine(t).optString("era_rt") : "", "hra_rt", t != null && !pitcher(p) ? batLine(t).optString("hra_rt") : "",
                "war_rt", "", "wrc_plus_rt", "", "list", Db.list(c.optJSONArray("salary") == null ? new JSONArray() : c.optJSONArray("salary")));
    }

    /** Whether the player has a record in the season, and for which team. */
    public JSONObject GetPlayerRecordYn(Req r) throws JSONException {
        JSONObject p = db.player(r.get("p_id"));
        JSONObject t = p == null ? null : seasonTotals(r.get("le_id"), r.get("season_id"), p, "");
        return ok("record_yn", t == null ? "N" : "Y", "t_id", t == null ? "" : t.optString("t_id"));
    }

    /** The player's ranks in the top 20 of his kind's categories in his league's season. */
    public JSONObject GetPersonalPlayerRecordBasic(Req r) {
        JSONObject p = player(r, "p_id");
        List<JSONObject> list = new ArrayList<>();
        for (Cat c : cats(pitcher(p) ? "PIT" : "BAT")) {
            List<Object[]> all = ranked(p.optString("le_id"), c, r.get("season_id"), "0", "", "");
            for (Object[] o : all)
                if (((JSONObject) o[0]).optString("p_id").equals(p.optString("p_id")) && (int) o[2] <= 20) {
                    int same = 0;
                    for (Object[] x : all)
                        same += x[2].equals(o[2]) ? 1 : 0;
                    list.add(obj("part_nm", c.nm, "rank_no", String.valueOf(o[2]), "tie_yn", same > 1 ? "Y" : "N"));
                }
        }
        return ok("list", list);
    }

    public JSONObject GetPersonalPlayerRecordBat(Req r) throws JSONException {
        return seasonOrSplit(r);
    }

    public JSONObject GetPersonalPlayerRecordPit(Req r) throws JSONException {
        return seasonOrSplit(r);
    }

    /** The season line (part_sc "") or one row per situation of the code: 경기별 home/away, 기간별 month, 구장별 stadium, 상대팀별 opponent, 주자상황별 bases. */
    private JSONObject seasonOrSplit(Req r) throws JSONException {
        JSONObject p = player(r, "p_id");
        String le = r.get("le_id"), code = r.get("part_sc"), tId = p.optString("t_id");
        List<JSONObject> list = new ArrayList<>();
        if (code.isEmpty()) {
            JSONObject t = seasonTotals(le, r.get("season_id"), p, r.get("sr_id_list"));
            if (t != null)
                list.add(pitcher(p) ? pitLine(t) : batLine(t));
            return ok("list", list);
        }
        Map<String, String> stadiums = new HashMap<>();
        for (JSONObject s : db.seedList("stadiums"))
            stadiums.put(s.optString("stadium_cd"), s.optString("stadium_nm"));
        java.util.function.BiFunction<JSONObject, String, String> key;
        switch (code) {
            case "경기별": key = (g, b) -> g.optString("home").equals(tId) ? "홈" : "원정"; break;
            case "기간별": key = (g, b) -> Integer.parseInt(g.optString("gday_ds").substring(4, 6)) + "월"; break;
            case "구장별": key = (g, b) -> stadiums.getOrDefault(g.optString("stadium_cd"), ""); break;
            case "상대팀별": key = (g, b) -> teamNm(le, g.optString(g.optString("home").equals(tId) ? "away" : "home")); break;
            case "주자상황별": key = (g, b) -> b.isEmpty() ? "주자없음" : b.equals("1") ? "주자 1루" : "득점권"; break;
            default: return fail("없는 상황 구분입니다.");
        }
        List<JSONObject> games = p.optString("le_id").equals(le) ? played(le, r.get("season_id"), r.get("sr_id_list")) : new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (JSONObject g : games) {
            List<JSONObject> plays = db.plays(g);
            for (int i = 0; i < plays.size(); i++)
                if (plays.get(i).optString(pitcher(p) ? "pit_p_id" : "bat_p_id").equals(p.optString("p_id")) && !keys.contains(key.apply(g, before(plays, i))))
                    keys.add(key.apply(g, before(plays, i)));
        }
        for (String k : keys)
            list.add(put(line(p, tally(games, p.optString("p_id"), (g, pa, b) -> key.apply(g, b).equals(k))), "situation_sc", k));
        return ok("list", list);
    }

    public JSONObject GetPersonalPlayerRecordBatGame(Req r) throws JSONException {
        return recentGames(r);
    }

    public JSONObject GetPersonalPlayerRecordPitGame(Req r) throws JSONException {
        return recentGames(r);
    }

    /** The player's last five games of the season, newest first. */
    private JSONObject recentGames(Req r) throws JSONException {
        JSONObject p = player(r, "p_id");
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> games = p.optString("le_id").equals(r.get("le_id")) ? played(r.get("le_id"), r.get("season_id"), r.get("sr_id_list")) : new ArrayList<>();
        for (int i = games.size() - 1; i >= 0 && list.size() < 5; i--) {
            JSONObject g = games.get(i), row = line(p, tally(Arrays.asList(g), p.optString("p_id"), (x, pa, b) -> true));
            if (row == null)
                continue;
            String dec = db.decisions(g).getOrDefault(p.optString("p_id"), "");
            list.add(put(row, "g_ds", g.optString("gday_ds").substring(4, 6) + "." + g.optString("gday_ds").substring(6),
                    "vs_t_nm", teamNm(r.get("le_id"), g.optString(g.optString("home").equals(p.optString("t_id")) ? "away" : "home")),
                    "result_sc", dec.equals("W") ? "승" : dec.equals("L") ? "패" : dec.equals("S") ? "세" : row.optString("hold_cn").equals("1") ? "홀드" : ""));
        }
        return ok("list", list);
    }

    public JSONObject GetPersonalPlayerRecordBatTotal(Req r) throws JSONException {
        return careerLines(r);
    }

    public JSONObject GetPersonalPlayerRecordPitTotal(Req r) throws JSONException {
        return careerLines(r);
    }

    /** One row per season up to the one asked (earlier seasons from careers.json, the seed's season from its games), then the total. */
    private JSONObject careerLines(Req r) throws JSONException {
        JSONObject p = player(r, "p_id"), sum = new JSONObject();
        List<JSONObject> seasons = Db.list(career(p.optString("p_id")).optJSONArray("seasons") == null ? new JSONArray() : career(p.optString("p_id")).optJSONArray("seasons"));
        JSONObject now = seasonTotals(r.get("le_id"), db.season(), p, r.get("sr_id_list"));
        if (now != null)
            seasons.add(now);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : seasons)
            if (s.optString("season_id").compareTo(r.get("season_id")) <= 0 && p.optString("le_id").equals(r.get("le_id"))) {
                list.add(put(line(p, s), "season_nm", s.optString("season_id"), "t_nm", teamNm(r.get("le_id"), s.optString("t_id"))));
                for (java.util.Iterator<String> k = s.keys(); k.hasNext();) {
                    String key = k.next();
                    if (!key.endsWith("_id"))
                        inc(sum, key, s.optInt(key));
                }
            }
        if (!list.isEmpty())
            list.add(put(line(p, sum), "season_nm", "통산", "t_nm", ""));
        return ok("list", list);
    }

    public JSONObject GetPersonalPlayerRecordHitVSTeam(Req r) throws JSONException {
        return versusTeams(r);
    }

    public JSONObject GetPersonalPlayerRecordPitVSTeam(Req r) throws JSONException {
        return versusTeams(r);
    }

    /** Against each team of the league in the season (t_id ""), or against one team in each of the last three seasons. */
    private JSONObject versusTeams(Req r) throws JSONException {
        JSONObject p = player(r, "p_id");
        String le = r.get("le_id"), me = p.optString("t_id");
        List<JSONObject> list = new ArrayList<>();
        if (!p.optString("le_id").equals(le))
            return ok("list", list);
        for (int y = 0; y < (r.get("t_id").isEmpty() ? 1 : 3); y++) {
            String season = String.valueOf(Integer.parseInt(r.get("season_id")) - y);
            for (JSONObject team : db.seedList("teams")) {
                String vs = team.optString("t_id");
                if (!team.optString("le_id").equals(le) || vs.equals(me) || !(r.get("t_id").isEmpty() || r.get("t_id").equals(vs)))
                    continue;
                JSONObject row = line(p, tally(played(le, season, r.get("sr_id")), p.optString("p_id"), (g, pa, b) -> g.optString("away").equals(vs) || g.optString("home").equals(vs)));
                if (row != null)
                    list.add(put(row, "title", r.get("t_id").isEmpty() ? team.optString("t_nm") : season));
            }
        }
        return ok("list", list);
    }

    /** A batter against a pitcher in each of the last three seasons, with the batter's season average (s_hra_rt). */
    public JSONObject GetPersonalPlayerRecordPitVSHit(Req r) throws JSONException {
        String bat = r.get("bat_p_id"), pit = r.get("pit_p_id");
        List<JSONObject> list = new ArrayList<>();
        for (int y = 0; y < 3; y++) {
            String season = String.valueOf(Integer.parseInt(r.get("season_id")) - y);
            List<JSONObject> games = played(r.get("le_id"), season, r.get("sr_id"));
            JSONObject t = tally(games, bat, (g, pa, b) -> pa.optString("pit_p_id").equals(pit));
            if (t.optInt("pa") > 0)
                list.add(put(batLine(t), "season_id", season, "s_hra_rt", batLine(tally(games, bat, (g, pa, b) -> true)).optString("hra_rt")));
        }
        return ok("list", list);
    }

    /** The player's awards (careers.json) by year (part_sc YEAR, newest first) or by award. */
    public JSONObject GetPersonalPlayerRecordPrize(Req r) {
        JSONArray prizes = career(r.get("p_id")).optJSONArray("prizes");
        List<JSONObject> all = Db.list(prizes == null ? new JSONArray() : prizes);
        all.sort(Comparator.comparing((JSONObject x) -> x.optString("season_id")).reversed());
        Map<String, List<JSONObject>> groups = new java.util.LinkedHashMap<>();
        for (JSONObject x : all)
            groups.computeIfAbsent(x.optString(r.get("part_sc").equals("YEAR") ? "season_id" : "sc_nm"), k -> new ArrayList<>())
                    .add(obj("season_id", x.optString("season_id"), "sc_nm", x.optString("sc_nm")));
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : groups.entrySet())
            list.add(obj("flag_nm", e.getKey(), "list", e.getValue()));
        return ok("list", list);
    }
}
