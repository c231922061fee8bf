/*
 * Starts a new download task for every download the web view offers; only the URL is used, and the
 * other arguments are ignored.
 */
package com.jalsaza.qb.activity;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener{

	final WebSiteActivity activity;
	
	
	
	@Override
	public final void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
		new FileDownloadTask(activity).execute(new String[]{url});
	}

	WebDownloadListener(WebSiteActivity activity){
		this.activity=activity;
	}
}
