/*
 * Thin wrappers over android.util.Log that print only when BuildConfig.DEBUG is true. Messages
 * without an explicit tag use "qb".
 */
package com.jalsaza.util;

import android.util.Log;

import com.jalsaza.qb.BuildConfig;

/**
 * 日志工具，只在调试版本中输出
 */
public final class Logger {
    private static final String TAG = "qb";

    public static void log(String msg) {
        // log and info both write at info level. Only debug and error use other levels.
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }
}
