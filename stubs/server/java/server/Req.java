/* One request as a route handler sees it (stand-in backend). */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Req {
    public final StandInServer server;
    public final State state;
    public final Map<String, String> path, query;
    public final byte[] raw;
    public final JsonElement body;
    public final JsonObject account;
    public final HttpExchange ex;

    Req(StandInServer server, State state, Map<String, String> path, Map<String, String> query, byte[] raw,
        JsonObject account, HttpExchange ex) {
        this.server = server;
        this.state = state;
        this.path = path;
        this.query = query;
        this.raw = raw;
        this.body = parse(raw);
        this.account = account;
        this.ex = ex;
    }

    private static JsonElement parse(byte[] raw) {
        try {
            return StandInServer.GSON.fromJson(new String(raw, StandardCharsets.UTF_8), JsonElement.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String str(String key) {
        if (body == null || !body.isJsonObject()) return null;
        JsonElement e = body.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public RuntimeException fail(String message) { return new Fail(message); }

    static final class Fail extends RuntimeException {
        Fail(String message) { super(message, null, false, false); }
    }
}
