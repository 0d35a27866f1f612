/*
 * Hosts the seller's transfer-order list as three tabs: pending payment, completed and cancelled.
 * onCreate calls initView, initData and initListener in that order. Views are found first, then
 * one bondSellListContentFragment is built per title with the title as its "Status" argument, and
 * finally an adapter ties the fragments and titles to the ViewPager and TabLayout.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.TabBondSellListAdapter;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BondSellListActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mVpContent;

    /**
     * Filled in the same order as mTitles, so fragment i carries title i.
     */
    private List<bondSellListContentFragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_sell_list);
        TextView tv=findViewById(R.id.tv_middle_text);
        tv.setText(R.string.title_myselllist);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sysutils.HideTitleBar(this.getWindow());
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tl_my_sell_thing);
        mVpContent = findViewById(R.id.vp_my_sell_thing);
    }

    private void initData() {
        // The titles also serve as the Status value each fragment receives, so editing a title
        // string changes what that fragment is given.
        mTitles = new String[] {"待支付", "已完成","已取消"};
        for (int i = 0; i < mTitles.length; i++) {
            bondSellListContentFragment fragment = new bondSellListContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Status", mTitles[i]);
            fragment.setArguments(bundle);
            mFragments.add(fragment);

        }
    }

    private void initListener() {
        TabBondSellListAdapter tabAdapter = new TabBondSellListAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mVpContent.setAdapter(tabAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to follow
        // setAdapter.
        mTabLayout.setupWithViewPager(mVpContent);
    }
}
