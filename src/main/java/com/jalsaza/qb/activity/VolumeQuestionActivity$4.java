package com.jalsaza.qb.activity;

import java.util.TimerTask;

final class VolumeQuestionActivity$4 extends TimerTask {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$4 */

    VolumeQuestionActivity$4(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void run() {
        // TimerTask runs on the Timer's thread, not the UI thread.
        this.activity.finish();
    }
}
