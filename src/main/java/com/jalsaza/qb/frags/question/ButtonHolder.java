/*
 * Holds view fields for a button row, set after construction within this package; the constructor
 * only fixes the owning QuestionFragment, which never changes.
 */
package com.jalsaza.qb.frags.question;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsaza.widget.MTextView;

final class ButtonHolder {
    Button actionButton;
    MTextView contentView;
    MTextView infoView;
    LinearLayout footerLayout;
    LinearLayout container;
    View divider;
    final QuestionFragment owner;

    ButtonHolder(QuestionFragment fragment) {
        this.owner = fragment;
    }
}
