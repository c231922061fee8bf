package com.jalsaza.qb.activity;

import java.util.TimerTask;

/**
 * Finishes the activity when the 1500 ms timer fires.
 */
final class VolumeQuestionPaperLoadFinishTask extends TimerTask {
    final VolumeQuestionPaperLoadCallback activity;

    VolumeQuestionPaperLoadFinishTask(VolumeQuestionPaperLoadCallback outer) {
        super();
        activity = outer;
    }

    @Override
    public final void run() {
        activity.activity.finish();
    }
}
