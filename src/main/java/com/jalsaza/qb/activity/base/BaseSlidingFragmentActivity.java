/*
 * Gives sliding-menu activities the application, its preferences and the saved theme id, kept in
 * public fields for subclasses.
 */
package com.jalsaza.qb.activity.base;

import android.os.Bundle;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.AppPrefs;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * BaseFragmentActivity's setup on top of an activity with a sliding menu.
 */
public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {
	public QBApplication app;
	public AppPreferences appPrefs;
	public int theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (QBApplication) getApplication();
		appPrefs = app.getPreferences();
		theme = AppPrefs.getTheme(this);
		// The theme is applied before super.onCreate so the window is created with it.
		setTheme(theme);
		super.onCreate(savedInstanceState);
	}
}
