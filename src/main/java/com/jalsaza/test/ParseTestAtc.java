/*
 * Test screen that shows the z_test layout and holds helpers for calling the test API and for
 * turning JSON text into ResultObject wrappers through the shared GsonHolder instance. The parse
 * helpers return Object, so callers must cast to the wrapper type.
 */
package com.jalsaza.test;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.GsonHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.entity.ElementTree;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.widget.ProgressLinearLayout;

import java.util.List;

import org.apache.http.Header;

public class ParseTestAtc extends BaseActivity {
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_test);
		((ProgressLinearLayout)findViewById(R.id.linearlsyout)).setProgressData(false, 3);
	}
	
	
	
	public void getDATA(){
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		
		
		// The endpoint is the configured test API base with "authinfo" appended directly, so the
		// base value must supply any trailing slash.
		String url = appPrefs.getTestApiUrl() + "authinfo";
		
		
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	
	private  Object parseJsonZhishishu(String json){
		// The anonymous TypeToken keeps the nested generic type at runtime, so Gson builds
		// ElementTree objects inside the list instead of generic maps.
		ResultObject<List<ElementTree>> robj = GsonHolder.gson.fromJson(json, new TypeToken<ResultObject<List<ElementTree>>>(){}.getType());
		return robj;
	}
	
	
	private Object parseJsonXueke(String json){
		ResultObject robj = GsonHolder.gson.fromJson(json, new TypeToken<ResultObject>(){}.getType());
		return robj;
	}
}
