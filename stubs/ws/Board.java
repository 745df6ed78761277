/*
 * Part of the web-service stand-in (see WsServer): Board.asmx (the FAQ, my 1:1 inquiries, the league
 * news and press releases) and the inquiry post /ws/Board.aspx/SetBoardQNA. The FAQ and the inquiries
 * held before the run come from support.json; the categories from codes.json (General.GetCodeList);
 * the news articles and other posts from news.json (d = day posted, counted from the day the server runs).
 */
package ws;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Board extends Service {
    private static final int PAGE = 10;

    /** The FAQ of a category ("" = all) whose question or answer holds search_va, one page. */
    public JSONObject GetBoardFAQList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : Db.list(db.data("support").optJSONArray("faq")))
            if ((r.get("part_cd").isEmpty() || f.optString("part_cd").equals(r.get("part_cd")))
                    && (f.optString("board_tt") + f.optString("board_ct")).contains(r.get("search_va")))
                list.add(f);
        return ok("totcount_cn", list.size(), "pageSize", PAGE, "list", page(list, r.num("currentPage")));
    }

    /** The asking member's inquiries, newest first, with their category names and answers. */
    public JSONObject GetBoardQNAList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : inquiries())
            if (q.optInt("user_se") == r.user())
                list.add(0, obj("part_nm", codeName(q.optString("part_cd")),
                        "board_tt", q.optString("board_tt"), "board_ct", q.optString("board_ct"),
                        "reg_dt", q.optString("reg_dt"), "answer", q.optJSONArray("answer")));
        return ok("totcount_cn", list.size(), "pageSize", PAGE, "list", page(list, r.num("currentPage")));
    }

    /** A member's new inquiry (multipart), with its picture if one came; it has no answer yet. */
    public JSONObject SetBoardQNA(Req r) {
        if (db.user(r.user()) == null)
            return fail("로그인 후 문의해 주세요.");
        JSONObject q = obj("user_se", r.user(), "part_cd", r.get("part_cd"),
                "board_tt", r.get("board_tt"), "board_ct", r.get("board_ct"), "reg_dt", db.today.toString(), "answer", new JSONArray());
        r.files.forEach((name, bytes) -> put(q, "file", name, "file_size", bytes.length));
        inquiries().add(q);
        return ok();
    }

    /** Every inquiry in the order written; those of support.json dated d days before today. */
    private List<JSONObject> inquiries() {
        return db.state("qna", () -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject q : Db.list(db.data("support").optJSONArray("qna")))
                all.add(put(q, "reg_dt", db.today.minusDays(q.optInt("d")).toString()));
            return all;
        });
    }

    /** The name of a 1:1 inquiry category (GetCodeList 문의; "" when there is none). */
    private String codeName(String partCd) {
        for (JSONObject c : General.codes(db, "문의"))
            if (c.optString("part_cd").equals(partCd))
                return c.optString("part_nm");
        return "";
    }

    private static List<JSONObject> page(List<JSONObject> list, int page) {
        int from = Math.min(list.size(), Math.max(0, page - 1) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** The league news front page: the three newest articles with their pictures, the five newest titles. */
    public JSONObject GetNewsKBOMainList(Req r) {
        List<JSONObject> main = new ArrayList<>(), bottom = new ArrayList<>();
        for (JSONObject n : posts("50001")) {
            if (main.size() < 3)
                main.add(obj("board_se", n.optString("board_se"), "board_sc_cd", n.optString("board_sc_cd"),
                        "board_tt", n.optString("board_tt"), "img_url", picture(n)));
            if (bottom.size() < 5)
                bottom.add(obj("board_se", n.optString("board_se"), "board_sc_cd", n.optString("board_sc_cd"),
                        "board_tt", n.optString("board_tt"), "new_yn", newYn(n)));
        }
        return ok("main", main, "bottom", bottom);
    }

    /** League news of a kind (part_cd, "" = all) and team (t_id, "" = all) whose title holds search_va, newest first, one page. */
    public JSONObject GetNewsKBOList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : posts("50001"))
            if ((r.get("part_cd").isEmpty() || n.optString("part_cd").equals(r.get("part_cd")))
                    && (r.get("t_id").isEmpty() || teamIds(n).contains(r.get("t_id")))
                    && n.optString("board_tt").contains(r.get("search_va")))
                list.add(obj("board_se", n.optString("board_se"), "board_tt", n.optString("board_tt"), "reg_dt", regDt(n),
                        "new_yn", newYn(n), "img_url", picture(n), "team", String.join(",", teamNames(n))));
        return ok("totcount_cn", list.size(), "pageSize", PAGE, "list", page(list, r.num("currentPage")));
    }

    /** Press releases whose title (search_sc TITLE), text (CONTENT) or either ("") holds search_va, newest first, one page. */
    public JSONObject GetNewsKBOReportList(Req r) {
        String sc = r.get("search_sc"), va = r.get("search_va");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : posts("50000"))
            if (!sc.equals("CONTENT") && n.optString("board_tt").contains(va) || !sc.equals("TITLE") && n.optString("board_ct").contains(va))
                list.add(obj("board_se", n.optString("board_se"), "board_tt", n.optString("board_tt"), "reg_dt", regDt(n),
                        "new_yn", newYn(n)));
        return ok("totcount_cn", list.size(), "pageSize", PAGE, "list", page(list, r.num("currentPage")));
    }

    /** A news article or board post (news.json) by board_se and its board's code (board_sc_cd; "0" = any board). */
    public JSONObject GetNewsView(Req r) {
        for (JSONObject n : posts(""))
            if (n.optString("board_se").equals(r.get("board_se"))
                    && (r.get("board_sc_cd").equals("0") || n.optString("board_sc_cd").equals(r.get("board_sc_cd")))) {
                List<JSONObject> team = new ArrayList<>();
                for (String t : teamNames(n))
                    team.add(obj("T_NM", t));
                return ok("board_tt", n.optString("board_tt"), "board_ct", n.optString("board_ct"), "reg_dt", regDt(n),
                        "modify_dt", n.has("modify_d") ? db.today.plusDays(n.optInt("modify_d")).toString() : "",
                        "img_url", n.optString("board_sc_cd").equals("50001") ? picture(n) : "", "team", team, "file", new JSONArray());
            }
        return fail("삭제되었거나 없는 게시물입니다.");
    }

    public JSONObject GetBoardView(Req r) {
        return GetNewsView(r);
    }

    /** The posts of a board ("" = every board), newest first. */
    private List<JSONObject> posts(String boardScCd) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : Db.list(db.data("news").optJSONArray("posts")))
            if (boardScCd.isEmpty() || n.optString("board_sc_cd").equals(boardScCd))
                list.add(n);
        list.sort((a, b) -> a.optInt("d") != b.optInt("d") ? b.optInt("d") - a.optInt("d") : b.optInt("board_se") - a.optInt("board_se"));
        return list;
    }

    /** "Y" for a post of today. */
    private static String newYn(JSONObject n) {
        return n.optInt("d") == 0 ? "Y" : "N";
    }

    private String regDt(JSONObject n) {
        return db.today.plusDays(n.optInt("d")).format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd"));
    }

    /** The KBO teams an article is about. */
    private static List<String> teamIds(JSONObject n) {
        List<String> out = new ArrayList<>();
        JSONArray t = n.optJSONArray("t_id");
        for (int i = 0; t != null && i < t.length(); i++)
            out.add(t.optString(i));
        return out;
    }

    private List<String> teamNames(JSONObject n) {
        List<String> out = new ArrayList<>();
        for (String t : teamIds(n))
            out.add(db.team("1", t).optString("t_nm"));
        return out;
    }

    /** An article's picture: a plain square of its own colour in a local file (see BTLBBS.picture). */
    private String picture(JSONObject n) {
        int se = n.optInt("board_se");
        return db.state("news picture " + se, () -> BTLBBS.picture(java.awt.Color.getHSBColor(se % 7 / 7f, 0.6f, 0.8f)));
    }
}
