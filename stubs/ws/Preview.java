/* Part of the web-service stand-in (see WsServer): Preview.asmx, KBO league (FuturesPreview answers for the Futures league). */
package ws;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import org.json.JSONObject;

public class Preview extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    private static String f(String fmt, double v) {
        return String.format(Locale.US, fmt, v);
    }

    /** The nine batters of the team (t_id) in order with their season lines, and its starter. */
    public JSONObject GetLineUpAnalysis(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        String t = r.get("t_id");
        List<JSONObject> team = db.players(le(), t);
        if (team.isEmpty())
            return fail("팀 정보가 없습니다.");
        Map<String, JSONObject> season = db.season(le());
        List<JSONObject> list = new ArrayList<>();
        for (int i = 3; i < team.size(); i++) {
            JSONObject p = team.get(i), s = season.get(p.optString("p_id"));
            list.add(obj("bat_order_no", String.valueOf(i - 2), "p_nm", p.optString("p_nm"), "pos_nm", p.optString("pos_nm"),
                    "p_id", p.optString("p_id"), "t_id", t, "game_cn", String.valueOf(s.optInt("g")), "war_rt", war(s),
                    "hra_rt", Db.avg(s), "ops_rt", f("%.3f", Record.obp(s) + Record.slg(s))));
        }
        JSONObject starter = team.get(0);
        return ok("line_up_yn", Db.gstatus(g) == 1 && g.optString("gday_ds").equals(Db.ds(db.today)) ? "Y" : "N",
                "startpit", List.of(obj("p_nm", starter.optString("p_nm"), "p_id", starter.optString("p_id"), "t_id", t)), "list", list);
    }

    /** Wins above a .700-OPS batter, one win a 60 plate appearances of 1.000 OPS above it. */
    static String war(JSONObject s) {
        return f("%.2f", (Record.obp(s) + Record.slg(s) - 0.7) * s.optInt("pa") / 60);
    }

    /** The games that a tab compares: "A" the season, "C" those against the opponent, else home games for home and away games for away. */
    private Predicate<JSONObject> filter(String part, JSONObject g, String side) {
        String t = g.optString(side), other = g.optString(side.equals("away") ? "home" : "away");
        if (part.equals("A"))
            return x -> true;
        if (part.equals("C"))
            return x -> x.optString("away").equals(other) || x.optString("home").equals(other);
        return x -> x.optString(side).equals(t);
    }

    /** The starter's line in each finished game he pitched (that the filter keeps), oldest first: {outs, r, hit, bb, res}. */
    private List<JSONObject> starts(String pId, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : db.finished(le())) {
            if (!keep.test(g))
                continue;
            int outs = 0, runs = 0, hits = 0, bb = 0;
            boolean pitched = false;
            for (JSONObject pa : db.plays(g)) {
                if (!pa.optString("pit_p_id").equals(pId))
                    continue;
                pitched = true;
                String how = pa.optString("how_sc");
                outs += how.equals("GD") ? 2 : how.matches("KK|GO|FO") ? 1 : 0;
                runs += pa.optInt("run_cn");
                hits += how.matches("H[123R]") ? 1 : 0;
                bb += how.matches("BB|HP") ? 1 : 0;
            }
            if (pitched)
                out.add(obj("outs", outs, "r", runs, "hit", hits, "bb", bb, "res", db.decisions(g).getOrDefault(pId, "")));
        }
        return out;
    }

    private JSONObject starterLine(JSONObject g, String side, String part) {
        JSONObject p = db.players(le(), g.optString(side)).get(0);
        List<JSONObject> games = starts(p.optString("p_id"), filter(part, g, side));
        int outs = 0, runs = 0, hb = 0, w = 0, l = 0, qs = 0;
        for (JSONObject x : games) {
            outs += x.optInt("outs");
            runs += x.optInt("r");
            hb += x.optInt("hit") + x.optInt("bb");
            w += x.optString("res").equals("W") ? 1 : 0;
            l += x.optString("res").equals("L") ? 1 : 0;
            qs += x.optInt("outs") >= 18 && x.optInt("r") <= 3 ? 1 : 0;
        }
        StringBuilder last3 = new StringBuilder();
        for (int i = Math.max(0, games.size() - 3); i < games.size(); i++)
            last3.append(last3.length() > 0 ? " " : "").append(games.get(i).optString("res").equals("W") ? "승"
                    : games.get(i).optString("res").equals("L") ? "패" : "-");
        int n = games.size();
        return obj("p_id", p.optString("p_id"), "t_id", g.optString(side), "t_nm", db.team(le(), g.optString(side)).optString("t_nm"),
                "back_no", p.optString("back_no"), "hittype_if", p.optString("hittype_if"), "p_nm", p.optString("p_nm"),
                "era_rt", outs == 0 ? "0.00" : f("%.2f", runs * 27.0 / outs), "war_rt", f("%.2f", (4.5 * outs / 27.0 - runs) / 10),
                "game_cn", String.valueOf(n), "win_cn", String.valueOf(w), "lose_cn", String.valueOf(l), "game3_wls", last3.toString(),
                "avg_inn_rt", n == 0 ? "0.0" : f("%.1f", outs / 3.0 / n), "qs_cn", String.valueOf(qs),
                "whip_rt", outs == 0 ? "0.00" : f("%.2f", hb * 3.0 / outs));
    }

    /** Marks the better of the two starters' values red ("_red_yn"): lower ERA and WHIP, more of the rest. */
    private static void red(JSONObject a, JSONObject h) {
        for (String k : new String[] {"era_rt", "war_rt", "game_cn", "win_cn", "game3_wls", "avg_inn_rt", "qs_cn", "whip_rt"}) {
            double x, y;
            if (k.equals("game3_wls")) {
                x = a.optString(k).split("승", -1).length;
                y = h.optString(k).split("승", -1).length;
            } else {
                x = Double.parseDouble(a.optString(k));
                y = Double.parseDouble(h.optString(k));
            }
            boolean low = k.equals("era_rt") || k.equals("whip_rt");
            put(a, k + "_red_yn", (low ? x < y : x > y) ? "Y" : "N");
            put(h, k + "_red_yn", (low ? y < x : y > x) ? "Y" : "N");
        }
    }

    public JSONObject GetStarterAnalysis(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        JSONObject a = starterLine(g, "away", r.get("part_sc")), h = starterLine(g, "home", r.get("part_sc"));
        red(a, h);
        boolean any = !a.optString("game_cn").equals("0") || !h.optString("game_cn").equals("0");
        return ok("record_yn", any ? "Y" : "N", "away", a, "home", h);
    }

    /** Each starter's pitch mix over the games of the tab: share, average speed, average location off the zone's middle. */
    public JSONObject GetStarterPitKindAnalysis(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        JSONObject out = ok();
        for (String side : new String[] {"away", "home"}) {
            String pId = db.players(le(), g.optString(side)).get(0).optString("p_id");
            Predicate<JSONObject> keep = filter(r.get("part_sc"), g, side);
            Map<String, double[]> kinds = new LinkedHashMap<>();
            int total = 0;
            for (JSONObject x : db.finished(le()))
                if (keep.test(x))
                    for (JSONObject pa : db.plays(x))
                        if (pa.optString("pit_p_id").equals(pId))
                            for (int i = 0; i < pa.optJSONArray("pitches").length(); i++) {
                                JSONObject p = pa.optJSONArray("pitches").optJSONObject(i);
                                double[] k = kinds.computeIfAbsent(p.optString("kind_nm"), n -> new double[4]);
                                k[0]++;
                                k[1] += p.optInt("speed_va");
                                k[2] += p.optInt("y_va") - 50;
                                k[3] += p.optInt("x_va") - 50;
                                total++;
                            }
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, double[]> k : kinds.entrySet()) {
                double[] v = k.getValue();
                list.add(obj("pit_kind_nm", k.getKey(), "pit_kind_rt", f("%.1f", 100 * v[0] / total), "pit_start_speed_rt", f("%.1f", v[1] / v[0]),
                        "movement_z_rt", f("%.1f", v[2] / v[0] / 10), "movement_x_rt", f("%.1f", v[3] / v[0] / 10)));
            }
            list.sort((x, y) -> Double.compare(Double.parseDouble(y.optString("pit_kind_rt")), Double.parseDouble(x.optString("pit_kind_rt"))));
            put(out, side, list);
        }
        return out;
    }

    /** The team's finished games that the filter keeps, oldest first, as {runs for, runs against, result}. */
    private List<int[]> teamGames(String t, Predicate<JSONObject> keep) {
        List<int[]> out = new ArrayList<>();
        for (JSONObject g : db.finished(le()))
            if (keep.test(g) && (g.optString("away").equals(t) || g.optString("home").equals(t))) {
                int[] s = db.score(g);
                int me = g.optString("away").equals(t) ? 0 : 1;
                out.add(new int[] {s[me], s[1 - me], "WDL".indexOf(db.result(g, t))});
            }
        return out;
    }

    /** The win chance of each side (log5 of the teams' winning rates) and how often each scored 0-2, 3-5 or 6+ runs. */
    public JSONObject GetStratomatic(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        double pa = Math.max(0.05, Math.min(0.95, db.rate(le(), g.optString("away"))));
        double ph = Math.max(0.05, Math.min(0.95, db.rate(le(), g.optString("home"))));
        double away = 100 * pa * (1 - ph) / (pa * (1 - ph) + ph * (1 - pa));
        JSONObject out = ok();
        for (String side : new String[] {"away", "home"}) {
            String t = g.optString(side);
            int[] rec = db.record(le(), t);
            int[] bands = new int[3];
            List<int[]> games = teamGames(t, x -> true);
            for (int[] x : games)
                bands[x[0] <= 2 ? 0 : x[0] <= 5 ? 1 : 2]++;
            int max = Math.max(bands[0], Math.max(bands[1], bands[2]));
            List<JSONObject> list = new ArrayList<>();
            String[] label = {"0~2점", "3~5점", "6점 이상"};
            for (int i = 0; i < 3; i++)
                list.add(obj("score_rt", f("%.1f", games.isEmpty() ? 0 : 100.0 * bands[i] / games.size()), "score_level_if", label[i],
                        "score_max_yn", bands[i] == max ? "Y" : "N"));
            put(out, side, obj("t_id", t, "win_rt", f("%.1f", side.equals("away") ? away : 100 - away), "win_cn", String.valueOf(rec[0]),
                    "same_cn", String.valueOf(rec[1]), "lose_cn", String.valueOf(rec[2]), "rank_no", String.valueOf(db.rank(le(), t)), "list", list));
        }
        return out;
    }

    /** Each team's record, last five results and runs for and against per game, over the tab's games. */
    public JSONObject GetStratomaticBottom(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        JSONObject out = ok();
        for (String side : new String[] {"away", "home"}) {
            String t = g.optString(side);
            List<int[]> games = teamGames(t, filter(r.get("part_sc"), g, side));
            int[] wdl = new int[3];
            int runs = 0, against = 0;
            StringBuilder last5 = new StringBuilder();
            for (int i = 0; i < games.size(); i++) {
                int[] x = games.get(i);
                wdl[x[2]]++;
                runs += x[0];
                against += x[1];
                if (i >= games.size() - 5)
                    last5.append(last5.length() > 0 ? " " : "").append("승무패".charAt(x[2]));
            }
            int n = Math.max(1, games.size());
            put(out, side, obj("t_nm", db.team(le(), t).optString("t_nm"), "win_cn", String.valueOf(wdl[0]), "same_cn", String.valueOf(wdl[1]),
                    "lose_cn", String.valueOf(wdl[2]), "game5_wls", last5.toString(), "avg_run_rt", f("%.1f", (double) runs / n),
                    "avg_r_rt", f("%.1f", (double) against / n)));
        }
        return out;
    }

    /** Hourly weather at a stadium for a day, noon to ten at night, drawn the same way every time for that stadium and day. */
    public JSONObject GetStadiumWeather(Req r) {
        if (r.get("stadium_cd").isEmpty() || r.get("gday_ds").isEmpty())
            return ok("list", List.of());
        Random rnd = new Random((r.get("stadium_cd") + r.get("gday_ds")).hashCode());
        String[] sky = {"맑음", "구름조금", "구름많음", "흐림", "비"};
        int temp = 2 + rnd.nextInt(12);
        List<JSONObject> list = new ArrayList<>();
        int s = rnd.nextInt(3);
        for (int h = 12; h <= 22; h += 2) {
            s = Math.max(0, Math.min(4, s + rnd.nextInt(3) - 1));
            list.add(obj("gtime_hh", String.valueOf(h), "weather_nm", sky[s], "tmpr_cn", String.valueOf(temp + (h < 16 ? h - 12 : 22 - h) / 2),
                    "rain_per_cn", String.valueOf(s * 20 + rnd.nextInt(10))));
        }
        return ok("list", list);
    }
}
