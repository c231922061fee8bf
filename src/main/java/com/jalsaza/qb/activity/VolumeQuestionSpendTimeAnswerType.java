/*
 * A Gson TypeToken for CommitAnswer: its getType() gives Gson the target type when JSON is parsed
 * into a CommitAnswer.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class VolumeQuestionSpendTimeAnswerType extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionSpendTimeAnswerType */

    VolumeQuestionSpendTimeAnswerType(VolumeQuestionActivity activity) {
        this.activity = activity;
    }
}
