/*
 * Caches the views of one group header row, stored as the row's tag so recycled rows are rebound
 * without new lookups.
 */
package com.jalsaza.qb.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BookGroupViewHolder{
	final BookExpandableAdapter adapter;
	
	TextView titleView;
	View learningView;
	ImageView indicatorView;
	View dividerView;
	
	BookGroupViewHolder(BookExpandableAdapter adapter){
		this.adapter=adapter;
	}
}
