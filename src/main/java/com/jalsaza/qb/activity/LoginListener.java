/*
 * Handles the three outcomes of a login UI callback on the welcome screen. On success it shows the
 * progress bar, runs the onLoginDone hook, stores the response's openid as the user id and moves
 * on to the network check. Error and cancel both hide the progress bar; error also shows a failure
 * toast and dismisses the dialog.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.UiHelper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class LoginListener implements IUiListener{

	final WelcomeActivity activity;
	
	
	LoginListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onComplete(Object response) {
		activity.progressBar.setVisibility(View.VISIBLE);
		onLoginDone();
		// A response without openid throws JSONException, which is only logged: handleNetworkState
		// is skipped and the progress bar stays visible.
		try {
			JSONObject jObject = (JSONObject) response;
			activity.userId = jObject.getString("openid");
			activity.handleNetworkState();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty hook that runs after the progress bar appears and before the response is parsed;
	 * subclasses may override it.
	 */
	protected void onLoginDone() {
	}
	@Override
	public void onError(UiError arg0) {
		activity.progressBar.setVisibility(View.GONE);
		UiHelper.showToast(activity, "登录失败");
		UiHelper.dismissDialog();
	}
	@Override
	public void onCancel() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
