package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a top grid cell's views so getView skips findViewById.
 */
public final class TopGridViewHolder {
	public TextView text;
	public LinearLayout root;
	final TopGridViewAdapter adapter;

	public TopGridViewHolder(final TopGridViewAdapter adapter) {
		this.adapter = adapter;
	}
}
