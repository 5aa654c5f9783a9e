/* Stand-in backend routes of the record-entry tasks: the inputer's task search and a task's images. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TaskRoutes {
    static final String[][] SECTIONS = {{"bre", "基础信息"}, {"pft", "肺功能"}, {"feno", "呼气一氧化氮"}, {"isce", "免疫学检测"},
            {"lge", "总IGE"}, {"allergens", "过敏原"}, {"xre", "胸片+血气+其他"}, {"other", "其他"}};

    static void register(StandInServer s) {
        long now = System.currentTimeMillis();
        for (JsonElement e : s.state().list("recordTasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("daysAgo")) {
                long date = now - t.remove("daysAgo").getAsLong() * 86400000L;
                t.addProperty("recordDate", date);
                t.addProperty("medicalRecordCreateDate", date - 3600000L);
            }
        }
        s.on("POST", "task/searchRecordTask", r -> {
            String status = r.str("recordStatus"), start = r.str("startDate"), end = r.str("endDate"), key = r.str("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : tasksOf(r)) {
                JsonObject row = row(r.state, t);
                String st = t.get("recordStatus").getAsString();
                String day = day(t.get("recordDate").getAsLong());
                if (status != null && !status.isEmpty() && !(status.equals(st) || status.equals("1") && st.equals("2"))) continue;
                if (start != null && day.compareTo(start) < 0 || end != null && day.compareTo(end) > 0) continue;
                if (key != null && !key.isEmpty() && !row.get("patientName").getAsString().contains(key)
                        && !row.get("medicalRecordCode").getAsString().contains(key)) continue;
                found.add(row);
            }
            found.sort((a, b) -> Long.compare(b.get("recordDate").getAsLong(), a.get("recordDate").getAsLong()));
            int size = Math.max(1, (int) num(r, "listSize", 20)), page = Math.max(1, (int) num(r, "pageNo", 1));
            return found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        });
        s.on("GET", "task/getTaskImages/{recordTaskId}/{medicalRecordId}", r -> {
            JsonObject task = null;
            for (JsonObject t : tasksOf(r)) {
                if (t.get("recordTaskId").getAsString().equals(r.path.get("recordTaskId"))
                        && t.get("medicalRecordId").getAsString().equals(r.path.get("medicalRecordId"))) task = t;
            }
            if (task == null) throw r.fail("任务不存在");
            JsonObject rec = r.state.find("taskRecords", "medicalRecordId", r.path.get("medicalRecordId"));
            JsonArray out = new JsonArray();
            JsonObject images = rec == null || !rec.has("images") ? new JsonObject() : rec.getAsJsonObject("images");
            for (String[] sec : SECTIONS) {
                if (!images.has(sec[0])) continue;
                for (JsonElement e : images.getAsJsonArray(sec[0])) {
                    JsonObject i = e.getAsJsonObject(), o = new JsonObject();
                    o.add("fileId", i.get("fileId"));
                    o.add("url", i.get("url"));
                    String desc = i.has("desc") && !i.get("desc").isJsonNull() ? i.get("desc").getAsString() : "";
                    o.addProperty("desc", desc.isEmpty() ? sec[1] : sec[1] + "：" + desc);
                    out.add(o);
                }
            }
            return out;
        });
    }

    /** The tasks of the token's inputer (role 6) and second-entry (role 12) employees. */
    static List<JsonObject> tasksOf(Req r) {
        Set<String> mine = new HashSet<>();
        for (JsonElement e : r.account.getAsJsonArray("roleEmpList")) {
            int role = e.getAsJsonObject().get("roleId").getAsInt();
            if (role == 6 || role == 12) mine.add(e.getAsJsonObject().get("employeeId").getAsString());
        }
        if (mine.isEmpty()) throw r.fail("没有录入任务的权限");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.state.list("recordTasks")) {
            if (mine.contains(e.getAsJsonObject().get("inputerEmployeeId").getAsString())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject row(State state, JsonObject t) {
        JsonObject o = StandInServer.GSON.fromJson(t, JsonObject.class);
        o.remove("inputerEmployeeId");
        JsonObject rec = state.find("taskRecords", "medicalRecordId", t.get("medicalRecordId").getAsString());
        o.addProperty("medicalRecordCode", rec == null ? "" : rec.get("medicalRecordCode").getAsString());
        JsonObject p = state.find("patients", "patientId", t.get("patientId").getAsString());
        o.add("patientName", p.get("name"));
        o.add("sex", p.get("sex"));
        o.add("headPicUrl", p.get("headPicUrl"));
        o.addProperty("age", Period.between(LocalDate.parse(p.get("birthday").getAsString()), LocalDate.now()).getYears());
        return o;
    }

    static String day(long ms) { return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toString(); }

    static double num(Req r, String key, double def) { String v = r.str(key); return v == null ? def : Double.parseDouble(v); }
}
