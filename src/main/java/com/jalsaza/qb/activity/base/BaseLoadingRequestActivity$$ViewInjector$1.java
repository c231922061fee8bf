/*
 * Click listener that the view injector attaches to the title bar's back view. Each click that the
 * debouncing base class passes to doClick closes the activity through back().
 */
package com.jalsaza.qb.activity.base;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BaseLoadingRequestActivity$$ViewInjector$1 extends DebouncingOnClickListener {
	final BaseLoadingRequestActivity activity;

	/**
	 * The injector argument is not stored; only the target activity is kept.
	 */
	BaseLoadingRequestActivity$$ViewInjector$1(BaseLoadingRequestActivity$$ViewInjector injector, BaseLoadingRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void doClick(View view) {
		this.activity.back();
	}
}
