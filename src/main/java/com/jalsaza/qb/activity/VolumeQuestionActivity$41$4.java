package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$41$4 implements Runnable {
    final VolumeQuestionActivity$41 owner;

    /* 匿名类VolumeQuestionActivity$41$4 */

    VolumeQuestionActivity$41$4(VolumeQuestionActivity$41 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Posted on query failure; sends the load message at once and hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(8);
    }
}
