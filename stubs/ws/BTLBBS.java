/*
 * Part of the web-service stand-in (see WsServer): BTLBBS.asmx, the community. It keeps the posts,
 * comments, answers, votes and reports (first read from bbs.json), and answers the profit analysis
 * from profit.json (salary in 10,000 won and WAR a player, this season and the last one). The
 * emoticons' pictures are plain squares written to local files (file: links), which the app reads
 * when it runs in the stand-in's process, as the tests and the start command do.
 */
package ws;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each handler takes a Req, reads or changes the community lists held in one Bbs reached through
 * bbs(db), and answers with ok(...) or fail(message). Counts such as replies, votes and a member's
 * level are not stored: they are recomputed by scanning the lists on every request. Board listings
 * are filtered, sorted by board_id from high to low and cut by page(). The profit handlers read
 * one row per player from profit.json through row(), keep only league "1" players that have a row
 * (paid()), and rank players by salary divided by WAR within the same group and position. Team
 * figures add these rows up per team, using indexes 0 and 1 for this season and 2 and 3 for the
 * last.
 */
public class BTLBBS extends Service {
    /**
     * Posts per page in GetBoardList; the recommender list uses its own size of 20.
     */
    static final int PAGE = 10;

    /** The community's stored state. */
    public static class Bbs {
        public final List<JSONObject> posts, comments, answers, votes, emoticons;
        /**
         * Reports are never read from bbs.json, so each new Bbs starts with none.
         */
        public final List<JSONObject> reports = new ArrayList<>();

        Bbs(Db db) {
            JSONObject d = db.data("bbs");
            posts = Db.list(d.optJSONArray("posts"));
            comments = Db.list(d.optJSONArray("comments"));
            answers = Db.list(d.optJSONArray("answers"));
            votes = Db.list(d.optJSONArray("votes"));
            emoticons = Db.list(d.optJSONArray("emoticons"));
            // Gives each post a LocalDateTime made from "d", a day offset from db.today, and "tm";
            // for example d = -2 and tm "13:05" means two days before today at 13:05. A post
            // without a parsable "tm" makes LocalTime.parse throw, so the whole Bbs fails to
            // build.
            for (JSONObject p : posts)
                put(p, "time", db.today.plusDays(p.optInt("d")).atTime(LocalTime.parse(p.optString("tm"))));
        }

        public JSONObject post(int id) {
            // The first post with this board_id, or null.
            return find(posts, "board_id", id);
        }

        /** Comments and answers of a post. */
        int replies(int id) {
            // Counts the post's comments plus the answers to each of them; for example, two
            // comments, one with three answers, give 5. Answers are reached only through comments
            // that still exist.
            int n = 0;
            for (JSONObject c : comments)
                if (c.optInt("board_id") == id) {
                    n++;
                    for (JSONObject a : answers)
                        if (a.optInt("comment_id") == c.optInt("comment_id"))
                            n++;
                }
            return n;
        }

        /** A member's level: one plus the posts, comments and answers written. */
        int level(int user) {
            // Starts at 1 and adds one for each post, comment and answer by the member; 3 posts
            // and 2 comments give 6. The result is capped at 99.
            int n = 1;
            for (List<JSONObject> l : List.of(posts, comments, answers))
                for (JSONObject o : l)
                    if (o.optInt("user_se") == user)
                        n++;
            return Math.min(n, 99);
        }

        int votes(int id, boolean agree) {
            int n = 0;
            for (JSONObject v : votes)
                if (v.optInt("board_id") == id && v.optBoolean("agree") == agree)
                    n++;
            return n;
        }
    }

    public static Bbs bbs(Db db) {
        // Every handler goes through this state key, so changes made by one handler are the ones
        // the next handler reads.
        return db.state("bbs", () -> new Bbs(db));
    }

    public static JSONObject find(List<JSONObject> l, String key, int id) {
        // optInt gives 0 for a missing key, so an id of 0 also matches objects that lack the key.
        for (JSONObject o : l)
            if (o.optInt(key) == id)
                return o;
        return null;
    }

    private static boolean left(Db db, int user) {
        for (JSONObject u : db.users)
            if (u.optInt("user_se") == user && u.optBoolean("leave"))
                return true;
        return false;
    }

    /** The rows of one page (1-based; past the end: none). */
    static List<JSONObject> page(List<JSONObject> all, int page, int size) {
        // A page of 0 or below is treated as page 1. Page 3 of size 10 starts at row 20 and ends
        // before row 30 or at the list's end. The result is a subList view of the list it was
        // given.
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }

    /** Posts of a board (9999: all boards), found by title or nickname, newest first. */
    public JSONObject GetBoardList(Req r) {
        Bbs b = bbs(db);
        int sc = r.num("sccode");
        // Only "NICKNM" searches nicknames; any other searchtype searches titles.
        String field = r.get("searchtype").equals("NICKNM") ? "nickname" : "title";
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : b.posts)
            if ((sc == 9999 || p.optInt("sc_code") == sc) && p.optString(field).contains(r.get("searchvalue")))
                found.add(p);
        // Newest-first holds only as far as newer posts have higher board_ids.
        found.sort(Comparator.comparing((JSONObject p) -> p.optInt("board_id")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : page(found, r.num("currentpage"), PAGE)) {
            int id = p.optInt("board_id");
            // exp_no is the author's current level from the whole community, not from the post.
            // The cast relies on the "time" that the Bbs constructor put on every post.
            rows.add(obj("board_id", id, "sc_code", p.optInt("sc_code"), "title", p.optString("title"),
                    "is_imagefile", p.optInt("images"), "comment_cnt", b.replies(id), "read_cnt", p.optInt("read_cnt"),
                    "agree_cnt", b.votes(id, true), "disagree_cnt", b.votes(id, false), "exp_yn", "Y",
                    "exp_no", b.level(p.optInt("user_se")), "classno", 0, "nickname", p.optString("nickname"),
                    "regist_time", ((LocalDateTime) p.opt("time")).format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"))));
        }
        // total counts every match before paging, so the app can work out the number of pages.
        return ok("total", found.size(), "pageSize", PAGE, "board", rows);
    }

    public JSONObject GetBoardView(Req r) {
        JSONObject p = bbs(db).post(r.num("boardId"));
        // The scCode in the request must also match the post's board, or the post is reported as
        // missing.
        if (p == null || p.optInt("sc_code") != r.num("scCode"))
            return fail("삭제되었거나 없는 게시글입니다.");
        return ok("title", p.optString("title"), "contents", p.optString("contents"), "tag_code", p.optString("tag_code", "0"));
    }

    /** Edits a post: its author only. */
    public JSONObject SetBoardTagUpdate(Req r) {
        JSONObject p = bbs(db).post(r.num("boardId"));
        if (p == null)
            return fail("삭제되었거나 없는 게시글입니다.");
        if (p.optInt("user_se") != r.user())
            return fail("본인이 작성한 글만 수정할 수 있습니다.");
        // The board, title, contents, tag and nickname are replaced; board_id, time, read count
        // and votes stay as they were.
        put(p, "sc_code", r.num("scCode"), "title", r.get("title"), "contents", r.get("content"),
                "tag_code", r.get("tagCode"), "nickname", r.get("nickname"));
        return ok();
    }

    public JSONObject SetBoardDelete(Req r) {
        Bbs b = bbs(db);
        JSONObject p = b.post(r.num("boardId"));
        if (p == null)
            return fail("삭제되었거나 없는 게시글입니다.");
        if (p.optInt("user_se") != r.user())
            return fail("본인이 작성한 글만 삭제할 수 있습니다.");
        // Removes the post and its comments. Answers and votes for the post stay in their lists,
        // but replies() no longer reaches those answers.
        b.posts.remove(p);
        b.comments.removeIf(c -> c.optInt("board_id") == p.optInt("board_id"));
        return ok();
    }

    public JSONObject SetBoardCommentDelete(Req r) {
        return delete(bbs(db).comments, "comment_id", r.num("commentId"), r.user());
    }

    public JSONObject SetBoardCommentAnswerDelete(Req r) {
        return delete(bbs(db).answers, "answer_id", r.num("answerId"), r.user());
    }

    private static JSONObject delete(List<JSONObject> l, String key, int id, int user) {
        // Missing and not-the-author give different messages; only the first object with the id is
        // checked and removed.
        JSONObject o = find(l, key, id);
        if (o == null)
            return fail("삭제되었거나 없는 댓글입니다.");
        if (o.optInt("user_se") != user)
            return fail("본인이 작성한 댓글만 삭제할 수 있습니다.");
        l.remove(o);
        return ok();
    }

    /** One report a member and post. */
    public JSONObject SetBoardReportInsert(Req r) {
        Bbs b = bbs(db);
        int id = r.num("boardId");
        // A user of 0 or below means no one is logged in. This is checked before the post exists,
        // and duplicates are checked after that.
        if (r.user() <= 0)
            return fail("로그인이 필요한 서비스입니다.");
        if (b.post(id) == null)
            return fail("삭제되었거나 없는 게시글입니다.");
        // One report for each pair of post and member; a second report from the same member fails.
        for (JSONObject o : b.reports)
            if (o.optInt("board_id") == id && o.optInt("user_se") == r.user())
                return fail("이미 신고한 게시글입니다.");
        b.reports.add(obj("board_id", id, "user_se", r.user(), "notice_sc", r.get("noticeScCode"),
                "report_sc", r.get("reportScCode"), "etc", r.get("etc")));
        return ok();
    }

    /** The members who recommended a post, 20 a page; a member who left has no nickname. */
    public JSONObject GetBoardRecommenderList(Req r) {
        Bbs b = bbs(db);
        List<JSONObject> all = new ArrayList<>();
        // Only agree votes for the requested post are listed, in the order they are stored.
        for (JSONObject v : b.votes)
            if (v.optInt("board_id") == r.num("boardId") && v.optBoolean("agree")) {
                int u = v.optInt("user_se");
                // The nickname comes from the vote record itself, and is blanked when left() finds
                // the member's row marked "leave".
                all.add(obj("exp_yn", "Y", "exp_no", b.level(u), "classno", 0, "nickname", left(db, u) ? "" : v.optString("nickname")));
            }
        return ok("list", page(all, r.num("currentpage"), 20));
    }

    /** The emoticons, each with its picture in a local file (the stand-in answers JSON only). */
    public JSONObject GetEmoticonList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : bbs(db).emoticons) {
            // The hue steps by 0.3 for each emoticon in order (0, 0.3, 0.6, 0.9, 1.2 …).
            // getHSBColor uses only the fractional part of the hue, so the fifth colour equals one
            // with hue 0.2.
            Color c = Color.getHSBColor(list.size() * 0.3f, 0.8f, 0.9f);
            list.add(obj("e_cd", e.optString("e_cd"), "e_nm", e.optString("e_nm"), "e_ver", e.optString("e_ver"),
                    "e_lk", db.state("emoticon " + e.optString("e_cd"), () -> picture(c))));
        }
        return ok("list", list);
    }

    /** A PNG file of one solid square in colour c. */
    static String picture(Color c) {
        try {
            // A temporary file that is removed when the JVM exits; the returned value is its file:
            // URI.
            File f = File.createTempFile("emoticon", ".png");
            f.deleteOnExit();
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 32, 32);
            ImageIO.write(img, "png", f);
            return f.toURI().toString();
        } catch (IOException e) {
            // Wrapped as unchecked so callers and the supplier in GetEmoticonList need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }

    /** profit.json: p_id to [salary, WAR, last season's salary and WAR, "FA" or "외국인" or "", FA term or dollar salary]. */
    private JSONArray row(JSONObject p) {
        // optJSONArray gives null for a player with no row in profit.json, and paid() uses that to
        // drop unpaid players.
        return db.state("profit", () -> db.data("profit")).optJSONArray(p.optString("p_id"));
    }

    /** The KBO players with a salary. */
    private List<JSONObject> paid() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : db.seedList("players"))
            if (p.optString("le_id").equals("1") && row(p) != null)
                out.add(p);
        return out;
    }

    /** Salary in 10,000 won as "3억 5000만원". */
    static String won(long man) {
        // Takes units of 10,000 won: 35000 gives "3억 5000만원", 30000 gives "3억원" and 5000 gives
        // "5000만원".
        return man >= 10000 ? man / 10000 + "억" + (man % 10000 > 0 ? " " + man % 10000 + "만원" : "원") : man + "만원";
    }

    private String group(JSONObject p) {
        long sal = row(p).optLong(0);
        // A tag at index 4 ("FA" or "외국인") overrides the salary band. Otherwise 50000 and above is
        // the top band, 10000 and above the middle one; for example, 12000 gives "연봉 1억 이상".
        return !row(p).optString(4).isEmpty() ? row(p).optString(4) : sal >= 50000 ? "연봉 5억 이상" : sal >= 10000 ? "연봉 1억 이상" : "연봉 1억 미만";
    }

    private static String pos(JSONObject p) {
        // Any position other than "투수" counts as a fielder.
        return p.optString("pos_nm").equals("투수") ? "투수" : "야수";
    }

    /** Players of p's group and position with a positive WAR, the lowest salary per WAR first. */
    private List<JSONObject> ranking(JSONObject p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : paid())
            if (group(q).equals(group(p)) && pos(q).equals(pos(p)) && row(q).optDouble(1) > 0)
                l.add(q);
        // For example, 20000 over a WAR of 4.0 is 5000 for each WAR and ranks ahead of 30000 over
        // 3.0, which is 10000.
        l.sort(Comparator.comparingDouble(q -> row(q).optLong(0) / row(q).optDouble(1)));
        return l;
    }

    private String rank(JSONObject p) {
        int i = ranking(p).indexOf(p);
        // An empty rank means the player is not in the ranking, for example because his WAR is not
        // positive.
        return i < 0 ? "" : String.valueOf(i + 1);
    }

    public JSONObject GetProfitSearchList(Req r) {
        String v = r.get("searchValue");
        List<JSONObject> teams = new ArrayList<>(), players = new ArrayList<>();
        // A team matches on its short or its full name, but only in league "1".
        for (JSONObject t : db.seedList("teams"))
            if (t.optString("le_id").equals("1") && (t.optString("t_nm").contains(v) || t.optString("t_f_nm").contains(v)))
                teams.add(obj("t_id", t.optString("t_id"), "t_f_nm", t.optString("t_f_nm")));
        for (JSONObject p : paid())
            if (p.optString("p_nm").contains(v))
                players.add(obj("p_id", p.optString("p_id"), "p_nm", p.optString("p_nm"), "back_no", p.optString("back_no"),
                        "pos_nm", p.optString("pos_nm"), "t_nm", db.team("1", p.optString("t_id")).optString("t_nm")));
        return ok("teamList", teams, "playerList", players);
    }

    /** A team's FA, foreign and top-salary players, and its salary per WAR this season and the last, ranked among the teams. */
    public JSONObject GetProfitSearchTeam(Req r) {
        String t = r.get("t_id");
        if (db.team("1", t) == null)
            return fail("팀 정보가 없습니다.");
        List<JSONObject> list = new ArrayList<>(), seasons = new ArrayList<>();
        // Three sections: FA and foreign players are picked by the tag at index 4, and the salary
        // section takes every paid player of the team. A section with no players is left out.
        for (String tt : new String[] {"FA", "외국인", "연봉 TOP3"}) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject q : paid())
                if (q.optString("t_id").equals(t) && (tt.startsWith("연봉") || row(q).optString(4).equals(tt)))
                    l.add(q);
            if (l.isEmpty())
                continue;
            // The salary section is sorted by salary, the other two by WAR, each from highest to
            // lowest, and each is cut to its first three.
            l.sort(Comparator.comparingDouble(q -> -row(q).optDouble(tt.startsWith("연봉") ? 0 : 1)));
            l = l.subList(0, Math.min(3, l.size()));
            double war = 0;
            List<JSONObject> top3 = new ArrayList<>();
            for (JSONObject q : l) {
                JSONArray a = row(q);
                war += a.optDouble(1);
                String rk = rank(q);
                // war_rt is left blank when the player has no rank.
                JSONObject item = obj("p_nm", q.optString("p_nm"), "rank_no", rk, "war_rt", rk.isEmpty() ? "" : String.valueOf(a.optDouble(1)));
                // Index 5 holds the FA term for FA players and a dollar salary for foreign
                // players; the salary section shows the salary at index 0 instead.
                if (tt.equals("FA"))
                    put(item, "scope_me", a.optString(5));
                else if (tt.equals("외국인"))
                    put(item, "salary_if", a.optLong(5) + "달러");
                else
                    put(item, "salary_va", won(a.optLong(0)));
                top3.add(item);
            }
            list.add(obj("tt_me", tt, "tot_war_rt", String.format("%.1f", war), "top3", top3));
        }
        // s = 0 reads indexes 0 and 1 (this season) and s = 1 reads indexes 2 and 3 (last season);
        // season_id is the year of db.today minus s.
        for (int s = 0; s < 2; s++) {
            List<Double> perWar = new ArrayList<>();
            long sal = 0;
            double war = 0;
            for (JSONObject team : db.seedList("teams"))
                if (team.optString("le_id").equals("1")) {
                    long ts = 0;
                    double tw = 0;
                    for (JSONObject q : paid())
                        if (q.optString("t_id").equals(team.optString("t_id"))) {
                            ts += row(q).optLong(2 * s);
                            tw += row(q).optDouble(2 * s + 1);
                        }
                    // A team without positive WAR gets Double.MAX_VALUE, so it ranks after every
                    // team that has one.
                    perWar.add(tw > 0 ? ts / tw : Double.MAX_VALUE);
                    if (team.optString("t_id").equals(t)) {
                        sal = ts;
                        war = tw;
                    }
                }
            double mine = war > 0 ? sal / war : Double.MAX_VALUE;
            // The rank is one plus the number of teams that are strictly cheaper for each WAR, so
            // ties share a rank. For [5000, 8000, 8000, 12000], either 8000 team gets rank 2.
            int rk = 1;
            for (double o : perWar)
                if (o < mine)
                    rk++;
            // When WAR is not positive, the WAR and profit fields are blank but a rank is still
            // given.
            seasons.add(obj("season_id", String.valueOf(db.today.getYear() - s), "tot_salary_va", won(sal),
                    "tot_war_rt", war > 0 ? String.format("%.1f", war) : "", "profit_mo", war > 0 ? won(Math.round(mine)) : "",
                    "rank_no", String.valueOf(rk)));
        }
        return ok("t_id", t, "list", list, "seasonTotal", seasons);
    }

    /** A player's salary per WAR and rank in the group of his salary (or FA, foreign) and position, with its top five. */
    public JSONObject GetProfitSearchPlayer(Req r) {
        // A linear search among paid players; an unknown p_id, or a player without a profit row,
        // gives the failure below.
        for (JSONObject p : paid())
            if (p.optString("p_id").equals(r.get("p_id"))) {
                JSONArray a = row(p);
                String rk = rank(p);
                List<JSONObject> ranking = ranking(p), top5 = new ArrayList<>();
                // rank_no is read before the add, so the five entries are numbered 1 to 5.
                for (JSONObject q : ranking.subList(0, Math.min(5, ranking.size())))
                    top5.add(obj("p_id", q.optString("p_id"), "p_nm", q.optString("p_nm"), "rank_no", String.valueOf(top5.size() + 1),
                            "profit_mo", won(Math.round(row(q).optLong(0) / row(q).optDouble(1)))));
                return ok("p_id", p.optString("p_id"), "t_id", p.optString("t_id"), "back_no", p.optString("back_no"),
                        "p_nm", p.optString("p_nm"), "salary_va", won(a.optLong(0)), "war_rt", String.valueOf(a.optDouble(1)),
                        "profit_mo", rk.isEmpty() ? "" : won(Math.round(a.optLong(0) / a.optDouble(1))),
                        "group_sc", group(p), "pos_sc", pos(p), "rank_no", rk, "top5", top5);
            }
        return fail("선수 정보가 없습니다.");
    }
}
