/*
 * Lets the user drag the boundary between the owner's material panel and content panel.
 * ACTION_DOWN stores the touch Y and the content panel's top margin in the owner's heightOffset
 * and panelOffset. Each ACTION_MOVE turns the finger's travel into a new content top margin and a
 * matching material bottom margin, and ACTION_UP moves the title bar to that top. Moves rely on a
 * DOWN having set both fields first.
 */
package com.jalsaza.qb.frags.answer;

import android.view.MotionEvent;
import android.view.View;

import com.jalsaza.util.CommonUtils;

final class MaterialTouchListener implements View.OnTouchListener {
    final QuestionMaterialFragment owner;

    MaterialTouchListener(QuestionMaterialFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int eventY = (int) motionEvent.getY();
                // The new top is the starting margin plus the finger's travel: panelOffset 300,
                // heightOffset 50 and eventY 80 give 330. A move that would leave the range above
                // 60 and below screen height minus calculateHeight() minus 66 is ignored.
                if ((owner.panelOffset - (owner.heightOffset - eventY)) > 60
                        && (owner.panelOffset - (owner.heightOffset - eventY)) <
                        (CommonUtils.getScreenHeight(owner.getActivity()) - owner.calculateHeight() - 66)) {
                    owner.contentParams.setMargins(0, owner.panelOffset - (owner.heightOffset - eventY), 0, 0);
                    owner.contentPanel.setLayoutParams(owner.contentParams);
                    owner.materialParams.setMargins(owner.materialParams.leftMargin, 0, owner.materialParams.rightMargin,
                            CommonUtils.getScreenHeight(owner.getActivity()) - owner.contentParams.topMargin - owner.calculateHeight());
                    owner.materialPanel.setLayoutParams(owner.materialParams);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                owner.heightOffset = (int) motionEvent.getY();
                owner.panelOffset = owner.contentParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                owner.barParams.setMargins(0, owner.contentParams.topMargin, 0, 0);
                owner.titleBar.setLayoutParams(owner.barParams);
                break;
        }
        // Every event is consumed, so the view keeps getting the whole drag.
        return true;
    }
}
