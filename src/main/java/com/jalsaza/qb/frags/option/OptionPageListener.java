/*
 * Watches the option pager for OptionFragment. Each selected page index is passed to the host's
 * setTitle, and scroll-state changes drive the owner's pageLocked flag. When the pager is idle on
 * the last page right after a drag, optionMode is 0 and the host's isEmpty() is true, it starts
 * SubmitQuestionAnswerActivity for result with request code 16 and passes the question's cid as
 * text in both extras.
 */
package com.jalsaza.qb.frags.option;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.SubmitQuestionAnswerActivity;

final class OptionPageListener implements ViewPager.OnPageChangeListener {
    final OptionFragment owner;

    OptionPageListener(OptionFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (owner.viewPager.getCurrentItem() == owner.pagerAdapter.getCount() - 1
                        && !owner.pageLocked) {
                    if (owner.optionMode == 0 && owner.host.isEmpty()) {
                        Intent intent = owner.getActivity().getIntent();
                        intent.putExtra("YOUR_ANSWERS_ID", "" + owner.question.getCid());
                        intent.putExtra("YOUR_QUESTION_ID", "" + owner.question.getCid());
                        intent.setClass(owner.getActivity(), SubmitQuestionAnswerActivity.class);
                        owner.getActivity().startActivityForResult(intent, 16);
                        owner.getActivity().overridePendingTransition(R.anim.enter_in_right, R.anim.exit_out_left);
                    }
                }
                // Each idle locks again, so a later launch needs a fresh drag.
                owner.pageLocked = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                owner.pageLocked = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // Reaching the last page through a settle does not launch, because the settle
                // locks first.
                owner.pageLocked = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        owner.host.setTitle(position);
    }
}
