// Plain stand-in for LeanCloud (com.avos.avoscloud): the context the SDK works in, set by PushService.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

	public static Context applicationContext;
}
