package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Envelope-only type, used to read the favorite reply's status.
 */
final class VolumeQuestionActivity$25$1 extends TypeToken<ResultObject<Object>> {
    final VolumeQuestionActivity$25 activity;

    VolumeQuestionActivity$25$1(VolumeQuestionActivity$25 outer) {
        super();
        activity = outer;
    }
}
