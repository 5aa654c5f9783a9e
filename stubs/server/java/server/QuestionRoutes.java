/* Stand-in backend routes of the Consult tab: a platform consultant's taken and waiting questions,
 * taking a question, and the consultant's reply statistics. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class QuestionRoutes {
    static void register(StandInServer s) {
        s.on("GET", "question/queryReceivedQuestionList/{employeeId}/{pageNo}/{pageSize}", r ->
                questions(r, q -> r.path.get("employeeId").equals(ImRoutes.str(q.get("receiverEmployeeId")))
                        && q.get("bizStatus").getAsInt() >= 1 && q.get("bizStatus").getAsInt() <= 3));
        s.on("GET", "question/queryReceiveableQuestionList/{employeeId}/{pageNo}/{pageSize}", r ->
                questions(r, q -> ImRoutes.str(q.get("receiverEmployeeId")) == null && q.get("bizStatus").getAsInt() <= 1));
        s.on("PUT", "question/confirmAnswerTheQuestion/{questionId}/{employeeId}", r -> {
            JsonObject q = r.state.find("questions", "questionId", r.path.get("questionId"));
            if (q == null) throw r.fail("问题不存在");
            String taker = ImRoutes.str(q.get("receiverEmployeeId"));
            if (taker != null && !taker.equals(r.path.get("employeeId"))) throw r.fail("该问题已被接诊");
            q.addProperty("receiverEmployeeId", Integer.parseInt(r.path.get("employeeId")));
            q.addProperty("bizStatus", 2);
            return "接诊成功";
        });
        s.on("GET", "question/getPortalEmployeeStatisticsInfo/{employeeId}", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            String start = r.query.get("startDate"), end = r.query.get("endDate");
            long from = start == null || start.isEmpty() ? Long.MIN_VALUE : f.parse(start).getTime();
            long to = end == null || end.isEmpty() ? Long.MAX_VALUE : f.parse(end).getTime() + 86400000L;
            String me = r.path.get("employeeId");
            int replies = 0;
            long waited = 0;
            Set<String> patients = new HashSet<>();
            for (JsonElement e : r.state.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                long at = m.get("sendDate").getAsLong();
                if (!me.equals(ImRoutes.str(m.get("sendId"))) || m.get("sendOrigin").getAsInt() != 2 || at < from || at >= to) continue;
                replies++;
                patients.add(ImRoutes.str(m.get("receiveId")));
                waited += at - lastAsk(r.state, m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("replyMessageNum", replies);
            o.addProperty("replyPatientNum", patients.size());
            o.addProperty("replyTime", replies == 0 ? "暂无回复" : "平均回复用时" + (waited / replies / 60000) + "分钟");
            return o;
        });
    }

    /** Time of the patient's last message before a reply in the same question (the reply's own time if none). */
    private static long lastAsk(State state, JsonObject reply) {
        long at = reply.get("sendDate").getAsLong(), ask = at;
        for (JsonObject m : state.where("messages", "questionId", ImRoutes.str(reply.get("questionId")))) {
            long t = m.get("sendDate").getAsLong();
            if (m.get("sendOrigin").getAsInt() == 0 && t <= at && (ask == at || t > ask)) ask = t;
        }
        return ask;
    }

    /** The questions that pass the filter as the list rows show them, newest first. */
    private static List<JsonObject> questions(Req r, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.state.list("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (!filter.test(q)) continue;
            JsonObject row = new JsonObject();
            q.entrySet().forEach(kv -> row.add(kv.getKey(), kv.getValue()));
            JsonObject p = r.state.find("patients", "patientId", ImRoutes.str(q.get("patientId")));
            row.add("name", p.get("name"));
            row.add("sex", p.get("sex"));
            row.add("phoneNo", p.get("tel"));
            row.add("avatarUrl", p.get("headPicUrl"));
            int unread = 0;
            JsonObject last = null;
            for (JsonObject m : r.state.where("messages", "questionId", ImRoutes.str(q.get("questionId")))) {
                if (last == null || m.get("sendDate").getAsLong() >= last.get("sendDate").getAsLong()) last = m;
                if (m.get("sendOrigin").getAsInt() == 0 && !ImRoutes.readBy(m, r.path.get("employeeId"))) unread++;
            }
            row.addProperty("unReadNum", unread);
            if (last != null) {
                row.addProperty("messageType", last.get("messageType").getAsInt());
                row.addProperty("lastMessageContent", ImRoutes.preview(last));
                row.add("lastMessageDate", last.get("sendDate"));
                row.addProperty("content", ImRoutes.preview(last));
            }
            out.add(row);
        }
        out.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
        return out;
    }
}
