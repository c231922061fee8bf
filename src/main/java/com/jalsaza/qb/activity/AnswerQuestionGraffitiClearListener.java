/*
 * Handles the graffiti board's clear button. It logs the "clear" paint-toolbar event with the
 * activity's context, then calls clearall on the canvasView that the activity holds at click time.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

/**
 * Tracks clear, then wipes the whole canvas.
 */
final class AnswerQuestionGraffitiClearListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionGraffitiClearListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsEvents.trackPaintToolbar(activity.activityContext, "clear");
        activity.canvasView.clearall();
    }
}
