package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

/**
 * Anonymous subclass so Gson can read the QuestionJson type through getType().
 */
final class VolumeQuestionActivity$41$1 extends TypeToken<QuestionJson> {
    final VolumeQuestionActivity$41 owner;

    /* 匿名类VolumeQuestionActivity$41$1 */

    VolumeQuestionActivity$41$1(VolumeQuestionActivity$41 this_) {
        this.owner = this_;
    }
}
