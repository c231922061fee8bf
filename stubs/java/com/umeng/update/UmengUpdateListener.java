// Plain stand-in for Umeng's update service (com.umeng.update): hears the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse response);
}
