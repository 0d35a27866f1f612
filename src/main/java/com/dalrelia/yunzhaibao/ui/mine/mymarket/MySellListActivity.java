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
 * 商家我卖出的：按订单状态分页显示卖出的订单
 */
public class MySellListActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mVpContent;

    //fragment 集合
    private List<Fragment> mFragments = new ArrayList<>();

    private String[] mTitles = new String[]{"全部", "待支付", "待发货", "待收货", "已完成", "已取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sell_list);
        TextView textview = (TextView) findViewById(R.id.tv_middle_text);
        textview.setText(R.string.title_myselllist);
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
            MySellContentFragment fragment = new MySellContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString(MySellContentFragment.TEXT, title);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        mVpContent.setAdapter(new TabBondBuyListAdapter(getSupportFragmentManager(), mFragments, mTitles));
        mTabLayout.setupWithViewPager(mVpContent);
    }
}
