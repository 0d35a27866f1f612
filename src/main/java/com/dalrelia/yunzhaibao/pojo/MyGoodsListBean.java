/*
 * Describes one row of a merchant's goods list, with every value, stock and price included, kept
 * as a String. The outer class has no members of its own. Only the static nested ResultBean
 * carries data, so callers build or bind a list of its rows.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * 商家发布的商品列表
 */
public class MyGoodsListBean {

    /**
     * Static, so rows exist without an outer MyGoodsListBean object. Each holds the name, id,
     * stock, sale state, price and image text of one goods.
     */
    public static class ResultBean {
        private String goods_name;
        private String goods_id;
        /**
         * Stock and price stay text, so parse them before comparing. As text, "9" sorts after
         * "10".
         */
        private String total_stock;
        private String sale_state;
        private String goods_price;
        private String images;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getTotal_stock() {
            return total_stock;
        }

        public void setTotal_stock(String total_stock) {
            this.total_stock = total_stock;
        }

        public String getSale_state() {
            return sale_state;
        }

        public void setSale_state(String sale_state) {
            this.sale_state = sale_state;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }
}
