/*
 * Shows an answer sheet for a set of answered questions. The answers saved under the intent's
 * answers id become a grid of cells. Tapping a cell returns to the caller with action "redirect"
 * and that question's position and selected answer. Tapping the submit text returns with action
 * "finish" and also opens the matching report screen. onResume shows the unanswered-question tip
 * when any item has no selection and sets the background color from the current theme. An
 * analytics event tagged with the user's stage and subject is sent on creation.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.cache.AnswerUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseActivity;
import com.jalsaza.qb.adapter.CircleGridAdapter;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.GsonHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 答案提交
public class SubmitQuestionAnswerActivity extends BaseActivity {

    private LinearLayout contentLayout;
    private GridView gridView;
    private CircleGridAdapter gridAdapter;
    private ViewGroup tipLayout;
    private TextView titleView;
    private TextView submitTipView;
    private Button backButton;
    /**
     * Stays null when no saved answers are found or the JSON parses to null. In that case no grid
     * adapter is set.
     */
    List<ReportAnswerItem> answerItems;

    Context context = this;
    String questionId = null;
    String answersId = null;
    private String answerJson = null;
    /**
     * Defaults to 1 when the intent has no FROM extra. It is passed back unchanged in both
     * results.
     */
    int fromSource = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        questionId = getIntent().getStringExtra(
                "YOUR_QUESTION_ID");
        answersId = getIntent()
                .getStringExtra("YOUR_ANSWERS_ID");
        AnswerUtils.getInstance();
        // The saved answers are fetched by answersId as a JSON string. The grid is built only if
        // that string is non-empty.
        answerJson = AnswerUtils.loadAnswers(this, answersId);
        fromSource = getIntent().getIntExtra("FROM",1);

        setContentView(R.layout.activity_submit_question_answer_layout);
        contentLayout = (LinearLayout) findViewById(R.id.submit_answer_content_layout);
        gridView = (GridView) findViewById(R.id.submit_answer_gridview);
        titleView = (TextView) findViewById(R.id.bar_title);
        tipLayout = (ViewGroup) findViewById(R.id.submit_question_tip);
        submitTipView = (TextView) findViewById(R.id.submit_question_tv);
        backButton = (Button) findViewById(R.id.bar_back);

        // When answerJson is empty, answerItems stays null. No grid adapter is set, and onResume
        // hides the tip.
        if (!TextUtils.isEmpty(answerJson)) {
            // Only question_list is used from the parsed CommitAnswer. Each of its items becomes
            // one grid cell.
            CommitAnswer caj = GsonHolder.gson.fromJson(answerJson,
                    new TypeToken<CommitAnswer>() {
                    }.getType());
            if (caj != null) {
                answerItems = caj.getQuestion_list();
                gridAdapter = new CircleGridAdapter(this.context, answerItems);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // Reuses the incoming intent as the result. The index extra is position -
                        // 1, and the selected answer is read from the item at position.
                        Intent intent = getIntent();
                        intent.setAction("redirect");
                        intent.putExtra("index", position - 1);
                        ReportAnswerItem answerItem = answerItems.get(position);
                        intent.putExtra("selected", answerItem.getSelected());
                        intent.putExtra("FROM",fromSource);
                        setResult(RESULT_OK, intent);

                        finish();
                        overridePendingTransition(R.anim.left_enter,R.anim.right_exit);
                    }
                });
            }
        }

        titleView.setText(getString(R.string.submit_answer));
        submitTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same intent is both returned as the result with action "finish" and used to
                // start the report screen (a paper's own with IS_VOLUME). Its answer and question
                // ids are re-put explicitly.
                Intent reportIntent = getIntent();
                reportIntent.setAction("finish");
                reportIntent.setClass(context, getIntent().getBooleanExtra("IS_VOLUME", false) ? VolumeAnswerReportActivity.class : AnswerQuestionReportActivity.class);
                reportIntent.putExtra("YOUR_ANSWERS_ID", answersId);
                reportIntent.putExtra("YOUR_QUESTION_ID", questionId);
                reportIntent.putExtra("FROM", fromSource);
                setResult(RESULT_OK, reportIntent);

                // finish only schedules this activity to close, so startActivity on the next line
                // still runs and the report screen opens.
                finish();
                startActivity(reportIntent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
            }
        });

        // Back sets no result, so the caller receives RESULT_CANCELED instead of a redirect or
        // finish action.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.right_exit);
            }
        });


        // The event's course attribute is the subject from preferences, prefixed by stage. Stage
        // 中考 gets 初中 and any other stage gets 高中. If the subject is null the map stays empty.
        Map<String, String> map = new HashMap<String, String>();
        String course = appPrefs.getSubject();
        if(course != null){
            if(QBApplication.getInstance().getUserInfo().getMiddleOrHeight().equals("中考")){
                map.put("course", "初中"+course);
            }else{
                map.put("course", "高中"+course);
            }
        }
        // The event is sent every time this screen is created, even when the map is empty.
        MobclickAgent.onEvent(context, "questionconfirm",map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: items with selections "A", "" and "C" set emptyBg at the second item and stop
        // the loop, so the tip becomes visible. A null or empty list leaves it hidden.
        boolean emptyBg = false;
        if (answerItems != null && !answerItems.isEmpty()) {
            for (ReportAnswerItem item : answerItems) {
                if (TextUtils.isEmpty(item.getSelected())) {
                    emptyBg = true;
                    break;
                }
            }
        }

        if (emptyBg) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        // The background is chosen again on every resume, so a theme changed on another screen
        // shows up when returning here.
        if(AppPrefs.getTheme(context) == R.style.AppTheme_Default){
            contentLayout.setBackgroundColor(getResources().getColor(R.color.normal_submit_question_bg));
        }else{
            contentLayout.setBackgroundColor(getResources().getColor(R.color.theme_submit_question_bg));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
