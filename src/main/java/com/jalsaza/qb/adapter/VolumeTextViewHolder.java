package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a title or list row's views.
 */
public final class VolumeTextViewHolder {
	public TextView title;
	public ImageView tagImage;
	final VolumeExerciseAdapter adapter;

	public VolumeTextViewHolder(final VolumeExerciseAdapter adapter) {
		this.adapter = adapter;
	}
}
