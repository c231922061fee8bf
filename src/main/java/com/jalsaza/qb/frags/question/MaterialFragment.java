/*
 * Shows a material passage above a pager of its questions, split by a draggable bar, with each
 * question's spot marked in the passage. onCreate takes this page's QuestionJson from the PageView
 * host, onCreateView builds panels, pager, touch handlers and rich text, and the first onResume
 * moves to the starting question. When data_type is 1, numbered passage segments become marks
 * whose label and background come from answers the host keeps as JSON in its tag. materialType,
 * from the host's page index, picks numbered marks when 0 and answer-based marks otherwise, and
 * also shifts pager offsets and panel heights. A two-finger pinch switches font mode.
 */
package com.jalsaza.qb.frags.question;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionCallback;
import com.jalsaza.qb.activity.VolumeQuestionActivity;
import com.jalsaza.qb.adapter.FragmentListPagerAdapter;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.event.QuestionPageEvent;
import com.jalsaza.qb.frags.base.FeedbackFragment;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.Logger;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.widget.CustomViewPager;
import com.jalsaza.widget.MTextView;
import com.jalsaza.widget.BgUnderlineInfo;
import com.jalsaza.widget.ScrollListener;
import com.jalsaza.widget.ScrollerWrapper;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Its callback methods loadQuestion, scrollToAnswer, onItemSelected and onPositionChanged are how
 * outside code steers the pager, the passage scroll and the font size.
 */
public final class MaterialFragment extends FeedbackFragment implements AnswerQuestionCallback, ScrollListener {
    private final boolean enabled = true;
    /**
     * Starts as "0"; onCreateView sets it to the first question's number and loadQuestion to the
     * number it is given.
     */
    String questionNumber = "0";
    /**
     * touchDownY and savedMarginTop record the finger's y and the question panel's top margin at
     * ACTION_DOWN on the bar, so each move is measured from the start of the drag, not from the
     * previous move.
     */
    int touchDownY;
    ScrollView scrollView = null;
    FragmentListPagerAdapter pagerAdapter;
    /**
     * Filled only when data_type is 1 and keyed by question number; bindSourceTypes,
     * buildContentItem and getBackgroundType look q_index values up here.
     */
    Map<String, QuestionItem> questionHolders = new HashMap();
    ArrayList<SourceType> sourceTypes;
    private PageHandler pageHandler = null;
    private View rootView;
    MTextView materialText;
    private View gestureFrame;
    private TextView sourceText;
    RelativeLayout wrappedLayout;
    CustomViewPager viewPager;
    QuestionJson questionJson;
    /**
     * Copied from the host's page index in onCreate; 0 and every other value choose different
     * marks, pager offsets and panel heights below.
     */
    int materialType;
    /**
     * Makes onResume's jump to the starting question happen only on the first resume.
     */
    private boolean started = false;
    private int feedbackIndex = 0;
    /**
     * Index of the question the layout is sized for: 0 when materialType is 0, otherwise the
     * FragmentMaterial_key argument; computePanelHeight, getBackgroundType, scrollToAnswer and
     * font-change resizing all read it.
     */
    int currentIndex;

    boolean loaded = false;

    RelativeLayout materialPanel;
    RelativeLayout questionPanel;
    RelativeLayout barLayout;
    private ScrollView materialScroll;

    /**
     * Cached by updateLayout and changed in place during bar drags, so they must be fetched before
     * the first touch reaches the bar.
     */
    RelativeLayout.LayoutParams materialParams;
    RelativeLayout.LayoutParams questionParams;
    RelativeLayout.LayoutParams barParams;

    int savedMarginTop;

    /**
     * Not constant: computePanelHeight reassigns it to 230 or 160 depending on density and
     * materialType.
     */
    private int baseHeight = 230;
    /**
     * Pinch state: pointers currently down, index of the last pointer to go down, and in
     * lastPointerY the pointer distance measured at that moment.
     */
    int touchPointerCount;
    int activePointerIndex;

    float lastPointerY;

    /**
     * Stores position under FragmentMaterial_key; onCreateView reads it as the starting question
     * when materialType is not 0.
     */
    public static MaterialFragment newInstance(int position) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putInt("FragmentMaterial_key", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is set in onAttach, which runs before onCreate, so it is available here.
        this.materialType = this.host.getPageIndex();
        // The paper screen hands over all its pages: this fragment shows the one under "page",
        // and moves among its questions as that screen's bus tells it.
        Object data = this.host.getData2();
        if (data instanceof List) {
            // Bundle.getInt returns 0 when "page" is absent, so without that argument the first
            // page of the list is shown.
            this.questionJson = (QuestionJson) ((List) data).get(this.getArguments().getInt("page"));
            VolumeQuestionActivity.bus.register(this);
        } else {
            this.questionJson = (QuestionJson) data;
        }
    }

    /**
     * After an answer (animated, with a selection) the next question of this page shows; otherwise
     * the one given.
     */
    @Subscribe
    public void onQuestionPage(QuestionPageEvent event) {
        // Pagers of other pages ignore the event.
        if (event.parentIndex == this.getArguments().getInt("page")) {
            this.viewPager.setCurrentItem(event.animate && !TextUtils.isEmpty(event.selected) ? event.childIndex + 1 : event.childIndex, event.animate);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view from an earlier call, first detaching it from its old parent, because a
        // view that still has a parent cannot be added again.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = inflater.inflate(R.layout.frag_layout_material, container, false);
        }
        View root = this.rootView;
        this.scrollView = (ScrollView) root.findViewById(R.id.FragMaterial_ScrollView);
        this.wrappedLayout = (RelativeLayout) root.findViewById(R.id.material_wrapped_layout);
        this.materialScroll = (ScrollView) root.findViewById(R.id.scroll_cailiao);
        this.materialPanel = (RelativeLayout) root.findViewById(R.id.panel_cailiao);
        this.questionPanel = (RelativeLayout) root.findViewById(R.id.panel_question_content);
        this.barLayout = (RelativeLayout) root.findViewById(R.id.rl_bar);
        // Dragging the bar moves the split between the material panel and the question panel
        this.barLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        MaterialFragment.this.touchDownY = (int) event.getY();
                        MaterialFragment.this.savedMarginTop = MaterialFragment.this.questionParams.topMargin;
                        break;
                    // On release the bar is moved to the question panel's new top, so during a
                    // drag only the two panels move and the bar catches up at the end.
                    case MotionEvent.ACTION_UP:
                        MaterialFragment.this.barParams.setMargins(0, MaterialFragment.this.questionParams.topMargin, 0, 0);
                        MaterialFragment.this.barLayout.setLayoutParams(MaterialFragment.this.barParams);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentY = (int) event.getY();
                        // New top margin = savedMarginTop - (touchDownY - currentY), accepted only
                        // above 60 and below screen height minus panel height minus 66 times
                        // density. Example: screen 1920, density 3, panel 480 gives an upper bound
                        // of 1920 - 480 - 198 = 1242; a move that would cross a bound is dropped,
                        // not clamped.
                        if (MaterialFragment.this.savedMarginTop - (MaterialFragment.this.touchDownY - currentY) > 60 && MaterialFragment.this.savedMarginTop - (MaterialFragment.this.touchDownY - currentY) < CommonUtils.getScreenHeight(MaterialFragment.this.getActivity()) - MaterialFragment.this.computePanelHeight() - 66.0F * CommonUtils.getScreenDensity(MaterialFragment.this.getActivity())) {
                            MaterialFragment.this.questionParams.setMargins(0, MaterialFragment.this.savedMarginTop - (MaterialFragment.this.touchDownY - currentY), 0, 0);
                            MaterialFragment.this.questionPanel.setLayoutParams(MaterialFragment.this.questionParams);
                            // Material bottom margin = screen height - question top margin - panel
                            // height; with 1920, 700 and 480 that is 740.
                            MaterialFragment.this.materialParams.setMargins(MaterialFragment.this.materialParams.leftMargin, 0, MaterialFragment.this.materialParams.rightMargin, CommonUtils.getScreenHeight(MaterialFragment.this.getActivity()) - MaterialFragment.this.questionParams.topMargin - MaterialFragment.this.computePanelHeight());
                            MaterialFragment.this.materialPanel.setLayoutParams(MaterialFragment.this.materialParams);
                        }
                }

                // Every bar event is reported as handled, so the bar keeps receiving the whole
                // drag.
                return true;
            }
        });
        // Must run after the three panels are found and before any bar touch, since the listener
        // above reads the params it caches.
        this.updateLayout();
        this.viewPager = (CustomViewPager) this.rootView.findViewById(R.id.material_view_pager);
        this.viewPager.setMyParent(this.scrollView);
        int questionCount = this.questionJson.getQuesionList().size();

        QuestionItem item;
        // Retains every question page offscreen, so pages are not destroyed when scrolled away.
        this.viewPager.setOffscreenPageLimit(questionCount);
        for (int i = 0; i < questionCount; i++) {
            // Holders are made only for data_type 1, the only case in which bindSourceTypes runs
            // and needs them.
            if (this.questionJson.getData_type() == 1) {
                item = new QuestionItem(this);
                item.question = this.questionJson.getQuesionList().get(i);
                item.position = i;
                this.questionHolders.put(this.questionJson.getQuesionList().get(i).getNumber(), item);
            }
        }

        // The pages are children of this fragment, held by its child fragment manager.
        this.pagerAdapter = new FragmentListPagerAdapter(this.getChildFragmentManager(), questionCount);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));

        try {
            // Replace the pager's scroller to slow down page switching
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            ScrollerWrapper scroller = new ScrollerWrapper(this.viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(this.viewPager, scroller);
            // Set after the wrapper is installed; if the reflection fails it is only logged and
            // the pager keeps its own scroller.
            scroller.duration = 500;
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }

        this.currentIndex = 0;
        // With materialType 0 the layout is sized for the first question; otherwise the position
        // from newInstance is the start, which onResume jumps to.
        if (this.materialType != 0) {
            this.currentIndex = this.getArguments().getInt("FragmentMaterial_key");
        }

        this.gestureFrame = root.findViewById(R.id.gesture_frame_layout);
        // Two-finger spread or pinch switches between large and small font mode
        this.gestureFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                boolean handled = true;
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        // The first finger starts the count at 1; ACTION_POINTER_DOWN and
                        // ACTION_POINTER_UP raise and lower it.
                        MaterialFragment.this.touchPointerCount = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        MaterialFragment.this.touchPointerCount = 0;
                        handled = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float distance = CommonUtils.getPointerDistance(event, MaterialFragment.this.activePointerIndex);
                        // Compares with the distance stored at the last ACTION_POINTER_DOWN, not
                        // the previous move, with a margin of 1: growing past it asks for mode 1
                        // and shrinking past it for mode 0, each only while app.fontSizeMode is
                        // the other mode.
                        if (MaterialFragment.this.touchPointerCount >= 2 && distance > 0.0F) {
                            if (distance > MaterialFragment.this.lastPointerY + 1.0F && MaterialFragment.this.app.fontSizeMode == 0) {
                                MaterialFragment.this.onItemSelected(1);
                            }

                            if (distance < MaterialFragment.this.lastPointerY - 1.0F && MaterialFragment.this.app.fontSizeMode == 1) {
                                MaterialFragment.this.onItemSelected(0);
                            }
                        }
                        handled = false;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        ++MaterialFragment.this.touchPointerCount;
                        // The index of the pointer that just went down is passed to
                        // getPointerDistance on later moves.
                        MaterialFragment.this.activePointerIndex = MotionEventCompat.getActionIndex(event);
                        MaterialFragment.this.lastPointerY = CommonUtils.getPointerDistance(event, MaterialFragment.this.activePointerIndex);
                        handled = false;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        --MaterialFragment.this.touchPointerCount;
                        handled = false;
                        break;
                    default:
                        handled = false;
                }
                // Each event is also forwarded to wrappedLayout, so the content underneath still
                // gets every touch whatever this listener returns.
                MaterialFragment.this.wrappedLayout.dispatchTouchEvent(event);
                // Only ACTION_DOWN returns true, which keeps the rest of the gesture coming to
                // this frame.
                return handled;
            }
        });
        this.sourceText = (TextView) this.rootView.findViewById(R.id.answer_question_tigan_source_text);
        this.materialText = (MTextView) this.rootView.findViewById(R.id.material_content_text);
        // Taken from the first question only; the question list must not be empty or get(0)
        // throws.
        this.sourceText.setText(this.questionJson.getQuesionList().get(0).getSource());
        SpannableStringBuilder content = new SpannableStringBuilder();
        // For data_type 1 the segments are rewritten by bindSourceTypes, which relies on
        // questionHolders being filled above; materialText also gets this fragment as its context.
        if (this.questionJson.getData_type() == 1) {
            this.materialText.setFragmentContext(this);
            content = (SpannableStringBuilder) RichTextBuilder.appendSegments(content, this.bindSourceTypes(this.questionJson.getData_content()), this.materialText, this.getActivity(), true);
        } else {
            content = (SpannableStringBuilder) RichTextBuilder.appendSegments(content, this.questionJson.getData_content(), this.materialText, this.getActivity(), true);
        }

        TypedValue typedValue = new TypedValue();
        // Text color is resolved from the current theme's attribute, so it follows whichever theme
        // the activity uses.
        this.getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
        this.materialText.setTextColor(this.getActivity().getResources().getColor(typedValue.resourceId));
        this.materialText.setMText(content);
        this.questionNumber = this.questionJson.getQuesionList().get(0).getNumber();
        // Created here, not in onCreate; onResume uses it and always runs after onCreateView.
        this.pageHandler = new PageHandler(this);
        return this.rootView;
    }

    @Override
    public final void onPositionChanged(int position) {
        this.resizePager(position);
    }

    @Override
    public final void onItemSelected(int mode) {
        // Mode 0 announces small font and any other value large font; the current page is then
        // resized and UPDATE_MTEXT_SIZE_EVENT is posted on MTextView's text-size bus.
        this.app.setFontSizeMode(mode);
        if (mode == 0) {
            ToastUtils.showShortToast(this.app, "切换至小字体模式");
        } else {
            ToastUtils.showShortToast(this.app, "切换至大字体模式");
        }

        this.resizePager(this.currentIndex);
        MTextView.TEXT_SIZE_CHANGE_BUS.post(MTextView.UPDATE_MTEXT_SIZE_EVENT);
    }

    final void updateLayout() {
        // Caches the three panels' params and gives the material panel a bottom margin of screen
        // height - question top margin - computePanelHeight(), the same arithmetic the bar
        // listener repeats while dragging.
        this.questionParams = (RelativeLayout.LayoutParams) this.questionPanel.getLayoutParams();
        this.barParams = (RelativeLayout.LayoutParams) this.barLayout.getLayoutParams();
        this.materialParams = (RelativeLayout.LayoutParams) this.materialPanel.getLayoutParams();
        this.materialParams.setMargins(this.materialParams.leftMargin, 0, this.materialParams.rightMargin, CommonUtils.getScreenHeight(this.getActivity()) - this.questionParams.topMargin - this.computePanelHeight());
        this.materialPanel.setLayoutParams(this.materialParams);
        this.materialPanel.requestLayout();
    }

    /**
     * Returns a height in pixels, subtracted from screen height when placing the panels, chosen by
     * density band, materialType and whether the current question's is_choice equals "0".
     */
    final int computePanelHeight() {
        String isChoice = "";
        // A currentIndex past the list leaves isChoice empty, which takes the not-"0" branches.
        if (this.currentIndex < this.questionJson.getQuesionList().size()) {
            isChoice = this.questionJson.getQuesionList().get(this.currentIndex).getIs_choice();
        }

        int modelOffset;

        // Density above 2: heights scaled by density / 2, plus 135 on matching smart-bar devices.
        // Example at density 3 and materialType 0: is_choice "0" gives (230 + 90) * 3 / 2 = 480,
        // otherwise 230 * 3 / 2 = 345.
        if (CommonUtils.getScreenDensity(this.getActivity()) > 2.0F) {
            modelOffset = 0;
            if (Build.MODEL.contains("MX") && CommonUtils.hasSmartBar()) {
                modelOffset = 135;
            }

            if (this.materialType == 0) {
                if (isChoice.equals("0")) {
                    modelOffset = (int) ((float) (this.baseHeight + 90) * CommonUtils.getScreenDensity(this.getActivity()) / 2.0F) + modelOffset;
                } else {
                    modelOffset = (int) ((float) this.baseHeight * CommonUtils.getScreenDensity(this.getActivity()) / 2.0F) + modelOffset;
                }
            } else {
                modelOffset = (int) ((float) (this.baseHeight + 90) * CommonUtils.getScreenDensity(this.getActivity()) / 2.0F) + modelOffset;
            }
        } else if (CommonUtils.getScreenDensity(this.getActivity()) > 1.5F && CommonUtils.getScreenDensity(this.getActivity()) <= 2.0F) {
            if (this.materialType == 0) {
                if (isChoice.equals("0")) {
                    modelOffset = this.baseHeight + 90;
                } else {
                    modelOffset = this.baseHeight;
                }
            } else {
                this.baseHeight = 230;
                modelOffset = this.baseHeight + 90;
            }
        } else if (this.materialType == 0) {
            this.baseHeight = 160;
            if (isChoice.equals("0")) {
                modelOffset = this.baseHeight + 90;
            } else {
                modelOffset = 180;
            }
        } else {
            // Density 1.5 or below, other materialType: baseHeight + 16, which is 246 while
            // baseHeight holds its initial 230.
            modelOffset = this.baseHeight + 16;
        }

        return modelOffset;
    }

    /**
     * Rewrites the given segments in place and keeps that same list as sourceTypes. Each segment
     * whose q_index parses to a positive int becomes "bg_u": with materialType 0 its value is the
     * number padded with spaces (" 3 "), otherwise the chosen option's text from buildContentItem;
     * its background comes from getBackgroundType. A non-numeric q_index makes Integer.parseInt
     * throw, and each positive q_index must be a key of questionHolders.
     */
    ArrayList<SourceType> bindSourceTypes(ArrayList<SourceType> types) {
        this.sourceTypes = new ArrayList();
        this.sourceTypes = types;
        Iterator iterator;
        SourceType type;
        MaterialItem materialItem;
        if (this.materialType == 0) {
            iterator = this.sourceTypes.iterator();

            while (iterator.hasNext()) {
                type = (SourceType) iterator.next();
                if (type.getQ_index() != null && Integer.parseInt(type.getQ_index()) > 0) {
                    type.setType("bg_u");
                    type.setValue(" " + type.getQ_index() + " ");
                    type.setBgtype(this.getBackgroundType(type.getQ_index()));
                }
            }
        } else {
            iterator = this.sourceTypes.iterator();

            while (iterator.hasNext()) {
                type = (SourceType) iterator.next();
                if (type.getQ_index() != null && Integer.parseInt(type.getQ_index()) > 0) {
                    materialItem = this.buildContentItem(type.getQ_index());
                    type.setType("bg_u");
                    type.setValue(materialItem.text);
                    type.setBgtype(this.getBackgroundType(type.getQ_index()));
                }
            }
        }

        return this.sourceTypes;
    }

    /**
     * Starts with the question number as text and replaces it with the first content value of the
     * option whose symbol matches the stored selection, ignoring case; with no match the number
     * stays. Example: selection "b" among options A, B, C gives B's first content value.
     */
    private MaterialItem buildContentItem(String number) {
        MaterialItem materialItem = new MaterialItem(this);
        QuestionItem questionItem = this.questionHolders.get(number);
        ArrayList options = questionItem.question.getOption();
        ReportAnswerItem answer = this.getReportAnswer(questionItem.position);
        Iterator iterator = options.iterator();

        while (iterator.hasNext()) {
            Option option = (Option) iterator.next();
            if (option.getSymbol().equalsIgnoreCase(answer.getSelected())) {
                number = option.getContentList().get(0).getValue();
            }
        }

        materialItem.text = number;
        materialItem.highlighted = false;
        return materialItem;
    }

    int getBackgroundType(String number) {
        QuestionItem questionItem = this.questionHolders.get(number);
        ReportAnswerItem answer = this.getReportAnswer(questionItem.position);
        // materialType 0: the current question gets 2 if its selection is empty, else 4; other
        // questions 1 or 3. Other materialTypes: the current question gets 9 when empty, 5 when
        // the selection equals the correct answer, 7 otherwise; other questions 10, 6, 8 in the
        // same order. Example: a non-current question answered correctly gives 6.
        return this.materialType == 0 ? (this.currentIndex == questionItem.position ? (answer != null && answer.getSelected().equals("") ? 2 : 4) : (answer != null && answer.getSelected().equals("") ? 1 : 3)) : (this.currentIndex == questionItem.position ? (answer != null && answer.getSelected().equals("") ? 9 : (answer != null && answer.getSelected().equals(answer.getCorrect()) ? 5 : 7)) : (answer != null && answer.getSelected().equals("") ? 10 : (answer != null && answer.getSelected().equals(answer.getCorrect()) ? 6 : 8)));
    }

    private ReportAnswerItem getReportAnswer(int index) {
        // Parses the host's tag as CommitAnswer JSON on every call, so each mark costs one parse
        // with materialType 0 and two otherwise.
        String json = this.host.getTag();
        CommitAnswer commitAnswer = GsonHolder.gson.fromJson(json, new TypeToken<CommitAnswer>() {
        }.getType());
        ReportAnswerItem emptyItem = new ReportAnswerItem();
        // Found by the question's id first, as on the paper screen the list covers every page.
        for (int i = 0; commitAnswer.getQuestion_list() != null && i < commitAnswer.getQuestion_list().size(); i++) {
            if (TextUtils.equals(commitAnswer.getQuestion_list().get(i).getId(), this.questionJson.getQuesionList().get(index).getId())) {
                return commitAnswer.getQuestion_list().get(i);
            }
        }
        // Falls back to the entry at the same position, then to a new empty ReportAnswerItem.
        // Example: three stored answers, none matching by id: index 1 returns the second, index 5
        // the empty item.
        return commitAnswer.getQuestion_list() != null && commitAnswer.getQuestion_list().size() > index ? commitAnswer.getQuestion_list().get(index) : emptyItem;
    }

    @Override
    public void loadQuestion(int index, String questionNumber) {
        // Records the number and index, then moves the pager: with materialType 0 one page past
        // index (index 0 shows page 1), otherwise to index itself; before the view exists only the
        // fields change.
        this.questionNumber = questionNumber;
        this.feedbackIndex = index;
        if (viewPager != null && materialType == 0) {
            viewPager.setCurrentItem(index + 1);
        } else if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void scrollToAnswer(Map<Integer, BgUnderlineInfo> positions) {
        // An entry counts when its id equals the current question's number as an int and its
        // offsetY exceeds half the bar's top margin; the passage then scrolls to 80 above the
        // mark. Example: bar top margin 600, offsetY 400 > 300, so it scrolls to 320.
        Iterator iterator = positions.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            BgUnderlineInfo position = positions.get(entry.getKey());
            if (position.id == Integer.parseInt(this.questionJson.getQuesionList().get(this.currentIndex).getNumber())
                    && position.offsetY > this.barParams.topMargin / 2) {
                this.materialScroll.smoothScrollTo(0, position.offsetY - 80);
            }
        }
    }

    public final void resizePager(int index) {
        // Sets the pager height to the larger of the child's measured height and the display
        // height below the scroll view's top, so short pages still fill the screen. Example: child
        // 1200, display 1920, scroll view top at 300 gives max(1200, 1620) = 1620. Nothing changes
        // if no child exists at index; the pager's params must be LinearLayout params.
        View childAt = this.viewPager.getChildAt(index);
        if (childAt != null) {
            int childHeight = childAt.getMeasuredHeight();
            LinearLayout.LayoutParams pagerParams = (LinearLayout.LayoutParams) this.viewPager.getLayoutParams();
            int location[] = new int[2];
            scrollView.getLocationInWindow(location);
            pagerParams.height = Math.max(childHeight, CommonUtils.getDisplayHeight(this.getActivity()) - location[1]);
            this.viewPager.setLayoutParams(pagerParams);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the first resume acts. With a non-zero start, pageHandler jumps the pager from the
        // message queue rather than inside onResume, and the host handler gets message 7 after 300
        // ms; with start 0 message 7 is sent at once.
        if (!this.started) {
            this.started = true;
            if (this.currentIndex != 0) {
                this.pageHandler.sendEmptyMessageDelayed(1, 0L);
                this.host.getHandler().sendEmptyMessageDelayed(7, 300L);
            } else {
                this.host.getHandler().sendEmptyMessage(7);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Leaves the activity's bus when the arguments hold "page", the key onCreate reads when
        // subscribing.
        if (this.getArguments().containsKey("page")) {
            VolumeQuestionActivity.bus.unregister(this);
        }
    }
}
