/*
 * Part of the backend stand-in: paying for orders, the balance and the pay password.
 * Fields this area keeps on a "users" row: balance (the total balance, "1000.00"), cash and pcash (the
 * withdrawable and P2P-withdrawable parts, "0.00" when absent), pay_password (MD5 of the 6 digits; absent
 * until set). /Order/Order writes an "orders" row (schema in OrderApi) from a goods sku (schema in MarketApi),
 * unpaid; it is paid from the balance (/Pay/balancePay: pay_status "1", "待发货", a "money_details" row as
 * WalletApi keeps them) or through Alipay (/Pay/aliPay gives the order string the Alipay SDK takes; Alipay's
 * own notice would then mark it paid).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * Registers its routes in the constructor. order() takes the stock from the sku at once and writes
 * an unpaid row. unpaid() is the shared check that balancePay and aliPay run before either touches
 * an order. money() reads stored amounts as two-decimal BigDecimals and treats absent or empty
 * fields as zero.
 */
class PayApi {
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    PayApi(BackendServer server) {
        this.server = server;
        server.on("/Power/checkMe", this::checkMe);
        server.on("/User/payPassword", this::payPassword);
        server.on("/User/checkPayPass", this::checkPayPass);
        server.on("/User/setPayPass", this::setPayPass);
        server.on("/Order/Order", this::order);
        server.on("/Pay/balancePay", this::balancePay);
        server.on("/Pay/aliPay", this::aliPay);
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

    /** A new unpaid order of num items of one sku, delivered to one of the buyer's addresses. */
    private JSONObject order(Req req) {
        JSONObject user = req.user();
        JSONObject goods = server.find("goods", "goods_id", req.get("goodsId"));
        JSONObject sku = null;
        JSONArray skus = goods == null || !"1".equals(goods.getString("sale_state")) ? new JSONArray() : goods.getJSONArray("skus");
        for (int i = 0; i < skus.size(); i++) {
            JSONObject one = skus.getJSONObject(i);
            if (one.getString("goods_version").equals(req.get("goodsVersion")) && one.getString("goods_spec").equals(req.get("goodsSpec"))
                    && one.getString("goods_color").equals(req.get("goodsColor"))) {
                sku = one;
            }
        }
        int num = req.get("goodsNum").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(req.get("goodsNum")) : 0;
        if (sku == null || num == 0) {
            return BackendServer.fail("404", "订单生成失败");
        }
        if (sku.getIntValue("goods_stock") < num) {
            return BackendServer.fail("401", "库存不足");
        }
        JSONObject address = server.find("addresses", "express_id", req.get("expressId"));
        if (address == null || !user.getString("user_login").equals(address.getString("user_login"))) {
            return BackendServer.fail("401", "收货地址不存在");
        }
        JSONObject seller = server.find("users", "user_login", goods.getString("seller"));
        BigDecimal price = new BigDecimal(sku.getString("goods_price")).setScale(2);
        String total = price.multiply(new BigDecimal(num)).toPlainString();
        String now = OrderApi.now();
        JSONObject order = new JSONObject(true);
        order.put("order_sn", now.replaceAll("\\D", "") + (1000 + server.table("orders").size()));
        order.put("buyer", user.getString("user_login"));
        order.put("seller", goods.getString("seller"));
        order.put("merchant_name", seller == null ? "" : seller.getString("merchant_name"));
        order.put("goods_id", goods.getString("goods_id"));
        order.put("goods_name", goods.getString("goods_name"));
        order.put("goods_version", sku.getString("goods_version"));
        order.put("goods_spec", sku.getString("goods_spec"));
        order.put("goods_color", sku.getString("goods_color"));
        order.put("price", price.toPlainString());
        order.put("number", String.valueOf(num));
        order.put("total", total);
        order.put("pay_total", total);
        order.put("pay_status", "0");
        order.put("order_status", "待支付");
        order.put("add_time", now);
        order.put("is_comment", "0");
        order.put("thumb", goods.get("thumb"));
        order.put("express_id", address.getString("express_id"));
        for (String key : new String[]{"name", "tel", "province", "city", "county", "address"}) {
            order.put(key, address.getString(key));
        }
        order.put("express_num", "");
        order.put("express_name", "");
        server.table("orders").add(order);
        sku.put("goods_stock", String.valueOf(sku.getIntValue("goods_stock") - num));
        JSONObject result = new JSONObject();
        result.put("order_sn", order.getString("order_sn"));
        return BackendServer.ok(result);
    }

    /** The user's unpaid order with the number; else null. */
    private JSONObject unpaid(JSONObject user, String orderSn) {
        JSONObject order = server.find("orders", "order_sn", orderSn);
        boolean mine = order != null && user.getString("user_login").equals(order.getString("buyer"));
        return mine && "0".equals(order.getString("pay_status")) && "待支付".equals(order.getString("order_status")) ? order : null;
    }

    /** orderSn is {"orderSn":"<sn>"}; payPass the MD5 of the pay password. */
    private JSONObject balancePay(Req req) {
        JSONObject user = req.user();
        String orderSn = req.get("orderSn").startsWith("{") ? JSON.parseObject(req.get("orderSn")).getString("orderSn") : "";
        JSONObject order = unpaid(user, orderSn);
        if (order == null) {
            return BackendServer.fail("405", "当前订单未找到");
        }
        if (user.getString("pay_password") == null) {
            return BackendServer.fail("404", "请先设置支付密码");
        }
        if (!user.getString("pay_password").equals(req.get("payPass"))) {
            return BackendServer.fail("404", "支付密码错误");
        }
        BigDecimal balance = money(user, "balance");
        BigDecimal total = money(order, "pay_total");
        if (balance.compareTo(total) < 0) {
            return BackendServer.fail("402", "余额不足");
        }
        String now = OrderApi.now();
        user.put("balance", balance.subtract(total).toPlainString());
        user.put("cash", money(user, "cash").min(balance.subtract(total)).toPlainString());
        order.put("pay_status", "1");
        order.put("order_status", "待发货");
        order.put("pay_time", now);
        JSONObject detail = new JSONObject(true);
        detail.put("user_login", user.getString("user_login"));
        detail.put("kind", "balance");
        detail.put("detail_type", "购买" + order.getString("goods_name"));
        detail.put("type", "0");
        detail.put("total", total.toPlainString());
        detail.put("add_time", now);
        detail.put("detail_status", "已完成");
        server.table("money_details").add(detail);
        JSONObject result = new JSONObject();
        result.put("order_sn", orderSn);
        return BackendServer.ok(result);
    }

    /** orderSn is ["<sn>", ...]: the order string for Alipay over the user's unpaid orders. */
    private JSONObject aliPay(Req req) {
        JSONObject user = req.user();
        JSONArray sns = req.get("orderSn").startsWith("[") ? JSON.parseArray(req.get("orderSn")) : new JSONArray();
        BigDecimal total = new BigDecimal("0.00");
        String subject = "";
        for (int i = 0; i < sns.size(); i++) {
            JSONObject order = unpaid(user, sns.getString(i));
            if (order == null) {
                return BackendServer.fail("404", "订单不存在或已支付");
            }
            total = total.add(money(order, "pay_total"));
            subject = order.getString("goods_name");
        }
        if (sns.isEmpty()) {
            return BackendServer.fail("404", "订单不存在或已支付");
        }
        // The string holds only the joined order numbers, the total and the subject. An order
        // string the Alipay SDK accepts also carries app_id, method, biz_content and a sign, which
        // this stub leaves out.
        return BackendServer.ok("out_trade_no=" + String.join(",", sns.toJavaList(String.class)) + "&total_amount="
                + total.toPlainString() + "&subject=" + subject);
    }
}
