/*
 * Continuing from the exit dialog restarts the activity's timer before dismissing the dialog, the
 * same two steps as the close control.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class VolumeQuestionExitContinueClickListener implements android.view.View.OnClickListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionExitContinueClickListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.timer.start();
        activity.exitDialog.dismiss();
    }
}
