/*
 * Part of the backend stand-in: a merchant's own goods (/Goods/*): publishing, SKUs, the list and
 * putting goods on or off sale. Rows of the "goods" table as documented in MarketApi.java.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

class SellerApi {
    private final BackendServer server;

    SellerApi(BackendServer server) {
        this.server = server;
        server.on("/Goods/addGoods", this::addGoods);
        server.on("/Goods/addSku", this::addSku);
        server.on("/Goods/goodsLists", this::goodsLists);
        server.on("/Goods/updateGoods", this::updateGoods);
    }

    /** The caller, who must be an approved merchant. */
    private JSONObject merchant(Req req) {
        JSONObject user = req.user();
        if (!"1".equals(user.getString("user_type")) || !"1".equals(user.getString("user_status"))) {
            throw new BackendServer.ApiError("403", "您还不是商家，请进行商家入驻操作");
        }
        return user;
    }

    /** The merchant's goods of the request's goodsId. */
    private JSONObject ownGoods(Req req) {
        JSONObject goods = server.find("goods", "goods_id", req.get("goodsId"));
        if (goods == null || !merchant(req).getString("user_login").equals(goods.getString("seller"))) {
            throw new BackendServer.ApiError("404", "商品不存在");
        }
        return goods;
    }

    /** A new goods item, on sale; its SKUs (prices, stock) come next. Result: its goods_id. */
    private JSONObject addGoods(Req req) {
        JSONObject user = merchant(req);
        int type = parseInt(req.get("goodsType"));
        String priceType = req.get("priceType");
        if (req.get("goodsName").trim().isEmpty() || req.get("goodsDescription").trim().isEmpty()
                || type < 1 || type > 9 || !priceType.equals("一口价") && !priceType.equals("债权抵扣")) {
            return BackendServer.fail("401", "商品信息不完整");
        }
        JSONObject goods = new JSONObject(true);
        goods.put("goods_id", server.nextId("goods", "goods_id"));
        goods.put("goods_name", req.get("goodsName").trim());
        goods.put("goods_type", String.valueOf(type));
        goods.put("goods_description", req.get("goodsDescription").trim());
        goods.put("images", "");
        goods.put("thumb", new JSONArray());
        goods.put("seller", user.getString("user_login"));
        goods.put("price_type", priceType);
        goods.put("goods_marketprice", "0.00");
        goods.put("deductible_price", "0.00");
        goods.put("sale_state", "1");
        goods.put("add_time", OrderApi.now());
        goods.put("skus", new JSONArray());
        server.table("goods").add(goods);
        return BackendServer.ok(goods.getString("goods_id"));
    }

    /** One version + spec + colour with its price(s) and stock. */
    private JSONObject addSku(Req req) {
        JSONObject goods = ownGoods(req);
        BigDecimal cost = money(req.get("goodsCostprice"));
        BigDecimal price = "债权抵扣".equals(goods.getString("price_type")) ? money(req.get("goodsPrice")) : cost;
        int stock = parseInt(req.get("goodsStock"));
        if (req.get("goodsVersion").isEmpty() || req.get("goodsSpec").isEmpty() || cost == null || price == null
                || stock < 0) {
            return BackendServer.fail("401", "属性信息不完整");
        }
        long skuId = 0;
        for (int i = 0; i < server.table("goods").size(); i++) {
            JSONArray skus = server.table("goods").getJSONObject(i).getJSONArray("skus");
            for (int j = 0; skus != null && j < skus.size(); j++) {
                skuId = Math.max(skuId, skus.getJSONObject(j).getLongValue("sku_id"));
            }
        }
        JSONObject sku = new JSONObject(true);
        sku.put("sku_id", String.valueOf(skuId + 1));
        sku.put("goods_version", req.get("goodsVersion"));
        sku.put("goods_spec", req.get("goodsSpec"));
        sku.put("goods_color", req.get("goodsColor"));
        sku.put("goods_price", price.toPlainString());
        sku.put("goods_costprice", cost.toPlainString());
        sku.put("goods_stock", String.valueOf(stock));
        goods.getJSONArray("skus").add(sku);
        //市场价取各属性的最高价
        if (price.compareTo(new BigDecimal(goods.getString("goods_marketprice"))) > 0) {
            goods.put("goods_marketprice", price.toPlainString());
        }
        return BackendServer.ok(null);
    }

    /** The merchant's goods with their total stock and lowest settlement price. */
    private JSONObject goodsLists(Req req) {
        String login = merchant(req).getString("user_login");
        JSONArray list = new JSONArray();
        for (int i = 0; i < server.table("goods").size(); i++) {
            JSONObject goods = server.table("goods").getJSONObject(i);
            if (!login.equals(goods.getString("seller"))) {
                continue;
            }
            int stock = 0;
            BigDecimal low = null;
            JSONArray skus = goods.getJSONArray("skus");
            for (int j = 0; j < skus.size(); j++) {
                stock += skus.getJSONObject(j).getIntValue("goods_stock");
                BigDecimal cost = new BigDecimal(skus.getJSONObject(j).getString("goods_costprice"));
                low = low == null || cost.compareTo(low) < 0 ? cost : low;
            }
            JSONObject item = new JSONObject(true);
            item.put("goods_id", goods.getString("goods_id"));
            item.put("goods_name", goods.getString("goods_name"));
            item.put("total_stock", String.valueOf(stock));
            item.put("sale_state", goods.getString("sale_state"));
            item.put("goods_costprice", low == null ? "0.00" : low.toPlainString());
            item.put("thumb", goods.get("thumb"));
            list.add(item);
        }
        return BackendServer.ok(list);
    }

    /** Puts goods on sale (saleState, the state the merchant sees, "0") or takes them off ("1"). */
    private JSONObject updateGoods(Req req) {
        JSONObject goods = ownGoods(req);
        if (!req.get("saleState").equals("0") && !req.get("saleState").equals("1")) {
            return BackendServer.fail("401", "参数错误");
        }
        goods.put("sale_state", req.get("saleState").equals("1") ? "0" : "1");
        return BackendServer.ok(null);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static BigDecimal money(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() < 0 ? null : value.setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
