/* In-memory state of the stand-in backend, loaded from the seed JSON; handlers read and change it. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class State {
    public final JsonObject data;
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** Uploaded files' bytes by file id. */
    public final Map<Long, byte[]> fileBytes = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, String> inbox = new HashMap<>();

    private State(JsonObject data) { this.data = data; }

    static State load(String path) {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new State(StandInServer.GSON.fromJson(r, JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int appVersion() { return data.get("appVersion").getAsInt(); }

    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    public JsonObject find(String list, String key, String value) {
        List<JsonObject> l = where(list, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject doctorVO(JsonObject account) {
        JsonObject u = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(account.get("doctorVO")), JsonObject.class);
        u.add("phoneNo", account.get("phoneNo"));
        return u;
    }
}
