/*
 * Gson type token: subclassing TypeToken lets getType() yield CommitAnswer as the target type for
 * fromJson.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class VolumeQuestionLogReportAnswerType extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity activity;

    VolumeQuestionLogReportAnswerType(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }
}
