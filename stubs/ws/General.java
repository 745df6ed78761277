/* Part of the web-service stand-in (see WsServer): General.asmx (ads, version gate, config, code lists). */
package ws;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class General extends Service {

    public JSONObject GetCheckAD(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject ad : db.ads)
            if (ad.optString("tag").equals(r.get("tag")))
                list.add(ad);
        return ok("list", list);
    }

    public JSONObject SetCPC(Req r) {
        db.clicks.add(obj("user_se", r.user(), "tag", r.get("tag")));
        return ok();
    }

    /** The notices held for the asking version come back with ck "1"; others are not sent. */
    public JSONObject GetCheckAPPUpdateStore(Req r) {
        List<JSONObject> ver = new ArrayList<>();
        for (JSONObject n : db.notices)
            if (n.optString("version").equals(r.get("version")))
                ver.add(obj("ck", "1", "type_cd", n.optString("type_cd"), "comment", n.optString("comment")));
        return ok("intro_yn", "N", "btl_intro_yn", "N", "ver", ver);
    }

    public JSONObject GetEventConfig(Req r) {
        return ok("event_yn", db.event.optString("event_yn"), "event_url", db.event.optString("event_url"));
    }

    /** One row a league (KBO first): the season and the day the server runs. */
    public JSONObject GetDefaultConfig(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject le : db.seedList("leagues"))
            list.add(obj("le_id", le.optString("le_id"), "season_id", db.season(), "gday_ds", Db.ds(db.today),
                    "sr_id", le.optString("sr_id"), "display_sc", le.optString("display_sc"),
                    "select_season_id", db.season(), "select_sr_id", le.optString("sr_id"),
                    "live_yn", le.optString("live_yn"), "post_yn", le.optString("post_yn")));
        return ok("list", list);
    }

    /** The series' game of gday_ds (else its next game, else its last): the day and its two teams, for the series entry. */
    public JSONObject GetPostScheduleTeamInfo(Req r) {
        JSONObject pick = null;
        for (JSONObject g : Schedule.postGames(db))
            if (g.optString("sr_id").equals(r.get("sr_id")) && g.optString("gday_ds").startsWith(r.get("season_id"))) {
                pick = g;
                if (g.optString("gday_ds").compareTo(r.get("gday_ds")) >= 0)
                    break;
            }
        if (pick == null)
            return fail("포스트시즌 경기가 없습니다.");
        String le = pick.optString("le_id");
        return ok("gday_ds", r.get("gday_ds").isEmpty() ? Db.ds(db.today) : r.get("gday_ds"),
                "away_t_id", pick.optString("away"), "away_t_nm", db.team(le, pick.optString("away")).optString("t_nm"),
                "home_t_id", pick.optString("home"), "home_t_nm", db.team(le, pick.optString("home")).optString("t_nm"));
    }
}
