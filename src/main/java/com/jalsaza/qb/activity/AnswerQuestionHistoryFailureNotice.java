/*
 * Runs on the UI thread when the history query fails: it shows the no-network view and hides the
 * share panel.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionHistoryFailureNotice implements Runnable {
    final AnswerQuestionHistoryQueryCallback owner;

    AnswerQuestionHistoryFailureNotice(AnswerQuestionHistoryQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnswerQuestionActivity.showNoNetwork(owner.activity);
        owner.activity.sharePanel.setVisibility(View.GONE);
    }
}
