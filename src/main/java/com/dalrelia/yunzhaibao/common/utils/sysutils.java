/*
 * Gathers helpers for the window, strings, phone and network. Most are static, but RandomNum and
 * uploadImg2QiNiu need an instance. The upload runs on its own thread and only prints failures, so
 * callers learn nothing of its outcome.
 */
package com.dalrelia.yunzhaibao.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Locale;

public class sysutils {
    private static final String QINIU_UPLOAD_URL = "http://upload.qiniup.example/";

    //设置无标题影藏
    public static void HideTitleBar(Window window) {
        // Below API 21 the window is left unchanged; from API 21, content is laid out behind a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //把[start,end)之间的字符替换为*
    public static String Strreplace(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str);
        // Indices are clamped to the string, so out-of-range bounds never throw; e.g. ("abcdefgh",
        // 2, 5) gives ab***fgh.
        for (int i = Math.max(start, 0); i < Math.min(end, str.length()); i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    //保留两位小数
    public static String StringFormatTwo(double value) {
        // Locale.US keeps a dot as the decimal separator; e.g. 3.456 gives 3.46.
        return String.format(Locale.US, "%.2f", value);
    }

    //拨打电话
    public static void call(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Needed when context is not an Activity; ACTION_DIAL only opens the dialer with the
        // number filled in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No service and no active network both give false.
        return info != null && info.isConnected();
    }

    //四位随机数
    public String RandomNum() {
        // nextInt(9000) is 0..8999, so the result is always 1000..9999, four digits.
        return String.valueOf(new SecureRandom().nextInt(9000) + 1000);
    }

    //上传图片到七牛，文件名为key，之后可由 http://<bucket>.debtapp.example/<key> 访问
    public void uploadImg2QiNiu(final String path, final String key, final String bucket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A time-based boundary that separates the multipart parts.
                String boundary = "----qiniu" + System.currentTimeMillis();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(QINIU_UPLOAD_URL).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = conn.getOutputStream()) {
                        // The parts come in order: key, bucket, then the file named by key. The
                        // file bytes go between this head and the closing boundary.
                        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"bucket\"\r\n\r\n" + bucket + "\r\n"
                                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"\r\n"
                                + "Content-Type: application/octet-stream\r\n\r\n";
                        out.write(head.getBytes(StandardCharsets.UTF_8));
                        // Reads the whole file into memory at once.
                        out.write(Files.readAllBytes(new File(path).toPath()));
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    // Reading the status completes the request; the code itself is ignored.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
