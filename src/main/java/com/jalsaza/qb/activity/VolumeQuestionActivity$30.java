package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$30 implements Runnable {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$30 */

    VolumeQuestionActivity$30(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void run() {
        VolumeQuestionActivity.access$6400(this.activity, 0L);
        this.activity.loadingView.setVisibility(8);
    }
}
