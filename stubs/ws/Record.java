/*
 * Part of the web-service stand-in (see WsServer): Record.asmx, KBO league (FuturesRecord answers for the Futures league).
 * Team methods: standings, last ten games, head-to-head and team records, all computed from the league's finished games
 * of the season and game types asked (game_flag "0" regular season, "4,3,5,7" post-season; other seasons have none).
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
