/*
 * Shows the user's wrong-answer book as a grid of subjects fetched from the "errorbook/total"
 * endpoint, and opens WrongTopicActivity for the tapped subject. onCreate binds every view in
 * initView before initData starts the load, so the later request callbacks can assume the views
 * exist. The overridden request hooks switch between three panels: the loading overlay, the
 * no-network panel with its refresh button, and either the grid or an empty-book image. The
 * isNoNetWork flag is shared by onNetworkUnavailable and initData, so a network failure reported
 * before initData runs still ends with the no-network panel shown.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.MainGridViewAdapter;
import com.jalsaza.qb.entity.EorroeBookSubject;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.widget.InnerGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyWrongTopicActivity extends BaseRequestActivity implements
		View.OnClickListener {

	public Context mContext = this;
	Button mBack;

	TextView mTitle;

	InnerGridView mGv;
	MainGridViewAdapter mAdapter;

	ScrollView mScrollView;
	/**
	 * Passed to the grid adapter; the item click handler reads the tapped subject from it by grid
	 * position.
	 */
	List<EorroeBookSubject> mDataSource = new ArrayList<EorroeBookSubject>();

	private String errorCurrent = "0";

	FrameLayout mNoErrorImg;
	private String mainUrl;
	private String errorNum;

	private FrameLayout mCurrentLoading;
	private FrameLayout mNoNetWork;
	private ImageButton mRefreshButton;
	private boolean isNoNetWork = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywrong_topic_layout);
		initView();
		initData();
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollview_error_subject);

		mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);
		mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);
		GifView mGifView = (GifView) findViewById(R.id.loading_gif);
		mGifView.setGifImage(R.drawable.loading_loading);

		mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);
		mNoErrorImg = (FrameLayout) findViewById(R.id.no_error_img);

		mGv = (InnerGridView) findViewById(R.id.grid_view);
		mBack = (Button) findViewById(R.id.bar_back);
		mTitle = (TextView) findViewById(R.id.bar_title);

		errorNum = getIntent().getStringExtra("errorNum");
		mainUrl = appPrefs.getMainUrl();

		mBack.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);
		mTitle.setText("我的错题本");

		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Forwards the tapped subject's cid and title, which WrongTopicActivity reads in
				// its initData to build its request and its title bar.
				intent.putExtra("cid", mDataSource.get(position).getCid());
				intent.putExtra("title", mDataSource.get(position).getTitle());
				intent.setClass(MyWrongTopicActivity.this,
						WrongTopicActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter,
						R.anim.exit_out_left);
			}
		});
	}

	private void initData() {
		// Set only by onNetworkUnavailable; if that fired before this point, the no-network panel
		// replaces the loading overlay and the flag is cleared so a later load starts clean.
		if (isNoNetWork) {
			mCurrentLoading.setVisibility(View.GONE);
			mNoNetWork.setVisibility(View.VISIBLE);
			isNoNetWork = false;
		}
		// Asks the inherited request machinery to load; getUrl below supplies the endpoint.
		reloadData();
	}

	@Override
	public void onRequestStart() {
		mCurrentLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public String getUrl() {
		return Constants.getUrl(mainUrl, "errorbook/total");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		ResultObject<List<EorroeBookSubject>> roe = GsonHolder.gson.fromJson(
				content,
				new TypeToken<ResultObject<List<EorroeBookSubject>>>() {
				}.getType());
		List<EorroeBookSubject> data = roe.getData();
		// An empty list hides the grid and shows the empty-book image instead.
		if (data.size() > 0) {
			mAdapter = new MainGridViewAdapter(this, mDataSource);
			mAdapter.addList(data);
			mGv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// More than eight subjects adds 30 px of bottom padding to the scroll view: nine
			// subjects get the padding, eight do not.
			if (data.size() > 8) {
				mScrollView.setPadding(0, 0, 0, 30);
			}
			mScrollView.setVisibility(View.VISIBLE);
			mCurrentLoading.setVisibility(View.GONE);
		} else {
			mNoErrorImg.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.GONE);
			mCurrentLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(int statusCode, String responseString) {
		mCurrentLoading.setVisibility(View.GONE);
		mNoNetWork.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNetworkUnavailable() {
		isNoNetWork = true;
		// mCurrentLoading is null until initView has run, and then only the flag is set so
		// initData shows the panel later. Otherwise a background thread waits 500 ms and switches
		// the panels on the UI thread, because views may only be touched there.
		if (mCurrentLoading != null) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception e) {

					}
					MyWrongTopicActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCurrentLoading.setVisibility(View.GONE);
							mNoNetWork.setVisibility(View.VISIBLE);
						}
					});
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.refresh_again:
			mCurrentLoading.setVisibility(View.VISIBLE);
			mNoNetWork.setVisibility(View.GONE);
			// The loading overlay is shown and the no-network panel hidden before reloading, so
			// the user sees progress at once.
			super.reloadData();
			break;
		case R.id.bar_back:
			finish();
			overridePendingTransition(0, R.anim.right_exit);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the title-bar back button, so both leave with the same slide-out
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.right_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

}
