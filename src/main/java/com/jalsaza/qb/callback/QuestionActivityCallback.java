package com.jalsaza.qb.callback;

import android.os.Handler;

/**
 * What the paper answering screen offers its question pages and menu: the answer state, answer
 * submission, page changes and how to leave.
 */
public interface QuestionActivityCallback {
    void onAnswerSubmitted(int position, String selected, String extra, int positionParent);

    Object getQuestionData();

    void onPageChanged(int currIndex, int parentIndex);

    int getAnalyMode();

    /**
     * Starts another round of answering and leaves this one.
     */
    void exitWithAnimation();

    /**
     * Leaves towards where the user came from: 1 the main screen, 2 to 4 back.
     */
    void exitByType(int type);

    void startTimer();

    Handler getHandler();

    boolean isFeedbackPage();

    String getAnswerJson();

    boolean hasChoices();
}
