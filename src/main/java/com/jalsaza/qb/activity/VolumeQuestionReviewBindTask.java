/*
 * Wraps the activity's bindQuestions call as a Runnable, holding the activity so the task can be
 * queued and run later.
 */
package com.jalsaza.qb.activity;

/**
 * When posted, calls bindQuestions on the activity.
 */
final class VolumeQuestionReviewBindTask implements Runnable {
    final VolumeQuestionActivity activity;

    VolumeQuestionReviewBindTask(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.bindQuestions();
    }
}
