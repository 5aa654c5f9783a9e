/* Stand-in backend file store: multipart uploads (imGroup/upload) kept in memory and served back by URL. */
package server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class FileRoutes {
    /** A seeded file without bytes is served as this 1x1 PNG. */
    private static final byte[] PLACEHOLDER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static void register(StandInServer s) {
        s.on("POST", "imGroup/upload", r -> {
            Map<String, Part> parts = parse(r);
            Part file = parts.get("file");
            if (file == null || file.body.length == 0) throw r.fail("文件为空");
            JsonObject f = store(r, file.filename, file.body);
            if (parts.containsKey("description")) return f.get("fileId").getAsLong();
            JsonObject o = new JsonObject();
            o.add("fileId", f.get("fileId"));
            o.add("fileUrl", f.get("url"));
            return o;
        });
        s.open("GET", "files/{fileId}/{name}", r -> {
            JsonObject f = r.state.find("files", "fileId", r.path.get("fileId"));
            if (f == null) return Reply.error(404, "not found");
            byte[] b = r.state.fileBytes.get(f.get("fileId").getAsLong());
            return Reply.bytes(f.get("contentType").getAsString(), b == null ? PLACEHOLDER : b);
        });
    }

    /** Keeps the bytes and adds {fileId, name, contentType, size, url, userId} to the state's "files". */
    static JsonObject store(Req r, String name, byte[] body) {
        long id = 90001;
        for (com.google.gson.JsonElement e : r.state.list("files")) id = Math.max(id, e.getAsJsonObject().get("fileId").getAsLong() + 1);
        String lower = name.toLowerCase();
        JsonObject f = new JsonObject();
        f.addProperty("fileId", id);
        f.addProperty("name", name);
        f.addProperty("contentType", lower.endsWith(".png") ? "image/png" : lower.endsWith(".mp4") ? "video/mp4"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        f.addProperty("size", body.length);
        f.addProperty("url", url(r.server, id, name));
        f.add("userId", r.account.get("userId"));
        r.state.list("files").add(f);
        r.state.fileBytes.put(id, body);
        return f;
    }

    static String url(StandInServer s, long id, String name) {
        return "http://localhost:" + s.port() + "/files/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static final class Part {
        String filename;
        byte[] body;
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, Part> parse(Req r) {
        Map<String, Part> out = new HashMap<>();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return out;
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(r.raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // after the boundary's CRLF
            int next = indexOf(r.raw, delim, start);
            if (next < 0 || start >= r.raw.length) break;
            int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(r.raw, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.body = Arrays.copyOfRange(r.raw, headEnd + 4, next - 2);
            p.filename = field(head, "filename");
            out.put(field(head, "name"), p);
            pos = next;
        }
        return out;
    }

    private static String field(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] d, int from) {
        outer:
        for (int i = from; i <= a.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (a[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }
}
