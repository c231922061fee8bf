/*
 * Static helpers for network state, screen metrics and dp conversion, text measuring, merging runs
 * of pinyin segments, date and number formatting, and touch-pointer distance. The methods keep no
 * shared state and do not call one another, except that the screen-size methods share one pattern.
 * Several of them cast the Context to Activity, so callers must pass an Activity there.
 */
package com.jalsaza.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsaza.qb.QBApplication;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * app的公用方法
 */
public final class CommonUtils {

	public static QBApplication app;
	public static AppPreferences helper;

	/**
	 * 判断网络连接是否有效
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns true as soon as any network reports CONNECTED. A null manager or a null list of
		// networks gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isWifiConnected(final Context context) {
		final NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		// Checks only that an active network exists and that its type is Wi-Fi.
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getDeviceInfo() {
		// A DeviceInfo is built from the application before the static getInfo() is read. The new
		// instance itself is not kept.
		new DeviceInfo(QBApplication.getInstance());
		return DeviceInfo.getInfo().toString();
	}

	public static int getScreenWidth(final Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(final Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(final Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(final Context context, final float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 1.5 and
		// 5dp give 7.5 + 0.5 = 8.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public static float measureTextWidth(final Context context, String text, final float textSize) {
		// A throwaway TextView supplies a TextPaint with default view text settings. textSize is
		// in pixels, and null text is measured as one space.
		TextView tv = new TextView(context);
		TextPaint paint = tv.getPaint();
		paint.setTextSize(textSize);
		if (text == null) {
			text = " ";
		}
		return paint.measureText(text);
	}

	/**
	 * Accepts ASCII letters, the apostrophe, and the four tone-marked forms of a, o, e, i, u and
	 * ü. A plain ü without a tone mark is not accepted.
	 */
	public static boolean isPinyinLetter(final char c) {
		return (c >= 'a' && c <= 'z') ||
		(c >= 'A' && c <= 'Z') ||
		c == '\'' ||
		c == 'ā' ||
		c == 'á' ||
		c == 'ǎ' ||
		c == 'à' ||
		c == 'ō' ||
		c == 'ó' ||
		c == 'ǒ' ||
		c == 'ò' ||
		c == 'ē' ||
		c == 'é' ||
		c == 'ě' ||
		c == 'è' ||
		c == 'ī' ||
		c == 'í' ||
		c == 'ǐ' ||
		c == 'ì' ||
		c == 'ū' ||
		c == 'ú' ||
		c == 'ǔ' ||
		c == 'ù' ||
		c == 'ǖ' ||
		c == 'ǘ' ||
		c == 'ǚ' ||
		c == 'ǜ';
	}

	/**
	 * Joins consecutive String segments that start with a pinyin letter into one string and keeps
	 * all other segments in order. Example: ["n","ǐ",img,"好"] gives ["nǐ", img, "好", ""]. Every
	 * String segment must be non-empty, because charAt(0) is read.
	 */
	public static ArrayList<Object> mergeTextSegments(final ArrayList<Object> segments) {
		final ArrayList<Object> mergedSegments = new ArrayList<Object>();
		StringBuilder pinyin = new StringBuilder();

		for (int i = 0; i < segments.size(); i++) {
			if (segments.get(i) instanceof String) {
				if (isPinyinLetter(((String) segments.get(i)).charAt(0))) {
					pinyin.append(segments.get(i));
				} else {
					if (!pinyin.toString().equals("")) {
						mergedSegments.add(pinyin.toString());
						pinyin = new StringBuilder();
						mergedSegments.add(segments.get(i));
					} else {
						mergedSegments.add(segments.get(i));
					}
				}
			} else {
				// A non-String segment flushes the pending run even when it is empty, so an empty
				// string can appear before it.
				mergedSegments.add(pinyin.toString());
				pinyin = new StringBuilder();
				mergedSegments.add(segments.get(i));
			}
		}

		// The final flush is unconditional, so the result always ends with a String, which may be
		// "".
		mergedSegments.add(pinyin.toString());
		return mergedSegments;
	}

	public static String getScreenSizeString(final Context context){
        int screenWidth;
        int screenHeight;
		// The context must be an Activity. The result has the form "WIDTHxHEIGHT", for example
		// "720x1280".
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth() ;
	    screenHeight = display.getHeight();
        String screens = String.valueOf(screenWidth) + String.valueOf(screenHeight);
        if( TextUtils.isEmpty(screens) ){
     	   final DisplayMetrics localDisplayMetrics = new DisplayMetrics();
           ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics); 
           screenWidth = localDisplayMetrics.widthPixels;
           screenHeight = localDisplayMetrics.heightPixels;
           return String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight);    
        }else{
     	   return String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight);  
        }
	}
	
	public static int getDisplayHeight(final Context context){
        int screenHeight;
		// Uses the raw height of the Activity's default display, so the context must be an
		// Activity.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
	    screenHeight = display.getHeight();
        String screens = String.valueOf(screenHeight);
        if( TextUtils.isEmpty(screens) ){
     	   final DisplayMetrics localDisplayMetrics = new DisplayMetrics();
           ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics); 
           screenHeight = localDisplayMetrics.heightPixels;
           return screenHeight;    
        }else{
           return screenHeight;    
        }
	}

	public static int getDisplayWidth(final Context context){
        int screenWidth;
		// Uses the raw width of the Activity's default display, so the context must be an
		// Activity.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
        String screens = String.valueOf(screenWidth);
        if( TextUtils.isEmpty(screens) ){
     	   final DisplayMetrics localDisplayMetrics = new DisplayMetrics();
           ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics); 
           screenWidth = localDisplayMetrics.widthPixels;
           return screenWidth;    
        }else{
           return screenWidth;    
        }
	}

	public static Point getDisplaySize(Context context){
		Point pos = null;
		// Uses getSize on API 13 and newer, and the older getWidth/getHeight below that. It only
		// needs the window service, so any Context works.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			final Display disp = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			pos = new Point();
			disp.getSize(pos);
		} else {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			pos = new Point(width, height);
		}
		return pos;
	}

	/**
	 * Formats a timestamp in seconds; with relative set, today's and
	 * yesterday's dates are replaced by "今天" and "昨天".
	 */
	public static String formatDate(final long timestamp, final String pattern, final boolean relative) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// The timestamp is in seconds, so it is multiplied by 1000 for Date.
		String result = sdf.format(new Date(timestamp*1000));

		if (relative) {
			final String current = sdf.format(new Date());
			final Calendar cal = Calendar.getInstance();
			// Subtracting a day through Calendar carries correctly across month and year
			// boundaries.
			cal.add(Calendar.DATE, -1);
			final String yesterday = sdf.format(cal.getTime());

			// Matching compares formatted strings, so the pattern decides the granularity. With
			// "yyyy-MM", any timestamp in the current month becomes "今天".
			if (current.equals(result)) {
				result = "今天";
			} else if (yesterday.equals(result)) {
				result = "昨天";
			}
		}

		return result;
	}
	
	public static String formatTimestamp(final long timestamp) {
		SimpleDateFormat monthDay = new SimpleDateFormat("yyyy年M月d日");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");

		final String strMonthDay = monthDay.format(new Date(timestamp*1000));
		final String strTime = time.format(new Date(timestamp*1000));

		final String current = monthDay.format(new Date());
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		final String yesterday = monthDay.format(cal.getTime());

		final String str;
		// Gives "今天 HH:mm" or "昨天 HH:mm" for today and yesterday, otherwise the full "yyyy年M月d日
		// HH:mm".
		if (current.equals(strMonthDay)) {
			str = "今天 "+strTime;
		} else if (yesterday.equals(strMonthDay)) {
			str = "昨天 "+strTime;
		} else {
			str = strMonthDay+" "+strTime;
		}

		return str;
	}
	
	public static int getScreenDiagonal(final Context context) {
		final DisplayMetrics dimension = context.getResources().getDisplayMetrics();
		final double s = Math.sqrt(Math.pow(dimension.widthPixels, 2.0)+Math.pow(dimension.heightPixels, 2.0));
		// Divides the pixel diagonal by its length in whole inches. For 1080x1920 at 480 dpi, s ≈
		// 2202.9, 2202.9/480 ≈ 4.59 rounds to 5, and 2202.9/5 rounds to 441.
		return (int)Math.round(s/Math.round(s/dimension.densityDpi));
	}
	
	public static boolean hasSmartBar() {
		boolean b = false;
		
		try {
			// Calls a static hasSmartBar on Build through reflection. When that method is absent
			// or throws, the exception is swallowed and false is returned.
			final Method method = Class.forName("android.os.Build")
					.getMethod("hasSmartBar");
			b = (Boolean)method.invoke(null);
		} catch (Exception e) {}
		
		return b;
	}
	
	public static float getPointerDistance(final MotionEvent event, final int pointerNo) {
		float distance = 0;
		try {
			// Measures from pointer 0 to pointerNo. An invalid pointer index throws inside the
			// try, so the method returns 0.
			final float x = event.getX(0) - event.getX(pointerNo);
			final float y = event.getY(0) - event.getY(pointerNo);
			distance = FloatMath.sqrt(x*x + y*y);
		} catch (Exception e) {}	
		return distance;
	}

	public static float getFontScale() {
		// Any fontSizeMode other than 0 scales text by 1.25.
		return QBApplication.getInstance().fontSizeMode == 0 ? 1f : 1.25f;
	}
	
	public static boolean isSdCardMounted() {
		return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
	}
	
	public static String formatLimitedNumber(final int number, final int maxDigit) {
		int m = 1;
		
		// m becomes 10^maxDigit. For example, 12345 with maxDigit 3 gives m = 1000 and the result
		// "999+", while 999 prints as is. A maxDigit of 0 or less leaves m = 1.
		if (maxDigit <= 4) {
			for (int i=0; i<maxDigit; i++) {
				m *= 10;
			}
		} else {
			m = (int) Math.pow(10, maxDigit);
		}

		return number < m ? String.valueOf(number) : String.valueOf(m-1)+"+";
	}

	public static boolean hasValidListItem(final java.util.List<?> list, final int index) {
		return list != null && index >= 0 && index < list.size();
	}

	/**
	 * 晚上（18 点以后）返回 true
	 */
	public static boolean isAfterDate() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18;
	}

	/**
	 * Seconds as "H:mm:ss", e.g. 3725 gives "1:02:05".
	 */
	public static String formatDuration(final long seconds) {
		// Hours are neither capped nor padded, so 90000 gives "25:00:00".
		return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
