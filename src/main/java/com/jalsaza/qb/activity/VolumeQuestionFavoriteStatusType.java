/*
 * Gives Gson a ResultObject with an untyped payload, so the favorite callback can read the reply
 * status first.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

final class VolumeQuestionFavoriteStatusType extends TypeToken<ResultObject<Object>> {
    final VolumeQuestionFavoriteCallback owner;

    VolumeQuestionFavoriteStatusType(VolumeQuestionFavoriteCallback outer) {
        super();
        owner = outer;
    }
}
