/*
 * Shows one subject's recommendation list and opens a chosen entry. onCreate sets the title from
 * the intent, picks cid from the app's subjects, wires the list and starts a non-POST request from
 * getUrl and getRequestParams. onSuccess appends each returned item to both items and the adapter.
 * A click sends that item's cid and drid to RecommendActivity. Failure and offline callbacks do
 * nothing, so the empty view stays.
 */
package com.jalsaza.qb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.entity.RecommendItem;
import com.jalsaza.qb.entity.RecommendList;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's selected recommendations (extras title and drid): the current subject's
 * recommendations from drid on; an entry opens it in RecommendActivity.
 */
public class ClassicRecommendActivity extends BaseActivity implements RequestCallback, AdapterView.OnItemClickListener {
	private final List<RecommendItem> items = new ArrayList<RecommendItem>();
	private ArrayAdapter<String> adapter;
	private String cid;
	private int drid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic_recommend);
		((TextView) findViewById(R.id.classic_recommend_title)).setText(getIntent().getStringExtra("title"));
		// A missing extra gives 0, which is then sent as fromid "0".
		drid = getIntent().getIntExtra("drid", 0);
		List<Subject> subjects = app.getSubjects();
		if (subjects != null) {
			for (Subject subject : subjects) {
				// The first subject always sets cid because cid is still null. A later subject
				// replaces it only if its title matches the saved subject. With subjects A, B, C
				// and saved B, cid ends as B's; with no match it stays A's. If subjects is null,
				// cid stays null.
				if (cid == null || subject.getTitle().equals(appPrefs.getSubject())) {
					cid = subject.getCid();
				}
			}
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.classic_recommend_list);
		// The empty view shows while the adapter has no rows: before the reply arrives and after
		// any failure.
		list.setEmptyView(findViewById(R.id.classic_recommend_empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// The request starts only after the adapter is attached, because onSuccess writes into it.
		new ApiRequest(this, this).request();
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.add("cid", cid);
		params.add("fromid", String.valueOf(drid));
		return params;
	}

	@Override
	public String getUrl() {
		return UrlBuilder.build(appPrefs.getMainUrl(), "recommendation/list");
	}

	@Override
	public boolean isPost() {
		return false;
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String response) {
		ResultObject<RecommendList> result = GsonHolder.gson.fromJson(response,
				new TypeToken<ResultObject<RecommendList>>() {
				}.getType());
		// If either the data or its item list is null, nothing is added.
		if (result.getData() != null && result.getData().getItem() != null) {
			for (RecommendItem item : result.getData().getItem()) {
				// Items and titles are added in the same order, so a list position indexes items
				// directly in onItemClick.
				items.add(item);
				adapter.add(item.getTitle());
			}
		}
	}

	@Override
	public void onFailure(int statusCode, String response) {
	}

	@Override
	public void onNetworkUnavailable() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, RecommendActivity.class);
		intent.putExtra("cid", cid);
		// drid is passed on as a String extra, while this screen reads its own drid as an int.
		intent.putExtra("drid", String.valueOf(items.get(position).getDrid()));
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}
}
