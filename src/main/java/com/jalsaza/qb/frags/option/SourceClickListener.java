/*
 * Click handler for the report text of each no-choice reveal item; opens feedback for reportItemId
 * as read when clicked.
 */
package com.jalsaza.qb.frags.option;

import android.view.View;

final class SourceClickListener implements View.OnClickListener {
	final SingleOptionFragment fragment;

	SourceClickListener(SingleOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.showFeedback(fragment.reportItemId);
	}
}
