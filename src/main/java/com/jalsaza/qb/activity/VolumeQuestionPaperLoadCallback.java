package com.jalsaza.qb.activity;

import android.text.TextUtils;
import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.PaperQuestions;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import java.util.Timer;

import org.apache.http.Header;

/**
 * Loads the paper's questions, or a past answer record when answerLogId is positive.
 */
final class VolumeQuestionPaperLoadCallback implements RequestCallback {
    final VolumeQuestionActivity activity;

    VolumeQuestionPaperLoadCallback(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final RequestParams getRequestParams() {
        RequestParams requestparams = new RequestParams();
        // q_num is sent only when lastNumber is non-empty.
        if (!TextUtils.isEmpty(activity.lastNumber))
            requestparams.put("q_num", activity.lastNumber);
        requestparams.put("pid", activity.paperId);
        requestparams.put("dir", "asc");
        // Only the default theme sends "day"; every other theme counts as night.
        if (AppPrefs.getTheme(activity.context) == R.style.AppTheme_Default)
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
            return UrlBuilder.build(activity.apiBase, "paper/answer_history");
        else
            return UrlBuilder.build(activity.apiBase, "paper/all_questions");
    }

    @Override
    public final void onFailure(int i, String s) {
        // Every callback does nothing once active is false, so views are left alone after the
        // activity stops.
        if (activity.active) {
            // The load message is sent at once on failure, against 200 ms in onFinish.
            activity.sendLoadDelayed(0L);
            activity.setLoadingVisibility(View.GONE);
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        if (activity.active) {
            activity.needReload = true;
            activity.sendLoadDelayed(200L);
        }
    }

    @Override
    public final void onRequestStart() {
    }

    @Override
    public final void onSuccess(int i, Header headers[], String s) {
        if (activity.active) {
            // The envelope status is checked first. On status 1, the data goes to bindPaperQuestions only
            // if it holds at least one question; an empty list is skipped.
            if (((ResultObject) GsonHolder.gson.fromJson(s, new VolumeQuestionPaperStatusType(this).getType())).getStatus() == 1) {
                ResultObject resultobject = GsonHolder.gson.fromJson(s, new VolumeQuestionPaperQuestionsType(this).getType());
                if (resultobject != null && ((PaperQuestions) resultobject.getData()).getQuestions().size() > 0)
                    activity.bindPaperQuestions((PaperQuestions) resultobject.getData());
            } else {
                (new Timer()).schedule(new VolumeQuestionPaperLoadFinishTask(this), 1500L);
                // On any other status, the screen closes 1500 ms after this transition is set.
                activity.overridePendingTransition(0, R.anim.right_exit);
            }
            // This runs after either branch, even when no questions were passed on.
            activity.hideLoadingMessage();
        }
    }

    @Override
    public final boolean isPost() {
        // No progress dialog is shown for the question load.
        return false;
    }
}
