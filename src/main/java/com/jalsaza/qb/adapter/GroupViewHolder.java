/*
 * Caches a header row's title and expand indicator for reuse.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class GroupViewHolder {
	public TextView title;
	public ImageView indicator;
}
