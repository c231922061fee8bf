/*
 * Holds views for a group row as package-visible fields assigned after construction; the
 * constructor sets only the final owning QuestionFragment.
 */
package com.jalsaza.qb.frags.question;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class GroupHolder {
    TextView countView;
    LinearLayout bottomLayout;
    LinearLayout topLayout;
    MTextView contentView;
    MTextView titleView;
    LinearLayout middleLayout;
    final QuestionFragment owner;

    GroupHolder(QuestionFragment fragment) {
        this.owner = fragment;
    }
}
