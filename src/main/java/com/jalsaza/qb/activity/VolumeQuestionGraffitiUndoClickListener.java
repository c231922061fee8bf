/*
 * Click handler for the sketch toolbar's undo button: each click records an analytics event, then
 * asks the activity's canvasView to undo one step.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

final class VolumeQuestionGraffitiUndoClickListener implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionGraffitiUndoClickListener */

    VolumeQuestionGraffitiUndoClickListener(VolumeQuestionActivity activity) {
        // Kept so each click can reach the activity's context and canvasView.
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Logs the "undo" sketch action before canvasView.undo(), with no state check.
        AnalyticsEvents.trackPaintToolbar(this.activity.context, "undo");
        this.activity.canvasView.undo();
    }
}
