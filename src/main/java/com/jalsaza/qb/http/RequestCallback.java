/*
 * Contract ApiRequest uses to learn what to send (URL, parameters, method) and to report start,
 * success, failure or no network.
 */
package com.jalsaza.qb.http;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public interface RequestCallback {

    public RequestParams getRequestParams();

    public String getUrl();

    public boolean isPost();

    public void onRequestStart();

    public void onSuccess(int statusCode, Header[] headers, String response);

    public void onFailure(int statusCode, String response);

    void onNetworkUnavailable();
}
