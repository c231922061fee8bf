/*
 * Posted when the history query returns an empty JSON string. It sends the activity's load message
 * with no delay, then hides the loading view.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionHistoryEmptyReset implements Runnable {
    final VolumeQuestionHistoryCallback owner;

    /* 类VolumeQuestionHistoryEmptyReset */

    VolumeQuestionHistoryEmptyReset(VolumeQuestionHistoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.sendLoadDelayed(0L);
        this.owner.activity.setLoadingVisibility(View.GONE);
    }
}
