/*
 * Test screen that measures the pixel width of a sample string and then fetches one page of
 * wrong-topic questions from the test API when it is created. Requests go through loopj
 * AsyncHttpClient with TextHttpResponseHandler, so responses arrive as text. That text is parsed
 * with the shared GsonHolder into ResultObject wrappers, and each TypeToken picks the payload
 * type. The pageNum field feeds the pn query parameter.
 */
package com.test;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.GsonHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.entity.ElementTree;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.entity.WTQuestionJson;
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
		// This TextView is not added to any layout; it only supplies a TextPaint for measuring.
		TextView text=new TextView(mContext);
		TextPaint paint=text.getPaint();
		// Paint text size is in raw pixels, so the width printed below is in pixels at size 16 and
		// is not scaled by screen density.
		paint.setTextSize(16);
		String str="我是一个好人你是坏";
		float len=paint.measureText(str);
		System.out.println("------->"+len);
		// The request is issued each time onCreate runs.
		getWrongTopicQuestion();
	}
	
	private void getDATA(){
		String url=appPrefs.getTestApiUrl()+"province";
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(url, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				ResultObject<List<String>> rob=GsonHolder.gson.fromJson(content, new TypeToken<ResultObject<List<String>>>(){}.getType());
				List<String> list = rob.getData();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			}
		});
	}
	
	private Object parseJsonZhishishu(String json){
		ResultObject<List<ElementTree>> robj = GsonHolder.gson.fromJson(json, new TypeToken<ResultObject<List<ElementTree>>>(){}.getType());
		return robj;
	}
	
	
	private Object parseJsonXueke(String json){
		ResultObject<List<Subject>> rob = GsonHolder.gson.fromJson(json, new TypeToken<ResultObject<List<Subject>>>(){}.getType());
		return rob;
	}
	
	private int pageNum=1;
	private void getWrongTopicQuestion() {
		String url = appPrefs.getTestApiUrl() + "errorbook/question";
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		// With client.get these entries are encoded into the query string; pn carries the current
		// pageNum, which starts at 1.
		params.put("_skip_ticket_verify", "1");
		params.put("oid", "208");
		params.put("pn", String.valueOf(pageNum));
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseMsg) {
				ResultObject<WTQuestionJson> robT = GsonHolder.gson.fromJson(
						responseMsg,
						new TypeToken<ResultObject<WTQuestionJson>>() {
						}.getType());
				// Gson's fromJson returns null for an empty body, so the method stops here instead
				// of dereferencing robT.
				if (robT == null) {
					return;
				}
				WTQuestionJson json = robT.getData();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			}
		});
	}
}
