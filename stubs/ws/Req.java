/* Part of the web-service stand-in (see WsServer): one request's parameters, names without case. */
package ws;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Gathers a request's parameters from the query string and then the body, so a body value replaces
 * a query value of the same name; multipart bodies also fill files. Names are stored lower-cased,
 * so get, has and num match any case. A missing value gives "" from get, and num gives 0 when the
 * value is not an integer.
 */
public class Req {
    public final Db db;
    private final Map<String, String> params = new HashMap<>();
    /** Uploaded files of a multipart post: part name to bytes. */
    public final Map<String, byte[]> files = new HashMap<>();

    Req(HttpExchange ex, Db db) throws IOException {
        this.db = db;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            parseForm(new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/"))
                Multipart.parse(body, type, params, files);
            else
                parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** For calls made in-process. */
    public Req(Db db, Map<String, String> values) {
        this.db = db;
        values.forEach((k, v) -> params.put(k.toLowerCase(), v));
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(decode(k).toLowerCase(), decode(v));
        }
    }

    /** Lenient URL decoding: '+' is a space, %XX a byte; anything else (raw UTF-8 text, a stray %) stays. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public String get(String name) {
        String v = params.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name.toLowerCase());
    }

    public int num(String name) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user serial of the call (userSe or userse), 0 for a guest. */
    public int user() {
        return num("userSe");
    }
}
