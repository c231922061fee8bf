package com.jalsaza.qb.activity;

import java.util.TimerTask;

/**
 * When the timer fires, the outer activity is finished.
 */
final class VolumeQuestionActivity$27$1 extends TimerTask {
    final VolumeQuestionActivity$27 activity;

    VolumeQuestionActivity$27$1(VolumeQuestionActivity$27 outer) {
        super();
        activity = outer;
    }

    @Override
    public final void run() {
        activity.activity.finish();
    }
}
