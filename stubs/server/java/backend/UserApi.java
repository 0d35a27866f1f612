/*
 * Part of the backend stand-in: sign-in (login, registration, password reset) and the user's
 * own record. SMS codes are a sign-in service: a code is issued per phone, printed to the log
 * and checked on registration and reset.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

class UserApi {
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    UserApi(BackendServer server) {
        this.server = server;
        server.on("/Index/login", this::login);
        server.on("/Index/checkAccount", this::checkAccount);
        server.on("/Index/register", this::register);
        server.on("/Index/checkUser", this::checkUser);
        server.on("/Index/forgotPwd", this::forgotPwd);
    }

    private JSONObject login(Req req) {
        if (!"phone".equals(req.get("type"))) {
            return BackendServer.fail("406", "非法登录类型");
        }
        JSONObject user = server.find("users", "user_login", req.get("userName"));
        if (user == null) {
            return BackendServer.fail("404", "用户不存在");
        }
        if (!user.getString("password").equals(req.get("passWord"))) {
            return BackendServer.fail("401", "密码错误");
        }
        user.put("token", server.newToken());
        JSONObject result = (JSONObject) user.clone();
        result.remove("password");
        return BackendServer.ok(result);
    }

    private JSONObject checkAccount(Req req) {
        if (server.find("users", "user_login", req.get("userName")) != null) {
            return BackendServer.fail("300", "手机号已被注册");
        }
        sendCode(req.get("userName"));
        return BackendServer.ok(null);
    }

    private JSONObject register(Req req) {
        String phone = req.get("userName");
        if (server.find("users", "user_login", phone) != null) {
            return BackendServer.fail("401", "手机号已注册");
        }
        if (!checkCode(phone, req.get("code"))) {
            return BackendServer.fail("402", "验证码错误");
        }
        JSONObject user = new JSONObject(true);
        user.put("id", server.nextId("users", "id"));
        user.put("user_login", phone);
        user.put("password", req.get("passWord"));
        user.put("user_nicename", phone);
        user.put("user_email", "");
        user.put("avatar", "");
        user.put("true_name", null);
        user.put("id_number", null);
        user.put("user_type", "0");
        user.put("user_status", "4");
        user.put("balance", "0.00");
        user.put("merchant_name", "");
        server.table("users").add(user);
        return BackendServer.ok(null);
    }

    private JSONObject checkUser(Req req) {
        if (server.find("users", "user_login", req.get("userName")) == null) {
            return BackendServer.fail("404", "用户不存在");
        }
        sendCode(req.get("userName"));
        return BackendServer.ok(null);
    }

    private JSONObject forgotPwd(Req req) {
        JSONObject user = server.find("users", "user_login", req.get("userName"));
        if (user == null) {
            return BackendServer.fail("404", "用户不存在");
        }
        if (!checkCode(req.get("userName"), req.get("code"))) {
            return BackendServer.fail("402", "验证码错误");
        }
        user.put("password", req.get("passWord"));
        user.remove("token");
        return BackendServer.ok(null);
    }

    /** Issues a 6-digit code for the phone and prints it, as an SMS gateway would send it. */
    String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        server.smsCodes.put(phone, code);
        System.out.println("backend: SMS code for " + phone + ": " + code);
        return code;
    }

    /** A code is good once: it is dropped when it matches. */
    boolean checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(server.smsCodes.get(phone))) {
            return false;
        }
        server.smsCodes.remove(phone);
        return true;
    }
}
