// Plain stand-in for LeanCloud instant messaging (com.avos.avoscloud.im.v2.callback): hears whether a client call
// succeeded (a null error).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {

	public abstract void done(AVIMClient client, AVIMException e);
}
