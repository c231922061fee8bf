/*
 * Gson type token for the full submit response, whose data part carries the outline update that is
 * posted to the shared bus.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;

final class AnswerQuestionSubmitResultType extends TypeToken<ResultObject<ResultCommitAnswer>> {
    final AnswerQuestionSubmitHandler owner;

    AnswerQuestionSubmitResultType(AnswerQuestionSubmitHandler owner) {
        this.owner = owner;
    }
}
