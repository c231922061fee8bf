// Plain stand-in for Umeng's update service (com.umeng.update): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;
}
