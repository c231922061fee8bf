/*
 * Caches the book grid of a group's single child row, kept as the row's view tag.
 */
package com.jalsaza.qb.activity;

import android.widget.GridView;

final class BookChildViewHolder{
	final BookExpandableAdapter adapter;
	
	GridView bookGrid;
	
	BookChildViewHolder(BookExpandableAdapter adapter){
		this.adapter=adapter;
	}
}
