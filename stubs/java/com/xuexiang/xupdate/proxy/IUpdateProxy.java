/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): what the prompter may do with the update.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateProxy {
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);
}
