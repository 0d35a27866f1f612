/*
 * Holds one reply as parsed by Gson, with each @SerializedName mapping a snake_case JSON key onto
 * a field. Every value, the ids included, is kept as a String. NewsReplyAdapter compares beReplyId
 * with "0" and builds its display text from the two nicknames and the content.
 */
package com.dalrelia.yunzhaibao.ui.news.pojo;

import com.google.gson.annotations.SerializedName;

public class ReplyInfo {
    /**
     * Kept as text, so the adapter compares it with the string "0", not a number.
     */
    @SerializedName("be_reply_id")
    private String beReplyId;
    @SerializedName("be_reply_user_nicename")
    private String beReplyUserNicename;
    @SerializedName("reply_content")
    private String replyContent;
    @SerializedName("reply_id")
    private String replyId;
    @SerializedName("reply_user_nicename")
    private String replyUserNicename;

    public String getBeReplyId() {
        return beReplyId;
    }

    public void setBeReplyId(String beReplyId) {
        this.beReplyId = beReplyId;
    }

    public String getBeReplyUserNicename() {
        return beReplyUserNicename;
    }

    public void setBeReplyUserNicename(String beReplyUserNicename) {
        this.beReplyUserNicename = beReplyUserNicename;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyUserNicename() {
        return replyUserNicename;
    }

    public void setReplyUserNicename(String replyUserNicename) {
        this.replyUserNicename = replyUserNicename;
    }
}
