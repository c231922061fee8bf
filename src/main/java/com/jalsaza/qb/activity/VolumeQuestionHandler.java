/*
 * Routes messages to VolumeQuestionActivity by their what code: answer submission, event-bus
 * posts, reloads, status views, child indexes, next-button text, top bar refresh and pending runs.
 * Each code expects its own payload in obj, arg1 or arg2. A code outside 1 to 11 matches no case
 * and is ignored. Built with the no-argument Handler constructor, it runs on the looper of the
 * thread that creates it.
 */
package com.jalsaza.qb.activity;

import android.os.Handler;
import android.os.Message;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.MessageObject;
import com.jalsaza.qb.event.AnswerEvent;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtils;

import java.util.HashMap;

final class VolumeQuestionHandler extends Handler {
    final VolumeQuestionActivity activity;

    VolumeQuestionHandler(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Code 1 needs a MessageObject in obj; its index, symbol, number and parent index go
            // to onAnswerSubmitted, and any other obj type fails the cast.
            case 1:
                MessageObject messageObject = (MessageObject) message.obj;
                activity.onAnswerSubmitted(messageObject.getIndex(), messageObject.getSymbol(), messageObject.getNumber(), messageObject.getParentIndex());
                break;
            case 2:
                // A material page sends only its question's position, which its own pager already
                // follows.
                if (!(message.obj instanceof MessageObject))
                    break;
                MessageObject selected = (MessageObject) message.obj;
                // A type 1 AnswerEvent carries the selected position to subscribers on the
                // activity's static bus.
                AnswerEvent busevent = new AnswerEvent(1);
                busevent.index = selected.getIndex();
                busevent.parentIndex = selected.getParentIndex();
                VolumeQuestionActivity.bus.post(busevent);
                break;
            case 3:
                // Code 3 reloads only when a network is connected, unboxing obj as the Boolean
                // argument to loadData; without a network it shows a toast instead.
                if (CommonUtils.isNetworkConnected(activity.context))
                    activity.loadData((Boolean) message.obj);
                else
                    ToastUtils.showShortToast(activity.context, activity.getString(R.string.no_network_process_tip));
                break;
            case 4:
                // Code 4 hands a raw HashMap from obj to updateGraffitiButtons.
                activity.updateGraffitiButtons((HashMap) message.obj);
                break;
            case 5:
                // Codes 5, 6 and 7 call showLoadingView, showNoNetworkView and hideStatusViews and
                // carry no payload.
                activity.showLoadingView();
                break;
            case 6:
                activity.showNoNetworkView();
                break;
            case 7:
                activity.hideStatusViews();
                break;
            case 8:
                // Code 8 passes arg1 and arg2 to setChildIndex in that order.
                activity.setChildIndex(message.arg1, message.arg2);
                break;
            case 9:
                // Code 9 packs the text in obj, the index in arg1 and the parent index in arg2.
                // The text is stored through updateNextButton before the type 3 event is posted.
                String text = (String) message.obj;
                int index = message.arg1;
                int parentIndex = message.arg2;
                activity.markShowNext(text);
                activity.updateNextButton(index, parentIndex, text);
                AnswerEvent textEvent = new AnswerEvent(3);
                textEvent.index = index;
                textEvent.parentIndex = parentIndex;
                VolumeQuestionActivity.bus.post(textEvent);
                break;
            case 10:
                // Code 10 refreshes the top bar from the activity's commitAnswer as it stands when
                // the message is handled.
                activity.refreshTopBar(activity.commitAnswer);
                break;
            case 11:
                // Code 11 is what the font-size listeners send 50 ms after setting
                // pendingRunnable; runPending is called with no payload.
                activity.runPending();
                break;
        }
    }
}
