/*
 * Part of the backend stand-in: goods orders (/Order/*).
 * A row of the "orders" table: order_sn, buyer (user_login), seller (the goods owner's user_login),
 * merchant_name, goods_id, goods_name, goods_version, goods_spec, goods_color, price, number, total,
 * pay_total, pay_status ("0" unpaid, "1" paid), order_status ("待支付", "待发货", "待收货", "已完成",
 * "已取消"), add_time, is_comment ("0"/"1"), thumb [{url}], express_id and the delivery address
 * (name, tel, province, city, county, address), express_num, express_name.
 * Shipping sets express_num, express_name, send_time and "待收货"; receipt sets receive_time and "已完成".
 * Tracking: the "tracking" object maps a courier number to the courier's steps [{status, time}],
 * newest first (the couriers' data); the seller's shipping is the first step of every parcel.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers its routes in the constructor. order() finds a row by orderSn and throws
 * BackendServer.ApiError unless the caller's user_login is in the given side's field. Each handler
 * then checks order_status before changing the row in place and stamping times from now().
 */
class OrderApi {
    private final BackendServer server;

    OrderApi(BackendServer server) {
        this.server = server;
        server.on("/Order/buyOrders", req -> orders(req, "buyer"));
        server.on("/Order/sellOrders", req -> orders(req, "seller"));
        server.on("/Order/detailOrder", req -> address(order(req, "buyer")));
        server.on("/Order/sellDetailOrder", req -> address(order(req, "seller")));
        server.on("/Order/receiveGoods", this::receiveGoods);
        server.on("/Order/sendGoods", this::sendGoods);
        server.on("/Order/expressInfo", this::expressInfo);
        server.on("/Order/submitComment", this::submitComment);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user's orders on one side (buyer or seller), newest first, of one status ("" = all). */
    private JSONObject orders(Req req, String side) {
        String login = req.user().getString("user_login");
        JSONArray list = new JSONArray();
        JSONArray orders = server.table("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            if (login.equals(order.getString(side)) && (req.get("orderStatus").isEmpty()
                    || req.get("orderStatus").equals(order.getString("order_status")))) {
                list.add(order);
            }
        }
        if (list.isEmpty()) {
            return BackendServer.fail("404", "暂无订单");
        }
        return BackendServer.ok(list);
    }

    /** The order of the request's orderSn if the user is its buyer/seller; else 404. */
    private JSONObject order(Req req, String side) {
        JSONObject order = server.find("orders", "order_sn", req.get("orderSn"));
        if (order == null || !req.user().getString("user_login").equals(order.getString(side))) {
            throw new BackendServer.ApiError("404", "订单不存在");
        }
        return order;
    }

    private JSONObject address(JSONObject order) {
        JSONObject result = new JSONObject(true);
        for (String key : new String[]{"name", "tel", "province", "city", "county", "address"}) {
            result.put(key, order.getString(key));
        }
        return BackendServer.ok(result);
    }

    private JSONObject receiveGoods(Req req) {
        JSONObject order = order(req, "buyer");
        if (!"待收货".equals(order.getString("order_status"))) {
            return BackendServer.fail("401", "该订单不能确认收货");
        }
        order.put("order_status", "已完成");
        order.put("receive_time", now());
        return BackendServer.reply("200", "确认收货成功", null);
    }

    private JSONObject sendGoods(Req req) {
        JSONObject order = order(req, "seller");
        if (!"待发货".equals(order.getString("order_status"))) {
            return BackendServer.fail("401", "该订单不能发货");
        }
        if (req.get("expressNum").trim().isEmpty() || req.get("expressName").trim().isEmpty()) {
            return BackendServer.fail("402", "请填写快递公司和快递单号");
        }
        order.put("express_num", req.get("expressNum").trim());
        order.put("express_name", req.get("expressName").trim());
        order.put("send_time", now());
        order.put("order_status", "待收货");
        return BackendServer.ok(null);
    }

    /** Courier and tracking steps of a shipped order, for its buyer or seller. */
    private JSONObject expressInfo(Req req) {
        String login = req.user().getString("user_login");
        JSONObject order = server.find("orders", "order_sn", req.get("orderSn"));
        if (order == null || !login.equals(order.getString("buyer")) && !login.equals(order.getString("seller"))) {
            return BackendServer.fail("404", "订单不存在");
        }
        String number = order.getString("express_num");
        if (number == null || number.isEmpty()) {
            return BackendServer.fail("401", "该订单暂无物流信息");
        }
        JSONArray list = new JSONArray();
        JSONObject tracking = server.data.getJSONObject("tracking");
        if (tracking != null && tracking.getJSONArray(number) != null) {
            list.addAll(tracking.getJSONArray(number));
        }
        JSONObject sent = new JSONObject(true);
        sent.put("status", "卖家已发货，" + order.getString("express_name") + "已揽件");
        sent.put("time", order.getString("send_time"));
        list.add(sent);
        JSONObject result = new JSONObject(true);
        result.put("number", number);
        result.put("expName", order.getString("express_name"));
        result.put("list", list);
        return BackendServer.ok(result);
    }

    /** A review of a received order's goods, once per order; the goods' details then count it. */
    private JSONObject submitComment(Req req) {
        JSONObject order = order(req, "buyer");
        if (req.get("content").trim().isEmpty()) {
            return BackendServer.fail("401", "评价内容不能为空");
        }
        if (!"已完成".equals(order.getString("order_status")) || !"0".equals(order.getString("is_comment"))
                || !order.getString("goods_id").equals(req.get("goodsId"))) {
            return BackendServer.fail("402", "该订单不能评价");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("goods_id", order.getString("goods_id"));
        comment.put("order_sn", order.getString("order_sn"));
        comment.put("user_login", order.getString("buyer"));
        comment.put("content", req.get("content"));
        comment.put("add_time", now());
        server.table("comments").add(comment);
        order.put("is_comment", "1");
        return BackendServer.ok(null);
    }
}
