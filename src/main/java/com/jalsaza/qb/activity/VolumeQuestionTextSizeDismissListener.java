package com.jalsaza.qb.activity;

import android.widget.PopupWindow;

/**
 * Whatever closes the popup, the text-size button returns to its normal state.
 */
final class VolumeQuestionTextSizeDismissListener implements PopupWindow.OnDismissListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionTextSizeDismissListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.setTextSizeButtonState(false);
    }
}
