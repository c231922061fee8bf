/*
 * Handles the graffiti board's redo button. It logs the "redo" paint-toolbar event with the
 * activity's context, then calls redo on the canvasView that the activity holds at click time.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

/**
 * Tracks redo, then calls redo on the canvas.
 */
final class AnswerQuestionGraffitiRedoListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionGraffitiRedoListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        AnalyticsEvents.trackPaintToolbar(activity.activityContext, "redo");
        activity.canvasView.redo();
    }
}
