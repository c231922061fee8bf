/*
 * Caches one year cell's text view and is stored as the cell's tag.
 */
package com.jalsaza.qb.adapter;

import android.widget.TextView;

public final class YearViewHolder {
	public TextView yearText;
	final YearAdapter adapter;

	public YearViewHolder(final YearAdapter adapter) {
		this.adapter = adapter;
	}
}
