/*
 * Part of the backend stand-in: the wallet (withdrawals, P2P withdrawals with a fee, statements,
 * balance transfers between users) and the debt account.
 * State:
 * - users (fields documented in PayApi): balance (the total balance; transfers, activated debt claims and
 *   withdrawals move it), cash (its withdrawable part), pcash (the P2P withdrawable balance), pay_password.
 * - "powers" row per user (the debt account): user_login, power_total, unavailable_balance (not yet
 *   activated), available_balance (activated into the balance), power_name, power_tel, invest_platform.
 * - "money_details": the statements: user_login, kind ("power", "balance", "cash", "p2p"),
 *   detail_type (the title), type ("0" out, "1" in; cash_type for cash/p2p), total, add_time, detail_status.
 * - "transfers": transfer_sn, from, to (user_login), amount, remark, status ("0" new, "1" paid), add_time.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class WalletApi {
    private final BackendServer server;

    WalletApi(BackendServer server) {
        this.server = server;
        server.on("/Money/applyCash", req -> applyCash(req, "cash"));
        server.on("/Money/p2pApplyCash", req -> applyCash(req, "p2p"));
        server.on("/Money/getPoundage", this::getPoundage);
        server.on("/Money/powerDetail", req -> details(req, "power"));
        server.on("/Money/balanceDetail", req -> details(req, "balance"));
        server.on("/Money/cashDetail", req -> details(req, "cash"));
        server.on("/Money/p2pCashDetail", req -> details(req, "p2p"));
        server.on("/User/addTransferInfo", this::addTransferInfo);
        server.on("/User/balanceTransfer", this::balanceTransfer);
        server.on("/Power/listPower", this::listPower);
        server.on("/Power/addPower", this::addPower);
        server.on("/Power/activatePower", this::activatePower);
    }

    private JSONObject power(JSONObject user) {
        JSONObject power = server.find("powers", "user_login", user.getString("user_login"));
        if (power == null) {
            power = new JSONObject(true);
            power.put("user_login", user.getString("user_login"));
            power.put("power_total", "0.00");
            power.put("unavailable_balance", "0.00");
            power.put("available_balance", "0.00");
            server.table("powers").add(power);
        }
        return power;
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
    }

    /** A positive amount from the request, else the call is refused. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = money(text);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new BackendServer.ApiError("403", "请输入正确的金额");
    }

    private static BigDecimal poundage(BigDecimal total) {
        return total.multiply(new BigDecimal("0.01")).max(BigDecimal.ONE).setScale(2, RoundingMode.HALF_UP);
    }

    private static boolean verified(JSONObject user) {
        return user.getString("true_name") != null && !user.getString("true_name").isEmpty();
    }

    private void record(JSONObject user, String kind, String title, boolean in, BigDecimal total, String status) {
        JSONObject row = new JSONObject(true);
        row.put("user_login", user.getString("user_login"));
        row.put("kind", kind);
        row.put("detail_type", title);
        row.put(kind.equals("cash") || kind.equals("p2p") ? "cash_type" : "type", in ? "1" : "0");
        row.put("total", total.toPlainString());
        row.put("add_time", OrderApi.now());
        row.put("detail_status", status);
        server.table("money_details").add(row);
    }

    /** /Money/applyCash and /Money/p2pApplyCash: lowers the (P2P) withdrawable balance. */
    private JSONObject applyCash(Req req, String kind) {
        JSONObject user = req.user();
        if (!verified(user)) {
            return BackendServer.fail("403", "请先实名认证");
        }
        boolean ali = req.get("way").equals("0");
        String account = ali ? req.get("aliCount") : req.get("cartCount");
        if (account.isEmpty() || !ali && req.get("bankName").isEmpty()) {
            return BackendServer.fail("402", "请填写提现账户");
        }
        BigDecimal total = amount(req.get("total"));
        BigDecimal poundage = kind.equals("p2p") ? poundage(total) : BigDecimal.ZERO.setScale(2);
        String field = kind.equals("p2p") ? "pcash" : "cash";
        if (PayApi.money(user, field).compareTo(total.add(poundage)) < 0) {
            return BackendServer.fail("401", "可提现余额不足");
        }
        user.put(field, PayApi.money(user, field).subtract(total).subtract(poundage).toPlainString());
        String title = ali ? "提现到支付宝" : "提现到银行卡";
        if (kind.equals("cash")) {
            user.put("balance", PayApi.money(user, "balance").subtract(total).toPlainString());
            record(user, "balance", title, false, total, "审核中");
        } else if (poundage.signum() > 0) {
            record(user, kind, "提现手续费", false, poundage, "已扣除");
        }
        record(user, kind, title, false, total, "审核中");
        return BackendServer.ok(null);
    }

    private JSONObject getPoundage(Req req) {
        req.user();
        JSONObject result = new JSONObject(true);
        result.put("poundage", poundage(amount(req.get("total"))).toPlainString());
        return BackendServer.ok(result);
    }

    /** The user's statement of one kind, newest first. */
    private JSONObject details(Req req, String kind) {
        JSONObject user = req.user();
        JSONArray rows = new JSONArray();
        for (int i = server.table("money_details").size() - 1; i >= 0; i--) {
            JSONObject row = server.table("money_details").getJSONObject(i);
            if (kind.equals(row.getString("kind")) && user.getString("user_login").equals(row.getString("user_login"))) {
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    private JSONObject addTransferInfo(Req req) {
        JSONObject user = req.user();
        if (!verified(user)) {
            return BackendServer.fail("401", "您需要先实名认证后才可转账");
        }
        JSONObject payee = server.find("users", "user_login", req.get("account"));
        if (payee == null) {
            return BackendServer.fail("404", "收款人不存在");
        }
        if (payee == user) {
            return BackendServer.fail("402", "不能转账给自己");
        }
        if (!verified(payee)) {
            return BackendServer.fail("405", "收款人未实名认证");
        }
        if (!payee.getString("true_name").equals(req.get("name"))) {
            return BackendServer.fail("406", "收款人姓名错误");
        }
        BigDecimal amount = amount(req.get("amount"));
        JSONObject transfer = new JSONObject(true);
        transfer.put("transfer_sn", "T" + System.currentTimeMillis() + server.table("transfers").size());
        transfer.put("from", user.getString("user_login"));
        transfer.put("to", payee.getString("user_login"));
        transfer.put("amount", amount.toPlainString());
        transfer.put("remark", req.get("remark"));
        transfer.put("status", "0");
        transfer.put("add_time", OrderApi.now());
        server.table("transfers").add(transfer);
        JSONObject result = new JSONObject(true);
        result.put("transfer_sn", transfer.getString("transfer_sn"));
        return BackendServer.ok(result);
    }

    /** Pays a registered transfer from the balance, after the pay password. */
    private JSONObject balanceTransfer(Req req) {
        JSONObject user = req.user();
        JSONObject transfer = server.find("transfers", "transfer_sn", req.get("transferSn"));
        if (transfer == null || !"0".equals(transfer.getString("status"))
                || !user.getString("user_login").equals(transfer.getString("from"))) {
            return BackendServer.fail("405", "转账订单不存在");
        }
        if (!req.get("payPass").equals(user.getString("pay_password"))) {
            return BackendServer.fail("404", "支付密码错误");
        }
        BigDecimal amount = money(transfer.get("amount"));
        BigDecimal balance = PayApi.money(user, "balance");
        if (balance.compareTo(amount) < 0) {
            return BackendServer.fail("402", "余额不足");
        }
        JSONObject payee = server.find("users", "user_login", transfer.getString("to"));
        user.put("balance", balance.subtract(amount).toPlainString());
        user.put("cash", PayApi.money(user, "cash").min(balance.subtract(amount)).toPlainString());
        payee.put("balance", PayApi.money(payee, "balance").add(amount).toPlainString());
        transfer.put("status", "1");
        record(user, "balance", "转账给" + payee.getString("true_name"), false, amount, "已完成");
        record(payee, "balance", "收到" + user.getString("true_name") + "的转账", true, amount, "已完成");
        return BackendServer.ok(null);
    }

    private JSONObject listPower(Req req) {
        JSONObject power = power(req.user());
        JSONObject result = new JSONObject(true);
        result.put("power_total", power.getString("power_total"));
        result.put("unavailable_balance", power.getString("unavailable_balance"));
        result.put("available_balance", power.getString("available_balance"));
        if (power.getString("power_name") != null) {
            JSONObject info = new JSONObject(true);
            info.put("power_name", power.getString("power_name"));
            info.put("power_tel", power.getString("power_tel"));
            info.put("invest_platform", power.getString("invest_platform"));
            result.put("power_info", info);
        }
        return BackendServer.ok(result);
    }

    /** A new debt claim: raises the total and the not yet activated amount. */
    private JSONObject addPower(Req req) {
        JSONObject user = req.user();
        if (req.get("powerName").isEmpty() || req.get("powerTel").isEmpty() || req.get("investPlatform").isEmpty()) {
            return BackendServer.fail("402", "请完整填写债权信息");
        }
        BigDecimal amount = amount(req.get("amount"));
        JSONObject power = power(user);
        power.put("power_total", money(power.get("power_total")).add(amount).toPlainString());
        power.put("unavailable_balance", money(power.get("unavailable_balance")).add(amount).toPlainString());
        power.put("power_name", req.get("powerName"));
        power.put("power_tel", req.get("powerTel"));
        power.put("invest_platform", req.get("investPlatform"));
        record(user, "power", "新增债权", true, amount, "待激活");
        return BackendServer.ok(null);
    }

    /** Activates part of the debt claims into the balance. */
    private JSONObject activatePower(Req req) {
        JSONObject user = req.user();
        BigDecimal amount = amount(req.get("amount"));
        JSONObject power = power(user);
        if (money(power.get("unavailable_balance")).compareTo(amount) < 0) {
            return BackendServer.fail("401", "可激活债权金额不足");
        }
        power.put("unavailable_balance", money(power.get("unavailable_balance")).subtract(amount).toPlainString());
        power.put("available_balance", money(power.get("available_balance")).add(amount).toPlainString());
        user.put("balance", PayApi.money(user, "balance").add(amount).toPlainString());
        record(user, "power", "激活债权", false, amount, "已激活");
        record(user, "balance", "债权激活", true, amount, "已完成");
        return BackendServer.ok(null);
    }
}
