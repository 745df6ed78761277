/* Part of the web-service stand-in (see WsServer): the .aspx posts, one method each. */
package ws;

import java.time.LocalDateTime;

import org.json.JSONObject;

public class Web extends Service {

    /** A new community post (multipart, op=SetBoardInsert; text parts URL-encoded, pictures file0..file4). */
    public JSONObject BTLBBSFileSave(Req r) {
        if (!r.get("op").equals("SetBoardInsert"))
            return fail("unknown op " + r.get("op"));
        if (r.user() <= 0)
            return fail("로그인이 필요한 서비스입니다.");
        BTLBBS.Bbs b = BTLBBS.bbs(db);
        int id = 0;
        for (JSONObject p : b.posts)
            id = Math.max(id, p.optInt("board_id"));
        b.posts.add(obj("board_id", id + 1, "sc_code", r.num("scCode"), "user_se", r.user(),
                "nickname", Req.decode(r.get("nickname")), "title", Req.decode(r.get("title")),
                "contents", Req.decode(r.get("content")), "tag_code", r.get("tagCode"),
                "images", r.files.size(), "read_cnt", 0, "time", LocalDateTime.now()));
        return ok();
    }
}
