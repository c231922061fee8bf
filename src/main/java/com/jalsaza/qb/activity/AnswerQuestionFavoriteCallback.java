/*
 * Sends one favorite add or remove request for the question id stored in prefs and applies the
 * result. wasFavorite is the state before the click: it picks the endpoint, and the new state is
 * its negation. On status 1 the record at currentIndex in answerJson is flipped, the icon is
 * updated and the answers are saved again; a removal also queues a worker task to clear the local
 * record. Every response, failure or no-network case makes the collection button clickable again.
 */
package com.jalsaza.qb.activity;

import com.jalsaza.qb.data.dbtask.ClearRecordTask;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

final class AnswerQuestionFavoriteCallback implements RequestCallback {
    final AnswerQuestionActivity activity;
    final boolean wasFavorite;
    AnswerQuestionFavoriteCallback(AnswerQuestionActivity activity, boolean wasFavorite) {
        this.activity = activity;
        this.wasFavorite = wasFavorite;
    }

    @Override
    public final RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The id was written to prefs by toggleFavorite just before this request was queued.
        String qid = activity.appPrefs.getQuestionId();
        params.add("qid", qid);
        return params;

    }

    @Override
    public final String getUrl() {
        if (wasFavorite) {
            return UrlBuilder.build(activity.baseUrl, "favorite/remove");
        } else {
            return UrlBuilder.build(activity.baseUrl, "favorite/add");
        }
    }

    @Override
    public final void onRequestStart() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        ResultObject<Object> resultObject =
                GsonHolder.gson.fromJson(responseString,
                        new AnswerQuestionFavoriteStatusType(this).getType());
        activity.collectionButton.setClickable(true);
        // Any other status leaves the saved flag and the icon unchanged.
        if (resultObject.getStatus() == 1) {
            CommitAnswer cm = GsonHolder.gson.fromJson(activity.answerJson,
                    new AnswerQuestionFavoriteSaveAnswerType(this).getType());
            // The first record must have an id before the record at currentIndex is changed.
            if (cm != null && cm.getQuestion_list().get(0) != null
                    && cm.getQuestion_list().get(0).getId()
                    != null) {
                ReportAnswerItem reportAnswerItem =
                        cm.getQuestion_list().get(activity.currentIndex);
                if (!wasFavorite) {
                    ToastUtils.showShortToast(activity.activityContext, "收藏成功");
                    reportAnswerItem.setFavorite(!wasFavorite);
                    AnswerQuestionActivity.setFavoriteIcon(activity, true);
                } else {
                    ToastUtils.showShortToast(activity.activityContext, "取消收藏成功");
                    reportAnswerItem.setFavorite(!wasFavorite);
                    AnswerQuestionActivity.setFavoriteIcon(activity, false);

                    // Removal queues ClearRecordTask with type 1 and the same question id as
                    // message 32 on the worker handler.
                    ClearRecordTask clearTask =
                            new ClearRecordTask(1,
                                    activity.appPrefs.getQuestionId());
                    TaskHandler workerHandler = QBService.getWorkerHandler();
                    workerHandler.sendMessage(workerHandler.obtainMessage(32, clearTask));
                }
                // Saving rewrites answerJson and the stored answers, so later pages and the review
                // read the new flag.
                activity.saveAnswer(cm);
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        activity.collectionButton.setClickable(true);
    }

    @Override
    public final void onNetworkUnavailable() {
        activity.collectionButton.setClickable(true);
    }

    @Override
    public final boolean isPost() {
        return true;
    }
}
