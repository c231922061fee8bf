/*
 * Holds the views of a question header, including its answer, analysis and tag layouts, as
 * package-visible fields filled in after construction, while the owning QuestionFragment is fixed
 * in the constructor.
 */
package com.jalsaza.qb.frags.question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class HeaderHolder {
    MTextView contentView;
    TextView typeView;
    TextView titleView;
    TextView scoreView;
    View divider;
    LinearLayout answerLayout;
    LinearLayout analysisLayout;
    TextView answerView;
    TextView timeView;
    LinearLayout tagLayout;
    TextView statusView;
    TextView countView;

    final QuestionFragment owner;

    HeaderHolder(QuestionFragment questionFragment) {
        this.owner = questionFragment;
    }
}
