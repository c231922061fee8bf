package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.ActionLogger;

final class VolumeQuestionActivity$6 implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$6 */

    VolumeQuestionActivity$6(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void onClick(View v) {
        // Logged on every click, even when no sketch dialog is showing.
        ActionLogger.logSketchAction(this.activity.context, "exit");
        if (this.activity.sketchDialog != null && this.activity.sketchDialog.isShowing()) {
            // The drawing is stored under the current question key before sketchView.close() and
            // the dismiss.
            this.activity.sketchDataMap.put(this.activity.getCurrentQuestionKey(), this.activity.sketchView.getData());
            this.activity.sketchView.close();
            this.activity.sketchDialog.dismiss();
        }
    }
}
