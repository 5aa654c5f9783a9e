/* Stand-in backend routes of the Patients tab: the patients related to a doctor or inputer, their
 * search, and patients' bind applies (list, pending count, accept, delete). State lists: "relations"
 * {employeeId, patientId, bindStatus (2 bound, 3 released)}, "bindApplies" {messageId, employeeId,
 * patientId, content, bindStatus (1 pending, 2 accepted, 3 cancelled)}. */
package server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class CustomerRoutes {
    static void register(StandInServer s) {
        s.on("GET", "doctor/getPatientListForDoctorHasRel/{employeeId}/{pageNo}/{listSize}", r -> {
            List<JsonObject> all = patients(r, "");
            int n = Integer.parseInt(r.path.get("listSize")), from = (Integer.parseInt(r.path.get("pageNo")) - 1) * n;
            return from >= all.size() ? new ArrayList<>() : all.subList(Math.max(0, from), Math.min(all.size(), from + n));
        });
        s.on("GET", "doctor/searchRelPatients/{employeeId}", r -> patients(r, r.query.getOrDefault("keyword", "")));
        s.on("GET", "doctor/getApplyPatientNum/{employeeId}", r -> {
            int n = 0;
            for (JsonObject a : applies(r)) if (a.get("bindStatus").getAsInt() == 1) n++;
            return n;
        });
        s.on("GET", "doctor/queryBindApplyList/{employeeId}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : applies(r)) {
                JsonObject p = r.state.find("patients", "patientId", a.get("patientId").getAsString());
                JsonObject o = new JsonObject();
                o.add("messageId", a.get("messageId"));
                o.add("patientId", a.get("patientId"));
                o.add("patientName", p.get("name"));
                o.add("patientPhoneNo", p.get("tel"));
                o.add("patientSex", p.get("sex"));
                o.add("applyerHeadPicUrl", p.get("headPicUrl"));
                o.add("content", a.get("content"));
                o.add("bindStatus", a.get("bindStatus"));
                out.add(o);
            }
            return out;
        });
        s.on("PUT", "doctor/bind/{messageId}", r -> {
            JsonObject a = apply(r);
            if (a.get("bindStatus").getAsInt() != 1) throw r.fail("该申请已处理");
            a.addProperty("bindStatus", 2);
            String emp = a.get("employeeId").getAsString(), patient = a.get("patientId").getAsString();
            JsonObject rel = null;
            for (JsonObject x : r.state.where("relations", "patientId", patient)) if (emp.equals(x.get("employeeId").getAsString())) rel = x;
            if (rel == null) {
                rel = new JsonObject();
                rel.add("employeeId", a.get("employeeId"));
                rel.add("patientId", a.get("patientId"));
                r.state.list("relations").add(rel);
            }
            rel.addProperty("bindStatus", 2);
            boolean hasDialog = false;
            for (JsonObject d : r.state.where("dialogs", "patientId", patient)) hasDialog |= emp.equals(d.get("employeeId").getAsString());
            if (!hasDialog) {
                JsonObject d = new JsonObject();
                d.addProperty("imGroupId", "d" + patient);
                d.add("employeeId", a.get("employeeId"));
                d.add("patientId", a.get("patientId"));
                r.state.list("dialogs").add(d);
            }
            return "绑定成功";
        });
        s.on("PUT", "message/delete/{messageId}", r -> {
            r.state.list("bindApplies").remove(apply(r));
            return "删除成功";
        });
    }

    /** The patients related to the path's employee (bound or released) whose name or phone holds the keyword. */
    private static List<JsonObject> patients(Req r, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : r.state.where("relations", "employeeId", own(r))) {
            int status = rel.get("bindStatus").getAsInt();
            if (status != 2 && status != 3) continue;
            JsonObject p = r.state.find("patients", "patientId", rel.get("patientId").getAsString());
            if (!p.get("name").getAsString().contains(keyword) && !p.get("tel").getAsString().contains(keyword)) continue;
            JsonObject c = new JsonObject();
            p.entrySet().forEach(kv -> c.add(kv.getKey(), kv.getValue()));
            c.addProperty("bindstatus", status);
            out.add(c);
        }
        return out;
    }

    private static List<JsonObject> applies(Req r) {
        return r.state.where("bindApplies", "employeeId", own(r));
    }

    /** The apply of the path's messageId, if it is addressed to one of the token's employees. */
    private static JsonObject apply(Req r) {
        JsonObject a = r.state.find("bindApplies", "messageId", r.path.get("messageId"));
        if (a == null || !ImRoutes.employees(r.account).contains(a.get("employeeId").getAsString())) throw r.fail("申请不存在");
        return a;
    }

    /** The path's employee id, which must be one of the token's (-1, no such role, matches nothing). */
    private static String own(Req r) {
        String emp = r.path.get("employeeId");
        if (!"-1".equals(emp) && !ImRoutes.employees(r.account).contains(emp)) throw r.fail("无权查看该医生的患者");
        return emp;
    }
}
