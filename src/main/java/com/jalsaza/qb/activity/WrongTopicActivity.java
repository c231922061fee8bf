/*
 * Shows one subject's wrong-answer book as an expandable outline tree, fetched from
 * "errorbook/course" with the cid passed in by the caller. onCreate binds the views, then initData
 * reads the intent extras and starts the request. onSuccess builds an adapter over the shared
 * mDataGroup and mDataChildren lists, fills them in parseData and refreshes it. Group clicks and
 * the group-expand listener together keep one group open at a time, with expandFlag remembering
 * which one. A pick passed back through the adapter callback opens WrongTopicScanFragment, and the
 * train button opens KnowledgeTreeActivity for the same subject.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.WrongTopicExpandAdapter;
import com.jalsaza.qb.entity.ErrorBookTree;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.interf.AdapterCallback;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WrongTopicActivity extends BaseRequestActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupExpandListener, View.OnClickListener, AdapterCallback {
	private static final String TAG = WrongTopicActivity.class.getSimpleName();
	private ExpandableListView mListView;
	private TextView title;
	private Context mContext = this;
	private Button mBack;
	/**
	 * Stays null until a non-empty response arrives; onGroupExpand and onChildClick use it, and
	 * groups exist only once it is set.
	 */
	private WrongTopicExpandAdapter mAdapter = null;
	/**
	 * Parallel to mDataGroup: entry i holds the rows shown under group i, so both lists must grow
	 * together.
	 */
	private List<List<ErrorBookTree>> mDataChildren = new ArrayList<List<ErrorBookTree>>();
	private List<ErrorBookTree> mDataGroup = new ArrayList<ErrorBookTree>();
	private Button mGotoTrain; // 前往知识树训练

	/**
	 * Index of the group treated as open, or -1 when none is; it starts at 0 because parseData
	 * expands the first group.
	 */
	private int expandFlag = 0;
	private String mTitle;
	private String mCid;
	private FrameLayout no_error_bg_two;

	private String mainUrl;

	private ImageButton mRefreshButton;
	private FrameLayout mCurrentLoading;
	private FrameLayout mNoNetWork;
	private boolean isNoNetWork = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrongtopic_layout);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.bar_title);
		mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);
		GifView gf = (GifView) this.findViewById(R.id.loading_gif);
		gf.setGifImage(R.drawable.loading_loading);
		no_error_bg_two = (FrameLayout) findViewById(R.id.no_error_img_two);
		mBack = (Button) findViewById(R.id.bar_back);
		mGotoTrain = (Button) findViewById(R.id.goto_knowledge_train);
		mListView = (ExpandableListView) findViewById(R.id.wrong_topic_expander);
		mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);
		mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);

		mBack.setOnClickListener(this);
		mListView.setOnChildClickListener(this);
		mListView.setOnGroupClickListener(this);
		mListView.setOnGroupExpandListener(this);
		mGotoTrain.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);

	}

	private void initData() {
		mTitle = getIntent().getStringExtra("title");
		mCid = getIntent().getStringExtra("cid");
		mainUrl = appPrefs.getMainUrl();

		// Appends the fixed suffix to the title extra; a missing extra shows as "null" followed by
		// the suffix.
		title.setText(mTitle + "错题本");
		mListView.setGroupIndicator(null);
		mListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);

		// Set only by onNetworkUnavailable; if it fired before this point, the no-network panel is
		// shown at once and the flag is cleared.
		if (isNoNetWork) {
			mCurrentLoading.setVisibility(View.GONE);
			mNoNetWork.setVisibility(View.VISIBLE);
			isNoNetWork = false;
		}

		super.reloadData();
	}

	@Override
	public void onRequestStart() {
		mCurrentLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The cid from the launching intent selects which subject's outline the server returns.
		params.put("cid", mCid);
		return params;
	}

	@Override
	public String getUrl() {
		return Constants.getUrl(mainUrl, "errorbook/course");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String content) {
		ResultObject<List<ErrorBookTree>> data = GsonHolder.gson.fromJson(content,
				new TypeToken<ResultObject<List<ErrorBookTree>>>() {
				}.getType());
		// An empty list hides the tree and shows the no-errors background instead.
		if (data.getData().size() <= 0) {
			// 系统没有错题信息
			no_error_bg_two.setVisibility(View.VISIBLE);
			mCurrentLoading.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			// The adapter is built over the two shared lists before they are filled;
			// notifyDataSetChanged after parseData refreshes the list to show the new rows.
			mAdapter = new WrongTopicExpandAdapter(WrongTopicActivity.this,
					mDataChildren, mDataGroup, this, mTitle, mCid);
			mListView.setAdapter(mAdapter);
			parseData(data.getData());
			mAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.VISIBLE);
			mCurrentLoading.setVisibility(View.GONE);
			mNoNetWork.setVisibility(View.GONE);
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
		// mCurrentLoading is null before initView runs, and then only the flag is set; otherwise
		// the panels switch after a 500 ms delay, posted back to the UI thread.
		if (mCurrentLoading != null) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception e) {

					}
					WrongTopicActivity.this.runOnUiThread(new Runnable() {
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
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Log.d(TAG, "on group click " + groupPosition + "\t" + id + "\t"
				+ expandFlag);
		// Traced with groups 0 to 3: flag -1 and a click on 2 expands 2 and scrolls it to the top,
		// flag 2; flag 2 and a click on 2 collapses it, flag -1; flag 2 and a click on 3 collapses
		// 2 and expands 3, flag 3.
		if (expandFlag == -1) {
			// 展开被选的group
			mListView.expandGroup(groupPosition);
			// 设置被选中的group置于顶端
			mListView.setSelectedGroup(groupPosition);
			expandFlag = groupPosition;
		} else if (expandFlag == groupPosition) {
			mListView.collapseGroup(expandFlag);
			expandFlag = -1;
		} else {
			mListView.collapseGroup(expandFlag);
			// 展开被选的group
			mListView.expandGroup(groupPosition);
			// 设置被选中的group置于顶端
			mListView.setSelectedGroup(groupPosition);
			expandFlag = groupPosition;
		}
		// Returning true consumes the click, so the list's own toggle does not undo the expand or
		// collapse done above.
		return true;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Also fires for expands made in code, such as the one in parseData, so every other group
		// is collapsed however a group was opened.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			// 作用是每次仅仅展开一个group
			if (groupPosition != i) {
				mListView.collapseGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		mAdapter.getChild(groupPosition, childPosition);
		// Consumes every child click, so the list does no default handling.
		return true;
	}

	/**
	 * Appends each group and its rows in step; groups A (children a, b, c) and B (no children)
	 * yield groups [A, B] and rows [[a, b, c, c], [B]].
	 */
	private void parseData(List<ErrorBookTree> data) {
		for (ErrorBookTree elementG : data) {
			mDataGroup.add(elementG);

			if (elementG.getChild() == null || elementG.getChild().size() <= 0) {
				// an outline without sub-outlines gets only its practice row, so groups and child lists stay in step
				List<ErrorBookTree> practiceRow = new ArrayList<ErrorBookTree>();
				practiceRow.add(elementG);
				mDataChildren.add(practiceRow);
				continue;
			}
			List<ErrorBookTree> list = new ArrayList<ErrorBookTree>();

			for (ErrorBookTree elementC : elementG.getChild()) {
				list.add(elementC);
			}
			// 再追加一次最后一个子节点
			if (elementG.getChild().size() == list.size()) {
				// With three children the list becomes four rows, the last child listed twice.
				ErrorBookTree ebt = elementG.getChild().get(elementG.getChild().size() - 1);
				list.add(ebt);
			}

			mDataChildren.add(list);
		}
		// Opens group 0 when it has rows, matching expandFlag's starting value of 0.
		if (mDataGroup.size() > 0) {
			if(mDataChildren.get(0).size() > 0) {
				mListView.expandGroup(0);			
			}else {
				mListView.expandGroup(1);			
			}
		} else {
			ToastUtils.showShortToast(mContext, "该节点下没有得到知识树信息");
			mListView.setVisibility(View.GONE);
			mCurrentLoading.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.goto_knowledge_train:
			gotoKnowledge();
			break;
		case R.id.refresh_again:
			// The loading overlay is shown and the no-network panel hidden before reloading, so
			// the user sees progress at once.
			mCurrentLoading.setVisibility(View.VISIBLE);
			mNoNetWork.setVisibility(View.GONE);
			super.reloadData();
			break;
		case R.id.bar_back:
			finish();
			overridePendingTransition(0, R.anim.right_exit);
			break;
		}
	}

	private void gotoKnowledge() {
		Intent intent = new Intent();
		intent.setClass(this, KnowledgeTreeActivity.class);
		intent.putExtra("title", mTitle);
		intent.putExtra("cid", mCid);
		// KnowledgeTreeActivity gets the same title and cid this screen was opened with, plus
		// analy_yes_or_no set to 0.
		intent.putExtra("analy_yes_or_no", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}

	@Override
	public void dealByActivity(Object obj) {
		UmengUtils.reviewStatisitcs(mContext, "wrong_list");
		ErrorBookTree tree = (ErrorBookTree) obj;
		Intent intent = new Intent();
		intent.putExtra("oid", tree.getId());
		intent.putExtra("title", mTitle);
		intent.setClass(mContext, WrongTopicScanFragment.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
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
