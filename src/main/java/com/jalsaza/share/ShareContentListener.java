/*
 * Connects a share dialog to its ShareContent. The dialog hands over its per-platform parameter
 * map, and ShareContent.share sets SSO, runs the onShare hooks and shares to each platform.
 */
package com.jalsaza.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Shares what a theme collected through its ShareContent.
 */
public class ShareContentListener implements ThemeShareCallback {
	private final ShareContent content;

	public ShareContentListener(ShareContent content) {
		this.content = content;
	}

	@Override
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareContentMap) {
		content.share(shareContentMap);
	}
}
