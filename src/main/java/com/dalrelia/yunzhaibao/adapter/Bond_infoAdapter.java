/*
 * Adds nothing to TabBondBuyListAdapter: the constructor hands the fragments and titles straight
 * to it, so paging and titles behave the same.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The bond details' tabs: the same pager as the order-status tabs.
 */
public class Bond_infoAdapter extends TabBondBuyListAdapter {

    public Bond_infoAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
