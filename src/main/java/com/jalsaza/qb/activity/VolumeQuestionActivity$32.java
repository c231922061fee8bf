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
        // Passes the tag "paint" to access$8600 first, then calls access$10700.
        VolumeQuestionActivity.access$8600(this.activity, "paint");
        VolumeQuestionActivity.access$10700(this.activity);
    }
}
