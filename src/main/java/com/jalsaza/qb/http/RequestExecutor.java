/*
 * Runs requests described by a RequestContextAware and sends the outcome back to it. requestData
 * checks connectivity and then sends a GET or POST through a client created on first use. One
 * shared JSON handler parses the body as a ResultObject and calls onRequestSuccess only when the
 * status is 1; otherwise it calls onRequestError. isLoading turns true on start and false on any
 * success or failure, which lets callers see whether a request is in flight.
 */
package com.jalsaza.qb.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.entity.ResultObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class RequestExecutor {

	private Context context;
	private RequestContextAware contextAware;
	private boolean isLoading = false;
	private QuestionBankHttpClient client;
	
	public RequestExecutor(Context context, RequestContextAware contextAware){
		this.context = context;
		this.contextAware = contextAware;
	}
	
	
	private JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
		
		@Override
		public void onStart() {
			isLoading = true;
			contextAware.onRequestStart();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			isLoading = false;
			String bodyString = response.toString();
			ResultObject<Object> roo = GsonHolder.gson.fromJson(bodyString, 
					new TypeToken<ResultObject<Object>>(){}.getType());
			// Any other status, for example 0, counts as a rejected request: an optional toast,
			// then onRequestError with isNetworkError false and no throwable.
			if(roo.getStatus() == 1){
				contextAware.onRequestSuccess(statusCode, headers, bodyString);
			}else{
				if(contextAware.showToastOnInvalidRequest()){
					ToastUtils.showShortToast(context, Constants.ResponseCode.getInvalidMessage(roo.getStatus(), roo.getMsg()));
				}
				contextAware.onRequestError(false, statusCode, headers, bodyString, null);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String bodyString,
				Throwable error) {
			isLoading = false;
			// Transport-level failures report isNetworkError true and pass on the throwable.
			contextAware.onRequestError(true, statusCode, headers, bodyString, error);
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable error,
				JSONObject errorResponse) {
			isLoading = false;
			contextAware.onRequestError(true, statusCode, headers,
					errorResponse == null ? null : errorResponse.toString(), error);
		}
	};
	
	public void requestData(){
		// The client is built once and reused, so its ticket and device id headers keep the values
		// read at the first request.
		if(null == client){
			client = new QuestionBankHttpClient();
		}
		if(CommonUtils.isNetworkConnected(context)){
			if(contextAware.isPost()){
				client.post(contextAware.getRequestUrl(), contextAware.getRequestData(), handler);
			}else{
				client.get(contextAware.getRequestUrl(), contextAware.getRequestData(), handler);
			}
		}else{
			// With no connection nothing is sent and the handler never runs, so isLoading is left
			// unchanged.
			contextAware.onRequestNoNetwork();
		}
	}
	
	public boolean isLoading(){
		return isLoading;
	}
}
