/* Part of the web-service stand-in (see WsServer): base of each service, with the reply envelope. */
package ws;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Service {
    protected Db db;

    /** {"result_cd":"100","result_msg":""} and the given key/value pairs. */
    public static JSONObject ok(Object... kv) {
        return put(obj("result_cd", "100", "result_msg", ""), kv);
    }

    public static JSONObject fail(String msg) {
        return obj("result_cd", "200", "result_msg", msg);
    }

    public static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    public static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2)
                o.put((String) kv[i], kv[i + 1] instanceof Collection ? new JSONArray((Collection<?>) kv[i + 1]) : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
