/*
 * Groups a button row's views for a QuestionMaterialFragment; the constructor sets only the owner,
 * and every view field starts null.
 */
package com.jalsaza.qb.frags.answer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsaza.widget.MTextView;

final class SlideButtonHolder {
    final QuestionMaterialFragment owner;
    LinearLayout buttonRowMain, buttonRowTwo;
    MTextView buttonCaption, buttonLabel;
    Button button;
    View buttonDivider;

    SlideButtonHolder(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }
}
