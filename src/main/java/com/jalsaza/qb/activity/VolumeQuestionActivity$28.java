package com.jalsaza.qb.activity;

import android.text.TextUtils;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.PaperQuestions;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.net.RequestCallback;
import com.jalsaza.util.JsonUtil;
import com.jalsaza.util.ThemeUtil;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import java.util.Timer;

import org.apache.http.Header;

/**
 * Loads the paper's questions, or a past answer record when answerLogId is positive.
 */
final class VolumeQuestionActivity$28 implements RequestCallback {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$28(VolumeQuestionActivity volumequestionactivity) {
        activity = volumequestionactivity;
    }

    @Override
    public final RequestParams getParams() {
        RequestParams requestparams = new RequestParams();
        // q_num is sent only when questionNum is non-empty.
        if (!TextUtils.isEmpty(activity.questionNum))
            requestparams.put("q_num", activity.questionNum);
        requestparams.put("pid", activity.paperId);
        requestparams.put("dir", "asc");
        // Only the default theme sends "day"; every other theme counts as night.
        if (ThemeUtil.getThemeId(activity.context) == R.style.AppTheme_Default)
            requestparams.put("theme", "day");
        else
            requestparams.put("theme", "night");
        // answer_log_id pairs with the answer_history endpoint. A value of 0 or less means a fresh
        // paper from all_questions.
        if (activity.answerLogId > 0L)
            requestparams.put("answer_log_id", activity.answerLogId);
        return requestparams;
    }

    @Override
    public final String getUrl() {
        if (activity.answerLogId > 0L)
            return UrlBuilder.build(activity.baseUrl, "paper/answer_history");
        else
            return UrlBuilder.build(activity.baseUrl, "paper/all_questions");
    }

    @Override
    public final void onFailure(int i, String s) {
        // Every callback does nothing once isRunning is false, so views are left alone after the
        // activity stops.
        if (activity.isRunning) {
            // access$6400 gets 0 on failure, against 200 in onFinish.
            VolumeQuestionActivity.access$6400(activity, 0L);
            activity.loadingView.setVisibility(8);
        }
    }

    @Override
    public final void onFinish() {
        if (activity.isRunning) {
            VolumeQuestionActivity.access$8200(activity);
            VolumeQuestionActivity.access$6400(activity, 200L);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(int i, Header headers[], String s) {
        if (activity.isRunning) {
            // The envelope status is checked first. On status 1, the data goes to access$6500 only
            // if it holds at least one question; an empty list is skipped.
            if (((ResultObject) JsonUtil.GsonHelper.fromJson(s, new VolumeQuestionActivity$28$1(this).getType())).getStatus() == 1) {
                ResultObject resultobject = (ResultObject) JsonUtil.GsonHelper.fromJson(s, new VolumeQuestionActivity$28$2(this).getType());
                if (resultobject != null && ((PaperQuestions) resultobject.getData()).getQuestions().size() > 0)
                    VolumeQuestionActivity.access$6500(activity, (PaperQuestions) resultobject.getData());
            } else {
                (new Timer()).schedule(new VolumeQuestionActivity$28$3(this), 1500L);
                // On any other status, the screen closes 1500 ms after this transition is set.
                activity.overridePendingTransition(0, R.anim.right_exit);
            }
            // This runs after either branch, even when no questions were passed on.
            activity.onQuestionsLoaded();
        }
    }

    @Override
    public final boolean shouldShowProgress() {
        // No progress dialog is shown for the question load.
        return false;
    }
}
