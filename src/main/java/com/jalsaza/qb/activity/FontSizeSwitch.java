package com.jalsaza.qb.activity;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.widget.MTextView;

/**
 * Switches the question text to the small (0) or large (1) font when run, and tells every
 * MTextView to resize.
 */
final class FontSizeSwitch implements Runnable {
    final VolumeQuestionActivity activity;
    private final int size;

    FontSizeSwitch(VolumeQuestionActivity activity, int size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public final void run() {
        QBApplication.getInstance().setFontSizeMode(size);
        if (size == 0) {
            ToastUtils.showShortToast(activity, "切换至小字体模式");
        } else {
            ToastUtils.showShortToast(activity, "切换至大字体模式");
        }
        MTextView.TEXT_SIZE_CHANGE_BUS.post(MTextView.UPDATE_MTEXT_SIZE_EVENT);
    }
}
