package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Type token used first, to read only the submit status.
 */
final class AnswerQuestionActivity$14$1 extends TypeToken<ResultObject<Object>> {
    final AnswerQuestionActivity$14 owner;

    AnswerQuestionActivity$14$1(AnswerQuestionActivity$14 owner) {
        this.owner = owner;
    }
}
