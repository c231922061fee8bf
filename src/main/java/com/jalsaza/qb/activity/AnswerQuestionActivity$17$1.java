package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Type token for reading only the favorite response status.
 */
final class AnswerQuestionActivity$17$1 extends TypeToken<ResultObject<Object>> {
    final AnswerQuestionActivity$17 owner;

    AnswerQuestionActivity$17$1(AnswerQuestionActivity$17 owner) {
        this.owner = owner;
    }
}
