// Plain stand-in for the Tencent QQ open SDK's UserInfo (com.tencent.connect): answers with the local account's
// profile (a fixed nickname, the app's own icon as avatar) on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final String avatar;

	public UserInfo(Context context, QQToken token) {
		avatar = "android.resource://" + context.getPackageName() + "/" + context.getApplicationInfo().icon;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("nickname", "本地用户");
			response.put("figureurl", avatar);
			response.put("figureurl_qq_1", avatar);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
