/*
 * Routes clicks on the paper report screen by view id. Back exits with an animation. Each analysis
 * button logs a paper event, then opens analysis at index 0, with the error flag false or true.
 * Retry shows loading and then reloads. Other ids are ignored.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.util.AnalyticsEvents;

/** 试卷报告的点击事件监听器 */
final class VolumeAnswerReportClickListener implements View.OnClickListener {
	final VolumeAnswerReportActivity activity;

	VolumeAnswerReportClickListener(final VolumeAnswerReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
			case R.id.volume_answer_report_bar_back: // 左上角的返回按钮
				activity.exitWithAnimation();
				break;
			case R.id.volume_answer_report_foot_analytical_all_btn:
				AnalyticsEvents.trackPaper(activity.context, "all");
				activity.openAnalysis(0, false);
				break;
			case R.id.volume_answer_report_foot_analytical_error_btn:
				AnalyticsEvents.trackPaper(activity.context, "error");
				activity.openAnalysis(0, true);
				break;
			case R.id.refresh_again:
				activity.showLoading();
				activity.reload();
				break;
		}
	}
}
