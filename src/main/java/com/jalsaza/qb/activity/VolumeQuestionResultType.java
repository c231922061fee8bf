/*
 * Gives Gson a ResultObject whose payload is QuestionJson, keeping a reference to the activity
 * that builds the token.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ResultObject;

final class VolumeQuestionResultType extends TypeToken<ResultObject<QuestionJson>> {
    final VolumeQuestionActivity activity;

    VolumeQuestionResultType(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }
}
