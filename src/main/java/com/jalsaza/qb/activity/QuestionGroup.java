package com.jalsaza.qb.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the questions of a paper that share one material (dataId 0 for a question without
 * material).
 */
final class QuestionGroup {
    final VolumeQuestionActivity activity;
    int dataId;
    List<String> questionIds = new ArrayList<String>();

    QuestionGroup(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        return "QuestionGroup{dataId=" + dataId + ", questionIds=" + questionIds + "}";
    }
}
