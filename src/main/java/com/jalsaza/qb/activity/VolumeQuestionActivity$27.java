package com.jalsaza.qb.activity;

import com.jalsaza.qb.R;

import java.util.Timer;

/**
 * The exit animation is set at once, and finish follows 1500 ms later on a Timer thread.
 */
final class VolumeQuestionActivity$27 implements Runnable {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$27(VolumeQuestionActivity volumequestionactivity) {
        activity = volumequestionactivity;
    }

    @Override
    public final void run() {
        (new Timer()).schedule(new VolumeQuestionActivity$27$1(this), 1500L);
        activity.overridePendingTransition(0, R.anim.right_exit);
    }
}
