/*
 * Part of the backend stand-in: paying for orders, the balance and the pay password.
 * Fields this area keeps on a "users" row: balance (the total balance, "1000.00"), cash and pcash (the
 * withdrawable and P2P-withdrawable parts, "0.00" when absent), pay_password (MD5 of the 6 digits; absent
 * until set). An order is paid from balance (/Pay/balancePay) or through Alipay (/Pay/aliPay gives the
 * order string the Alipay SDK takes).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;

class PayApi {
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    PayApi(BackendServer server) {
        this.server = server;
        server.on("/Power/checkMe", this::checkMe);
        server.on("/User/payPassword", this::payPassword);
        server.on("/User/checkPayPass", this::checkPayPass);
        server.on("/User/setPayPass", this::setPayPass);
    }

    static BigDecimal money(JSONObject row, String field) {
        String value = row.getString(field);
        return value == null || value.isEmpty() ? new BigDecimal("0.00") : new BigDecimal(value).setScale(2);
    }

    private JSONObject checkMe(Req req) {
        JSONObject user = req.user();
        JSONObject result = new JSONObject(true);
        result.put("total_balance", money(user, "balance").toPlainString());
        result.put("cash", money(user, "cash").toPlainString());
        result.put("pcash", money(user, "pcash").toPlainString());
        return BackendServer.ok(result);
    }

    /** 401: the user has a pay password; 404: none yet. */
    private JSONObject payPassword(Req req) {
        if (req.user().getString("pay_password") == null) {
            return BackendServer.fail("404", "未设置支付密码");
        }
        return BackendServer.fail("401", "已设置支付密码");
    }

    /** Sends a code to the user's phone, as an SMS gateway would (printed to the log). */
    private JSONObject checkPayPass(Req req) {
        String phone = req.user().getString("user_login");
        String code = String.valueOf(100000 + random.nextInt(900000));
        server.smsCodes.put(phone, code);
        System.out.println("backend: SMS code for " + phone + ": " + code);
        return BackendServer.ok(null);
    }

    private JSONObject setPayPass(Req req) {
        JSONObject user = req.user();
        if (req.get("payPass").isEmpty()) {
            return BackendServer.fail("401", "支付密码设置失败");
        }
        if (!req.get("payPass").equals(req.get("confirmPayPass"))) {
            return BackendServer.fail("402", "支付密码和确认密码不一致");
        }
        String phone = user.getString("user_login");
        if (req.get("code").isEmpty() || !req.get("code").equals(server.smsCodes.get(phone))) {
            return BackendServer.fail("403", "验证码错误");
        }
        server.smsCodes.remove(phone);
        user.put("pay_password", req.get("payPass"));
        return BackendServer.ok(null);
    }
}
