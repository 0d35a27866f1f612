/*
 * Holds one purchase posting: its id, title, phone, description and time, with the poster's nick
 * name and avatar. It is Serializable, so one posting can be passed whole between screens. Every
 * field is a plain String with no checks.
 */
package com.dalrelia.yunzhaibao.pojo;

import java.io.Serializable;

/**
 * A debt-purchase posting with its poster's nick name and avatar.
 */
public class powerPurchase implements Serializable {

    private String purchase_id;
    private String title;
    /**
     * Kept as text, so leading zeros and symbols such as "+" survive.
     */
    private String tel;
    private String describe;
    /**
     * Kept as received, with no date parsing.
     */
    private String add_time;
    private String user_nicename;
    private String avatar;

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
