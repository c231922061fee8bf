/*
 * A TimerTask that finishes the given VolumeQuestionActivity when its Timer fires. run executes on
 * the Timer's own thread, not the UI thread.
 */
package com.jalsaza.qb.activity;

import java.util.TimerTask;

final class VolumeQuestionEmptyResultFinishTask extends TimerTask {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionEmptyResultFinishTask */

    VolumeQuestionEmptyResultFinishTask(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
