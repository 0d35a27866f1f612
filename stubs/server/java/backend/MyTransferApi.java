/*
 * Part of the backend stand-in: publishing bonds and managing one's own bonds and bond orders
 * (/Transfer/* of the "mine" screens), over the "bonds" and "bond_orders" tables documented in
 * TransferApi; and the Qiniu image store the app uploads photos to (files served back by key).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * Registers its routes in the constructor and keeps bonds and bond orders as rows of server.table,
 * changed in place. ownBond and order look up a row and throw BackendServer.ApiError when it is
 * missing, not the caller's, or (for ownBond) already sold. money turns every price into a
 * positive two-decimal string or rejects it.
 */
class MyTransferApi {
    private static final String[] BOND_FIELDS = {"powerName", "amount", "transferPrice", "overdueTime", "debtorName",
            "debtorTel", "debtorIdNum", "debtorCity", "creditorName", "creditorTel", "creditorIdNum", "creditorCity"};

    private final BackendServer server;

    MyTransferApi(BackendServer server) {
        this.server = server;
        server.on("/", this::upload);
        server.on("/Transfer/addPower", this::addPower);
        server.on("/Transfer/powerList", this::powerList);
        server.on("/Transfer/updateSaleState", this::updateSaleState);
        server.on("/Transfer/updatePrice", this::updatePrice);
        server.on("/Transfer/buyTransferOrder", req -> orders(req, "user_id"));
        server.on("/Transfer/sellTransferOrder", req -> orders(req, "seller_id"));
        server.on("/Transfer/downPower", this::downPower);
        server.on("/Transfer/updateOrderPrice", this::updateOrderPrice);
        server.on("/Transfer/delOrder", this::delOrder);
    }

    /** A Qiniu form upload: the file is kept under its key, as http://<bucket host>/<key>. */
    private JSONObject upload(Req req) {
        byte[] file = req.files.get("file");
        // Only the file and key are checked here. Qiniu itself also rejects a form upload without
        // a valid upload token, and by default it answers with both hash and key, while this stub
        // returns only key.
        if (file == null || req.get("key").isEmpty()) {
            return BackendServer.fail("400", "no file");
        }
        server.putFile("/" + req.get("key"), file);
        JSONObject result = new JSONObject();
        result.put("key", req.get("key"));
        return result;
    }

    private JSONObject addPower(Req req) {
        JSONObject user = req.user();
        for (String field : BOND_FIELDS) {
            if (req.get(field).isEmpty()) {
                return BackendServer.fail("401", "请完善债权信息");
            }
        }
        if (money(req.get("amount")) == null || money(req.get("transferPrice")) == null) {
            return BackendServer.fail("401", "金额不正确");
        }
        String id = server.nextId("bonds", "power_id");
        String now = OrderApi.now();
        JSONObject bond = new JSONObject(true);
        bond.put("power_id", id);
        bond.put("power_sn", "ZQ" + now.substring(0, 10).replace("-", "") + String.format("%03d", Integer.parseInt(id)));
        bond.put("power_name", req.get("powerName"));
        bond.put("user_id", user.getString("id"));
        bond.put("amount", money(req.get("amount")));
        bond.put("transfer_price", money(req.get("transferPrice")));
        bond.put("overdue_time", req.get("overdueTime"));
        bond.put("agreement", JSON.parseArray(req.get("agreement").isEmpty() ? "[]" : req.get("agreement")));
        for (String who : new String[]{"creditor", "debtor"}) {
            bond.put(who + "_name", req.get(who + "Name"));
            bond.put(who + "_tel", req.get(who + "Tel"));
            bond.put(who + "_id_num", req.get(who + "IdNum"));
            bond.put(who + "_city", req.get(who + "City"));
        }
        bond.put("creditor_image", JSON.parseArray(req.get("creditorImage").isEmpty() ? "[]" : req.get("creditorImage")));
        bond.put("is_pass", "1");
        bond.put("sale_state", "1");
        bond.put("add_time", now);
        server.table("bonds").add(bond);
        return BackendServer.reply("200", "发布成功", null);
    }

    private JSONObject powerList(Req req) {
        String userId = req.user().getString("id");
        JSONArray result = new JSONArray();
        JSONArray bonds = server.table("bonds");
        for (int i = bonds.size() - 1; i >= 0; i--) {
            if (userId.equals(bonds.getJSONObject(i).getString("user_id"))) {
                result.add(bonds.getJSONObject(i));
            }
        }
        return BackendServer.ok(result);
    }

    /** The caller's own bond, not sold yet. */
    private JSONObject ownBond(Req req) {
        JSONObject bond = server.find("bonds", "power_id", req.get("powerId"));
        if (bond == null || !bond.getString("user_id").equals(req.user().getString("id"))) {
            throw new BackendServer.ApiError("404", "债权不存在");
        }
        if ("2".equals(bond.getString("sale_state"))) {
            throw new BackendServer.ApiError("403", "债权为已售状态，不可操作");
        }
        return bond;
    }

    /** saleState is the bond's current state: "0" puts it on the market, "1" takes it off. */
    private JSONObject updateSaleState(Req req) {
        JSONObject bond = ownBond(req);
        if (!req.get("saleState").equals(bond.getString("sale_state"))) {
            return BackendServer.fail("402", "债权状态已变化，请刷新");
        }
        bond.put("sale_state", "0".equals(req.get("saleState")) ? "1" : "0");
        return BackendServer.ok(null);
    }

    private JSONObject updatePrice(Req req) {
        JSONObject bond = ownBond(req);
        String price = money(req.get("transferNewPrice"));
        if (price == null) {
            return BackendServer.fail("401", "价格不正确");
        }
        bond.put("transfer_price", price);
        return BackendServer.ok(null);
    }

    /** The caller's bond orders as buyer (user_id) or seller (seller_id) in one status. */
    private JSONObject orders(Req req, String side) {
        String userId = req.user().getString("id");
        JSONArray list = new JSONArray();
        JSONArray orders = server.table("bond_orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            if (userId.equals(order.getString(side)) && req.get("orderStatus").equals(order.getString("order_status"))) {
                list.add(order);
            }
        }
        JSONObject result = new JSONObject();
        result.put("order_info", list);
        return BackendServer.ok(result);
    }

    /** One of the caller's bond orders, as buyer or seller. */
    private JSONObject order(Req req, String side) {
        JSONObject order = server.find("bond_orders", "order_sn", req.get("orderSn"));
        String userId = req.user().getString("id");
        if (order == null || side != null && !userId.equals(order.getString(side))
                || side == null && !userId.equals(order.getString("user_id")) && !userId.equals(order.getString("seller_id"))) {
            throw new BackendServer.ApiError("404", "订单不存在");
        }
        return order;
    }

    /** The agreement images of a completed order's bond, for the buyer to keep. */
    private JSONObject downPower(Req req) {
        JSONObject order = order(req, "user_id");
        if (!"2".equals(order.getString("order_status"))) {
            return BackendServer.fail("403", "订单未完成");
        }
        JSONObject bond = server.find("bonds", "power_id", order.getString("power_id"));
        return BackendServer.ok(bond == null ? new JSONArray() : bond.getJSONArray("agreement"));
    }

    private JSONObject updateOrderPrice(Req req) {
        JSONObject order = order(req, "seller_id");
        String price = money(req.get("orderPrice"));
        if (!"1".equals(order.getString("order_status"))) {
            return BackendServer.fail("403", "订单已不能改价");
        }
        if (price == null) {
            return BackendServer.fail("401", "价格不正确");
        }
        order.put("transfer_price", price);
        return BackendServer.ok(null);
    }

    private JSONObject delOrder(Req req) {
        JSONObject order = order(req, null);
        if (!"3".equals(order.getString("order_status"))) {
            return BackendServer.fail("403", "只能删除已取消的订单");
        }
        server.table("bond_orders").remove(order);
        return BackendServer.ok(null);
    }

    /** A positive amount with two decimals, or null. */
    private static String money(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() > 0 ? value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
