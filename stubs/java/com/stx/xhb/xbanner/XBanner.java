/*
 * Stand-in for XBanner (com.stx.xhb.xbanner, not served by a reachable registry): a ViewPager
 * with one ImageView page per banner; the adapter loads each page's image.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends ViewPager {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private XBannerAdapter bannerAdapter;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (tips != null && position < tips.size()) {
                    page.setContentDescription(tips.get(position));
                }
                container.addView(page);
                if (bannerAdapter != null) {
                    bannerAdapter.loadBanner(XBanner.this, page, position);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        this.models.addAll(models);
        this.tips = tips;
        getAdapter().notifyDataSetChanged();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        setAdapter(getAdapter());
    }

    public int getRealCount() {
        return models.size();
    }

    /**
     * Empty in this stub, so pages always use the plain ViewPager slide, unlike XBanner, which
     * applies the chosen transformer.
     */
    public void setPageTransformer(Transformer transformer) {
    }

    /**
     * Ignored in this stub, so page changes keep ViewPager's own speed, unlike XBanner, which uses
     * this duration for each switch.
     */
    public void setPageChangeDuration(int duration) {
    }
}
