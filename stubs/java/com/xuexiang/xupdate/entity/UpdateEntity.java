/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate, not served by a reachable registry): what the
 * app's parser made of the server's answer.
 */
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String downloadUrl;
    private long size;
    private boolean isAutoInstall;

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        return this;
    }

    public UpdateEntity setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public UpdateEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    /** The size in KB. */
    public UpdateEntity setSize(long size) {
        this.size = size;
        return this;
    }

    public UpdateEntity setIsAutoInstall(boolean isAutoInstall) {
        this.isAutoInstall = isAutoInstall;
        return this;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public boolean isAutoInstall() {
        return isAutoInstall;
    }
}
