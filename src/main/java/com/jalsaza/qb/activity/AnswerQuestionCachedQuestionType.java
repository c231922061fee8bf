/*
 * Gson type token that loadCachedQuestions uses to read a cached question set back into a
 * QuestionJson.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

final class AnswerQuestionCachedQuestionType extends TypeToken<QuestionJson> {
    final AnswerQuestionActivity activity;

    AnswerQuestionCachedQuestionType(AnswerQuestionActivity activity) {
        this.activity = activity;
    }
}
