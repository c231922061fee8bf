/*
 * Groups score, mark, label and three row views for a SingleOptionFragment; the constructor sets
 * only the owner.
 */
package com.jalsaza.qb.frags.answer;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class SlidePanelHolder {
    final SingleOptionFragment owner;
    MTextView panelScore, panelMark;
    TextView panelLabel;
    LinearLayout panelRowOne, panelRowTwo, panelRowThree;

    SlidePanelHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
