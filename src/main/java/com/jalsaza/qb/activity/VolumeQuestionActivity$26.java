package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class VolumeQuestionActivity$26 extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$26(VolumeQuestionActivity volumequestionactivity) {
        super();
        activity = volumequestionactivity;
    }
}
