package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Captures a ResultObject wrapping QuestionJson, so Gson can deserialize the full reply.
 */
final class VolumeQuestionActivity$3 extends TypeToken<ResultObject<QuestionJson>> {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$3(VolumeQuestionActivity volumequestionactivity) {
        super();
        activity = volumequestionactivity;
    }
}
