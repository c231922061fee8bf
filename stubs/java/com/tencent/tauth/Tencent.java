// Plain stand-in for the Tencent QQ open SDK (com.tencent.tauth): no QQ service is reached. A login completes with a
// local account (an openid made once on this device), which also opens the QQAuth session of the same app id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	/** Answers on the main thread with {"openid": ...}. */
	public int loginWithOEM(Activity activity, String scope, final IUiListener listener, String registerChannel, String installChannel, String businessId) {
		SharedPreferences prefs = activity.getSharedPreferences("qq_local_account", Context.MODE_PRIVATE);
		String openId = prefs.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("openid", openId).apply();
		}
		auth.getQQToken().setOpenId(openId);
		final JSONObject response = new JSONObject();
		try {
			response.put("openid", openId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}
}
