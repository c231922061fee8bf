package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.qb.R;

/**
 * Confirm path of the exit dialog: logs the practice report (type 0), then closes the dialog and finishes.
 */
final class VolumeQuestionExitConfirmClickListener implements android.view.View.OnClickListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionExitConfirmClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.logReport(0);
        activity.exitDialog.dismiss();
        activity.finish();
        // Set after finish() so the right-exit animation applies to this exit.
        activity.overridePendingTransition(0, R.anim.right_exit);
    }
}
