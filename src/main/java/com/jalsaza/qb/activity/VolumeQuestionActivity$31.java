package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$31 implements Runnable {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$31 */

    VolumeQuestionActivity$31(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void run() {
        // Only forwards to access$10600 on the enclosing activity.
        VolumeQuestionActivity.access$10600(this.activity);
    }
}
