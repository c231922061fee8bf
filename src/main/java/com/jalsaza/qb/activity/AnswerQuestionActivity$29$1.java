package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

/**
 * Type token for the set stored in the history table.
 */
final class AnswerQuestionActivity$29$1 extends TypeToken<QuestionJson> {
    final AnswerQuestionActivity$29 owner;

    AnswerQuestionActivity$29$1(AnswerQuestionActivity$29 owner) {
        this.owner = owner;
    }
}
