/*
 * Sliding-menu activity base that creates an ApiRequest with itself in both argument positions;
 * the RequestCallback methods are left to subclasses.
 */
package com.jalsaza.qb.activity.base;

import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;

public abstract class BaseSlidingRequestFragmentActivity extends BaseSlidingFragmentActivity implements RequestCallback {
	protected ApiRequest requestHelper;

	public BaseSlidingRequestFragmentActivity() {
		requestHelper = new ApiRequest(this, this);
	}


}
