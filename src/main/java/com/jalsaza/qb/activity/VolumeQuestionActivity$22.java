package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

/**
 * Captures the QuestionJson type so Gson can deserialize it through getType().
 */
final class VolumeQuestionActivity$22 extends TypeToken<QuestionJson> {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$22(VolumeQuestionActivity volumequestionactivity) {
        super();
        activity = volumequestionactivity;
    }
}
