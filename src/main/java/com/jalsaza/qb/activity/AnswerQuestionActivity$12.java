package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

/**
 * Gson type token for a QuestionJson read from the local store.
 */
final class AnswerQuestionActivity$12 extends TypeToken<QuestionJson> {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$12(AnswerQuestionActivity activity) {
        this.activity = activity;
    }
}
