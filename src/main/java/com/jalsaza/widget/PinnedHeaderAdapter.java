package com.jalsaza.widget;

import android.view.View;

/**
 * The adapter of a PinnedHeaderListView: says how the pinned header shows for a row, and fills it.
 */
public interface PinnedHeaderAdapter {
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;

	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position, int alpha);
}
