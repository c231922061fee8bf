package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.util.ActionLogger;

final class VolumeQuestionActivity$7 implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$7 */

    VolumeQuestionActivity$7(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void onClick(View v) {
        // Logs the "clear" sketch action, then clears sketchView, with no state check.
        ActionLogger.logSketchAction(this.activity.context, "clear");
        this.activity.sketchView.clearall();
    }
}
