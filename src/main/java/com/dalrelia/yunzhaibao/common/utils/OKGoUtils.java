/*
 * Sends POST requests through OkGo to BASE_URL + path. The map overload copies each entry into
 * HttpParams and delegates to the HttpParams overload, which executes the request with the given
 * callback.
 */
package com.dalrelia.yunzhaibao.common.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.Map;

public class OKGoUtils {
    public static final String BASE_URL = "http://api.shop-service.example";

    public static void excutePost(Context context, String path, Map<String, String> params, int flag, StrCallback callback) {
        HttpParams httpParams = new HttpParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpParams.put(entry.getKey(), entry.getValue());
        }
        excutePost(context, path, httpParams, flag, callback);
    }

    public static void excutePost(Context context, String path, HttpParams params, int flag, StrCallback callback) {
        // Tagging with the context lets OkGo cancel the request by that tag.
        OkGo.<String>post(BASE_URL + path)
                .tag(context)
                .params(params)
                .execute(callback);
    }
}
