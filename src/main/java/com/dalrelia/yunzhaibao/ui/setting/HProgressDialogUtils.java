/*
 * Keeps at most one horizontal progress dialog in a static field: showing a new one replaces any
 * open one, setProgress updates it, and cancel dismisses and forgets it.
 */
package com.dalrelia.yunzhaibao.ui.setting;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The horizontal progress dialog of the app update download.
 */
public class HProgressDialogUtils {

    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Context context, String msg, boolean isShowSize) {
        cancel();
        sHorizontalProgressDialog = new ProgressDialog(context);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        // With sizes shown, the count reads current/max, for example 40/100; null hides it.
        sHorizontalProgressDialog.setProgressNumberFormat(isShowSize ? "%1d/%2d" : null);
        // Progress is measured against 100, so setProgress(40) fills 40%.
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setMessage(msg);
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int current) {
        // Calls made while no dialog is open are ignored.
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.dismiss();
            sHorizontalProgressDialog = null;
        }
    }
}
