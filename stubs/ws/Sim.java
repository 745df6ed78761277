/*
 * Part of the web-service stand-in (see WsServer): plays a seeded game plate appearance by plate
 * appearance, the same way every time for the same g_id, so that scores, box scores, text relay
 * and season records all come from one source.
 */
package ws;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Sim {
    static final String[] KINDS = {"직구", "슬라이더", "커브", "체인지업", "포크", "투심"};
    private static final String[] FIELD = {"투수", "포수", "1루수", "2루수", "3루수", "유격수", "좌익수", "중견수", "우익수"};

    private final Random rnd;
    private final List<JSONObject>[] bats;
    private final List<JSONObject>[] pits;
    private final int[] next = new int[2];
    private final int[] score = new int[2];
    private final List<JSONObject> plays = new ArrayList<>();

    /** bats[0]/pits[0]: the away team's nine batters and three pitchers (starter, setup, closer); [1]: home. */
    @SuppressWarnings("unchecked")
    Sim(String gId, List<JSONObject> awayBats, List<JSONObject> awayPits, List<JSONObject> homeBats, List<JSONObject> homePits) {
        rnd = new Random(gId.hashCode());
        bats = new List[] {awayBats, homeBats};
        pits = new List[] {awayPits, homePits};
    }

    /** Every plate appearance of the game, in order. */
    List<JSONObject> play() throws Exception {
        for (int inn = 1; inn <= 12; inn++) {
            half(inn, 0);
            if (inn >= 9 && score[1] > score[0])
                break;
            half(inn, 1);
            if (inn >= 9 && score[0] != score[1])
                break;
        }
        return plays;
    }

    /** The pitcher of the fielding team in an inning: starter to the 6th, setup 7-8, closer after. */
    static int pitcherIndex(int inn) {
        return inn <= 6 ? 0 : inn <= 8 ? 1 : 2;
    }

    private void half(int inn, int batting) throws Exception {
        int outs = 0;
        String[] base = new String[3];
        JSONObject pit = pits[1 - batting].get(pitcherIndex(inn));
        while (outs < 3) {
            JSONObject bat = bats[batting].get(next[batting]++ % 9);
            double x = rnd.nextDouble();
            String how;
            String text;
            int runs = 0;
            List<String> scored = new ArrayList<>();
            String field = FIELD[2 + rnd.nextInt(7)];
            if (x < 0.20) {
                how = "KK"; text = "삼진 아웃"; outs++;
            } else if (x < 0.29) {
                how = x < 0.28 ? "BB" : "HP"; text = how.equals("BB") ? "볼넷" : "몸에 맞는 볼";
                if (base[0] != null) {
                    if (base[1] != null) {
                        if (base[2] != null)
                            scored.add(base[2]);
                        base[2] = base[1];
                    }
                    base[1] = base[0];
                }
                base[0] = bat.getString("p_id");
            } else if (x < 0.44) {
                how = "H1"; text = field + " 앞 안타";
                if (base[2] != null) scored.add(base[2]);
                if (base[1] != null) scored.add(base[1]);
                base[2] = null; base[1] = base[0]; base[0] = bat.getString("p_id");
            } else if (x < 0.485) {
                how = "H2"; text = field + " 뒤 2루타";
                for (int b = 1; b < 3; b++) if (base[b] != null) scored.add(base[b]);
                base[2] = base[0]; base[0] = null; base[1] = bat.getString("p_id");
            } else if (x < 0.49) {
                how = "H3"; text = field + " 뒤 3루타";
                for (String b : base) if (b != null) scored.add(b);
                base[0] = null; base[1] = null; base[2] = bat.getString("p_id");
            } else if (x < 0.52) {
                how = "HR"; text = field + " 뒤 홈런";
                for (String b : base) if (b != null) scored.add(b);
                scored.add(bat.getString("p_id"));
                base[0] = null; base[1] = null; base[2] = null;
            } else if (x < 0.74) {
                field = FIELD[1 + rnd.nextInt(5)];
                if (base[0] != null && outs < 2 && rnd.nextDouble() < 0.3) {
                    how = "GD"; text = field + " 병살타"; outs += 2; base[0] = null;
                } else {
                    how = "GO"; text = field + " 땅볼 아웃"; outs++;
                    if (outs < 3) {
                        if (base[2] != null) scored.add(base[2]);
                        base[2] = base[1]; base[1] = null;
                    }
                }
            } else {
                how = "FO"; text = FIELD[6 + rnd.nextInt(3)] + " 플라이 아웃"; outs++;
                if (outs < 3 && base[2] != null && rnd.nextBoolean()) {
                    scored.add(base[2]); base[2] = null; text += " (희생플라이)";
                }
            }
            if (outs >= 3)
                scored.clear();
            runs = scored.size();
            score[batting] += runs;
            String baseIf = (base[0] != null ? "1" : "") + (base[1] != null ? "2" : "") + (base[2] != null ? "3" : "");
            plays.add(Service.obj("seq", plays.size() + 1, "inn_no", inn, "tb_sc", batting == 0 ? "T" : "B",
                    "bat_p_id", bat.getString("p_id"), "bat_p_nm", bat.getString("p_nm"), "batorder_no", (next[batting] - 1) % 9 + 1,
                    "pit_p_id", pit.getString("p_id"), "pit_p_nm", pit.getString("p_nm"),
                    "how_sc", how, "how_nm", text, "rbi_cn", how.equals("GD") ? 0 : runs, "run_cn", runs, "scored", new JSONArray(scored),
                    "out_cn", Math.min(outs, 3), "base_if", baseIf, "away_score", score[0], "home_score", score[1],
                    "pitches", pitches(how, pit)));
            if (inn >= 9 && batting == 1 && score[1] > score[0])
                return;
        }
    }

    /** A pitch sequence that ends in the plate appearance's result. */
    private JSONArray pitches(String how, JSONObject pit) throws Exception {
        JSONArray out = new JSONArray();
        int balls = 0, strikes = 0;
        int kind0 = Integer.parseInt(pit.getString("p_id")) % KINDS.length;
        while (true) {
            String res;
            if (how.equals("BB") && (balls == 3 || rnd.nextDouble() < 0.6)) {
                res = "B";
            } else if (how.equals("KK") && (strikes == 2 || rnd.nextDouble() < 0.6)) {
                res = strikes == 2 ? "S" : rnd.nextBoolean() ? "S" : "F";
            } else if (!how.equals("BB") && !how.equals("KK") && !how.equals("HP") && rnd.nextDouble() < 0.35) {
                res = "X";
            } else if (how.equals("HP") && rnd.nextDouble() < 0.5) {
                res = "H";
            } else {
                res = balls < 3 && rnd.nextBoolean() ? "B" : strikes < 2 ? "S" : "F";
            }
            if (res.equals("B")) balls++;
            if (res.equals("S") || (res.equals("F") && strikes < 2)) strikes++;
            boolean zone = !res.equals("B") && !res.equals("H");
            int kind = (kind0 + rnd.nextInt(3)) % KINDS.length;
            out.put(Service.obj("pitch_no", out.length() + 1, "kind_nm", KINDS[kind], "speed_va", 125 + rnd.nextInt(25) + (kind == 0 ? 15 : 0),
                    "result_sc", res, "ball_cn", Math.min(balls, 3), "strike_cn", Math.min(strikes, 2),
                    "x_va", zone ? 30 + rnd.nextInt(40) : rnd.nextBoolean() ? rnd.nextInt(25) : 75 + rnd.nextInt(25),
                    "y_va", zone ? 30 + rnd.nextInt(40) : rnd.nextInt(100)));
            boolean end = res.equals("X") || res.equals("H") || (how.equals("BB") && balls == 4) || (how.equals("KK") && res.equals("S") && strikes == 3);
            if (end || out.length() >= 12)
                return out;
        }
    }
}
