// Replacement of xUtils 2's HttpHandler (com.lidroid.xutils.http), written from its callers: the handle of a
// running request, which can be cancelled.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
