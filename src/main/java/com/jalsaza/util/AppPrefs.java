/*
 * Stores the theme id and the question text appearance as ints in the default SharedPreferences.
 * Both the preferences object and one editor are cached in static fields on first use and then
 * reused for every later call.
 */
package com.jalsaza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalsaza.qb.R;

public final class AppPrefs {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;
	
	/**
	 * A single editor is shared by all setters, and each setter commits synchronously right after
	 * its put.
	 */
	private static SharedPreferences.Editor getEditor(final Context context) {
		if (editor == null) {
			editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		}
		
		return editor;
	}
	
	private static SharedPreferences getPrefs(final Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		return prefs;
	}
	
	public static int getTheme(final Context context) {
		// Returns R.style.AppTheme_Default until setTheme has stored a value.
		return getPrefs(context).getInt("theme", R.style.AppTheme_Default);
	}
	
	public static void setTheme(final Context context, int theme) {
		getEditor(context).putInt("theme", theme).commit();
	}
	
	public static void setQuestionTextAppearance(final Context context, int theme) {
		getEditor(context).putInt("question_text_appearance", theme).commit();
	}
	
	public static int getQuestionTextAppearance(final Context context) {
		// Returns 0 when no appearance has been saved.
		return getPrefs(context).getInt("question_text_appearance", 0);
	}
}
