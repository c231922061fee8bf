package com.jalsaza.qb.frags.answer;

import android.view.View;

/**
 * A click on the no-choice analysis panel's label also reports the owner's question.
 */
final class ContentClickListenerTwo implements View.OnClickListener {
    final QuestionMaterialFragment owner;

    ContentClickListenerTwo(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reportQuestionError();
    }
}
