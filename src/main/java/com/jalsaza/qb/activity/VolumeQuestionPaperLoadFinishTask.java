/*
 * TimerTask that the paper load callback schedules when the reply's status is not 1.
 */
package com.jalsaza.qb.activity;

import java.util.TimerTask;

/**
 * Finishes the activity when the 1500 ms timer fires.
 */
final class VolumeQuestionPaperLoadFinishTask extends TimerTask {
    final VolumeQuestionPaperLoadCallback owner;

    VolumeQuestionPaperLoadFinishTask(VolumeQuestionPaperLoadCallback outer) {
        super();
        owner = outer;
    }

    @Override
    public final void run() {
        // Runs on the Timer's thread and reaches the activity through the callback's field.
        owner.activity.finish();
    }
}
