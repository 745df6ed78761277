/*
 * Part of the web-service stand-in (see WsServer): the seed data (seed.json, with game days
 * counted from the day the server runs) and the state that write calls change.
 */
package ws;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

public class Db {
    public final JSONObject seed;
    public final LocalDate today = LocalDate.now();
    /** Every game with its date and id (g_id = yyyyMMdd + away + home + "0"). */
    public final List<JSONObject> games = new ArrayList<>();

    /** GetCheckAD slots by tag: {tag, image, link, event_pop_yn}. Empty: no ad. */
    public final List<JSONObject> ads = new ArrayList<>();
    /** GetCheckAPPUpdateStore notices: {version, type_cd, comment}; those of the asking version are answered with ck "1". */
    public final List<JSONObject> notices = new ArrayList<>();
    /** GetEventConfig: event_yn "Y" opens event_url. */
    public final JSONObject event = new JSONObject();
    /** Members: {user_se, user_id, password_if, user_nm, phone_no, nick_nm, t_id, futures_t_id, device_id, leave}. */
    public final List<JSONObject> users = new ArrayList<>();
    /** Ad clicks counted by SetCPC: {user_se, tag}. */
    public final List<JSONObject> clicks = new ArrayList<>();

    private final Map<String, Object> states = new HashMap<>();

    Db() {
        try (InputStream in = Db.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray g = seed.getJSONArray("games");
            for (int i = 0; i < g.length(); i++) {
                JSONObject o = g.getJSONObject(i);
                String day = ds(today.plusDays(o.getInt("d")));
                o.put("gday_ds", day);
                o.put("g_id", day + o.getString("away") + o.getString("home") + "0");
                games.add(o);
            }
            event.put("event_yn", "N").put("event_url", "");
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** State that services share (or keep), made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> make) {
        return (T) states.computeIfAbsent(key, k -> make.get());
    }

    /** A data file of this package beside seed.json (a service's own seed): name.json. */
    public JSONObject data(String name) {
        try (InputStream in = Db.class.getResourceAsStream(name + ".json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(name + ".json", e);
        }
    }

    public static String ds(LocalDate d) {
        return d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    public String season() {
        return String.valueOf(today.getYear());
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++)
            out.add(a.optJSONObject(i));
        return out;
    }

    public List<JSONObject> seedList(String name) {
        return list(seed.optJSONArray(name));
    }

    public JSONObject team(String le, String tId) {
        for (JSONObject t : seedList("teams"))
            if (t.optString("le_id").equals(le) && t.optString("t_id").equals(tId))
                return t;
        return null;
    }

    public JSONObject user(int userSe) {
        for (JSONObject u : users)
            if (u.optInt("user_se") == userSe && !u.optBoolean("leave"))
                return u;
        return null;
    }
}
