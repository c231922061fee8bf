/*
 * Runs on the UI thread after the history set is read from the database: it binds the questions
 * and hides the status views.
 */
package com.jalsaza.qb.activity;

final class AnswerQuestionHistoryBinder implements Runnable {
    final AnswerQuestionHistoryQueryCallback owner;

    AnswerQuestionHistoryBinder(AnswerQuestionHistoryQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.bindQuestions();
        owner.activity.hideAll();
    }
}
