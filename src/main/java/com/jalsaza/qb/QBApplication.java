/*
 * Holds process-wide state. onCreate publishes the instance, starts the LeanCloud SDK, opens the
 * qb_preferences store and records the version name there, then tracks each created activity so
 * that exit() can finish them. Other screens read shared counters and flags from its public
 * fields. They also get courses lazily from stored base-info JSON and move push channel
 * subscriptions when a user property changes, which writes the new value to preferences.
 */
package com.jalsaza.qb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.cache.BitmapCache;
import com.jalsaza.qb.entity.BaseInfo;
import com.jalsaza.qb.entity.BaseInfo.BaseCourse;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.MainThreadBus;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 全局状态：偏好设置、事件总线、用户统计、字体模式、聊天室状态
 */
public class QBApplication extends Application {
	/**
	 * Set in onCreate, so it is null until the application object has been created.
	 */
	public static QBApplication instance;
	/**
	 * 全局事件总线，在主线程分发
	 */
	public static Bus bus = new MainThreadBus();
	/**
	 * 已处理过的推送消息 fid
	 */
	private static Set<String> handledFids = new HashSet<String>();

	public AppPreferences appPrefs;
	public BitmapCache bitmapCache;
	private RefWatcher refWatcher;
	private List<Subject> subjects;
	private List<Activity> activities = new ArrayList<Activity>();

	public boolean leanCloudEnabled = true;
	public boolean imOpened;
	public boolean chatRoomAlive;
	/**
	 * true until the service has loaded baseinfo/context
	 */
	public boolean baseInfoStale = true;
	public boolean needRefresh;
	public String userId;
	public int historyNum;
	public int favoriteNum;
	public int errorQuestionNum;
	public int unreadCount;
	/**
	 * 0 小字体，1 大字体
	 */
	public int fontSizeMode;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so code reached from the steps below can already use
		// getInstance.
		instance = this;
		AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
		appPrefs = new AppPreferences(this, "qb_preferences");
		try {
			// If the app's own package is not found, the error is ignored and any earlier
			// version_name stays in place.
			appPrefs.putString("version_name", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		bitmapCache = BitmapCache.getInstance(this);
		refWatcher = RefWatcher.DISABLED;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Entries are added on create and removed on destroy, so the list holds activities
				// that are not yet destroyed.
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static QBApplication getInstance() {
		return instance;
	}

	public static RefWatcher getRefWatcher(Context context) {
		return ((QBApplication) context.getApplicationContext()).refWatcher;
	}

	/**
	 * The set only grows and lasts as long as the process, so a fid marked once stays handled
	 * until restart.
	 */
	public static boolean isFidHandled(String fid) {
		return handledFids.contains(fid);
	}

	public static void markFidHandled(String fid) {
		handledFids.add(fid);
	}

	/**
	 * Each of these accessors returns the same appPrefs object created in onCreate.
	 */
	public AppPreferences getPreferences() {
		return appPrefs;
	}

	public AppPreferences getAppPreferences() {
		return appPrefs;
	}

	public AppPreferences getAppPrefs() {
		return appPrefs;
	}

	public AppPreferences getConfig() {
		return appPrefs;
	}

	public AppPreferences getSettings() {
		return appPrefs;
	}

	public AppPreferences getUserInfo() {
		return appPrefs;
	}

	public AppPreferences getUserSession() {
		return appPrefs;
	}

	public AppPreferences getAppInfo() {
		return appPrefs;
	}

	public AppPreferences getSpUtil() {
		return appPrefs;
	}

	/**
	 * Reads the user id from preferences, not from the userId field.
	 */
	public String getUid() {
		return appPrefs.getUserId();
	}

	/**
	 * The user's courses: those the service last loaded, else those in the stored base info.
	 */
	public List<Subject> getSubjects() {
		// Parses the stored base info only while nothing is cached; when no text is stored, it
		// returns null.
		if (subjects == null && !TextUtils.isEmpty(appPrefs.getBaseInfoContext())) {
			BaseInfo info = GsonHolder.gson.fromJson(appPrefs.getBaseInfoContext(), BaseInfo.class);
			setCourses(info.getCourses());
		}
		return subjects;
	}

	public void setCourses(List<BaseCourse> courses) {
		// A course and a subject have the same fields (cid, title).
		subjects = GsonHolder.gson.fromJson(GsonHolder.gson.toJson(courses), new TypeToken<List<Subject>>() {
		}.getType());
	}

	public void setUnreadCount(int count) {
		unreadCount = count;
	}

	public void setFontSizeMode(int mode) {
		fontSizeMode = mode;
	}

	/**
	 * Moves the push subscription from the channel of the old value to that of the new one and
	 * stores the new value under key.
	 */
	public void updateProp(String oldValue, String newValue, String channelPrefix, String key) {
		// There is nothing to unsubscribe when no value was stored before; the new channel is
		// subscribed either way.
		if (!TextUtils.isEmpty(oldValue)) {
			PushService.unsubscribe(this, channel(channelPrefix, oldValue));
		}
		PushService.subscribe(this, channel(channelPrefix, newValue), SpalshActivity.class);
		appPrefs.putString(key, newValue);
	}

	/**
	 * sid "0" is junior school, any other value senior school.
	 */
	public void saveSid(String sid) {
		// Example: a stored "0" and a new "2" move the subscription from prop_stage_junior to
		// prop_stage_senior.
		String old = appPrefs.getUserPropSid();
		if (!TextUtils.isEmpty(old)) {
			PushService.unsubscribe(this, "0".equals(old) ? "prop_stage_junior" : "prop_stage_senior");
		}
		PushService.subscribe(this, "0".equals(sid) ? "prop_stage_junior" : "prop_stage_senior", SpalshActivity.class);
		appPrefs.putString("key_user_prop_sid", sid);
	}

	/**
	 * The bac channel is named by subject type: "ba" 文, "bsc" 理, anything else unset.
	 */
	private static String channel(String prefix, String value) {
		// Example: prefix "BAC" with "bsc" gives prop_exam_type_理. Any other prefix is joined as
		// is, so "grade_" with "3" gives grade_3.
		if ("BAC".equals(prefix)) {
			return "prop_exam_type_" + ("ba".equals(value) ? "文" : "bsc".equals(value) ? "理" : "unset");
		}
		return prefix + value;
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		// Loops over a copy, so onActivityDestroyed removing entries cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
