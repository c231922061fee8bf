package com.jalsaza.share;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What to share and how to show it: the share parameters (title, text, url and so on, or
 * "platform" to name one platform), the dialog's theme and options, and a listener told of each
 * platform shared to. util.ShareLauncher shows it.
 */
public class ShareContent {
	public HashMap<String, Object> shareParams = new HashMap<String, Object>();
	public boolean disableSso;
	public boolean silent;
	public boolean dialogMode;
	public Context context;
	public OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
	public ArrayList<CustomerLogo> customers = new ArrayList<CustomerLogo>();
	public View bgView;
	public HashMap<String, String> hiddenPlatforms = new HashMap<String, String>();
	public View.OnClickListener onShareButtonClickListener;
	public ShareListener listener;

	/**
	 * Shares each platform's parameters to that platform.
	 */
	public void share(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			Platform platform = entry.getKey();
			platform.SSOSetting(disableSso);
			Platform.ShareParams params = new Platform.ShareParams(entry.getValue());
			onShare(platform, params);
			platform.share(params);
		}
	}

	/**
	 * Called just before sharing to a platform; tells the listener.
	 */
	protected void onShare(Platform platform, Platform.ShareParams params) {
		if (listener != null) {
			listener.onShare(platform);
		}
	}
}
