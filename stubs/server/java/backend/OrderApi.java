/*
 * Part of the backend stand-in: goods orders (/Order/*).
 * A row of the "orders" table: order_sn, buyer (user_login), seller (the goods owner's user_login),
 * merchant_name, goods_id, goods_name, goods_version, goods_spec, goods_color, price, number, total,
 * pay_total, pay_status ("0" unpaid, "1" paid), order_status ("待支付", "待发货", "待收货", "已完成",
 * "已取消"), add_time, is_comment ("0"/"1"), thumb [{url}], express_id and the delivery address
 * (name, tel, province, city, county, address), express_num, express_name.
 */
package backend;

class OrderApi {
    private final BackendServer server;

    OrderApi(BackendServer server) {
        this.server = server;
    }
}
