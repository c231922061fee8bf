// Plain stand-in for LeanCloud (com.avos.avoscloud): the context the SDK works in, set by initialize and PushService.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	public static Context applicationContext;

	/** No LeanCloud app is reached, so the id and key are not kept. */
	public static void initialize(Context context, String applicationId, String clientKey) {
		applicationContext = context.getApplicationContext();
	}
}
