/*
 * Shows the score report for a finished paper, built from the answers cached under the answersId
 * passed in the intent. onCreate parses that cached JSON into a CommitAnswer and fills the score,
 * time, accuracy and statistics views from its question list, using the counting helpers below. It
 * then POSTs the same JSON to the "submit" endpoint; the request callbacks switch between the
 * loading, no-network and report panels. A FinishActivityEvent is posted on the static bus in
 * onCreate and onResume. While alive, the screen listens on VolumeQuestionActivity's bus for an
 * event naming it so it can finish itself.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.MainThreadBus;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.cache.AnswerUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseRequestActivity;
import com.jalsaza.qb.adapter.VolumeAnswerReportAdapter;
import com.jalsaza.qb.event.FinishActivityEvent;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.widget.InnerGridView;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;

/**
 * 试卷答题结束后计分结果
 */

public class VolumeAnswerReportActivity extends BaseRequestActivity implements RequestCallback {

    /**
     * Static bus on which this screen posts its FinishActivityEvent. This screen itself listens on
     * VolumeQuestionActivity.bus instead.
     */
    public static Bus bus = new MainThreadBus();
    Context context = this;

    String questionId = null;
    /**
     * Key for AnswerUtils.loadAnswers. It is also passed on to the analysis screen so that screen
     * can reach the same answers.
     */
    String answersId = null;
    private VolumeAnswerReportAdapter adapter;
    private List<ReportAnswerItem> reportItems;
    private CommitAnswer commitAnswer;
    /**
     * Holds the same cached JSON for both parsing and the "data" request parameter. When it is
     * empty, commitAnswer and reportItems stay null and the report views stay unfilled.
     */
    private String answerJson;

    private String userId;
    private String cachedAnswer = null;
    /**
     * Origin marker from the "FROM" extra, defaulting to 1. It is passed through unchanged to the
     * analysis screen.
     */
    int fromPage = 1;
    String paperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionId = getIntent().getStringExtra("YOUR_QUESTION_ID");
        answersId = getIntent().getStringExtra("YOUR_ANSWERS_ID");
        AnswerUtils.getInstance();
        cachedAnswer = AnswerUtils.loadAnswers(this, answersId);
        fromPage = getIntent().getIntExtra("FROM", 1);
        paperId = getIntent().getStringExtra("pid");
        setContentView(R.layout.activity_volume_answer_report_layout);
        // Injection must follow setContentView, since the bound views are looked up in the layout
        // that call inflates.
        ButterKnife.inject(this);

        userId = appPrefs.getUserId();
        answerJson = cachedAnswer;
        if (!TextUtils.isEmpty(answerJson)) {

            commitAnswer = GsonHolder.gson.fromJson(answerJson, new TypeToken<CommitAnswer>() {
            }.getType());

            if (commitAnswer != null) {
                reportItems = commitAnswer.getQuestion_list();
                adapter = new VolumeAnswerReportAdapter(context, reportItems);
                mGridView.setAdapter(adapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        openAnalysis(position, false);
                        AnalyticsEvents.trackAnalysis(context, "single");
                    }
                });

                // Only choice items with a non-empty selection equal to the correct answer add
                // their score. For example, scores 2, 2 and 3 with the first two correct give
                // "4.0".
                float score = 0;
                for (ReportAnswerItem item : reportItems) {
                    if (TextUtils.equals(item.getIs_choice(), "1") && !TextUtils.isEmpty(item.getSelected()) && TextUtils.equals(item.getCorrect(), item.getSelected())) {
                        score = score + item.getScore();
                    }
                }
                mScoreTv.setText(String.valueOf(score));
                // The total covers every item, including non-choice ones, whereas getScoreText
                // sums only choice items.
                float allScore = 0;
                for (ReportAnswerItem item : reportItems) {
                    allScore += item.getScore();
                }
                mScoreDescTv.setText(String.format(getResources().getString(R.string.volume_answer_report_score_desc), new DecimalFormat("0").format(allScore), getScoreText()));
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                // UTC keeps the mm:ss formatter from adding the device's zone offset to a plain
                // duration. For example, 125 seconds becomes 125000 ms, shown as "02:05".
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                //计时
                long totalLong = Long.valueOf(commitAnswer.getSpend_total());
                if (totalLong >= 3600L) {
                    mTimeTv.setText(CommonUtils.formatDuration(totalLong));
                } else {
                    mTimeTv.setText(sdf.format(totalLong * 1000L));
                }
                //正确率
                String perStr = "0%";
                // The guard keeps "0%" when no choice item is counted as answered. Otherwise the
                // "0%" pattern multiplies the ratio by 100, so 3 correct of 4 gives "75%".
                if (getAnsweredChoiceCount() > 0) {
                    double per = getCorrectCount() * 1.0 / getAnsweredChoiceCount();
                    DecimalFormat df1 = new DecimalFormat("0%");
                    perStr = df1.format(per);
                }
                mPercentTv.setText(perStr);
                // The last figure is total minus correct minus wrong. For example, 10 items with 6
                // correct and 2 wrong give 2, and non-choice items always land in this remainder.
                String text = String.format(getResources().getString(R.string.volume_answer_report_statistics), getQuestionCount(), getCorrectCount(), getWrongCount(), getQuestionCount() - getCorrectCount() - getWrongCount());
                mStatisticsTv.setText(text);

                // With no wrong answers, the button for reviewing only errors is made unclickable.
                if (getWrongCount() <= 0) mAnalyticalErrorBtn.setClickable(false);

                //已答选择题数与选择题总数
                int answerCount = 0;
                int question_sum = 0;
                for (ReportAnswerItem item : commitAnswer.getQuestion_list()) {
                    if (TextUtils.equals(item.getIsChoice(), "1")) {
                        if (item.isShowNext()) {//点击显示答案显示的正确答案
                            if (!TextUtils.equals(item.getSelected(), "SHOW")) {//通过点击显示正确答案显示的没有选择答案,计为未答题
                                answerCount += 1;
                            }
                        } else {
                            if (!TextUtils.isEmpty(item.getSelected())) {
                                answerCount += 1;
                            }
                        }
                    }
                    if (TextUtils.equals(item.getIsChoice(), "1")) {
                        question_sum += 1;
                    }
                }
                AnalyticsEvents.trackAnswerCount(context, getIntent().getStringExtra("title"), String.valueOf(answerCount), String.valueOf(question_sum));
            }
        }

        //btn listener
        mRefreshBtn.setOnClickListener(new VolumeAnswerReportClickListener(this));
        mTopBarBtn.setOnClickListener(new VolumeAnswerReportClickListener(this));
        mAnalyticalAllBtn.setOnClickListener(new VolumeAnswerReportClickListener(this));
        mAnalyticalErrorBtn.setOnClickListener(new VolumeAnswerReportClickListener(this));
        // The commitAnswer check matters because reportItems is null when nothing was cached, and
        // getWrongCount would then fail.
        if (commitAnswer != null && getWrongCount() <= 0) mAnalyticalErrorBtn.setClickable(false);
        // The submit request is sent even when no answers were parsed; in that case it sends
        // whatever answerJson holds.
        requestHelper.request();
        bus.post(new FinishActivityEvent(getClass().getName(), AnswerQuestionActivity.class.getName()));
        // Registration here must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this finished screen.
        VolumeQuestionActivity.bus.register(this);
    }

    /**
     * 打开答案解析页
     */
    void openAnalysis(int targetFrag, boolean isError) {
        // Reuses the incoming intent, so extras such as "title" carry over; only the target class
        // and the listed extras are changed.
        Intent it = getIntent();
        it.putExtra("YOUR_ANSWERS_ID", answersId);
        it.putExtra("YOUR_QUESTION_ID", questionId);
        it.setClass(this, VolumeQuestionActivity.class);
        it.putExtra("analy_yes_or_no", 1);
        // paperId arrives as a String but is sent as an Integer, so it must hold a numeric value.
        it.putExtra("pid", Integer.valueOf(paperId));
        it.putExtra("volume", true);
        it.putExtra("target_frag", targetFrag);
        it.putExtra("is_error", isError);
        it.putExtra("FROM", fromPage);
        it.putExtra("RequestCode", 17);
        // Request code 17 is both the result code passed here and an extra, so the analysis screen
        // can read it too.
        startActivityForResult(it, 17);
        overridePendingTransition(0, R.anim.right_exit);
    }

    /**
     * Sends the submit request again through the same helper used in onCreate.
     */
    void reload() {
        requestHelper.request();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the exit animation, and the key is still handed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) exitWithAnimation();
        return super.onKeyDown(keyCode, event);
    }

    final void exitWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.right_exit);
    }

    /**
     * 已答题目数 （只包括选择题）
     */
    private int getAnsweredChoiceCount() {
        // Counts every choice item except those whose selection is "SHOW", so items with no
        // selection are included too. This count is the denominator for the accuracy percentage.
        int count = 0;
        for (ReportAnswerItem item : reportItems) {
            if (TextUtils.equals(item.getIs_choice(), "1") && !TextUtils.equals("SHOW", item.getSelected()))
                count++;
        }
        return count;
    }

    /**
     * 应答题目数
     */
    private int getQuestionCount() {
        // Includes non-choice items, unlike the other counters.
        return reportItems.size();
    }

    /**
     * 正确答题数目
     */
    private int getCorrectCount() {
        int count = 0;
        for (ReportAnswerItem item : reportItems) {
            if (TextUtils.equals(item.getIs_choice(), "1") && !TextUtils.isEmpty(item.getSelected()) && TextUtils.equals(item.getCorrect(), item.getSelected())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 错误答题数目
     */
    final int getWrongCount() {
        // An answer counts as wrong only if it is non-empty, differs from the correct answer and
        // is not "SHOW". A revealed answer is therefore neither right nor wrong here.
        int count = 0;
        for (ReportAnswerItem item : reportItems) {
            if (TextUtils.equals(item.getIs_choice(), "1") && !TextUtils.isEmpty(item.getSelected()) && !TextUtils.equals(item.getCorrect(), item.getSelected())
                    && !TextUtils.equals("SHOW", item.getSelected())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 选择题总分
     */
    private String getScoreText() {
        float text = 0;
        for (ReportAnswerItem item : reportItems) {
            if (TextUtils.equals(item.getIs_choice(), "1")) {
                text += item.getScore();
            }
        }
        DecimalFormat formatter;
        // A fractional total uses up to three decimals with no trailing zeros; a whole one drops
        // the decimal part. For example, 7.5 gives "7.5" and 8.0 gives "8".
        if (Math.abs(text - (int) text) > 0) {
            formatter = new DecimalFormat("######.###");
        } else {
            formatter = new DecimalFormat("0");
        }
        return formatter.format(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the event again on every return to this screen, not only on first creation.
        bus.post(new FinishActivityEvent(getClass().getName(), AnswerQuestionActivity.class.getName()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        VolumeQuestionActivity.bus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFinishEvent(FinishActivityEvent event) {
        // Matches the simple class name, whereas the events this screen posts carry full class
        // names.
        if (TextUtils.equals(event.target, getClass().getSimpleName())) finish();
    }

    @InjectView(R.id.volume_answer_report_bar_back) Button mTopBarBtn;
    @InjectView(R.id.refresh_again) ImageButton mRefreshBtn;
    @InjectView(R.id.volume_answer_report_score_tv) TextView mScoreTv;
    @InjectView(R.id.volume_answer_report_score_desc_tv) TextView mScoreDescTv;
    @InjectView(R.id.volume_answer_report_time_tv) TextView mTimeTv;
    @InjectView(R.id.volume_answer_report_percent_tv) TextView mPercentTv;
    @InjectView(R.id.volume_answer_report_scrollview) ScrollView mScrollView;
    @InjectView(R.id.volume_answer_report_bottom_bar) LinearLayout mBottomBar;
    @InjectView(R.id.volume_answer_report_statistics) TextView mStatisticsTv;
    @InjectView(R.id.volume_answer_report_grid) InnerGridView mGridView;
    @InjectView(R.id.volume_answer_report_foot_analytical_all_btn) Button mAnalyticalAllBtn;
    @InjectView(R.id.volume_answer_report_foot_analytical_error_btn) Button mAnalyticalErrorBtn;
    @InjectView(R.id.no_network_fragment) FrameLayout mNoNetWorkFrame;
    @InjectView(R.id.loading_visible) FrameLayout mCurrentLoading;

    /**
     * 数据请求====================
     */
    @Override
    public final void onRequestStart() {
        super.onRequestStart();
        showLoading();
    }

    @Override
    public final boolean isPost() {
        return true;
    }

    @Override
    public final String getUrl() {
        return UrlBuilder.build(appPrefs.getMainUrl(), "submit");
    }

    @Override
    public final RequestParams getRequestParams() {
        // The superclass call prepares the shared requestParams, to which the cached answer JSON
        // is then added as "data".
        super.getRequestParams();
        requestParams.put("data", answerJson);
        return requestParams;
    }

    /**
     * Hides the report and bottom bar so that only the loading frame shows while the submit
     * request runs.
     */
    final void showLoading() {
        mCurrentLoading.setVisibility(View.VISIBLE);
        mNoNetWorkFrame.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(int i, Header[] headers, String s) {
        // The report panels become visible only here, after a successful submit; the response body
        // itself is not read.
        mCurrentLoading.setVisibility(View.GONE);
        mNoNetWorkFrame.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFailure(int i, String s) {
        showNoNetwork();
    }

    @Override
    public final void onNetworkUnavailable() {
        showNoNetwork();
    }

    /**
     * Used for both request failure and no connectivity, leaving only the no-network frame
     * visible.
     */
    private void showNoNetwork() {
        mCurrentLoading.setVisibility(View.GONE);
        mNoNetWorkFrame.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    public final void onDataLoaded(Object object) {

    }
}
