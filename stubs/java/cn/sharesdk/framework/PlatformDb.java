// Plain stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): a local account for one platform, its user id
// made once on this device and kept in the app's preferences; the icon is the app's own.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {

	private final String userId;
	private final String userIcon;

	PlatformDb(Context context, String platformName) {
		SharedPreferences prefs = context.getSharedPreferences("sharesdk_local_accounts", Context.MODE_PRIVATE);
		String id = prefs.getString(platformName, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(platformName, id).apply();
		}
		userId = id;
		userIcon = "android.resource://" + context.getPackageName() + "/" + context.getApplicationInfo().icon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return "本地用户";
	}

	public String getUserIcon() {
		return userIcon;
	}
}
