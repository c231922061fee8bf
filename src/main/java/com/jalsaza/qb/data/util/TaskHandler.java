/*
 * Runs DbTask objects carried as message payloads on the thread of the given looper, one message
 * at a time.
 */
package com.jalsaza.qb.data.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalsaza.qb.data.common.DbTask;

public class TaskHandler extends Handler {
	private static final String				TAG			= TaskHandler.class.getSimpleName();
	public TaskHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		Object m = msg.obj;
		// A message whose obj is not a DbTask is ignored.
		if (m instanceof DbTask){
			DbTask task = (DbTask) m;
			try {
				task.run();
			} catch (Exception e) {
				// A failing task is printed and dropped, so the handler goes on with later
				// messages.
				e.printStackTrace();
			}
		}
	}
}
