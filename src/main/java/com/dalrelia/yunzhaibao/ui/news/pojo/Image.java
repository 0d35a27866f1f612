/*
 * Gson model holding the url of one picture of an exposure post.
 */
package com.dalrelia.yunzhaibao.ui.news.pojo;

/**
 * Gson model for one picture of an exposure post.
 */
public class Image {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
