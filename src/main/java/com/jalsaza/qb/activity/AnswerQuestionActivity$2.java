package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

/**
 * Tracks clear, then wipes the whole canvas.
 */
final class AnswerQuestionActivity$2 implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$2(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsEvents.trackPaintToolbar(activity.activityContext, "clear");
        activity.canvasView.clearall();
    }
}
