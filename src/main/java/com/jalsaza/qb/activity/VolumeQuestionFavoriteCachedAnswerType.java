package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

/**
 * Captures CommitAnswer for parsing the cached answerJson after a favorite change.
 */
final class VolumeQuestionFavoriteCachedAnswerType extends TypeToken<CommitAnswer> {
    final VolumeQuestionFavoriteCallback owner;

    VolumeQuestionFavoriteCachedAnswerType(VolumeQuestionFavoriteCallback outer) {
        super();
        owner = outer;
    }
}
