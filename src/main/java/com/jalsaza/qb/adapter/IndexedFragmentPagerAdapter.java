/*
 * Creates one SingleOptionFragment per index when constructed and serves it from that fixed list.
 * The page count never changes after construction.
 */
package com.jalsaza.qb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalsaza.qb.frags.option.SingleOptionFragment;

import java.util.ArrayList;
import java.util.List;

public final class IndexedFragmentPagerAdapter extends FragmentPagerAdapter {
    
    private List<SingleOptionFragment> fragments;
    
    public IndexedFragmentPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        fragments = new ArrayList<SingleOptionFragment>(count);
        
        for(int position = 0; position < count; position++) {
            fragments.add(SingleOptionFragment.newInstance(position));
        }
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
        // Returning POSITION_NONE makes the ViewPager treat every page as changed on
        // notifyDataSetChanged, so it rebuilds its pages instead of keeping them.
        return POSITION_NONE;
    }
}
