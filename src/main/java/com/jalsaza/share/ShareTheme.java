package com.jalsaza.share;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A share dialog: it lists platforms or edits the share for chosen ones, then hands the share to
 * its ThemeShareCallback. ShareLauncher fills it from a ShareContent.
 */
public abstract class ShareTheme {
	public HashMap<String, Object> shareParamsMap;
	public boolean silent;
	public ArrayList<CustomerLogo> customerLogos;
	public HashMap<String, String> hiddenPlatforms;
	protected boolean dialogMode;
	protected View backgroundView;
	protected View.OnClickListener onShareButtonClickListener;
	protected ThemeShareCallback themeShareCallback;

	public void setDialogMode(boolean dialogMode) {
		this.dialogMode = dialogMode;
	}

	public void setBackgroundView(View backgroundView) {
		this.backgroundView = backgroundView;
	}

	public void setOnShareButtonClickListener(View.OnClickListener listener) {
		onShareButtonClickListener = listener;
	}

	public void setThemeShareCallback(ThemeShareCallback callback) {
		themeShareCallback = callback;
	}

	/**
	 * Shows the platforms to choose from: the given ones, or all when null.
	 */
	public abstract void show(Context context, ArrayList<Platform> platforms);

	/**
	 * Shows the page that edits the share for the given platforms.
	 */
	public abstract void showEditPage(Context context, ArrayList<Platform> platforms);
}
