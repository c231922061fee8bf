/*
 * Row holder for VolumeExerciseAdapter that keeps the grid view so a reused row skips lookups.
 */
package com.jalsaza.qb.adapter;


import com.jalsaza.widget.InnerGridView;

/**
 * Caches the grid row's grid view.
 */
public final class VolumeInnerGridViewHolder {
	public InnerGridView grid;
	final VolumeExerciseAdapter adapter;

	public VolumeInnerGridViewHolder(final VolumeExerciseAdapter adapter) {
		this.adapter = adapter;
	}
}
