/*
 * Stand-in for OkGo's HttpParams (com.lzy.okgo, not served by a reachable registry):
 * the ordered form fields of a request.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    /**
     * isReplace is ignored in this stub, so a second put for the same key always replaces the
     * first value, unlike OkGo, where passing false keeps both values.
     */
    public void put(String key, String value, boolean... isReplace) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value, boolean... isReplace) {
        urlParamsMap.put(key, String.valueOf(value));
    }
}
