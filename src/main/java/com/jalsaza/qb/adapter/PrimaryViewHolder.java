package com.jalsaza.qb.adapter;

import android.widget.TextView;

import com.jalsaza.widget.InnerGridView;

/**
 * Caches a primary-school row's views so getView skips findViewById.
 */
public final class PrimaryViewHolder {
	public TextView title;
	public InnerGridView grid;
	final PrimaryAdapter adapter;

	public PrimaryViewHolder(final PrimaryAdapter adapter) {
		this.adapter = adapter;
	}
}
