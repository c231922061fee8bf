/*
 * Adapter base that, when given a list view, installs a PicassoScrollListener on it. That listener
 * is built from this adapter's Picasso instance and the caller's own scroll listener, which may be
 * null.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jalsaza.qb.callback.PicassoScrollListener;
import com.squareup.picasso.Picasso;

public abstract class AbsBaseAdapter extends BaseAdapter {
	private Picasso picasso = null;

	public AbsBaseAdapter(Context context, AbsListView lstview) {
		this(context, lstview, null);
	}

	public AbsBaseAdapter(Context context, AbsListView lstview, AbsListView.OnScrollListener onScrollListener) {
		// With a null list view no scroll listener is set and picasso stays null.
		if (lstview != null) {
			picasso = Picasso.with(context);
			lstview.setOnScrollListener(new PicassoScrollListener(context, picasso, onScrollListener));
		}

	}
}
