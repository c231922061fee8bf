package com.jalsaza.qb.adapter;


import com.jalsaza.widget.HorizontalListView;

/**
 * Caches the horizontal list row's list view.
 */
public final class VolumeHorizontalViewHolder {
	public HorizontalListView listView;
	final VolumeExerciseAdapter adapter;

	public VolumeHorizontalViewHolder(final VolumeExerciseAdapter adapter) {
		this.adapter = adapter;
	}
}
