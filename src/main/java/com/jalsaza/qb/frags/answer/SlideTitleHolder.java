/*
 * Groups a title block's score, text views, rows and divider for a SingleOptionFragment; only the
 * owner is set, and each view field starts null.
 */
package com.jalsaza.qb.frags.answer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class SlideTitleHolder {
    final SingleOptionFragment owner;
    MTextView titleScore;
    TextView titleText, titleLabel, titleSubLabel;
    TextView titleTextOne, titleTextTwo, titleTextThree, titleTextFour;
    LinearLayout titleRow, titleRowTwo, titleRowThree;
    View titleDivider;

    SlideTitleHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
