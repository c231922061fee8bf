// Plain stand-in for the Tencent QQ open SDK's QQAuth (com.tencent.connect.auth): the session of one app id, open
// while its token holds an openid.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;

public class QQAuth {

	private static final HashMap<String, QQAuth> byAppId = new HashMap<String, QQAuth>();

	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		QQAuth auth = byAppId.get(appId);
		if (auth == null) {
			auth = new QQAuth();
			byAppId.put(appId, auth);
		}
		return auth;
	}

	public boolean isSessionValid() {
		return token.getOpenId() != null;
	}

	public void logout(Context context) {
		token.setOpenId(null);
	}

	public QQToken getQQToken() {
		return token;
	}
}
