/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): one update check. update() sends the
 * params to the URL through the app's IUpdateHttpService, hands the answer to the app's parser
 * and, when it reports a new version, to the app's prompter.
 * Nothing new, a failed request or a failed parse go to the failure listener. startDownload()
 * fetches the file into the app's cache through the same service; installing is a device
 * service, so a finished download stays in the cache.
 */
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateManager implements IUpdateProxy {
    private final Context context;
    private final String updateUrl;
    private final Map<String, Object> params;
    private final IUpdateParser parser;
    private final IUpdatePrompter prompter;

    private UpdateManager(Builder builder) {
        context = builder.context;
        updateUrl = builder.updateUrl;
        params = builder.params;
        parser = builder.parser;
        prompter = builder.prompter;
    }

    public void update() {
        final XUpdate xUpdate = XUpdate.get();
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                UpdateEntity entity;
                try {
                    entity = parser.parseJson(result);
                } catch (Exception e) {
                    xUpdate.onUpdateError(new UpdateError(String.valueOf(e)));
                    return;
                }
                if (entity == null) {
                    xUpdate.onUpdateError(new UpdateError("no update entity"));
                } else if (!entity.isHasUpdate()) {
                    xUpdate.onUpdateError(new UpdateError("no new version"));
                } else if (prompter != null) {
                    prompter.showPrompt(entity, UpdateManager.this);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                xUpdate.onUpdateError(new UpdateError(String.valueOf(throwable)));
            }
        };
        if (xUpdate.isGet) {
            xUpdate.httpService.asyncGet(updateUrl, params, callback);
        } else {
            xUpdate.httpService.asyncPost(updateUrl, params, callback);
        }
    }

    @Override
    public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        String url = updateEntity.getDownloadUrl();
        String dir = new File(context.getCacheDir(), "xupdate").getPath();
        XUpdate.get().httpService.download(url, dir, url.substring(url.lastIndexOf('/') + 1),
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        if (listener != null) {
                            listener.onProgress(progress, total);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (listener != null) {
                            // The boolean from onCompleted is ignored here. XUpdate installs the
                            // file when it returns true, but this stub never installs, so the
                            // download stays under cache/xupdate.
                            listener.onCompleted(file);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                        XUpdate.get().onUpdateError(new UpdateError(String.valueOf(throwable)));
                    }
                });
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private IUpdateParser parser;
        private IUpdatePrompter prompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public void update() {
            new UpdateManager(this).update();
        }
    }
}
