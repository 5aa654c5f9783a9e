/* Stand-in backend medical records: a patient's records, their graded images, and the record page. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RecordRoutes {
    static final String[] SECTIONS = {"bre", "pft", "feno", "isce", "lge", "allergens", "xre", "other"};
    static final String[] LABELS = {"基础信息", "肺功能", "呼气一氧化氮", "免疫学检测", "总IGE", "过敏原", "胸片+血气+其他", "其他"};

    static void register(StandInServer s) {
        s.on("GET", "doctor/getPatientMedicalRecord/{phoneNo}/{employeeId}", r -> {
            JsonObject p = r.state.find("patients", "tel", r.path.get("phoneNo"));
            if (p == null) throw r.fail("患者不存在");
            boolean related = false;
            for (JsonObject rel : r.state.where("relations", "patientId", p.get("patientId").getAsString())) {
                related |= rel.get("employeeId").getAsString().equals(r.path.get("employeeId"));
            }
            if (!related) throw r.fail("无权查看该患者病历");
            JsonArray out = new JsonArray();
            for (JsonObject m : r.state.where("medicalRecords", "patientId", p.get("patientId").getAsString())) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"medicalRecordId", "medicalRecordCode", "medicalPatientId", "editable", "baseType", "visitDate"}) o.add(k, m.get(k));
                out.add(o);
            }
            return out;
        });
        s.on("PUT", "doctor/saveImageFileIds", r -> {
            JsonObject m = editable(r, r.str("medicalRecordId"));
            JsonObject images = new JsonObject();
            for (String k : SECTIONS) {
                JsonArray list = new JsonArray();
                JsonElement sent = r.body.getAsJsonObject().get(k);
                if (sent != null && sent.isJsonArray()) for (JsonElement e : sent.getAsJsonArray()) {
                    JsonElement desc = e.getAsJsonObject().get("desc");
                    list.add(image(r, e.getAsJsonObject().get("fileId"), desc == null || desc.isJsonNull() ? "" : desc.getAsString()));
                }
                images.add(k, list);
            }
            m.add("images", images);
            m.add("fileIds", r.body.getAsJsonObject().get("fileIds"));
            m.addProperty("desc", r.str("desc") == null ? "" : r.str("desc"));
            for (JsonObject t : r.state.where("recordTasks", "medicalRecordId", m.get("medicalRecordId").getAsString())) {
                t.addProperty("recordStatus", "0");
                t.addProperty("recordDate", System.currentTimeMillis());
            }
            return "保存成功";
        });
        s.on("POST", "doctor/savePatientImage/{medicalRecordId}", r -> {
            JsonObject m = editable(r, r.path.get("medicalRecordId"));
            if (!m.has("images")) m.add("images", new JsonObject());
            JsonObject images = m.getAsJsonObject("images");
            if (!images.has("other")) images.add("other", new JsonArray());
            String desc = r.str("desc") == null ? "" : r.str("desc");
            for (JsonElement id : r.body.getAsJsonObject().getAsJsonArray("ossFileIds")) images.getAsJsonArray("other").add(image(r, id, desc));
            return "上传成功";
        });
        s.on("GET", "h5/record/{id}", r -> {
            JsonObject m = r.state.find("medicalRecords", "medicalRecordId", r.path.get("id"));
            if (m == null) return Reply.html(Pages.page("病历", "<p>病历不存在</p>"));
            StringBuilder b = new StringBuilder("<h2>病历 " + Pages.text(m.get("medicalRecordCode")) + "</h2><p>"
                    + (m.get("baseType").getAsInt() == 2 ? "住院" : "门诊") + " " + Pages.text(m.get("visitDate")) + "</p>");
            if (m.has("desc") && !m.get("desc").getAsString().isEmpty()) b.append("<p id=\"desc\">").append(Pages.text(m.get("desc"))).append("</p>");
            JsonObject images = m.has("images") ? m.getAsJsonObject("images") : new JsonObject();
            for (int i = 0; i < SECTIONS.length; i++) {
                JsonArray list = images.has(SECTIONS[i]) ? images.getAsJsonArray(SECTIONS[i]) : new JsonArray();
                if (list.size() == 0) continue;
                b.append("<section id=\"").append(SECTIONS[i]).append("\"><h3>").append(LABELS[i]).append("</h3>");
                for (JsonElement e : list) {
                    b.append("<img src=\"").append(Pages.text(e.getAsJsonObject().get("url"))).append("\" alt=\"")
                            .append(Pages.text(e.getAsJsonObject().get("desc"))).append("\" width=\"120\">");
                }
                b.append("</section>");
            }
            return Reply.html(Pages.page("病历", b.toString()));
        });
    }

    private static JsonObject editable(Req r, String id) {
        JsonObject m = id == null ? null : r.state.find("medicalRecords", "medicalRecordId", id);
        if (m == null) throw r.fail("病历不存在");
        if (m.get("editable").getAsInt() != 1) throw r.fail("该病历不可编辑");
        return m;
    }

    /** {fileId, url, desc} of an uploaded file; an unknown id fails the request. */
    private static JsonObject image(Req r, JsonElement fileId, String desc) {
        JsonObject f = fileId == null || fileId.isJsonNull() ? null : r.state.find("files", "fileId", fileId.getAsString());
        if (f == null) throw r.fail("文件不存在");
        JsonObject o = new JsonObject();
        o.add("fileId", f.get("fileId"));
        o.add("url", f.get("url"));
        o.addProperty("desc", desc);
        return o;
    }
}
