package com.jalsaza.photosearch;

import android.webkit.WebChromeClient;

/**
 * The result page's chrome client, so its script dialogs and progress work as in a browser.
 */
final class SearchWebChromeClient extends WebChromeClient
{
	SearchWebChromeClient(SearchActivity activity)
	{
	}
}
