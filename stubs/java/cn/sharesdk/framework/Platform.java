// Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework): showUser signs in with the local account of
// getDb() and share reports completion, both to the listener on the main thread as the SDK does.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through. */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		complete(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE);
	}

	public PlatformDb getDb() {
		if (db == null) {
			db = new PlatformDb(ShareSDK.context, name);
		}
		return db;
	}

	/** The local account stays, so the next sign-in gives the same user. */
	public void removeAccount(boolean removeCookie) {
	}

	private void complete(final int action) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	/** Nothing is sent anywhere, so the parameters are not kept. */
	public static class ShareParams {

		public ShareParams(HashMap<String, Object> params) {
		}
	}
}
