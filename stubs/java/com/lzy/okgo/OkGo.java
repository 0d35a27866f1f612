/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo, not served by a reachable registry):
 * GET and form POST requests over HttpURLConnection.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

public class OkGo {

    public static <T> Request<T> get(String url) {
        return new Request<>("GET", url);
    }

    public static <T> Request<T> post(String url) {
        return new Request<>("POST", url);
    }
}
