package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

final class VolumeQuestionGraffitiClearClickListener implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionGraffitiClearClickListener */

    VolumeQuestionGraffitiClearClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Logs the "clear" sketch action, then clears canvasView, with no state check.
        AnalyticsEvents.trackPaintToolbar(this.activity.context, "clear");
        this.activity.canvasView.clearall();
    }
}
