/*
 * Dispatches clicks on the answer report screen: back exits, the analysis and more buttons log an
 * analytics event before opening the analysis or restarting answering, and retry swaps the visible
 * layouts and then requests the report again.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.util.AnalyticsEvents;

/** 报告的点击事件监听器 */
final class AnswerQuestionReportClickListener implements View.OnClickListener {
	final AnswerQuestionReportActivity activity;
	AnswerQuestionReportClickListener(final AnswerQuestionReportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
			case R.id.SimpleTopBar_Back: // 左上角的返回按钮
				activity.exitActivity();
				break;
			case R.id.answer_report_foot_analytical_btn:
				AnalyticsEvents.trackAnalysis(activity.context, "all");
				activity.openAnalysisPage();
				break;
			case R.id.answer_report_foot_more_btn:
				AnalyticsEvents.trackQuestion(activity.context, "report_more", activity.courseTitle);
				activity.restartAnswering();
				break;
			case R.id.refresh_again:
				// The layouts are switched before the request starts, so the loading view is
				// showing while it runs.
				activity.loadingLayout.setVisibility(View.VISIBLE);
				activity.noNetworkLayout.setVisibility(View.GONE);
				activity.requestAgain();
				break;
		}
		
	}
}
