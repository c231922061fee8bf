/*
 * Groups score, mark, label and three row views for a QuestionMaterialFragment; only the owner is
 * set, and the rest start null.
 */
package com.jalsaza.qb.frags.answer;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class SlideContentHolder {
    final QuestionMaterialFragment owner;
    MTextView contentScore, contentMark;
    TextView contentLabel;
    LinearLayout contentRowOne, contentRowTwo, contentRowThree;

    SlideContentHolder(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }
}
