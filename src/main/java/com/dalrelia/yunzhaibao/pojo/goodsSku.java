/*
 * Holds one goods' SKU summary: its id, name, lowest price, stock, deductible price and a list of
 * picture strings. Price and stock are text and need parsing before arithmetic. The field thumb is
 * a List, so an array in the reply maps onto it directly.
 */
package com.dalrelia.yunzhaibao.pojo;

import java.util.List;

/**
 * The versions/specs/colours of one goods from /Index/goodsSkus: its name, lowest price, stock and pictures.
 */
public class goodsSku {

    private String goods_id;
    private String goods_name;
    private String goods_low_price;
    private String goods_stock;
    private String deductible_price;
    /**
     * Null until set. A null list and an empty list are different states, so check both before
     * taking the first picture.
     */
    private List<String> thumb;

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

    public String getGoods_stock() {
        return goods_stock;
    }

    public void setGoods_stock(String goods_stock) {
        this.goods_stock = goods_stock;
    }

    public String getDeductible_price() {
        return deductible_price;
    }

    public void setDeductible_price(String deductible_price) {
        this.deductible_price = deductible_price;
    }

    public List<String> getThumb() {
        return thumb;
    }

    public void setThumb(List<String> thumb) {
        this.thumb = thumb;
    }
}
