/*
 * Backs a ViewPager with a fixed fragment list, one page per fragment, and gives each page the
 * title at the same index.
 */
package com.dalrelia.yunzhaibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One tab per page: the fragments and their titles for the TabLayout (order statuses, bond details).
 */
public class TabBondBuyListAdapter extends FragmentPagerAdapter {
    /**
     * The wildcard lets subclasses pass lists of one fragment subtype.
     */
    private List<? extends Fragment> fragments;
    private String[] titles;

    public TabBondBuyListAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this throws.
        return titles[position];
    }
}
