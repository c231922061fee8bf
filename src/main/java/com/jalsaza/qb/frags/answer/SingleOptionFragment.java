/*
 * Renders one review page for a single-choice question. onCreate takes the question at the given
 * position from the host's list and reads the display mode and whether the user's own answer is
 * shown. onCreateView fills the stem, the option rows or answer-only rows, the analysis panel and
 * the structural panel. What it builds depends on the is_choice value, the display mode and the
 * question's output type. Helper methods add option rows and analysis rows, and flatten answer
 * segments into a plain string that is compared with option labels. onCreate must run first,
 * because every view-building step reads currentQuestion.
 */
package com.jalsaza.qb.frags.answer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.QuestionScanActivity;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.StructuralAnalysisInfo;
import com.jalsaza.qb.frags.base.FeedbackFragment;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.MTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * 单选题
 *
 */
@SuppressLint("ValidFragment")
public final class SingleOptionFragment extends FeedbackFragment {

    /**
     * Filled from the current question's id just before each showFeedback call, so it holds the id
     * last sent for feedback.
     */
    String questionId = null;
    /**
     * Set to true when the user taps the reveal area in display mode 0. Rows built while it is
     * true start with the answer area already open. onCreate resets it to false.
     */
    boolean answerRevealed;
    /**
     * Index into the host's question list, read from the arguments under the same key that
     * newInstance writes.
     */
    int position;
    /**
     * Cached inflated layout. Because it is a field, it survives onDestroyView, and later
     * onCreateView calls return it instead of building it again.
     */
    View rootView;
    private QBApplication app3;
    private AppPreferences config;
    private String userToken;
    /**
     * Copied from the activity's isError flag. When true, the user's selected answer and time
     * spent are compared with the correct answer and highlighted.
     */
    private boolean showAnswers;
    /**
     * Page index from the host. For is_choice "0", mode 0 builds tap-to-reveal rows. Mode 1 builds
     * the analysis panel and decides whether the structural panel is shown.
     */
    private int displayMode;
    private TextView sourceView;
    private MTextView contentView;
    private LinearLayout optionsPanel;
    private LinearLayout analysisPanel;
    private LinearLayout structuralPanel;
    /**
     * Held only during onCreate; set back to null once the one needed question is taken out.
     */
    private ArrayList<CollectionQuestion> questions;
    /**
     * The only question this page shows; every view-building method reads from it.
     */
    CollectionQuestion currentQuestion;
    /**
     * Set with brackets in onCreate, then overwritten without brackets in onCreateView before it
     * is shown.
     */
    String sourceText;
    String errorSuffix;
    String correctSuffix;
    String extraInfo;
    ArrayList<SpannableStringBuilder> answerSpans = null;
    /**
     * One holder per option row added by addOptionItems, in option order.
     */
    ArrayList<SlideActionHolder> optionHolders = null;
    private final boolean keepState = true;


    /**
     * Public no-argument constructor, which Android needs to re-create a fragment. All per-page
     * input arrives through the arguments Bundle set in newInstance.
     */
    public SingleOptionFragment() {
    }

    /**
     * position is the index of this page's question in the list from the host's getData2().
     */
    public static SingleOptionFragment newInstance(int position) {
        // Position is stored under "ScanSingleOption_key". onCreate reads the same key, so the two
        // strings must stay equal.
        SingleOptionFragment frag = new SingleOptionFragment();
        Bundle args = new Bundle();
        args.putInt("ScanSingleOption_key", position);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Loads all page state before any view exists. The host list, display mode and activity flag
     * are read once here, not on each view creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app3 = QBApplication.getInstance();
        config = app3.getPreferences();
        userToken = config.getMainUrl();
        position = getArguments().getInt("ScanSingleOption_key");
        // The hosting activity must be a QuestionScanActivity; any other activity makes this cast
        // throw ClassCastException.
        showAnswers = ((QuestionScanActivity) getActivity()).isError;
        optionHolders = null;
        optionHolders = new ArrayList<SlideActionHolder>();

        answerSpans = new ArrayList<SpannableStringBuilder>();
        // Raw cast of the host's data. position must be a valid index into it, or get throws
        // IndexOutOfBoundsException.
        questions = (ArrayList) host.getData2();
        currentQuestion = questions.get(position);
        questions = null;
        displayMode = host.getPageIndex();
        Question question = currentQuestion.getContent();
        // An empty source is replaced by a fallback message. The equals("") call needs a non-null
        // source.
        String source = question.getSource().equals("") ? "小编还没有找到出处" : question.getSource();

        // Wraps the source in brackets; for example, source "X" gives "[X]".
        sourceText = new StringBuffer().append("[").append(source).append("]").toString();

        errorSuffix = "suffix_if_error";
        correctSuffix = "suffix_if_correct";
        extraInfo = question.getExtra_info();
        answerRevealed = false;
    }

    /**
     * The first call inflates and fills the layout. Later calls detach the cached view from its
     * old parent and return it unchanged, so all population below runs once per fragment instance.
     * The detach is needed because a View can have only one parent; adding it to a new container
     * while it is still attached throws IllegalStateException.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.frag_layout_single_option, container, false);
        }
        View view = rootView;
        sourceView = (TextView) view.findViewById(R.id.layout_single_tigan_source_text);
        contentView = (MTextView) view.findViewById(R.id.layout_single_mtextview);
        optionsPanel = (LinearLayout) view.findViewById(R.id.layout_single_options_panel);
        analysisPanel = (LinearLayout) view.findViewById(R.id.layout_single_analytical_panel);
        structuralPanel = (LinearLayout) view.findViewById(R.id.layout_single_structural);

        // Despite the variable name, this holds the is_choice value. "0" takes the answer-only
        // path; anything else builds one row per option. getOutput_type() separately decides how
        // the analysis is laid out.
        String output_type = currentQuestion.getContent().getIs_choice();

        //处理选项
        if (output_type.equals("0")) {

            // Loop bound is the option count plus one. For example, a question with 3 options
            // builds 4 answer-only rows in mode 0.
            int size = currentQuestion.getContent().getOption().size() + 1;

            optionHolders.clear();

            //不显示选项信息，只显示参考答案和解析
            if (displayMode == 0) {
                for (int i = 0; i < size; i++) {

                    RelativeLayout no_options_container_root = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_item_layout, null);

                    // Per row: bottomDivider is the tap target that reveals the answer, bottomLeft
                    // is the area that tap makes visible, bottomMiddle holds structural items and
                    // bottomRight holds the explanation.
                    final SlideBottomHolder bottomHolder = new SlideBottomHolder(this);
                    bottomHolder.bottomContainer = (RelativeLayout) no_options_container_root.findViewById(R.id.choice_no_visiable);

                    bottomHolder.bottomLeft = (LinearLayout) no_options_container_root.findViewById(R.id.pare_and_answer);
                    bottomHolder.bottomMiddle = (LinearLayout) no_options_container_root.findViewById(R.id.pare_and_answer_structural);
                    bottomHolder.bottomRight = (LinearLayout) no_options_container_root.findViewById(R.id.pare_and_answer_analysis);

                    bottomHolder.bottomDivider = no_options_container_root.findViewById(R.id.check_parsing);

                    bottomHolder.bottomName = (TextView) no_options_container_root.findViewById(R.id.report_error);
                    bottomHolder.bottomValue = (TextView) no_options_container_root.findViewById(R.id.describe_txt);
                    bottomHolder.bottomTitle = (MTextView) no_options_container_root.findViewById(R.id.parsing_txt);

                    bottomHolder.bottomSubtitle = (MTextView) no_options_container_root.findViewById(R.id.parsing_txt_answer);
                    // resolveAttribute with resolveRefs true gives the colour resource id in
                    // resourceId. getColor then needs that id, so the theme attribute must
                    // reference a colour resource.
                    final TypedValue value = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                    bottomHolder.bottomSubtitle.setTextColor(getResources().getColor(value.resourceId));
                    SpannableStringBuilder mText_title = new SpannableStringBuilder();

                    // The answer segments are rendered as rich text into the subtitle. The cast
                    // assumes appendSegments returns the SpannableStringBuilder it was given or
                    // another one.
                    bottomHolder.bottomSubtitle.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(mText_title, currentQuestion.getContent().getAnswer(), bottomHolder.bottomSubtitle, getActivity(), true));



                    //添加分析的内容
                    if (currentQuestion.getContent().getOutput_type() != null && !TextUtils.equals("normal", currentQuestion.getContent().getOutput_type())) {
                        if (currentQuestion.getContent().getStructural_analysis_info() != null &&
                                currentQuestion.getContent().getStructural_analysis_info().size() > 0) {
                            bottomHolder.bottomRight.setVisibility(View.GONE);
                            bottomHolder.bottomMiddle.setVisibility(View.VISIBLE);

                            addStructuralItems(bottomHolder.bottomMiddle, currentQuestion.getContent().getStructural_analysis_info());
                        }

                    } else {
                        bottomHolder.bottomRight.setVisibility(View.VISIBLE);
                        bottomHolder.bottomMiddle.setVisibility(View.GONE);
                        bottomHolder.bottomTitle.setTextColor(getResources().getColor(value.resourceId));

                        SpannableStringBuilder mText_title_1 = new SpannableStringBuilder();
                        bottomHolder.bottomTitle.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(mText_title_1, currentQuestion.getContent().getExplain(), bottomHolder.bottomTitle, getActivity(), true));
                        bottomHolder.bottomTitle.setLineSpacingDP(11);

                    }

                    // Tapping the reveal area records the reveal in answerRevealed and then swaps
                    // the tap target for the answer area.
                    bottomHolder.bottomDivider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            answerRevealed = true;
                            bottomHolder.bottomDivider.setVisibility(View.GONE);
                            bottomHolder.bottomLeft.setVisibility(View.VISIBLE);

                        }
                    });

                    // Sends the question's id to showFeedback, which is inherited from
                    // FeedbackFragment.
                    bottomHolder.bottomName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            questionId = currentQuestion.getContent().getId();
                            showFeedback(questionId);
                        }
                    });

                    // Rows are appended in loop order to the options panel, after anything already
                    // in it.
                    optionsPanel.addView(no_options_container_root);

                    if (answerRevealed) {
                        bottomHolder.bottomLeft.setVisibility(View.VISIBLE);
                        bottomHolder.bottomDivider.setVisibility(View.GONE);
                    }

                }

            }
        } else {
            // Choice question: one row per option, built and colour-coded by addOptionItems.
            addOptionItems(optionsPanel, currentQuestion.getContent().getOption().size());
        }

        //处理分析
        if (1 == displayMode) {
            if (output_type.equals("0")) {

                // inflate() attaches to analysisPanel and returns it
                LinearLayout no_options_container = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_analy_no_choice_panel_layout, analysisPanel);
                // no_options_container is analysisPanel itself, so the findViewById calls below
                // search the whole panel.
                SlidePanelHolder panelHolder = new SlidePanelHolder(this);

                panelHolder.panelRowOne = (LinearLayout) no_options_container.findViewById(R.id.layout_analytical_linearlayout);
                panelHolder.panelRowTwo = (LinearLayout) no_options_container.findViewById(R.id.layout_analytical_struct_linearlayout);
                panelHolder.panelRowThree = (LinearLayout) no_options_container.findViewById(R.id.layout_analytical_analysis);
                panelHolder.panelMark = (MTextView) no_options_container.findViewById(R.id.layout_mtextview_analy);
                panelHolder.panelScore = (MTextView) no_options_container.findViewById(R.id.layout_describe_mtextview_answer);

                panelHolder.panelLabel = (TextView) no_options_container.findViewById(R.id.layout_analy_more_test_question);

                final TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                panelHolder.panelMark.setTextColor(getResources().getColor(value.resourceId));
                panelHolder.panelScore.setTextColor(getResources().getColor(value.resourceId));

                SpannableStringBuilder mText_title = new SpannableStringBuilder();

                panelHolder.panelScore.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(mText_title, currentQuestion.getContent().getAnswer(), panelHolder.panelScore, getActivity(), true));

                // This check and the next one are independent, and the structural check runs
                // second, so it wins. For example, a "normal" question with 2 structural entries
                // still gets its explanation text set, but row three is then hidden and row two
                // shows the 2 entries.
                if (currentQuestion.getContent().getOutput_type() == null || TextUtils.equals("normal", currentQuestion.getContent().getOutput_type())) {
                    panelHolder.panelRowThree.setVisibility(View.VISIBLE);
                    panelHolder.panelRowTwo.setVisibility(View.GONE);
                    SpannableStringBuilder ana_text = new SpannableStringBuilder();
                    panelHolder.panelMark.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(ana_text, currentQuestion.getContent().getExplain(), panelHolder.panelMark, getActivity(), true));
                }

                if (currentQuestion.getContent().getStructural_analysis_info() != null &&
                        currentQuestion.getContent().getStructural_analysis_info().size() > 0) {
                    panelHolder.panelRowThree.setVisibility(View.GONE);
                    panelHolder.panelRowTwo.setVisibility(View.VISIBLE);
                    addStructuralItems(panelHolder.panelRowTwo, currentQuestion.getContent().getStructural_analysis_info());
                }


                // The label sends this question's id to showFeedback.
                panelHolder.panelLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questionId = currentQuestion.getContent().getId();
                        showFeedback(questionId);
                    }
                });

                // The tag lands on analysisPanel, because inflate with a root returns that root.
                no_options_container.setTag(panelHolder);
            } else {

                // Attached inflate again: option_layout is analysisPanel, and titleHolder's views
                // are looked up inside it.
                LinearLayout option_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analy_panel, analysisPanel);

                SlideTitleHolder titleHolder = new SlideTitleHolder(this);

                titleHolder.titleTextOne = (TextView) option_layout.findViewById(R.id.layout_the_correct_answer);
                titleHolder.titleTextTwo = (TextView) option_layout.findViewById(R.id.layout_the_your_answer);
                titleHolder.titleTextThree = (TextView) option_layout.findViewById(R.id.layout_describe_text_tv);
                titleHolder.titleTextFour = (TextView) option_layout.findViewById(R.id.layout_describe_text_tv2);
                titleHolder.titleScore = (MTextView) option_layout.findViewById(R.id.layout_mtextview_analy);

                titleHolder.titleSubLabel = (TextView) option_layout.findViewById(R.id.layout_analy_more_test_question);
                titleHolder.titleLabel = (TextView) option_layout.findViewById(R.id.optoin_txt);
                titleHolder.titleDivider = option_layout.findViewById(R.id.layout_show_answer_text_error);
                titleHolder.titleRow = (LinearLayout) option_layout.findViewById(R.id.layout_show_answer_text_correct);
                titleHolder.titleText = (TextView) option_layout.findViewById(R.id.the_correct_answer_txt);
                titleHolder.titleRowTwo = (LinearLayout) option_layout.findViewById(R.id.layout_analysis_normal);
                titleHolder.titleRowThree = (LinearLayout) option_layout.findViewById(R.id.layout_analysis_structural);

                final TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                titleHolder.titleScore.setTextColor(getResources().getColor(value.resourceId));

                //正确答案
                String correct_answer = toPlainText(currentQuestion.getContent().getAnswer()).toUpperCase();

                String your_answer = "";
                if (showAnswers) {

                    // Upper-cased like correct_answer, so a stored "a" matches an answer "A".
                    your_answer = currentQuestion.getSelected().toUpperCase();//用户的答案
                    // Spend time in seconds. An empty value is treated as "1" below, and any other
                    // value must be numeric text, or Integer.valueOf throws NumberFormatException.
                    Object useTime_Str = currentQuestion.getSpend_time();
                    // Formats a millisecond count as minutes and seconds. UTC keeps the device
                    // time zone from shifting the value; for example, 125 seconds becomes 125000
                    // ms, shown as "02分05秒".
                    SimpleDateFormat format = new SimpleDateFormat("mm分ss秒");//使用时间
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));

                    if (your_answer != null && your_answer.equals(correct_answer)) {

                        titleHolder.titleDivider.setVisibility(View.GONE);

                        titleHolder.titleTextTwo.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
                        titleHolder.titleTextTwo.setTextColor(getResources().getColor(R.color.answer_current));

                        String useTime = useTime_Str.equals("") ? "1" : useTime_Str.toString();
                        // Times from 61 to 3599 seconds use the minute-and-second format, and
                        // times above 3600 use the hour message. Everything else, including
                        // exactly 3600 and values up to 60, goes to the seconds branch; for
                        // example, 45 is passed as "45".
                        if ((Integer.valueOf(useTime).intValue() > 60) && (Integer.valueOf(useTime).intValue() < 3600)) {
                            Long useTimes = Long.valueOf(Long.valueOf(useTime).longValue() * 1000);
                            String date = format.format(useTimes);
                            titleHolder.titleTextThree
                                    .setText(String.format(getResources().getString(R.string.tex_answer_correct),
                                            date));
                        } else if (Integer.valueOf(useTime).intValue() > 3600) {
                            titleHolder.titleTextThree
                                    .setText(getResources().getString(R.string.tex_answer_correct_hour));
                        } else {
                            titleHolder.titleTextThree
                                    .setText(String.format(getResources().getString(R.string.tex_answer_correct_ss),
                                            useTime));
                        }

                    } else {
                        // Wrong answer: titleRow is hidden and titleDivider keeps its layout
                        // visibility. The correct-answer branch instead hides titleDivider and
                        // styles titleTextTwo as correct.
                        titleHolder.titleRow.setVisibility(View.GONE);//正确答案这一行隐藏起来

                        String useTime = useTime_Str.equals("") ? "1" : useTime_Str.toString();
                        if ((Integer.valueOf(useTime).intValue() > 60) && (Integer.valueOf(useTime).intValue() < 3600)) {
                            Long useTimes = Long.valueOf(Long.valueOf(useTime).longValue() * 1000);
                            String date = format.format(useTimes);
                            titleHolder.titleTextThree
                                    .setText(String.format(getResources().getString(R.string.tex_answer_error),
                                            date));
                        } else if (Integer.valueOf(useTime).intValue() > 3600) {
                            titleHolder.titleTextThree
                                    .setText(getResources().getString(R.string.tex_answer_error_hour));
                        } else {
                            // The seconds case reuses tex_answer_error and appends "秒" to the
                            // number itself, unlike the correct branch, which uses a separate
                            // seconds string.
                            titleHolder.titleTextThree
                                    .setText(String.format(getResources().getString(R.string.tex_answer_error),
                                            useTime + "秒"));
                        }

                    }
                    titleHolder.titleText.setText(correct_answer);
                    titleHolder.titleTextOne.setText(correct_answer.toUpperCase());
                    // An empty selection is shown as "未答" in place of a letter.
                    titleHolder.titleTextTwo.setText("".equals(your_answer) ? "未答" : your_answer.toUpperCase());

                    // Re-read from the question so the label shows the current extra info.
                    extraInfo = currentQuestion.getContent().getExtra_info();
                    titleHolder.titleTextFour.setText(extraInfo);

                } else {
                    // User answers are not shown: the divider and timing text are hidden, and only
                    // the correct answer is filled in.
                    titleHolder.titleDivider.setVisibility(View.GONE);
                    titleHolder.titleTextThree.setVisibility(View.GONE);
                    titleHolder.titleText.setText(correct_answer.toUpperCase());
                    titleHolder.titleTextOne.setText(correct_answer.toUpperCase());

                    titleHolder.titleTextFour.setText(extraInfo);

                }

                // Structural type: use the _suf list if it is non-empty. Otherwise, if no option
                // has its own analysis, use the general structural list when it is non-empty.
                // Otherwise hide both rows, because addOptionItems already shows per-option
                // analysis. Other non-normal types change nothing here. Null or "normal" shows the
                // explanation and hides the structural row.
                if (currentQuestion.getContent().getOutput_type() != null && !TextUtils.equals("normal", currentQuestion.getContent().getOutput_type())) {
                    if (TextUtils.equals("structural", currentQuestion.getContent().getOutput_type())) {
                        if (currentQuestion.getContent().getStructural_analysis_info_suf() != null &&
                                currentQuestion.getContent().getStructural_analysis_info_suf().size() > 0) {
                            titleHolder.titleRowTwo.setVisibility(View.GONE);
                            addAnalysisItems(titleHolder.titleRowThree, currentQuestion.getContent().getStructural_analysis_info_suf());
                        } else if (!hasOptionAnalysis(currentQuestion.getContent().getOption())) {
                            if (currentQuestion.getContent().getStructural_analysis_info() != null &&
                                    currentQuestion.getContent().getStructural_analysis_info().size() > 0) {

                                titleHolder.titleRowTwo.setVisibility(View.GONE);

                                addAnalysisItems(titleHolder.titleRowThree, currentQuestion.getContent().getStructural_analysis_info());

                            }
                        } else {
                            titleHolder.titleRowTwo.setVisibility(View.GONE);
                            titleHolder.titleRowThree.setVisibility(View.GONE);
                        }
                    }
                } else {

                    titleHolder.titleRowThree.setVisibility(View.GONE);
                    SpannableStringBuilder ana_text_two = new SpannableStringBuilder();
                    titleHolder.titleScore.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(ana_text_two, currentQuestion.getContent().getExplain(), titleHolder.titleScore, getActivity(), true));
                }


                titleHolder.titleSubLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questionId = currentQuestion.getContent().getId();
                        showFeedback(questionId);
                    }
                });

                option_layout.setTag(titleHolder);
            }
        }


        //处理题干
        sourceText = currentQuestion.getContent().getSource().equals("") ? "小编还没有找到出处" : currentQuestion.getContent().getSource();
        // The bracketed text from onCreate is replaced by the plain source, or by the same
        // fallback message, before it is displayed.
        sourceView.setText(sourceText);
        final TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
        contentView.setTextColor(getResources().getColor(value.resourceId));

        SpannableStringBuilder mText_title = new SpannableStringBuilder();

        // The question stem comes from the tigan segment list and is rendered with the theme's
        // content colour resolved just above.
        contentView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(mText_title, currentQuestion.getContent().getTiganList(), contentView, getActivity(), true));

        // The top structural panel is shown only in mode 1, for the "structural" type, with a
        // non-empty _pre list. In every other mode-1 case it is hidden; outside mode 1 it keeps
        // its layout visibility.
        if (1 == displayMode) {
            if (currentQuestion.getContent().getOutput_type() != null && !TextUtils.equals("normal", currentQuestion.getContent().getOutput_type())) {
                if (TextUtils.equals("structural", currentQuestion.getContent().getOutput_type())) {
                    if (currentQuestion.getContent().getStructural_analysis_info_pre() != null &&
                            currentQuestion.getContent().getStructural_analysis_info_pre().size() > 0) {

                        structuralPanel.setVisibility(View.VISIBLE);

                        addTopAnalysisItem(structuralPanel, currentQuestion.getContent().getStructural_analysis_info_pre());

                    } else {
                        structuralPanel.setVisibility(View.GONE);
                    }
                } else {
                    structuralPanel.setVisibility(View.GONE);
                }
            } else {
                structuralPanel.setVisibility(View.GONE);
            }

        }

        return rootView;
    }

    /**
     * Merges every entry's segment list into a single MTextView, in one row. A normal "\n" segment
     * goes between neighbouring entries but not after the last; for example, 3 entries produce 2
     * newlines. An empty list still adds the row, with no text.
     */
    private void addTopAnalysisItem(LinearLayout linearLayout, ArrayList<StructuralAnalysisInfo> structuralAnalysisInfo) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_top_item, null);
        MTextView detail = (MTextView) itemView.findViewById(R.id.layout_analysis_top_detail);
        ArrayList<SourceType> st = new ArrayList<SourceType>();
        for (int j = 0; j < structuralAnalysisInfo.size(); j++) {
            st.addAll(structuralAnalysisInfo.get(j).getValue());
            if (j < structuralAnalysisInfo.size() - 1) {
                SourceType tExp = new SourceType();
                tExp.setValue("\n");
                tExp.setType("normal");
                st.add(tExp);
            }
        }


        final TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.answer_question_analysis_text_color, value, true);
        detail.setTextColor(getResources().getColor(value.resourceId));

        detail.setMText(st);
        linearLayout.addView(itemView);
    }

    /**
     * Builds option rows 0 to size-1. Each row's button shows optionLabels[i] and carries i as its
     * tag, so size must not exceed the length of optionLabels. Per-option analysis is shown only
     * for the "structural" type when that option's analysis list is non-empty.
     */
    private void addOptionItems(final LinearLayout panel, int size) {
        for (int i = 0; i < size; i++) {
            LinearLayout option_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);
            final SlideActionHolder actionHolder = new SlideActionHolder(this);
            actionHolder.actionRow = option_layout;
            actionHolder.actionButton = (Button) option_layout.findViewById(R.id.layout_option_btn);
            actionHolder.actionCaption = (MTextView) option_layout.findViewById(R.id.layout_option_mtext);
            actionHolder.actionDivider = option_layout.findViewById(R.id.divider_view_top);
            actionHolder.actionButtonRow = (LinearLayout) option_layout.findViewById(R.id.layout_analysis);
            actionHolder.actionLabel = (MTextView) option_layout.findViewById(R.id.layout_analysis_mtext);
            // One TypedValue is reused for several resolveAttribute calls. Each call overwrites
            // it, so each resourceId is read right after the resolve that set it.
            final TypedValue value = new TypedValue();
            //解析
            if (currentQuestion.getContent().getOutput_type() != null && !TextUtils.equals("normal", currentQuestion.getContent().getOutput_type())) {
                // A non-normal type other than "structural" leaves the divider and analysis row at
                // their layout visibility.
                if (TextUtils.equals("structural", currentQuestion.getContent().getOutput_type())) {
                    if (currentQuestion.getContent().getOption().get(i).getAnalysis() != null && currentQuestion.getContent().getOption().get(i).getAnalysis().size() > 0) {
                        actionHolder.actionDivider.setVisibility(View.VISIBLE);
                        actionHolder.actionButtonRow.setVisibility(View.VISIBLE);

                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                        actionHolder.actionLabel.setTextColor(getActivity().getResources().getColor(value.resourceId));
                        SpannableStringBuilder builder_analysis = new SpannableStringBuilder();
                        actionHolder.actionLabel.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder_analysis, currentQuestion.getContent().getOption().get(i).getAnalysis(), actionHolder.actionLabel, getActivity(), true));

                    } else {
                        actionHolder.actionDivider.setVisibility(View.GONE);
                        actionHolder.actionButtonRow.setVisibility(View.GONE);
                    }
                }
            } else {
                actionHolder.actionDivider.setVisibility(View.GONE);
                actionHolder.actionButtonRow.setVisibility(View.GONE);
            }

            // Every button starts with the disabled background. The answer checks below replace it
            // only on the rows they mark.
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_disabled, value, true);
            actionHolder.actionButton.setBackgroundResource(value.resourceId);

            actionHolder.actionButton.setText(UrlBuilder.optionLabels[i]);
            actionHolder.actionButton.setTag(i);

            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
            actionHolder.actionCaption.setTextColor(getActivity().getResources().getColor(value.resourceId));
            SpannableStringBuilder mText_title = new SpannableStringBuilder();

            actionHolder.actionCaption.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(mText_title, currentQuestion.getContent().getOption().get(i).getContentList(), actionHolder.actionCaption, getActivity(), true));

            option_layout.setTag(actionHolder);

            // With user answers shown, if the user was right, only the chosen row is marked right
            // and gets the highlighted row background. If the user was wrong, the chosen row is
            // marked as an error and highlighted, and the correct row's button is marked right
            // without the row highlight. Without user answers, the correct row is marked right and
            // highlighted.
            if (showAnswers) {
                String your_answer = currentQuestion.getSelected().toUpperCase();//用户的答案
                String correct_answer = toPlainText(currentQuestion.getContent().getAnswer()).toUpperCase();
                if (your_answer != null && your_answer.equals(correct_answer)) {
                    if (your_answer.equals(UrlBuilder.optionLabels[i])) {
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, value, true);
                        actionHolder.actionButton.setBackgroundResource(value.resourceId);

                        // The default theme and other themes use different row backgrounds for the
                        // highlight.
                        if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                            actionHolder.actionRow.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        } else {
                            actionHolder.actionRow.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        }
                    }
                } else {
                    if (your_answer != null && your_answer.equals(UrlBuilder.optionLabels[i])) {
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_error, value, true);
                        actionHolder.actionButton.setBackgroundResource(value.resourceId);
                        if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                            actionHolder.actionRow.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        } else {
                            actionHolder.actionRow.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        }
                    } else if (correct_answer.equals(UrlBuilder.optionLabels[i])) {
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, value, true);
                        actionHolder.actionButton.setBackgroundResource(value.resourceId);
                    }
                }

            } else if (toPlainText(currentQuestion.getContent().getAnswer()).toUpperCase().equals(UrlBuilder.optionLabels[i])) {
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, value, true);
                actionHolder.actionButton.setBackgroundResource(value.resourceId);
                if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    actionHolder.actionRow.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                } else {
                    actionHolder.actionRow.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                }
            }

            panel.addView(option_layout);
            // Holders are added in the same order as the rows, so index i matches option i.
            optionHolders.add(actionHolder);
        }
    }

    /**
     * Adds one row per entry: the title is the entry's type, wrapped as a single "normal" segment,
     * and the description is the entry's value segments. An empty list adds nothing.
     */
    private void addStructuralItems(LinearLayout panel, ArrayList<StructuralAnalysisInfo> structural_analysis_info) {

        for (int j = 0; j < structural_analysis_info.size(); j++) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_struct_tiem, null);
            MTextView title = (MTextView) itemView.findViewById(R.id.question_no_option_title_struct);
            MTextView desc = (MTextView) itemView.findViewById(R.id.question_no_option_desc_struct);
            final TypedValue value = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, value, true);
            title.setTextColor(getResources().getColor(value.resourceId));

            ArrayList<SourceType> st = new ArrayList<SourceType>();
            SourceType tExp = new SourceType();
            tExp.setType("normal");
            tExp.setValue(structural_analysis_info.get(j).getType());
            st.add(tExp);
            title.setMText(st);
            final TypedValue value1 = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value1, true);
            desc.setTextColor(getResources().getColor(value1.resourceId));

            desc.setMText(structural_analysis_info.get(j).getValue());

            panel.addView(itemView);
        }
    }

    /**
     * Returns true at the first option whose analysis list is non-empty. A null or empty option
     * list, or one with no analysis, returns false.
     */
    private static boolean hasOptionAnalysis(ArrayList<Option> option) {
        if (option != null && option.size() > 0) {
            for (int i = 0; i < option.size(); i++) {
                Option items = option.get(i);
                if (items.getAnalysis() != null && items.getAnalysis().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same row shape as addStructuralItems, a type title over its value segments, but it uses the
     * analysis item layout and ids.
     */
    private void addAnalysisItems(LinearLayout panel, ArrayList<StructuralAnalysisInfo> structural_analysis_info) {
        for (int j = 0; j < structural_analysis_info.size(); j++) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_item, null);
            MTextView title = (MTextView) itemView.findViewById(R.id.layout_analysis_title);
            MTextView detail = (MTextView) itemView.findViewById(R.id.layout_analysis_detail);

            final TypedValue value = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, value, true);
            title.setTextColor(getResources().getColor(value.resourceId));
            ArrayList<SourceType> st = new ArrayList<SourceType>();
            SourceType tExp = new SourceType();
            tExp.setType("normal");
            tExp.setValue(structural_analysis_info.get(j).getType());
            st.add(tExp);
            title.setMText(st);
            final TypedValue value1 = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value1, true);
            detail.setTextColor(getResources().getColor(value1.resourceId));

            detail.setMText(structural_analysis_info.get(j).getValue());

            panel.addView(itemView);
        }
    }

    /**
     * Concatenates text segments ("normal", "u", "i", "b", "d", "w") exactly as they are. "tex"
     * and "img" segments add a fixed prefix plus the text before the first '#', and only when the
     * value contains '#'. Any other type is dropped, and every segment needs a non-null type. For
     * example, [normal "a", b "c"] gives "ac".
     */
    private static String toPlainText(ArrayList<SourceType> array) {
        StringBuffer buf = new StringBuffer();
        for (SourceType s : array) {
            if (s.getType().equals("tex")) {
                //发现是图片一定要做处理
                if (s.getValue().contains("#")) {
                    buf.append("http://tex-cdn.example/" + s.getValue().split("#")[0]);
                }
            } else if (s.getType().equals("u")) {
                buf.append(s.getValue());
            } else if (s.getType().equals("normal")) {
                buf.append(s.getValue());
            } else if (s.getType().equals("img")) {
                //发现是图片一定要做处理
                if (s.getValue().contains("#")) {
                    buf.append("http://img-cdn.example/" + s.getValue().split("#")[0]);
                }
            } else if (s.getType().equals("i")) {
                buf.append(s.getValue());
            } else if (s.getType().equals("b")) {
                buf.append(s.getValue());
            } else if (s.getType().equals("d")) {
                buf.append(s.getValue());
            } else if (s.getType().equals("w")) {
                buf.append(s.getValue());
            }
        }
        return buf.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * These lifecycle overrides only call the superclass. The fields, including rootView, are left
     * as they are across onDestroyView, which lets onCreateView return the cached view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
