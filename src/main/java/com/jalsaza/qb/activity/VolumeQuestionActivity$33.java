package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionActivity$33 implements View.OnClickListener {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$33 */

    VolumeQuestionActivity$33(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void onClick(View view) {
        // Logs the tag "fontsize" first, then toggles the text-size popup.
        this.activity.logAction("fontsize");
        this.activity.toggleTextSizePopup();
    }
}
