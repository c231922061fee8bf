/*
 * Turns message codes into UI changes on the main activity: 1 shows the no-network view, 2 shows
 * loading, and 3 hides both.
 */
package com.jalsaza.qb.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class MainActivityHandler extends Handler {
	
	private WeakReference<MainActivity> activityRef= null;
	
	public MainActivityHandler(MainActivity activity) {
		
		this.activityRef = new WeakReference<MainActivity>(activity);
		
	}

	@Override
	public final void handleMessage(Message msg) {
		// The weak reference lets the activity be collected; any message that arrives after that
		// is dropped.
		MainActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.showNoNetwork();
			break;
		case 2:
			activity.showLoading();
			break;
		case 3:
			activity.hideLoadingAndNoNetwork();
			break;
		}
	}
}
