/*
 * Mirrors page load progress in the activity's progress bar, showing it while loading and hiding
 * it at 100.
 */
package com.jalsaza.qb.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
	final WebSiteActivity activity;
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.bar.setVisibility(View.GONE);
		} else {
			// Visibility is set only when it changes; any progress below 100 reshows a hidden bar.
			if (activity.bar.getVisibility() != View.VISIBLE) {
				activity.bar.setVisibility(View.VISIBLE);
			}
			activity.bar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	WebProgressClient(WebSiteActivity activity){
		super();
		this.activity=activity;
	}
}
