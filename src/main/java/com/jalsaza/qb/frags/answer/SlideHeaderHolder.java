/*
 * Groups a header's score, text, four title views, rows and divider for a
 * QuestionMaterialFragment; only the owner is set on construction.
 */
package com.jalsaza.qb.frags.answer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class SlideHeaderHolder {
    final QuestionMaterialFragment owner;
    MTextView headerScore;
    TextView headerText, headerLabel;
    TextView titleOne, titleTwo, titleThree, titleFour;
    LinearLayout headerRow, headerRowTwo, headerRowThree;
    View headerDivider;

    SlideHeaderHolder(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }
}
