package com.jalsaza.qb.frags.answer;

import android.view.View;

/**
 * This listener likewise calls resizePanel on every click of its view.
 */
final class ContentClickListenerThree implements View.OnClickListener {
    final QuestionMaterialFragment owner;

    ContentClickListenerThree(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resizePanel();
    }
}
