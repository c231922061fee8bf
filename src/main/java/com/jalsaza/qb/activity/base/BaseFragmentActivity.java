package com.jalsaza.qb.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.AppPrefs;

/**
 * Holds the application, its preferences and the saved theme, which is applied before the
 * content view is set.
 */
public class BaseFragmentActivity extends FragmentActivity {
	public QBApplication app;
	public AppPreferences appPrefs;
	public int theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (QBApplication) getApplication();
		appPrefs = app.getPreferences();
		theme = AppPrefs.getTheme(this);
		setTheme(theme);
		super.onCreate(savedInstanceState);
	}
}
