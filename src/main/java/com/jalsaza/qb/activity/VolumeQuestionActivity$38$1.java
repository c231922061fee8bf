package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$38$1 implements Runnable {
    final VolumeQuestionActivity$38 owner;

    VolumeQuestionActivity$38$1(VolumeQuestionActivity$38 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Failure path of $38: sends the load message at once, then hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(8);
    }
}
