/*
 * Message handler for one MaterialFragment: message 1 jumps the fragment's pager, without
 * animation, to its currentIndex; any other message is ignored.
 */
package com.jalsaza.qb.frags.question;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
    final MaterialFragment owner;

    PageHandler(MaterialFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                this.owner.viewPager.setCurrentItem(this.owner.currentIndex, false);
            default:
        }
    }
}
