/* Stand-in backend routes: login, SMS code, password reset, app version and APK. */
package server;

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern APK = Pattern.compile("dryad-(\\d+)\\.apk");

    static void register(StandInServer s) {
        s.open("POST", "user/login", r -> {
            JsonObject a = r.state.find("accounts", "phoneNo", r.str("phoneNo"));
            if (a == null || !a.get("password").getAsString().equals(r.str("password"))
                    || !a.get("userType").getAsString().equals(r.str("userType"))) throw r.fail("手机号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            r.state.tokens.put(token, a);
            JsonObject core = new JsonObject();
            core.add("userId", a.get("userId"));
            core.addProperty("token", token);
            core.add("doctorVO", r.state.doctorVO(a));
            for (String k : new String[]{"imAccount", "imPassword", "roleEmpList", "imGroupId", "onlyTaskIdentity"}) core.add(k, a.get(k));
            return core;
        });
        s.open("GET", "sms/{phoneNo}", r -> {
            String phone = r.path.get("phoneNo");
            if (!phone.matches("1\\d{10}")) throw r.fail("手机号格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.state.codes.put(phone, code);
            r.state.inbox.put(phone, code);
            System.out.println("[SMS] " + phone + ": " + code);
            return "验证码已发送";
        });
        s.open("POST", "user/forgetPassword", r -> {
            String phone = r.str("phoneNo"), code = r.str("verifyCode"), password = r.str("password");
            if (phone == null || code == null || !code.equals(r.state.codes.get(phone))) throw r.fail("验证码错误");
            JsonObject a = r.state.find("accounts", "phoneNo", phone);
            if (a == null) throw r.fail("该手机号未注册");
            if (password == null || password.isEmpty()) throw r.fail("密码不能为空");
            a.addProperty("password", password);
            r.state.codes.remove(phone);
            return "密码重置成功";
        });
        s.on("PUT", "user/bindDevice/{userType}/{id}/{deviceNo}", r -> {
            r.account.addProperty("deviceNo", r.path.get("deviceNo"));
            return "绑定成功";
        });
        s.open("GET", "current_d.json", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", r.state.appVersion());
            o.add("desc", r.state.data.get("appDesc"));
            o.addProperty("url", "http://localhost:" + r.server.port() + "/apk/dryad-" + r.state.appVersion() + ".apk");
            return Reply.json(200, o);
        });
        s.open("GET", "apk/{file}", r -> {
            Matcher m = APK.matcher(r.path.get("file"));
            if (!m.matches()) return Reply.error(404, "not found");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(("dryad version " + m.group(1) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return Reply.bytes("application/vnd.android.package-archive", b.toByteArray());
        });
    }
}
