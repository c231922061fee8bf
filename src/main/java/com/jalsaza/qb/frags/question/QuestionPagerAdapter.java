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

    /**
     * A page starts on its first question and finds its entry of the host's pages under "page".
     */
    @Override
    public Fragment getItem(int position) {
        Fragment page = pages.get(position).getData_id() > 0 ? MaterialFragment.newInstance(0) : OptionFragment.newInstance(0);
        page.getArguments().putInt("page", position);
        return page;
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
