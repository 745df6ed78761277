/* Part of the web-service stand-in (see WsServer): Live.asmx, KBO league (FuturesLive answers for the Futures league). */
package ws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONObject;

public class Live extends Service {

    private static final Map<String, String> SUMMARY = Map.of("KK", "삼진", "BB", "볼넷", "HP", "사구", "H1", "안타", "H2", "2루타",
            "H3", "3루타", "HR", "홈런", "GO", "땅볼", "FO", "플라이", "GD", "병살");
    private static final Map<String, String> PITCH = Map.of("B", "볼", "S", "스트라이크", "F", "파울", "X", "타격", "H", "몸에 맞는 볼");

    /**
     * The score header of a game (live and review screens): its row of the day's schedule with
     * each side's inning scores, hits, walks and errors, the pitcher's balls and strikes, and the
     * time played (36 s a pitch). A live game moves on by one plate appearance at each of these polls.
     */
    public JSONObject GetCommonScoreInfo(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        db.advance(g);
        List<JSONObject> shown = db.shown(g);
        JSONObject row = row(g);
        int pitches = 0;
        for (int side = 0; side < 2; side++) {
            int[] runs = new int[13];
            int hits = 0, walks = 0, innings = 0;
            for (JSONObject p : shown) {
                if (batting(p) != side)
                    continue;
                innings = p.optInt("inn_no");
                runs[innings] += p.optInt("run_cn");
                hits += hit(p) ? 1 : 0;
                walks += p.optString("how_sc").matches("BB|HP") ? 1 : 0;
                pitches += p.optJSONArray("pitches").length();
            }
            List<JSONObject> score = new ArrayList<>();
            for (int i = 1; i <= innings; i++)
                score.add(obj("score_cn", String.valueOf(runs[i])));
            JSONObject t = row.getJSONObject(side == 0 ? "away" : "home");
            put(t, "run_cn", t.optString("score_cn"), "hit_cn", String.valueOf(hits), "err_cn", "0", "bb_cn", String.valueOf(walks), "score", score);
        }
        List<JSONObject> all = db.plays(g);
        int[] bs = shown.size() < all.size() ? thrown(shown, all.get(shown.size()).optString("pit_p_id")) : new int[3];
        put(row.getJSONObject("now").getJSONObject("pit"), "ball_cn", String.valueOf(bs[1]), "strike_cn", String.valueOf(bs[2]));
        return put(ok(), "gstatus_cd", String.valueOf(Db.gstatus(g)), "gday_ds", g.optString("gday_ds"), "stadium_nm", row.optString("stadium_nm"),
                "use_tm", String.format("%d:%02d", pitches * 3 / 5 / 60, pitches * 3 / 5 % 60), "away", row.get("away"), "home", row.get("home"),
                "now", row.get("now"), "result", row.get("result"));
    }

    /** The events of one inning (both halves) so far, in order: half-inning headers, pitcher changes, plate appearances. */
    public JSONObject GetLiveText(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> list = new ArrayList<>();
        JSONObject[] lastPit = new JSONObject[2];
        JSONObject prev = null;
        for (JSONObject p : db.shown(g)) {
            int field = 1 - batting(p);
            if (p.optString("inn_no").equals(r.get("inn_no"))) {
                if (prev == null || batting(prev) != batting(p))
                    list.add(obj("result_sc", "1", "result_ct", String.format("%s회%s %s 공격", p.optInt("inn_no"), half(p), team(g, batting(p)).optString("t_nm"))));
                if (lastPit[field] != null && !lastPit[field].optString("pit_p_id").equals(p.optString("pit_p_id")))
                    list.add(obj("result_sc", "2", "result_summary", "투수교체", "result_ct",
                            String.format("투수 교체: %s → %s", lastPit[field].optString("pit_p_nm"), p.optString("pit_p_nm"))));
                list.add(pa(g, p));
            }
            lastPit[field] = p;
            prev = p;
        }
        return ok("list", list);
    }

    /** The scoring plate appearances of team t_id so far. */
    public JSONObject GetRun(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.shown(g))
            if (p.optInt("run_cn") > 0 && team(g, batting(p)).optString("t_id").equals(r.get("t_id")))
                list.add(pa(g, p));
        return ok("list", list);
    }

    /** The field as it stands: fielders, the batter up and the next three, runners, count, the pitcher's pitches. */
    public JSONObject GetBatGround(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null || db.plays(g).isEmpty())
            return fail("중계 정보가 없습니다.");
        return state(g);
    }

    /** The pitches of the latest plate appearance on the zone grid, with the state of GetBatGround. */
    public JSONObject GetPitLocation(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null || db.plays(g).isEmpty())
            return fail("중계 정보가 없습니다.");
        List<JSONObject> shown = db.shown(g);
        return put(state(g), "list", dots(shown.get(shown.size() - 1)));
    }

    /**
     * The pitches of one plate appearance: the ilsun_sc-th time batorder_no came up in inning
     * inn_no. tb_sc names the fielding side's half (the app sends the opposite of the row's).
     */
    public JSONObject GetPitLocationBatorder(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        for (JSONObject p : db.shown(g))
            if (p.optString("inn_no").equals(r.get("inn_no")) && (p.optString("tb_sc") + r.get("tb_sc")).matches("TB|BT")
                    && p.optString("batorder_no").equals(r.get("batorder_no")) && ilsun(g, p).equals(r.get("ilsun_sc")))
                return ok("list", dots(p));
        return ok("list", new ArrayList<JSONObject>());
    }

    /** The box score of team t_id: its nine batters in order and the pitchers it has used. */
    public JSONObject GetGameRecord(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        String t = r.get("t_id");
        List<JSONObject> shown = db.shown(g);
        List<JSONObject> bat = new ArrayList<>(), pit = new ArrayList<>();
        List<JSONObject> players = db.players(g.optString("le_id"), t);
        for (int i = 3; i < Math.min(12, players.size()); i++) {
            JSONObject b = players.get(i);
            int ab = 0, h = 0, hr = 0, rbi = 0, bb = 0, kk = 0, runs = 0;
            for (JSONObject p : shown) {
                runs += scored(p).contains(b.optString("p_id")) ? 1 : 0;
                if (!p.optString("bat_p_id").equals(b.optString("p_id")))
                    continue;
                String how = p.optString("how_sc");
                ab += how.matches("BB|HP") ? 0 : 1;
                h += hit(p) ? 1 : 0;
                hr += how.equals("HR") ? 1 : 0;
                rbi += p.optInt("rbi_cn");
                bb += how.matches("BB|HP") ? 1 : 0;
                kk += how.equals("KK") ? 1 : 0;
            }
            bat.add(obj("p_nm", b.optString("p_nm"), "batorder_no", String.valueOf(i - 2), "p_id", b.optString("p_id"), "t_id", t,
                    "pos_nm", b.optString("pos_nm"), "ab_cn", "" + ab, "run_cn", "" + runs, "hit_cn", "" + h, "hr_cn", "" + hr,
                    "rbi_cn", "" + rbi, "bbhp_cn", "" + bb, "kk_cn", "" + kk, "sb_cn", "0", "cs_cn", "0"));
        }
        Map<String, String> dec = db.decisions(g);
        for (int i = 0; i < Math.min(3, players.size()); i++) {
            JSONObject q = players.get(i);
            int outs = 0, bf = 0, h = 0, hr = 0, bb = 0, kk = 0, runs = 0;
            JSONObject prev = null;
            for (JSONObject p : shown) {
                if (p.optString("pit_p_id").equals(q.optString("p_id"))) {
                    String how = p.optString("how_sc");
                    outs += p.optInt("out_cn") - (prev != null && prev.optString("inn_no").equals(p.optString("inn_no"))
                            && prev.optString("tb_sc").equals(p.optString("tb_sc")) ? prev.optInt("out_cn") : 0);
                    bf++;
                    h += hit(p) ? 1 : 0;
                    hr += how.equals("HR") ? 1 : 0;
                    bb += how.matches("BB|HP") ? 1 : 0;
                    kk += how.equals("KK") ? 1 : 0;
                    runs += p.optInt("run_cn");
                }
                prev = p;
            }
            if (bf == 0)
                continue;
            int[] bs = thrown(shown, q.optString("p_id"));
            String wls = dec.containsKey(q.optString("p_id")) ? Map.of("W", "승", "L", "패", "S", "세").get(dec.get(q.optString("p_id"))) : "";
            pit.add(obj("p_nm", q.optString("p_nm"), "p_id", q.optString("p_id"), "t_id", t, "wls_nm", wls,
                    "inn_no", outs / 3 + (outs % 3 > 0 ? " " + outs % 3 + "/3" : ""), "bf_cn", "" + bs[0], "strike_cn", "" + bs[2],
                    "hit_cn", "" + h, "hr_cn", "" + hr, "bbhp_cn", "" + bb, "kk_cn", "" + kk, "run_cn", "" + runs, "er_cn", "" + runs));
        }
        return ok("bat", bat, "pit", pit);
    }

    /** A batter's plate appearances in the game so far. */
    public JSONObject GetGameRecordHitResult(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.shown(g))
            if (p.optString("bat_p_id").equals(r.get("p_id")))
                list.add(obj("inn_no", p.optString("inn_no"), "result_ct", p.optString("how_nm")));
        return ok("list", list);
    }

    /** Team t_id's players not yet in the game: pitchers who have not pitched, batters beyond the starting nine. */
    public JSONObject GetBench(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> players = db.players(g.optString("le_id"), r.get("t_id"));
        List<JSONObject> all = db.plays(g), shown = db.shown(g);
        List<String> used = new ArrayList<>();
        for (JSONObject p : shown.size() < all.size() ? all.subList(0, shown.size() + 1) : shown)
            used.add(p.optString("pit_p_id"));
        List<JSONObject> pit = new ArrayList<>(), bat = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            JSONObject p = players.get(i);
            JSONObject o = obj("p_nm", p.optString("p_nm"), "back_no", p.optString("back_no"), "hittype_sc", p.optString("hittype_if"),
                    "p_id", p.optString("p_id"), "t_id", p.optString("t_id"), "pos_nm", p.optString("pos_nm"));
            if (i < 3 && !used.contains(p.optString("p_id")))
                pit.add(o);
            else if (i >= 12)
                bat.add(o);
        }
        return ok("pit", pit, "bat", bat);
    }

    /** The game's row of its day's schedule (Schedule.asmx of its league). */
    private JSONObject row(JSONObject g) throws Exception {
        Schedule s = new Schedule();
        s.db = db;
        Req q = new Req(db, Map.of("gday_ds", g.optString("gday_ds")));
        JSONObject day = g.optString("le_id").equals("2") ? s.GetFuturesTodaySchedule(q) : s.GetTodaySchedule(q);
        for (JSONObject row : Db.list(day.getJSONArray("list")))
            if (row.optString("g_id").equals(g.optString("g_id")))
                return row;
        throw new IllegalStateException("no schedule row for " + g.optString("g_id"));
    }

    /** 0 when the away side bats (top of the inning), 1 for the home side. */
    private static int batting(JSONObject p) {
        return p.optString("tb_sc").equals("T") ? 0 : 1;
    }

    private static String half(JSONObject p) {
        return batting(p) == 0 ? "초" : "말";
    }

    private static boolean hit(JSONObject p) {
        return p.optString("how_sc").matches("H[123R]");
    }

    private JSONObject team(JSONObject g, int side) {
        return db.team(g.optString("le_id"), g.optString(side == 0 ? "away" : "home"));
    }

    /** The p_ids of the runs scored in a plate appearance. */
    private static List<String> scored(JSONObject p) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.optJSONArray("scored").length(); i++)
            out.add(p.optJSONArray("scored").optString(i));
        return out;
    }

    /** Pitches, balls and strikes that a pitcher has thrown in the given plate appearances. */
    private static int[] thrown(List<JSONObject> plays, String pitId) {
        int[] n = new int[3];
        for (JSONObject p : plays)
            if (p.optString("pit_p_id").equals(pitId))
                for (JSONObject q : Db.list(p.optJSONArray("pitches"))) {
                    n[0]++;
                    n[q.optString("result_sc").matches("[BH]") ? 1 : 2]++;
                }
        return n;
    }

    /** How many times (1, 2, ...) the plate appearance's batting-order slot has come up in its half-inning. */
    private String ilsun(JSONObject g, JSONObject pa) {
        int n = 0;
        for (JSONObject p : db.plays(g)) {
            if (p.optString("inn_no").equals(pa.optString("inn_no")) && p.optString("tb_sc").equals(pa.optString("tb_sc"))
                    && p.optString("batorder_no").equals(pa.optString("batorder_no")))
                n++;
            if (p == pa)
                break;
        }
        return String.valueOf(n);
    }

    /** A plate appearance as the relay lists it: result, score, count, bases and the pitch-by-pitch text. */
    private JSONObject pa(JSONObject g, JSONObject p) throws Exception {
        JSONArray text = new JSONArray();
        List<JSONObject> pitches = Db.list(p.optJSONArray("pitches"));
        for (JSONObject q : pitches)
            text.put(obj("textstyle_sc", "1", "livetext_ct", q.optInt("pitch_no") + "구 " + PITCH.get(q.optString("result_sc")),
                    "speed_cn", q.optString("speed_va"), "stuff_nm", q.optString("kind_nm"), "ball_cn", q.optString("ball_cn"),
                    "strike_cn", q.optString("strike_cn")));
        text.put(obj("textstyle_sc", "2", "livetext_ct", p.optString("bat_p_nm") + " : " + p.optString("how_nm")));
        for (String id : scored(p))
            text.put(obj("textstyle_sc", "2", "livetext_ct", db.player(id).optString("p_nm") + " 홈인"));
        JSONObject last = pitches.get(pitches.size() - 1);
        String how = p.optString("how_sc");
        return obj("result_sc", "4", "result_summary", SUMMARY.get(how), "onbase_yn", how.matches("BB|HP|H[123R]") ? "Y" : "N",
                "run_yn", p.optInt("run_cn") > 0 ? "Y" : "N", "inn_no", p.optString("inn_no"), "tb_sc", p.optString("tb_sc"), "tb_nm", half(p),
                "away_t_id", g.optString("away"), "home_t_id", g.optString("home"), "away_t_nm", team(g, 0).optString("t_nm"),
                "home_t_nm", team(g, 1).optString("t_nm"), "away_score_cn", p.optString("away_score"), "home_score_cn", p.optString("home_score"),
                "batorder_no", p.optString("batorder_no"), "bat", obj("p_nm", p.optString("bat_p_nm")), "pit", obj("p_nm", p.optString("pit_p_nm")),
                "pit_seqno_no", String.valueOf(Sim.pitcherIndex(p.optInt("inn_no")) + 1), "ilsun_sc", ilsun(g, p),
                "last_ballcount_no", String.valueOf(pitches.size()), "batresult_ct", p.optString("how_nm"), "base_if", p.optString("base_if"),
                "ball_cn", last.optString("ball_cn"), "strike_cn", last.optString("strike_cn"), "out_cn", p.optString("out_cn"), "livetext", text);
    }

    /** The pitches of a plate appearance on the app's 225 x 290 zone grid; "H" a batted ball, "B" a ball, "S" a strike. */
    private static List<JSONObject> dots(JSONObject pa) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : Db.list(pa.optJSONArray("pitches"))) {
            String res = q.optString("result_sc");
            out.add(obj("x_no", String.valueOf(1 + q.optInt("x_va") * 223 / 100), "y_no", String.valueOf(1 + q.optInt("y_va") * 288 / 100),
                    "ballcount_no", q.optString("pitch_no"), "ball_sc", res.equals("X") ? "H" : res.matches("[BH]") ? "B" : "S"));
        }
        return out;
    }

    /**
     * Where the game stands after its latest plate appearance: the count and outs of the day's
     * schedule row, the fielders and the pitcher's pitches, the batter up and the next three, and
     * the runners (the half-inning replayed: runners keep their order, leave by scoring or by the
     * double play's out at first, and fill the occupied bases from third down).
     */
    private JSONObject state(JSONObject g) throws Exception {
        List<JSONObject> all = db.plays(g), shown = db.shown(g);
        JSONObject last = shown.get(shown.size() - 1);
        JSONObject up = shown.size() < all.size() ? all.get(shown.size()) : last;
        JSONObject now = row(g).getJSONObject("now");
        String le = g.optString("le_id"), batT = team(g, batting(up)).optString("t_id"), fieldT = team(g, 1 - batting(up)).optString("t_id");
        List<JSONObject> defense = new ArrayList<>();
        defense.add(obj("pos_no", "1", "p_id", up.optString("pit_p_id"), "t_id", fieldT, "p_nm", up.optString("pit_p_nm")));
        for (JSONObject p : db.players(le, fieldT))
            if (p.optInt("pos_no") >= 2 && p.optInt("pos_no") <= 9)
                defense.add(obj("pos_no", p.optString("pos_no"), "p_id", p.optString("p_id"), "t_id", fieldT, "p_nm", p.optString("p_nm")));
        List<JSONObject> bats = db.players(le, batT).subList(3, 12), next = new ArrayList<>();
        for (int k = 1; k <= 3; k++) {
            JSONObject b = bats.get((up.optInt("batorder_no") - 1 + k) % 9);
            next.add(obj("batorder_no", String.valueOf((up.optInt("batorder_no") - 1 + k) % 9 + 1), "p_nm", b.optString("p_nm")));
        }
        List<String> runners = new ArrayList<>();
        for (JSONObject p : shown) {
            if (p.optInt("out_cn") == 3) {
                runners.clear();
                continue;
            }
            runners.add(p.optString("bat_p_id"));
            if (p.optString("how_sc").matches("KK|GO|FO|GD"))
                runners.remove(p.optString("bat_p_id"));
            if (p.optString("how_sc").equals("GD"))
                runners.remove(runners.size() - 1);
            runners.removeAll(scored(p));
        }
        JSONObject runner = new JSONObject();
        String bases = last.optInt("out_cn") == 3 ? "" : last.optString("base_if");
        for (int b = 3; b >= 1; b--) {
            String id = bases.contains("" + b) && !runners.isEmpty() ? runners.remove(0) : "";
            put(runner, "base" + b + "_p_id", id, "base" + b + "_p_nm", id.isEmpty() ? "" : db.player(id).optString("p_nm"));
        }
        int[] bs = thrown(shown, up.optString("pit_p_id"));
        String hand = db.player(up.optString("bat_p_id")).optString("hittype_if");
        return ok("defense", defense, "next_bat", next, "ball_cn", now.optString("ball_cn"), "strike_cn", now.optString("strike_cn"),
                "out_cn", now.optString("out_cn"), "pit", obj("p_nm", up.optString("pit_p_nm"), "bf_cn", "" + bs[0], "ball_cn", "" + bs[1], "strike_cn", "" + bs[2]),
                "runner", runner, "bat", obj("t_id", batT, "p_id", up.optString("bat_p_id"), "p_nm", up.optString("bat_p_nm"),
                        "hittype_sc", hand.endsWith("좌타") ? "L" : "R"));
    }

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    /** Runs still to come in the rest of a half-inning, by bases (bit 1 first, 2 second, 4 third) and outs. */
    private static final double[][] RUNS_AHEAD = {{.48, .25, .10}, {.85, .50, .22}, {1.06, .64, .31}, {1.44, .88, .42},
            {1.30, .90, .35}, {1.78, 1.10, .48}, {1.96, 1.35, .55}, {2.25, 1.50, .75}};

    /**
     * The home side's chance to win from a game state: the run difference to expect by the end
     * (the lead, the runs ahead in this half, half a run a half-inning left), spread with the
     * half-innings still to play.
     */
    static double homeWin(int inn, boolean top, int outs, String bases, int lead) {
        int b = (bases.contains("1") ? 1 : 0) + (bases.contains("2") ? 2 : 0) + (bases.contains("3") ? 4 : 0);
        double ahead = RUNS_AHEAD[b][Math.min(outs, 2)];
        int last = Math.max(9, inn), awayLeft = last - inn, homeLeft = last - inn + (top ? 1 : 0);
        double mean = lead + (top ? -ahead : ahead) + 0.5 * (homeLeft - awayLeft);
        double sd = Math.sqrt(0.9 * (homeLeft + awayLeft) + 0.6);
        return 1 / (1 + Math.exp(-1.702 * mean / sd));
    }

    /** Each plate appearance that has happened in the game with the home side's chance to win before and after it. */
    private List<Object[]> swings(JSONObject g) {
        List<Object[]> out = new ArrayList<>();
        List<JSONObject> shown = db.shown(g);
        int inn = 1, outs = 0, lead = 0;
        String half = "T", bases = "";
        for (int i = 0; i < shown.size(); i++) {
            JSONObject p = shown.get(i);
            if (p.optInt("inn_no") != inn || !p.optString("tb_sc").equals(half)) {
                outs = 0;
                bases = "";
            }
            inn = p.optInt("inn_no");
            half = p.optString("tb_sc");
            double before = homeWin(inn, half.equals("T"), outs, bases, lead);
            lead = p.optInt("home_score") - p.optInt("away_score");
            outs = p.optInt("out_cn");
            bases = outs == 3 ? "" : p.optString("base_if");
            double after = Db.gstatus(g) == 3 && i == shown.size() - 1 ? (lead > 0 ? 1 : lead < 0 ? 0 : 0.5)
                    : outs == 3 ? homeWin(half.equals("T") ? inn : inn + 1, !half.equals("T"), 0, "", lead)
                    : homeWin(inn, half.equals("T"), outs, bases, lead);
            out.add(new Object[] {p, before, after});
        }
        return out;
    }

    /** The played games of gday_ds in le_id whose series is in sr_id_list. */
    private List<JSONObject> played(Req r) {
        List<JSONObject> out = new ArrayList<>();
        List<String> sr = Arrays.asList(r.get("sr_id_list").split(","));
        for (JSONObject g : db.games)
            if (g.optString("le_id").equals(r.get("le_id")) && g.optString("gday_ds").equals(r.get("gday_ds"))
                    && (r.get("sr_id_list").isEmpty() || sr.contains(g.optString("sr_id"))) && !db.shown(g).isEmpty())
                out.add(g);
        return out;
    }

    private static String pct(double x) {
        return String.format(Locale.US, "%.1f", x * 100);
    }

    /**
     * The players of the day ranked by win probability added (batters gain what their plate
     * appearances move their side's chance, pitchers what they take away); the first carries
     * four figures of his game.
     */
    public JSONObject GetGameWinContribute(Req r) {
        Map<String, Double> wpa = new HashMap<>();
        Map<String, int[]> line = new HashMap<>();
        for (JSONObject g : played(r))
            for (Object[] s : swings(g)) {
                JSONObject p = (JSONObject) s[0];
                double gain = ((Double) s[2] - (Double) s[1]) * (p.optString("tb_sc").equals("T") ? -1 : 1);
                wpa.merge(p.optString("bat_p_id"), gain, Double::sum);
                wpa.merge(p.optString("pit_p_id"), -gain, Double::sum);
                String how = p.optString("how_sc");
                boolean hit = how.startsWith("H") && !how.equals("HP"), walk = how.equals("BB") || how.equals("HP");
                int outs = how.equals("GD") ? 2 : how.equals("KK") || how.equals("GO") || how.equals("FO") ? 1 : 0;
                int[] b = line.computeIfAbsent(p.optString("bat_p_id"), k -> new int[4]), q = line.computeIfAbsent(p.optString("pit_p_id"), k -> new int[4]);
                b[0] += walk ? 0 : 1; b[1] += hit ? 1 : 0; b[2] += how.equals("HR") ? 1 : 0; b[3] += p.optInt("rbi_cn");
                q[0] += outs; q[1] += p.optInt("run_cn"); q[2] += how.equals("KK") ? 1 : 0; q[3] += walk ? 1 : 0;
            }
        List<String> ids = new ArrayList<>(wpa.keySet());
        ids.sort((x, y) -> Double.compare(wpa.get(y), wpa.get(x)));
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(10, ids.size()))) {
            JSONObject pl = db.player(id);
            JSONObject row = obj("rank_no", String.valueOf(list.size() + 1), "p_id", id, "t_id", pl.optString("t_id"),
                    "p_nm", pl.optString("p_nm"), "tot_wpa_rt", pct(wpa.get(id)));
            if (list.isEmpty()) {
                int[] n = line.get(id);
                String[] fig = pl.optString("pos_no").equals("1")
                        ? new String[] {n[0] / 3 + (n[0] % 3 > 0 ? "." + n[0] % 3 : "") + "이닝", n[1] + "실점", n[2] + "탈삼진", n[3] + "볼넷"}
                        : new String[] {n[0] + "타수", n[1] + "안타", n[2] + "홈런", n[3] + "타점"};
                put(row, "r1", fig[0], "r2", fig[1], "r3", fig[2], "r4", fig[3]);
            }
            list.add(row);
        }
        return ok("list", list);
    }

    /**
     * The day's plate appearances that swung a game the most, each credited to the side that
     * gained (the batter, or the pitcher when the batting side lost ground), with that side's
     * chance to win before and after and how many times an average swing of the day it was.
     */
    public JSONObject GetGameDecisionPoint(Req r) {
        List<Object[]> all = new ArrayList<>();
        for (JSONObject g : played(r))
            for (Object[] s : swings(g))
                all.add(new Object[] {s[0], s[1], s[2], g});
        double mean = 0;
        for (Object[] s : all)
            mean += Math.abs((Double) s[2] - (Double) s[1]) / all.size();
        all.sort((x, y) -> Double.compare(Math.abs((Double) y[2] - (Double) y[1]), Math.abs((Double) x[2] - (Double) x[1])));
        List<JSONObject> list = new ArrayList<>();
        for (Object[] s : all.subList(0, Math.min(10, all.size()))) {
            JSONObject p = (JSONObject) s[0], g = (JSONObject) s[3];
            boolean top = p.optString("tb_sc").equals("T");
            double before = (Double) s[1], after = (Double) s[2];
            boolean batterGained = (after - before) * (top ? -1 : 1) >= 0;
            JSONObject pl = db.player(p.optString(batterGained ? "bat_p_id" : "pit_p_id"));
            boolean home = pl.optString("t_id").equals(g.optString("home"));
            JSONObject row = obj("rank_no", String.valueOf(list.size() + 1), "p_id", pl.optString("p_id"), "t_id", pl.optString("t_id"),
                    "p_nm", pl.optString("p_nm"), "pos_no", pl.optString("pos_no"),
                    "before_we_rt", String.valueOf(Math.round((home ? before : 1 - before) * 100)),
                    "after_we_rt", String.valueOf(Math.round((home ? after : 1 - after) * 100)));
            if (list.isEmpty())
                put(row, "inn_no", String.valueOf(p.optInt("inn_no")), "tb_nm", top ? "초" : "말",
                        "bat", obj("p_nm", p.optString("bat_p_nm")), "pit", obj("p_nm", p.optString("pit_p_nm")),
                        "li_rt", String.format(Locale.US, "%.1f", mean == 0 ? 0 : Math.abs(after - before) / mean),
                        "livetext_if", p.optString("bat_p_nm") + " : " + p.optString("how_nm"));
            list.add(row);
        }
        return ok("list", list);
    }
}
