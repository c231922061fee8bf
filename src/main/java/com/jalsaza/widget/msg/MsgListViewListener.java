package com.jalsaza.widget.msg;

/**
 * Told when the user pulls a MsgListView down to load older messages.
 */
public interface MsgListViewListener {
	void onRefresh();
}
