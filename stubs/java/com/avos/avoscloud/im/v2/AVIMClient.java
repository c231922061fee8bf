// Plain stand-in for LeanCloud instant messaging (com.avos.avoscloud.im.v2): no chat service is reached; a client
// opens and closes at once, keeps whether it is open, and says so to its callback on the main thread.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;

public class AVIMClient {

	private static final HashMap<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AVIMClient getInstance(String clientId) {
		AVIMClient client = clients.get(clientId);
		if (client == null) {
			client = new AVIMClient();
			clients.put(clientId, client);
		}
		return client;
	}

	private boolean open;

	public void open(AVIMClientCallback callback) {
		open = true;
		done(callback);
	}

	public void close(AVIMClientCallback callback) {
		open = false;
		done(callback);
	}

	private void done(final AVIMClientCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.done(AVIMClient.this, null);
			}
		});
	}
}
