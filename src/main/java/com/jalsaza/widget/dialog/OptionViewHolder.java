/*
 * Caches a feedback row's icon and text views, stored as the row's tag so reused rows skip
 * findViewById.
 */
package com.jalsaza.widget.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public final class OptionViewHolder {
	public OptionViewHolder(FeedBackDialog.MyAdapter myAdapter) {
		this.owner = myAdapter;
	}

	public ImageView icon;
	public TextView text;

	final FeedBackDialog.MyAdapter owner;
}
