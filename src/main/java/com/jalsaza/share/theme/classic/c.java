package com.jalsaza.share.theme.classic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalsaza.share.ShareTheme;
import com.jalsaza.share.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The classic share dialog, loaded by name by util.ShareLauncher: a list of the platforms (less
 * the hidden ones) and the customer logos. A platform that shares through its own app, or any
 * platform when the share is silent, is shared to at once; another opens the edit page first.
 */
public class c extends ShareTheme {
	private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

	@Override
	public void show(final Context context, ArrayList<Platform> platforms) {
		final ArrayList<Platform> list = new ArrayList<Platform>();
		if (platforms != null) {
			list.addAll(platforms);
		} else {
			for (String name : PLATFORMS) {
				if (hiddenPlatforms == null || !hiddenPlatforms.containsKey(name)) {
					list.add(ShareSDK.getPlatform(name));
				}
			}
		}
		int logos = customerLogos == null ? 0 : customerLogos.size();
		String[] labels = new String[list.size() + logos];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = i < list.size() ? list.get(i).getName() : customerLogos.get(i - list.size()).label;
		}
		new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which >= list.size()) {
					customerLogos.get(which - list.size()).listener.onClick(null);
					return;
				}
				ArrayList<Platform> chosen = new ArrayList<Platform>(1);
				chosen.add(list.get(which));
				if (silent || ShareUtils.isUseClientToShare(list.get(which).getName())) {
					share(chosen, shareParamsMap);
				} else {
					showEditPage(context, chosen);
				}
			}
		}).show();
	}

	/**
	 * Shows the text to share, which can be edited, and shares it on the positive button.
	 */
	@Override
	public void showEditPage(Context context, final ArrayList<Platform> platforms) {
		final EditText text = new EditText(context);
		text.setText(String.valueOf(shareParamsMap.get("text")));
		new AlertDialog.Builder(context).setTitle(String.valueOf(shareParamsMap.get("title"))).setView(text)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, Object> params = new HashMap<String, Object>(shareParamsMap);
						params.put("text", text.getText().toString());
						share(platforms, params);
					}
				}).show();
	}

	private void share(ArrayList<Platform> platforms, HashMap<String, Object> params) {
		HashMap<Platform, HashMap<String, Object>> shareMap = new HashMap<Platform, HashMap<String, Object>>();
		for (Platform platform : platforms) {
			shareMap.put(platform, params);
		}
		themeShareCallback.doShare(shareMap);
	}
}
