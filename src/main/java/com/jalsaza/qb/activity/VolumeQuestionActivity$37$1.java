package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$37$1 implements Runnable {
    final VolumeQuestionActivity$37 owner;

    VolumeQuestionActivity$37$1(VolumeQuestionActivity$37 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Failure path of $37: sends the load message at once, then hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(8);
    }
}
