/* Stand-in for the app's backend: an HTTP server (com.sun.net.httpserver + Gson) whose state lives in
 * memory, loaded from stubs/server/seed.json. Used by the tests and the start command. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    public static final Gson GSON = new Gson();
    public static final String SEED = "stubs/server/seed.json";

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final State state;
    private HttpServer http;

    private StandInServer(State state) {
        this.state = state;
        AccountRoutes.register(this);
        Pages.register(this);
        ImRoutes.register(this);
        FileRoutes.register(this);
        RecordRoutes.register(this);
        TaskRoutes.register(this);
        MineRoutes.register(this);
        QuestionRoutes.register(this);
        CustomerRoutes.register(this);
    }

    public static StandInServer start(int port) { return start(port, SEED); }

    private static StandInServer running;

    /** The server of this JVM, started on the first call. */
    public static synchronized StandInServer startOnce(int port) {
        if (running == null) running = start(port);
        return running;
    }

    public static StandInServer start(int port, String seedPath) {
        StandInServer s = new StandInServer(State.load(seedPath));
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public State state() { return state; }

    public String lastSmsCode(String phone) { synchronized (state) { return state.inbox.get(phone); } }

    public void setAppVersion(int version) { synchronized (state) { state.data.addProperty("appVersion", version); } }

    public int requestCount(String path) { Integer n = counts.get(strip(path)); return n == null ? 0 : n; }

    public void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, false, h)); }

    public void open(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, true, h)); }

    private static String strip(String path) { return path.replaceAll("^/+", ""); }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = strip(ex.getRequestURI().getPath());
        counts.merge(path, 1, Integer::sum);
        String[] segs = path.split("/", -1);
        Route best = null;
        Map<String, String> params = null;
        for (Route r : routes) {
            Map<String, String> p = r.match(ex.getRequestMethod(), segs);
            if (p != null && (best == null || p.size() < params.size())) { best = r; params = p; }
        }
        if (best == null) return Reply.error(404, "not found");
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        synchronized (state) {
            JsonObject account = null;
            if (!best.open) {
                String t = ex.getRequestHeaders().getFirst("token");
                account = state.tokens.get(t != null ? t : query.get("token"));
                if (account == null) return Reply.error(401, "登录已失效，请重新登录");
            }
            try {
                Object data = best.handler.handle(new Req(this, state, params, query, raw, account, ex));
                return data instanceof Reply ? (Reply) data : Reply.ok(data);
            } catch (Req.Fail f) {
                return Reply.fail(f.getMessage());
            }
        }
    }

    private static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = strip(pattern).split("/", -1);
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(String m, String[] segs) {
            if (!method.equals(m) || segs.length != parts.length) return null;
            Map<String, String> p = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) p.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equals(segs[i])) return null;
            }
            return p;
        }
    }
}
