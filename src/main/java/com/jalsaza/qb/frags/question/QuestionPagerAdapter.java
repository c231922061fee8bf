package com.jalsaza.qb.frags.question;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.frags.option.OptionFragment;

import java.util.List;

/**
 * One page per question group of a paper: a material page when the group has material (data_id
 * above 0), otherwise an option page.
 */
public final class QuestionPagerAdapter extends FragmentStatePagerAdapter {

    private final List<QuestionJson> pages;

    public QuestionPagerAdapter(FragmentManager fm, List<QuestionJson> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        if (pages.get(position).getData_id() > 0) {
            return MaterialFragment.newInstance(position);
        }
        return OptionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    /**
     * POSITION_NONE rebuilds every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
