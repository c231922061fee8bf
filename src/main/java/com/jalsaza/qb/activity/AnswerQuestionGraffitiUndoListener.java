/*
 * Each click on the paint toolbar's undo control logs an "undo" analytics event with the
 * activity's context, then asks the activity's canvas view to undo.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

/**
 * Tracks undo, then calls undo on the canvas.
 */
final class AnswerQuestionGraffitiUndoListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionGraffitiUndoListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsEvents.trackPaintToolbar(activity.activityContext, "undo");
        activity.canvasView.undo();
    }
}
