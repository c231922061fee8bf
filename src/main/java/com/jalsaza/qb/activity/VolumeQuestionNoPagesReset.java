/*
 * Runnable that resets the loading state when no pages are found: it sends the load message with
 * no delay, then hides the loading view.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionNoPagesReset implements Runnable {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionNoPagesReset */

    VolumeQuestionNoPagesReset(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.sendLoadDelayed(0L);
        this.activity.setLoadingVisibility(View.GONE);
    }
}
