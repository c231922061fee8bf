package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionHistoryFailureReset implements Runnable {
    final VolumeQuestionHistoryCallback owner;

    /* 类VolumeQuestionHistoryFailureReset */

    VolumeQuestionHistoryFailureReset(VolumeQuestionHistoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Posted on query failure; sends the load message at once and hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(View.GONE);
    }
}
