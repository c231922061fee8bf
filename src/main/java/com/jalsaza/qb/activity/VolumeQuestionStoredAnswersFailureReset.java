package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionStoredAnswersFailureReset implements Runnable {
    final VolumeQuestionStoredAnswersCallback owner;

    VolumeQuestionStoredAnswersFailureReset(VolumeQuestionStoredAnswersCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Failure path of VolumeQuestionStoredAnswersCallback: sends the load message at once, then hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(View.GONE);
    }
}
