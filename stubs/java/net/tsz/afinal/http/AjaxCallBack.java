// Replacement of afinal's AjaxCallBack (net.tsz.afinal.http), written from its callers: the result callback of a
// FinalHttp request, called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}
}
