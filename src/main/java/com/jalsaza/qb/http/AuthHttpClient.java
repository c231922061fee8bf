/*
 * AsyncHttpClient that attaches session and device headers. The ticket and device id come from app
 * preferences, while the OS version, device model and app version are fixed in static fields when
 * the class loads. None of these headers is sent until addAuthHeaders is called.
 */
package com.jalsaza.qb.http;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.util.AppPreferences;
import com.loopj.android.http.AsyncHttpClient;

public final class AuthHttpClient extends AsyncHttpClient {

    static String osVersion = "android_" + android.os.Build.VERSION.RELEASE;
    static String deviceModel = android.os.Build.MODEL;
    /**
     * Evaluated at class load, so QBApplication must already exist when AuthHttpClient is first
     * used.
     */
    static String appVersion = QBApplication.getInstance().getAppPreferences().getVersionName();
    protected QBApplication qbApp = QBApplication.getInstance();
    protected AppPreferences userSession = qbApp.getAppPreferences();

    public final void addAuthHeaders() {
        addHeader("ticket", userSession.getTicket());
        addHeader("deviceid", userSession.getDeviceId());
        addHeader("osver", AuthHttpClient.osVersion);
        addHeader("devicemodel", AuthHttpClient.deviceModel);
        addHeader("appver", AuthHttpClient.appVersion);
    }
}
