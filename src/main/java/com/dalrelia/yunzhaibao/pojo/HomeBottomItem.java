/*
 * Plain data holder: the outer class keeps retCode and retDese, and the static nested ResultBean
 * holds one goods entry whose fields, the price included, are all strings.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * Reply of the goods lists (category list, search): the status and one ResultBean per goods.
 */
public class HomeBottomItem {

    /**
     * An int, unlike every other field here, so it can be compared numerically.
     */
    private int retCode;
    private String retDese;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDese() {
        return retDese;
    }

    public void setRetDese(String retDese) {
        this.retDese = retDese;
    }

    /**
     * Static, so it can be instantiated on its own without an outer HomeBottomItem.
     */
    public static class ResultBean {

        private String goods_id;
        private String goods_name;
        /**
         * A String, so callers must parse it, e.g. with Double.parseDouble, before any arithmetic
         * or StringFormatTwo.
         */
        private String goods_low_price;
        private String goods_type;
        private String thumb;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_low_price() {
            return goods_low_price;
        }

        public void setGoods_low_price(String goods_low_price) {
            this.goods_low_price = goods_low_price;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(String goods_type) {
            this.goods_type = goods_type;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
