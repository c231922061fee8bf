package com.jalsaza.qb.activity;

import android.widget.PopupWindow;

/**
 * Whatever closes the popup, access$4800 runs on the activity.
 */
final class VolumeQuestionActivity$11 implements PopupWindow.OnDismissListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$11(VolumeQuestionActivity volumequestionactivity) {
        activity = volumequestionactivity;
    }

    @Override
    public final void onDismiss() {
        VolumeQuestionActivity.access$4800(activity);
    }
}
