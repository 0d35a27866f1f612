/*
 * Holds one bond order as plain text values: the user, order and power numbers, the power's name,
 * the amount and transfer price, order and payment state, times, payment method, trade number,
 * seller, agreement, and a login and nick name. It implements Serializable, so a whole order can
 * travel as one object, for example as a Serializable extra between screens, instead of being
 * fetched again. Every field is a String with a matching getter and setter, and nothing here is
 * parsed or checked.
 */
package com.dalrelia.yunzhaibao.pojo;

import java.io.Serializable;

/**
 * A bond order as /Transfer/buyTransferOrder and /Transfer/sellTransferOrder list it.
 */
public class bondorderBean implements Serializable {

    private String user_id;
    private String order_sn;
    private String power_id;
    private String power_sn;
    private String power_name;
    /**
     * The amount and transfer_price are text, so parse them before any sum or comparison. An empty
     * string will not parse.
     */
    private String amount;
    private String transfer_price;
    /**
     * The order_status and pay_status fields hold whatever codes the reply sends. This class does
     * not interpret them.
     */
    private String order_status;
    /**
     * The add_time and pay_time fields are kept as received, with no date parsing or time-zone
     * handling.
     */
    private String add_time;
    private String pay_status;
    private String pay_ment;
    private String pay_time;
    private String trade_no;
    /**
     * The order carries both a user_id and a seller_id, so one object names both sides of the
     * transfer.
     */
    private String seller_id;
    private String cover_agreement;
    /**
     * A login and a nick name travel with the order itself, so a list row can show a person from
     * this object alone.
     */
    private String user_login;
    private String user_nicename;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPower_id() {
        return power_id;
    }

    public void setPower_id(String power_id) {
        this.power_id = power_id;
    }

    public String getPower_sn() {
        return power_sn;
    }

    public void setPower_sn(String power_sn) {
        this.power_sn = power_sn;
    }

    public String getPower_name() {
        return power_name;
    }

    public void setPower_name(String power_name) {
        this.power_name = power_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransfer_price() {
        return transfer_price;
    }

    public void setTransfer_price(String transfer_price) {
        this.transfer_price = transfer_price;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getPay_ment() {
        return pay_ment;
    }

    public void setPay_ment(String pay_ment) {
        this.pay_ment = pay_ment;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getCover_agreement() {
        return cover_agreement;
    }

    public void setCover_agreement(String cover_agreement) {
        this.cover_agreement = cover_agreement;
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }
}
