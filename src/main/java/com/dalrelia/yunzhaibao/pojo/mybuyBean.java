/*
 * A plain data holder for a list response: a return code, a message string and a list of records,
 * where each nested record carries one order's fields. There is no logic here, only getters and
 * setters, so every field stays null (or 0 for retCode) until its setter is called. The getter and
 * setter names follow the JavaBean pattern that reflection-based mappers look for when they fill a
 * class field by field.
 */
package com.dalrelia.yunzhaibao.pojo;

import java.io.Serializable;
import java.util.List;

public class mybuyBean {

    /**
     * Message text that goes with retCode. It is stored as given, and nothing here ties its
     * content to the code's value.
     */
    private String retDese;
    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list show up here. The getter likewise hands out the same list.
     */
    private List<ResultBean> result;
    /**
     * An int that reads 0 when the response was never bound or had no code. Callers must pick the
     * success value themselves, because nothing in this class checks it.
     */
    private int retCode;

    public List<ResultBean> getResult() {
        return result;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetDese() {
        return retDese;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetDese(String retDese) {
        this.retDese = retDese;
    }

    /**
     * Only the nested record implements Serializable, so a single record can go through Java
     * serialization on its own. The outer wrapper does not declare it.
     */
    public static class ResultBean implements Serializable {

        /**
         * Times, prices and counts below are kept as Strings, so callers must parse them before
         * comparing or doing arithmetic. For example, "10" sorts before "9" as text.
         */
        private String add_time;
        private String city;
        private String cost_price;
        private String express_fee;
        private String express_id;
        /**
         * The Object-typed fields accept whatever value the filler supplies, including null, a
         * String or a number. Their getters return Object, so callers must check the type before
         * casting.
         */
        private Object express_name;
        private Object express_num;
        private String goods_color;
        private String goods_id;
        private String goods_name;
        private String goods_spec;
        private String goods_version;
        private String id;
        /**
         * Flag-like fields are Strings, so compare them with equals against the expected text, not
         * with ==. No allowed values are defined in this class.
         */
        private String is_comment;
        private String is_show;
        private String merchant_id;
        private String merchant_name;
        private String number;
        /**
         * The serial number, order state and payment state are free text here, and nothing
         * enforces a value set or a valid transition.
         */
        private String order_sn;
        private String order_status;
        private String pay_status;
        private Object pay_time;
        private Object payment;
        /**
         * price, cost_price, express_fee and total are separate strings. Nothing here derives
         * total from price and number, so they can disagree.
         */
        private String price;
        private Object receive_time;
        private Object refund_no;
        private Object send_time;
        private String sku_id;
        private String thumb;
        private String total;
        private Object trade_no;
        private String user_id;

        public String getAdd_time() {
            return add_time;
        }

        public String getCity() {
            return city;
        }

        public String getCost_price() {
            return cost_price;
        }

        public String getExpress_fee() {
            return express_fee;
        }

        public String getExpress_id() {
            return express_id;
        }

        public Object getExpress_name() {
            return express_name;
        }

        public Object getExpress_num() {
            return express_num;
        }

        public String getGoods_color() {
            return goods_color;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public String getGoods_version() {
            return goods_version;
        }

        public String getId() {
            return id;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getNumber() {
            return number;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public Object getPay_time() {
            return pay_time;
        }

        public Object getPayment() {
            return payment;
        }

        public String getPrice() {
            return price;
        }

        public Object getReceive_time() {
            return receive_time;
        }

        public Object getRefund_no() {
            return refund_no;
        }

        public Object getSend_time() {
            return send_time;
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTotal() {
            return total;
        }

        public Object getTrade_no() {
            return trade_no;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * Every setter stores its argument unchanged, with no trimming, validation or null check.
         */
        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public void setExpress_fee(String express_fee) {
            this.express_fee = express_fee;
        }

        public void setExpress_id(String express_id) {
            this.express_id = express_id;
        }

        /**
         * Accepts any Object. A later getExpress_name() caller gets back exactly what was passed
         * in here.
         */
        public void setExpress_name(Object express_name) {
            this.express_name = express_name;
        }

        public void setExpress_num(Object express_num) {
            this.express_num = express_num;
        }

        public void setGoods_color(String goods_color) {
            this.goods_color = goods_color;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }

        public void setGoods_version(String goods_version) {
            this.goods_version = goods_version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_comment(String is_comment) {
            this.is_comment = is_comment;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setPay_time(Object pay_time) {
            this.pay_time = pay_time;
        }

        public void setPayment(Object payment) {
            this.payment = payment;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReceive_time(Object receive_time) {
            this.receive_time = receive_time;
        }

        public void setRefund_no(Object refund_no) {
            this.refund_no = refund_no;
        }

        public void setSend_time(Object send_time) {
            this.send_time = send_time;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setTrade_no(Object trade_no) {
            this.trade_no = trade_no;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
