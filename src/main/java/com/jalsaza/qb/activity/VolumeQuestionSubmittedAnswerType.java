/*
 * Gives Gson the full CommitAnswer type, keeping a reference to the activity that builds the
 * token.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class VolumeQuestionSubmittedAnswerType extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity activity;

    VolumeQuestionSubmittedAnswerType(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }
}
