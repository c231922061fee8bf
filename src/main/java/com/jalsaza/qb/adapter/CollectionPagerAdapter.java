/*
 * Supplies one CollectionFrag page per Subject, titled with the subject's title and built from the
 * subject's cid parsed as an int. A null subject list gives zero pages.
 */
package com.jalsaza.qb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.frags.collection.CollectionFrag;

import java.util.List;

public final class CollectionPagerAdapter extends FragmentPagerAdapter {
    
    private List<Subject> subjects;
    
    public CollectionPagerAdapter(FragmentManager fm, List<Subject> subjects) {
        super(fm);
        this.subjects = subjects;
    }
    
    @Override
    public CharSequence getPageTitle(int position){
        // Expects subjects to be non-null here, because getCount only reports pages when the list
        // exists.
        return subjects.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Integer.parseInt throws NumberFormatException if the cid string is not a plain integer,
        // such as "12a" or an empty string. FragmentPagerAdapter only asks for a page that its
        // fragment manager does not already hold.
        return CollectionFrag.newInstance(Integer.parseInt(subjects.get(position).getCid()));
    }
}
