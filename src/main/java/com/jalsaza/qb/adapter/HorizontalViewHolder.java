package com.jalsaza.qb.adapter;

import android.widget.TextView;

/**
 * Caches a horizontal list item's views so getView skips findViewById.
 */
public final class HorizontalViewHolder {
	public TextView title;
	public TextView index;
	final VolumeHorizontalListViewAdapter adapter;

	public HorizontalViewHolder(final VolumeHorizontalListViewAdapter adapter) {
		this.adapter = adapter;
	}
}
