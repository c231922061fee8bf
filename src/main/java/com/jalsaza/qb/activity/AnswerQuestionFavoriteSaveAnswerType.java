/*
 * Gson type token for reading answerJson back into a CommitAnswer after a successful favorite
 * request.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class AnswerQuestionFavoriteSaveAnswerType extends TypeToken<CommitAnswer> {
    final AnswerQuestionFavoriteCallback owner;

    AnswerQuestionFavoriteSaveAnswerType(AnswerQuestionFavoriteCallback owner) {
        this.owner = owner;
    }
}
