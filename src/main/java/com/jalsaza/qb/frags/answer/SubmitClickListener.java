package com.jalsaza.qb.frags.answer;

import android.os.Message;
import android.view.View;

/**
 * Submits the answer for the owner's position.
 */
final class SubmitClickListener implements View.OnClickListener {
    final QuestionMaterialFragment owner;
    final SlideFooterHolder holder;

    SubmitClickListener(QuestionMaterialFragment owner, SlideFooterHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The answer is marked submitted, so a rebuilt view shows the left row too. The divider is
        // hidden in its place, then message 2 carries position to the host.
        owner.markSubmitted();
        holder.footerDivider.setVisibility(View.GONE);
        holder.footerLeft.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = owner.position;
        owner.host.getHandler().sendMessage(msg);
    }
}
