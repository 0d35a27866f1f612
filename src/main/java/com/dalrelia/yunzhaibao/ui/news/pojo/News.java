/*
 * Gson model of one exposure post as the feed and search lists read it, with its pictures as Image
 * objects; @SerializedName maps the snake_case keys to the fields.
 */
package com.dalrelia.yunzhaibao.ui.news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one exposure post. The counts are kept as Strings, since they are shown with
 * setText and parsed when changed.
 */
public class News {
    @SerializedName("exposure_id")
    private String exposureId;
    private String avatar;
    @SerializedName("user_nicename")
    private String userNicename;
    @SerializedName("add_time")
    private String addTime;
    private String title;
    private String describe;
    private String browse;
    @SerializedName("comment_num")
    private String commentNum;
    private String praise;
    /**
     * Defaults to an empty list, which remains when the reply has no image key, so a post without
     * pictures gives an empty list.
     */
    private List<Image> image = new ArrayList<>();

    public String getExposureId() {
        return exposureId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserNicename() {
        return userNicename;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getBrowse() {
        return browse;
    }

    public String getCommentNum() {
        return commentNum;
    }

    /**
     * commentNum and praise are the only fields with setters, so these are the only counts that
     * change after parsing.
     */
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public List<Image> getImage() {
        return image;
    }
}
