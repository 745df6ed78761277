/* Part of the web-service stand-in (see WsServer): Cheer.asmx (cheer votes, cheer talk, blocked users). */
package ws;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Cheer extends Service {

    /** Votes {g_id, t_id, user_se}, posts {list_se, g_id, t_id, tb_sc, user_se, nick_nm, contents_ct, inputtime_dt}, blocks {user_se, block_user_se}. */
    private List<JSONObject> list(String name) {
        return db.state("cheer:" + name, ArrayList::new);
    }

    /** The league of a game: the seed game's, else a postseason game's, else the caller's le_id. */
    private String league(Req r, String gId) {
        JSONObject g = Schedule.game(db, gId);
        return g != null ? g.optString("le_id") : r.get("le_id");
    }

    /** The two teams of a game {away, home} from its id, null when the id names no team of the league. */
    private JSONObject[] teams(String le, String gId) {
        if (gId.length() < 12)
            return null;
        JSONObject a = db.team(le, gId.substring(8, 10)), h = db.team(le, gId.substring(10, 12));
        return a == null || h == null ? null : new JSONObject[] {a, h};
    }

    /** Each side's votes for the game and its share of them in percent. */
    public synchronized JSONObject GetCheerVote(Req r) {
        JSONObject[] t = teams(league(r, r.get("g_id")), r.get("g_id"));
        if (t == null)
            return fail("경기 정보가 없습니다.");
        int[] cn = new int[2];
        for (JSONObject v : list("votes"))
            for (int i = 0; i < 2; i++)
                if (v.optString("g_id").equals(r.get("g_id")) && v.optString("t_id").equals(t[i].optString("t_id")))
                    cn[i]++;
        int total = cn[0] + cn[1];
        JSONObject[] side = new JSONObject[2];
        for (int i = 0; i < 2; i++)
            side[i] = obj("t_id", t[i].optString("t_id"), "t_nm", t[i].optString("t_nm"),
                    "vote_cn", String.valueOf(cn[i]), "vote_rt", String.valueOf(total == 0 ? 0 : Math.round(cn[i] * 100.0 / total)));
        return ok("away", side[0], "home", side[1]);
    }

    public synchronized JSONObject SetCheerVote(Req r) {
        if (db.user(r.user()) == null)
            return fail("로그인이 필요합니다.");
        JSONObject[] t = teams(league(r, r.get("g_id")), r.get("g_id"));
        if (t == null || (!t[0].optString("t_id").equals(r.get("t_id")) && !t[1].optString("t_id").equals(r.get("t_id"))))
            return fail("응원할 팀이 이 경기의 팀이 아닙니다.");
        list("votes").add(obj("g_id", r.get("g_id"), "t_id", r.get("t_id"), "user_se", r.user()));
        return ok();
    }

    private boolean blocked(int user, int author) {
        for (JSONObject b : list("blocks"))
            if (b.optInt("user_se") == user && b.optInt("block_user_se") == author)
                return true;
        return false;
    }

    /** The game's cheer talk, newest first, without the posts of the authors the caller blocked. */
    public synchronized JSONObject GetCheerBoardList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list("posts"))
            if (p.optString("g_id").equals(r.get("g_id")) && !blocked(r.user(), p.optInt("user_se")))
                out.add(0, obj("list_se", p.optString("list_se"), "user_se", p.optString("user_se"), "nick_nm", p.optString("nick_nm"),
                        "contents_ct", p.optString("contents_ct"), "inputtime_dt", p.optString("inputtime_dt"),
                        "tb_sc", p.optString("tb_sc"), "my_report_yn", "N"));
        return ok("list", out);
    }

    public synchronized JSONObject SetCheerBoard(Req r) {
        JSONObject u = db.user(r.user());
        if (u == null)
            return fail("로그인이 필요합니다.");
        String text = r.get("contents").trim();
        if (text.isEmpty() || text.length() > 100)
            return fail("응원글은 1자 이상 100자 이하로 입력하세요.");
        List<JSONObject> posts = list("posts");
        posts.add(obj("list_se", String.valueOf(posts.size() + 1), "g_id", r.get("g_id"), "t_id", r.get("t_id"),
                "tb_sc", r.get("tb_sc"), "user_se", String.valueOf(r.user()), "nick_nm", u.optString("nick_nm"), "contents_ct", text,
                "inputtime_dt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss"))));
        return ok();
    }

    /** part_sc "Y" blocks block_user_se for the caller, "N" lifts the block. */
    public synchronized JSONObject SetUserBlock(Req r) {
        if (db.user(r.user()) == null)
            return fail("로그인이 필요합니다.");
        int other = r.num("block_user_se");
        if (other <= 0 || other == r.user())
            return fail("차단할 수 없는 유저입니다.");
        list("blocks").removeIf(b -> b.optInt("user_se") == r.user() && b.optInt("block_user_se") == other);
        if (r.get("part_sc").equals("Y"))
            list("blocks").add(obj("user_se", r.user(), "block_user_se", other));
        return ok();
    }

    /** The users the caller blocked, with the nick name they post under. */
    public synchronized JSONObject GetUserBlockList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list("blocks"))
            if (b.optInt("user_se") == r.user()) {
                JSONObject u = null;
                for (JSONObject x : db.users)
                    if (x.optInt("user_se") == b.optInt("block_user_se"))
                        u = x;
                out.add(obj("user_se", b.optString("block_user_se"), "nick_nm", u == null ? "" : u.optString("nick_nm")));
            }
        return ok("list", out);
    }

    /**
     * Each side's chance to win from the two teams' records so far (log5 of their winning
     * percentages); record_yn "N" while either team has no decided game.
     */
    public JSONObject GetCheerWinRate(Req r) {
        String le = league(r, r.get("g_id")).isEmpty() ? "1" : league(r, r.get("g_id"));
        JSONObject[] t = teams(le, r.get("g_id"));
        if (t == null)
            return fail("경기 정보가 없습니다.");
        int[] a = db.record(le, t[0].optString("t_id")), h = db.record(le, t[1].optString("t_id"));
        boolean known = a[0] + a[2] > 0 && h[0] + h[2] > 0;
        String aw = "", hw = "";
        if (known) {
            double pa = (a[0] + 0.5) / (a[0] + a[2] + 1.0), ph = (h[0] + 0.5) / (h[0] + h[2] + 1.0);
            double p = (pa - pa * ph) / (pa + ph - 2 * pa * ph);
            aw = String.format(java.util.Locale.US, "%.1f", p * 100);
            hw = String.format(java.util.Locale.US, "%.1f", 100 - p * 100);
        }
        return ok("record_yn", known ? "Y" : "N", "away", obj("t_id", t[0].optString("t_id"), "win_rt", aw),
                "home", obj("t_id", t[1].optString("t_id"), "win_rt", hw));
    }
}
