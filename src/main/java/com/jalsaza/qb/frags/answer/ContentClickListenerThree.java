package com.jalsaza.qb.frags.answer;

import android.view.View;

/**
 * A click on the analysis header's label likewise reports the owner's question.
 */
final class ContentClickListenerThree implements View.OnClickListener {
    final QuestionMaterialFragment owner;

    ContentClickListenerThree(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reportQuestionError();
    }
}
