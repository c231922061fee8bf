package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a primary-school course cell's views so getView skips findViewById.
 */
public final class PrimaryGridViewHolder {
	public LinearLayout background;
	public ImageView icon;
	public TextView title;
	final PrimaryGridAdapter adapter;

	public PrimaryGridViewHolder(final PrimaryGridAdapter adapter) {
		this.adapter = adapter;
	}
}
