/*
 * Click listener that the view injector attaches to the retry view. doClick calls refresh(), which
 * starts the data request again.
 */
package com.jalsaza.qb.activity.base;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BaseLoadingRequestActivity$$ViewInjector$2 extends DebouncingOnClickListener {
	final BaseLoadingRequestActivity activity;

	/**
	 * Only the activity is kept; the injector argument is ignored.
	 */
	BaseLoadingRequestActivity$$ViewInjector$2(BaseLoadingRequestActivity$$ViewInjector injector, BaseLoadingRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void doClick(View view) {
		this.activity.refresh();
	}
}
