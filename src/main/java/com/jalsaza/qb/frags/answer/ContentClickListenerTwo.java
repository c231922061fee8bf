package com.jalsaza.qb.frags.answer;

import android.view.View;

/**
 * A click on this attached view also calls the owner's resizePanel.
 */
final class ContentClickListenerTwo implements View.OnClickListener {
    final QuestionMaterialFragment owner;

    ContentClickListenerTwo(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resizePanel();
    }
}
