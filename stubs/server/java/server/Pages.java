/* Stand-in backend web pages the app opens in its WebView: small HTML computed from the state. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Pages {
    static void register(StandInServer s) {
        s.on("GET", "h5/home", r -> {
            JsonObject u = r.state.doctorVO(r.account);
            int bound = 0;
            for (JsonObject rel : r.state.where("relations", "employeeId", r.query.get("id"))) {
                if (rel.get("bindStatus").getAsInt() == 2) bound++;
            }
            return Reply.html(page("首页", "<h2 id=\"name\">" + text(u.get("name")) + "</h2><p>" + text(u.get("org")) + " "
                    + text(u.get("department")) + "</p><p>已绑定患者 <b id=\"patients\">" + bound + "</b> 人</p>"));
        });
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    static String text(JsonElement e) { return e == null || e.isJsonNull() ? "" : esc(e.getAsString()); }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
