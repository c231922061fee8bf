/*
 * Turns message 1 into the no-network state of the textbook screen, swapping the loading view for
 * the no-network view.
 */
package com.jalsaza.qb.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class TextBookHandler extends Handler{
	
	/**
	 * Held weakly so queued messages do not keep a finished activity alive; messages arriving
	 * after it is collected are dropped.
	 */
	private WeakReference<TextBookActivity> activityRef=null;
	
	public TextBookHandler(TextBookActivity activity) {
		activityRef=new WeakReference<TextBookActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		TextBookActivity activity=activityRef.get();
		if(activity==null){
			return;
		}
		switch (msg.what) {
		case 1:
			activity.setLoadingVisible(View.GONE);
			activity.setNoNetworkVisible(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
