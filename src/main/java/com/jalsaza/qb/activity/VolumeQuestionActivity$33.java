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
        // Passes the tag "fontsize" to access$8600 first, then calls access$10800.
        VolumeQuestionActivity.access$8600(this.activity, "fontsize");
        VolumeQuestionActivity.access$10800(this.activity);
    }
}
