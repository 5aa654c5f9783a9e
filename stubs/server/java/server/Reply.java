/* A finished HTTP answer of the stand-in backend: the envelope, bare JSON, HTML or bytes. */
package server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

public final class Reply {
    final int code;
    final String type;
    final byte[] body;

    private Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    public static Reply json(int code, Object o) {
        return new Reply(code, "application/json; charset=utf-8",
                StandInServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", StandInServer.GSON.toJsonTree(data));
        return json(200, o);
    }

    public static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("errorMessage", message);
        return json(200, o);
    }

    public static Reply error(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("description", description);
        return json(code, o);
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) { return new Reply(200, type, body); }
}
