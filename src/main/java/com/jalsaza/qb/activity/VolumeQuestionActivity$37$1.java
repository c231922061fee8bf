package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$37$1 implements Runnable {
    final VolumeQuestionActivity$37 owner;

    VolumeQuestionActivity$37$1(VolumeQuestionActivity$37 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Failure path of $37: calls access$6400 with 0L, then hides the loading view.
        VolumeQuestionActivity.access$6400(this.owner.activity, 0L);
        this.owner.activity.loadingView.setVisibility(8);
    }
}
