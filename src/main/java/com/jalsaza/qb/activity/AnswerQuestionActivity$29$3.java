package com.jalsaza.qb.activity;

import android.view.View;

/**
 * An empty history record shows the no-network view and hides the share panel.
 */
final class AnswerQuestionActivity$29$3 implements Runnable {
    final AnswerQuestionActivity$29 owner;

    AnswerQuestionActivity$29$3(AnswerQuestionActivity$29 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnswerQuestionActivity.showNoNetwork(owner.activity);
        owner.activity.sharePanel.setVisibility(View.GONE);
    }
}
