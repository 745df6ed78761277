/*
 * Part of the web-service stand-in (see WsServer): Board.asmx (the FAQ, my 1:1 inquiries) and the
 * inquiry post /ws/Board.aspx/SetBoardQNA. The FAQ and the inquiries held before the run come from
 * support.json; the categories from codes.json (General.GetCodeList).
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
}
