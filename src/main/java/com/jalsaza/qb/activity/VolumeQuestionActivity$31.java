package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$31 implements Runnable {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$31 */

    VolumeQuestionActivity$31(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void run() {
        // Only forwards to loadLocalData on the enclosing activity.
        this.activity.loadLocalData();
    }
}
