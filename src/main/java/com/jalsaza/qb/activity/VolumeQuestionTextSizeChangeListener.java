/*
 * Applies a choice from the text-size radio group. Picking large or small queues a FontSizeSwitch
 * and logs fontbig or fontsmall only when the app's fontSizeMode is the other value. Either choice
 * then closes the popup.
 */
package com.jalsaza.qb.activity;

import android.widget.RadioGroup;

import com.jalsaza.qb.R;

final class VolumeQuestionTextSizeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionTextSizeChangeListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        switch (i) {
            case R.id.type_large:
                // type_large acts only from mode 0 and switches to mode 1; picked while already in
                // mode 1, it only closes the popup.
                if (activity.app.fontSizeMode == 0) {
                    activity.pendingRunnable = new FontSizeSwitch(activity, 1);
                    // Message 11 is sent 50 ms after pendingRunnable is set, so the handler sees
                    // the new switch.
                    activity.handler.sendEmptyMessageDelayed(11, 50L);
                    activity.logAction("fontbig");
                }
                activity.dismissTextSizePopup();
                break;
            case R.id.type_small:
                // type_small acts only from mode 1 and switches to mode 0, the reverse of the
                // large case.
                if (activity.app.fontSizeMode == 1) {
                    activity.pendingRunnable = new FontSizeSwitch(activity, 0);
                    activity.handler.sendEmptyMessageDelayed(11, 50L);
                    activity.logAction("fontsmall");
                }
                activity.dismissTextSizePopup();
                break;
            // Any other checked id leaves the popup open.
            default:
                break;
        }
    }
}
