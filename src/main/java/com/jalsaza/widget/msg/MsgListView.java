/*
 * Wraps an XListView so callers supply only a refresh callback. Pull-down refresh is forwarded to
 * it, and load-more events are dropped.
 */
package com.jalsaza.widget.msg;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsaza.widget.xlist.XListListener;
import com.jalsaza.widget.xlist.XListView;

/**
 * The chat's message list: pulling it down loads older messages.
 */
public class MsgListView extends XListView {

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewListener(final MsgListViewListener listener) {
		setXListViewListener(new XListListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}
}
