/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate, not served by a reachable registry): the
 * global settings (the app's IUpdateHttpService, GET or POST, failure listener) and newBuild(),
 * the check of one update URL.
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

public class XUpdate {
    private static XUpdate instance;

    Application context;
    boolean isWifiOnly = true;
    boolean isGet;
    IUpdateHttpService httpService;
    private OnUpdateFailureListener failureListener;

    public static synchronized XUpdate get() {
        if (instance == null) {
            instance = new XUpdate();
        }
        return instance;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /** Only on Wi-Fi: this stand-in has no network type to tell, so the flag is kept, not checked. */
    public XUpdate isWifiOnly(boolean isWifiOnly) {
        this.isWifiOnly = isWifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    /** Auto mode (download without asking): the app turns it off, so this stand-in always asks. */
    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        httpService = service;
        return this;
    }

    public void init(Application application) {
        context = application;
    }

    void onUpdateError(UpdateError error) {
        if (failureListener != null) {
            failureListener.onFailure(error);
        }
    }
}
