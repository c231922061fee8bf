package com.jalsaza.qb.activity;

import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Adds or removes the current question as a favorite; removeFlag chooses which. A status 1 reply
 * is then applied to the answers cached in answerJson.
 */
final class VolumeQuestionFavoriteCallback implements RequestCallback {
    final VolumeQuestionActivity activity;
    final boolean removeFlag;

    VolumeQuestionFavoriteCallback(VolumeQuestionActivity activity, boolean flag) {
        this.activity = activity;
        removeFlag = flag;
    }

    @Override
    public final RequestParams getRequestParams() {
        RequestParams requestparams = new RequestParams();
        // Only the current question's id is sent.
        requestparams.add("qid", activity.appPrefs.getQuestionId());
        return requestparams;
    }

    @Override
    public final String getUrl() {
        if (!removeFlag)
            return UrlBuilder.build(activity.apiBase, "favorite/add");
        else
            return UrlBuilder.build(activity.apiBase, "favorite/remove");
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        // The button is re-enabled on failure, when offline and on success, so whichever path ends
        // the request leaves it clickable.
        activity.collectionButton.setClickable(true);
    }

    @Override
    public final void onNetworkUnavailable() {
        activity.collectionButton.setClickable(true);
    }

    @Override
    public final void onRequestStart() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        ResultObject resultobject = GsonHolder.gson.fromJson(responseString, new VolumeQuestionFavoriteStatusType(this).getType());
        activity.collectionButton.setClickable(true);
        // Only status 1 touches local state; any other status leaves favorite flags as they were
        // and shows no toast.
        if (resultobject.getStatus() == 1)
        {
            CommitAnswer commitanswer = GsonHolder.gson.fromJson(activity.answerJson, new VolumeQuestionFavoriteCachedAnswerType(this).getType());
            // Local answers change only if the cache parses and its first entry exists with an id.
            // Otherwise the server change is not reflected here.
            if (commitanswer != null && commitanswer.getQuestion_list().get(0) != null && commitanswer.getQuestion_list().get(0).getId() != null)
            {
                // getCurrentFlatIndex picks the entry that gets the new favorite flag.
                ReportAnswerItem reportansweritem = commitanswer.getQuestion_list().get(activity.getCurrentFlatIndex());
                if (!removeFlag)
                {
                    ToastUtils.showShortToast(activity.context, "\u6536\u85CF\u6210\u529F");
                    // The flag is true after an add; the favourite icon gets the same value.
                    reportansweritem.setFavorite(true);
                    activity.setFavoriteState(true);
                } else
                {
                    ToastUtils.showShortToast(activity.context, "\u53D6\u6D88\u6536\u85CF\u6210\u529F");
                    // The flag is false after a remove; the favourite icon gets the same value.
                    reportansweritem.setFavorite(false);
                    activity.setFavoriteState(false);
                }
                // Message 35 carries a SavePaperQuestionsRequest of type 1 holding the paper id as a
                // string and the question id. It is sent through QBService's worker handler.
                com.jalsaza.qb.data.util.TaskHandler dataHandler = QBService.getWorkerHandler();
                com.jalsaza.qb.data.request.SavePaperQuestionsRequest favoriteRecord = new com.jalsaza.qb.data.request.SavePaperQuestionsRequest(1, String.valueOf(activity.paperId), "", activity.appPrefs.getQuestionId(), null);
                dataHandler.sendMessage(activity.handler.obtainMessage(35, favoriteRecord));
                // The changed answers are saved only after the record is queued.
                activity.saveAnswer(commitanswer);
            }
        }
    }

    @Override
    public final boolean isPost() {
        // A progress indicator shows while the favorite request runs.
        return true;
    }
}
