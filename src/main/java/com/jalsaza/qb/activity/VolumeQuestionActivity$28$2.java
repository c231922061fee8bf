package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.PaperQuestions;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Full type for a status 1 reply, whose data is the PaperQuestions.
 */
final class VolumeQuestionActivity$28$2 extends TypeToken<ResultObject<PaperQuestions>> {
    final VolumeQuestionActivity$28 activity;

    VolumeQuestionActivity$28$2(VolumeQuestionActivity$28 outer) {
        super();
        activity = outer;
    }
}
