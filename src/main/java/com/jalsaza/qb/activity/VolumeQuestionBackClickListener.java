package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionBackClickListener implements android.view.View.OnClickListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionBackClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.logAction("exit");
        // Asks first only in mode 0 with a non-zero choiceTotal and hasAnswered set.
        // Otherwise, mode 0 logs report type 1 before going back.
        if (activity.analyMode == 0 && VolumeQuestionActivity.choiceTotal != 0 && activity.hasAnswered)
            activity.showExitDialog();
        else {
            if (activity.analyMode == 0)
                activity.logReport(1);
            activity.onBackPressed();
        }
    }
}
