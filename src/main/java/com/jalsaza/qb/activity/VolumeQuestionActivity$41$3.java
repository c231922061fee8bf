package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$41$3 implements Runnable {
    final VolumeQuestionActivity$41 owner;

    /* 匿名类VolumeQuestionActivity$41$3 */

    VolumeQuestionActivity$41$3(VolumeQuestionActivity$41 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Posted when the row's first column is empty; resets with 0L and hides loading.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(8);
    }
}
