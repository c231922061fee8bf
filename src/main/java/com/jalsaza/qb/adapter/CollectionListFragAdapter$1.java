package com.jalsaza.qb.adapter;

import android.os.Handler;
import android.os.Message;

final class CollectionListFragAdapter$1 extends Handler {
	final CollectionListFragAdapter adapter;
	
	CollectionListFragAdapter$1(CollectionListFragAdapter adapter) {
		super();
		this.adapter  = adapter;
	}
	@Override
	public final void handleMessage(Message msg) {  
		// what 0 carries the uadid String from the success callback. Other codes are ignored.
		switch (msg.what) {
		case 0:
			adapter.deleteItem((String)msg.obj);
			break;
		} 
	}
}
