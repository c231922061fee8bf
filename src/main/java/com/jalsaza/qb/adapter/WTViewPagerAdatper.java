package com.jalsaza.qb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager over the wrong-topic question fragments. The list grows as pages load; notifyDataSetChanged
 * then rebuilds every page.
 */
public final class WTViewPagerAdatper extends HomeViewPagerAdapter {

    public WTViewPagerAdatper(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
