package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$41$4 implements Runnable {
    final VolumeQuestionActivity$41 owner;

    /* 匿名类VolumeQuestionActivity$41$4 */

    VolumeQuestionActivity$41$4(VolumeQuestionActivity$41 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Posted on query failure; calls access$6400 with 0L and hides the loading view.
        VolumeQuestionActivity.access$6400(this.owner.activity, 0L);
        this.owner.activity.loadingView.setVisibility(8);
    }
}
