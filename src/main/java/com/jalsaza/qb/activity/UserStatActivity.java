/*
 * Shows the signed-in user's answering statistics for one subject or for all subjects: totals, a
 * bar chart of answer counts and a bar chart of correct rates. A radio tab bar holds an "all" tab
 * followed by one tab per subject, and checking a tab sets subjectCid and calls refresh. refresh
 * logs an analytics event and fires requestHelper, while getUrl and getRequestParams supply the
 * endpoint and the cid. onSuccess parses the JSON reply and fills the text views and both charts.
 * The resumed and statsDropped flags let a reply that arrives while paused be requested again on
 * resume.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.callback.FloatFormatter;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.entity.UserStatData;
import com.jalsaza.qb.entity.UserStatPoint;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.ChartsDiagramView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 用户统计
 */
public class UserStatActivity extends BaseRequestActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * 默认一次显示6门基础学科，更多通过滚动查看
	 */
	private final int maxVisibleTabs = 6;

	/** 最近一天答题数 */
	private TextView todayNumText;

	/** 昨天答题数 */
	private TextView yesterdayNumText;

	/** 昨天排名 */
	private TextView yesterdayRankText;

	/** 平均正确率 */
	private TextView avgCorrectRateText;

	/** 今天正确率 */
	private TextView todayCorrectRateText;

	/** 总答题数目 */
	private TextView totalNumText;

	// -------------- 基础数据 -----------------
	private Context context;

	/**
	 * Inflates the subject radio buttons in setupSubjectTabs.
	 */
	private LayoutInflater inflater;

	/**
	 * Half the width of one bar slot; the touch listeners treat each slot as 2 * barSpacing pixels
	 * wide.
	 */
	float barSpacing;

	/**
	 * Last bar chosen by touch on the answer-count chart; onSuccess resets it to Integer.MAX_VALUE
	 * so the first touch on any bar counts as a change and redraws.
	 */
	int doChartSelectedIndex;

	int correctChartSelectedIndex;

	/** 当前学科CID */
	private int subjectCid;

	/** 答题数 */
	private List<UserStatPoint> doChartPoints;

	/** 正确率 */
	private List<UserStatPoint> correctRatePoints;

	/**
	 * Shared scratch value written by both touch listeners on each touch; it holds the size of
	 * whichever chart was touched last.
	 */
	int pointCount;

	/**
	 * Read once in onCreate and used by getUrl for every request.
	 */
	private String baseUrl;

	/**
	 * Tab order follows this list: radio child i (for i >= 1) maps to subjects.get(i - 1), and
	 * child 0 is the "all" tab.
	 */
	private List<Subject> subjects;

	private RadioGroup subjectGroup;

	/**
	 * Scrolled to the first tab shortly after the tabs are built.
	 */
	HorizontalScrollView subjectScrollView;

	private FrameLayout doChartContainer;

	private FrameLayout correctChartContainer;

	/** Layout containing charts panel and text panels */
	private ViewGroup chartsLayout;

	/** No network connection layout */
	private ViewGroup noNetworkLayout;

	private ImageButton refreshButton;

	/**
	 * Scrolled to its right end after new answer-count data arrives.
	 */
	HorizontalScrollView doScrollView;

	HorizontalScrollView correctScrollView;

	ChartsDiagramView doChart;

	ChartsDiagramView correctChart;

	/**
	 * Back button
	 */
	private Button backButton;

	private ImageView rankButton;
	private ViewGroup rankEntry;

	private ImageView avatarView;
	private TextView userNameView;

	/**
	 * Whether the activity is in resumed state
	 */
	private boolean resumed = true;

	/**
	 * Whether a stats response was dropped while paused
	 */
	private boolean statsDropped;

	/**
	 * Views and charts must exist before setupSubjectTabs runs, because checking the first tab
	 * there fires onCheckedChanged, which calls refresh and sends the first request. If there are
	 * no subjects, no tab is checked and no request is sent from here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_stat);

		context = this;
		inflater = getLayoutInflater();
		resumed = true;

		baseUrl = appPrefs.getMainUrl();

		// Find all the views:
		chartsLayout = (ScrollView) findViewById(R.id.charts_user_stat_layout);
		noNetworkLayout = (FrameLayout) findViewById(R.id.charts_no_network_layout);
		refreshButton = (ImageButton) noNetworkLayout.findViewById(R.id.refresh_again);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		subjectGroup = (RadioGroup) findViewById(R.id.charts_subject_grp);
		subjectScrollView = (HorizontalScrollView) findViewById(R.id.charts_subject_scroll_view);
		doChartContainer = (FrameLayout) findViewById(R.id.charts_topic_num_diagram);
		correctChartContainer = (FrameLayout) findViewById(R.id.charts_correct_rate_diagram);

		doScrollView = (HorizontalScrollView) findViewById(R.id.charts_topic_num_scrollview);
		correctScrollView = (HorizontalScrollView) findViewById(R.id.charts_correct_rate_scrollview);

		rankEntry = (RelativeLayout) findViewById(R.id.charts_redirect_to_user_ranking);
		rankEntry.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.bar_back);
		backButton.setOnClickListener(this);

		rankButton = (ImageView) findViewById(R.id.bar_user_rank_iv);
		rankButton.setOnClickListener(this);

		totalNumText = (TextView) findViewById(R.id.charts_total_topic_num);
		todayNumText = (TextView) findViewById(R.id.charts_today_topic_num);
		yesterdayRankText = (TextView) findViewById(R.id.charts_yesterday_rank_num);
		yesterdayNumText = (TextView) findViewById(R.id.charts_yesterday_topic_num);
		avgCorrectRateText = (TextView) findViewById(R.id.charts_ave_correct_rate);
		todayCorrectRateText = (TextView) findViewById(R.id.charts_today_correct_rate);
		avatarView = (ImageView) findViewById(R.id.charts_current_user_avatar);
		userNameView = (TextView) findViewById(R.id.charts_current_user_name);

		Map<String, Integer> doChartColors = new HashMap<String, Integer>();
		Resources resources = getResources();
		doChartColors.put("start", resources.getColor(R.color.normal_charts_blue_start_color));
		doChartColors.put("end", resources.getColor(R.color.normal_charts_blue_end_color));
		doChartColors.put("point", resources.getColor(R.color.normal_charts_blue_start_color));
		doChartColors.put("rect", resources.getColor(R.color.normal_charts_blue_rect_color));
		// Answer counts show as whole numbers; for example 12.6 rounds to "13".
		doChart = createChart(context, doChartColors, new FloatFormatter() {
					@Override
					public String format(Float value) {
						return Integer.toString(Math.round(value.floatValue()));
					}
				});
		doChartContainer.addView(doChart);
		// Finds the bar slot under the finger on down, move and up events. For example, with
		// barSpacing 77.14 a slot is 154.3 px wide, so x = 400 selects bar 2 (308.6 < 400 <
		// 462.9). Because the bounds are strict, an x that falls exactly on a slot edge selects
		// nothing. Returning false leaves the event to the chart's own touch handling.
		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE: {
					List<UserStatPoint> points = doChart.getList();
					if (points != null && !points.isEmpty()) {
						pointCount = points.size();
						int touchedX = (int) event.getX();
						float space = 2 * barSpacing;
						for (int j = 0; j < pointCount; j++) {
							if (j * space < touchedX && touchedX < (j + 1) * space) {
								// The chart is redrawn only when the selection really changes.
								if (j != doChartSelectedIndex) {
									doChart.setIndex(j);

									doChart.invalidate();
									doChartSelectedIndex = j;
								}
							}
						}
					}
				}
					break;
				default:
					break;
				}

				return false;
			}
		};
		doChart.setOnTouchListener(touchListener);

		Map<String, Integer> correctChartColors = new HashMap<String, Integer>();
		Resources correctResources = getResources();
		correctChartColors.put("start", correctResources.getColor(R.color.normal_charts_yellow_start_color));
		correctChartColors.put("end", correctResources.getColor(R.color.normal_charts_yellow_end_color));
		correctChartColors.put("point", correctResources.getColor(R.color.normal_charts_yellow_start_color));
		correctChartColors.put("rect", correctResources.getColor(R.color.normal_charts_yellow_rect_color));
		// Correct rates are rounded and suffixed with a percent sign; for example 87.4 becomes
		// "87%".
		correctChart = createChart(context, correctChartColors, new FloatFormatter() {
					@Override
					public String format(Float value) {
						return Integer.toString(Math.round(value.floatValue())) + "%";
					}
				});
		correctChartContainer.addView(correctChart);
		// Same hit test as the answer-count chart, but it tracks its own selected index.
		View.OnTouchListener correctChartTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE: {
					List<UserStatPoint> points = correctChart.getList();
					if (points != null && !points.isEmpty()) {
						pointCount = points.size();
						int touchedX = (int) event.getX();
						float space = 2 * barSpacing;
						for (int j = 0; j < pointCount; j++) {
							if (j * space < touchedX && touchedX < (j + 1) * space) {
								if (j != correctChartSelectedIndex) {
									correctChart.setIndex(j);

									correctChart.invalidate();
									correctChartSelectedIndex = j;
								}
							}
						}
					}
				}
					break;
				default:
					break;
				}

				return false;
			}
		};
		correctChart.setOnTouchListener(correctChartTouchListener);

		setupSubjectTabs();

		// The dimension resource sets the spacing, but it is never less than one fourteenth of the
		// display width. For example, on a 1080 px display with a 60 px resource value, barSpacing
		// becomes max(60, 77.14) = 77.14. The value is read only by the touch listeners.
		barSpacing = this.getResources().getDimension(R.dimen.charts_diagram_space);
		barSpacing = Math.max(barSpacing, 1f * CommonUtils.getDisplayWidth(context) / 14);

		// Uses the stored avatar URI when present, otherwise the bundled default avatar.
		String url = appPrefs.getImageUri();
		if (!TextUtils.isEmpty(url)) {
			Picasso.with(context).load(url).into(avatarView, null);
		} else {
			Picasso.with(context)
					.load(R.drawable.personal_avatar)
					.into(avatarView, null);
		}
		String username = appPrefs.getNickname();
		if (!TextUtils.isEmpty(username)) {
			userNameView.setText(username);
		}
	}

	/**
	 * A reply that onSuccess skipped while paused is requested again here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (statsDropped) {
			statsDropped = false;
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Refreshes stats.
	 */
	final void refresh() {
		// Without a network, the charts panel is swapped for the retry layout, and its refresh
		// button calls back into this method.
		if (CommonUtils.isNetworkConnected(context)) {// Network is available
			chartsLayout.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);

			// Track:
			String courseCid = String.valueOf(this.subjectCid);
			String courseName = "全部";
			// Finds the title of the subject whose cid string equals subjectCid. If no subject
			// matches, as with the "all" value 0, the fixed default name is kept.
			for (Subject subject : subjects) {
				if (TextUtils.equals(this.subjectCid + "", subject.getCid())) {
					courseName = subject.getTitle();
				}
			}
			Map<String, String> m = new HashMap<String, String>();
			m.put("course_cid", courseCid);
			// The course label is skipped only if the matched subject has a null title.
			if (courseName != null) {
				String label;
				// The stored category decides the prefix. One exact category value gets one
				// prefix, and any other value gets the other.
				String categoryName = QBApplication.getInstance().getPreferences().getMiddleOrHeight();
				if (categoryName.equals("中考")) {
					label = "初中" + courseName;
				} else {
					label = "高中" + courseName;
				}
				m.put("course", label);
			}
			MobclickAgent.onEvent(context, "user_stat", m);

			// The request uses getUrl and getRequestParams, which read the subjectCid just set.
			requestHelper.request();
		} else { // Shows connection lost view instead
			chartsLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Initiates the radio checkboxes for subjects.
	 */
	private void setupSubjectTabs() {
		// With a null or empty subject list, no tabs are built and no listener is installed.
		subjects = QBApplication.getInstance().getSubjects();
		if (subjects == null || subjects.isEmpty()) {
			return;
		}
		final RadioButton button;

		// The size includes the extra "all" tab; with 4 subjects it is 5, and each tab is one
		// fifth of the display width.
		int size = subjects.size() + 1;
		button = (RadioButton) inflater.inflate(R.layout.simple_detail_radio_btn, null);

		String label = getString(R.string.charts_subject_total);
		button.setText(label);
		subjectGroup.addView(button, tabWidth(size, label), ViewGroup.LayoutParams.WRAP_CONTENT);

		for (Subject subject : subjects) {
			RadioButton subjectButton = (RadioButton) inflater.inflate(R.layout.simple_detail_radio_btn, null);
			label = subject.getTitle();
			subjectButton.setText(label);
			subjectButton.setTag(label);
			subjectGroup.addView(subjectButton, tabWidth(size, label), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A cid of 0 stands for all subjects.
		subjectCid = 0;// 默认为全部
		// Scroll the subject bar to the first tab:
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				subjectScrollView.smoothScrollTo(button.getLeft() - 100, 0);
			}
		}, 500);
		// The listener is installed before the first button is checked, so setChecked triggers
		// onCheckedChanged and the initial refresh.
		subjectGroup.setOnCheckedChangeListener(this);
		button.setChecked(true);
	}

	/**
	 * Responses to the click events from different buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The ranking entry and the rank icon in the bar both log the same event and open the
		// ranking screen with the same animation.
		case R.id.charts_redirect_to_user_ranking:
			AnalyticsEvents.trackUserStat(context, "chart");
			startActivity(new Intent(context, UserRankingActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
			break;
		case R.id.bar_back:
			finish();
			overridePendingTransition(0, R.anim.right_exit);
			break;
		case R.id.bar_user_rank_iv:
			AnalyticsEvents.trackUserStat(context, "chart");
			startActivity(new Intent(context, UserRankingActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
			break;
		default:
			break;
		}
	}

	/**
	 * Responses to the check events.
	 * 
	 * @param group
	 * @param checkedId
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked tab's text is set to 16 and every other tab to 14. Its child position
		// decides the subject: 0 is "all", and position i uses the cid of subjects.get(i - 1),
		// which must parse as an int. If no child matches checkedId, index stays 0 and the "all"
		// statistics load.
		float textSize;
		int index = 0;
		RadioButton view;
		for (int i = 0; i < group.getChildCount(); i++) {
			view = (RadioButton) group.getChildAt(i);
			if (view.getId() == checkedId) {
				textSize = 16;
				index = i;
			} else {
				textSize = 14;
			}
			view.setTextSize(textSize);
		}
		if (index == 0) {// 0: 全部
			subjectCid = 0;
		} else {
			subjectCid = Integer.parseInt(subjects.get(index - 1).getCid());
		}
		this.refresh();
	}

	/**
	 * With fewer than 6 tabs, the display width is split evenly among them. With 6 or more, each
	 * tab gets one sixth of the display width, widened to the width CommonUtils.measureTextWidth
	 * reports for the label when that is larger. For example, with 9 tabs on a 1080 px display
	 * each tab is 180 px unless its label measures wider.
	 */
	private int tabWidth(int size, String text) {
		int width;
		if (size < maxVisibleTabs) {
			width = CommonUtils.getDisplayWidth(context) / size;
		} else {
			width = CommonUtils.getDisplayWidth(context) / maxVisibleTabs;
			float density = CommonUtils.getScreenDensity(context);
			float maxWidth = 18f * density;
			int minNeededWidth = (int) CommonUtils.measureTextWidth(context, text, maxWidth);
			if (width <= minNeededWidth) {
				width = minNeededWidth;
			}
		}

		return width;
	}

	private static ChartsDiagramView createChart(Context context, Map<String, Integer> colors,
			FloatFormatter formatter) {
		ChartsDiagramView view = new ChartsDiagramView(context, colors, formatter);
		return view;
	}

	@Override
	public final String getUrl() {
		return UrlBuilder.build(baseUrl, "user/answer_stat");
	}

	@Override
	public final RequestParams getRequestParams() {
		// super.getRequestParams is called first, then the current subjectCid is put as "cid" into
		// the shared requestParams field.
		super.getRequestParams();
		requestParams.put("cid", subjectCid);
		return requestParams;
	}

	/**
	 * A reply that arrives while resumed clears statsDropped; one that arrives while paused sets
	 * it and is ignored until onResume. Any parse or data error, such as a null data object or
	 * chart list, is caught and printed, and the views keep their earlier content.
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers, String content) {
		// Responses that arrive while paused are dropped and requested again on resume.
		statsDropped = !resumed;
		if (resumed) {
			try {
				ResultObject<UserStatData> ret = GsonHolder.gson.fromJson(content,
						new TypeToken<ResultObject<UserStatData>>() {
						}.getType());
				UserStatData data = ret.getData();

				totalNumText.setText(data.getAll_do_number());
				todayNumText.setText(data.getToday_do_number());
				yesterdayNumText.setText(data.getYesterday_do_number());
				yesterdayRankText.setText(data.getYesterday_rank());
				avgCorrectRateText.setText(data.getAvg_correct_rate() + "%");
				todayCorrectRateText.setText(data.getToday_correct_rate() + "%");

				doChartPoints = data.getDo_chart();
				correctRatePoints = data.getCorrect_rate_chart();

				// An empty series hides the chart.
				if (!doChartPoints.isEmpty()) {
					doChart.setVisibility(View.VISIBLE);
					doChart.setIndex(doChartPoints.size() - 1);
					doChart.setList(doChartPoints);
					doChart.postInvalidate();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							doScrollView.smoothScrollTo(doChart.getWidth() - 10, 0);
						}
					}, 500);
					doChartSelectedIndex = Integer.MAX_VALUE;
				} else {
					doChart.setVisibility(View.INVISIBLE);
				}

				// Same handling as the answer-count chart, applied to the correct-rate series.
				if (!correctRatePoints.isEmpty()) {
					correctChart.setVisibility(View.VISIBLE);
					correctChart.setIndex(correctRatePoints.size() - 1);
					correctChart.setList(correctRatePoints);
					correctChart.postInvalidate();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							correctScrollView.smoothScrollTo(correctChart.getWidth() - 10, 0);
						}
					}, 500);
					correctChartSelectedIndex = Integer.MAX_VALUE;
				} else {
					correctChart.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures and lost connectivity change nothing on screen; the views keep their previous
	 * content.
	 */
	@Override
	public final void onFailure(int statusCode, String content) {

	}

	@Override
	public final void onNetworkUnavailable() {

	}
}
