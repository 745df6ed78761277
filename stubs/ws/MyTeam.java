/*
 * Part of the web-service stand-in (see WsServer): MyTeam.asmx, KBO league (FuturesMyTeam answers for
 * the Futures league): my team's schedule strip, the centre game's card, the dashboard's lines, its
 * rank and leaders, and the league notice. Notices, news rows and team homepages: myteam.json.
 */
package ws;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyTeam extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    /** My team's games in date order; a game's row_no is its place here, from 1. */
    private List<JSONObject> games(String t) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : db.games)
            if (g.optString("le_id").equals(le()) && (g.optString("away").equals(t) || g.optString("home").equals(t)))
                out.add(g);
        out.sort((x, y) -> x.optString("gday_ds").compareTo(y.optString("gday_ds")));
        return out;
    }

    private String name(String t) {
        return db.team(le(), t).optString("t_nm");
    }

    private static String md(String ds) {
        return LocalDate.parse(ds, DateTimeFormatter.BASIC_ISO_DATE).format(DateTimeFormatter.ofPattern("M월 d일"));
    }

    /** Five games around row_no ("0": today's game or the next one, else the last), paging by five. */
    public JSONObject GetMainSchedule(Req r) {
        String t = r.get("myteam_id");
        List<JSONObject> games = db.team(le(), t) == null ? new ArrayList<>() : games(t);
        if (games.isEmpty())
            return fail("팀 일정이 없습니다.");
        int n = games.size(), c = Math.min(r.num("row_no"), n);
        if (c <= 0) {
            c = n;
            while (c > 1 && games.get(c - 2).optString("gday_ds").compareTo(Db.ds(db.today)) >= 0)
                c--;
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = Math.max(1, c - 2); i <= Math.min(n, c + 2); i++) {
            JSONObject g = games.get(i - 1);
            int st = Db.gstatus(g);
            int[] sc = db.score(g);
            List<JSONObject> shown = db.shown(g);
            JSONObject last = st == 2 && !shown.isEmpty() ? shown.get(shown.size() - 1) : new JSONObject();
            String res = st == 3 ? db.result(g, t) : "", day = g.optString("gday_ds");
            list.add(obj("row_no", String.valueOf(i), "g_id", g.optString("g_id"), "g_ds", day, "season_id", day.substring(0, 4),
                    "gstatus_cd", String.valueOf(st), "open_game_ds", "N", "header_no", 0, "inter_yn", "N",
                    "week_if", "(" + LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.KOREAN) + ")",
                    "vs_t_nm", name(g.optString(g.optString("home").equals(t) ? "away" : "home")),
                    "stadium_nm", Schedule.of(db).stadium(g.optString("stadium_cd")), "g_tm", g.optString("g_tm"),
                    "inn_no", last.optString("inn_no"), "tb_nm", last.optString("tb_sc").isEmpty() ? "" : last.optString("tb_sc").equals("T") ? "초" : "말",
                    "t_score_cn", String.valueOf(sc[0]), "b_score_cn", String.valueOf(sc[1]), "wls_sc", res, "wls_sc_nm", Schedule.wls(res),
                    "cancel_nm", g.optString("cancel_nm")));
        }
        return ok("center_row_no", String.valueOf(c), "before_row_no", String.valueOf(Math.max(1, c - 5)),
                "after_row_no", String.valueOf(Math.min(n, c + 5)), "before_yn", c > 1 ? "Y" : "N", "after_yn", c < n ? "Y" : "N", "list", list);
    }

    /** The centre game's card: starters and records before it, the scoreboard during and after it, the reason it was called off. */
    public JSONObject GetMainRecord(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null || !g.optString("le_id").equals(le()))
            return fail("경기 정보가 없습니다.");
        String t = r.get("myteam_id"), day = g.optString("gday_ds");
        int st = Db.gstatus(g);
        JSONObject out = ok("gstatus_cd", String.valueOf(st), "g_id", g.optString("g_id"), "g_ds", day, "s_id", g.optString("stadium_cd"),
                "option_live_yn", le().equals("1") ? "Y" : "N", "lineup_yn", st == 1 && day.equals(Db.ds(db.today)) ? "Y" : "N");
        if (st == 1) {
            String opp = g.optString(g.optString("home").equals(t) ? "away" : "home");
            int[] vs = new int[3];
            for (JSONObject f : db.finished(le()))
                if (f.optString("away").equals(t) && f.optString("home").equals(opp) || f.optString("away").equals(opp) && f.optString("home").equals(t))
                    vs["WDL".indexOf(db.result(f, t))]++;
            return put(out, "inter_yn", "N", "away", side(g.optString("away")), "home", side(g.optString("home")),
                    "season_vs_title", name(t) + " 시즌 상대전적", "season_vs_win_cn", String.valueOf(vs[0]),
                    "season_vs_same_cn", String.valueOf(vs[1]), "season_vs_lose_cn", String.valueOf(vs[2]));
        }
        if (st == 4)
            return put(out, "cancel_nm", g.optString("cancel_nm"), "cancel_cd", g.optString("cancel_nm").startsWith("우천") ? "RAI" : "OTH");
        put(out, "away", board(g, "T"), "home", board(g, "B"), "record_yn", st == 3 ? "Y" : "N");
        String[] by = {"", "", ""};
        for (Map.Entry<String, String> d : db.decisions(g).entrySet())
            by["WLS".indexOf(d.getValue())] = db.player(d.getKey()).optString("p_nm");
        // d_a_p_nm and d_h_p_nm are just the first listed player of each side, the same player for
        // every game, not a pitcher actually named for this game.
        return put(out, "w_p_nm", by[0], "l_p_nm", by[1], "s_p_nm", by[2],
                "d_a_p_nm", db.players(le(), g.optString("away")).get(0).optString("p_nm"),
                "d_h_p_nm", db.players(le(), g.optString("home")).get(0).optString("p_nm"));
    }

    /** A side before the game: its starter, season record and last five results (oldest first). */
    private JSONObject side(String t) {
        // The pre-game starter is likewise always the side's first listed player, so it never
        // changes from game to game.
        JSONObject p = db.players(le(), t).get(0);
        int[] rec = db.record(le(), t);
        StringBuilder five = new StringBuilder();
        for (JSONObject f : db.finished(le()))
            five.append(Schedule.wls(db.result(f, t)));
        return obj("t_id", t, "t_nm", name(t), "p_nm", p.optString("p_nm"), "p_id", p.optString("p_id"),
                "season_win_cn", String.valueOf(rec[0]), "season_same_cn", String.valueOf(rec[1]), "season_lose_cn", String.valueOf(rec[2]),
                "game5_wls", five.substring(Math.max(0, five.length() - 5)));
    }

    /** A side's line of the scoreboard so far: runs per inning, runs, hits, errors, walks and hit batters. */
    private JSONObject board(JSONObject g, String tb) {
        List<JSONObject> score = new ArrayList<>();
        int runs = 0, hits = 0, bb = 0;
        for (JSONObject pa : db.shown(g))
            if (pa.optString("tb_sc").equals(tb)) {
                while (score.size() < pa.optInt("inn_no"))
                    score.add(obj("score_cn", "0"));
                JSONObject inn = score.get(pa.optInt("inn_no") - 1);
                put(inn, "score_cn", String.valueOf(inn.optInt("score_cn") + pa.optInt("run_cn")));
                runs += pa.optInt("run_cn");
                hits += pa.optString("how_sc").matches("H[123R]") ? 1 : 0;
                bb += pa.optString("how_sc").matches("BB|HP") ? 1 : 0;
            }
        return obj("t_nm", name(g.optString(tb.equals("T") ? "away" : "home")), "score", score, "run_cn", String.valueOf(runs),
                "hit_cn", String.valueOf(hits), "err_cn", "0", "bb_cn", String.valueOf(bb));
    }

    /** The dashboard's lines: entry date, rank, news, the last finished game to watch again, the homepage. */
    public JSONObject GetMainBottom(Req r) {
        String t = r.get("myteam_id");
        JSONObject team = db.team(le(), t);
        if (team == null)
            return fail("팀 정보가 없습니다.");
        List<JSONObject> fin = db.finished(le()), games = games(t);
        String lastDay = fin.isEmpty() ? "" : fin.get(fin.size() - 1).optString("gday_ds"), today = Db.ds(db.today);
        JSONObject hl = new JSONObject();
        boolean playsToday = false;
        for (JSONObject g : games) {
            hl = Db.gstatus(g) == 3 ? g : hl;
            playsToday |= g.optString("gday_ds").equals(today);
        }
        JSONObject data = db.data("myteam");
        List<JSONObject> news = new ArrayList<>();
        boolean fresh = false;
        for (JSONObject n : Db.list(data.optJSONArray("news")))
            if (n.optString("le_id").equals(le()) && (n.optString("t_id").isEmpty() || n.optString("t_id").equals(t))) {
                news.add(obj("bd_se", n.optString("bd_se"), "bd_sc", n.optString("bd_sc"), "bd_sc_nm", n.optString("bd_sc_nm"),
                        "bd_tt", n.optString("bd_tt"), "new_yn", n.optInt("d") == 0 ? "Y" : "N"));
                fresh |= n.optInt("d") == 0;
            }
        String hlDay = hl.optString("gday_ds");
        return ok("entry_ds", today, "entry_ds_nm", md(today), "entry_new_yn", playsToday ? "Y" : "N",
                "rank_no", String.valueOf(db.rank(le(), t)), "rank_criterion_nm", lastDay.isEmpty() ? "" : md(lastDay) + " 기준",
                "t_g_nm", team.optString("group_sc").isEmpty() ? "" : team.optString("group_sc").equals("N") ? "북부리그" : "남부리그",
                "rank_new_yn", !hlDay.isEmpty() && hlDay.equals(lastDay) ? "Y" : "N",
                "bd_category_sc", name(t) + " 뉴스", "bd_new_yn", fresh ? "Y" : "N", "list", news,
                "highlight_gday_ds_nm", hlDay.isEmpty() ? "" : md(hlDay), "highlight_gstatus_cd", hlDay.isEmpty() ? "" : "3",
                "highlight_g_id", hl.optString("g_id"), "highlight_gday_ds", hlDay, "highlight_s_id", hl.optString("stadium_cd"),
                "highlight_a_t_nm", hlDay.isEmpty() ? "" : name(hl.optString("away")), "highlight_h_t_nm", hlDay.isEmpty() ? "" : name(hl.optString("home")),
                "highlight_new_yn", !hlDay.isEmpty() && hlDay.equals(lastDay) ? "Y" : "N",
                "my_t_nm", name(t), "my_teaminfo_url", data.optJSONObject("homepages").optString(le() + t));
    }

    /** The team's record and place, and its best ERA and batting average with their places in the league. */
    public JSONObject GetMainBottomRank(Req r) {
        String t = r.get("myteam_id");
        if (db.team(le(), t) == null)
            return fail("팀 정보가 없습니다.");
        int[] rec = db.record(le(), t);
        Map<String, JSONObject> season = db.season(le());
        List<JSONObject> pit = new ArrayList<>(), bat = new ArrayList<>();
        for (JSONObject p : db.seedList("players"))
            if (p.optString("le_id").equals(le()))
                (p.optString("pos_no").equals("1") ? pit : bat).add(p);
        String[] era = leader(t, pit, season, s -> s.optInt("outs") == 0 ? null : -s.optInt("er") * 27.0 / s.optInt("outs"));
        String[] hra = leader(t, bat, season, s -> s.optInt("ab") == 0 ? null : (double) s.optInt("h") / s.optInt("ab"));
        return ok("win_cn", String.valueOf(rec[0]), "same_cn", String.valueOf(rec[1]), "lose_cn", String.valueOf(rec[2]),
                "wra_rt", String.format(Locale.US, "%.3f", db.rate(le(), t)), "rank_no", String.valueOf(db.rank(le(), t)),
                "era_rank_no", era[0], "era_p_nm", era[1], "era_rt", era[1].isEmpty() ? "" : Db.era(season.get(era[2])),
                "hra_rank_no", hra[0], "hra_p_nm", hra[1], "hra_rt", hra[1].isEmpty() ? "" : Db.avg(season.get(hra[2])));
    }

    /** {league place, name, p_id} of the team's player with the highest value (null: no record); all "" when none has one. */
    private String[] leader(String t, List<JSONObject> players, Map<String, JSONObject> season, java.util.function.Function<JSONObject, Double> value) {
        JSONObject best = null;
        for (JSONObject p : players)
            if (p.optString("t_id").equals(t) && value.apply(season.get(p.optString("p_id"))) != null
                    && (best == null || value.apply(season.get(p.optString("p_id"))) > value.apply(season.get(best.optString("p_id")))))
                best = p;
        if (best == null)
            return new String[] {"", "", ""};
        int place = 1;
        for (JSONObject p : players) {
            Double v = value.apply(season.get(p.optString("p_id")));
            place += v != null && v > value.apply(season.get(best.optString("p_id"))) ? 1 : 0;
        }
        return new String[] {String.valueOf(place), best.optString("p_nm"), best.optString("p_id")};
    }

    /** The notice of the league le_id for my team (one for all its teams, or for my team). */
    public JSONObject GetMainNotice(Req r) {
        for (JSONObject n : Db.list(db.data("myteam").optJSONArray("notices")))
            if (n.optString("le_id").equals(r.get("le_id")) && (n.optString("t_id").isEmpty() || n.optString("t_id").equals(r.get("myteam_id"))))
                return ok("notice_ct", n.optString("notice_ct"));
        return ok("notice_ct", "");
    }
}
