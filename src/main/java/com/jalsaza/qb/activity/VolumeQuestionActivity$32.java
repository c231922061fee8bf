package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionActivity$32 implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$32 */

    VolumeQuestionActivity$32(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void onClick(View view) {
        // Logs the tag "paint" first, then opens the graffiti board.
        this.activity.logAction("paint");
        this.activity.showGraffitiBoard();
    }
}
