package com.jalsaza.qb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.qb.activity.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SpalshActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);
		Timer timer = new Timer();
		TimerTask tast = new TimerTask() {  
			    @Override  
			    public void run() {  
			    	turnToWelcomeAtc();
			    }  
			  };
		// Routing starts 800 ms after creation. The task runs on the Timer's own thread, not the
		// UI thread.
		timer.schedule(tast, 800);
	}
	
	private void turnToWelcomeAtc(){
		Intent intent = null;
		// The guide is shown while the stored guide version is below 1. Raise this literal to show
		// the guide again. Otherwise a non-empty stored ticket goes to the home page, and anything
		// else goes to the welcome screen.
		if (1 > appPrefs.getGuideVersion()) {//引导页更新跳转,需修改版本号
			intent = new Intent(this, TheGuideActivity.class);
		} else if (!TextUtils.isEmpty(appPrefs.getTicket())) {
			intent = new Intent(this, HomePageActivity.class);
		}else {
			intent = new Intent(this, WelcomeActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.enter_in_right,R.anim.exit_out_left);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
