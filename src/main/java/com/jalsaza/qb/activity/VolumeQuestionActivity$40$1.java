package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$40$1 implements Runnable {
    final VolumeQuestionActivity$40 owner;

    VolumeQuestionActivity$40$1(VolumeQuestionActivity$40 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Empty question list after parsing: calls access$6400 with 0L and hides the loading view.
        VolumeQuestionActivity.access$6400(this.owner.activity, 0L);
        this.owner.activity.loadingView.setVisibility(8);
    }
}
