/*
 * Sends usage events to MobclickAgent. Each static method builds a new HashMap of string
 * attributes and passes it with a fixed event id, so no state is kept between calls. Several
 * methods add a "course" attribute made from a tag. The tag is prefixed with "初中" when the current
 * user's getMiddleOrHeight() equals "中考" and with "高中" otherwise, so those methods read
 * QBApplication's user info at the moment of the call.
 */
package com.jalsaza.util;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaza.qb.QBApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsEvents {
	/**
	 * A null tag leaves out the "course" key. An empty tag still produces a course that is only
	 * the stage prefix, because only null is checked here.
	 */
	public static void trackQuestion(final Context context, final String questionId, final String tag) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("source", questionId);
		if (tag != null) {
			if (QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")) {
				data.put("course", "初中"+tag);
			} else {
				data.put("course", "高中"+tag);
			}
		}
		
		// Shares the event id "question" with trackQuestionType. The two are told apart by their
		// keys: "source" here and "type" there.
		MobclickAgent.onEvent(context, "question", data);
	}
	
	public static void trackQuestionType(final Context context, final String action) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", action);
		
		MobclickAgent.onEvent(context, "question", data);
	}
	
	public static void trackExitSubmit(final Context context, final String questionId, final int dontshow) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("answered_question", questionId);
		
		// onEventValue records dontshow as a numeric value on the "exit_submit" event, not as a
		// string attribute.
		MobclickAgent.onEventValue(context, "exit_submit", data, dontshow);
	}
	
	/**
	 * The course prefix follows the same null-only tag check as trackQuestion.
	 */
	public static void trackDailyRecommendation(final Context context, final String qid, final String tag, final String networkType) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("source", qid);
		if (tag != null) {
			if (QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")) {
				data.put("course", "初中"+tag);
			} else {
				data.put("course", "高中"+tag);
			}
		}
		// isEmpty skips both null and "", so an unknown network type leaves the key out rather
		// than sending an empty value.
		if (!TextUtils.isEmpty(networkType)) {
			data.put("network_type", networkType);
		}
		
		MobclickAgent.onEvent(context, "daily_recommendation", data);
	}
	
	public static void trackPlayAudio(final Context context, final String networkType) {
		final Map<String, String> data = new HashMap<String, String>();
		// Unlike trackDailyRecommendation, this puts networkType without any check, so a null
		// value goes into the map as given.
		data.put("network_type", networkType);
		MobclickAgent.onEvent(context, "play_audio", data);
	}
	
	public static void trackUpdate(final Context context, final String type) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		MobclickAgent.onEvent(context, "update", data);
	}
	
	public static void trackHomeNavigation(final Context context, final String view, final String tag) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", view);
		if (tag != null) {
			if (QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")) {
				data.put("course", "初中"+tag);
			} else {
				data.put("course", "高中"+tag);
			}
		}
		MobclickAgent.onEvent(context, "home_navigation", data);
	}
	
	public static void trackChangeTheme(final Context context, final String id) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", id);
		MobclickAgent.onEvent(context, "change_theme", data);
	}
	
	public static void trackAnalysis(final Context context, final String qid) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("source", qid);
		MobclickAgent.onEvent(context, "analysis", data);
	}
	
	public static void trackUserStat(final Context context, final String scope) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("source", scope);
		MobclickAgent.onEvent(context, "user_stat", data);
	}
	
	public static void trackUserRank(final Context context, final String stage, final String grade, final String invite) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("stage", stage);
		// The grade argument is stored under the key "area". The invite argument goes under
		// "genre" only when it is non-null.
		data.put("area", grade);
		if(invite!=null){
			data.put("genre", invite);
		}
		MobclickAgent.onEvent(context, "user_rank", data);
	}
	
	public static void trackFav(final Context context, final String type) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		MobclickAgent.onEvent(context, "fav", data);
	}

	public static void trackPaintToolbar(final Context context, final String type) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		MobclickAgent.onEvent(context, "painttoolbar", data);
	}
	
	public static void trackQuestionToolbar(final Context context, final String type, final String source) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		data.put("source", source);
		MobclickAgent.onEvent(context, "questiontoolbar", data);
	}
	
	public static void trackMenuNavigation(final Context context, final String view) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", view);
		MobclickAgent.onEvent(context, "menu_navigation", data);
	}
	
	public static void trackDailyRecommendationToolbar(final Context context, final String type, final String source) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		
		// This method prefixes source rather than a tag. It uses isEmpty, so an empty source adds
		// no course, unlike the null-only checks above.
		if (!TextUtils.isEmpty(source)) {
			if (QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")) {
				data.put("course", "初中"+source);
			} else {
				data.put("course", "高中"+source);
			}
		}
		
		MobclickAgent.onEvent(context, "daily_recommendation_toolbar", data);
	}
	
	public static void trackChangeState(final Context context, final int state, final String tag) {
		final Map<String, String> data = new HashMap<String, String>();
		// The comparison puts the constant first, so a null stage value gives false and takes the
		// "高中" / "college_entrance" branch instead of throwing. The result is computed once and
		// reused for both attributes.
		final boolean zk="中考".equals(QBApplication.getInstance().getUserInfo().getMiddleOrHeight());
		// Only state 0 depends on the stage: it gives "senior_entrance" for 中考 and
		// "college_entrance" otherwise. Any other value, for example 2, gives "sync".
		data.put("state", state == 0 ? (zk? "senior_entrance" : "college_entrance") : "sync");
		if(!TextUtils.isEmpty(tag)){
			if(zk){
				data.put("course", "初中"+tag);
			} else {
				data.put("course", "高中"+tag);
			}
		}
		MobclickAgent.onEvent(context, "change_state", data);
	}
	
	public static void trackChangeBook(final Context context, final String book, final String tag) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", book);
		// An empty or null tag leaves only the "type" attribute.
		if (!TextUtils.isEmpty(tag)) {
			if (QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")) {
				data.put("course", "初中"+tag);
			} else {
				data.put("course", "高中"+tag);
			}
		}
		MobclickAgent.onEvent(context, "change_book", data);
	}

	public static void trackPaper(final Context context, final String type) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		MobclickAgent.onEvent(context, "paper", data);
	}
	
	public static void trackAnswerCount(final Context context, final String title, final String answered, final String total) {
		final Map<String, String> data = new HashMap<String, String>();
		// The answered and total counts are passed as strings, so any number formatting is the
		// caller's job.
		data.put("source", title);
		data.put("answered", answered);
		data.put("total", total);
		MobclickAgent.onEvent(context, "answer_count", data);
	}
}
