/*
 * Gson type token for reading only the status of a favorite response, with an untyped data part.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

final class AnswerQuestionFavoriteStatusType extends TypeToken<ResultObject<Object>> {
    final AnswerQuestionFavoriteCallback owner;

    AnswerQuestionFavoriteStatusType(AnswerQuestionFavoriteCallback owner) {
        this.owner = owner;
    }
}
