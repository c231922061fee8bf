package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionGraffitiClickListener implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionGraffitiClickListener */

    VolumeQuestionGraffitiClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logs the tag "paint" first, then opens the graffiti board.
        this.activity.logAction("paint");
        this.activity.showGraffitiBoard();
    }
}
