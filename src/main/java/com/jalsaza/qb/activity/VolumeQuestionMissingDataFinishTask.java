/*
 * Timer task that finishes the activity reached through its owning exit runnable; it runs on the
 * Timer's thread.
 */
package com.jalsaza.qb.activity;

import java.util.TimerTask;

final class VolumeQuestionMissingDataFinishTask extends TimerTask {
    final VolumeQuestionMissingDataExit owner;

    VolumeQuestionMissingDataFinishTask(VolumeQuestionMissingDataExit outer) {
        super();
        owner = outer;
    }

    @Override
    public final void run() {
        owner.activity.finish();
    }
}
