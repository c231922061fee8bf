/*
 * Shows one question's sub-questions as pages of a ViewPager. onCreate picks the question from the
 * host's data, and onCreateView builds the adapter from that question's list, slows page
 * scrolling, chooses the opening page by optionMode and lays a gesture overlay on top. The overlay
 * turns a two-finger spread or pinch into a font-size switch and passes every touch on to the
 * pager. OptionPageListener reads viewPager, pagerAdapter, pageLocked, optionMode and question
 * from here to decide when the submit screen opens.
 */
package com.jalsaza.qb.frags.option;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionCallback;
import com.jalsaza.qb.adapter.IndexedFragmentPagerAdapter;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.frags.base.FeedbackFragment;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.Logger;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.widget.MTextView;
import com.jalsaza.widget.ScrollerWrapper;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("ValidFragment")
public final class OptionFragment extends FeedbackFragment implements AnswerQuestionCallback {
    private View rootView;
    private String sessionKey;
    ViewPager viewPager;
    private View gestureView;

    QuestionJson question;

    /**
     * OptionPageListener sets this false while dragging and true on settling or idle, so only an
     * idle that directly follows a drag can open the submit screen.
     */
    boolean pageLocked = false;
    /**
     * Shared across the overlay's touch events: pointerCount counts fingers down, pointerIndex is
     * the last finger to land, and startX is its getPointerDistance reading at landing.
     */
    int pointerIndex, pointerCount;
    float startX;

    /**
     * Comes from host.getPageIndex(). Mode 0 opens on page 0, shifts loadQuestion positions by
     * one, and is the only mode that can open the submit screen.
     */
    int optionMode;
    private int currentOption = 0;

    IndexedFragmentPagerAdapter pagerAdapter;
    private boolean resumeSent = false;

    public static OptionFragment newInstance(int position) {
        OptionFragment fragment = new OptionFragment();
        Bundle args = new Bundle();
        args.putInt("FragementOption_key", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionKey = component.getTicket();
        optionMode = host.getPageIndex();
        // The paper screen hands over all its pages: this fragment shows the one under "page".
        Object data = host.getData2();
        question = (QuestionJson) (data instanceof List ? ((List) data).get(getArguments().getInt("page")) : data);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier creation is reused, but first it must leave its old
        // parent, because a view that has a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = layoutInflater.inflate(R.layout.frag_layout_option, container, false);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.option_view_pager);

        int pageSize = question.getQuesionList().size();

        pagerAdapter = new IndexedFragmentPagerAdapter(getChildFragmentManager(), pageSize);

        // With the offscreen limit equal to the list size, every page stays alive on both sides.
        viewPager.setOffscreenPageLimit(pageSize);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new OptionPageListener(this));

        // Replace the pager's scroller to slow down page transitions.
        try {
            Field mScroller;
            // mScroller is a private ViewPager field; if looking it up or setting it fails, the
            // error is logged and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ScrollerWrapper scroller = new ScrollerWrapper(viewPager.getContext(),
                    new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.duration = 500;
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }

        pagerAdapter.notifyDataSetChanged();

        currentOption = 0;
        // For example, optionMode 2 with newInstance(3) opens on page 3.
        if (optionMode != 0) {
            currentOption = getArguments().getInt("FragementOption_key");
        }

        viewPager.setCurrentItem(currentOption);

        gestureView = rootView.findViewById(R.id.gesture_frame_layout);

        // Use two fingers to switch type mode of question text.
        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is reported as handled, which keeps the rest of the gesture
                // coming to this view.
                boolean handled = false;
                int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pointerCount = 1;
                        handled = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount++;
                        pointerIndex = MotionEventCompat.getActionIndex(event);
                        startX = CommonUtils.getPointerDistance(event, pointerIndex);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        pointerCount--;
                        break;
                    case MotionEvent.ACTION_UP:
                        pointerCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float endX = CommonUtils.getPointerDistance(event, pointerIndex);
                        // A rise of more than 1 switches mode 0 to 1, and a drop of more than 1
                        // switches 1 to 0. For example, startX 200 and endX 205 in mode 0 call
                        // onItemSelected(1).
                        if (pointerCount >= 2 && endX > 0f) {
                            if (endX > (startX + 1) && app.fontSizeMode == 0) {
                                onItemSelected(1);
                            }
                            if (endX < (startX - 1) && app.fontSizeMode == 1) {
                                onItemSelected(0);
                            }
                        }
                        break;
                }
                // Every event is forwarded, so the pager can still be swiped under the overlay.
                viewPager.dispatchTouchEvent(event);
                return handled;
            }
        });
        return rootView;
    }

    @Override
    public void loadQuestion(int position, String sessionKey) {
        // Before the view exists, only currentOption changes. In mode 0, position 2 shows pager
        // index 3.
        currentOption = position;
        if (null != viewPager) {
            if (optionMode == 0) {
                viewPager.setCurrentItem(position + 1);
            } else {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onPositionChanged(int choiceId) {
    }


    /**
     * Switches the question text between small (0) and large font mode.
     *
     * @param type the font mode to switch to
     */
    @Override
    public void onItemSelected(int type) {
        app.setFontSizeMode(type);
        if (type == 0) {
            ToastUtils.showShortToast(app, "切换至小字体模式");
        } else {
            ToastUtils.showShortToast(app, "切换至大字体模式");
        }
        pagerAdapter.notifyDataSetChanged();
        MTextView.TEXT_SIZE_CHANGE_BUS.post(MTextView.UPDATE_MTEXT_SIZE_EVENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 7 goes out only on this instance's first resume.
        if (!resumeSent) {
            resumeSent = true;
            host.getHandler().sendEmptyMessage(7);
        }
    }
}
