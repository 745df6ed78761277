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

    /** Every notice held comes back: those for the asking version with ck "1", others with ck "0". */
    public JSONObject GetCheckAPPUpdateStore(Req r) {
        List<JSONObject> ver = new ArrayList<>();
        for (JSONObject n : db.notices)
            ver.add(obj("ck", n.optString("version").equals(r.get("version")) ? "1" : "0",
                    "type_cd", n.optString("type_cd"), "comment", n.optString("comment")));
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

    /** The categories of a board (part_sc FAQ, 문의 or 리포트). */
    public JSONObject GetCodeList(Req r) {
        return ok("list", codes(db, r.get("part_sc")));
    }

    /** The categories of a board (codes.json), in code order. */
    static List<JSONObject> codes(Db db, String partSc) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : Db.list(db.data("codes").optJSONArray("list")))
            if (c.optString("code_se").equals(partSc))
                list.add(c);
        list.sort((a, b) -> a.optString("part_cd").compareTo(b.optString("part_cd")));
        return list;
    }

    /** The league's teams in seed order; none for another season. */
    public JSONObject GetTeamList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : db.seedList("teams"))
            if (t.optString("le_id").equals(r.get("le_id")) && r.get("season_id").equals(db.season()))
                list.add(obj("t_id", t.optString("t_id"), "t_nm", t.optString("t_nm"), "t_f_nm", t.optString("t_f_nm")));
        return ok("list", list);
    }

    /** The categories of a record type (type_sc), as the Record services rank them. */
    public JSONObject GetRecordTypeList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (Record.Part p : Record.parts(r.get("type_sc")))
            list.add(obj("part_nm", p.nm, "part_sc", p.sc));
        return ok("list", list);
    }

    /** The home grounds of the league's teams in the season, each once, in seed order. */
    public JSONObject GetStadiumList(Req r) {
        List<String> cds = new ArrayList<>();
        for (JSONObject t : db.seedList("teams"))
            if (t.optString("le_id").equals(r.get("le_id")) && r.get("season_id").equals(db.season()) && !cds.contains(t.optString("stadium_cd")))
                cds.add(t.optString("stadium_cd"));
        List<JSONObject> list = new ArrayList<>();
        for (String cd : cds)
            list.add(obj("stadium_cd", cd, "stadium_nm", Schedule.of(db).stadium(cd)));
        return ok("list", list);
    }

    public JSONObject GetScheduleList(Req r) throws Exception {
        return Schedule.of(db).month(r, "1");
    }

    public JSONObject GetFuturesScheduleList(Req r) throws Exception {
        return Schedule.of(db).month(r, "2");
    }

    public JSONObject GetScheduleCalendarList(Req r) {
        return Schedule.of(db).calendar(r, "1");
    }

    public JSONObject GetFuturesScheduleCalendarList(Req r) {
        return Schedule.of(db).calendar(r, "2");
    }

    /** The league's players of a team (none before a team is chosen: "") and position (PIT pitchers, BAT the others, ALL), by back number. */
    public JSONObject GetTeamPlayerList(Req r) {
        List<String> teams = new ArrayList<>();
        for (JSONObject t : db.seedList("teams"))
            teams.add(t.optString("le_id") + t.optString("t_id"));
        String pos = r.get("pos_sc");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : db.seedList("players"))
            if (p.optString("le_id").equals(r.get("le_id")) && r.get("season_id").equals(db.season())
                    && p.optString("t_id").equals(r.get("t_id"))
                    && (pos.equals("PIT") ? p.optString("pos_no").equals("1") : !pos.equals("BAT") || !p.optString("pos_no").equals("1")))
                list.add(obj("p_id", p.optString("p_id"), "p_nm", p.optString("p_nm"), "back_no", p.optString("back_no"),
                        "pos_nm", p.optString("pos_nm"), "t_id", p.optString("t_id")));
        list.sort(java.util.Comparator.<JSONObject>comparingInt(p -> teams.indexOf(r.get("le_id") + p.optString("t_id")))
                .thenComparingInt(p -> Integer.parseInt(p.optString("back_no"))));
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

    /** The review search filters of a game (see Review): its players, innings and results. */
    public JSONObject GetGamePlayerList(Req r) {
        return Review.of(db).players(r);
    }

    public JSONObject GetFuturesGamePlayerList(Req r) {
        return Review.of(db).players(r);
    }

    public JSONObject GetGameInningList(Req r) {
        return Review.of(db).innings(r);
    }

    public JSONObject GetFuturesGameInningList(Req r) {
        return Review.of(db).innings(r);
    }

    public JSONObject GetGameResultList(Req r) throws Exception {
        return Review.of(db).results(r);
    }

    public JSONObject GetFuturesGameResultList(Req r) throws Exception {
        return Review.of(db).results(r);
    }
}
