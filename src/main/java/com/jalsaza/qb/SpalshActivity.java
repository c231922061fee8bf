/*
 * Shows the splash layout, then routes to the next screen after a fixed 800 ms delay. On creation
 * it registers a local receiver for "LOCAL_SPLASH_ACTION" and starts UpdateSplashImageService with
 * the main API URL. When that broadcast arrives, the receiver swaps in the named image if the
 * cache already holds it. The receiver stays registered from onCreate until onDestroy, and the
 * splash closes itself once it has routed.
 */
package com.jalsaza.qb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.cache.BitmapCache;
import com.jalsaza.qb.service.UpdateSplashImageService;

import java.util.Timer;
import java.util.TimerTask;

public class SpalshActivity extends BaseActivity{
	/** Shows the day's image named by UpdateSplashImageService's broadcast once it is in the cache. */
	private BroadcastReceiver splashReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the image URL and the cache is keyed by its hash; if nothing
			// is cached under that key, the layout keeps its default background.
			Bitmap bitmap = app.bitmapCache.getBitmap(BitmapCache.hashKey(intent.getStringExtra("EXTRA_SPLASH_IMAGE_URL")));
			if (bitmap != null) {
				findViewById(R.id.splash_layout).setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);
		// Local broadcasts are not sticky, so the receiver is registered before the service
		// starts; a broadcast sent earlier would be lost.
		LocalBroadcastManager.getInstance(this).registerReceiver(splashReceiver, new IntentFilter("LOCAL_SPLASH_ACTION"));
		Intent service = new Intent(this, UpdateSplashImageService.class);
		service.putExtra("API_MAIN_URL", appPrefs.getMainUrl());
		service.setAction("update_image_service");
		startService(service);
		Timer timer = new Timer();
		TimerTask tast = new TimerTask() {  
			    @Override  
			    public void run() {  
			    	turnToWelcomeAtc();
			    }  
			  };
		// The delay does not wait for the image, so routing happens after 800 ms whether or not a
		// broadcast has arrived.
		timer.schedule(tast, 800);
	}
	
	private void turnToWelcomeAtc(){
		Intent intent = null;
		// Checks run in order: a guide version below 1 opens the guide even when a ticket exists,
		// a non-empty ticket opens the home page, and anything else opens the welcome screen.
		if (1 > appPrefs.getGuideVersion()) {//引导页更新跳转,需修改版本号
			intent = new Intent(this, TheGuideActivity.class);
		} else if (!TextUtils.isEmpty(appPrefs.getTicket())) {
			intent = new Intent(this, HomePageActivity.class);
		}else {
			intent = new Intent(this, WelcomeActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.enter_in_right,R.anim.exit_out_left);
		// The splash is done once it has routed; back from the next screen must not return to it.
		finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so the local broadcast manager no
		// longer holds this activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
		super.onDestroy();
	}
}
