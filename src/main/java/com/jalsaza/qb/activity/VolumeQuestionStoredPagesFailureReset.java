package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionStoredPagesFailureReset implements Runnable {
    final VolumeQuestionStoredPagesCallback owner;

    VolumeQuestionStoredPagesFailureReset(VolumeQuestionStoredPagesCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Failure path of VolumeQuestionStoredPagesCallback: sends the load message at once, then hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(View.GONE);
    }
}
