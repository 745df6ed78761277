/*
 * Stand-in for the app's web service (the real one can't be reached from here): a small HTTP
 * server on 127.0.0.1 that answers /ws/<Service>.asmx/<Method> (and the few .aspx posts) from
 * seed.json and the state that the write calls change. Each service is a class of this package
 * named as the service (General, Member, ...), each method a public method of it taking a Req.
 */
package ws;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class WsServer {
    private final HttpServer http;
    private final Map<String, Service> services = new HashMap<>();
    public final Db db;
    /** How many times each path was asked for. */
    public final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();

    /** Starts a server on 127.0.0.1 (port 0 picks a free port). */
    public WsServer(int port) throws IOException {
        db = new Db();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address that the app's welvano.ws setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
        try {
            Req r = new Req(ex, db);
            body = dispatch(ex.getRequestURI().getPath(), r).toString();
        } catch (Exception e) {
            body = Service.fail("server error: " + e).toString();
            if (System.getProperty("ws.debug") != null) e.printStackTrace(System.out);
        }
        if (System.getProperty("ws.debug") != null) System.out.println("WS " + ex.getRequestURI() + " -> " + body.substring(0, Math.min(300, body.length())));
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** /ws/General.asmx/GetCheckAD → General.GetCheckAD; /ws/Board.aspx/SetBoardQNA; /web/BTLBBSFileSave.aspx. */
    JSONObject dispatch(String path, Req r) throws Exception {
        String[] parts = path.split("/");
        String svc, method;
        if (path.endsWith(".aspx")) {
            svc = "Web";
            method = parts[parts.length - 1].replace(".aspx", "");
        } else {
            svc = parts[parts.length - 2].replaceAll("\\.as[mp]x$", "");
            method = parts[parts.length - 1];
        }
        Service s = service(svc);
        if (s == null)
            return Service.fail("unknown service " + svc);
        for (Method m : s.getClass().getMethods()) {
            if (m.getName().equalsIgnoreCase(method) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class) {
                try {
                    return (JSONObject) m.invoke(s, r);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        return Service.fail("unknown method " + svc + "." + method);
    }

    private synchronized Service service(String name) throws Exception {
        if (!services.containsKey(name)) {
            Service s = null;
            try {
                s = (Service) Class.forName("ws." + name).getDeclaredConstructor().newInstance();
                s.db = db;
            } catch (ClassNotFoundException e) {
                // no such service
            }
            services.put(name, s);
        }
        return services.get(name);
    }

    /** Runs the stand-in alone: java ws.WsServer [port]. */
    public static void main(String[] args) throws IOException {
        WsServer s = new WsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("welvano.ws=" + s.url());
    }
}
