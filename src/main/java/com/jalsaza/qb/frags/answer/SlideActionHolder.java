/*
 * Groups the views of an action row for a SingleOptionFragment; the constructor sets only the
 * owner, and every view field starts null.
 */
package com.jalsaza.qb.frags.answer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsaza.widget.MTextView;

final class SlideActionHolder {
    final SingleOptionFragment owner;
    LinearLayout actionRow, actionButtonRow;
    MTextView actionCaption, actionLabel;
    Button actionButton;
    View actionDivider;

    SlideActionHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
