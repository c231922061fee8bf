/*
 * Caches a child row's content panel, text and option panel for view reuse.
 */
package com.jalsaza.qb.adapter;

import android.widget.LinearLayout;

import com.jalsaza.widget.MTextView;

public final class ChildViewHolder {
	public LinearLayout contentPanel;
	public MTextView contentText;
	public LinearLayout optionPanel;
}
