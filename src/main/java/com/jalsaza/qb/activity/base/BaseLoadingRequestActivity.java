/*
 * Base screen that hosts one fragment in a container and switches between a loading view, an error
 * view with a retry button, and the content. Request callbacks drive the switch: onRequestStart
 * shows loading, onSuccess shows content, and onFailure or onNetworkUnavailable show the error
 * view. The retry button calls reloadData to start another request, which passes through the same
 * callbacks. Subclasses supply the fragment and the title text.
 */
package com.jalsaza.qb.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalsaza.qb.R;

import org.apache.http.Header;

public abstract class BaseLoadingRequestActivity<T extends Fragment> extends BaseRequestFragmentActivity {
	public Fragment currentFragment;
	@InjectView(R.id.no_network_error)
	View noNetworkErrorView;
	@InjectView(R.id.loading)
	View loadingView;
	@InjectView(R.id.fragment_container)
	View container;
	@InjectView(R.id.bar_title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_loading_request);
		// Must follow setContentView so the views exist; every view field stays null until this
		// call.
		ButterKnife.inject(this);
		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the earlier fragment, so it
		// is reused and no second copy is added to the container.
		currentFragment = fm.findFragmentById(R.id.fragment_container);

		if (currentFragment == null) {
			currentFragment = createFragment();
			fm.beginTransaction().add(R.id.fragment_container, currentFragment).commit();
		}
		title.setText(getTitleText());
	}

	@OnClick(R.id.bar_back)
	public void back() {
		finish();
		overridePendingTransition(0, R.anim.right_exit);
	}

	@OnClick(R.id.refresh_again)
	public void refresh() {
		reloadData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default handling already finishes the activity; back() finishes again and applies
		// the right-exit animation.
		back();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		showStatus(BaseLoadingRequestActivity$VIEW_STATUS.success);

	}

	@Override
	public final void onFailure(int statusCode, String responseBody) {
		showStatus(BaseLoadingRequestActivity$VIEW_STATUS.error);
	}

	@Override
	public final void onNetworkUnavailable() {
		showStatus(BaseLoadingRequestActivity$VIEW_STATUS.error);
	}

	@Override
	public final void onRequestStart() {
		showStatus(BaseLoadingRequestActivity$VIEW_STATUS.loading);
	}

	/**
	 * Leaves exactly one of the three views visible. Loading shows the spinner view, empty or
	 * error shows the error view, and anything else shows the container. A null status takes the
	 * else branch and shows the content.
	 */
	public final void showStatus(BaseLoadingRequestActivity$VIEW_STATUS status) {
		if (status == BaseLoadingRequestActivity$VIEW_STATUS.loading) {
			loadingView.setVisibility(View.VISIBLE);
			noNetworkErrorView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			return;
		} else if (status == BaseLoadingRequestActivity$VIEW_STATUS.empty || status == BaseLoadingRequestActivity$VIEW_STATUS.error) {
			noNetworkErrorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
			return;
		} else {
			container.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			noNetworkErrorView.setVisibility(View.GONE);
		}
	}

	public abstract Fragment createFragment();

	public abstract String getTitleText();

}
