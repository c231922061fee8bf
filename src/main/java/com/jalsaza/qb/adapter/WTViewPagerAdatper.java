package com.jalsaza.qb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over the wrong-topic question fragments. The list grows as pages load; notifyDataSetChanged
 * then rebuilds every page.
 */
public final class WTViewPagerAdatper extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public WTViewPagerAdatper(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
