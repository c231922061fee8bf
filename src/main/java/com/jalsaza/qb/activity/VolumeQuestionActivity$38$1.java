package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$38$1 implements Runnable {
    final VolumeQuestionActivity$38 owner;

    VolumeQuestionActivity$38$1(VolumeQuestionActivity$38 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Failure path of $38: calls access$6400 with 0L, then hides the loading view.
        VolumeQuestionActivity.access$6400(this.owner.activity, 0L);
        this.owner.activity.loadingView.setVisibility(8);
    }
}
