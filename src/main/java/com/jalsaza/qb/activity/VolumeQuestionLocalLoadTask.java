package com.jalsaza.qb.activity;

final class VolumeQuestionLocalLoadTask implements Runnable {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionLocalLoadTask */

    VolumeQuestionLocalLoadTask(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only forwards to loadLocalData on the enclosing activity.
        this.activity.loadLocalData();
    }
}
