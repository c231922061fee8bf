/*
 * Gives Gson a ResultObject whose payload is PaperQuestions, so the paper-load callback can read
 * the questions after the status check.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.PaperQuestions;
import com.jalsaza.qb.entity.ResultObject;

final class VolumeQuestionPaperQuestionsType extends TypeToken<ResultObject<PaperQuestions>> {
    final VolumeQuestionPaperLoadCallback owner;

    VolumeQuestionPaperQuestionsType(VolumeQuestionPaperLoadCallback outer) {
        super();
        owner = outer;
    }
}
