// Plain stand-in for LeanCloud push (com.avos.avoscloud): no push service is reached; the subscribed channels are
// kept in memory.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {

	/** Channel name to the activity a notification of it opens. */
	private static final Map<String, Class<? extends Activity>> channels = new HashMap<String, Class<? extends Activity>>();

	public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		AVOSCloud.applicationContext = context.getApplicationContext();
		channels.put(channel, cls);
	}

	public static synchronized void unsubscribe(Context context, String channel) {
		AVOSCloud.applicationContext = context.getApplicationContext();
		channels.remove(channel);
	}
}
