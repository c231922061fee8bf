/*
 * Schedules the activity's finish 1.5 seconds later on a new Timer thread, and sets the right-exit
 * transition right away.
 */
package com.jalsaza.qb.activity;

import com.jalsaza.qb.R;

import java.util.Timer;

final class VolumeQuestionMissingDataExit implements Runnable {
    final VolumeQuestionActivity activity;

    VolumeQuestionMissingDataExit(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        (new Timer()).schedule(new VolumeQuestionMissingDataFinishTask(this), 1500L);
        activity.overridePendingTransition(0, R.anim.right_exit);
    }
}
