/*
 * Shows a user's wrong questions one per page in a ViewPager, fetching them page by page from the
 * "errorbook/question" endpoint through the base activity's request hooks. Each response is
 * parsed, its image segments are registered in a static URL cache, and each material or choice
 * question is appended as a fragment alongside its question object. The fragments read those
 * questions and the cache back through the FragmentInterface getters. Paging state (pageNum,
 * mFlag) decides when selecting a page near the end requests the next batch. The bottom bar, share
 * button and refresh button act on the current page index.
 */
package com.jalsaza.qb.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ShareLauncher;
import com.jalsaza.util.Logger;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeSlidingRequestFragmentActivity;
import com.jalsaza.qb.adapter.WTViewPagerAdatper;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.RCorrectAnswer;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.WTQuestion;
import com.jalsaza.qb.entity.WTQuestionJson;
import com.jalsaza.qb.frags.material.WTFragementMaterial;
import com.jalsaza.qb.frags.option.WTFragementSingleOption;
import com.jalsaza.qb.interf.FragmentInterface;
import com.jalsaza.share.OnekeyShare;
import com.jalsaza.share.ShareContentCustomizeCallback;
import com.jalsaza.widget.ScrollerWrapper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 浏览错题界面
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class WrongTopicScanFragment extends
		BaseThemeSlidingRequestFragmentActivity implements FragmentInterface,
		android.view.View.OnClickListener {
	private ViewPager viewPager;
	WTViewPagerAdatper mAdapter;
	// Same list instance the adapter holds, so appending here and calling notifyDataSetChanged
	// adds pages without rebuilding the adapter.
	private ArrayList<Fragment> views;
	private FrameLayout mCurrentLoading;
	/** 当前Index页号 */
	private int mCurrIndex = 0;
	/** 给ViewPager添加FragmentPageView的总数 */
	private int mToatalSize = 0;
	/** 解析数据后保存数据源，传递给Fragment使用 */
	private ArrayList<WTQuestion> quesionListSource = new ArrayList<WTQuestion>();
	// Keyed by image URL with value "false", static so every instance and its fragments share it
	// through getCacheMap, and cleared in onDestroy.
	static final Map<String, String> cacheImageMap = new HashMap<String, String>();
	private SlidingMenu sm;
	private RelativeLayout mBottomBar;
	private Button mButtonLeft;
	private Button mButtonRight;
	private String mainUrl;
	/** 请求失败界面 */
	private FrameLayout mNoNetWork;
	// Set by onNetworkUnavailable; initData reads it to swap the loading view for the error view,
	// then resets it.
	private boolean isNoNetWork = false;
	private static int successSize = 0;
	/** 记录当前是第几页 */
	private int pageNum = 1;
	private String mOid;
	/** 刷新按钮 */
	private ImageButton mRefreshButton, mShraredBtn;
	// Holds only the latest response page, replaced on each success and returned by getOtherData.
	private WTQuestionJson mWTJData;
	private Button mTopBackButton;
	/** 加载分页的标志位 */
	boolean mFlag = true;
	// Runs after parseBean, hides the loading overlay and appends the latest page's questions to
	// the pager.
	private void showToast() {
		mCurrentLoading.setVisibility(View.GONE);
		findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
		updateViewpager(mWTJData);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.activity_answer_quesion_frag);
		// initView must come first, because initData and the network callbacks use the views it
		// looks up.
		initView();
		initData();
	}

	

	private void initView() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.bar_action_group);
		mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		mButtonLeft = (Button) findViewById(R.id.bottom_bar_left_btn);
		mButtonRight = (Button) findViewById(R.id.bottom_bar_right_btn);
		mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);
		mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);
		GifView gif = (GifView) findViewById(R.id.loading_gif);
		mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);
		mShraredBtn = (ImageButton) findViewById(R.id.share_btn);
		mTopBackButton = (Button) findViewById(R.id.bar_back);
		gif.setGifImage(R.drawable.loading_loading);

		rl.setVisibility(View.VISIBLE);
		rl.setVisibility(View.INVISIBLE);
		mBottomBar.setVisibility(View.GONE);

		// One listener class handles share and both bottom buttons by switching on the view id.
		mShraredBtn.setOnClickListener(new BottombarBtnListener());
		mButtonLeft.setOnClickListener(new BottombarBtnListener());
		mButtonRight.setOnClickListener(new BottombarBtnListener());
		mRefreshButton.setOnClickListener(this);
		mTopBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.right_exit);
			}
		});

	}

	private void initData() {
		// Read before any request, since getUrl builds the endpoint from it.
		mainUrl = appPrefs.getMainUrl();
		initSlidingMenu();
		ShareSDK.initSDK(this);
		// The "oid" extra is sent unchanged as the "oid" request parameter.
		mOid = getIntent().getStringExtra("oid");
		// The adapter must exist before the first response arrives, because updateViewpager
		// notifies it.
		initViewPager();
		/** 是否是网络链接错误 */
		if (isNoNetWork) {
			mCurrentLoading.setVisibility(View.GONE);
			mNoNetWork.setVisibility(View.VISIBLE);
			isNoNetWork = false;
		}
		super.reloadData();
	}

	@Override
	public String getUrl() {
		return Constants.getUrl(mainUrl, "errorbook/question");
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("oid", mOid);
		params.put("pn", String.valueOf(pageNum));
		// Default theme sends "day"; any other theme sends "night".
		if (AppPrefs.getTheme(this) == R.style.AppTheme_Default) {
			// 白天
			params.put("theme", "day");
		} else {
			// 夜间
			params.put("theme", "night");
		}
		return params;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String content) {
		ResultObject<WTQuestionJson> robWT = GsonHolder.gson.fromJson(content,
				new TypeToken<ResultObject<WTQuestionJson>>() {
				}.getType());
		// 解析数据后放入到集合中,解析完成后显示到Viewpager界面上
		if (robWT.getData().getHas_more().equals("1")) {
			pageNum++;
			mFlag = true;
		} else {
			mFlag = false;
		}
		// Counts every question received, including those updateViewpager gives no page.
		mToatalSize += robWT.getData().getQuesionList().size();
		mWTJData = robWT.getData();
		parseBean(mWTJData);
	}

	@Override
	public void onFailure(int statusCode, String responseString) {
		mNoNetWork.setVisibility(View.VISIBLE);
		mCurrentLoading.setVisibility(View.GONE);
	}

	@Override
	public void onNetworkUnavailable() {
		this.isNoNetWork = true;
		// The null check skips the delayed switch when the views have not been looked up yet.
		if (null != mCurrentLoading) {
			// Waits 500 ms off the UI thread, then changes visibility on the UI thread, which view
			// updates require.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mCurrentLoading.setVisibility(View.GONE);
							mNoNetWork.setVisibility(View.VISIBLE);
						}
					});
				}
			}.start();
		}
	}

	/**
	 * ViewPager重置
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<Fragment>();

		mAdapter = new WTViewPagerAdatper(getSupportFragmentManager(), views);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);

		// Swaps ViewPager's private mScroller field for a ScrollerWrapper so page changes use an
		// accelerating 300 ms scroll; if reflection fails, the error is logged and the default
		// scroller stays.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			ScrollerWrapper scroller = new ScrollerWrapper(
					viewPager.getContext(), new AccelerateInterpolator());
			field.set(viewPager, scroller);
			scroller.duration = 300;
		} catch (Exception e) {
			Logger.error("" + e.toString());
		}
	}

	private void initSlidingMenu() {
		sm = getSlidingMenu();
		// The menu is configured but touch and sliding are both disabled, so it cannot be opened
		// by gesture.
		sm.setEnabled(false);
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		// 滑动窗口右侧菜单视图
		setBehindContentView(R.layout.activity_quesion_slidingmemu_right);
		// 左侧菜单Fragment
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.left_content_id,
						new com.jalsaza.qb.frags.slidingmenu.FragementAnalyMore())
				.commit();
		getSlidingMenu().setSlidingEnabled(false);
	}

	/**
	 * 监听页面上返回按键方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the exit animation, yet still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.right_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 解析数据后，填充ViewPage
	 * 
	 * @param jData
	 */
	private void updateViewpager(WTQuestionJson jData) {
		String source = null;
		// Questions that get a page are appended in arrival order, so quesionListSource keeps
		// growing across pages, lines up with the pages and is handed to fragments through getData.
		for (int i = 0, size = jData.getQuesionList().size(); i < size; i++) {
			/** 如果题目ID不为零，则表示是材料题 */
			if (!jData.getQuesionList().get(i).getData_id().equals("0")) {
				Fragment view = WTFragementMaterial.newInstance(views.size());
				views.add(view);
				quesionListSource.add(jData.getQuesionList().get(i));
			} else {
				source = jData.getQuesionList().get(i).getIs_choice();
				if (source.equals("1")) {
					Fragment view = WTFragementSingleOption.newInstance(views
							.size());
					views.add(view);
					quesionListSource.add(jData.getQuesionList().get(i));
				}
			}

		}
		mAdapter.notifyDataSetChanged();
		// The share button is revealed once the first batch has been added.
		if (!mShraredBtn.isShown()) {
			mShraredBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析数据，并记录
	 * 
	 * @param jData
	 */
	private void parseBean(WTQuestionJson jData) {
		StringBuffer sbTigan = new StringBuffer();
		StringBuffer sbOptionA = new StringBuffer();
		StringBuffer sbOptionB = new StringBuffer();
		StringBuffer sbOptionC = new StringBuffer();
		StringBuffer sbOptionD = new StringBuffer();
		StringBuffer sbAnswer = new StringBuffer();
		StringBuffer sbExplain = new StringBuffer();

		StringBuffer sbSource = new StringBuffer();
		/** 答案容器 */
		ArrayList<RCorrectAnswer> rcaList = new ArrayList<RCorrectAnswer>();

		ArrayList<WTQuestion> quesionList = jData.getQuesionList();
		// Runs parseText over each question's answer, material, stem, explanation and options,
		// which registers their image URLs in cacheImageMap before the pages are created.
		for (WTQuestion question : quesionList) {
			/** 来源 */
			sbSource.append("题目source" + question.getSource()).append("\n\n");
			/** 解析答案 */
			ArrayList<SourceType> answer = question.getAnswer();
			sbAnswer.append("答案");
			sbAnswer.append(parseText(answer));
			/** 保存json的正确答案 */
			RCorrectAnswer rca = new RCorrectAnswer();
			// The correct answer is stored upper-cased, e.g. "b" becomes "B".
			rca.setAnswer(parseText(answer).toUpperCase());
			rcaList.add(rca);
			/** 如果ID大于0就是材料题 */
			if (Integer.parseInt(question.getData_id()) > 0) {
				parseText(question.getData_content());
			}
			/** 解析题干 */
			ArrayList<SourceType> tigan = question.getTiganList();
			sbTigan.append("题干：");
			sbTigan.append(parseText(tigan));
			/** 解析解析 */
			ArrayList<SourceType> explain = question.getExplain();
			sbExplain.append("解析：");
			sbExplain.append(parseText(explain));
			/** 解析选择项 */
			ArrayList<Option> optionList = question.getOption();
			for (Option op : optionList) {
				ArrayList<SourceType> content = op.getContentList();
				parseText(content);
			}
		}

		// 因为回调是异步操作，所以在此处回调，显示界面
		showToast();
	}

	/**
	 * 处理数据
	 * 
	 * @param sourceTypeList
	 */
	public String parseText(ArrayList<SourceType> sourceTypeList) {
		// Joins a segment list into one string: text types are appended verbatim, unknown types
		// dropped, and "tex" or "img" values become a host prefix plus the part before the first
		// '#', e.g. "abc#12" gives prefix + "abc", each URL put in cacheImageMap as "false". An
		// empty list returns "".
		StringBuffer sbStr = new StringBuffer();
		for (com.jalsaza.qb.entity.SourceType st : sourceTypeList) {
			if (st.getType().equals("tex")) {
				if (st.getValue().contains("#")) {
					String[] value = st.getValue().split("#");
					sbStr.append("http://cdn-a.example/"
							+ value[0]);
					cacheImageMap.put(
							"http://cdn-a.example/" + value[0],
							"false");
				} else {
					sbStr.append("http://cdn-a.example/"
							+ st.getValue());
					cacheImageMap.put(
							"http://cdn-a.example/"
									+ st.getValue(), "false");
				}
			} else if (st.getType().equals("u")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("normal")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("img")) {
				if (st.getValue().contains("#")) {
					String[] value = st.getValue().split("#");
					sbStr.append("http://cdn-b.example/"
							+ value[0]);
					cacheImageMap.put(
							"http://cdn-b.example/"
									+ value[0], "false");
				} else {
					cacheImageMap.put(
							"http://cdn-a.example/"
									+ st.getValue(), "false");
				}
			} else if (st.getType().equals("i")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("b")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("d")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("w")) {
				sbStr.append(st.getValue());
			}
		}

		return sbStr.toString();
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index0, float index1,
				int index2) {

		}

		@Override
		public void onPageSelected(int index) {
			mCurrIndex = index;
			// 距离末尾还剩3页时加载下一页
			if (views.size() - mCurrIndex == 3 && mFlag) {
				// Cleared before the request so repeated selections cannot start duplicate loads.
				mFlag = false;
				reloadData();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map is static, so it is emptied here or it would carry over to the next instance.
		successSize = 0;
		cacheImageMap.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.refresh_again:
			// Retries by hiding the error view, showing the loading view, and requesting the
			// current pageNum again.
			mNoNetWork.setVisibility(View.GONE);
			mCurrentLoading.setVisibility(View.VISIBLE);
			super.reloadData();
			break;
		default:
			break;
		}
	}

	/************************* 下面为实现接口书写的方法 *********************/
	@Override
	public void changeFragement(int index, String selected) {
		
	}
	@Override
	public Object getData() {
		// Returns the live list, so fragments see questions appended by later pages.
		return quesionListSource;
	}
	@Override
	public void setTitle() {
		
	}
	@Override
	public Map<String, String> getCacheMap() {
		return cacheImageMap;
	}
	@Override
	public void collectAnswer(int index, String answer) {
		
	}
	@Override
	public int getShowType() {
		return 0;
	}
	@Override
	public void exerciseMore() {
		
	}

	@Override
	public Object getOtherData() {
		// Only the most recent page's data, not all pages loaded so far.
		return this.mWTJData;
	}
	@Override
	public void startTime() {
		
	}
	/*********************** 实现接口书写的方法结束 **************************/

	class BottombarBtnListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.share_btn:
				showShare();
				break;
			case R.id.bottom_bar_left_btn:
				// ViewPager clamps out-of-range positions, so pressing left on page 0 or right on
				// the last page stays put.
				viewPager.setCurrentItem(mCurrIndex - 1);
				break;
			case R.id.bottom_bar_right_btn:
				viewPager.setCurrentItem(mCurrIndex + 1);
				break;
			}
		}
	}

	private void showShare() {
		// Shares only when the current index is valid for the list and that question has an id.
		if (CommonUtils.hasValidListItem(quesionListSource, mCurrIndex)
				&& quesionListSource.get(mCurrIndex).getId() != null) {
			/** 当前题目信息 */
			String questionId = quesionListSource.get(mCurrIndex).getId();
			// The share link embeds the current question's id.
			String linkUrl = "http://share.example/question_share/page/"
					+ questionId + "/1";
			OnekeyShare oks = new OnekeyShare();
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform,
						Platform.ShareParams paramsToShare) {
					// Records a share statistic tagged with the platform name when content is
					// customized for a platform.
					UmengUtils.shareStatisitcs(WrongTopicScanFragment.this,
							"analysis_wrong", platform.getName());
				}
			});
			String shareTitle = "这道题好牛啊";
			String shareText = "我在#试题君#中发现了这道题,解答很牛，看完后顿时觉得神清气爽，触类旁通了～ ";
			ShareLauncher.share(this, oks, linkUrl, shareTitle, shareText);
		}
	}
}
