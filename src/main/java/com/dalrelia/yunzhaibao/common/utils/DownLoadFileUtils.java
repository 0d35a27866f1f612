/*
 * Resolves paths under external storage and downloads a URL to a file on a new thread. The file is
 * named base + name + a suffix taken from the URL path. Failures are only logged, so callers get
 * no completion or error signal.
 */
package com.dalrelia.yunzhaibao.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

    //本地存储目录
    public static String customLocalStoragePath(String dir) {
        // dir is appended as is, so it needs a leading separator; e.g. "/pics" gives the storage
        // root followed by /pics.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
    }

    //后台下载文件，保存为 dir/base+name+后缀
    public static void downloadFile(Context context, final String url, final String dir, final String base, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query is dropped first, so a dot inside it is never taken for the extension.
                String path = url.split("\\?")[0];
                int dot = path.lastIndexOf('.');
                // A dot counts only after the last slash; e.g. .../a.b/file gives .jpg, and
                // .../file.png gives .png.
                String suffix = dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg";
                File folder = new File(dir);
                folder.mkdirs();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(new File(folder, base + name + suffix))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.e("DownLoadFileUtils", "download failed: " + url, e);
                }
            }
        }).start();
    }
}
