package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a grade cell's views so getView skips findViewById.
 */
public final class GradesViewHolder {
	public TextView title;
	public ImageView image;
	final VolumeGradesAdapter adapter;

	public GradesViewHolder(final VolumeGradesAdapter adapter) {
		this.adapter = adapter;
	}
}
