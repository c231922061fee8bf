/*
 * Shows the home screen. It requests the "course" endpoint through the base request activity,
 * parses the JSON reply into HomeData, and fills a subject grid, two question counters and an
 * auto-scrolling banner pager of fragments. The request callbacks switch between the loading,
 * no-network and content panels. It also receives avatar URLs from the Otto bus and HomeBean
 * updates from the Session observable; those updates refresh the counters, the last-exercise ids
 * and, once the pager exists, the banner fragments. Both registrations are undone in onDestroy.
 */
package com.jalsaza.qb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeRequestFragmentActivity;
import com.jalsaza.qb.adapter.HomePageAdapter;
import com.jalsaza.qb.adapter.HomeViewPagerAdapter;
import com.jalsaza.qb.entity.HomeData;
import com.jalsaza.qb.entity.LastExerciseInfo;
import com.jalsaza.qb.entity.RecommendDataType;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.frags.home.FragmentExercise;
import com.jalsaza.qb.frags.home.FragmentFast;
import com.jalsaza.qb.frags.home.FragmentRecommend;
import com.jalsaza.qb.interf.AdapterCallback;
import com.jalsaza.qb.observer.Session;
import com.jalsaza.qb.observer.bean.HomeBean;
import com.jalsaza.widget.CircleImageView;
import com.jalsaza.widget.InnerGridView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.Header;

public class HomePageActivity extends BaseThemeRequestFragmentActivity implements AdapterCallback, AdapterView.OnItemClickListener, View.OnClickListener,
		Observer {
	/**
	 * Holds this activity. It is used as the context for the adapter, analytics calls and intents.
	 */
	private Context mContext = this;

	/**
	 * Passed to HomePageAdapter in parseData. onItemClick indexes this list by grid position, so
	 * it relies on the adapter being backed by the same list.
	 */
	List<Subject> mDataSource = new ArrayList<Subject>();
	/**
	 * Bound to HomeViewPagerAdapter. fillFragmentData replaces its contents in place, so the
	 * pager's adapter sees the new fragments without being rebuilt.
	 */
	ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	AutoScrollViewPager viewPager;
	CircleIndicator indicator;
	private TextView mNearest, mErrorNum;
	private ImageButton mRefreshButton;
	private LinearLayout mAvatarClick;
	private Button mBarBack;
	private CircleImageView mBarPersonal;
	private TextView mTitle;
	/**
	 * String forms of the last exercise's cid and oid. They stay null until parseData or update
	 * sets them, and testQuestionId compares them with "0".
	 */
	private String mCid = null;
	private String mOid = null;
	private FrameLayout mCurrentLoading;
	private FrameLayout mNoNetWork;
	private String mainUrl;
	private String imageUri;
	private PopupWindow popupWindow;
	private LinearLayout changeThemePanel;
	private ImageView changeThemeBtn;
	private ScrollView mScrollView;
	private View myTotalQuestionBtn;
	private LinearLayout myWrongQuestionBtn;
	private InnerGridView mGridView;
	private AlertDialog dialog;
	private Button copyBtn;
	private List<RecommendDataType> mBannerList = new ArrayList<RecommendDataType>();
	/**
	 * Set only at the end of updateViewPager. update checks it so it never notifies a pager that
	 * has no adapter yet.
	 */
	boolean viewPagerInitiated = false;
	/**
	 * Set by onNetworkUnavailable. initData reads it to show the no-network panel and then resets
	 * it.
	 */
	private boolean isNoNetWork = false;
	HomePageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jump_home);
		// Paired with deleteObserver in onDestroy, so the session does not keep calling a
		// destroyed activity.
		Session.getInstance(this).addObserver(this);
		MobclickAgent.setDebugMode(false);
		// initView must run first: initData and the request it starts write into the views found
		// there, such as mBarPersonal and the loading panel.
		initView();
		initData();
	}

	/**
	 * 找到各个view并赋值
	 */
	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.home_page_scrollview);
		// Returning false leaves every touch to the scroll view's own handling.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);
		mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);
		mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);
		GifView loadingImg = (GifView) findViewById(R.id.loading_gif);
		loadingImg.setGifImage(R.drawable.loading_loading);
		mGridView = (InnerGridView) findViewById(R.id.knowledge_grdiview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除grideview的点击黑边。
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpagerCustom);
		indicator = (CircleIndicator) findViewById(R.id.indicatorCustom);
		mBarBack = (Button) findViewById(R.id.bar_back);
		mAvatarClick = (LinearLayout) findViewById(R.id.bar_persion_center);
		mBarPersonal = (CircleImageView) findViewById(R.id.bar_persion_center_btn);
		mTitle = (TextView) findViewById(R.id.bar_title);
		myWrongQuestionBtn = (LinearLayout) findViewById(R.id.my_error_question_btn);
		myTotalQuestionBtn = findViewById(R.id.my_total_question_btn);
		mNearest = (TextView) findViewById(R.id.jump_home_cuoti);
		mErrorNum = (TextView) findViewById(R.id.jump_home_myerror);
		mTitle.setText("试题君");
		mBarPersonal.setBorderColor(this.getResources().getColor(R.color.theme_color));
		mAvatarClick.setOnClickListener(this);
		mRefreshButton.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		myWrongQuestionBtn.setOnClickListener(this);
		myTotalQuestionBtn.setOnClickListener(this);
		mBarBack.setVisibility(View.GONE);
		mBarPersonal.setVisibility(View.VISIBLE);
		changeThemePanel = (LinearLayout) findViewById(R.id.change_theme_panel);
		changeThemeBtn = (ImageView) findViewById(R.id.change_theme_btn);
		changeThemePanel.setVisibility(View.VISIBLE);
		// theme comes from the base class. The default theme shows the night icon and any other
		// theme shows the day icon.
		if (theme == R.style.AppTheme_Default) {
			changeThemeBtn.setBackgroundResource(R.drawable.bg_theme_night);
		} else {
			changeThemeBtn.setBackgroundResource(R.drawable.bg_theme_day);
		}

		changeThemePanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTheme();
			}
		});
	}

	private void initData() {
		QBApplication.bus.register(this);
		// Clears the exit flag that the double-back exit in onKeyDown sets to true.
		appPrefs.setIsExit(false);
		mainUrl = appPrefs.getMainUrl();
		imageUri = appPrefs.getImageUri();
		if (!TextUtils.isEmpty(imageUri)) {
			updateUserLogo(imageUri);
		}
		// 只在首次进入时检查更新，且仅限wifi
		if (appPrefs.getIsToastThis().equals("0")) {
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateOnlyWifi(true);
			appPrefs.setIsToastThis("1");
		}
		if (isNoNetWork) {
			mCurrentLoading.setVisibility(View.GONE);
			mNoNetWork.setVisibility(View.VISIBLE);
			isNoNetWork = false;
		}
		// The request URL comes from getUrl, which uses mainUrl, so mainUrl has to be read from
		// prefs before this call.
		reloadData();
	}

	@Override
	public String getUrl() {
		return Constants.getUrl(mainUrl, "course");
	}

	@Override
	public void onRequestStart() {
		mCurrentLoading.setVisibility(View.VISIBLE);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		// The anonymous TypeToken keeps the generic type ResultObject<HomeData> so Gson can build
		// the nested data.
		ResultObject<HomeData> data = GsonHolder.gson.fromJson(content, new TypeToken<ResultObject<HomeData>>() {
		}.getType());
		parseData(data.getData());
		// parseData creates a new mAdapter on every success, so setAdapter has to come after it.
		mGridView.setAdapter(mAdapter);
		mScrollView.setVisibility(View.VISIBLE);
		mCurrentLoading.setVisibility(View.GONE);
		mNoNetWork.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(int statusCode, String responseString) {
		mCurrentLoading.setVisibility(View.GONE);
		mNoNetWork.setVisibility(View.VISIBLE);

	}

	@Override
	public void dealByActivity(Object obj) {
	}

	@Override
	public void onNetworkUnavailable() {
		// If the views are not bound yet, only the flag is set and initData shows the no-network
		// panel later. Otherwise a background thread waits 500 ms and then switches the panels on
		// the UI thread.
		isNoNetWork = true;
		if (mCurrentLoading != null) {
			new Thread() {
				@Override
				public void run() {

					try {
						// An interrupted sleep is ignored and the panel switch still happens.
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

	@Override
	protected void onDestroy() {
		// Both the bus and the session observer are released before super.onDestroy.
		QBApplication.bus.unregister(this);
		Session.getInstance(this).deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Otto calls this for each String event posted on QBApplication.bus. initData also calls it
	 * directly with the saved image URI.
	 */
	@Subscribe
	public void updateUserLogo(String url) {
		Picasso.with(this).load(url).into(mBarPersonal);
	}

	private void parseData(HomeData data) {
		// The whole HomeData is cached as JSON in prefs before its fields are read.
		appPrefs.setSubjectStr(GsonHolder.gson.toJson(data));
		LastExerciseInfo lastEI = data.getLast_exce_info();
		// String.valueOf turns a numeric id into text; for example oid 0 becomes "0", which is the
		// value testQuestionId checks for.
		mOid = String.valueOf(lastEI.getOid());
		mCid = String.valueOf(lastEI.getCid());

		mAdapter = new HomePageAdapter(mContext, mDataSource, this);
		mAdapter.addList(data.getCourse_list());
		// mNearest shows exce_error_questions and mErrorNum shows exce_questions. onClick later
		// passes mNearest's text on as "errorNum".
		mNearest.setText(data.getExce_error_questions());
		mErrorNum.setText(data.getExce_questions());

		mBannerList = data.getRecommendation_info();
		// Rebuilds the banner fragments and the pager adapter from this response.
		updateViewPager(mBannerList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		Subject subject = mDataSource.get(position);
		// The title is saved and sent to analytics before the null check, so a click is recorded
		// even when no screen opens.
		appPrefs.setSubject(subject.getTitle());
		UmengUtils.homeNavigationStatisitcs(mContext, "course", subject.getTitle());
		if (subject.getCid() != null && subject.getTitle() != null) {
			Intent intent = new Intent();
			intent.setClass(this, KnowledgeTreeActivity.class);
			intent.putExtra("title", subject.getTitle());
			intent.putExtra("cid", subject.getCid());
			// Opens KnowledgeTreeActivity only when both cid and title are present, sending
			// analy_yes_or_no as 0.
			intent.putExtra("analy_yes_or_no", 0);

			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
		}
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press more than 2000 ms after the last recorded one shows the toast and records its
		// time. A second press within 2000 ms ends the app. For example, presses at 10000 and
		// 11500 differ by 1500, so the second press exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				appPrefs.setIsExit(true);
				app.exit();
				// Before the process is killed, the exit flag is stored and app.exit runs, in that
				// order.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// Consuming the back key stops the default handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One Intent is created up front and filled by whichever branch navigates.
		Intent intent = new Intent();
		switch (id) {
		case R.id.copy_id:
			testCheckId();
			break;
		case R.id.my_error_question_btn:
			UmengUtils.homeNavigationStatisitcs(mContext, "wrong_list");
			intent.setClass(this, MyWrongTopicActivity.class);
			String errorNum = mNearest.getText().toString().trim();
			intent.putExtra("errorNum", errorNum);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
			break;
		case R.id.my_total_question_btn:
			UmengUtils.homeNavigationStatisitcs(mContext, "history");
			intent.setClass(this, AnswerHistoryActivity.class);

			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
			break;
		case R.id.refresh_again:
			// The panels are switched before the request starts; onSuccess or onFailure sets them
			// again.
			mCurrentLoading.setVisibility(View.VISIBLE);
			mNoNetWork.setVisibility(View.GONE);
			// The loading panel is shown before the request. onSuccess or onFailure
			// hides it again.
			super.reloadData();
			break;

		case R.id.bar_persion_center:
			UmengUtils.homeNavigationStatisitcs(mContext, "setting");
			intent.setClass(this, PersonalCenter.class);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_in_down, R.anim.up_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a dialog for a numeric question id, prefilled with the id saved last time, if any.
	 */
	private void testCheckId() {
		String questionId = appPrefs.getQuestionId();
		View outerView = LayoutInflater.from(this).inflate(R.layout.option_question, null);
		final EditText question = (EditText) outerView.findViewById(R.id.current_questionid);
		question.setInputType(InputType.TYPE_CLASS_NUMBER);// 限制只能输入数字
		if (!TextUtils.isEmpty(questionId)) {
			question.setText(questionId);
		}

		dialog = new AlertDialog.Builder(this).setView(outerView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String qid = question.getText().toString().trim();

						// The trimmed input is saved before the emptiness check, so an empty entry
						// overwrites the stored id and only shows a toast.
						appPrefs.setQuestionId(qid);
						if (!TextUtils.isEmpty(qid))
							testQuestionId();
						else
							Toast.makeText(mContext, "id不能为空", Toast.LENGTH_SHORT).show();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The dialog field holds the dialog returned by show(), which the cancel
						// listener uses to dismiss it.
						dialog.dismiss();
					}
				}).show();

	}

	private void testQuestionId() {
		Intent intent = new Intent();
		// Passes oid when cid is "0", or cid when oid is "0". For example, with cid "0" and oid
		// "15", only oid "15" is put in the intent. If neither is "0", neither id is passed.
		if (mCid.equals("0")) {
			intent.putExtra("oid", mOid);
		} else if (mOid.equals("0")) {
			intent.putExtra("cid", mCid);
		}

		intent.putExtra("analy_yes_or_no", 0);
		// The "test" extra is true here, unlike the grid path, which sends only title, cid and
		// analy_yes_or_no.
		intent.putExtra("test", true);
		intent.setClass(mContext, AnswerQuesionFragment.class);
		mContext.startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

	}

	private void updateViewPager(List<RecommendDataType> list) {

		fillFragmentData(list);
		// A new adapter is created on every call, over the shared fragmentList.
		viewPager.setAdapter(new HomeViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setBorderAnimation(false);

		// Setting the limit to the fragment count keeps every banner page alive instead of
		// rebuilding pages while scrolling.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		viewPager.startAutoScroll();
		viewPager.setCycle(true); // 是否循环滚动
		viewPager.setInterval(4000); // 滚动的时间间隔
		viewPager.setScrollDurationFactor(4); // 滚动的时长
		indicator.setViewPager(viewPager); // 轮播图的指示图标
		viewPagerInitiated = true;
	}

	/**
	 * 首页提示窗
	 */
	private void initPopupWindow() {

		// Tapping the background dismisses the popup. Tapping the image button dismisses it and
		// switches the theme. Each handler nulls popupWindow after dismissing, so showPopupWindow
		// builds a fresh one next time.
		View view = getLayoutInflater().inflate(R.layout.home_popup_window, null, false);
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
		linear.setFocusable(true);
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

			}
		});

		ImageButton imageBtn = (ImageButton) view.findViewById(R.id.popup_image_btn);
		imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					changeThemeBtnStyle();
				}
			}
		});

		// The popup spans the whole screen so its background catches taps anywhere.
		popupWindow = new PopupWindow(view, CommonUtils.getScreenWidth(mContext), CommonUtils.getScreenHeight(mContext), true);// 注意，这里要设置成true.否则外面按back也不会退出
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
		popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点

	}

	/**
	 * Updates the icon and then recreates the activity through changeTheme, so the icon change
	 * lasts only until the recreate.
	 */
	private void changeThemeBtnStyle() {
		if (theme == R.style.AppTheme_Default) {
			changeThemeBtn.setBackgroundResource(R.drawable.bg_theme_night);
		} else {
			changeThemeBtn.setBackgroundResource(R.drawable.bg_theme_day);
		}
		changeTheme();
	}

	private void changeTheme() {
		// Logs the target theme: leaving the default logs "night", and leaving any other style
		// logs "day".
		if (theme == R.style.AppTheme_Default) {
			UmengUtils.changeThemeStatisitcs(mContext, "night");
		} else {
			UmengUtils.changeThemeStatisitcs(mContext, "day");
		}
		// The theme toggles between two styles. Any style other than the default switches to the
		// default. recreate applies the new theme.
		AppPrefs.setTheme(mContext, theme == R.style.AppTheme_Default ? R.style.AppTheme_Another : R.style.AppTheme_Default);
		recreate();
	}

	/**
	 * 显示提示窗
	 */
	private void showPopupWindow() {
		// An existing popup is dismissed, not shown again. Otherwise one is built, marked as shown
		// in prefs and centred over the scroll view.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopupWindow();
			// Marking it shown before display makes isCanShowPopop false from then on, so later
			// focus changes do not reopen it.
			appPrefs.setIsPopupShow();
			popupWindow.showAtLocation(mScrollView, Gravity.CENTER, 0, 0);
		}
	}

	private boolean isCanShowPopop() {
		// All three must hold: dark mode never used, popup never shown, and
		// CommonUtils.isAfterDate true.
		return !appPrefs.getIsUsedDark() && !appPrefs.getIsPopupShow() && CommonUtils.isAfterDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the activity is in the foreground; onPause stops it.
		viewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the popup can appear on return from another screen as long
		// as the conditions still hold.
		if (hasFocus && isCanShowPopop()) {
			showPopupWindow();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The session may send other data; only HomeBean is handled.
		if (data instanceof HomeBean) {
			HomeBean homeBean = (HomeBean) data;
			mNearest.setText(homeBean.getExce_error_questions());
			mErrorNum.setText(homeBean.getExce_questions());
			mCid = String.valueOf(homeBean.getLast_exce_info().getCid());
			mOid = String.valueOf(homeBean.getLast_exce_info().getOid());
			// Before the first successful load there is no pager adapter, so only the counters and
			// ids are refreshed.
			if (viewPagerInitiated) {
				fillFragmentData(homeBean.getRecommendation_info());
				if (viewPager != null && viewPager.getAdapter() != null) {
					viewPager.getAdapter().notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Maps "daily", "outline" and "lastexec" to their fragment types and skips any other type. The
	 * shared list is replaced only when at least one fragment was built, so an empty or
	 * unrecognised list keeps the current banners. An exception while building, such as from a
	 * null list, also leaves fragmentList as it was.
	 */
	private void fillFragmentData(List<RecommendDataType> bannerList) {
		try {
			List<Fragment> tmp = new ArrayList<Fragment>();
			for (int i = 0; i < bannerList.size(); i++) {
				RecommendDataType rType = bannerList.get(i);
				Fragment fragment = null;
				if ("daily".equals(rType.getType())) {
					fragment = FragmentRecommend.newInstance(rType);
				} else if ("outline".equals(rType.getType())) {
					fragment = FragmentFast.newInstance(rType);
				} else if ("lastexec".equals(rType.getType())) {
					fragment = FragmentExercise.newInstance(rType);
				}
				if (fragment != null) {
					tmp.add(fragment);
				}
			}

			if (tmp.size() > 0) {
				fragmentList.clear();
				fragmentList.addAll(tmp);
			}
		} catch (Exception e) {
		}
	}
}
