/*
 * Part of the backend stand-in: the "me" area: the user's own record, real-name verification,
 * changing the pay password, merchant registration, service contact.
 * Fields of a "users" row this area reads or writes: true_name, id_number (verification);
 * pay_password (MD5 of the 6-digit pay password, absent until set); user_type ("1" merchant),
 * user_status ("1" merchant, "2" under review, "3" refused, "4" none), merchant_name, merchant_tel.
 * The service contact is the data file's "service" object {name, tel, week_time, day_time}.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Registers its handlers with the server in the constructor. Each handler works on the JSONObject
 * that req.user() returns and changes that row in place. It answers through BackendServer.ok or
 * fail, and a failed check returns before any put, so the row stays as it was.
 */
class MineApi {
    private final BackendServer server;

    MineApi(BackendServer server) {
        this.server = server;
        server.on("/User/getUserInfo", this::getUserInfo);
        server.on("/User/auth", this::auth);
        server.on("/User/updatePayPass", this::updatePayPass);
        server.on("/User/sellReg", this::sellReg);
        server.on("/Index/serviceTel", req -> BackendServer.ok(server.data.getJSONObject("service")));
    }

    private JSONObject getUserInfo(Req req) {
        JSONObject result = (JSONObject) req.user().clone();
        result.remove("password");
        result.remove("token");
        result.remove("pay_password");
        return BackendServer.ok(result);
    }

    private JSONObject auth(Req req) {
        JSONObject user = req.user();
        String name = req.get("name").trim();
        String idNumber = req.get("idNumber").trim();
        if (name.length() < 2 || !idNumber.matches("\\d{17}[\\dXx]")) {
            return BackendServer.fail("401", "认证失败，请正确填写");
        }
        user.put("true_name", name);
        user.put("id_number", idNumber.toUpperCase());
        return BackendServer.ok(null);
    }

    private JSONObject updatePayPass(Req req) {
        JSONObject user = req.user();
        if (user.getString("pay_password") == null) {
            return BackendServer.fail("404", "还未设置支付密码");
        }
        if (!req.get("payPass").equals(user.getString("pay_password"))) {
            return BackendServer.fail("402", "原支付密码错误");
        }
        if (req.get("newPayPass").isEmpty()) {
            return BackendServer.fail("401", "密码修改失败");
        }
        user.put("pay_password", req.get("newPayPass"));
        return BackendServer.ok(null);
    }

    /** A merchant application: the user's status becomes "2" (under review). */
    private JSONObject sellReg(Req req) {
        JSONObject user = req.user();
        if ("1".equals(user.getString("user_type")) && "1".equals(user.getString("user_status"))) {
            return BackendServer.fail("401", "您已是商家");
        }
        if ("2".equals(user.getString("user_status"))) {
            return BackendServer.fail("402", "您的商家请求还在审核中...");
        }
        if (req.get("merchantName").trim().isEmpty() || !req.get("merchantTel").matches("\\d{7,12}")) {
            return BackendServer.fail("403", "请填写店铺名称和联系电话");
        }
        user.put("merchant_name", req.get("merchantName").trim());
        user.put("merchant_tel", req.get("merchantTel"));
        user.put("user_status", "2");
        return BackendServer.ok(null);
    }
}
