/*
 * Adds identifying headers to each request this client sends. The ticket and device id are read
 * from preferences when the client is constructed. The OS version, device model and app version
 * are static, so they are taken once when the class loads.
 */
package com.jalsaza.qb.http;

import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.QBApplication;
import com.loopj.android.http.AsyncHttpClient;

public class QuestionBankHttpClient extends AsyncHttpClient {

	static String os_ver = "android_" + android.os.Build.VERSION.RELEASE;
	static String device_model = android.os.Build.MODEL;
	/**
	 * QBApplication must already be set up when this class is first loaded.
	 */
	static String app_ver = QBApplication.getInstance().getSpUtil().getVersionName();
	protected QBApplication mApplication = QBApplication.getInstance();
	protected AppPreferences mSpUtil = mApplication.getSpUtil();
	public QuestionBankHttpClient(){
		addHeader("ticket", mSpUtil.getTicket());
		addHeader("deviceid", mSpUtil.getDeviceId());
		addHeader("osver", os_ver);
		addHeader("devicemodel", device_model);
		addHeader("appver", app_ver);
	}
}
