package com.jalsaza.qb.activity.base;

import android.os.Bundle;

import com.jalsaza.util.AppPrefs;

/**
 * Applies the saved theme before the content view is set.
 */
public class BaseThemeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(AppPrefs.getTheme(this));
		super.onCreate(savedInstanceState);
	}
}
