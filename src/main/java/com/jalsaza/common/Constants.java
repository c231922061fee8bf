package com.jalsaza.common;

import android.text.TextUtils;

import com.jalsaza.util.UrlBuilder;

public final class Constants {
	/**
	 * 选项的字母
	 */
	public static final String[] op_title = UrlBuilder.optionLabels;

	public static String getUrl(String mainUrl, String path) {
		return UrlBuilder.build(mainUrl, path);
	}

	public static final class ResponseCode {
		/**
		 * The server's own message when it sent one, else the status code.
		 */
		public static String getInvalidMessage(int status, String msg) {
			if (!TextUtils.isEmpty(msg)) {
				return msg;
			}
			return "请求失败(" + status + ")";
		}
	}
}
