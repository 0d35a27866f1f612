/*
 * Wraps one private SharedPreferences file named by the caller. A missing key reads as an empty
 * string, and writes and clear are committed asynchronously through apply.
 */
package com.dalrelia.yunzhaibao.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareManager {
    private SharedPreferences sp;

    public ShareManager(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getShare(String key) {
        return sp.getString(key, "");
    }

    public void setShare(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
