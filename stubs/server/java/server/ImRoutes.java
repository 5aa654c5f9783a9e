/* Stand-in backend routes of the Messages tab and the chat: a doctor's dialogs with patients and the
 * patient group chat (messages, read marks, sending, recall), questions closing and follow-ups,
 * group members, and a patient's detail and dialog. State lists: "dialogs" {imGroupId, employeeId,
 * patientId}, "messages" {messageId, patientId | groupId, questionId, sendId, receiveId, sendOrigin,
 * messageType, content, thumbFileUrl, sendDate, readBy}, "questions" {questionId, patientId, doctorId,
 * receiverEmployeeId, bizStatus, content, createDate, imGroupId}. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class ImRoutes {
    static void register(StandInServer s) {
        s.on("GET", "doctor/queryPatientDialogList/{doctorId}/{pageNo}/{listSize}", r -> {
            String doctor = r.path.get("doctorId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : r.state.where("dialogs", "employeeId", doctor)) out.add(dialog(r.state, d, doctor));
            out.sort((a, b) -> Long.compare(b.get("lastContentDate").getAsLong(), a.get("lastContentDate").getAsLong()));
            return page(out, r.path.get("pageNo"), r.path.get("listSize"));
        });
        s.on("GET", "doctor/queryPatientDialog/{doctorId}/{patientId}", r -> {
            JsonObject d = findDialog(r.state, r.path.get("doctorId"), r.path.get("patientId"));
            if (d == null) throw r.fail("会话不存在");
            return dialog(r.state, d, r.path.get("doctorId"));
        });
        s.on("GET", "imGroup/getPatientMessage/{doctorId}/{patientId}/{startIndex}/{listSize}", r -> {
            String patient = r.path.get("patientId"), q = r.query.get("questionId");
            if (q != null && r.state.find("questions", "questionId", q) == null) throw r.fail("问诊不存在");
            if (q == null && findDialog(r.state, r.path.get("doctorId"), patient) == null) throw r.fail("会话不存在");
            return history(r, m -> patient.equals(str(m.get("patientId"))) && !m.has("groupId")
                    && (q == null || q.equals(str(m.get("questionId")))));
        });
        s.on("GET", "imGroup/getGroupMessage/{doctorId}/{startIndex}/{listSize}", r ->
                history(r, m -> r.path.get("doctorId").equals(str(m.get("groupId")))));
        s.on("PUT", "imGroup/readMessageFromDoctorPatient/doctor/{patientId}/{doctorId}", r -> {
            String patient = r.path.get("patientId");
            for (JsonObject m : r.state.where("messages", "patientId", patient)) if (!m.has("groupId")) read(m, r.path.get("doctorId"));
            return "ok";
        });
        s.on("PUT", "imGroup/readMessageFromDoctorGroup/doctor/{doctorId}", r -> {
            for (JsonObject m : r.state.where("messages", "groupId", r.path.get("doctorId"))) read(m, r.path.get("doctorId"));
            return "ok";
        });
        s.on("POST", "imGroup/app/sendMessage", r -> send(r));
        s.on("PUT", "imGroup/app/recallMessage/{messageDetailId}", r -> {
            JsonObject m = r.state.find("messages", "messageId", r.path.get("messageDetailId"));
            if (m == null) throw r.fail("消息不存在");
            if (!employees(r.account).contains(str(m.get("sendId"))) || m.get("sendOrigin").getAsInt() == 0) throw r.fail("只能撤回自己的消息");
            if (System.currentTimeMillis() - m.get("sendDate").getAsLong() > 120000) throw r.fail("超过2分钟的消息不能撤回");
            m.addProperty("messageType", -1);
            return true;
        });
        s.on("GET", "doctor/getGroupMemberList/{pageNo}/{listSize}", r ->
                page(members(r), r.path.get("pageNo"), r.path.get("listSize")));
        s.on("GET", "imGroup/app/getGroupMemberCount", r -> (long) members(r).size());
        s.on("PUT", "question/closeQuestion/{questionId}/{employeeId}", r -> status(r, 3, "当前状态不能结束咨询", 0, 1, 2));
        s.on("PUT", "question/startFollowup/{questionId}/{employeeId}", r -> status(r, 4, "当前状态不能发起回访", 3, 5));
        s.on("PUT", "question/closeFollowupQuestion/{questionId}/{employeeId}", r -> status(r, 5, "当前状态不能结束回访", 4));
        s.on("GET", "doctor/getPatientInfo/{doctorId}/{patientId}/{phoneNo}", r -> {
            JsonObject p = r.state.find("patients", "patientId", r.path.get("patientId"));
            if (p == null) p = r.state.find("patients", "tel", r.path.get("phoneNo"));
            if (p == null) throw r.fail("患者不存在");
            JsonObject c = copy(p);
            JsonObject rel = relation(r.state, r.path.get("doctorId"), str(p.get("patientId")));
            c.addProperty("bindstatus", rel == null ? 0 : rel.get("bindStatus").getAsInt());
            return c;
        });
    }

    /** A dialog as Conversation / PatientDialog: the patient, the last message and the latest question. */
    private static JsonObject dialog(State st, JsonObject d, String doctor) {
        String patient = str(d.get("patientId"));
        JsonObject p = st.find("patients", "patientId", patient);
        JsonObject rel = relation(st, doctor, patient);
        JsonObject o = new JsonObject();
        o.addProperty("patientId", Integer.parseInt(patient));
        o.addProperty("doctorId", Integer.parseInt(doctor));
        o.add("imGroupId", d.get("imGroupId"));
        o.add("dialogName", p.get("name"));
        o.add("patientName", p.get("name"));
        o.add("phoneNo", p.get("tel"));
        o.add("patientHeadPicUrl", p.get("headPicUrl"));
        o.add("headFileUrl", p.get("headPicUrl"));
        o.add("sex", p.get("sex"));
        o.addProperty("bindStatus", rel == null ? 0 : rel.get("bindStatus").getAsInt());
        JsonObject last = null;
        int unread = 0;
        for (JsonObject m : st.where("messages", "patientId", patient)) {
            if (m.has("groupId")) continue;
            if (last == null || m.get("sendDate").getAsLong() >= last.get("sendDate").getAsLong()) last = m;
            if (m.get("sendOrigin").getAsInt() == 0 && !readBy(m, doctor)) unread++;
        }
        o.addProperty("unReadNum", unread);
        o.addProperty("lastContentDate", last == null ? 0 : last.get("sendDate").getAsLong());
        o.addProperty("messageType", last == null ? 0 : last.get("messageType").getAsInt());
        o.addProperty("content", last == null ? "" : preview(last));
        JsonObject q = null;
        for (JsonObject c : st.where("questions", "patientId", patient))
            if (q == null || c.get("createDate").getAsLong() >= q.get("createDate").getAsLong()) q = c;
        o.addProperty("questionId", q == null ? null : str(q.get("questionId")));
        o.addProperty("lastQuestionBizStatus", q == null ? -1 : q.get("bizStatus").getAsInt());
        return o;
    }

    /** Up to listSize messages older than the startIndex message id (the newest for 0), oldest first. */
    private static List<JsonObject> history(Req r, Predicate<JsonObject> filter) {
        long before = Long.parseLong(r.path.get("startIndex"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.state.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (filter.test(m) && (before == 0 || m.get("messageId").getAsLong() < before)) all.add(m);
        }
        all.sort((a, b) -> Long.compare(a.get("sendDate").getAsLong(), b.get("sendDate").getAsLong()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all.subList(Math.max(0, all.size() - Integer.parseInt(r.path.get("listSize"))), all.size()))
            out.add(message(r.state, m));
        return out;
    }

    /** A stored message as the app's Message bean, with its sender as userBo. */
    private static JsonObject message(State st, JsonObject m) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"messageId", "sendId", "receiveId", "messageType", "content", "sendDate", "sendOrigin", "thumbFileUrl"})
            if (m.has(k)) o.add(k, m.get(k));
        o.add("messageDetailId", m.get("messageId"));
        JsonObject u = new JsonObject();
        String sender = str(m.get("sendId"));
        if (m.get("sendOrigin").getAsInt() == 0) {
            JsonObject p = st.find("patients", "patientId", sender);
            u.addProperty("id", Long.parseLong(sender));
            u.add("name", p.get("name"));
            u.add("headPicUrl", p.get("headPicUrl"));
            u.add("phoneNo", p.get("tel"));
        } else {
            for (JsonElement e : st.list("accounts"))
                if (employees(e.getAsJsonObject()).contains(sender)) u = st.doctorVO(e.getAsJsonObject());
            u.addProperty("id", Long.parseLong(sender));
        }
        o.add("userBo", u);
        o.add("sendUserHeadPicUrl", u.get("headPicUrl"));
        return o;
    }

    /** Stores a message from the app: to a patient (receiveId), else into the sender's group. */
    private static JsonObject send(Req r) {
        String sender = r.str("sendId"), patient = r.str("receiveId"), content = r.str("content");
        int type = Integer.parseInt(r.str("messageType"));
        if (content == null || content.trim().isEmpty()) throw r.fail("消息内容不能为空");
        JsonObject rel = patient == null ? null : relation(r.state, sender, patient);
        if ("1".equals(r.str("sendOrigin")) && rel != null && rel.get("bindStatus").getAsInt() != 2) throw r.fail("该患者与您已解绑");
        JsonObject m = new JsonObject();
        long id = 1;
        for (JsonElement e : r.state.list("messages")) id = Math.max(id, e.getAsJsonObject().get("messageId").getAsLong() + 1);
        m.addProperty("messageId", id);
        if (patient == null) m.addProperty("groupId", Long.parseLong(sender));
        else m.addProperty("patientId", Long.parseLong(patient));
        if (r.str("questionId") != null) m.addProperty("questionId", Long.parseLong(r.str("questionId")));
        m.addProperty("sendId", Long.parseLong(sender));
        if (patient != null) m.addProperty("receiveId", Long.parseLong(patient));
        m.addProperty("sendOrigin", Integer.parseInt(r.str("sendOrigin")));
        m.addProperty("messageType", type);
        m.addProperty("content", type == 2 || type == 4 ? fileUrl(r, content) : content);
        if (r.str("thumbFileId") != null) m.addProperty("thumbFileUrl", fileUrl(r, r.str("thumbFileId")));
        else if (type == 2) m.add("thumbFileUrl", m.get("content"));
        m.addProperty("sendDate", System.currentTimeMillis());
        m.add("readBy", new JsonArray());
        read(m, sender);
        r.state.list("messages").add(m);
        JsonObject q = r.str("questionId") == null ? null : r.state.find("questions", "questionId", r.str("questionId"));
        if (q != null && q.get("bizStatus").getAsInt() == 0) q.addProperty("bizStatus", 1);
        return message(r.state, m);
    }

    private static String fileUrl(Req r, String fileId) {
        JsonObject f = r.state.find("files", "fileId", fileId);
        if (f == null) throw r.fail("文件不存在");
        return f.get("url").getAsString();
    }

    /** Moves a question from one of the given states to the new one, else fails with the message. */
    private static String status(Req r, int to, String refusal, int... from) {
        JsonObject q = r.state.find("questions", "questionId", r.path.get("questionId"));
        if (q == null) throw r.fail("问诊不存在");
        for (int f : from) {
            if (q.get("bizStatus").getAsInt() == f) {
                q.addProperty("bizStatus", to);
                return "操作成功";
            }
        }
        throw r.fail(refusal);
    }

    /** The bound patients of the token's project doctor, as Conversation rows. */
    private static List<JsonObject> members(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String emp : employees(r.account)) {
            for (JsonObject rel : r.state.where("relations", "employeeId", emp)) {
                if (rel.get("bindStatus").getAsInt() != 2) continue;
                JsonObject p = r.state.find("patients", "patientId", str(rel.get("patientId")));
                JsonObject o = new JsonObject();
                o.add("patientId", p.get("patientId"));
                o.add("patientName", p.get("name"));
                o.add("phoneNo", p.get("tel"));
                o.add("headFileUrl", p.get("headPicUrl"));
                o.add("sex", p.get("sex"));
                o.addProperty("bindStatus", 2);
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> all, String pageNo, String size) {
        int n = Integer.parseInt(size), from = Math.max(0, (Integer.parseInt(pageNo) - 1) * n);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + n));
    }

    private static JsonObject findDialog(State st, String doctor, String patient) {
        for (JsonObject d : st.where("dialogs", "patientId", patient)) if (doctor.equals(str(d.get("employeeId")))) return d;
        return null;
    }

    private static JsonObject relation(State st, String employee, String patient) {
        for (JsonObject rel : st.where("relations", "patientId", patient)) if (employee.equals(str(rel.get("employeeId")))) return rel;
        return null;
    }

    /** The account's employee ids as strings. */
    static List<String> employees(JsonObject account) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray("roleEmpList")) out.add(str(e.getAsJsonObject().get("employeeId")));
        return out;
    }

    private static void read(JsonObject m, String reader) {
        if (!m.has("readBy")) m.add("readBy", new JsonArray());
        if (!readBy(m, reader)) m.getAsJsonArray("readBy").add(Long.parseLong(reader));
    }

    static boolean readBy(JsonObject m, String reader) {
        if (m.has("readBy")) for (JsonElement e : m.getAsJsonArray("readBy")) if (e.getAsString().equals(reader)) return true;
        return false;
    }

    static String preview(JsonObject m) {
        switch (m.get("messageType").getAsInt()) {
            case 2: return "[图片]";
            case 4: return "[视频]";
            case -1: return "[撤回]";
            default: return str(m.get("content"));
        }
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().forEach(kv -> c.add(kv.getKey(), kv.getValue()));
        return c;
    }

    static String str(JsonElement e) { return e == null || e.isJsonNull() ? null : e.getAsString(); }
}
