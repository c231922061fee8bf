/*
 * Groups a detail block's three layouts, titles and hint for a SingleOptionFragment; only the
 * owner is set.
 */
package com.jalsaza.qb.frags.option;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class OptionDetailHolder {
    final SingleOptionFragment owner;
    LinearLayout header, body, footer;
    MTextView title, subtitle;
    TextView hint;

    OptionDetailHolder(SingleOptionFragment owner) {
        super();
        this.owner = owner;
    }
}
