/*
 * Click handler for the sketch toolbar's redo button: each click records an analytics event, then
 * asks the activity's canvasView to redo one step.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

final class VolumeQuestionGraffitiRedoClickListener implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionGraffitiRedoClickListener */

    VolumeQuestionGraffitiRedoClickListener(VolumeQuestionActivity activity) {
        // Kept so each click can reach the activity's context and canvasView.
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Logs the "redo" sketch action before canvasView.redo(), with no state check.
        AnalyticsEvents.trackPaintToolbar(this.activity.context, "redo");
        this.activity.canvasView.redo();
    }
}
