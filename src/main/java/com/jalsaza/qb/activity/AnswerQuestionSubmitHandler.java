package com.jalsaza.qb.activity;

import android.content.Intent;
import android.widget.Toast;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.ResultCommitAnswer;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.util.GsonHolder;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the direct submit for sets without choice questions. On status 1 it posts the outline
 * update to the shared bus. It then restarts this activity in answering mode for the same oid and
 * finishes the current one. Other statuses do nothing; a failure shows a short message.
 */
final class AnswerQuestionSubmitHandler extends JsonHttpResponseHandler {
    final AnswerQuestionActivity activity;

    AnswerQuestionSubmitHandler(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int i, Header[] headers,
                                JSONObject jsonObject) {
        ResultObject<Object> result = GsonHolder.gson
                .fromJson(jsonObject.toString(),
                        new AnswerQuestionSubmitStatusType(this).getType());
        // The body is parsed twice: generically for status, then with typed data.
        if (result.getStatus() == 1) {
            ResultObject<ResultCommitAnswer> resultCommitAnswerResultObject = GsonHolder.gson
                    .fromJson(jsonObject.toString(),
                            new AnswerQuestionSubmitResultType(this).getType());
            AnswerQuestionReportActivity.bus.post(resultCommitAnswerResultObject.getData()
                    .getOutline_update_info());
            Intent intent = new Intent();
            intent.setClass(activity.app, AnswerQuestionActivity.class);
            intent.putExtra("analy_yes_or_no", 0);
            intent.putExtra("oid", activity.objectId);
            intent.putExtra("question_type", activity.questionType);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.right_enter,
                    R.anim.exit_out_left);
        }
    }

    @Override
    public final void onFailure(int i, Header[] headers,
                                String responseString, Throwable throwable) {
        Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure(int i, Header[] headers,
                                Throwable throwable, JSONObject errorResponse) {
        Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
