/*
 * Shows toasts and builds dialogs with the app's CustomDialog style. showToast posts its work to
 * the UI thread and cancels the toast stored in a static field before showing a new one, so a new
 * message replaces the previous one instead of queuing. dismissDialog acts only on the static
 * dialog field. createDialog returns a new dialog without storing it there.
 */
package com.jalsaza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalsaza.qb.R;

public final class UiHelper {
	/**
	 * dialog 管理类
	 */
	private static Dialog dialog;
	
	private static String hexDigits = "0123456789ABCDEF";
	
	/**
	 * 隐藏对话框
	 */
	public static final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the reference makes repeated calls do nothing.
			dialog = null;
		}
	}
	
	public static final void showToast(final Activity activity, final String message) {
		// The message is logged under the tag "sdkDemo" on the calling thread, before the toast
		// work is posted.
		Log.d("sdkDemo", message);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	
	/**
	 * Holds the last toast shown. It is only read and replaced inside the UI-thread runnable of
	 * showToast.
	 */
	static Toast toast;
	/**
	 * 建立对话框
	 */
	public static Dialog createDialog(Context context, View contentView ) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		// Makes the dialog 40dp narrower than the display. getDisplayWidth casts to Activity, so
		// the context must be an Activity.
		int width = CommonUtils.getDisplayWidth(context) - CommonUtils.dpToPx(context, 40);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(contentView, params);
		
		return dialog;
	}
}
