/* Stand-in backend routes of the Mine tab: the doctor's profile and avatar, phone binding, help
 * resources, notices, and the about and help resource pages. A name in the state list "faults"
 * ("updateShowName", "updateShowBaseInfo", "uploadHeadFile") makes that call fail, as a busy server would. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;

final class MineRoutes {
    static void register(StandInServer s) {
        s.on("GET", "doctor/getDoctorInfo/{doctorId}", r -> r.state.doctorVO(byEmployee(r, r.path.get("doctorId"))));
        s.on("POST", "employee/saveBaseInfo", r -> {
            vo(byEmployee(r, r.str("employeeId"))).addProperty("baseInfo", r.str("baseInfo"));
            return "保存成功";
        });
        s.on("PUT", "employee/updateShowName/{employeeId}/{newStatus}", r -> flag(r, "updateShowName", "showName"));
        s.on("PUT", "employee/updateShowBaseInfo/{employeeId}/{newStatus}", r -> flag(r, "updateShowBaseInfo", "showBaseInfo"));
        s.on("POST", "doctor/uploadHeadFile/{doctorId}", r -> {
            fault(r, "uploadHeadFile");
            JsonObject a = byEmployee(r, r.path.get("doctorId"));
            FileRoutes.Part file = FileRoutes.parse(r).get("file");
            if (file == null || file.body.length == 0) throw r.fail("请选择图片");
            String url = FileRoutes.store(r, "head.jpg", file.body).get("url").getAsString();
            vo(a).addProperty("headFileUrl", url);
            vo(a).addProperty("headPicUrl", url);
            return url;
        });
        s.on("PUT", "user/changePhoneNo/{userType}/{id}", r -> {
            String phone = r.str("phoneNo"), code = r.str("verifyCode");
            if (phone == null || code == null || !code.equals(r.state.codes.get(phone))) throw r.fail("验证码错误");
            JsonObject other = r.state.find("accounts", "phoneNo", phone);
            if (other != null && other != r.account) throw r.fail("该手机号已被绑定");
            r.account.addProperty("phoneNo", phone);
            r.state.codes.remove(phone);
            return "修改绑定成功";
        });
        s.on("GET", "res/queryHelpResourceList", r -> r.state.list("helpResources"));
        s.on("POST", "notice/save", r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) throw r.fail("请输入公告内容");
            int sender = projectEmployee(r);
            int id = 1;
            for (JsonElement e : r.state.list("notices")) id = Math.max(id, e.getAsJsonObject().get("noticeId").getAsInt() + 1);
            JsonObject n = new JsonObject();
            n.addProperty("noticeId", id);
            n.addProperty("createOn", System.currentTimeMillis());
            n.addProperty("content", content);
            n.addProperty("sendId", sender);
            r.state.list("notices").add(n);
            return id;
        });
        s.on("GET", "notice/queryList/{pageNo}/{listSize}", r -> {
            List<JsonObject> mine = r.state.where("notices", "sendId", String.valueOf(projectEmployee(r)));
            mine.sort((x, y) -> Long.compare(y.get("createOn").getAsLong(), x.get("createOn").getAsLong()));
            int size = Integer.parseInt(r.path.get("listSize")), from = (Integer.parseInt(r.path.get("pageNo")) - 1) * size;
            return new ArrayList<>(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
        });
        s.on("GET", "h5/about", r -> Reply.html(Pages.page("关于我们", "<h2 id=\"app\">心呼吸医生端</h2><p id=\"version\">版本 "
                + r.state.appVersion() + "</p><p>面向呼吸专科医生的患者管理与在线咨询工具。</p><p>客服电话：400-000-0000</p>")));
        s.on("GET", "h5/resource/{id}", r -> {
            JsonObject res = r.state.find("helpResources", "resourceId", r.path.get("id"));
            if (res == null) return Reply.html(Pages.page("帮助视频", "<p id=\"missing\">资源不存在</p>"));
            String video = Pages.text(res.get("videoUrl"));
            return Reply.html(Pages.page(Pages.text(res.get("title")), "<h2 id=\"title\">" + Pages.text(res.get("title")) + "</h2><p>"
                    + Pages.text(res.get("author")) + " " + Pages.text(res.get("positionalDesc")) + "</p>"
                    + (video.isEmpty() ? "" : "<video controls playsinline src=\"" + video + "\" poster=\"" + Pages.text(res.get("coverFileUrl")) + "\"></video>")
                    + "<p>" + Pages.text(res.get("resourceIntroduce")) + "</p>"));
        });
    }

    static JsonObject vo(JsonObject account) { return account.getAsJsonObject("doctorVO"); }

    /** The account holding the employee id; only the caller's own. */
    static JsonObject byEmployee(Req r, String employeeId) {
        for (JsonElement e : r.account.getAsJsonArray("roleEmpList")) {
            if (e.getAsJsonObject().get("employeeId").getAsString().equals(employeeId)) return r.account;
        }
        throw r.fail("医生不存在");
    }

    static int projectEmployee(Req r) {
        for (JsonElement e : r.account.getAsJsonArray("roleEmpList")) {
            if (e.getAsJsonObject().get("roleId").getAsInt() == 1) return e.getAsJsonObject().get("employeeId").getAsInt();
        }
        throw r.fail("无项目权限");
    }

    /** newStatus is the flag's new value (showName 0 = hide the name, showBaseInfo 0 = hide the basic info). */
    static Object flag(Req r, String call, String field) {
        fault(r, call);
        String status = r.path.get("newStatus");
        if (!status.equals("0") && !status.equals("1")) throw r.fail("参数错误");
        vo(byEmployee(r, r.path.get("employeeId"))).addProperty(field, Integer.parseInt(status));
        return "修改成功";
    }

    static void fault(Req r, String call) {
        if (r.state.list("faults").contains(new JsonPrimitive(call))) throw r.fail("服务繁忙，请稍后再试");
    }
}
