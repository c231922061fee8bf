package com.jalsaza.qb.activity;

import java.util.TimerTask;

/**
 * Finishes the activity when the 1500 ms timer fires.
 */
final class VolumeQuestionActivity$28$3 extends TimerTask {
    final VolumeQuestionActivity$28 activity;

    VolumeQuestionActivity$28$3(VolumeQuestionActivity$28 outer) {
        super();
        activity = outer;
    }

    @Override
    public final void run() {
        activity.activity.finish();
    }
}
