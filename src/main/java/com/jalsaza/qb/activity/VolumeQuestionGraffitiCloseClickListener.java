package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.AnalyticsEvents;

final class VolumeQuestionGraffitiCloseClickListener implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionGraffitiCloseClickListener */

    VolumeQuestionGraffitiCloseClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Logged on every click, even when the graffiti board is not showing.
        AnalyticsEvents.trackPaintToolbar(this.activity.context, "exit");
        if (this.activity.graffitiPopup != null && this.activity.graffitiPopup.isShowing()) {
            // The drawing is stored under the current flat index before canvasView.close() and
            // the dismiss.
            this.activity.canvasDataMap.put(this.activity.getCurrentFlatIndex(), this.activity.canvasView.getData());
            this.activity.canvasView.close();
            this.activity.graffitiPopup.dismiss();
        }
    }
}
