/*
 * Gives Gson a ResultObject whose payload is ResultCommitAnswer, so the submit handler can read
 * the outline update info.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;

final class VolumeQuestionSubmitResultType extends TypeToken<ResultObject<ResultCommitAnswer>> {
    final VolumeQuestionSubmitResponseHandler owner;

    VolumeQuestionSubmitResultType(VolumeQuestionSubmitResponseHandler outer) {
        super();
        owner = outer;
    }
}
