/*
 * Lets the image picker show local files through Glide, loading each path as a file URI with noimg
 * as the error image.
 */
package com.dalrelia.yunzhaibao.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

//图片选择器用Glide加载本地图片
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(Uri.fromFile(new File(path))).error(R.mipmap.noimg).into(imageView);
    }

    /**
     * Empty, so a cache-clear request from the picker has no effect.
     */
    @Override
    public void clearMemoryCache() {
    }
}
