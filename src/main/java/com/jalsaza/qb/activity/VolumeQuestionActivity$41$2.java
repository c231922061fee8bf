package com.jalsaza.qb.activity;

final class VolumeQuestionActivity$41$2 implements Runnable {
    final VolumeQuestionActivity$41 owner;

    /* 匿名类VolumeQuestionActivity$41$2 */

    VolumeQuestionActivity$41$2(VolumeQuestionActivity$41 this_) {
        this.owner = this_;
    }

    @Override
    public final void run() {
        // Posted after one question was appended: builds the views, then shows the current one.
        this.owner.activity.bindQuestions();
    }
}
