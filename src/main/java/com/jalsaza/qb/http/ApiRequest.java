/*
 * Runs one HTTP call described by a RequestCallback and reports the outcome back to that callback.
 * request checks connectivity first, then posts to or gets the callback's URL with its parameters
 * through an AuthHttpClient whose headers were set in the constructor. The shared response handler
 * flips the loading flag and forwards the result. A reply whose JSON status is not 1 still arrives
 * on the success path but goes to onFailure, so callers see transport and application errors
 * through one channel.
 */
package com.jalsaza.qb.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 封装一个接口请求，根据返回JSON中的status字段判断调用接口是否成功，并调用相应的回调函数
 */
public class ApiRequest {

    final static String tag = ApiRequest.class.getSimpleName();
    /**
     * True from onStart until a success or failure callback; it stays false when the network check
     * fails, since no request is sent.
     */
    public boolean loading = false;
    RequestCallback callback;
    private Context context;
    private AuthHttpClient client;
    private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

        @Override
        public final void onStart() {
            loading = true;
            callback.onRequestStart();
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            loading = false;
            String json = response.toString();
            // The body is parsed only to read status; callbacks receive the raw JSON string, not
            // the parsed object.
            ResultObject resultObj = GsonHolder.gson.fromJson(json, new TypeToken<ResultObject<Object>>() {
            }.getType());

            // Example: {"status":1,...} goes to onSuccess, while status 0 with HTTP 200 goes to
            // onFailure with statusCode 200.
            if (resultObj.getStatus() == 1) {
                callback.onSuccess(statusCode, headers, json);
            } else {
                callback.onFailure(statusCode, json);
            }
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers,
                                    String responseString, Throwable throwable) {
            Logger.error(tag, "fail to request.\n" + throwable.getMessage());
            loading = false;
            callback.onFailure(statusCode, responseString);
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers,
                                    Throwable throwable, JSONObject errorResponse) {
            Logger.error(tag, "fail to request.\n" + throwable.getMessage());
            loading = false;
            // A failure with no JSON body passes null as the response string.
            callback.onFailure(statusCode, errorResponse == null ? null : errorResponse.toString());
        }

    };

    public ApiRequest(Context ctx, RequestCallback cb) {
        context = ctx;
        callback = cb;
        // client has no initializer and is null at this point, so each ApiRequest builds its own
        // AuthHttpClient.
        if (client == null) {
            client = new AuthHttpClient();
        }
        // Header values are read from preferences once, here, so a ticket changed later is not
        // seen by this request object.
        client.addAuthHeaders();
    }

    /**
     * Each call sends a new request through the same handler, so repeated calls share the loading
     * flag and the callback.
     */
    public final void request() {
        if (CommonUtils.isNetworkConnected(context)) {
            if (callback.isPost()) {
                client.post(callback.getUrl(), callback.getRequestParams(), responseHandler);
            } else {
                client.get(callback.getUrl(), callback.getRequestParams(), responseHandler);
            }
        } else {
            // No request is made here, and onRequestStart is not called.
            callback.onNetworkUnavailable();
        }
    }
}
