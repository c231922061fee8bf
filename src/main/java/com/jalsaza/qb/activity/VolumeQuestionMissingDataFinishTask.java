package com.jalsaza.qb.activity;

import java.util.TimerTask;

/**
 * When the timer fires, the outer activity is finished.
 */
final class VolumeQuestionMissingDataFinishTask extends TimerTask {
    final VolumeQuestionMissingDataExit activity;

    VolumeQuestionMissingDataFinishTask(VolumeQuestionMissingDataExit outer) {
        super();
        activity = outer;
    }

    @Override
    public final void run() {
        activity.activity.finish();
    }
}
