/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate, not served by a reachable registry): what the
 * app's parser made of the server's answer. The version code and auto-install flag are taken but
 * not kept: nothing reads them.
 */
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean hasUpdate;
    private String versionName;
    private String updateContent;
    private String downloadUrl;
    private long size;

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        return this;
    }

    public UpdateEntity setVersionCode(int versionCode) {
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
        return this;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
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
}
