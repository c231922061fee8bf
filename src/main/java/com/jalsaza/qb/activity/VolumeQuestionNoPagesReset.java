package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionNoPagesReset implements Runnable {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionNoPagesReset */

    VolumeQuestionNoPagesReset(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void run() {
        this.activity.sendLoadDelayed(0L);
        this.activity.setLoadingVisibility(View.GONE);
    }
}
