package com.jalsaza.qb.activity;

import android.os.Handler;
import android.os.Message;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.MessageObject;
import com.jalsaza.qb.event.AnswerEvent;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtil;

import java.util.HashMap;

/**
 * Runs posted work on the looper this handler was built on. Each case reads obj, arg1 and arg2 as
 * that message code's sender packs them.
 */
final class VolumeQuestionActivity$1 extends Handler {
    final VolumeQuestionActivity activity;

    VolumeQuestionActivity$1(VolumeQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Code 1 expects a MessageObject in obj; any other type throws ClassCastException
                // here.
                MessageObject messageObject = (MessageObject) message.obj;
                activity.selectAnswer(messageObject.getIndex(), messageObject.getSymbol(), messageObject.getNumber(), messageObject.getParentIndex());
                break;
            case 2:
                MessageObject selected = (MessageObject) message.obj;
                // Code 2 does not select anything here; it forwards the selection on the bus as an
                // AnswerEvent of type 1.
                AnswerEvent busevent = new AnswerEvent(1);
                busevent.index = selected.getIndex();
                busevent.parentIndex = selected.getParentIndex();
                VolumeQuestionActivity.bus.post(busevent);
                break;
            case 3:
                // Code 3 needs a Boolean in obj and only proceeds with a network. Without one it
                // shows a toast and drops the message.
                if (CommonUtils.isNetworkAvailable(activity.app))
                    VolumeQuestionActivity.access$6700(activity, (Boolean) message.obj);
                else
                    ToastUtil.show(activity.app, activity.getString(R.string.no_network_process_tip));
                break;
            case 4:
                VolumeQuestionActivity.access$11600(activity, (HashMap) message.obj);
                break;
            case 5:
                VolumeQuestionActivity.access$8900(activity);
                break;
            case 6:
                VolumeQuestionActivity.access$9200(activity);
                break;
            case 7:
                VolumeQuestionActivity.access$9300(activity);
                break;
            case 8:
                VolumeQuestionActivity.access$6300(activity, message.arg1, message.arg2);
                break;
            case 9:
                // Code 9 packs the text in obj, the index in arg1 and the parent index in arg2.
                // The text is stored through fillAnswer before the type 3 event is posted.
                String text = (String) message.obj;
                int index = message.arg1;
                int parentIndex = message.arg2;
                VolumeQuestionActivity.access$6600(activity, text);
                activity.fillAnswer(index, parentIndex, text);
                AnswerEvent textEvent = new AnswerEvent(3);
                textEvent.index = index;
                textEvent.parentIndex = parentIndex;
                VolumeQuestionActivity.bus.post(textEvent);
                break;
            case 10:
                activity.refreshView();
                break;
            case 11:
                VolumeQuestionActivity.access$9500(activity);
                break;
        }
    }
}
