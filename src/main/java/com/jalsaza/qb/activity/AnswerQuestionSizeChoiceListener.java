/*
 * Applies a font-size choice from the popup. The page fragment changes size only when the choice
 * differs from app.fontSizeMode (small 0, large 1), and only then is a click logged; the popup
 * closes either way. For example, with mode 0, choosing large calls onItemSelected(1).
 */
package com.jalsaza.qb.activity;

import android.widget.RadioGroup;

import com.jalsaza.qb.R;

final class AnswerQuestionSizeChoiceListener implements RadioGroup.OnCheckedChangeListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionSizeChoiceListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.type_small:
                if (activity.app.fontSizeMode == 1) {
                    activity.pageFragment.onItemSelected(0);
                    AnswerQuestionActivity.logToolbarAction(activity, "fontsmall");
                }
                activity.dismissChangeSizePopup();
                break;
            case R.id.type_large:
                if (activity.app.fontSizeMode == 0) {
                    activity.pageFragment.onItemSelected(1);
                    AnswerQuestionActivity.logToolbarAction(activity, "fontbig");
                }
                activity.dismissChangeSizePopup();
                break;
        }
    }
}
