/*
 * Close button on the graffiti board: it logs a paint exit and, if the board is showing, saves the
 * strokes for currentIndex, closes the canvas and dismisses the popup, so reopening restores them.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

final class AnswerQuestionGraffitiCloseListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionGraffitiCloseListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsEvents.trackPaintToolbar(activity.activityContext, "exit");
        if (activity.graffitiPopup != null && activity.graffitiPopup.isShowing()) {
            activity.canvasDataMap.put(activity.currentIndex, activity.canvasView.getData());
            activity.canvasView.close();
            activity.graffitiPopup.dismiss();
        }
    }
}
