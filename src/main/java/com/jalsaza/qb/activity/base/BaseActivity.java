package com.jalsaza.qb.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.util.AppPreferences;

/**
 * Holds the application and its preferences for every plain activity.
 */
public class BaseActivity extends Activity {
	public QBApplication app;
	public AppPreferences appPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (QBApplication) getApplication();
		appPrefs = app.getPreferences();
		super.onCreate(savedInstanceState);
	}
}
