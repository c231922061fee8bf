package com.jalsaza.qb.frags.answer;

import android.view.View;

/**
 * A click on the footer's report-error label reports the owner's question as faulty.
 */
final class ContentClickListener implements View.OnClickListener {
    final QuestionMaterialFragment owner;

    ContentClickListener(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reportQuestionError();
    }
}
