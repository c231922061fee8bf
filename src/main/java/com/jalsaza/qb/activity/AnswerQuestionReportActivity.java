/*
 * Submits a finished answer sheet and shows the resulting report card. onCreate loads the sheet,
 * by answersId from AnswerUtils or from the preferences, reads course details from the intent and
 * starts the request. getUrl, isPost and getRequestParams describe a POST to submit carrying the
 * sheet, and the outcome is handled in onSuccess, onFailure or onNetworkUnavailable. onSuccess
 * grades the local sheet, builds a header row plus one row per question for AnswerReportAdapter,
 * and picks the header image and message. The buttons and rows reopen question screens under
 * request code 17, and onActivityResult uses that result to decide whether this report stays open.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.cache.AnswerUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.AnswerReportAdapter;
import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.holder.StringPairHolder;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.MainThreadBus;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;

import com.jalsaza.util.Logger;

public class AnswerQuestionReportActivity extends BaseRequestActivity implements
		TagPauser {
	/**
	 * Static, so it is shared by every instance. This screen posts outline-update info and a pair
	 * of class names on it.
	 */
	public static Bus bus = new MainThreadBus();
	Context context = this;// 用于统计
	/**
	 * Set by onNetworkUnavailable. If it is already set when onCreate runs, onCreate shows the
	 * no-network layout and clears the flag.
	 */
	private boolean reloadPending = false;
	private int questionCount = 0;
	private int correctCount = 0;
	private String spendTotal; // 花费总时间
	private String errorTips;
	private String questionId = null;
	private String answersId = null;
	private String answersData = null;
	private TextView titleView; // 标题的TextView
	private TextView topicView;
	private ImageButton refreshButton;
	FrameLayout noNetworkLayout;
	FrameLayout loadingLayout;
	private ListView listView;
	private AnswerReportAdapter adapter;
	/**
	 * getIsChoice() value that marks a question with nothing to answer. It is checked only when no
	 * selection was made.
	 */
	private static String unchosenValue = "0";
	private ArrayList<Map<String, Object>> reportItems;
	/**
	 * An upper-cased selection equal to this that doesn't match the correct answer gets the
	 * not-answerable row.
	 */
	private static String noChoice = "NOCHOICE";
	private TextView headerText;
	private Button headerButton;
	private Button analyticalButton;
	private Button moreButton;
	private ImageView headerImage;
	private String baseUrl;
	private String answerData;
	String questionOid;
	private String courseId;
	String courseTitle;
	String questionType;
	int fromSource = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questionId = getIntent().getStringExtra("YOUR_QUESTION_ID");
		answersId = getIntent().getStringExtra("YOUR_ANSWERS_ID");
		answersData = AnswerUtils.getInstance().loadAnswers(AnswerQuestionReportActivity.this,
				answersId);
		if (answersId == null) // the older answering screens keep their sheet in the preferences
			answersData = appPrefs.getUserReportAnswerListStr();
		// Defaults to 1 and is passed on unchanged to each question screen opened from here.
		fromSource = getIntent().getIntExtra("FROM", 1);
		setContentView(R.layout.activity_answer_quesion_report);
		noNetworkLayout = (FrameLayout) this
				.findViewById(R.id.no_netword_fragment);
		loadingLayout = (FrameLayout) this.findViewById(R.id.loading_visible);
		refreshButton = (ImageButton) findViewById(R.id.refresh_again);
		topicView = (TextView) findViewById(R.id.draw_to_topic);
		topicView.setText("正在判题ing...请稍候");
		refreshButton
				.setOnClickListener(new AnswerQuestionReportClickListener(this));
		findViewById(R.id.SimpleTopBar_Back)
				.setOnClickListener(
						new AnswerQuestionReportClickListener(this));
		listView = (ListView) findViewById(R.id.answer_report_listview);
		titleView = (TextView) findViewById(R.id.SimpleTopBar_Title);
		titleView.setText("成绩单");
		analyticalButton = (Button) findViewById(R.id.answer_report_foot_analytical_btn);
		moreButton = (Button) findViewById(R.id.answer_report_foot_more_btn);

		// The header is added now, before setAdapter runs in onSuccess, because older ListView
		// versions reject headers added after an adapter.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_answer_report_headview, null);
		headerButton = (Button) headerView
				.findViewById(R.id.answer_report_header_btn);
		headerText = (TextView) headerView
				.findViewById(R.id.answer_report_header_show_text);

		headerImage = (ImageView) headerView
				.findViewById(R.id.answer_report_header_image);
		listView.addHeaderView(headerView);
		baseUrl = appPrefs.getMainUrl();
		// answerData is both sent as the data parameter and parsed again in onSuccess for grading.
		answerData = answersData;
		questionOid = getIntent().getStringExtra("oid");
		courseId = getIntent().getStringExtra("cid");
		courseTitle = getIntent().getStringExtra("title");
		questionType = getIntent().getStringExtra("question_type");
		Map<String, String> map = new HashMap<String, String>();
		// The analytics course label gets a junior-high prefix when the user's level equals "中考"
		// and a senior-high prefix otherwise. With no title, the event has no course entry.
		if (courseTitle != null) {
			if (QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")) {
				map.put("course", "初中" + courseTitle);
			} else {
				map.put("course", "高中" + courseTitle);
			}
		}
		MobclickAgent.onEvent(context, "submit", map);

		if (reloadPending) {
			loadingLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			reloadPending = false;
		}

		requestHelper.request();
		// Posts the pair (this class name, AnswerQuestionActivity class name) on the shared bus
		// before any reply arrives.
		bus.post(new StringPairHolder(getClass().getName(),
				AnswerQuestionActivity.class.getName()));

	}

	@Override
	public final boolean isPost() {
		return true;
	}

	@Override
	public final String getUrl() {
		return UrlBuilder.build(baseUrl, "submit");
	}

	@Override
	public final RequestParams getRequestParams() {
		super.getRequestParams();
		requestParams.put("data", answerData);
		return requestParams;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String response) {
		int headerImageId;
		Type type = new TypeToken<ResultObject<ResultCommitAnswer>>() {
		}.getType();
		ResultObject<ResultCommitAnswer> resultObject = GsonHolder.gson
				.fromJson(response, type);
		ResultCommitAnswer data = resultObject.getData();
		if (data.getOutline_update_info() != null)
			bus.post(data.getOutline_update_info());
		errorTips = resultObject.getData().getError_tips();

		// Grading uses the locally held sheet; from the server only error_tips and the outline
		// info are used.
		CommitAnswer commitAnswer = GsonHolder.gson.fromJson(answerData,
				new TypeToken<CommitAnswer>() {
				}.getType());
		questionCount = commitAnswer.getQuestion_list().size();
		spendTotal = commitAnswer.getSpend_total();
		// spend_total is read as seconds. For example, "125" becomes 125000 ms and formats as
		// 02:05; the UTC zone keeps the device offset out of the result. From 3600 seconds on, the
		// header shows the over-an-hour text instead, because mm:ss would wrap.
		long time = Long.valueOf(spendTotal);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		List<ReportAnswerItem> question_list = commitAnswer.getQuestion_list();
		reportItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < questionCount; i++) {
			ReportAnswerItem reportAnswer = question_list.get(i);
			// A question counts as correct only when a selection exists and equals the correct
			// answer ignoring case, so "b" against "B" scores.
			if (reportAnswer.getSelected() != null
					&& reportAnswer.getSelected().toUpperCase()
							.equals(reportAnswer.getCorrect().toUpperCase())) {
				correctCount = correctCount + 1;
			}
		}
		Map<String, Object> header = new HashMap<String, Object>();
		// The header map is always the first entry of reportItems, for example title "7/10",
		// followed by one row per question numbered from 1.
		header.put("title", correctCount + "/" + questionCount);
		if (time >= 3600) {
			header.put("time", "超过1小时");
		} else {
			header.put("time", formatter.format(time * 1000));
		}
		reportItems.add(header);
		for (int i = 0; i < questionCount; i++) {
			ReportAnswerItem reportAnswer = question_list.get(i);

			// Each row gets a bg code. A correct answer gets 1 and a wrong one 0. A NOCHOICE
			// selection, or no selection with isChoice "0", gets 3 (not answerable). No selection
			// otherwise gets 2 (left unanswered).
			if (!TextUtils.isEmpty(reportAnswer.getSelected())) {

				if (reportAnswer.getSelected().toUpperCase()
						.equals(reportAnswer.getCorrect().toUpperCase())) {

					Map<String, Object> toSeffView = new HashMap<String, Object>();
					toSeffView.put("num", (i + 1) + "");
					toSeffView.put("desc", "正确");
					toSeffView.put("bg", "1");
					reportItems.add(toSeffView);
				} else if (reportAnswer.getSelected().toUpperCase()
						.equals(noChoice)) {
					Map<String, Object> toSeffView = new HashMap<String, Object>();
					toSeffView.put("num", (i + 1) + "");
					toSeffView.put("desc", "非作答题");
					toSeffView.put("bg", "3");
					reportItems.add(toSeffView);
				} else {
					Map<String, Object> toSeffView = new HashMap<String, Object>();
					toSeffView.put("num", (i + 1) + "");
					toSeffView.put("desc", "错误");
					toSeffView.put("bg", "0");
					reportItems.add(toSeffView);
				}
			} else if (reportAnswer.getIsChoice().equals(unchosenValue)) {// 非作答题
				Map<String, Object> toSeffView = new HashMap<String, Object>();
				toSeffView.put("num", (i + 1) + "");
				toSeffView.put("desc", "非作答题");
				toSeffView.put("bg", "3");
				reportItems.add(toSeffView);
			} else {
				Map<String, Object> toSeffView = new HashMap<String, Object>();
				toSeffView.put("num", (i + 1) + "");
				toSeffView.put("desc", "未答");
				toSeffView.put("bg", "2");
				reportItems.add(toSeffView);
			}
		}

		// Zero questions also lands here, since 0 equals 0. The image depends on the score and on
		// whether the default theme is set. All correct hides the header button. None correct puts
		// the course title, else the stored subject, else "这个学科", into the message. A partial
		// score only changes the image.
		if (questionCount == correctCount) {
			headerButton.setVisibility(View.GONE);
			headerText.setText(getResources().getString(
					R.string.answer_report_message_perfect));
			headerImageId = (AppPrefs.getTheme(context) == R.style.AppTheme_Default) ? R.drawable.answer_report_header_correctall
					: R.drawable.theme_answer_report_header_correctall;
		} else if (correctCount == 0) {
			String tmp;
			headerImageId = (AppPrefs.getTheme(context) == R.style.AppTheme_Default) ? R.drawable.answer_report_header_errorall
					: R.drawable.theme_answer_report_header_errorall;
			if (!TextUtils.isEmpty(courseTitle)) {
				tmp = String.format(
						getResources().getString(
								R.string.answer_report_message_errorall),
						courseTitle);
				headerText.setText(tmp);
			} else {
				String subject = TextUtils.isEmpty(appPrefs.getSubject()) ? "这个学科"
						: appPrefs.getSubject();
				tmp = String.format(
						getResources().getString(
								R.string.answer_report_message_errorall), subject);
				headerText.setText(tmp);
			}
		} else {
			headerImageId = (AppPrefs.getTheme(context) == R.style.AppTheme_Default) ? R.drawable.answer_report_header_part
					: R.drawable.theme_answer_report_header_part;
		}

		// Server error tips replace whatever message was chosen above.
		if (errorTips != null) {
			headerText.setText(errorTips);
		}
		Picasso.with(this).load(headerImageId).into(headerImage, null);
		headerButton
				.setOnClickListener(new AnswerQuestionReportClickListener(this));
		analyticalButton
				.setOnClickListener(new AnswerQuestionReportClickListener(this));
		moreButton
				.setOnClickListener(new AnswerQuestionReportClickListener(this));
		// The adapter receives this activity as its TagPauser, so its row callbacks come back
		// through pauseTag.
		adapter = new AnswerReportAdapter(this, reportItems, this);
		listView.setAdapter(adapter);
		loadingLayout.setVisibility(View.GONE);
		// Sets the application-wide needRefresh flag once a report has been built.
		app.needRefresh = true;
	}

	@Override
	public final void onFailure(int statusCode, String response) {
		noNetworkLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onNetworkUnavailable() {
		// The flag is set even before the views are bound. Once they are bound, a background
		// thread waits 500 ms, then switches to the no-network layout on the UI thread.
		reloadPending = true;
		if (loadingLayout != null) {
			new Thread() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							noNetworkLayout.setVisibility(View.VISIBLE);
						}
					});

				}
			}.start();
		}

	}

	/**
	 * Opens a question screen under request code 17, with target_frag set to target. Sheets with
	 * an answersId open AnswerQuestionActivity, and the rest open AnswerQuesionFragment.
	 */
	private void openQuestionPage(int target) {
		// The incoming intent is reused, so its other extras (oid, cid, title, question_type)
		// reach the question page as well. A sheet from the preferences is the older screens' set.
		Intent intent = getIntent();
		intent.putExtra("YOUR_ANSWERS_ID", answersId);
		intent.putExtra("YOUR_QUESTION_ID", questionId);
		intent.setClass(app, answersId == null ? AnswerQuesionFragment.class : AnswerQuestionActivity.class);
		intent.putExtra("analy_yes_or_no", 1);
		intent.putExtra("target_frag", target);
		intent.putExtra("FROM", fromSource);
		intent.putExtra("RequestCode", 17);
		startActivityForResult(intent, 17);
		overridePendingTransition(0, R.anim.right_exit);
	}

	void openAnalysisPage() {
		// The analysis button always opens with target_frag 0.
		openQuestionPage(0);
	}

	// 重新作答
	void restartAnswering() {
		// Unlike the review path, this always starts AnswerQuestionActivity in answering mode
		// (analy_yes_or_no 0) and closes the report instead of waiting for a result.
		Intent intent = getIntent();
		intent.setClass(app, AnswerQuestionActivity.class);
		intent.putExtra("analy_yes_or_no", 0);
		intent.putExtra("oid", questionOid);
		intent.putExtra("question_type", questionType);
		intent.putExtra("FROM", fromSource);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}

	void requestAgain() {
		// Resends the same sheet to the same submit URL.
		requestHelper.request();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back finishes the screen with the right-exit animation, and the default key handling
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void pauseTag(Object member) {
		// member must be an Integer. After a "single" analysis event is tracked, it becomes
		// target_frag of the opened screen.
		AnalyticsEvents.trackAnalysis(context, "single");
		openQuestionPage((Integer) member);
	}

	final void exitActivity() {
		finish();
		overridePendingTransition(0, R.anim.right_exit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK reply to request 17 with action "alive" keeps this report open. Every
		// other result, including a cancel, finishes it.
		if (resultCode == RESULT_OK) {// 答完题后的结果回调
			if (requestCode == 17) {
				String action = intent.getAction();
				Logger.log("Action=" + action);
				if (action != null) {
					switch (action) {
					case "alive":
						return;
					}
				}
			}

		}
		finish();
	}

}
