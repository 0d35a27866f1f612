/*
 * Gson model of one comment on an exposure post and its replies; @SerializedName maps the server's
 * snake_case keys to the fields, and only praise can change after parsing.
 */
package com.dalrelia.yunzhaibao.ui.news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one top-level comment on an exposure post, with its replies.
 */
public class Comment {
    @SerializedName("comment_id")
    private String commentId;
    private String avatar;
    @SerializedName("user_nicename")
    private String userNicename;
    @SerializedName("add_time")
    private String addTime;
    private String content;
    private String praise;
    /**
     * Starts as an empty list, which remains when the reply has no reply_info key; an explicit
     * null would replace it.
     */
    @SerializedName("reply_info")
    private List<ReplyInfo> replyInfo = new ArrayList<>();

    public String getCommentId() {
        return commentId;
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

    public String getContent() {
        return content;
    }

    public String getPraise() {
        return praise;
    }

    /**
     * Lets the praise count be updated locally, kept as a String the way it was parsed.
     */
    public void setPraise(String praise) {
        this.praise = praise;
    }

    public List<ReplyInfo> getReplyInfo() {
        return replyInfo;
    }
}
