/*
 * Supplies one fragment per collected question to the scan pager. A question whose content has no
 * data becomes a single-option page and any other a material page; only the position is passed to
 * the fragment. The state-saving base adapter keeps fragment state, and instantiation and
 * destruction are logged for debugging.
 */
package com.jalsaza.qb.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.frags.answer.QuestionMaterialFragment;
import com.jalsaza.qb.frags.answer.SingleOptionFragment;

import com.jalsaza.util.Logger;

import java.util.ArrayList;

final class ScanPagerAdapter extends FragmentStatePagerAdapter {
	final QuestionScanActivity activity;
	
	private ArrayList<CollectionQuestion> items;

	public ScanPagerAdapter(QuestionScanActivity activity,FragmentManager fragmentManager,
			ArrayList items) {
		super(fragmentManager);
		this.activity=activity;
		// The list is held by reference, so items the caller adds to it are seen after
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public final Fragment getItem(int position) {
		
		if(items.get(position).getContent().getData()==null){
			return SingleOptionFragment.newInstance(position);
		}else{
			return QuestionMaterialFragment.newInstance(position);
		}
		
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public final int getItemPosition(Object object) {
		// Reporting every page as POSITION_NONE makes the pager rebuild all live fragments on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		Logger.debug("destroyItem()-p="+position);
	}
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Logger.debug("instantiateItem()-p="+position);
		return super.instantiateItem(container, position);
	}
}
