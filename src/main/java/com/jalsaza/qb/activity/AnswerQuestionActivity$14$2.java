package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Type token for the full submit response, used only when status is 1.
 */
final class AnswerQuestionActivity$14$2 extends TypeToken<ResultObject<ResultCommitAnswer>> {
    final AnswerQuestionActivity$14 owner;

    AnswerQuestionActivity$14$2(AnswerQuestionActivity$14 owner) {
        this.owner = owner;
    }
}
