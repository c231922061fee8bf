package com.jalsaza.qb.activity;

import android.database.Cursor;

import com.jalsaza.qb.data.dao.QuestionJsonParser;
import com.jalsaza.qb.data.common.DbQueryProcess;

class VolumeQuestionActivity$38 implements DbQueryProcess {
    final VolumeQuestionActivity activity;

    /* 匿名类VolumeQuestionActivity$38 */

    VolumeQuestionActivity$38(VolumeQuestionActivity this_) {
        this.activity = this_;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        // When inactive, the cursor is neither parsed nor closed here.
        if (this.activity.isActive) {
            // The parser reads the cursor before it is closed; its result replaces questionList.
            this.activity.questionList = QuestionJsonParser.getInstance().parse(cursor);
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            // access$7800 runs only after the cursor is closed.
            VolumeQuestionActivity.access$7800(this.activity);
        }
    }

    @Override
    public void onFailure(int event) {
        if (this.activity.isActive) {
            this.activity.runOnUiThread(new VolumeQuestionActivity$38$1(this));
        }
    }
}
