/*
 * Supplies request defaults for plain activities: GET requests, no start action, and query
 * parameters rebuilt on each call.
 */
package com.jalsaza.qb.activity.base;

import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.loopj.android.http.RequestParams;

/**
 * BaseRequestFragmentActivity on a plain activity.
 */
public abstract class BaseRequestActivity extends BaseActivity implements RequestCallback {
	protected ApiRequest requestHelper;
	public RequestParams requestParams;

	public BaseRequestActivity() {
		requestHelper = new ApiRequest(this, this);
	}

	public void reloadData() {
		requestHelper.request();
	}

	@Override
	public RequestParams getRequestParams() {
		// Replaced on every call; appPrefs is set only in BaseActivity.onCreate, so this must not
		// run before it.
		requestParams = new RequestParams();
		if (appPrefs.isOnline()) {
			requestParams.put("_skip_ticket_verify", "1");
		}
		return requestParams;
	}

	@Override
	public boolean isPost() {
		return false;
	}

	@Override
	public void onRequestStart() {
	}

}
