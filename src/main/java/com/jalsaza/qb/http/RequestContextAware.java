/*
 * Callbacks a screen implements so RequestExecutor can read its URL, parameters and method, and
 * report start, success, server rejection, transport failure or a missing network.
 */
package com.jalsaza.qb.http;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public interface RequestContextAware {
	
	void onRequestStart();
	
	void onRequestSuccess(int statusCode, Header[] headers,
            String responseBody);
	
	void onRequestError(boolean isNetworkError, int statusCode, Header[] headers, 
			String responseBody, Throwable error);
	
	boolean isPost();
	
	boolean showToastOnInvalidRequest();
	
	String getRequestUrl();
	
	RequestParams getRequestData();
	
	void onRequestNoNetwork();
}
