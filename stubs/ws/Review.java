/*
 * Part of the web-service stand-in (see WsServer): Review.asmx, KBO league (FuturesReview answers
 * for the Futures league): a played game's summary, its plays searched by player, inning and result
 * (with the filter lists that General.asmx hands out), and its highlight video. What the seed does
 * not hold comes from review.json (umpires, seats a stadium) or is drawn from the game's id, the
 * same way every time; a highlight, once made, is kept in the state ("highlight:" + g_id).
 */
package ws;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Review extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }

    static Review of(Db db) {
        Review r = new Review();
        r.db = db;
        return r;
    }

    /** The game g_id if it is one of this league's. */
    private JSONObject game(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        return g != null && g.optString("le_id").equals(le()) ? g : null;
    }

    /**
     * The summary of a played game: umpire, times, crowd and weather; the hit that put the winner
     * ahead for good; the extra-base hits and double plays; each team's totals by category with
     * the players who made them.
     */
    public JSONObject GetGameResultSummary(Req r) throws Exception {
        JSONObject g = game(r);
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> plays = db.shown(g);
        JSONObject data = db.state("review", () -> db.data("review"));
        Random rnd = new Random(g.optString("g_id").hashCode());
        int pitches = 0;
        for (JSONObject p : plays)
            pitches += p.optJSONArray("pitches").length();
        LocalTime start = LocalTime.parse(g.optString("g_tm"));
        JSONObject weather = null;
        Preview pv = new Preview();
        pv.db = db;
        for (JSONObject w : Db.list(pv.GetStadiumWeather(new Req(db, Map.of("stadium_cd", g.optString("stadium_cd"),
                "gday_ds", g.optString("gday_ds")))).getJSONArray("list")))
            if (weather == null || w.optInt("gtime_hh") <= start.getHour())
                weather = w;
        JSONArray umps = data.getJSONArray("umpires");
        int seats = data.getJSONObject("seats").optInt(g.optString("stadium_cd"));
        JSONObject config = obj("ump_nm", umps.optString(db.games.indexOf(g) % umps.length()), "start_tm", start.toString(),
                "end_tm", start.plusSeconds(pitches * 36L).withSecond(0).toString(), "crowd_cn", String.format("%,d", seats * (40 + rnd.nextInt(61)) / 100),
                "temp_va", weather.optString("tmpr_cn") + "℃", "wind_nm", "북 북동 동 남동 남 남서 서 북서".split(" ")[rnd.nextInt(8)],
                "wins_va", String.format("%.1fm/s", rnd.nextInt(60) / 10.0));

        JSONObject hit = decider(plays);
        JSONObject result = obj("how_nm", "", "p_nm", "", "t_nm", "", "p_id", "", "t_id", "", "result_ct", "");
        if (hit != null) {
            JSONObject before = null;
            for (JSONObject p : plays.subList(0, plays.indexOf(hit)))
                if (p.optInt("inn_no") == hit.optInt("inn_no") && p.optString("tb_sc").equals(hit.optString("tb_sc")))
                    before = p;
            int outs = before == null ? 0 : before.optInt("out_cn");
            String base = before == null ? "" : before.optString("base_if");
            String t = g.optString(side(hit));
            put(result, "how_nm", "결승타", "p_nm", hit.optString("bat_p_nm"), "p_id", hit.optString("bat_p_id"), "t_id", t,
                    "t_nm", db.team(le(), t).optString("t_nm"), "result_ct", String.format("%s회%s %s %s에서 %s", hit.optInt("inn_no"),
                            half(hit), outs == 0 ? "무사" : outs + "사", base.isEmpty() ? "주자 없는 상황" : base.equals("123") ? "만루"
                                    : String.join(",", base.split("")) + "루", hit.optString("how_nm")));
        }

        List<JSONObject> etc = new ArrayList<>();
        for (String[] k : new String[][] {{"HR", "홈런"}, {"H3", "3루타"}, {"H2", "2루타"}, {"GD", "병살타"}}) {
            List<String> who = new ArrayList<>();
            for (JSONObject p : plays)
                if (p.optString("how_sc").equals(k[0]))
                    who.add(String.format("%s(%s회)", p.optString("bat_p_nm"), p.optInt("inn_no")));
            if (!who.isEmpty())
                etc.add(obj("how_nm", k[1], "result_ct", String.join(" ", who)));
        }

        List<JSONObject> record = new ArrayList<>();
        for (String[] k : new String[][] {{"안타", "H[123R]"}, {"홈런", "HR"}, {"타점", "rbi"}, {"득점", "run"}, {"4사구", "BB|HP"}, {"삼진", "KK"}}) {
            JSONObject row = obj("record_tt", k[0]);
            for (String s : new String[] {"away", "home"}) {
                Map<String, int[]> n = new LinkedHashMap<>();
                Map<String, List<String>> inns = new LinkedHashMap<>();
                for (JSONObject b : db.players(le(), g.optString(s)).subList(3, 12)) {
                    n.put(b.optString("p_id"), new int[1]);
                    inns.put(b.optString("p_id"), new ArrayList<>());
                }
                for (JSONObject p : plays) {
                    List<String> ids = new ArrayList<>();
                    int times = 1;
                    if (k[1].equals("run"))
                        for (int i = 0; i < p.optJSONArray("scored").length(); i++)
                            ids.add(p.optJSONArray("scored").optString(i));
                    else if (k[1].equals("rbi") ? (times = p.optInt("rbi_cn")) > 0 : p.optString("how_sc").matches(k[1]))
                        ids.add(p.optString("bat_p_id"));
                    for (String id : ids)
                        if (n.containsKey(id)) {
                            n.get(id)[0] += times;
                            if (!inns.get(id).contains(p.optString("inn_no")))
                                inns.get(id).add(p.optString("inn_no"));
                        }
                }
                List<JSONObject> player = new ArrayList<>();
                int total = 0;
                for (Map.Entry<String, int[]> e : n.entrySet())
                    if (e.getValue()[0] > 0) {
                        total += e.getValue()[0];
                        player.add(obj("p_nm", db.player(e.getKey()).optString("p_nm"), "record_cn", String.valueOf(e.getValue()[0]),
                                "inn_ct", String.join(",", inns.get(e.getKey())) + "회"));
                    }
                player.sort((x, y) -> y.optInt("record_cn") - x.optInt("record_cn"));
                put(row, s, obj("t_nm", db.team(le(), g.optString(s)).optString("t_nm"), "record_cn", String.valueOf(total), "red_yn", "N", "player", player));
            }
            int a = row.getJSONObject("away").optInt("record_cn"), h = row.getJSONObject("home").optInt("record_cn");
            put(row.getJSONObject("away"), "red_yn", a > h ? "Y" : "N");
            put(row.getJSONObject("home"), "red_yn", h > a ? "Y" : "N");
            record.add(row);
        }
        return ok("record_yn", Db.gstatus(g) == 3 ? "Y" : "N", "config", config, "result", result, "etc", etc, "record", record);
    }

    /** The plate appearance that put the winner ahead for good, if a batter drove the run in (null otherwise, or for a draw). */
    private static JSONObject decider(List<JSONObject> plays) {
        if (plays.isEmpty())
            return null;
        JSONObject last = plays.get(plays.size() - 1), out = null;
        String w = last.optInt("away_score") > last.optInt("home_score") ? "away" : last.optInt("away_score") < last.optInt("home_score") ? "home" : "";
        int[] prev = {0, 0};
        for (JSONObject p : plays) {
            int[] now = {p.optInt("away_score"), p.optInt("home_score")};
            int me = w.equals("away") ? 0 : 1;
            if (!w.isEmpty() && prev[me] <= prev[1 - me] && now[me] > now[1 - me])
                out = p;
            prev = now;
        }
        return out != null && out.optInt("rbi_cn") > 0 ? out : null;
    }

    private static String side(JSONObject p) {
        return p.optString("tb_sc").equals("T") ? "away" : "home";
    }

    private static String half(JSONObject p) {
        return p.optString("tb_sc").equals("T") ? "초" : "말";
    }

    /** One item of the relay with the play it tells of (null for half-inning headers and pitcher changes) and its inning. */
    private static class Item {
        final JSONObject item, play;
        final int inn;

        Item(JSONObject item, JSONObject play, int inn) {
            this.item = item;
            this.play = play;
            this.inn = inn;
        }
    }

    /** The game's text relay (Live.GetLiveText) inning by inning. */
    private List<Item> relay(JSONObject g) throws Exception {
        Live live = new Live();
        live.db = db;
        List<JSONObject> plays = db.shown(g);
        List<Item> out = new ArrayList<>();
        int k = 0, last = plays.isEmpty() ? 0 : plays.get(plays.size() - 1).optInt("inn_no");
        for (int inn = 1; inn <= last; inn++)
            for (JSONObject item : Db.list(live.GetLiveText(new Req(db, Map.of("g_id", g.optString("g_id"), "inn_no", "" + inn))).getJSONArray("list")))
                out.add(new Item(item, item.optString("result_sc").equals("4") ? plays.get(k++) : null, inn));
        return out;
    }

    /**
     * The relay of a played game: all of it, or one inning (inn_no), or the plate appearances of
     * a batter (p_sc "B") or pitcher ("P") and of a result (how_sc). The whole game ends with its
     * final row.
     */
    public JSONObject GetGameSearch(Req r) throws Exception {
        JSONObject g = game(r);
        if (g == null)
            return fail("경기 정보가 없습니다.");
        String pId = r.get("p_id"), inn = r.get("inn_no"), how = r.get("how_sc");
        boolean plays = !pId.isEmpty() || !how.isEmpty();
        List<JSONObject> list = new ArrayList<>();
        for (Item x : relay(g))
            if ((inn.isEmpty() || inn.equals("" + x.inn)) && (!plays || x.play != null
                    && (pId.isEmpty() || x.play.optString(r.get("p_sc").equals("P") ? "pit_p_id" : "bat_p_id").equals(pId))
                    && (how.isEmpty() || x.play.optString("how_sc").equals(how))))
                list.add(x.item);
        if (!plays && inn.isEmpty() && Db.gstatus(g) == 3) {
            int[] s = db.score(g);
            List<String> text = new ArrayList<>();
            text.add(String.format("경기 종료: %s %s : %s %s", db.team(le(), g.optString("away")).optString("t_nm"), s[0], s[1],
                    db.team(le(), g.optString("home")).optString("t_nm")));
            for (Map.Entry<String, String> d : db.decisions(g).entrySet())
                text.add(Map.of("W", "승리투수", "L", "패전투수", "S", "세이브").get(d.getValue()) + ": " + db.player(d.getKey()).optString("p_nm"));
            List<JSONObject> livetext = new ArrayList<>();
            for (String t : text)
                livetext.add(obj("textstyle_sc", "2", "livetext_ct", t));
            list.add(obj("result_sc", "4", "textstyle_sc", "99", "run_yn", "N", "onbase_yn", "N", "result_summary", "종료", "base_if", "",
                    "ball_cn", "0", "strike_cn", "0", "out_cn", "3", "livetext", livetext));
        }
        return ok("option_live_yn", g.optString("le_id").equals("1") ? "Y" : "N", "list", list);
    }

    /** The players of a game for the search: the batters who came up and the pitchers who pitched, away side first. */
    JSONObject players(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> bat = new ArrayList<>(), pit = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject p : db.shown(g))
            seen.addAll(List.of(p.optString("bat_p_id"), p.optString("pit_p_id")));
        for (String s : new String[] {"away", "home"})
            for (JSONObject p : db.players(g.optString("le_id"), g.optString(s)))
                if (seen.contains(p.optString("p_id"))) {
                    boolean isPit = p.optString("pos_no").equals("1");
                    (isPit ? pit : bat).add(obj("p_id", p.optString("p_id"), "p_nm", p.optString("p_nm"), "back_no", p.optString("back_no"),
                            "pos_nm", p.optString("pos_nm"), "p_sc", isPit ? "P" : "B"));
                }
        return ok("bat", bat, "pit", pit);
    }

    /** The innings a game has been played in. */
    JSONObject innings(Req r) {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.shown(g))
            if (list.isEmpty() || list.get(list.size() - 1).optInt("inn_no") != p.optInt("inn_no"))
                list.add(obj("inn_no", p.optString("inn_no")));
        return ok("list", list);
    }

    /** The results that came up in a game, in code order, named as the relay names them. */
    JSONObject results(Req r) throws Exception {
        JSONObject g = db.game(r.get("g_id"));
        if (g == null)
            return fail("경기 정보가 없습니다.");
        Map<String, String> found = new LinkedHashMap<>();
        for (Item x : relay(g))
            if (x.play != null)
                found.put(x.play.optString("how_sc"), x.item.optString("result_summary"));
        List<JSONObject> list = new ArrayList<>();
        for (String how : "KK BB HP H1 H2 H3 HR GO FO GD".split(" "))
            if (found.containsKey(how))
                list.add(obj("how_sc", how, "how_nm", found.get(how)));
        return ok("list", list);
    }

    /**
     * The highlight video of a finished game (bd_vod_se "" for any other): its title with the
     * score and an 11-character video id drawn from g_id. No thumbnail picture is held (pic_nm "").
     */
    public JSONObject GetGameHighlight(Req r) throws Exception {
        JSONObject g = game(r);
        if (g == null)
            return fail("경기 정보가 없습니다.");
        JSONObject h = db.state("highlight:" + g.optString("g_id"), () -> {
            if (Db.gstatus(g) != 3)
                return obj("bd_vod_se", "");
            int[] s = db.score(g);
            String id;
            try {
                id = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                        .digest(g.optString("g_id").getBytes(StandardCharsets.UTF_8))).substring(0, 11);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return obj("bd_vod_se", String.valueOf(db.games.indexOf(g) + 1), "bd_tt", String.format("[%s.%s] %s %s : %s %s 하이라이트",
                    g.optString("gday_ds").substring(4, 6), g.optString("gday_ds").substring(6), db.team(le(), g.optString("away")).optString("t_nm"),
                    s[0], s[1], db.team(le(), g.optString("home")).optString("t_nm")), "youtube_vod_id", id,
                    "youtube_vod_lk", "https://www.youtube.com/watch?v=" + id);
        });
        return ok("bd_vod_se", h.optString("bd_vod_se"), "pic_nm", "", "bd_tt", h.optString("bd_tt"),
                "youtube_vod_id", h.optString("youtube_vod_id"), "youtube_vod_lk", h.optString("youtube_vod_lk"));
    }
}
