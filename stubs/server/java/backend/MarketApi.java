/*
 * Part of the backend stand-in: the market (category lists, search, goods details, SKUs) and the
 * buyer's delivery addresses.
 *
 * A row of the "goods" table:
 *   goods_id, goods_name, goods_type ("1" real estate, "2" appliances, "3" cars, "4" daily goods,
 *   "5" clothing, "6" food, "7" jewellery, "8" leisure, "9" services), goods_description,
 *   images (the full-width detail picture's URL), thumb [{url}] (banner/list pictures),
 *   seller (the owner's user_login; merchant_name and merchant_tel are read from that user: his
 *   merchant_name and his user_login), price_type ("一口价" fixed price | "债权抵扣" debt offset),
 *   goods_marketprice, deductible_price, sale_state ("1" on sale, "0" off sale: only goods on sale
 *   are listed and searched), add_time,
 *   skus [{sku_id, goods_version, goods_spec, goods_color, goods_price (what the buyer pays;
 *   for 一口价 the same as goods_costprice), goods_costprice (the seller's settlement price),
 *   goods_stock}].
 *   Derived, never stored: goods_low_price = the lowest sku goods_price, goods_stock/total_stock =
 *   the sum of the skus' stock. An order takes its count off the picked sku's goods_stock.
 *   comment_count/comment come from the "comments" table (rows with goods_id and content).
 *
 * A row of the "addresses" table (one user's delivery addresses):
 *   express_id, user_login, name, tel, province, city, county, address, code (postcode),
 *   is_select ("0" the user's default address, "1" any other; a user's first address is default).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class MarketApi {
    private final BackendServer server;

    MarketApi(BackendServer server) {
        this.server = server;
        server.on("/Index/typeIndex", this::typeIndex);
        server.on("/Index/search", this::search);
        server.on("/Index/goodsDetails", this::goodsDetails);
        server.on("/Index/goodsSkus", this::goodsSkus);
        server.on("/Index/selectGoods", this::selectGoods);
        server.on("/Order/getAddress", this::getAddress);
        server.on("/Order/listAddress", this::listAddress);
        server.on("/Order/addAddress", this::addAddress);
        server.on("/Order/delAddress", this::delAddress);
        server.on("/Order/defaultAddress", this::defaultAddress);
    }

    /** The goods of one category, on sale, newest id last, a page at a time. */
    private JSONObject typeIndex(Req req) {
        int page = Math.max(1, parseInt(req.get("page"), 1));
        int size = Math.max(1, parseInt(req.get("pageSize"), 20));
        JSONArray list = new JSONArray();
        int skip = (page - 1) * size;
        for (JSONObject goods : onSale()) {
            if (goods.getString("goods_type").equals(req.get("cateGory"))) {
                if (skip > 0) {
                    skip--;
                } else if (list.size() < size) {
                    list.add(listItem(goods));
                }
            }
        }
        return BackendServer.ok(list);
    }

    /** The goods on sale whose name holds the key word. */
    private JSONObject search(Req req) {
        String key = req.get("keyWord").trim().toLowerCase();
        JSONArray list = new JSONArray();
        for (JSONObject goods : onSale()) {
            if (!key.isEmpty() && goods.getString("goods_name").toLowerCase().contains(key)) {
                list.add(listItem(goods));
            }
        }
        return BackendServer.ok(list);
    }

    private JSONObject goodsDetails(Req req) {
        JSONObject goods = goods(req.get("goodsId"));
        JSONObject seller = server.find("users", "user_login", goods.getString("seller"));
        JSONObject result = new JSONObject(true);
        for (String key : new String[]{"goods_id", "goods_name", "goods_description", "images", "goods_type",
                "goods_marketprice", "price_type", "deductible_price", "thumb"}) {
            result.put(key, goods.get(key));
        }
        result.put("merchant_name", seller == null ? "" : seller.getString("merchant_name"));
        result.put("merchant_tel", seller == null ? "" : seller.getString("user_login"));
        result.put("goods_low_price", lowPrice(goods));
        int count = 0;
        String last = "";
        for (int i = 0; i < server.table("comments").size(); i++) {
            JSONObject comment = server.table("comments").getJSONObject(i);
            if (goods.getString("goods_id").equals(comment.getString("goods_id"))) {
                count++;
                last = comment.getString("content");
            }
        }
        result.put("comment_count", String.valueOf(count));
        result.put("comment", last);
        return BackendServer.ok(result);
    }

    /** The goods' versions, specs and colours (each value once), with its lowest price and stock. */
    private JSONObject goodsSkus(Req req) {
        JSONObject goods = goods(req.get("goodsId"));
        JSONArray versions = new JSONArray(), specs = new JSONArray(), colors = new JSONArray();
        for (JSONObject sku : skus(goods)) {
            addOnce(versions, sku.getString("goods_version"));
            addOnce(specs, sku.getString("goods_spec"));
            addOnce(colors, sku.getString("goods_color"));
        }
        JSONObject result = new JSONObject(true);
        result.put("goods_id", goods.getString("goods_id"));
        result.put("goods_name", goods.getString("goods_name"));
        result.put("goods_low_price", lowPrice(goods));
        result.put("goods_stock", String.valueOf(stock(goods)));
        result.put("deductible_price", goods.getString("deductible_price"));
        result.put("thumb", goods.get("thumb"));
        result.put("goods_version", versions);
        result.put("goods_spec", specs);
        result.put("goods_color", colors);
        return BackendServer.ok(result);
    }

    /** The price and stock of one version + spec + colour of the goods. */
    private JSONObject selectGoods(Req req) {
        JSONObject goods = goods(req.get("goodsId"));
        for (JSONObject sku : skus(goods)) {
            if (sku.getString("goods_version").equals(req.get("goodsVersion"))
                    && sku.getString("goods_spec").equals(req.get("goodsSpec"))
                    && sku.getString("goods_color").equals(req.get("goodsColor"))) {
                JSONObject result = new JSONObject(true);
                result.put("goods_price", sku.getString("goods_price"));
                result.put("goods_stock", sku.getString("goods_stock"));
                return BackendServer.ok(result);
            }
        }
        return BackendServer.fail("401", "该规格暂无商品");
    }

    private JSONObject getAddress(Req req) {
        String login = req.user().getString("user_login");
        for (JSONObject address : addresses(login)) {
            if ("0".equals(address.getString("is_select"))) {
                return BackendServer.ok(address);
            }
        }
        return BackendServer.fail("401", "暂无默认收货地址");
    }

    private JSONObject listAddress(Req req) {
        JSONArray list = new JSONArray();
        list.addAll(addresses(req.user().getString("user_login")));
        if (list.isEmpty()) {
            return BackendServer.fail("402", "暂无收货地址");
        }
        JSONObject result = new JSONObject();
        result.put("list_address", list);
        return BackendServer.ok(result);
    }

    private JSONObject addAddress(Req req) {
        String login = req.user().getString("user_login");
        String[] fields = {"name", "tel", "province", "city", "county", "address"};
        for (String field : fields) {
            if (req.get(field).trim().isEmpty()) {
                return BackendServer.fail("401", "收货信息不完整");
            }
        }
        List<JSONObject> mine = addresses(login);
        for (JSONObject address : mine) {
            boolean same = true;
            for (String field : fields) {
                same &= req.get(field).equals(address.getString(field));
            }
            if (same) {
                return BackendServer.fail("404", "该收货地址已存在");
            }
        }
        JSONObject address = new JSONObject(true);
        address.put("express_id", server.nextId("addresses", "express_id"));
        address.put("user_login", login);
        for (String field : fields) {
            address.put(field, req.get(field));
        }
        address.put("code", req.get("code"));
        address.put("is_select", mine.isEmpty() ? "0" : "1");
        server.table("addresses").add(address);
        return BackendServer.ok(null);
    }

    private JSONObject delAddress(Req req) {
        JSONObject address = ownAddress(req);
        server.table("addresses").remove(address);
        return BackendServer.ok(null);
    }

    private JSONObject defaultAddress(Req req) {
        JSONObject address = ownAddress(req);
        for (JSONObject other : addresses(address.getString("user_login"))) {
            other.put("is_select", "1");
        }
        address.put("is_select", "0");
        return BackendServer.ok(null);
    }

    /** The caller's address named by expressId; else retCode 401. */
    private JSONObject ownAddress(Req req) {
        String login = req.user().getString("user_login");
        for (JSONObject address : addresses(login)) {
            if (address.getString("express_id").equals(req.get("expressId"))) {
                return address;
            }
        }
        throw new BackendServer.ApiError("401", "收货地址不存在");
    }

    private List<JSONObject> addresses(String login) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < server.table("addresses").size(); i++) {
            JSONObject address = server.table("addresses").getJSONObject(i);
            if (login.equals(address.getString("user_login"))) {
                list.add(address);
            }
        }
        return list;
    }

    private List<JSONObject> onSale() {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < server.table("goods").size(); i++) {
            JSONObject goods = server.table("goods").getJSONObject(i);
            if ("1".equals(goods.getString("sale_state"))) {
                list.add(goods);
            }
        }
        return list;
    }

    /** The goods with the id; else retCode 404. */
    private JSONObject goods(String id) {
        JSONObject goods = server.find("goods", "goods_id", id);
        if (goods == null) {
            throw new BackendServer.ApiError("404", "商品不存在");
        }
        return goods;
    }

    private static List<JSONObject> skus(JSONObject goods) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray skus = goods.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            list.add(skus.getJSONObject(i));
        }
        return list;
    }

    private JSONObject listItem(JSONObject goods) {
        JSONObject item = new JSONObject(true);
        item.put("goods_id", goods.getString("goods_id"));
        item.put("goods_name", goods.getString("goods_name"));
        item.put("goods_type", goods.getString("goods_type"));
        item.put("goods_low_price", lowPrice(goods));
        item.put("thumb", goods.get("thumb") == null ? new JSONArray() : goods.get("thumb"));
        return item;
    }

    static String lowPrice(JSONObject goods) {
        BigDecimal low = null;
        for (JSONObject sku : skus(goods)) {
            BigDecimal price = new BigDecimal(sku.getString("goods_price"));
            low = low == null || price.compareTo(low) < 0 ? price : low;
        }
        return low == null ? "0.00" : low.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static int stock(JSONObject goods) {
        int total = 0;
        for (JSONObject sku : skus(goods)) {
            total += sku.getIntValue("goods_stock");
        }
        return total;
    }

    private static void addOnce(JSONArray values, String value) {
        if (value != null && !value.isEmpty() && !values.contains(value)) {
            values.add(value);
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
