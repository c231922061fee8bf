/*
 * Holds the views of a footer row as package-visible fields that stay null until assigned
 * elsewhere in this package; only the final owner fragment is set when it is constructed.
 */
package com.jalsaza.qb.frags.question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class FooterHolder {
    TextView subtitleView;
    MTextView contentView;
    LinearLayout leftLayout;
    LinearLayout bottomLayout;
    RelativeLayout rootLayout;
    LinearLayout rightLayout;
    View divider;
    TextView titleView;
    MTextView noteView;
    final QuestionFragment owner;

    FooterHolder(QuestionFragment fragment) {
        this.owner = fragment;
    }
}
