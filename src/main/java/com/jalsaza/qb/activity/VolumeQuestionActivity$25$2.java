package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

/**
 * Captures CommitAnswer for parsing the cached answerJson after a favorite change.
 */
final class VolumeQuestionActivity$25$2 extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity$25 activity;

    VolumeQuestionActivity$25$2(VolumeQuestionActivity$25 outer) {
        super();
        activity = outer;
    }
}
