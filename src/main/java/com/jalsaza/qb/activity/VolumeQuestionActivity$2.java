package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionActivity$2 implements android.view.View.OnClickListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$2(VolumeQuestionActivity volumequestionactivity) {
        activity = volumequestionactivity;
    }

    @Override
    public final void onClick(View view) {
        VolumeQuestionActivity.access$8600(activity, "exit");
        // Asks first only in mode 0 with a non-zero choiceTotal and needExitConfirm set.
        // Otherwise, mode 0 calls access$9000 with 1 before going back.
        if (activity.mode == 0 && VolumeQuestionActivity.choiceTotal != 0 && activity.needExitConfirm)
            activity.showExitDialog();
        else {
            if (activity.mode == 0)
                VolumeQuestionActivity.access$9000(activity, 1);
            activity.onBackPressed();
        }
    }
}
