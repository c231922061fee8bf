package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionThemedPagesFailureReset implements Runnable {
    final VolumeQuestionThemedPagesCallback owner;

    /* 类VolumeQuestionThemedPagesFailureReset */

    VolumeQuestionThemedPagesFailureReset(VolumeQuestionThemedPagesCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Query failure: sends the load message at once, then hides the loading view (GONE).
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(View.GONE);
    }
}
