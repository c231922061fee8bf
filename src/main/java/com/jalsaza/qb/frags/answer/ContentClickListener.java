package com.jalsaza.qb.frags.answer;

import android.view.View;

/**
 * Any click on the attached view calls the owner's resizePanel.
 */
final class ContentClickListener implements View.OnClickListener {
    final QuestionMaterialFragment owner;

    ContentClickListener(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resizePanel();
    }
}
