/*
 * Part of the backend stand-in: debt-purchase postings (/Purchase/*).
 * A row of the "purchases" table: purchase_id, user_login (the poster), title, tel, describe, add_time.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PurchaseApi {
    private final BackendServer server;

    PurchaseApi(BackendServer server) {
        this.server = server;
        server.on("/Purchase/purchaseInfoList", req -> list(req, null));
        server.on("/Purchase/myPurchaseInfo", req -> list(req, req.user().getString("user_login")));
        server.on("/Purchase/addPurchaseInfo", this::add);
        server.on("/Purchase/updatePurchaseInfo", this::update);
        server.on("/Purchase/delPurchaseInfo", this::delete);
    }

    /** The postings, newest first, each with its poster's nick name and avatar; only one user's when owner is set. */
    private JSONObject list(Req req, String owner) {
        req.user();
        JSONArray rows = server.table("purchases");
        JSONArray result = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (owner == null || owner.equals(row.getString("user_login"))) {
                JSONObject item = new JSONObject(row);
                JSONObject poster = server.find("users", "user_login", row.getString("user_login"));
                item.put("user_nicename", poster.getString("user_nicename"));
                item.put("avatar", poster.getString("avatar"));
                result.add(item);
            }
        }
        return BackendServer.ok(result);
    }

    private JSONObject add(Req req) {
        JSONObject row = new JSONObject(true);
        row.put("user_login", req.user().getString("user_login"));
        row.put("purchase_id", server.nextId("purchases", "purchase_id"));
        row.put("title", req.get("title"));
        row.put("tel", req.get("tel"));
        row.put("describe", req.get("describe"));
        row.put("add_time", OrderApi.now().substring(0, 16));
        server.table("purchases").add(row);
        return BackendServer.ok(null);
    }

    private JSONObject update(Req req) {
        JSONObject row = own(req);
        row.put("title", req.get("newTitle"));
        row.put("tel", req.get("newTel"));
        row.put("describe", req.get("newDescribe"));
        return BackendServer.ok(null);
    }

    private JSONObject delete(Req req) {
        server.table("purchases").remove(own(req));
        return BackendServer.ok(null);
    }

    /** The caller's own posting named by purchaseId; else retCode 404. */
    private JSONObject own(Req req) {
        JSONObject row = server.find("purchases", "purchase_id", req.get("purchaseId"));
        if (row == null || !row.getString("user_login").equals(req.user().getString("user_login"))) {
            throw new BackendServer.ApiError("404", "收购信息不存在");
        }
        return row;
    }
}
