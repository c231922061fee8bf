package com.jalsaza.qb.frags.option;

import android.annotation.SuppressLint;

import com.jalsaza.qb.frags.base.BaseFragment;

/**
 * The lint check is suppressed so this fragment can take its index through the constructor; mIndex
 * is set only here.
 */
@SuppressLint("ValidFragment")
public class FragementMultipleOption extends BaseFragment{
	
	int mIndex;
	
	public FragementMultipleOption(int index) {
		this.mIndex = index;
	}
	
}
