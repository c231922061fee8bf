/*
 * Gives Gson a ResultObject with an untyped payload, so the paper-load callback can read the
 * status first.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.ResultObject;

final class VolumeQuestionPaperStatusType extends TypeToken<ResultObject<Object>> {
    final VolumeQuestionPaperLoadCallback owner;

    VolumeQuestionPaperStatusType(VolumeQuestionPaperLoadCallback outer) {
        super();
        owner = outer;
    }
}
