/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): the prompter's view of a download.
 */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** Returns true to go on and install the file. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
