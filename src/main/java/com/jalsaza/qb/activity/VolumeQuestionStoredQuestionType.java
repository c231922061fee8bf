/*
 * Gives Gson the QuestionJson type, keeping a reference to the activity that builds the token.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

final class VolumeQuestionStoredQuestionType extends TypeToken<QuestionJson> {
    final VolumeQuestionActivity activity;

    VolumeQuestionStoredQuestionType(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }
}
