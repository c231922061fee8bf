package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

/**
 * Subclass so Gson can read the QuestionJson type through getType().
 */
final class VolumeQuestionHistoryQuestionType extends TypeToken<QuestionJson> {
    final VolumeQuestionHistoryCallback owner;

    /* 类VolumeQuestionHistoryQuestionType */

    VolumeQuestionHistoryQuestionType(VolumeQuestionHistoryCallback owner) {
        this.owner = owner;
    }
}
