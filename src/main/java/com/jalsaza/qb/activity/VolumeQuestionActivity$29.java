package com.jalsaza.qb.activity;

/**
 * When posted, calls bindQuestions on the activity.
 */
final class VolumeQuestionActivity$29 implements Runnable {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$29(VolumeQuestionActivity volumequestionactivity) {
        activity = volumequestionactivity;
    }

    @Override
    public final void run() {
        activity.bindQuestions();
    }
}
