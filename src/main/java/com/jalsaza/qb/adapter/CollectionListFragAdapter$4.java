package com.jalsaza.qb.adapter;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Callback for the server-side removal of deleteItemUadid.
 */
final class CollectionListFragAdapter$4 implements RequestCallback {
	final CollectionListFragAdapter adapter;
	private volatile String requestUadid;
	
	CollectionListFragAdapter$4(CollectionListFragAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onSuccess(final int statusCode, final Header[] arg1,
			final String content) {
		ResultObject result =  GsonHolder.gson.fromJson(content, new CollectionListFragAdapter$4$1(this).getType());
		// Only status 1 leads to local deletion. Other statuses and onFailure leave the list
		// unchanged without any message.
		if (1 == result.getStatus()) {
			// Handing off through mHandler moves deleteItem onto the thread that created the
			// adapter.
			adapter.mHandler.sendMessage(adapter.mHandler.obtainMessage(0,requestUadid));
		}
	}
	
	@Override
	public final void onRequestStart() {
		
	}
	
	@Override
	public final boolean isPost() {
		return true;
	}
	
	@Override
	public final void onNetworkUnavailable() {
		ToastUtils.showShortToast(adapter.mContext,
				adapter.mContext.getString(R.string.no_network_process_tip));
	}
	
	@Override
	public final RequestParams getRequestParams() {
		// Read when the request is built, so it uses the uadid stored by the latest click.
		RequestParams param = new RequestParams();
		requestUadid = adapter.deleteItemUadid;
		param.add("uadid", requestUadid);
		return param;
	}
	
	@Override
	public final void onFailure(final int statusCode, final String error_msg) {
		
	}
	
	@Override
	public final String getUrl() {
		// The path is appended to the configured API host.
		String url = UrlBuilder.build(QBApplication.getInstance().getConfig().getMainUrl(),
				"errorbook/remove");
		return url;
	}
}
