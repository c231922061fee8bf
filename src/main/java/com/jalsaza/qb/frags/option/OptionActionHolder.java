/*
 * Groups an action row's views for a SingleOptionFragment; the constructor sets only the owner,
 * and the view fields start null.
 */
package com.jalsaza.qb.frags.option;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsaza.widget.MTextView;

final class OptionActionHolder {
    final SingleOptionFragment owner;
    LinearLayout row, buttonRow;
    MTextView textView, caption;
    Button button;
    View divider;

    OptionActionHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
