package com.jalsaza.photosearch;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links of the result page in the same view; a failed load shows the no-network view.
 */
final class SearchWebViewClient extends WebViewClient
{
	private final SearchActivity activity;

	SearchWebViewClient(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		activity.loadingView.setVisibility(View.GONE);
		activity.bodyView.setVisibility(View.GONE);
		activity.noNetworkView.setVisibility(View.VISIBLE);
	}
}
