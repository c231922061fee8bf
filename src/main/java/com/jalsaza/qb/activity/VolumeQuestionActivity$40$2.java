package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$40$2 implements Runnable {
    final VolumeQuestionActivity$40 owner;

    /* 匿名类VolumeQuestionActivity$40$2 */

    VolumeQuestionActivity$40$2(VolumeQuestionActivity$40 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Query failure: sends the load message at once, then hides the loading view (GONE).
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(8);
    }
}
