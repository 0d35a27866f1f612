/*
 * Shows the user's bought orders as three tabs, one per order status, each backed by a
 * bondBuyListContentFragment. initData builds one fragment per title and passes the title text as
 * its "Status" argument. initListener then hands the fragments and titles to the pager adapter and
 * links the TabLayout to the pager.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
 * 类描述：普通用户中心我买到的
 */
public class BondBuyListActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mVpContent;

    //fragment 集合
    private List<bondBuyListContentFragment> mFragments = new ArrayList<>();

    private String[] mTitles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_buy_list);

        TextView textview = findViewById(R.id.tv_middle_text);
        textview.setText("我买到的");


        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Applies the shared transparent status bar setup to this window.
        sysutils.HideTitleBar(BondBuyListActivity.this.getWindow());

        initView();
        // initData must run before initListener, which builds the adapter from mFragments and
        // mTitles.
        initData();
        initListener();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tl_my_sell_thing);
        mVpContent = findViewById(R.id.vp_my_sell_thing);
    }

    private void initData() {
        // This array sets both the order and the number of tabs; mFragments stays index-aligned
        // with it, so tab i shows the fragment built from mTitles[i].
        mTitles = new String[]{"待支付", "已完成", "已取消"};
        //将添加内容的Fragment 加入集合中
        for (int i=0;i< mTitles.length;i++){
            bondBuyListContentFragment fragment = new bondBuyListContentFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the display title itself as its status, so changing a title's
            // text changes the value that fragment is given.
            bundle.putString("Status", mTitles[i]);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
    }

    private void initListener() {

        //设置ViewPager的适配器
        TabBondBuyListAdapter myFragmentAdapter = new TabBondBuyListAdapter(getSupportFragmentManager(), mFragments, mTitles);

        mVpContent.setAdapter(myFragmentAdapter);

        //注意：请在ViewPager的适配器设置完之后再给TabLayout设置ViewPager
        mTabLayout.setupWithViewPager(mVpContent);
    }
    }
