package com.jalsaza.qb.activity.base;

/**
 * Request defaults for the sliding activities: GET, and nothing to do when a request starts.
 */
public abstract class BaseThemeSlidingRequestFragmentActivity extends BaseSlidingRequestFragmentActivity {

	public void reloadData() {
		requestHelper.request();
	}

	@Override
	public boolean isPost() {
		return false;
	}

	@Override
	public void onRequestStart() {
	}

}
