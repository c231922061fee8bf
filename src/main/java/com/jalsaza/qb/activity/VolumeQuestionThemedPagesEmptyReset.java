package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionThemedPagesEmptyReset implements Runnable {
    final VolumeQuestionThemedPagesCallback owner;

    VolumeQuestionThemedPagesEmptyReset(VolumeQuestionThemedPagesCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Empty question list after parsing: sends the load message at once and hides the loading view.
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(View.GONE);
    }
}
