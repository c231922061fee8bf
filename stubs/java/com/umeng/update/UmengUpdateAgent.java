// Plain stand-in for Umeng's update service (com.umeng.update): a check answers, on the main thread, that there is
// no update.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The status the service gives when there is no newer version. */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(NO_UPDATE, new UpdateResponse());
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean updateAutoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** There is never an update to offer. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
