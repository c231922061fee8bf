/*
 * Shows the about layout and fills its version text with the app's name string, one space, then
 * BuildConfig.VERSION_NAME from the build.
 */
package com.jalsaza.qb.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalsaza.qb.BuildConfig;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;

/**
 * PersonalCenter's about page: the app's name and version.
 */
public class AboutUs extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.about_us_version)).setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
	}
}
