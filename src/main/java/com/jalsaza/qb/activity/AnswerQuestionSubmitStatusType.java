/*
 * Gson type token for reading only the status of the submit response before the full parse.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

final class AnswerQuestionSubmitStatusType extends TypeToken<ResultObject<Object>> {
    final AnswerQuestionSubmitHandler owner;

    AnswerQuestionSubmitStatusType(AnswerQuestionSubmitHandler owner) {
        this.owner = owner;
    }
}
