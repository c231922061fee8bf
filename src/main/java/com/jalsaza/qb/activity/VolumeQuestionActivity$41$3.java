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
        VolumeQuestionActivity.access$6400(this.owner.activity, 0L);
        this.owner.activity.loadingView.setVisibility(8);
    }
}
