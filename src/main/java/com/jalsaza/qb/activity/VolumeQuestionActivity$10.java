package com.jalsaza.qb.activity;

import android.widget.RadioGroup;

import com.jalsaza.qb.R;

/**
 * Handles the font-size radio group. Per the checks below, fontSize 0 is small and 1 is large.
 */
final class VolumeQuestionActivity$10 implements RadioGroup.OnCheckedChangeListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$10(VolumeQuestionActivity volumequestionactivity) {
        activity = volumequestionactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        switch (i) {
            case R.id.type_large:
                // Only a real change creates a switch; picking the current size just closes the
                // panel.
                if (activity.app.fontSize == 0) {
                    activity.fontSizeSwitch = new FontSizeSwitch(activity, 1);
                    // Message 11 is sent 50 ms after fontSizeSwitch is set, so the handler sees
                    // the new switch.
                    activity.handler.sendEmptyMessageDelayed(11, 50L);
                    VolumeQuestionActivity.access$8600(activity, "fontbig");
                }
                activity.hideFontPanel();
                break;
            case R.id.type_small:
                if (activity.app.fontSize == 1) {
                    activity.fontSizeSwitch = new FontSizeSwitch(activity, 0);
                    activity.handler.sendEmptyMessageDelayed(11, 50L);
                    VolumeQuestionActivity.access$8600(activity, "fontsmall");
                }
                activity.hideFontPanel();
                break;
            default:
                break;
        }
    }
}
