/*
 * Reacts to swipes of a MaterialFragment's pager by storing the new position in the fragment,
 * reporting it to the host, and refreshing layout, highlighted material text and panel height. It
 * also uses the fragment's loaded field as a drag flag, so a drag ending on the last page launches
 * the answer submission activity when materialType is 0 and the host reports empty.
 */
package com.jalsaza.qb.frags.question;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.SubmitQuestionAnswerActivity;
import com.jalsaza.util.RichTextBuilder;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MaterialFragment fragment;

    PageChangeListener(MaterialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is unused, so this builds the same listener as the one-argument
     * constructor.
     */
    PageChangeListener(MaterialFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void onPageSelected(int position) {
        this.fragment.resizePager(position);
        this.fragment.currentIndex = position;
        // On the paper screen the child is recorded under this fragment's own page.
        if (this.fragment.getArguments().containsKey("page")) {
            // Message 8 sends the page argument as arg1 and the selected position as arg2 to the
            // host's handler.
            this.fragment.host.getHandler().obtainMessage(8, this.fragment.getArguments().getInt("page"), position).sendToTarget();
        } else {
            this.fragment.host.setTitle(position);
        }
        this.fragment.updateLayout();
        if (this.fragment.questionJson.getData_type() == 1 && this.fragment.sourceTypes != null) {
            // Highlight the material segments that refer to a sub-question, as the first bind does
            fragment.materialText
                    .setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(new SpannableStringBuilder(),
                            fragment.bindSourceTypes(fragment.sourceTypes), fragment.materialText, fragment.getActivity(), true));
        }
        fragment.computePanelHeight();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (state) {
            // loaded is cleared on drag and set on settle, so this check passes only when idle
            // follows dragging with no settling step between; setting it true afterwards stops a
            // later idle from launching again.
            case ViewPager.SCROLL_STATE_IDLE:
                // Swiping past the last page opens the answer submission screen
                if (fragment.viewPager.getCurrentItem() == fragment.pagerAdapter.getCount() - 1
                        && !fragment.loaded && fragment.materialType == 0 && fragment.host.isEmpty()) {
                    Intent intent = fragment.getActivity().getIntent();
                    // Both extras carry the same cid as a String.
                    intent.putExtra("YOUR_ANSWERS_ID", "" + fragment.questionJson.getCid());
                    intent.putExtra("YOUR_QUESTION_ID", "" + fragment.questionJson.getCid());
                    intent.setClass(fragment.getActivity(), SubmitQuestionAnswerActivity.class);
                    // Request code 16 identifies this launch when its result returns to the
                    // activity.
                    fragment.getActivity().startActivityForResult(intent, 16);
                    fragment.getActivity().overridePendingTransition(R.anim.enter_in_right,
                            R.anim.exit_out_left);
                }
                fragment.loaded = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                fragment.loaded = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                fragment.loaded = true;
                break;
        }

    }

    @Override
    public final void onPageScrolled(int arg1, float arg2, int arg3) {
    }
}
