/*
 * Keeps navigation inside the web view and switches between its loading, error and page views.
 * onPageStarted clears the networkError flag and shows the loader, and onReceivedError sets the
 * flag and shows the error view. onPageFinished reads the flag to decide which view remains; on
 * success it also shows the close control when there is back history and copies the page title.
 */
package com.jalsaza.qb.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
	final WebSiteActivity activity;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL in this same view means the web view itself handles
		// every link.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.networkError) {
			activity.loading_visible.setVisibility(View.GONE);
			activity.no_netword_fragment.setVisibility(View.VISIBLE);
			activity.webview.setVisibility(View.GONE);
		} else {
			activity.loading_visible.setVisibility(View.GONE);
			activity.no_netword_fragment.setVisibility(View.GONE);
			activity.webview.setVisibility(View.VISIBLE);
			if (activity.webview.canGoBack()) {
				activity.mColsed.setVisibility(View.VISIBLE);
			} else {
				activity.mColsed.setVisibility(View.GONE);
			}
			activity.mTitle.setText(activity.webview.getTitle());
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.no_netword_fragment.setVisibility(View.GONE);
		activity.webview.setVisibility(View.GONE);
		activity.loading_visible.setVisibility(View.VISIBLE);
		// The flag must be reset here, because onPageFinished also runs after a failed load and
		// would otherwise keep showing the error view.
		activity.networkError = false;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.loading_visible.setVisibility(View.GONE);
		activity.no_netword_fragment.setVisibility(View.VISIBLE);
		activity.webview.setVisibility(View.GONE);
		activity.networkError = true;
	}

	WebPageClient(WebSiteActivity activity){
		this.activity=activity;
	}
}
