/*
 * Sends the activity's UI messages to their actions by code. Code 1 records a selection through
 * showDialog, 2 passes a position to the page fragment, 3 sends a favorite request when online, 4
 * updates the graffiti buttons, and 5 to 7 switch the loading and no-network views. Other codes
 * are ignored. Messages run on the looper of the thread that created the handler, here the
 * activity's.
 */
package com.jalsaza.qb.activity;

import android.os.Handler;
import android.os.Message;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.MessageObject;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtils;

import java.util.HashMap;

final class AnswerQuestionHandler extends Handler {
    final AnswerQuestionActivity activity;

    AnswerQuestionHandler(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MessageObject messageObject = (MessageObject) msg.obj;
                int index = messageObject.getIndex();
                String selected = messageObject.getSymbol();
                String number = messageObject.getNumber();
                activity.showDialog(index, selected, number);
                break;
            case 2:
                // The object must be an Integer index; it is unboxed before being passed to the
                // page fragment.
                int answerIndex = (Integer) msg.obj;
                activity.pageFragment.onPositionChanged(answerIndex);
                break;
            case 3:
                // Offline, the favorite request is skipped with a toast, and the collection button
                // is not made clickable again here.
                if (CommonUtils.isNetworkConnected(activity.app)) {
                    AnswerQuestionActivity.requestFavorite(activity, (Boolean) msg.obj);
                } else {
                    ToastUtils.showShortToast(activity.app,
                            activity.getString(R.string.no_network_process_tip));
                }
                break;
            case 4:
                AnswerQuestionActivity.updateGraffitiButtons(activity, (HashMap) msg.obj);
                break;
            case 5:
                AnswerQuestionActivity.showLoadingView(activity);
                break;
            case 6:
                AnswerQuestionActivity.showNoNetworkView(activity);
                break;
            case 7:
                AnswerQuestionActivity.hideStatusViews(activity);
                break;
            default:
                break;
        }
    }
}
