/*
 * Fetches the daily splash image record from "dailyimage" under the API base URL passed in the
 * start intent. The service is itself the RequestCallback. For action "update_image_service_init"
 * it pre-caches the image in the application's BitmapCache if it is not cached already. For any
 * other action it broadcasts the URL locally with "LOCAL_SPLASH_ACTION". requestAction and
 * apiMainUrl are overwritten on each start. The running flag lets onSuccess ignore responses that
 * arrive after onDestroy.
 */
package com.jalsaza.qb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.cache.BitmapCache;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSplashImageService extends Service implements RequestCallback{
	private boolean running;
	private String requestAction;
	private String apiMainUrl;
	private ApiRequest request;
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A start is ignored unless it has both an intent and a non-null action.
    	if(intent != null && intent.getAction() != null){
    		// The base URL must be stored before request() runs, because getUrl reads this field.
    		apiMainUrl = intent.getStringExtra("API_MAIN_URL");
    		requestAction = intent.getAction();
    		// Each start replaces the previous request field with a new ApiRequest bound to this
    		// service.
    		request = new ApiRequest(UpdateSplashImageService.this, this);
    		request.request();
    	}
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }
	@Override
	public void onRequestStart() {
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// Responses arriving after onDestroy are dropped.
		if(!running){
			return;
		}
		String imageUrl = null;
		String dataString = null;
		try {
			JSONObject obj = new JSONObject(responseString);
			// "data" holds a JSON string that is parsed a second time. A missing "data" yields "",
			// whose parse throws into the empty catch.
			dataString = obj.optString("data");
			imageUrl = (new JSONObject(dataString)).optString("today_image","");
			if(TextUtils.equals(requestAction, "update_image_service_init")){
				// An empty today_image value skips caching.
				if(!TextUtils.isEmpty(imageUrl)){
					BitmapCache cache = QBApplication.getInstance().bitmapCache;
					// The URL is hashed into a cache key, and the image is downloaded only when no
					// bitmap is stored under that key.
					String key = BitmapCache.hashKey(imageUrl);
					if (cache.getBitmap(key) == null) {
						cache.cacheFromUrl(key, imageUrl);
					}
				}
			}else{
				// Any action other than the init action broadcasts the URL, even when it is empty.
				Intent imgageUrlIntent = new Intent("LOCAL_SPLASH_ACTION");
				imgageUrlIntent.putExtra("EXTRA_SPLASH_IMAGE_URL", imageUrl);
				LocalBroadcastManager.getInstance(UpdateSplashImageService.this).sendBroadcast(imgageUrlIntent);
			}
		} catch (JSONException e) {}
	}
	@Override
	public void onFailure(int statusCode, String errorString) {
		
	}
	@Override
	public void onNetworkUnavailable() {
		
	}
	@Override
	public RequestParams getRequestParams() {
		// The GET request carries no parameters.
		return null;
	}
	@Override
	public String getUrl() {
		return UrlBuilder.build(apiMainUrl,
				"dailyimage");
	}
	@Override
	public boolean isPost() {
		return false;
	}
}
