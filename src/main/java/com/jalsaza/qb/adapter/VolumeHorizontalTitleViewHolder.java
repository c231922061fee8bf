package com.jalsaza.qb.adapter;

import android.widget.TextView;

/**
 * Caches the horizontal section title row's view.
 */
public final class VolumeHorizontalTitleViewHolder {
	public TextView title;
	final VolumeExerciseAdapter adapter;

	public VolumeHorizontalTitleViewHolder(final VolumeExerciseAdapter adapter) {
		this.adapter = adapter;
	}
}
