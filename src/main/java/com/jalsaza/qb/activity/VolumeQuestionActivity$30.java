package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$30 implements Runnable {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$30 */

    VolumeQuestionActivity$30(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public final void run() {
        this.activity.sendLoadDelayed(0L);
        this.activity.setLoadingVisibility(8);
    }
}
