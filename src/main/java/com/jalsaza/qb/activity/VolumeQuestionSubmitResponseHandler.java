/*
 * Receives the JSON reply to an answer commit. A status 1 reply is parsed again for its typed
 * payload. Its outline update is then posted to the report screen's bus, and this activity is
 * replaced by an AnswerQuestionActivity.
 */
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
 * Handles the commit reply. A failure shows a short message and leaves the user on this screen.
 */
final class VolumeQuestionSubmitResponseHandler extends JsonHttpResponseHandler {
    final VolumeQuestionActivity activity;

    VolumeQuestionSubmitResponseHandler(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Both failure overloads, for a text body and for a JSON body, show the same short toast
        // and do nothing more.
        Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The reply is first parsed with an untyped payload only to read the status; any status
        // other than 1 leaves the screen as it is with no message.
        if (((ResultObject) GsonHolder.gson.fromJson(response.toString(), new VolumeQuestionSubmitStatusType(this).getType())).getStatus() == 1) {
            ResultObject resultObject = GsonHolder.gson.fromJson(response.toString(), new VolumeQuestionSubmitResultType(this).getType());
            // getData is cast to ResultCommitAnswer, and its outline update info is what the
            // report screen's bus receives.
            AnswerQuestionReportActivity.bus.post(((ResultCommitAnswer) resultObject.getData()).getOutline_update_info());
            Intent intent = new Intent();
            intent.setClass(activity.context, AnswerQuestionActivity.class);
            // The next screen gets analy_yes_or_no 0 together with this activity's oid and
            // question type.
            intent.putExtra("analy_yes_or_no", 0);
            intent.putExtra("oid", activity.oid);
            intent.putExtra("question_type", activity.questionType);
            activity.startActivity(intent);
            // finish follows startActivity, and the enter and exit animations are set after it.
            activity.finish();
            activity.overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        }
    }
}
