/*
 * Gson type token for parsing the history set JSON from the database cursor into a QuestionJson.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

final class AnswerQuestionHistorySetType extends TypeToken<QuestionJson> {
    final AnswerQuestionHistoryQueryCallback owner;

    AnswerQuestionHistorySetType(AnswerQuestionHistoryQueryCallback owner) {
        this.owner = owner;
    }
}
