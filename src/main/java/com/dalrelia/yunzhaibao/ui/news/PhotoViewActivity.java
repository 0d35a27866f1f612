/*
 * Shows a list of image urls as swipeable full-screen pages with a "current/total" label. The
 * adapter creates a Glide-loaded ImageView for each page on demand and removes it when the pager
 * drops it. A page-change listener keeps the label in step, and onCreate sets the starting page
 * and label itself.
 */
package com.dalrelia.yunzhaibao.ui.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen viewer of a post's pictures ("imgUrls"), opened at "currentPosition"; swipe to
 * page, tap to close.
 */
public class PhotoViewActivity extends BaseActivity {
    private ViewPager vpPhoto;
    private TextView tvIndex;
    private ArrayList<String> imgUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        vpPhoto = (ViewPager) findViewById(R.id.vp_photo);
        tvIndex = (TextView) findViewById(R.id.tv_photo_index);
        imgUrls = getIntent().getStringArrayListExtra("imgUrls");
        // A missing extra becomes an empty list, so the adapter reports 0 pages instead of failing
        // on null.
        if (imgUrls == null) {
            imgUrls = new ArrayList<>();
        }
        vpPhoto.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so identity is the whole check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page loads its own image when it is created, and tapping any page closes
                // the viewer.
                Glide.with(PhotoViewActivity.this).load(imgUrls.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view is added here and removed in destroyItem, so only the pages the pager
                // keeps stay attached.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based and the label is 1-based, so the third of five pictures
                // reads 3/5.
                tvIndex.setText((position + 1) + "/" + imgUrls.size());
            }
        });
        int current = getIntent().getIntExtra("currentPosition", 0);
        vpPhoto.setCurrentItem(current, false);
        // Set directly because the listener is not called when the start page is already the
        // current one, position 0.
        tvIndex.setText((current + 1) + "/" + imgUrls.size());
    }
}
