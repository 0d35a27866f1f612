/*
 * Part of the backend stand-in: the bond ("power") transfer market (/Transfer/*) and its Alipay
 * order string (/Pay/aliTransfer).
 *
 * A row of the "bonds" table (seeded in data.json; all values text, as the app reads them):
 *   power_id, power_sn, power_name, user_id (the seller's users.id), amount, transfer_price
 *   ("250000.00"), overdue_time (days overdue), agreement [{"url": …}] (the debt agreement images),
 *   creditor_name, creditor_tel, creditor_id_num, creditor_city, creditor_image ["url", …],
 *   debtor_name, debtor_tel, debtor_id_num, debtor_city (cities end in "市": "郑州市"),
 *   is_pass ("0" unreviewed, "1" passed, "2" refused), sale_state ("0" off the shelf,
 *   "1" for sale, "2" sold), add_time ("yyyy-MM-dd HH:mm:ss").
 *   The market (powerIndex, searchIndex, priceSort, selectDebt) shows passed rows on the shelf
 *   (sale_state "1" or "2"), newest first; a bond can be ordered while its sale_state is "1".
 * A row of the "bond_orders" table (created by /Transfer/transferOrder):
 *   order_sn, power_id, power_sn, power_name, amount, transfer_price (copied from the bond),
 *   cover_agreement (the bond's first agreement url), user_id (the buyer's users.id),
 *   user_login, user_nicename (the buyer's), seller_id (the bond's user_id),
 *   order_status ("1" to pay, "2" done, "3" cancelled), pay_status ("0" unpaid, "1" paid),
 *   pay_ment ("" until paid, then "alipay"), pay_time, trade_no ("" until paid), add_time,
 *   city, device_type (as sent).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.function.Predicate;

class TransferApi {
    private final BackendServer server;

    TransferApi(BackendServer server) {
        this.server = server;
        server.on("/Transfer/powerIndex", req -> market(req, row -> true, null));
        server.on("/Transfer/searchIndex", req -> market(req,
                row -> req.get("city").equals(row.getString("debtor_city")), null));
        server.on("/Transfer/priceSort", req -> market(req, row -> true,
                "1".equals(req.get("sortType")) ? byPrice() : byPrice().reversed()));
        server.on("/Transfer/selectDebt", this::selectDebt);
        server.on("/Transfer/powerDetail", this::powerDetail);
        server.on("/Transfer/transferOrder", this::transferOrder);
        server.on("/Pay/aliTransfer", this::aliTransfer);
    }

    private static Comparator<JSONObject> byPrice() {
        return Comparator.comparingDouble(row -> row.getDoubleValue("transfer_price"));
    }

    /** The bonds on the market that pass the filter, newest first or in the given order. */
    private JSONArray onMarket(Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        JSONArray rows = new JSONArray();
        JSONArray bonds = server.table("bonds");
        for (int i = bonds.size() - 1; i >= 0; i--) {
            JSONObject row = bonds.getJSONObject(i);
            if ("1".equals(row.getString("is_pass")) && !"0".equals(row.getString("sale_state"))
                    && filter.test(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort((a, b) -> order.compare((JSONObject) a, (JSONObject) b));
        }
        return rows;
    }

    private JSONObject market(Req req, Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        req.user();
        JSONArray result = new JSONArray();
        for (Object o : onMarket(filter, order)) {
            JSONObject row = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"power_id", "power_name", "amount", "transfer_price", "sale_state"}) {
                item.put(key, row.get(key));
            }
            result.add(item);
        }
        return BackendServer.ok(result);
    }

    /** Bonds whose creditor or debtor has the name (and the ID number, when one is given). */
    private JSONObject selectDebt(Req req) {
        req.user();
        String name = req.get("selectName").trim();
        String idNum = req.get("selectIdNum").trim();
        if (name.isEmpty()) {
            return BackendServer.fail("400", "姓名不能为空");
        }
        JSONArray result = new JSONArray();
        for (Object o : onMarket(row -> party(row, "creditor", name, idNum) || party(row, "debtor", name, idNum), null)) {
            JSONObject row = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"power_id", "creditor_name", "debtor_name", "amount", "transfer_price"}) {
                item.put(key, row.get(key));
            }
            result.add(item);
        }
        return BackendServer.ok(result);
    }

    private static boolean party(JSONObject row, String who, String name, String idNum) {
        return name.equals(row.getString(who + "_name"))
                && (idNum.isEmpty() || idNum.equalsIgnoreCase(row.getString(who + "_id_num")));
    }

    private JSONObject bond(Req req) {
        JSONObject bond = server.find("bonds", "power_id", req.get("powerId"));
        if (bond == null || !"1".equals(bond.getString("is_pass"))) {
            throw new BackendServer.ApiError("404", "债权不存在");
        }
        return bond;
    }

    private JSONObject powerDetail(Req req) {
        req.user();
        return BackendServer.ok(bond(req));
    }

    private JSONObject transferOrder(Req req) {
        JSONObject user = req.user();
        JSONObject bond = bond(req);
        if ("2".equals(bond.getString("sale_state"))) {
            return BackendServer.fail("402", "债权已售出");
        }
        if (!"1".equals(bond.getString("sale_state"))) {
            return BackendServer.fail("403", "债权已下架");
        }
        JSONArray agreement = bond.getJSONArray("agreement");
        String now = OrderApi.now();
        JSONObject order = new JSONObject(true);
        order.put("order_sn", "ZQ" + now.replaceAll("\\D", "") + server.nextId("bond_orders", "id"));
        order.put("id", server.nextId("bond_orders", "id"));
        for (String key : new String[]{"power_id", "power_sn", "power_name", "amount", "transfer_price"}) {
            order.put(key, bond.getString(key));
        }
        order.put("cover_agreement", agreement == null || agreement.isEmpty() ? ""
                : agreement.getJSONObject(0).getString("url"));
        order.put("user_id", user.getString("id"));
        order.put("user_login", user.getString("user_login"));
        order.put("user_nicename", user.getString("user_nicename"));
        order.put("seller_id", bond.getString("user_id"));
        order.put("order_status", "1");
        order.put("pay_status", "0");
        order.put("pay_ment", "");
        order.put("pay_time", "");
        order.put("trade_no", "");
        order.put("add_time", now);
        order.put("city", req.get("city"));
        order.put("device_type", req.get("deviceType"));
        server.table("bond_orders").add(order);
        JSONObject result = new JSONObject(true);
        result.put("order_sn", order.getString("order_sn"));
        result.put("transfer_price", order.getString("transfer_price"));
        return BackendServer.ok(result);
    }

    /** The Alipay order string of the caller's unpaid bond order. */
    private JSONObject aliTransfer(Req req) {
        JSONObject user = req.user();
        JSONObject order = server.find("bond_orders", "order_sn", req.get("orderSn"));
        if (order == null || !user.getString("id").equals(order.getString("user_id"))) {
            return BackendServer.fail("404", "订单不存在");
        }
        if (!"1".equals(order.getString("order_status"))) {
            return BackendServer.fail("400", "订单不是待支付状态");
        }
        // This stub returns only out_trade_no, total_amount and subject as plain pairs, unsigned
        // and not URL-encoded. A real Alipay app-payment order string instead puts these three
        // inside a biz_content JSON value, next to app_id, method, charset, timestamp, version and
        // sign_type, and carries a sign field, with every value URL-encoded.
        return BackendServer.ok("out_trade_no=" + order.getString("order_sn") + "&total_amount="
                + order.getString("transfer_price") + "&subject=" + order.getString("power_name"));
    }
}
