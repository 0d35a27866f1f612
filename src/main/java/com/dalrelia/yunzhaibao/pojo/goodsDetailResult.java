/*
 * Describes one goods for its detail page. It holds the id, name, description, images, type,
 * merchant name and phone, several prices, and a comment count with a comment. All thirteen fields
 * are Strings with plain getters and setters, so no price or count is parsed, checked or tied to
 * another here.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * One goods as /Index/goodsDetails describes it.
 */
public class goodsDetailResult {

    private String goods_id;
    private String goods_name;
    private String goods_description;
    /**
     * The images field is a single String, not a list like goodsSku's thumb. Splitting it into
     * several pictures, if needed, is up to the reader.
     */
    private String images;
    private String goods_type;
    private String merchant_name;
    /**
     * Three prices are held: goods_marketprice, goods_low_price and deductible_price, all as text.
     * Parse them before comparing, because text order differs from numeric order; for example, "9"
     * sorts after "10".
     */
    private String goods_marketprice;
    private String merchant_tel;
    /**
     * The price_type field is kept as received. Nothing in this class uses it to choose among the
     * three prices.
     */
    private String price_type;
    private String goods_low_price;
    private String deductible_price;
    /**
     * The comment_count field is text and is not kept in step with comment. A count of "3" says
     * nothing about what comment holds.
     */
    private String comment_count;
    private String comment;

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

    public String getGoods_description() {
        return goods_description;
    }

    public void setGoods_description(String goods_description) {
        this.goods_description = goods_description;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getGoods_low_price() {
        return goods_low_price;
    }

    public void setGoods_low_price(String goods_low_price) {
        this.goods_low_price = goods_low_price;
    }

    public String getDeductible_price() {
        return deductible_price;
    }

    public void setDeductible_price(String deductible_price) {
        this.deductible_price = deductible_price;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
