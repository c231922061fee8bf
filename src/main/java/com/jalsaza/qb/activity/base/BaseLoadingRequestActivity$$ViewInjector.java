/*
 * Binds a BaseLoadingRequestActivity to the views in its layout. inject looks up four required
 * views by id and stores them in the activity's fields. It also wires the back and retry views to
 * listeners that call back() and refresh(). reset clears the four fields and leaves the click
 * listeners attached.
 */
package com.jalsaza.qb.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;

public class BaseLoadingRequestActivity$$ViewInjector<T extends BaseLoadingRequestActivity> implements Injector<T> {
	@Override
	public void inject(final Finder finder, final T target, Object source) {
		// findRequiredView throws if the id is absent from the source; the description string
		// names the field or method in that error.
		target.noNetworkErrorView = ((View) finder.findRequiredView(source, R.id.no_network_error, "field \'noNetworkErrorView\'"));
		target.loadingView = ((View) finder.findRequiredView(source, R.id.loading, "field \'loadingView\'"));
		target.container = ((View) finder.findRequiredView(source, R.id.fragment_container, "field \'container\'"));
		// The title view also goes through castView, which reports the field by name if the view
		// is not a TextView.
		target.title = (((TextView) finder.castView((View) finder.findRequiredView(source, R.id.bar_title, "field \'title\'"), R.id.bar_title, "field \'title\'")));

		((View) finder.findRequiredView(source, R.id.bar_back, "method \'back\'")).setOnClickListener(new BaseLoadingRequestActivity$$ViewInjector$1(this, target));
		((View) finder.findRequiredView(source, R.id.refresh_again, "method \'refresh\'")).setOnClickListener(new BaseLoadingRequestActivity$$ViewInjector$2(this, target));
	}

	@Override
	public void reset(T target) {
		// Only the field references are nulled; the views and their listeners are not touched.
		target.noNetworkErrorView = null;
		target.loadingView = null;
		target.container = null;
		target.title = null;
	}
}
