// Plain stand-in for Umeng analytics (com.umeng.analytics): events are not recorded. The online config answers
// MAIN_URL (the API base) from the Java system property qb.main_url, by default the stub API server on this machine.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	private static final String DEFAULT_MAIN_URL = "http://127.0.0.1:8080/api/";

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** Only MAIN_URL is configured; any other key answers "", as the service does for a key it lacks. */
	public static String getConfigParams(Context context, String key) {
		if ("MAIN_URL".equals(key)) {
			return System.getProperty("qb.main_url", DEFAULT_MAIN_URL);
		}
		return "";
	}
}
