package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches an inner grid cell's views so getView skips findViewById.
 */
public final class InnerGridViewHolder {
	public LinearLayout root;
	public TextView title;
	public TextView num;
	final VolumeInnerGridViewAdapter adapter;

	public InnerGridViewHolder(final VolumeInnerGridViewAdapter adapter) {
		this.adapter = adapter;
	}
}
