package com.jalsaza.widget.xlist;

/**
 * Told when the user pulls an XListView down to refresh or up to load more.
 */
public interface XListListener {
	void onRefresh();

	void onLoadMore();
}
