/*
 * Groups two view references, a plain View and a TextView, with the adapter supplied once at
 * construction.
 */
package com.jalsaza.qb.activity;

import android.view.View;
import android.widget.TextView;

final class BookNoCoverGridViewHolder {
	final TextBookActivity$BookNoCoverGridViewAdapter adapter;
	
	View learningMark;
	TextView titleText;
	
	BookNoCoverGridViewHolder(TextBookActivity$BookNoCoverGridViewAdapter adapter){
		this.adapter=adapter;
	}
}
