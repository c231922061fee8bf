/*
 * Groups the footer's views for a QuestionMaterialFragment; SubmitClickListener hides
 * footerDivider and shows footerLeft through it, so both must be assigned before a click.
 */
package com.jalsaza.qb.frags.answer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class SlideFooterHolder {
    final QuestionMaterialFragment owner;
    RelativeLayout footerContainer;
    TextView footerValue, footerName;
    MTextView footerTitle, footerSubtitle;
    LinearLayout footerLeft, footerMiddle, footerRight;
    View footerDivider;

    SlideFooterHolder(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }
}
