package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

/**
 * Type token for re-reading answerJson after a favorite change.
 */
final class AnswerQuestionActivity$17$2 extends TypeToken<CommitAnswer> {
    final AnswerQuestionActivity$17 owner;

    AnswerQuestionActivity$17$2(AnswerQuestionActivity$17 owner) {
        this.owner = owner;
    }
}
