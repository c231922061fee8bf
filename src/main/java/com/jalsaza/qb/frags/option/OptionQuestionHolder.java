/*
 * Groups a question block's three rows, score, seven labels and divider for a
 * SingleOptionFragment; only the owner is set on construction.
 */
package com.jalsaza.qb.frags.option;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class OptionQuestionHolder {
    final SingleOptionFragment owner;
    LinearLayout row, rowTwo, rowThree;
    MTextView score;
    TextView label1, label2, label3;
    TextView label4, label5, label6;
    TextView label7;

    View divider;

    OptionQuestionHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
