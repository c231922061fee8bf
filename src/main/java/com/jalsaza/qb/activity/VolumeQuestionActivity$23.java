package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

/**
 * Captures the CommitAnswer type so Gson can deserialize it through getType().
 */
final class VolumeQuestionActivity$23 extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$23(VolumeQuestionActivity volumequestionactivity) {
        super();
        activity = volumequestionactivity;
    }
}
