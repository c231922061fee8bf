/*
 * A Runnable posted by VolumeQuestionHistoryCallback after a question is parsed. It reaches the
 * activity through the callback and calls bindQuestions.
 */
package com.jalsaza.qb.activity;

final class VolumeQuestionHistoryBindTask implements Runnable {
    final VolumeQuestionHistoryCallback owner;

    /* 类VolumeQuestionHistoryBindTask */

    VolumeQuestionHistoryBindTask(VolumeQuestionHistoryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.bindQuestions();
    }
}
