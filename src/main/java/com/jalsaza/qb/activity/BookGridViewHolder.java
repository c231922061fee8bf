/*
 * Caches the views of one cover-style book cell, so a recycled cell can be rebound without looking
 * them up again.
 */
package com.jalsaza.qb.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BookGridViewHolder{
	final TextBookActivity$BookGridViewAdapter adapter;
	
	View container;
	ImageView coverImage;
	View learningMark;
	TextView titleText;
	View selectedMark;
	
	BookGridViewHolder(TextBookActivity$BookGridViewAdapter adapter){
		this.adapter=adapter;
	}
}
