/*
 * Caches the avatar and text views of one comment row so recycled rows skip repeated view lookups.
 */
package com.jalsaza.qb.adapter;

import android.widget.TextView;

import com.jalsaza.widget.CircleImageView;

public final class CommentViewHolder {
	public CircleImageView avatar;
	public TextView userName;
	public TextView province;
	public TextView profile;
	public TextView date;
	public TextView content;
}
