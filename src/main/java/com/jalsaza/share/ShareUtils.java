package com.jalsaza.share;

import java.util.Arrays;
import java.util.List;

/**
 * Share helpers.
 */
public class ShareUtils {
	// Platforms that share through their own app, so no edit page is shown first.
	private static final List<String> CLIENT_PLATFORMS = Arrays.asList("Wechat", "WechatMoments",
			"WechatFavorite", "QQ", "QZone", "ShortMessage", "Email", "Pinterest", "Instagram",
			"Yixin", "YixinMoments", "Line", "KakaoTalk", "KakaoStory", "WhatsApp", "Bluetooth");

	public static boolean isUseClientToShare(String platform) {
		return CLIENT_PLATFORMS.contains(platform);
	}
}
