/*
 * Shows the user's orders in six tabs, one per order status, each backed by its own fragment.
 * onCreate builds one fragment per title and tags it with that title under ContentFragment.TEXT.
 * It then hands fragments and titles to the pager adapter, links the tab strip to the pager, and
 * opens the tab given by the intent's "type" extra. titleRes and newContentFragment are protected
 * hooks, so a subclass can reuse the screen with another heading or other page content.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.TabBondBuyListAdapter;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：按订单状态分页显示买到的商品，"type"(1..5)选中对应的状态，没有则显示全部
 */
public class MyorderActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mVpContent;

    //fragment 集合
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Tab order is the index that "type" selects: 0 is 全部 and 5 is 已取消.
     */
    private String[] mTitles = new String[]{"全部", "待支付", "待发货", "待收货", "已完成", "已取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        TextView textview = (TextView) findViewById(R.id.tv_middle_text);
        textview.setText(titleRes());
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sysutils.HideTitleBar(getWindow());
        mTabLayout = (TabLayout) findViewById(R.id.tl_my_sell_thing);
        mVpContent = (ViewPager) findViewById(R.id.vp_my_sell_thing);
        for (String title : mTitles) {
            Fragment fragment = newContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ContentFragment.TEXT, title);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        // Fragments and titles are paired by index, so both must keep the same length and order.
        mVpContent.setAdapter(new TabBondBuyListAdapter(getSupportFragmentManager(), mFragments, mTitles));
        mTabLayout.setupWithViewPager(mVpContent);
        // Runs after setupWithViewPager so the tab strip follows the selection; a missing extra
        // gives 0, the all-orders tab.
        mVpContent.setCurrentItem(getIntent().getIntExtra("type", 0));
    }

    protected int titleRes() {
        return R.string.title_myorder;
    }

    //每个状态页的内容
    protected Fragment newContentFragment() {
        return new ContentFragment();
    }
}
