package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Envelope-only type, used to read the status before the questions are parsed.
 */
final class VolumeQuestionActivity$28$1 extends TypeToken<ResultObject<Object>> {
    final VolumeQuestionActivity$28 activity;

    VolumeQuestionActivity$28$1(VolumeQuestionActivity$28 outer) {
        super();
        activity = outer;
    }
}
