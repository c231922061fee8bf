/*
 * Holds the name TextView of one recycled city grid item.
 */
package com.jalsaza.qb.activity;

import android.widget.TextView;

final class CityViewHolder {
	TextView nameView;
	final ChooseCityActivity activity;
	CityViewHolder(final ChooseCityActivity activity) {
		this.activity = activity;
	}
}
