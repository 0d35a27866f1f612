/*
 * Narrows the pages to bondSellListContentFragment instances and otherwise works exactly like
 * TabBondBuyListAdapter, to which its constructor passes everything.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.support.v4.app.FragmentManager;

import com.dalrelia.yunzhaibao.ui.mine.mytransfer.bondSellListContentFragment;

import java.util.List;

/**
 * The sold-orders tabs: the same pager as the bought ones.
 */
public class TabBondSellListAdapter extends TabBondBuyListAdapter {

    public TabBondSellListAdapter(FragmentManager fm, List<bondSellListContentFragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
