/*
 * Groups a choice block's container, texts, three rows and divider for a SingleOptionFragment;
 * only the owner is set on construction.
 */
package com.jalsaza.qb.frags.option;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class OptionChoiceHolder {
    final SingleOptionFragment owner;
    RelativeLayout container;
    TextView nameText, valueText;
    MTextView titleView, subtitleView;
    LinearLayout leftRow, middleRow, rightRow;
    View divider;

    OptionChoiceHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
