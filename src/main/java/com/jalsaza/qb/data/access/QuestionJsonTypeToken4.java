package com.jalsaza.qb.data.access;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.QuestionJson;

/**
 * Subclass that fixes QuestionJson as the type Gson reads through getType().
 */
public final class QuestionJsonTypeToken4 extends TypeToken<QuestionJson> {
    final HistoryDao owner;

    public QuestionJsonTypeToken4(HistoryDao historyDao) {
        owner = historyDao;
    }
}
