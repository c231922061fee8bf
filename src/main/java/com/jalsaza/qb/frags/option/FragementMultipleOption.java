package com.jalsaza.qb.frags.option;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.jalsaza.qb.frags.base.BaseFragment;

/**
 * The lint check is suppressed so this fragment can take its index through the constructor, which
 * also keeps it in the arguments; when the system re-creates the fragment through the empty
 * constructor, onCreate reads it back from there.
 */
@SuppressLint("ValidFragment")
public class FragementMultipleOption extends BaseFragment{
	
	int mIndex;
	
	public FragementMultipleOption() {
	}
	
	public FragementMultipleOption(int index) {
		this.mIndex = index;
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		setArguments(bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIndex = getArguments().getInt("index");
	}
	
}
