package com.jalsaza.qb.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a pinned list row's views so getView skips findViewById.
 */
public final class PinnedViewHolder {
	public LinearLayout root;
	public TextView groupTitle;
	public TextView cityName;
	public View divider;
	public LinearLayout child;
}
