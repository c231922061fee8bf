package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

/**
 * Gson TypeToken subclass; its getType() yields CommitAnswer for deserialization.
 */
final class VolumeQuestionActivity$5 extends TypeToken<CommitAnswer> {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$5 */

    VolumeQuestionActivity$5(VolumeQuestionActivity this_) {
        this.activity = this_;
    }
}
