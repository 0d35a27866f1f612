/*
 * Reuses MyorderActivity's order screen, changing only the title resource and using
 * MySellContentFragment as the content fragment.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.support.v4.app.Fragment;

import com.dalrelia.yunzhaibao.R;

/**
 * 商家我卖出的：按订单状态分页显示卖出的订单，页面与我的订单相同
 */
public class MySellListActivity extends MyorderActivity {

    @Override
    protected int titleRes() {
        return R.string.title_myselllist;
    }

    @Override
    protected Fragment newContentFragment() {
        return new MySellContentFragment();
    }
}
