package com.jalsaza.util;

import android.webkit.URLUtil;

import com.jalsaza.qb.QBApplication;

/**
 * 拼接接口地址
 */
public final class UrlBuilder {
    /**
     * 选项的字母，第 i 个选项用第 i 个字母
     */
    public static final String[] optionLabels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};

    /**
     * Joins the API base and path with one "/". A base that is not an http(s) URL (null, or a value
     * that some callers pass under another name) is replaced by the stored "mainurl".
     */
    public static String build(String base, String path) {
        if (!URLUtil.isNetworkUrl(base)) {
            base = QBApplication.getInstance().getPreferences().getMainUrl();
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + "/" + path;
    }
}
