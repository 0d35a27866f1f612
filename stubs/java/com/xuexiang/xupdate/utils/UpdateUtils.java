/*
 * Stand-in for XUpdate 1.0.x (com.xuexiang.xupdate): the text of the update prompt.
 */
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xuexiang.xupdate.entity.UpdateEntity;

import java.util.Locale;

public class UpdateUtils {

    /** "新版本大小：…" (the size is in KB) followed by the update's content. */
    public static String getDisplayUpdateInfo(Context context, UpdateEntity updateEntity) {
        String info = "";
        long kb = updateEntity.getSize();
        if (kb > 0) {
            info = "新版本大小：" + (kb >= 1024 ? String.format(Locale.US, "%.1fMB", kb / 1024f) : kb + "KB") + "\n";
        }
        if (!TextUtils.isEmpty(updateEntity.getUpdateContent())) {
            info += updateEntity.getUpdateContent();
        }
        return info;
    }
}
