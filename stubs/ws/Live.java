/* Part of the web-service stand-in (see WsServer): Live.asmx, KBO league (FuturesLive answers for the Futures league). */
package ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Live extends Service {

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
