package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionTextSizeClickListener implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionTextSizeClickListener */

    VolumeQuestionTextSizeClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Logs the tag "fontsize" first, then toggles the text-size popup.
        this.activity.logAction("fontsize");
        this.activity.toggleTextSizePopup();
    }
}
