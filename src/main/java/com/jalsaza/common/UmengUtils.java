package com.jalsaza.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that put each analytics event's attributes into a fresh string map and pass it to
 * MobclickAgent. Event IDs come from UmengTAG, and attribute values are meant to come from
 * UmengKey.
 */
public class UmengUtils {
	
	/**
	 * 正常判作答统计
	 * @param context
	 * @param source . 0: 顺序；1: 章节；2: 真题；3: 专题；4: 错题；5: 历史；6:推荐；
	 */
	public static void questionStatistics(Context context,String source) {
		// Passing a null course leaves the "course" attribute out of the event.
		questionStatistics(context,source,null);
	}
	
	/**
	 * 正常判作答统计
	 * @param context
	 * @param source . 0: 顺序；1: 章节；2: 真题；3: 专题；4: 错题；5: 历史；6:推荐；
	 * @param course
	 */
	public static void questionStatistics(Context context,String source,String course) {
		// "source" is always put, so a null source becomes a null map value. "course" is only
		// added when it is non-null.
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("source", source);
		if (course!=null) {
			umengMap.put("course", course);
		}
		sendEvent(context, UmengTAG.UMENG_TAG_QUESTION,umengMap);
	}

	/**
	 * 随堂同学提交统计
	 * @param context
	 */
	public static void submitStatisitcs(Context context) {
		// With no course, the submit event is sent with an empty attribute map.
		submitStatisitcs(context,null);
	}
	
	/**
	 * 随堂同学提交统计
	 * @param context
	 * @param course
	 */
	public static void submitStatisitcs(Context context,String course) {
		Map<String, String> umengMap = new HashMap<String, String>();
		if (course!=null) {
			umengMap.put("course", course);
		}
		sendEvent(context, UmengTAG.UMENG_TAG_SUBMIT,umengMap);
	}

	/**
	 * 退出随堂同学提交统计
	 * @param context
	 * @param answered_question
	 * @param cost_time  秒
	 */
	public static void exitSubmitStatisitcs(Context context,String answered_question,int cost_time) {
		// Passing a null course leaves the "course" attribute out of the event.
		exitSubmitStatisitcs(context,null,answered_question,cost_time);
	}
	
	/**
	 * 退出随堂同学提交统计
	 * @param context
	 * @param course
	 * @param answered_question
	 * @param cost_time 秒
	 */
	public static void exitSubmitStatisitcs(Context context,String course,String answered_question,int cost_time) {
		Map<String, String> umengMap = new HashMap<String, String>();
		if (course!=null) {
			umengMap.put("course", course);
		}
		umengMap.put("answered_question", answered_question);
		// cost_time is sent as the event's numeric value rather than as a map attribute. For
		// example, 95 seconds spent is sent as value 95.
		sendEventValue(context, UmengTAG.UMENG_TAG_EXIT_SUBMIT,umengMap,cost_time);
	}

	/**
	 * 每日推荐页面统计
	 * @param context
	 * @param source .0: 我: home_banner; 1: 课程: course_banner；
	 * @param network_type .0: wifi; 1: 非wifi
	 */
	public static void dailyStatisitcs(Context context,String source,String network_type) {
		// Passing a null course leaves the "course" attribute out of the event.
		dailyStatisitcs(context,source,null,network_type);
	}
	
	/**
	 * 每日推荐页面统计
	 * @param context
	 * @param source .0: 我: home_banner; 1: 课程: course_banner；
	 * @param course
	 * @param network_type .0: wifi; 1: 非wifi
	 */
	public static void dailyStatisitcs(Context context,String source,String course,String network_type) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("source", source);
		if (course!=null) {
			umengMap.put("course", course);			
		}
		umengMap.put("network_type", network_type);
		sendEvent(context, UmengTAG.UMENG_TAG_DAILY_RECOMMENDATION,umengMap);
	}

	/**
	 * 听音频统计
	 * @param context
	 * @param network_type .0: wifi; 1: 非wifi
	 */
	public static void palyAudioStatisitcs(Context context,String network_type) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("network_type", network_type);
		sendEvent(context, UmengTAG.UMENG_TAG_PLAY_AUDIO,umengMap);
	}

	/**
	 * 更新个人资料统计
	 * @param context
	 * @param type .0: 性别：gender；1: 姓名：name；2: 地区：area；3: 考研年份：exam_year
	 */
	public static void updateStatisitcs(Context context,String type) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("type", type);
		sendEvent(context, UmengTAG.UMENG_TAG_UPDATE,umengMap);
	}

	/**
	 * 复习页面统计
	 * @param context
	 * @param type .0: 错题：wrong_list；1: 历史：history
	 */
	public static void reviewStatisitcs(Context context,String type) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("type", type);
		sendEvent(context, UmengTAG.UMENG_TAG_REVIEW,umengMap);
	}
	
	/**
	 * 主页功能导航栏统计
	 * @param context
	 * @param type .0: 错题：wrong_list；1: 历史：history；2: 课程：course；3: 设置：setting ;4: 轮播点击 banner
	 */
	public static void homeNavigationStatisitcs(Context context,String type) {
		// Passing a null course leaves the "course" attribute out of the event.
		homeNavigationStatisitcs(context,type,null);
	}
	
	/**
	 * 主页功能导航栏统计
	 * @param context
	 * @param type .0: 错题：wrong_list；1: 历史：history；2: 课程：course；3: 设置：setting ;4: 轮播点击 banner
	 * @param course
	 */
	public static void homeNavigationStatisitcs(Context context,String type,String course) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("type", type);
		if (course!=null) {
			umengMap.put("course", course);			
		}
		sendEvent(context, UmengTAG.UMENG_TAG_HAVE_NAVIGATION,umengMap);
	}

	/**
	 * 夜间模式统计
	 * @param context
	 * @param type .0: day: 日间模式；1: night: 夜间模式
	 */
	public static void changeThemeStatisitcs(Context context,String type) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("type", type);
		sendEvent(context, UmengTAG.UMENG_TAG_CHANGE_THEME,umengMap);
	}

	/**
	 * 分享统计
	 * @param context
	 * @param type .0: 正常判作答：question；1: 每日推荐：recommendation；2: 复习分析：analysis_review；3: 错题分析：analysis_wrong；4: 历史分析：analysis_history
	 * @param channel .0: qq；1: qzone；2: wechat；3: wechat_moments ;4: weibo
	 */
	public static void shareStatisitcs(Context context,String type,String channel) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("type", type);
		umengMap.put("channel", channel);
		sendEvent(context, UmengTAG.UMENG_TAG_SHARE,umengMap);
	}

	/**
	 * 分析统计
	 * @param context
	 * @param source .0: single;1: all
	 */
	public static void analyStatisitcs(Context context,String source) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("source", source);
		sendEvent(context, UmengTAG.UMENG_TAG_ANALYSIS,umengMap);
	}

	/**
	 * 按钮点击计数统计
	 * @param context
	 * @param key 事件ID
	 * @param title
	 * @param oid
	 */
	public static void sendCount(Context context,String key,String title,String oid) {
		Map<String, String> umengMap = new HashMap<String, String>();
		umengMap.put("title", title);
		umengMap.put("oid", oid);
		sendEvent(context, key,umengMap);
	}
	
	/**
	 * Every count-only event goes through here, so this is the one place to change how plain
	 * events are reported.
	 */
	private static void sendEvent(Context context,String key,Map<String, String> umengMap){
		MobclickAgent.onEvent(context, key, umengMap);//Umeng combin统计
	}
	
	/**
	 * Only exitSubmitStatisitcs uses this value-carrying variant.
	 */
	private static void sendEventValue(Context context,String key,Map<String, String> umengMap,int value){
		MobclickAgent.onEventValue(context, key, umengMap, value);//Umeng combin统计 
	}
	
	/**
	 * Event IDs passed as the key to MobclickAgent. Changing a string here records the events
	 * under a different event ID.
	 */
	public static class UmengTAG {
		
		/**正常判作答**/
		public static final String UMENG_TAG_QUESTION="question";
		
		/**随堂同学提交**/
		public static final String UMENG_TAG_SUBMIT="submit";
		
		/**退出随堂同学提交**/
		public static final String UMENG_TAG_EXIT_SUBMIT="exit_submit";
		
		/**每日推荐页面**/
		public static final String UMENG_TAG_DAILY_RECOMMENDATION="daily_recommendation";
		
		/**听音频**/
		public static final String UMENG_TAG_PLAY_AUDIO="play_audio";
		
		/**更新个人资料**/
		public static final String UMENG_TAG_UPDATE="update";
		
		/**复习页面**/
		public static final String UMENG_TAG_REVIEW="review";
		
		/**主页功能导航栏**/
		public static final String UMENG_TAG_HAVE_NAVIGATION="home_navigation";
		
		/**夜间模式**/
		public static final String UMENG_TAG_CHANGE_THEME="change_theme";
		
		/**分享**/
		public static final String UMENG_TAG_SHARE="share";
		
		/**分析**/
		public static final String UMENG_TAG_ANALYSIS="analysis";
	}
	
	/**
	 * Attribute values for the maps built above. The same string can appear under several
	 * constants, for example "wrong_list" for both home and review. Only the event tag it is sent
	 * with tells them apart.
	 */
	public static class UmengKey {
		
		/**顺序**/
		public static final String UMENG_KEY_QUESTION_last="last";
		
		/**专题**/
		public static final String UMENG_KEY_QUESTION_user_course="user_course";
		
		/**章节**/
		public static final String UMENG_KEY_QUESTION_user_outline="user_outline";
		
		/**真题**/
		public static final String UMENG_KEY_QUESTION_report_practice="report_practice";
		
		/**考研真题**/
		public static final String UMENG_KEY_QUESTION_report_more="report_more";
		
		/**错题**/
		public static final String UMENG_KEY_QUESTION_wrong_practice="wrong_practice";
		
		/**错题-空**/
		public static final String UMENG_KEY_QUESTION_wrong_empty="wrong_empty";
		
		/**历史**/
		public static final String UMENG_KEY_QUESTION_recommendation_history="recommendation_history";
		
		/**历史-空**/
		public static final String UMENG_KEY_QUESTION_history_empty="history_empty";
		
		/**推荐导航**/
		public static final String UMENG_KEY_QUESTION_recommendation_nav="recommendation_nav";
		
		/**详表推荐**/
		public static final String UMENG_KEY_QUESTION_recommend_outline="recommend_outline";
		
		/**
		 * Values for the "source" attribute of dailyStatisitcs.
		 */
		public static final String UMENG_KEY_DAILY_RECOMMENDATION_home_banner="home_banner";
		
		public static final String UMENG_KEY_DAILY_RECOMMENDATION_course_banner="course_banner";
		
		
		/**有网 细节wifi**/
		public static final String UMENG_KEY_NETWORK_TYPE_wifi="wifi";
		
		/**有网 非wifi**/
		public static final String UMENG_KEY_NETWORK_TYPE_not_wifi="not_wifi";

		public static final String UMENG_KEY_CHANGE_THEME_day="day";
		
		public static final String UMENG_KEY_CHANGE_THEME_night="night";
		
		/**
		 * Values for the "type" attribute of homeNavigationStatisitcs.
		 */
		public static final String UMENG_KEY_HOME_wrong_list="wrong_list";
		
		public static final String UMENG_KEY_HOME_history="history";
		
		public static final String UMENG_KEY_HOME_course="course";
		
		public static final String UMENG_KEY_HOME_setting="setting";
		
		public static final String UMENG_KEY_HOME_banner="banner";
		
		public static final String UMENG_KEY_UPDATE_gender="gender";
		
		public static final String UMENG_KEY_UPDATE_name="name";
		
		public static final String UMENG_KEY_UPDATE_area="area";
		
		public static final String UMENG_KEY_UPDATE_exam_year="exam_year";
		
		/**
		 * These repeat the HOME strings and are meant for reviewStatisitcs.
		 */
		public static final String UMENG_KEY_REVIEW_wrong_list="wrong_list";
		
		public static final String UMENG_KEY_REVIEW_history="history";
		
		/**
		 * Values for the "type" attribute of shareStatisitcs. The CHANNEL constants below fill its
		 * "channel" attribute.
		 */
		public static final String UMENG_KEY_SHARE_question="question";
		
		public static final String UMENG_KEY_SHARE_recommendation="recommendation";
		
		public static final String UMENG_KEY_SHARE_analysis_review="analysis_review";
		
		public static final String UMENG_KEY_SHARE_analysis_wrong="analysis_wrong";
		
		public static final String UMENG_KEY_SHARE_analysis_history="analysis_history";
		
		public static final String UMENG_KEY_SHARE_CHANNEL_qq="qq";
		
		public static final String UMENG_KEY_SHARE_CHANNEL_qzone="qzone";
		
		public static final String UMENG_KEY_SHARE_CHANNEL_wechat="wechat";
		
		public static final String UMENG_KEY_SHARE_CHANNEL_wechat_moments="wechat_moments";
		
		public static final String UMENG_KEY_SHARE_CHANNEL_weibo="weibo";
		
		public static final String UMENG_KEY_ANALY_single="single";
		
		public static final String UMENG_KEY_ANALY_all="all";
	}

}
