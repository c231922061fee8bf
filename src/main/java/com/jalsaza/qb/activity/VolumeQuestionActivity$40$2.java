package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$40$2 implements Runnable {
    final VolumeQuestionActivity$40 owner;

    /* 匿名类VolumeQuestionActivity$40$2 */

    VolumeQuestionActivity$40$2(VolumeQuestionActivity$40 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Query failure: calls access$6400 with 0L, then hides the loading view (GONE).
        VolumeQuestionActivity.access$6400(this.owner.activity, 0L);
        this.owner.activity.loadingView.setVisibility(8);
    }
}
