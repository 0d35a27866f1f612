/*
 * Plain holder of one record's info and timeed strings, each with a getter and a setter.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * 物流信息的一条记录
 */
public class ExpressBean {
    private String info;
    private String timeed;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTimeed() {
        return timeed;
    }

    public void setTimeed(String timeed) {
        this.timeed = timeed;
    }
}
