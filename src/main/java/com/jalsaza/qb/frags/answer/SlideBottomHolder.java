/*
 * Groups the views of a bottom block (container, texts, three rows and a divider) for a
 * SingleOptionFragment; only the owner is set on construction.
 */
package com.jalsaza.qb.frags.answer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class SlideBottomHolder {
    final SingleOptionFragment owner;
    RelativeLayout bottomContainer;
    TextView bottomValue, bottomName;
    MTextView bottomTitle, bottomSubtitle;
    LinearLayout bottomLeft, bottomMiddle, bottomRight;
    View bottomDivider;

    SlideBottomHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
