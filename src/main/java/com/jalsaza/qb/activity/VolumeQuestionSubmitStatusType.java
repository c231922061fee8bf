/*
 * Gives Gson a ResultObject with an untyped payload, so the submit handler can check the status
 * first.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

final class VolumeQuestionSubmitStatusType extends TypeToken<ResultObject<Object>> {
    final VolumeQuestionSubmitResponseHandler owner;

    VolumeQuestionSubmitStatusType(VolumeQuestionSubmitResponseHandler outer) {
        super();
        owner = outer;
    }
}
