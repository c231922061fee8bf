package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;

/**
 * Full type for a status 1 reply, whose data is a ResultCommitAnswer.
 */
final class VolumeQuestionActivity$20$2 extends TypeToken<ResultObject<ResultCommitAnswer>> {
    final VolumeQuestionActivity$20 activity;

    VolumeQuestionActivity$20$2(VolumeQuestionActivity$20 outer) {
        super();
        activity = outer;
    }
}
