/*
 * Row holder tied to VolumeExerciseAdapter, keeping a search row's text and image views for reuse
 * without lookups.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the search row's views.
 */
public final class VolumeSearchViewHolder {
	public TextView content;
	public ImageView image;
	final VolumeExerciseAdapter adapter;

	public VolumeSearchViewHolder(final VolumeExerciseAdapter adapter) {
		this.adapter = adapter;
	}
}
