/*
 * Full-screen viewer: the image string from the launching Intent goes to Glide with noimg as the
 * error image, and the image view also serves as the close button.
 */
package com.dalrelia.yunzhaibao.common.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

/**
 * Shows the image of the "img" extra full screen; a tap closes it.
 */
public class ImagesViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_view);
        ImageView iv_images_view = (ImageView) findViewById(R.id.iv_images_view);
        // The string is passed to Glide unchanged, so it may be a URL or a local path.
        Glide.with(this).load(getIntent().getStringExtra("img")).error(R.mipmap.noimg).into(iv_images_view);
        iv_images_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
