/*
 * Opens the named SharedPreferences file in private mode and keeps one editor for it, with a
 * concurrent map of string sets that starts empty.
 */
package com.jalsaza.qb.data.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceStore {
	public  SharedPreferences	preferences;
	private  Map<String, Set<String>> cache;
	/**
	 * Made once in the constructor and shared; edits through it take effect only after commit or
	 * apply.
	 */
	public SharedPreferences.Editor editor;
	private Context context;
	public PreferenceStore(Context c, String n) {
		this.context = c;
		preferences = context.getSharedPreferences(n, Context.MODE_PRIVATE);
		editor = preferences.edit();
		this.cache = new ConcurrentHashMap<String, Set<String>>();
	}


}
