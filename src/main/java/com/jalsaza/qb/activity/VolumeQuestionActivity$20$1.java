package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Envelope-only type, used to read the status before parsing the data.
 */
final class VolumeQuestionActivity$20$1 extends TypeToken<ResultObject<Object>> {
    final VolumeQuestionActivity$20 activity;

    VolumeQuestionActivity$20$1(VolumeQuestionActivity$20 outer) {
        super();
        activity = outer;
    }
}
