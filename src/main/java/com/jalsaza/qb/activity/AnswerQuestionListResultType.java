/*
 * Gson type token for a ResultObject wrapping QuestionJson, so that getType() on an instance keeps
 * the generic argument that erasure would otherwise lose.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Type token for the question list response.
 */
final class AnswerQuestionListResultType extends TypeToken<ResultObject<QuestionJson>> {
    final AnswerQuestionActivity activity;

    AnswerQuestionListResultType(AnswerQuestionActivity activity) {
        this.activity = activity;
    }
}
