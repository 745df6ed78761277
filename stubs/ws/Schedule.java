/* Part of the web-service stand-in (see WsServer): Schedule.asmx (the games of a day or a month, both leagues). */
package ws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Schedule extends Service {

    public JSONObject GetTodaySchedule(Req r) throws Exception {
        return today(r, "1");
    }

    public JSONObject GetFuturesTodaySchedule(Req r) throws Exception {
        return today(r, "2");
    }

    /** The league's games of gday_ds (today when absent), my team's game first. */
    private JSONObject today(Req r, String le) throws Exception {
        String day = r.get("gday_ds").isEmpty() ? Db.ds(db.today) : r.get("gday_ds");
        List<JSONObject> list = new ArrayList<>();
        boolean played = false;
        List<JSONObject> games = new ArrayList<>(db.games);
        games.addAll(postGames(db));
        for (JSONObject g : games) {
            if (!g.optString("le_id").equals(le) || !g.optString("gday_ds").equals(day))
                continue;
            int st = Db.gstatus(g);
            played |= st == 2 || st == 3;
            JSONObject row = obj("g_id", g.optString("g_id"), "gday_ds", day, "gstatus_cd", st, "header_no", 0, "inter_yn", "N",
                    "game_comment_ct", "", "stadium_cd", g.optString("stadium_cd"), "stadium_nm", stadium(g.optString("stadium_cd")),
                    "bc_if", g.optString("bc_if"), "g_tm", g.optString("g_tm"), "cancel_nm", g.optString("cancel_nm"),
                    "lineup_yn", st == 1 && day.equals(Db.ds(db.today)) ? "Y" : "N", "option_live_yn", le.equals("1") ? "Y" : "N",
                    "away", side(g, "away", 0), "home", side(g, "home", 1), "now", now(g), "result", result(g));
            if (g.optString("away").equals(r.get("myteam_id")) || g.optString("home").equals(r.get("myteam_id")))
                list.add(0, row);
            else
                list.add(row);
        }
        List<JSONObject> post = postGames(db);
        boolean inPost = le.equals(post(db).optString("le_id")) && day.compareTo(post.get(0).optString("gday_ds")) >= 0
                && day.compareTo(post.get(post.size() - 1).optString("gday_ds")) <= 0;
        return ok("post_yn", inPost ? "Y" : "N", "post_gameflag", inPost ? post(db).optString("sr_id") : "", "win_rt_yn", played ? "Y" : "N", "list", list);
    }

    String stadium(String cd) {
        for (JSONObject s : db.seedList("stadiums"))
            if (s.optString("stadium_cd").equals(cd))
                return s.optString("stadium_nm");
        return "";
    }

    /** A team's side of a game row: starter and his season line, runs, the team's season record. */
    private JSONObject side(JSONObject g, String key, int i) {
        String le = g.optString("le_id"), t = g.optString(key);
        JSONObject starter = db.players(le, t).get(0);
        JSONObject s = db.season(le).get(starter.optString("p_id"));
        int[] rec = db.record(le, t);
        return obj("t_id", t, "t_nm", db.team(le, t).optString("t_nm"), "pit_p_nm", starter.optString("p_nm"),
                "pit_record_if", s.optInt("w") + "승 " + s.optInt("l") + "패 " + Db.era(s),
                "score_cn", String.valueOf(db.score(g)[i]), "win_cn", String.valueOf(rec[0]), "same_cn", String.valueOf(rec[1]),
                "lose_cn", String.valueOf(rec[2]));
    }

    /** Where a live game stands: the last plate appearance's inning, count, outs and bases, the batter up next. */
    private JSONObject now(JSONObject g) {
        List<JSONObject> shown = db.shown(g);
        if (Db.gstatus(g) != 2 || shown.isEmpty())
            return obj("inn_no", "", "tb_sc", "", "ball_cn", "0", "strike_cn", "0", "out_cn", "0", "base_if", "",
                    "bat", obj("p_nm", ""), "pit", obj("p_nm", ""));
        JSONObject last = shown.get(shown.size() - 1);
        JSONObject pitch = last.optJSONArray("pitches").optJSONObject(last.optJSONArray("pitches").length() - 1);
        List<JSONObject> all = db.plays(g);
        JSONObject up = all.get(shown.size());
        return obj("inn_no", String.valueOf(last.optInt("inn_no")), "tb_sc", last.optString("tb_sc"),
                "ball_cn", String.valueOf(pitch.optInt("ball_cn")), "strike_cn", String.valueOf(pitch.optInt("strike_cn")),
                "out_cn", String.valueOf(last.optInt("out_cn") % 3), "base_if", last.optInt("out_cn") == 3 ? "" : last.optString("base_if"),
                "bat", obj("p_nm", up.optString("bat_p_nm")), "pit", obj("p_nm", up.optString("pit_p_nm")));
    }

    /** The pitchers of record of a finished game, per side. */
    private JSONObject result(JSONObject g) {
        Map<String, String> d = db.decisions(g);
        JSONObject out = new JSONObject();
        for (String key : new String[] {"away", "home"}) {
            String pit = "", wls = "", save = "";
            for (JSONObject p : db.players(g.optString("le_id"), g.optString(key)))
                if (d.containsKey(p.optString("p_id"))) {
                    if (d.get(p.optString("p_id")).equals("S")) {
                        save = p.optString("p_nm");
                    } else {
                        pit = p.optString("p_nm");
                        wls = d.get(p.optString("p_id")).equals("W") ? "승" : "패";
                    }
                }
            put(out, key, obj("pit_p_nm", pit, "wls_nm", wls, "save_pit_p_nm", save));
        }
        return out;
    }

    /** A Schedule answering from db, for the services that share its work (General.asmx answers the month schedule). */
    static Schedule of(Db db) {
        Schedule s = new Schedule();
        s.db = db;
        return s;
    }

    /** The league's games of the month season_id + month_no, of team t_id and stadium stadium_cd when given, by day. */
    private List<JSONObject> monthGames(Req r, String le) {
        String t = r.get("t_id"), s = r.get("stadium_cd");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : db.games)
            if (g.optString("le_id").equals(le) && g.optString("gday_ds").startsWith(r.get("season_id") + r.get("month_no"))
                    && (t.isEmpty() || g.optString("away").equals(t) || g.optString("home").equals(t))
                    && (s.isEmpty() || g.optString("stadium_cd").equals(s)))
                out.add(g);
        out.sort((x, y) -> x.optString("gday_ds").compareTo(y.optString("gday_ds")));
        return out;
    }

    /** What a month row and a calendar cell say about a game. */
    private JSONObject monthRow(JSONObject g, String le) {
        int[] sc = db.score(g);
        return obj("g_id", g.optString("g_id"), "g_ds", g.optString("gday_ds"), "gstatus_cd", Db.gstatus(g), "g_tm", g.optString("g_tm"),
                "away_t_nm", db.team(le, g.optString("away")).optString("t_nm"), "home_t_nm", db.team(le, g.optString("home")).optString("t_nm"),
                "stadium_cd", g.optString("stadium_cd"), "option_live_yn", le.equals("1") ? "Y" : "N",
                "t_score_cn", String.valueOf(sc[0]), "b_score_cn", String.valueOf(sc[1]), "open_game_ds", "N", "header_no", 0, "inter_yn", "N");
    }

    /** General.asmx GetScheduleList / GetFuturesScheduleList: the month's games, one entry a day. */
    JSONObject month(Req r, String le) throws Exception {
        List<JSONObject> days = new ArrayList<>();
        JSONObject day = null;
        for (JSONObject g : monthGames(r, le)) {
            if (day == null || !day.optString("g_ds").equals(g.optString("gday_ds")))
                days.add(day = obj("g_ds", g.optString("gday_ds"), "list", new org.json.JSONArray()));
            day.getJSONArray("list").put(monthRow(g, le));
        }
        return ok("list", days);
    }

    /** General.asmx GetScheduleCalendarList / GetFuturesScheduleCalendarList: the team's games of the month, each with its day and result. */
    JSONObject calendar(Req r, String le) {
        String t = r.get("t_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : monthGames(r, le)) {
            String res = Db.gstatus(g) == 3 ? db.result(g, t) : "";
            list.add(put(monthRow(g, le), "day_no", String.valueOf(Integer.parseInt(g.optString("gday_ds").substring(6))), "game_yn", "Y",
                    "away_t_id", g.optString("away"), "home_t_id", g.optString("home"), "home_yn", g.optString("home").equals(t) ? "Y" : "N",
                    "wls_sc", res, "wls_sc_nm", wls(res)));
        }
        return ok("list", list);
    }

    /** "승", "무" or "패" for a result W, D or L ("" for none). */
    static String wls(String res) {
        return res.isEmpty() ? "" : String.valueOf("승무패".charAt("WDL".indexOf(res)));
    }

    /**
     * The postseason series of post.json, its games dated from the day the server runs: the two
     * teams of the league with the best winning percentage meet, "host" 1 the better one at home.
     */
    static JSONObject post(Db db) {
        return db.state("post", () -> {
            JSONObject s = db.data("post");
            String le = s.optString("le_id");
            List<JSONObject> teams = new ArrayList<>();
            for (JSONObject t : db.seedList("teams"))
                if (t.optString("le_id").equals(le))
                    teams.add(t);
            teams.sort((x, y) -> Double.compare(pct(db.record(le, y.optString("t_id"))), pct(db.record(le, x.optString("t_id")))));
            for (JSONObject g : Db.list(s.optJSONArray("games"))) {
                String home = teams.get(g.optInt("host") - 1).optString("t_id"), away = teams.get(2 - g.optInt("host")).optString("t_id");
                String day = Db.ds(db.today.plusDays(g.optInt("d")));
                put(g, "le_id", le, "sr_id", s.optString("sr_id"), "away", away, "home", home, "gday_ds", day, "g_id", day + away + home + "0",
                        "stadium_cd", db.team(le, home).optString("stadium_cd"), "status", "scheduled");
            }
            return s;
        });
    }

    private static double pct(int[] wdl) {
        return wdl[0] + wdl[2] == 0 ? 0 : (double) wdl[0] / (wdl[0] + wdl[2]);
    }

    static List<JSONObject> postGames(Db db) {
        return Db.list(post(db).optJSONArray("games"));
    }

    /** A game by id: a seed game or a postseason one (null when none). */
    static JSONObject game(Db db, String gId) {
        if (db.game(gId) != null)
            return db.game(gId);
        for (JSONObject g : postGames(db))
            if (g.optString("g_id").equals(gId))
                return g;
        return null;
    }

    /** The series' games of a season in order: day, id, game number, teams, runs, state. */
    public JSONObject GetPostScheduleResult(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : postGames(db))
            if (g.optString("sr_id").equals(r.get("sr_id")) && g.optString("gday_ds").startsWith(r.get("season_id"))) {
                int[] sc = db.score(g);
                JSONObject now = now(g);
                list.add(obj("g_ds", g.optString("gday_ds"), "g_id", g.optString("g_id"), "row_no", String.valueOf(list.size() + 1),
                        "away_t_nm", db.team(g.optString("le_id"), g.optString("away")).optString("t_nm"),
                        "home_t_nm", db.team(g.optString("le_id"), g.optString("home")).optString("t_nm"),
                        "t_score_cn", String.valueOf(sc[0]), "b_score_cn", String.valueOf(sc[1]), "gstatus_cd", Db.gstatus(g),
                        "g_tm", g.optString("g_tm"), "inn_no", now.optString("inn_no"), "tb_sc", now.optString("tb_sc")));
            }
        return ok("sr_nm", list.isEmpty() ? "" : post(db).optString("sr_nm"), "list", list);
    }
}
