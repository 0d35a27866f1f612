/*
 * asyncGet and asyncPost turn the parameter map into string HttpParams and adapt the XUpdate
 * callback to an OkGo StringCallback. download calls onStart on the caller's thread and streams
 * the body on a new thread. It posts progress, success and error to the main looper through
 * mHandler, so they arrive in the order they were posted.
 */
package com.dalrelia.yunzhaibao.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * XUpdate's HTTP layer: the version check goes through OkGo like the app's other calls, the
 * download is written to path/fileName on a background thread. Callbacks run on the main thread.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * Bound to the main looper explicitly, so it works whichever thread creates this service.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callBack) {
        OkGo.<String>get(url).params(toParams(params)).execute(toCallback(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {
        OkGo.<String>post(url).params(toParams(params)).execute(toCallback(callBack));
    }

    @Override
    public void download(final String url, final String path, final String fileName, final DownloadCallback callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // A status of 400 or above becomes an IOException that reaches onError,
                    // instead of the error body being saved as the file.
                    if (conn.getResponseCode() >= 400) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    // -1 when the server sends no length; progress then stays 0 and onProgress
                    // receives -1 as total.
                    final long total = conn.getContentLengthLong();
                    final File file = new File(path, fileName);
                    // Creates path and any missing parents; if that fails, opening the
                    // FileOutputStream throws and onError gets the exception.
                    file.getParentFile().mkdirs();
                    long done = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Fraction 0..1 of the expected bytes; e.g. 8192 of 32768 gives 0.25.
                            final float progress = total > 0 ? (float) done / total : 0;
                            // Posts one message per buffer read; progress is copied into a final
                            // because the runnable runs later.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                    }
                    // Posted only after try-with-resources has closed the streams, so the file is
                    // complete when onSuccess gets it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any Exception ends here, the status IOException included, and is
                            // reported on the main thread.
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private HttpParams toParams(Map<String, Object> params) {
        HttpParams httpParams = new HttpParams();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every value is sent as text; a null value becomes the string "null".
            httpParams.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return httpParams;
    }

    private StringCallback toCallback(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                callBack.onError(response.getException());
            }
        };
    }
}
