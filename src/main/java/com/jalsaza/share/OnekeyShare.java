package com.jalsaza.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.jalsaza.util.ShareLauncher;

/**
 * ShareContent filled through setters, as the older screens do, and shown with show().
 */
public class OnekeyShare extends ShareContent {
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		disableSso = true;
	}

	/**
	 * Sharing shows no notification, so the icon and title are not used.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		shareParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParams.put("url", url);
	}

	public void setComment(String comment) {
		shareParams.put("comment", comment);
	}

	public void setSite(String site) {
		shareParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParams.put("siteUrl", siteUrl);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		ShareLauncher.show(context, this);
	}

	/**
	 * Also lets the customize callback see, and change, each platform's parameters.
	 */
	@Override
	protected void onShare(Platform platform, Platform.ShareParams params) {
		super.onShare(platform, params);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
	}
}
