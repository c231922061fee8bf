/*
 * Builds loopj RequestParams objects for network calls; each getRequestParams overload starts from
 * getDefaultRequestBean, so defaults added there reach every caller.
 */
package com.jalsaza.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class RequestParamesUtil {

	/**
	 * Returns a new, empty RequestParams on each call, so callers never share or mutate one
	 * instance.
	 */
	public static RequestParams getDefaultRequestBean(Context mContext){
		RequestParams bean=new RequestParams();
		return bean;
	}
	
	public static RequestParams getRequestParams(Context context, int reqesut_url, String key1){
		RequestParams requestParams = getDefaultRequestBean(context);
		
		
		return requestParams;
	}
	
	public static RequestParams getRequestParams(Context context, int reqesut_url, String key1, String key2){
		RequestParams requestParams = getDefaultRequestBean(context);
		
		
		return requestParams;
	}
	
public static RequestParams getRequestParams(Context context, int reqesut_url, String key1, String key2, String key3){
		
		RequestParams requestParams = getDefaultRequestBean(context);
		
		
		return requestParams;
	}
}
