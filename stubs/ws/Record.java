/*
 * Part of the web-service stand-in (see WsServer): Record.asmx, KBO league (FuturesRecord answers for the Futures league).
 * Team methods: standings, last ten games, head-to-head and team records, all computed from the league's finished games
 * of the season and game types asked (game_flag "0" regular season, "4,3,5,7" post-season; other seasons have none).
 * Player methods: leaders, rankings, search and each player's pages, also from the played games (careers.json holds
 * earlier seasons, awards and profile details).
 */
package ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

    /** A record category: code, name, lower is better, decimals shown, the value from a team's totals. */
    static final class Part {
        final String sc, nm;
        final boolean asc;
        final int dec;
        final ToDoubleFunction<JSONObject> f;

        Part(String sc, String nm, boolean asc, int dec, ToDoubleFunction<JSONObject> f) {
            this.sc = sc;
            this.nm = nm;
            this.asc = asc;
            this.dec = dec;
            this.f = f;
        }

        String text(JSONObject t) {
            return String.format(Locale.US, "%." + dec + "f", f.applyAsDouble(t));
        }

        /** The value as shown, which teams are ranked by. */
        double shown(JSONObject t) {
            return Double.parseDouble(text(t));
        }
    }

    /** The categories of each record type (General.GetRecordTypeList type_sc). */
    static final Map<String, List<Part>> PARTS = new LinkedHashMap<>();

    static {
        PARTS.put("TEAM_PIT", Arrays.asList(
                new Part("ERA", "평균자책점", true, 2, t -> div(t.optInt("er") * 27, t.optInt("outs"))),
                new Part("WHIP", "WHIP", true, 2, t -> div((t.optInt("hit") + t.optInt("pbb")) * 3, t.optInt("outs"))),
                new Part("SO", "탈삼진", false, 0, t -> t.optInt("pkk")),
                new Part("SV", "세이브", false, 0, t -> t.optInt("sv")),
                new Part("HRA", "피홈런", true, 0, t -> t.optInt("phr")),
                new Part("BBA", "볼넷 허용", true, 0, t -> t.optInt("pbb")),
                new Part("DP", "병살 처리", false, 0, t -> t.optInt("dp"))));
        PARTS.put("TEAM_BAT", Arrays.asList(
                new Part("AVG", "타율", false, 3, t -> div(t.optInt("h"), t.optInt("ab"))),
                new Part("R", "득점", false, 0, t -> t.optInt("r")),
                new Part("H", "안타", false, 0, t -> t.optInt("h")),
                new Part("HR", "홈런", false, 0, t -> t.optInt("hr")),
                new Part("RBI", "타점", false, 0, t -> t.optInt("rbi")),
                new Part("OBP", "출루율", false, 3, t -> div(t.optInt("h") + t.optInt("bb") + t.optInt("hp"), t.optInt("ab") + t.optInt("bb") + t.optInt("hp"))),
                new Part("SLG", "장타율", false, 3, t -> div(t.optInt("h") + t.optInt("h2") + 2 * t.optInt("h3") + 3 * t.optInt("hr"), t.optInt("ab"))),
                new Part("GDP", "병살타", true, 0, t -> t.optInt("gd"))));
    }

    static List<Part> parts(String type) {
        return PARTS.getOrDefault(type, new ArrayList<>());
    }

    static double div(double a, int b) {
        return b == 0 ? 0 : a / b;
    }

    static String f(String fmt, double v) {
        return String.format(Locale.US, fmt, v);
    }

    /** Finished games of the league in the season and of the game types (sr_id) listed in flags. */
    List<JSONObject> games(String le, String season, String flags) {
        List<String> types = Arrays.asList(flags.split(","));
        List<JSONObject> out = new ArrayList<>();
        if (season.equals(db.season()))
            for (JSONObject g : db.finished(le))
                if (types.contains(g.optString("sr_id")))
                    out.add(g);
        return out;
    }

    List<JSONObject> games(Req r) {
        return games(le(), r.get("season_id"), r.get("game_flag"));
    }

    /** The league's teams, of the group asked when group_sc is given. */
    List<String> teams(Req r) {
        List<String> out = new ArrayList<>();
        for (JSONObject t : db.seedList("teams"))
            if (t.optString("le_id").equals(le()) && (r.get("group_sc").isEmpty() || t.optString("group_sc").equals(r.get("group_sc"))))
                out.add(t.optString("t_id"));
        return out;
    }

    /** The team's results (W, D, L) in the games, oldest first. */
    List<String> results(List<JSONObject> games, String tId) {
        List<String> out = new ArrayList<>();
        for (JSONObject g : games)
            if (!db.result(g, tId).isEmpty())
                out.add(db.result(g, tId));
        return out;
    }

    /** Win rate: wins over wins and losses (draws left out). */
    static double wra(List<String> res) {
        return div(count(res, "W"), count(res, "W") + count(res, "L"));
    }

    static int count(List<String> res, String x) {
        int n = 0;
        for (String s : res)
            n += s.equals(x) ? 1 : 0;
        return n;
    }

    /** Teams ordered best first by value, each with its rank {t_id, rank}; equal values share a rank. */
    static List<Object[]> rank(List<String> teams, ToDoubleFunction<String> value, boolean asc) {
        List<String> order = new ArrayList<>(teams);
        Comparator<String> c = Comparator.comparingDouble(value);
        order.sort(asc ? c : c.reversed());
        List<Object[]> out = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            boolean tie = i > 0 && value.applyAsDouble(order.get(i)) == value.applyAsDouble(order.get(i - 1));
            out.add(new Object[] {order.get(i), tie ? out.get(i - 1)[1] : i + 1});
        }
        return out;
    }

    /** Batting, pitching and fielding totals of each team over the games, by t_id (see Db.season for the keys; r, ra runs for and against, dp double plays turned). */
    Map<String, JSONObject> totals(List<JSONObject> games) throws JSONException {
        Map<String, JSONObject> tot = new HashMap<>();
        for (JSONObject g : games) {
            JSONObject a = tot.computeIfAbsent(g.optString("away"), k -> new JSONObject());
            JSONObject h = tot.computeIfAbsent(g.optString("home"), k -> new JSONObject());
            int[] s = db.score(g);
            add(a, "r", s[0]); add(a, "ra", s[1]); add(h, "r", s[1]); add(h, "ra", s[0]);
            for (JSONObject pa : db.plays(g)) {
                JSONObject b = pa.optString("tb_sc").equals("T") ? a : h, p = b == a ? h : a;
                String how = pa.optString("how_sc");
                boolean hit = how.startsWith("H") && !how.equals("HP");
                add(b, "ab", how.equals("BB") || how.equals("HP") ? 0 : 1); add(b, "h", hit ? 1 : 0);
                add(b, "h2", how.equals("H2") ? 1 : 0); add(b, "h3", how.equals("H3") ? 1 : 0); add(b, "hr", how.equals("HR") ? 1 : 0);
                add(b, "bb", how.equals("BB") ? 1 : 0); add(b, "hp", how.equals("HP") ? 1 : 0); add(b, "gd", how.equals("GD") ? 1 : 0);
                add(b, "rbi", pa.optInt("rbi_cn"));
                add(p, "outs", how.equals("GD") ? 2 : how.equals("KK") || how.equals("GO") || how.equals("FO") ? 1 : 0);
                add(p, "hit", hit ? 1 : 0); add(p, "pbb", how.equals("BB") ? 1 : 0); add(p, "pkk", how.equals("KK") ? 1 : 0);
                add(p, "phr", how.equals("HR") ? 1 : 0); add(p, "er", pa.optInt("run_cn")); add(p, "dp", how.equals("GD") ? 1 : 0);
            }
            if (db.decisions(g).containsValue("S"))
                add(s[0] > s[1] ? a : h, "sv", 1);
        }
        return tot;
    }

    private static void add(JSONObject o, String k, int n) throws JSONException {
        o.put(k, o.optInt(k) + n);
    }

    private JSONObject total(Map<String, JSONObject> tot, String tId) {
        return tot.getOrDefault(tId, new JSONObject());
    }

    String tNm(String tId) {
        return db.team(le(), tId).optString("t_nm");
    }

    /** Standings: best win rate first; games behind the first team. */
    public JSONObject GetTeamRank(Req r) {
        List<JSONObject> games = games(r), list = new ArrayList<>();
        if (games.isEmpty())
            return ok("list", list);
        Map<String, List<String>> res = new HashMap<>();
        for (String t : teams(r))
            res.put(t, results(games, t));
        List<Object[]> order = rank(teams(r), t -> wra(res.get(t)), false);
        List<String> top = res.get((String) order.get(0)[0]);
        for (Object[] o : order) {
            String t = (String) o[0];
            List<String> x = res.get(t), ten = x.subList(Math.max(0, x.size() - 10), x.size());
            int streak = 0;
            while (streak < x.size() && x.get(x.size() - 1 - streak).equals(x.get(x.size() - 1)))
                streak++;
            double gb = (count(top, "W") - count(x, "W") + count(x, "L") - count(top, "L")) / 2.0;
            list.add(obj("t_id", t, "rank_no", String.valueOf(o[1]), "game_cn", String.valueOf(x.size()),
                    "win_cn", String.valueOf(count(x, "W")), "lose_cn", String.valueOf(count(x, "L")), "same_cn", String.valueOf(count(x, "D")),
                    "wra_rt", f("%.3f", wra(x)), "gb_cn", f("%.1f", gb),
                    "ten_win_cn", String.valueOf(count(ten, "W")), "ten_same_cn", String.valueOf(count(ten, "D")), "ten_lose_cn", String.valueOf(count(ten, "L")),
                    "continue_if", x.isEmpty() ? "" : streak + (x.get(x.size() - 1).equals("W") ? "승" : x.get(x.size() - 1).equals("L") ? "패" : "무"),
                    "prev_rank_no", "", "my_team_yn", t.equals(r.get("myteam_id")) ? "Y" : "N"));
        }
        return ok("list", list);
    }

    /** Each post-season series of the season (the first game's away team, then its home team) and how the two fared in it. */
    public JSONObject GetPostTeamRank(Req r) throws JSONException {
        List<JSONObject> season = games(le(), r.get("season_id"), "0");
        List<Object[]> standing = rank(teams(r), t -> wra(results(season, t)), false);
        JSONObject out = ok();
        for (String[] s : new String[][] {{"ks_list", "7", "한국시리즈"}, {"po_list", "5", "플레이오프"}, {"semi_po_list", "3", "준플레이오프"}, {"wc_list", "4", "와일드카드 결정전"}}) {
            List<JSONObject> played = games(le(), r.get("season_id"), s[1]), list = new ArrayList<>();
            boolean over = true;
            for (JSONObject g : db.games)
                over &= !(g.optString("le_id").equals(le()) && g.optString("sr_id").equals(s[1]) && Db.gstatus(g) < 3);
            Map<String, JSONObject> tot = totals(played);
            String[] t = played.isEmpty() ? new String[0] : new String[] {played.get(0).optString("away"), played.get(0).optString("home")};
            for (int i = 0; i < t.length; i++) {
                JSONObject x = total(tot, t[i]);
                Object rank = "";
                for (Object[] o : standing)
                    rank = o[0].equals(t[i]) ? o[1] : rank;
                int w = count(results(played, t[i]), "W");
                list.add(obj("sr_nm", s[2], "t_id", t[i], "rank_no", String.valueOf(rank), "win_cn", String.valueOf(w),
                        "lose_cn", String.valueOf(count(results(played, t[i]), "L")), "hra_rt", f("%.3f", div(x.optInt("h"), x.optInt("ab"))),
                        "era_rt", f("%.2f", div(x.optInt("er") * 27, x.optInt("outs"))), "run_rt", String.valueOf(x.optInt("r")),
                        "r_rt", String.valueOf(x.optInt("ra")), "win_yn", over && w > count(results(played, t[1 - i]), "W") ? "Y" : "N"));
            }
            put(out, s[0], list);
        }
        return out;
    }

    /** The team's last ten games, newest first. */
    public JSONObject GetLast10TeamRecord(Req r) {
        String t = r.get("t_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : games(r)) {
            String x = db.result(g, t);
            if (x.isEmpty())
                continue;
            int[] s = db.score(g);
            int side = g.optString("away").equals(t) ? 0 : 1;
            list.add(0, obj("gdate", g.optString("gday_ds").substring(4, 6) + "." + g.optString("gday_ds").substring(6),
                    "vs_team", g.optString(side == 0 ? "home" : "away"), "win", x.equals("W") ? "1" : "0", "draw", x.equals("D") ? "1" : "0",
                    "lose", x.equals("L") ? "1" : "0", "team_run", String.valueOf(s[side]), "vsteam_run", String.valueOf(s[1 - side])));
        }
        return ok("list", list.subList(0, Math.min(10, list.size())));
    }

    /** The team's record against each other team (of the group asked), with runs scored and allowed per game. */
    public JSONObject GetTeamVSTeam(Req r) {
        String t = r.get("t_id");
        List<JSONObject> games = games(r), list = new ArrayList<>();
        for (String vs : teams(r)) {
            if (vs.equals(t) || games.isEmpty())
                continue;
            List<JSONObject> both = new ArrayList<>();
            int run = 0, allowed = 0;
            for (JSONObject g : games) {
                int side = g.optString("away").equals(t) && g.optString("home").equals(vs) ? 0
                        : g.optString("home").equals(t) && g.optString("away").equals(vs) ? 1 : -1;
                if (side >= 0) {
                    both.add(g);
                    run += db.score(g)[side];
                    allowed += db.score(g)[1 - side];
                }
            }
            List<String> x = results(both, t);
            list.add(obj("vs_t_id", vs, "game_cn", String.valueOf(x.size()), "win_cn", String.valueOf(count(x, "W")),
                    "lose_cn", String.valueOf(count(x, "L")), "same_cn", String.valueOf(count(x, "D")), "wra_rt", f("%.3f", wra(x)),
                    "avg_run_rt", f("%.2f", div(run, x.size())), "avg_r_rt", f("%.2f", div(allowed, x.size()))));
        }
        return ok("list", list);
    }

    public JSONObject GetTeamRecordPitMain(Req r) throws JSONException {
        return main(r, "TEAM_PIT");
    }

    public JSONObject GetTeamRecordBatMain(Req r) throws JSONException {
        return main(r, "TEAM_BAT");
    }

    /** Per category of the type, the two best teams. */
    private JSONObject main(Req r, String type) throws JSONException {
        List<JSONObject> games = games(r), list = new ArrayList<>();
        Map<String, JSONObject> tot = totals(games);
        for (Part p : games.isEmpty() ? new ArrayList<Part>() : parts(type)) {
            List<Object[]> order = rank(teams(r), t -> p.shown(total(tot, t)), p.asc);
            JSONObject row = obj("part_nm", p.nm, "part_sc", p.sc);
            for (int i = 0; i < 2; i++) {
                String t = (String) order.get(i)[0];
                put(row, "rank" + (i + 1), obj("t_id", t, "t_nm", tNm(t), "record_va", p.text(total(tot, t)), "rank_no", String.valueOf(order.get(i)[1])));
            }
            list.add(row);
        }
        return ok("list", list);
    }

    public JSONObject GetTeamRecordPit(Req r) throws JSONException {
        return category(r);
    }

    public JSONObject GetTeamRecordBat(Req r) throws JSONException {
        return category(r);
    }

    /** Every team ranked in one category (part_sc of either team type). */
    private JSONObject category(Req r) throws JSONException {
        List<JSONObject> games = games(r), list = new ArrayList<>();
        Map<String, JSONObject> tot = totals(games);
        for (String type : new String[] {"TEAM_PIT", "TEAM_BAT"})
            for (Part p : parts(type))
                if (p.sc.equals(r.get("part_sc"))) {
                    for (Object[] o : games.isEmpty() ? new ArrayList<Object[]>() : rank(teams(r), t -> p.shown(total(tot, t)), p.asc))
                        list.add(obj("rank_no", String.valueOf(o[1]), "t_id", o[0], "t_nm", tNm((String) o[0]), "record_va", p.text(total(tot, (String) o[0]))));
                    return ok("list", list);
                }
        return fail("없는 기록 부문입니다.");
    }

    /*
     * Player records. Leaders and rankings come from the season records of the played games
     * (Db.season, with fielding and pitch tracking counted from the plays); a player's pages
     * (profile, season line, splits, recent games, against teams and pitchers) from the plate
     * appearances of the finished games. Earlier seasons, awards and profile details are held in
     * careers.json by p_id. Personal pages take the league from le_id, as the app sends them to
     * Record.asmx in both leagues.
     */

    static {
        PARTS.put("BAT", Arrays.asList(
                new Part("HRA", "타율", false, 3, t -> div(t.optInt("h"), t.optInt("ab"))),
                new Part("HR", "홈런", false, 0, t -> t.optInt("hr")),
                new Part("RBI", "타점", false, 0, t -> t.optInt("rbi")),
                new Part("H", "안타", false, 0, t -> t.optInt("h")),
                new Part("R", "득점", false, 0, t -> t.optInt("r")),
                new Part("OBP", "출루율", false, 3, Record::obp),
                new Part("SLG", "장타율", false, 3, Record::slg),
                new Part("OPS", "OPS", false, 3, t -> obp(t) + slg(t))));
        PARTS.put("PIT", Arrays.asList(
                new Part("ERA", "평균자책점", true, 2, t -> div(t.optInt("er") * 27, t.optInt("outs"))),
                new Part("W", "승리", false, 0, t -> t.optInt("w")),
                new Part("SV", "세이브", false, 0, t -> t.optInt("sv")),
                new Part("SO", "탈삼진", false, 0, t -> t.optInt("pkk")),
                new Part("WHIP", "WHIP", true, 2, t -> div((t.optInt("hit") + t.optInt("pbb")) * 3, t.optInt("outs")))));
        PARTS.put("DEPEN", Arrays.asList(
                new Part("PO", "자살", false, 0, t -> t.optInt("po")),
                new Part("A", "보살", false, 0, t -> t.optInt("a")),
                new Part("DP", "병살 참여", false, 0, t -> t.optInt("dp"))));
        PARTS.put("TRACKING", Arrays.asList(
                new Part("SPEED", "최고 구속", false, 0, t -> t.optInt("SPEED")),
                new Part("PITCH", "한 경기 최다 투구", false, 0, t -> t.optInt("PITCH"))));
    }

    static double obp(JSONObject t) {
        return div(t.optInt("h") + t.optInt("bb") + t.optInt("hp"), t.optInt("ab") + t.optInt("bb") + t.optInt("hp"));
    }

    static double slg(JSONObject t) {
        return div(t.optInt("h") + t.optInt("h2") + 2 * t.optInt("h3") + 3 * t.optInt("hr"), t.optInt("ab"));
    }

    /** Innings pitched from outs: "5 2/3". */
    static String inn(int outs) {
        return outs / 3 + (outs % 3 > 0 ? " " + outs % 3 + "/3" : "");
    }

    private static void inc(JSONObject o, String k, int n) throws JSONException {
        if (o != null)
            o.put(k, o.optInt(k) + n);
    }

    private String teamNm(String le, String tId) {
        JSONObject t = db.team(le, tId);
        return t == null ? "" : t.optString("t_nm");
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
     * The league's players ranked in a category of the type, best first: {p_id, rank}. Batting and fielding rank
     * batters, pitching and tracking pitchers, each with an appearance; a rate (a category shown with decimals)
     * needs 3.1 plate appearances (batters) or an inning (pitchers) per game of his team.
     */
    List<Object[]> ranked(String le, String type, Part c, String season, String flags, String tId, String group) {
        boolean pit = type.equals("PIT") || type.equals("TRACKING");
        Map<String, JSONObject> s = stats(le);
        List<String> ids = new ArrayList<>();
        for (JSONObject p : games(le, season, flags).isEmpty() ? new ArrayList<JSONObject>() : db.seedList("players")) {
            JSONObject t = s.get(p.optString("p_id")), team = db.team(le, p.optString("t_id"));
            int games = team == null ? 0 : IntStream.of(db.record(le, p.optString("t_id"))).sum();
            if (t != null && pit == pitcher(p) && (tId.isEmpty() || tId.equals(p.optString("t_id")))
                    && (group.isEmpty() || group.equals(team.optString("group_sc"))) && t.optInt(pit ? "pit_g" : "g") > 0
                    && (c.dec == 0 || (pit ? t.optInt("outs") >= 3 * games : t.optInt("pa") >= 3.1 * games)))
                ids.add(p.optString("p_id"));
        }
        return rank(ids, id -> c.shown(s.get(id)), c.asc);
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
        for (Part c : parts(type)) {
            List<Object[]> top = ranked(le(), type, c, r.get("season_id"), r.get("game_flag"), r.get("t_id"), r.get("group_sc"));
            if (top.isEmpty())
                continue;
            JSONObject row = obj("part_nm", c.nm, "part_sc", c.sc);
            for (int i = 0; i < 2; i++) {
                JSONObject p = i < top.size() ? db.player((String) top.get(i)[0]) : new JSONObject();
                put(row, "rank" + (i + 1), obj("t_id", p.optString("t_id"), "t_nm", teamNm(le(), p.optString("t_id")), "p_nm", p.optString("p_nm"),
                        "record_va", i < top.size() ? c.text(stats(le()).get(p.optString("p_id"))) : "", "rank_no", i < top.size() ? String.valueOf(top.get(i)[1]) : ""));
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
        for (Part c : parts(type))
            if (c.sc.equals(r.get("part_sc"))) {
                List<JSONObject> list = new ArrayList<>();
                for (Object[] o : ranked(le(), type, c, r.get("season_id"), r.get("game_flag"), r.get("t_id"), r.get("group_sc"))) {
                    JSONObject p = db.player((String) o[0]), t = stats(le()).get(o[0]);
                    list.add(obj("rank_no", String.valueOf(o[1]), "p_id", p.optString("p_id"), "p_nm", p.optString("p_nm"), "t_id", p.optString("t_id"),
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
        return obj("hra_rt", f("%.3f", div(t.optInt("h"), t.optInt("ab"))), "game_cn", t.optString("g", "0"), "pa_cn", t.optString("pa", "0"),
                "ab_cn", t.optString("ab", "0"), "hit_cn", t.optString("h", "0"), "h2_cn", t.optString("h2", "0"), "h3_cn", t.optString("h3", "0"),
                "hr_cn", t.optString("hr", "0"), "run_cn", t.optString("r", "0"), "rbi_cn", t.optString("rbi", "0"), "sb_cn", "0", "cs_cn", "0",
                "bb_cn", t.optString("bb", "0"), "hp_cn", t.optString("hp", "0"), "bbhp_cn", String.valueOf(t.optInt("bb") + t.optInt("hp")),
                "kk_cn", t.optString("kk", "0"), "gd_cn", t.optString("gd", "0"), "lob_cn", t.optString("lob", "0"),
                "obp_rt", f("%.3f", obp(t)), "slg_rt", f("%.3f", slg(t)), "ops_rt", f("%.3f", obp(t) + slg(t)),
                "sp_hra_rt", f("%.3f", div(t.optInt("rh"), t.optInt("rab"))));
    }

    /** A pitching line as the app reads it (every run is earned in the stand-in's games, and none are stolen bases, wild pitches or balks). */
    static JSONObject pitLine(JSONObject t) {
        int ab = t.optInt("bf") - t.optInt("pbb");
        return obj("era_rt", f("%.2f", div(t.optInt("er") * 27, t.optInt("outs"))), "game_cn", t.optString("pit_g", "0"), "start_cn", t.optString("start", "0"),
                "cg_cn", t.optString("cg", "0"), "sho_cn", t.optString("sho", "0"), "w_cn", t.optString("w", "0"), "l_cn", t.optString("l", "0"),
                "sv_cn", t.optString("sv", "0"), "hold_cn", t.optString("hold", "0"), "wra_rt", f("%.3f", div(t.optInt("w"), t.optInt("w") + t.optInt("l"))),
                "inn_cn", inn(t.optInt("outs")), "pa_cn", t.optString("bf", "0"), "ab_cn", String.valueOf(ab), "hit_cn", t.optString("hit", "0"),
                "h2_cn", t.optString("ph2", "0"), "h3_cn", t.optString("ph3", "0"), "hr_cn", t.optString("phr", "0"),
                "bb_cn", String.valueOf(t.optInt("pbb") - t.optInt("php")), "hp_cn", t.optString("php", "0"), "bbhp_cn", t.optString("pbb", "0"),
                "kk_cn", t.optString("pkk", "0"), "r_cn", t.optString("er", "0"), "er_cn", t.optString("er", "0"), "wp_cn", "0", "bk_cn", "0",
                "oavg_rt", f("%.3f", div(t.optInt("hit"), ab)), "whip_rt", f("%.2f", div((t.optInt("hit") + t.optInt("pbb")) * 3, t.optInt("outs"))),
                "slg_rt", f("%.3f", div(t.optInt("hit") + t.optInt("ph2") + 2 * t.optInt("ph3") + 3 * t.optInt("phr"), ab)));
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
            JSONObject t = tally(games(le, season, srList), p.optString("p_id"), (g, pa, b) -> true);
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
        JSONObject t = seasonTotals(r.get("le_id"), r.get("season_id"), p, "0"), c = career(p.optString("p_id")), out = ok();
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
        JSONObject t = p == null ? null : seasonTotals(r.get("le_id"), r.get("season_id"), p, "0");
        return ok("record_yn", t == null ? "N" : "Y", "t_id", t == null ? "" : t.optString("t_id"));
    }

    /** The player's ranks in the top 20 of his kind's categories in his league's season. */
    public JSONObject GetPersonalPlayerRecordBasic(Req r) {
        JSONObject p = player(r, "p_id");
        List<JSONObject> list = new ArrayList<>();
        String type = pitcher(p) ? "PIT" : "BAT";
        for (Part c : parts(type)) {
            List<Object[]> all = ranked(p.optString("le_id"), type, c, r.get("season_id"), "0", "", "");
            for (Object[] o : all)
                if (o[0].equals(p.optString("p_id")) && (int) o[1] <= 20) {
                    int same = 0;
                    for (Object[] x : all)
                        same += x[1].equals(o[1]) ? 1 : 0;
                    list.add(obj("part_nm", c.nm, "rank_no", String.valueOf(o[1]), "tie_yn", same > 1 ? "Y" : "N"));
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
        java.util.function.BiFunction<JSONObject, String, String> key;
        switch (code) {
            case "경기별": key = (g, b) -> g.optString("home").equals(tId) ? "홈" : "원정"; break;
            case "기간별": key = (g, b) -> Integer.parseInt(g.optString("gday_ds").substring(4, 6)) + "월"; break;
            case "구장별": key = (g, b) -> Schedule.of(db).stadium(g.optString("stadium_cd")); break;
            case "상대팀별": key = (g, b) -> teamNm(le, g.optString(g.optString("home").equals(tId) ? "away" : "home")); break;
            case "주자상황별": key = (g, b) -> b.isEmpty() ? "주자없음" : b.equals("1") ? "주자 1루" : "득점권"; break;
            default: return fail("없는 상황 구분입니다.");
        }
        List<JSONObject> games = p.optString("le_id").equals(le) ? games(le, r.get("season_id"), r.get("sr_id_list")) : new ArrayList<>();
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
        List<JSONObject> games = p.optString("le_id").equals(r.get("le_id")) ? games(r.get("le_id"), r.get("season_id"), r.get("sr_id_list")) : new ArrayList<>();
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
                JSONObject row = line(p, tally(games(le, season, r.get("sr_id")), p.optString("p_id"), (g, pa, b) -> g.optString("away").equals(vs) || g.optString("home").equals(vs)));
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
            List<JSONObject> games = games(r.get("le_id"), season, r.get("sr_id"));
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
