/*
 * Shows one question from the host's list: the shared material text, the stem, and then either
 * lettered option rows or an answer-and-explanation block, plus an analysis panel when the page
 * index is 1. onCreate picks the question at the argument position from host.getData2() and reads
 * the page index and the activity's isError flag. onCreateView builds the whole view once and
 * caches it in rootView; later calls only detach that view and return it, so the content reflects
 * the state at the first build. calculateHeight sizes the material panel, and buildText flattens
 * segment lists into plain strings so answers can be compared.
 */
package com.jalsaza.qb.frags.answer;

import android.annotation.SuppressLint;
import android.os.Build;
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
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.StructuralAnalysisInfo;
import com.jalsaza.qb.frags.base.FeedbackFragment;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.MTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * 材料题的题目浏览fragment
 */
@SuppressLint("ValidFragment")
public final class QuestionMaterialFragment extends FeedbackFragment {

    /**
     * Argument key under which newInstance stores the list position and onCreate reads it back.
     */
    private static final String Text = "ScanMaterial_key";
    // 传递的过来的position
    int position;

    private final boolean initialized;
    // 来源
    String source;
    // 题号
    String questionNumber;
    // 额外信息
    String extraInfo;

    /**
     * Filled by reportQuestionError with the current question's content id just before feedback is
     * shown.
     */
    String questionId = null;

    int heightOffset = 0;
    String correctSuffix;
    // 答案是否正确后缀
    String errorSuffix;
    // 切题内容
    CollectionQuestion question;
    // 材料内容
    RelativeLayout materialPanel;
    // 提干内容面板
    RelativeLayout contentPanel;
    // 是否有选择
    private boolean hasAnswered;
    // 题目类型
    private int questionType;
    // rootView
    View rootView;
    // 材料
    SpannableStringBuilder dataBuilder;
    // 提干
    SpannableStringBuilder tiganBuilder;
    // 选项内容SpannedString
    ArrayList<SpannableStringBuilder> spannedTexts = null;
    // 选项按钮
    ArrayList<SlideButtonHolder> optionHolders = null;
    // 选项面板
    private LinearLayout optionsPanel;
    // 解析面板
    private LinearLayout analysisPanel;
    // 结构面板
    private LinearLayout structuralPanel;

    // 标题栏
    RelativeLayout titleBar;
    int panelOffset;
    /**
     * optionHeight is the base unit for calculateHeight, which can overwrite it with 230 or 160
     * depending on screen density, so later calls see the changed value.
     */
    private int baseHeight = 500, optionHeight = 230;
    /**
     * Read only while the answer rows are being built in onCreateView; because rootView is cached,
     * a later markSubmitted does not change rows that were already built.
     */
    boolean submitted;

    /**
     * Configuration read once in onCreate from the application's preferences.
     */
    private String configKey;
    private AppPreferences config;
    private QBApplication app2;

    /**
     * Holds the host's list only during onCreate; it is nulled once the single question has been
     * taken out.
     */
    private ArrayList<CollectionQuestion> collectionQuestions;

    /**
     * Layout params of the title bar, material panel and content panel, cached in onCreateView;
     * the material panel's bottom margin is set through materialParams.
     */
    RelativeLayout.LayoutParams barParams;
    RelativeLayout.LayoutParams materialParams;
    RelativeLayout.LayoutParams contentParams;

    /**
     * Views for the source label, the material body and the question stem, filled near the end of
     * onCreateView.
     */
    private TextView sourceText;
    private MTextView materialContentText;
    private MTextView questionContentText;

    /**
     * onCreate calls getArguments().getInt, so the fragment must be created through this method or
     * otherwise given arguments.
     */
    public static QuestionMaterialFragment newInstance(int key) {
        QuestionMaterialFragment contentFragment = new QuestionMaterialFragment();
        Bundle args = new Bundle();
        args.putInt(Text, key);
        contentFragment.setArguments(args);
        return contentFragment;
    }

    /**
     * The two lists stay null until onCreate allocates them; reading them before onCreate would
     * hit null.
     */
    public QuestionMaterialFragment() {
        initialized = true;
        spannedTexts = null;
        optionHolders = null;
    }

    // 标记为已提交
    boolean markSubmitted() {
        // Always returns true; it only sets the flag that onCreateView checks for the answer rows.
        submitted = true;
        return true;
    }

    // 对当前题目报错
    void reportQuestionError() {
        // Needs question, which is set in onCreate, so this must not be called before onCreate.
        questionId = question.getContent().getId();
        super.showFeedback(questionId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; host and getActivity() are used after it.
        super.onCreate(savedInstanceState);
        app2 = QBApplication.getInstance();
        config = app2.getPreferences();
        configKey = config.getMainUrl();
        // position indexes the host's question list (getData2) and must be within its bounds.
        position = getArguments().getInt(Text);
        // Allocated here rather than in the constructor; addOptions appends one holder per option
        // to optionHolders.
        optionHolders = new ArrayList<>();
        spannedTexts = new ArrayList();
        // The hosting activity must be a QuestionScanActivity. Its isError flag becomes
        // hasAnswered, which decides whether the user's selection and time are shown.
        hasAnswered = ((QuestionScanActivity) getActivity()).isError;

        // Unchecked cast of the host's data. Only the question at position is kept, and the list
        // reference is dropped two lines later.
        collectionQuestions = (ArrayList<CollectionQuestion>) host.getData2();
        question = collectionQuestions.get(position);
        collectionQuestions = null;
        // The page index acts as the question mode: 0 builds answer rows for the "0" choice kind,
        // and 1 builds the analysis panel.
        questionType = host.getPageIndex();
        source = question.getContent().getSource();
        // dataBuilder is reused in onCreateView as the target for the material text.
        dataBuilder = new SpannableStringBuilder();
        errorSuffix = "suffix_if_error";
        correctSuffix = "suffix_if_correct";

        extraInfo = question.getContent().getExtra_info();

        question.getContent().getOption();

        // 默认未提交
        submitted = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the view already exists, it is removed from its old parent so the new container can
        // attach it; Android throws if a view with a parent is added again. Nothing is rebuilt.
        if (rootView != null) {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
            return rootView;
        } else {
            // Inflated with attachToRoot false, so the fragment manager attaches it to container.
            rootView = inflater.inflate(R.layout.frag_layout_material_option, container, false);
        }

        materialPanel = (RelativeLayout) rootView.findViewById(R.id.panel_cailiao);
        contentPanel = (RelativeLayout) rootView.findViewById(R.id.panel_question_content);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_bar);
        // The title bar's touch handling is delegated to a listener that holds this fragment.
        titleBar.setOnTouchListener(new MaterialTouchListener(this));
        contentParams = (android.widget.RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        barParams = (android.widget.RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        materialParams = (android.widget.RelativeLayout.LayoutParams) materialPanel.getLayoutParams();
        // Bottom margin = screen height − content top margin − calculateHeight(). For example, a
        // screen height of 1920, a top margin of 200 and a calculated height of 345 give a bottom
        // margin of 1375.
        materialParams.setMargins(materialParams.leftMargin, 0, materialParams.rightMargin, CommonUtils.getScreenHeight(getActivity()) - contentParams.topMargin - calculateHeight());
        materialPanel.setLayoutParams(materialParams);
        // invalidate and requestLayout make the new margins take effect on the next pass.
        materialPanel.invalidate();
        materialPanel.requestLayout();

        sourceText = (TextView) rootView.findViewById(R.id.answer_question_tigan_source_text);
        materialContentText = (MTextView) rootView.findViewById(R.id.material_content_text);
        questionContentText = (MTextView) rootView.findViewById(R.id.question_content_text);
        optionsPanel = (LinearLayout) rootView.findViewById(R.id.ll_options_panel);
        analysisPanel = (LinearLayout) rootView.findViewById(R.id.ll_analy_panel);
        structuralPanel = (LinearLayout) rootView.findViewById(R.id.layout_material_structural);

        // getIs_choice must be non-null here. "0" takes the answer-row path; any other value
        // builds one lettered row per option through addOptions.
        String choice = question.getContent().getIs_choice();
        if (choice.equals("0")) {
            LinearLayout panel = optionsPanel;
            // One row more than the option count is built, and every row shows the same answer and
            // explanation. For example, 3 options give 4 rows. With "0" and questionType other
            // than 0, nothing is added to optionsPanel.
            int numOptions = question.getContent().getOption().size() + 1;
            if (questionType == 0) {
                for (int i = 0; i < numOptions; i++) {
                    View row = LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_item_layout, panel, false);
                    panel.addView(row);
                    SlideFooterHolder holder = new SlideFooterHolder(this);
                    holder.footerContainer = (RelativeLayout) row.findViewById(R.id.choice_no_visiable);
                    holder.footerLeft = (LinearLayout) row.findViewById(R.id.pare_and_answer);
                    holder.footerMiddle = (LinearLayout) row.findViewById(R.id.pare_and_answer_structural);
                    holder.footerRight = (LinearLayout) row.findViewById(R.id.pare_and_answer_analysis);
                    holder.footerDivider = row.findViewById(R.id.check_parsing);
                    holder.footerName = (TextView) row.findViewById(R.id.report_error);
                    holder.footerValue = (TextView) row.findViewById(R.id.describe_txt);
                    holder.footerTitle = (MTextView) row.findViewById(R.id.parsing_txt);
                    holder.footerSubtitle = (MTextView) row.findViewById(R.id.parsing_txt_answer);

                    // A theme attribute is resolved to a resource id and that color is applied, so
                    // text follows the current theme.
                    TypedValue typedValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
                    holder.footerSubtitle.setTextColor(getResources().getColor(typedValue.resourceId));
                    SpannableStringBuilder builder3 = new SpannableStringBuilder();
                    // The answer segments are rendered into a fresh builder each time, so rows
                    // share no span state.
                    holder.footerSubtitle.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder3, question.getContent().getAnswer(), holder.footerSubtitle, getActivity(), true));
                    // A non-null output type other than "normal" shows structural rows, but only
                    // when structural_analysis_info is non-empty; otherwise the two panels keep
                    // their inflated visibility. A null or "normal" type shows the plain
                    // explanation.
                    if (question.getContent().getOutput_type() != null && !TextUtils.equals("normal", question.getContent().getOutput_type())) {
                        if (question.getContent().getStructural_analysis_info() != null &&
                                question.getContent().getStructural_analysis_info().size() > 0) {
                            holder.footerRight.setVisibility(View.GONE);
                            holder.footerMiddle.setVisibility(View.VISIBLE);
                            addStructItems(holder.footerMiddle, question.getContent().getStructural_analysis_info());
                        }
                    } else {
                        holder.footerRight.setVisibility(View.VISIBLE);
                        holder.footerMiddle.setVisibility(View.GONE);
                        holder.footerTitle.setTextColor(getResources().getColor(typedValue.resourceId));
                        SpannableStringBuilder builder2 = new SpannableStringBuilder();
                        holder.footerTitle.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder2, question.getContent().getExplain(), holder.footerTitle, getActivity(), true));
                    }

                    // footerDivider takes the submit listener, which gets this row's holder;
                    // footerName opens content through a separate listener.
                    holder.footerDivider.setOnClickListener(new SubmitClickListener(this, holder));
                    holder.footerName.setOnClickListener(new ContentClickListener(this));

                    // If the question was already marked submitted, the answer block is shown and
                    // the submit control is hidden.
                    if (submitted) {
                        holder.footerLeft.setVisibility(View.VISIBLE);
                        holder.footerDivider.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            addOptions(optionsPanel, question.getContent().getOption().size());
        }
        if (1 == questionType) {

            LinearLayout panellyaout = analysisPanel;

            if (choice.equals("0")) {
                // inflate with a parent and no attach flag attaches the layout and returns that
                // parent. So row is analysisPanel itself, findViewById searches the whole panel,
                // and the tag is set on analysisPanel.
                LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_analy_no_choice_panel_layout, panellyaout);
                SlideContentHolder holder = new SlideContentHolder(this);
                holder.contentRowOne = (LinearLayout) row.findViewById(R.id.layout_analytical_linearlayout);
                holder.contentRowTwo = (LinearLayout) row.findViewById(R.id.layout_analytical_struct_linearlayout);
                holder.contentRowThree = (LinearLayout) row.findViewById(R.id.layout_analytical_analysis);

                holder.contentMark = (MTextView) row.findViewById(R.id.layout_mtextview_analy);
                holder.contentScore = (MTextView) row.findViewById(R.id.layout_describe_mtextview_answer);
                holder.contentLabel = (TextView) row.findViewById(R.id.layout_analy_more_test_question);
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
                holder.contentMark.setTextColor(getResources().getColor(typedValue.resourceId));
                holder.contentScore.setTextColor(getResources().getColor(typedValue.resourceId));
                SpannableStringBuilder builder3 = new SpannableStringBuilder();
                holder.contentScore.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder3, question.getContent().getAnswer(), holder.contentScore, getActivity(), true));
                // Same output-type choice as in the answer rows: structural rows only for a
                // non-empty list, and the plain explanation for null or "normal".
                if (question.getContent().getOutput_type() != null && !TextUtils.equals("normal", question.getContent().getOutput_type())) {
                    if (question.getContent().getStructural_analysis_info() != null &&
                            question.getContent().getStructural_analysis_info().size() > 0) {
                        holder.contentRowThree.setVisibility(View.GONE);
                        holder.contentRowTwo.setVisibility(View.VISIBLE);
                        addStructItems(holder.contentRowTwo, question.getContent().getStructural_analysis_info());
                    }
                } else {
                    holder.contentRowThree.setVisibility(View.VISIBLE);
                    holder.contentRowTwo.setVisibility(View.GONE);
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    holder.contentMark.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder2, question.getContent().getExplain(), holder.contentMark, getActivity(), true));
                }

                // The "more" label gets its own listener bound to this fragment.
                holder.contentLabel.setOnClickListener(new ContentClickListenerTwo(QuestionMaterialFragment.this));
                row.setTag(holder);
            } else {

                // As above, row is analysisPanel, because inflate attaches the layout to it and
                // returns it.
                LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analy_panel, panellyaout);
                SlideHeaderHolder holder = new SlideHeaderHolder(QuestionMaterialFragment.this);

                holder.titleOne = (TextView) row.findViewById(R.id.layout_the_correct_answer);
                holder.titleTwo = (TextView) row.findViewById(R.id.layout_the_your_answer);
                holder.titleThree = (TextView) row.findViewById(R.id.layout_describe_text_tv);
                holder.titleFour = (TextView) row.findViewById(R.id.layout_describe_text_tv2);

                holder.headerScore = (MTextView) row.findViewById(R.id.layout_mtextview_analy);
                holder.headerLabel = (TextView) row.findViewById(R.id.layout_analy_more_test_question);

                holder.headerDivider = row.findViewById(R.id.layout_show_answer_text_error);

                holder.headerRow = (LinearLayout) row.findViewById(R.id.layout_show_answer_text_correct);
                holder.headerText = (TextView) row.findViewById(R.id.the_correct_answer_txt);
                holder.headerRowTwo = (LinearLayout) row.findViewById(R.id.layout_analysis_normal);
                holder.headerRowThree = (LinearLayout) row.findViewById(R.id.layout_analysis_structural);

                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
                holder.headerScore.setTextColor(getResources().getColor(typedValue.resourceId));

                // The answer is flattened and uppercased so it compares with the uppercased
                // selection; for example, a single normal segment "b" becomes "B".
                String answer = buildText(question.getContent().getAnswer()).toUpperCase();

                // Answered mode shows the correct answer, the user's choice, a correct or wrong
                // styling, and the time spent.
                if (hasAnswered) {
                    String selected = question.getSelected().toUpperCase();
                    String spend_time = question.getSpend_time();
                    // The GMT zone keeps a seconds count from being shifted by the local offset.
                    // For example, a spend_time of "125" gives 125000 ms and is formatted as
                    // "02分05秒".
                    SimpleDateFormat simpleDate = new SimpleDateFormat("mm分ss秒");
                    simpleDate.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // When the selection equals the answer, the error row is hidden and the user's
                    // choice is styled as correct.
                    if (selected != null && selected.equals(answer)) {
                        holder.headerDivider.setVisibility(View.GONE);
                        holder.titleTwo.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
                        holder.titleTwo.setTextColor(getResources().getColor(R.color.answer_current));
                        // An empty time is treated as 1 second, so the integer parsing that
                        // follows has a number to read.
                        if (spend_time.equals("")) {
                            spend_time = 1 + "";
                        }
                        // 61–3599 s uses the minutes-and-seconds format, above 3600 uses the fixed
                        // hour string, and anything else (≤60, or exactly 3600) uses the plain
                        // seconds format.
                        if (Integer.valueOf(spend_time).intValue() > 60 && Integer.valueOf(spend_time).intValue() < 3600) {
                            long l = Long.valueOf(spend_time);
                            String d = simpleDate.format(l * 1000L);
                            holder.titleThree.setText(String.format(getResources().getString(R.string.tex_answer_correct), d));
                        } else if (Integer.valueOf(spend_time).intValue() > 3600) {
                            holder.titleThree.setText(getResources().getString(R.string.tex_answer_correct_hour));
                        } else {
                            holder.titleThree.setText(String.format(getResources().getString(R.string.tex_answer_correct_ss), spend_time));
                        }

                    } else {
                        // When the selection is wrong, the correct-answer row is hidden. The same
                        // time ranges apply with the error strings, and in the last case a seconds
                        // unit is appended to the raw number.
                        holder.headerRow.setVisibility(View.GONE);
                        if (spend_time.equals("")) {
                            spend_time = 1 + "";
                        }
                        if (Integer.valueOf(spend_time).intValue() > 60 && Integer.valueOf(spend_time).intValue() < 3600) {
                            long l = Long.valueOf(spend_time);
                            String d = simpleDate.format(l * 1000L);
                            holder.titleThree.setText(String.format(getResources().getString(R.string.tex_answer_error), d));
                        } else if (Integer.valueOf(spend_time).intValue() > 3600) {
                            holder.titleThree.setText(getResources().getString(R.string.tex_answer_error_hour));
                        } else {
                            holder.titleThree.setText(String.format(getResources().getString(R.string.tex_answer_error), spend_time + "秒"));
                        }

                    }

                    holder.headerText.setText(answer);
                    holder.titleOne.setText(answer.toUpperCase());
                    // An empty selection shows a fixed unanswered label instead of a letter.
                    holder.titleTwo.setText(("".equals(selected) ? "未答" : selected.toUpperCase()));
                    extraInfo = question.getContent().getExtra_info();
                    holder.titleFour.setText(extraInfo);
                } else {
                    holder.headerDivider.setVisibility(View.GONE);
                    holder.titleThree.setVisibility(View.GONE);
                    holder.headerText.setText(answer.toUpperCase());
                    holder.titleOne.setText(answer.toUpperCase());
                    holder.titleFour.setText(extraInfo);
                }
                // For "structural", the suffix list takes priority. Without it,
                // structural_analysis_info is used only when no option carries its own analysis;
                // otherwise both analysis rows are hidden. Other non-normal types leave them
                // unchanged.
                if (question.getContent().getOutput_type() != null && !TextUtils.equals("normal", question.getContent().getOutput_type())) {
                    if (TextUtils.equals("structural", question.getContent().getOutput_type())) {
                        if (question.getContent().getStructural_analysis_info_suf() != null &&
                                question.getContent().getStructural_analysis_info_suf().size() > 0) {
                            holder.headerRowTwo.setVisibility(View.GONE);
                            addAnalysisItems(holder.headerRowThree, question.getContent().getStructural_analysis_info_suf());
                        } else if (!hasOptionAnalysis(question.getContent().getOption())) {
                            if (question.getContent().getStructural_analysis_info() != null &&
                                    question.getContent().getStructural_analysis_info().size() > 0) {
                                holder.headerRowTwo.setVisibility(View.GONE);
                                addAnalysisItems(holder.headerRowThree, question.getContent().getStructural_analysis_info());
                            }
                        } else {
                            holder.headerRowTwo.setVisibility(View.GONE);
                            holder.headerRowThree.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null or "normal" output type shows the plain explanation, with the
                    // structural row hidden.
                    holder.headerRowThree.setVisibility(View.GONE);
                    SpannableStringBuilder builder2 = new SpannableStringBuilder();
                    holder.headerScore.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder2, question.getContent().getExplain(), holder.headerScore, getActivity(), true));
                }
                holder.headerLabel.setOnClickListener(new ContentClickListenerThree(QuestionMaterialFragment.this));
                row.setTag(holder);
            }
        }
        // The material and stem colors are resolved after any analysis build, from the same theme
        // attribute.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
        materialContentText.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));
        questionContentText.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));
        sourceText.setText(source);

        // getData() must be non-null. The material segments are appended into dataBuilder, which
        // was created in onCreate.
        materialContentText.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(dataBuilder, question.getContent().getData().getData_content(), materialContentText, getActivity(), true));

        // When the flattened stem is empty, the question number is used both as questionNumber and
        // as the displayed stem text; otherwise the stem segments are rendered with rich text.
        String tncontent = buildText(question.getContent().getTiganList());
        questionNumber = tncontent.equals("") ? question.getContent().getNumber() : tncontent;
        tiganBuilder = new SpannableStringBuilder();

        if (tncontent.equals("")) {
            tiganBuilder.append(question.getContent().getNumber());
        } else {
            tiganBuilder = (SpannableStringBuilder) RichTextBuilder.appendSegments(tiganBuilder, question.getContent().getTiganList(), questionContentText, getActivity(), true);
        }

        questionContentText.setMText(tiganBuilder);

        // In analysis mode, the top structural panel appears only for the "structural" type with a
        // non-empty prefix list; in mode 0 its visibility is left as inflated.
        if (1 == questionType) {
            if (question.getContent().getOutput_type() != null && !TextUtils.equals("normal", question.getContent().getOutput_type())) {
                if (TextUtils.equals("structural", question.getContent().getOutput_type())) {
                    if (question.getContent().getStructural_analysis_info_pre() != null &&
                            question.getContent().getStructural_analysis_info_pre().size() > 0) {
                        structuralPanel.setVisibility(View.VISIBLE);
                        addTopAnalysis(structuralPanel, question.getContent().getStructural_analysis_info_pre());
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
     * Returns the height reserved below the material panel, in three density bands. For example,
     * density 3 with type 0 and choice "0" gives (230 + 90) × 3 / 2 = 480, and with a choice other
     * than "0" it gives 230 × 3 / 2 = 345.
     */
    final int calculateHeight() {
        String choice = question.getContent().getIs_choice();
        if (CommonUtils.getScreenDensity(getActivity()) > 2f) {
            int offset = 0;
            // Adds 135 only when the model string contains "MX" and CommonUtils.hasSmartBar() is
            // true.
            if (Build.MODEL.contains("MX")) {
                if (CommonUtils.hasSmartBar()) {//适配魅族
                    offset = 135;
                }
            }
            if (questionType == 0) {
                if (choice.equals("0")) {
                    return offset + (int) ((optionHeight + 30 * 3) * CommonUtils.getScreenDensity(getActivity()) / 2);
                } else {
                    return offset + (int) (optionHeight * CommonUtils.getScreenDensity(getActivity()) / 2);
                }
            } else {
                return offset + (int) ((optionHeight + 30 * 3) * CommonUtils.getScreenDensity(getActivity()) / 2);
            }
        } else if (CommonUtils.getScreenDensity(getActivity()) > 1.5f && CommonUtils.getScreenDensity(getActivity()) <= 2f) {
            // Densities above 1.5 up to 2 use the raw values: 320 for choice "0" or for type 1,
            // and 230 otherwise.
            if (questionType == 0) {
                if (choice.equals("0")) {
                    return optionHeight + 30 * 3;
                } else {
                    return optionHeight;
                }
            } else {
                optionHeight = 230;
                return (optionHeight + 30 * 3);
            }
        } else {
            // Densities of 1.5 and below: type 0 sets optionHeight to 160, giving 250 for choice
            // "0" or a fixed 180; type 1 returns optionHeight + 16, which is 246 with the default
            // 230.
            if (questionType == 0) {
                optionHeight = 160;
                if (choice.equals("0")) {
                    return optionHeight + 30 * 3;
                } else {
                    return 180;
                }
            } else {
                return optionHeight + 16;
            }
        }
    }

    /**
     * Joins all value lists into one segment list with a "\n" normal segment between entries, but
     * none after the last, so one view shows them all. For example, three entries give their
     * values plus two separators.
     */
    private void addTopAnalysis(LinearLayout parentView, ArrayList<StructuralAnalysisInfo> structuralAnalysisInfos) {
        RelativeLayout wrapper = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_top_item, null);
        MTextView titleText = (MTextView) wrapper.findViewById(R.id.layout_analysis_top_detail);
        ArrayList<SourceType> sourceTypes = new ArrayList<SourceType>();
        for (int i = 0; i < structuralAnalysisInfos.size(); i++) {
            sourceTypes.addAll(structuralAnalysisInfos.get(i).getValue());
            if (i < structuralAnalysisInfos.size() - 1) {
                SourceType sourceType = new SourceType();
                sourceType.setValue("\n");
                sourceType.setType("normal");
                sourceTypes.add(sourceType);
            }
        }
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.answer_question_analysis_text_color, typedValue, true);
        titleText.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));
        titleText.setMText(sourceTypes);
        parentView.addView(wrapper);
    }

    /**
     * Builds one row per option. The index is used for both the option list and optionLabels, so
     * numoptions must not exceed either length. The button tag holds the option index.
     */
    private void addOptions(LinearLayout panel, int numoptions) {
        for (int i = 0; i < numoptions; i++) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);
            SlideButtonHolder holder = new SlideButtonHolder(this);
            holder.buttonRowMain = row;
            holder.button = (Button) row.findViewById(R.id.layout_option_btn);
            holder.buttonCaption = (MTextView) row.findViewById(R.id.layout_option_mtext);
            holder.buttonDivider = row.findViewById(R.id.divider_view_top);
            holder.buttonRowTwo = (LinearLayout) row.findViewById(R.id.layout_analysis);
            holder.buttonLabel = (MTextView) row.findViewById(R.id.layout_analysis_mtext);

            TypedValue typedValue = new TypedValue();
            // A per-option analysis row appears only for the "structural" type with a non-empty
            // analysis on that option. Other non-normal types leave the row as inflated, and null
            // or "normal" hides it.
            if (question.getContent().getOutput_type() != null && !TextUtils.equals("normal", question.getContent().getOutput_type())) {
                if (TextUtils.equals("structural", question.getContent().getOutput_type())) {
                    if (question.getContent().getOption().get(i).getAnalysis() != null &&
                            question.getContent().getOption().get(i).getAnalysis().size() > 0) {
                        holder.buttonDivider.setVisibility(View.VISIBLE);
                        holder.buttonRowTwo.setVisibility(View.VISIBLE);

                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
                        holder.buttonLabel.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));
                        SpannableStringBuilder builder2 = new SpannableStringBuilder();
                        holder.buttonLabel.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder2, question.getContent().getOption().get(i).getAnalysis(), holder.buttonLabel, getActivity(), true));

                    } else {
                        holder.buttonDivider.setVisibility(View.GONE);
                        holder.buttonRowTwo.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.buttonDivider.setVisibility(View.GONE);
                holder.buttonRowTwo.setVisibility(View.GONE);
            }

            // typedValue is reused: each resolveAttribute overwrites it, so every resource id is
            // read right after its own resolve. The button starts with the disabled background and
            // may be overridden below.
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_disabled, typedValue, true);
            holder.button.setBackgroundResource(typedValue.resourceId);
            holder.button.setText(UrlBuilder.optionLabels[i]);
            holder.button.setTag(i);

            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
            holder.buttonCaption.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            holder.buttonCaption.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(builder, question.getContent().getOption().get(i).getContentList(), holder.buttonCaption, getActivity(), true));
            row.setTag(holder);
            // For example, with answer "B" and selection "C": row C gets the error button and
            // pressed row, row B gets only the right button, and the other rows stay disabled.
            if (hasAnswered) {
                String selected = question.getSelected().toUpperCase();
                String answer = QuestionMaterialFragment.buildText(question.getContent().getAnswer()).toUpperCase();

                if (selected != null && selected.equals(answer) && selected.equals(UrlBuilder.optionLabels[i])) {
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, typedValue, true);
                    holder.button.setBackgroundResource(typedValue.resourceId);
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.buttonRowMain.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    } else {
                        holder.buttonRowMain.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                } else if (selected != null && selected.equals(UrlBuilder.optionLabels[i])) {
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_error, typedValue, true);
                    holder.button.setBackgroundResource(typedValue.resourceId);
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.buttonRowMain.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    } else {
                        holder.buttonRowMain.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                } else if (answer.equals(UrlBuilder.optionLabels[i])) {
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, typedValue, true);
                    holder.button.setBackgroundResource(typedValue.resourceId);
                }
            } else {
                String answer = QuestionMaterialFragment.buildText(question.getContent().getAnswer()).toUpperCase();
                if (answer.equals(UrlBuilder.optionLabels[i])) {
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, typedValue, true);
                    holder.button.setBackgroundResource(typedValue.resourceId);
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.buttonRowMain.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    } else {
                        holder.buttonRowMain.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                }
            }

            panel.addView(row);
            // Holders are kept in option order, so a holder's list index matches its button's tag.
            optionHolders.add(holder);
        }
    }

    /**
     * Builds one row per entry: the entry's type string as the title, rendered as a single normal
     * segment, and its value segments as the detail.
     */
    private void addStructItems(LinearLayout parentView, ArrayList<StructuralAnalysisInfo> structuralAnalysisInfos) {

        for (int i = 0; i < structuralAnalysisInfos.size(); i++) {
            LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_struct_tiem, null);
            MTextView titleText = (MTextView) row.findViewById(R.id.question_no_option_title_struct);
            MTextView detailText = (MTextView) row.findViewById(R.id.question_no_option_desc_struct);

            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
            detailText.setTextColor(getResources().getColor(typedValue.resourceId));
            detailText.setMText(structuralAnalysisInfos.get(i).getValue());

            TypedValue typedValue2 = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, typedValue2, true);
            titleText.setTextColor(getResources().getColor(typedValue2.resourceId));

            ArrayList<SourceType> sourceTypes = new ArrayList<SourceType>();
            SourceType sourceType = new SourceType();
            sourceType.setType("normal");
            sourceType.setValue(structuralAnalysisInfos.get(i).getType());
            sourceTypes.add(sourceType);
            titleText.setMText(sourceTypes);

            parentView.addView(row);
        }
    }

    /**
     * Returns true as soon as any option has a non-empty analysis list; a null or empty options
     * list gives false.
     */
    private static boolean hasOptionAnalysis(ArrayList<Option> options) {
        boolean isHasAnalysis = false;

        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                Option op = options.get(i);
                if (op.getAnalysis() != null && op.getAnalysis().size() > 0) {
                    isHasAnalysis = true;
                    break;
                }
            }
        }
        return isHasAnalysis;
    }

    /**
     * Same title-and-detail rows as addStructItems, built from a different item layout.
     */
    private void addAnalysisItems(LinearLayout parentView, ArrayList<StructuralAnalysisInfo> structuralAnalysisInfos) {
        for (int i = 0; i < structuralAnalysisInfos.size(); i++) {
            LinearLayout wrapper = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_item, null);
            MTextView titleText = (MTextView) wrapper.findViewById(R.id.layout_analysis_title);
            MTextView detailText = (MTextView) wrapper.findViewById(R.id.layout_analysis_detail);

            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, typedValue, true);
            titleText.setTextColor(getResources().getColor(typedValue.resourceId));

            ArrayList<SourceType> sourceTypes = new ArrayList<SourceType>();
            SourceType sourceType = new SourceType();
            sourceType.setType("normal");
            sourceType.setValue(structuralAnalysisInfos.get(i).getType());
            sourceTypes.add(sourceType);
            titleText.setMText(sourceTypes);


            TypedValue typedValue2 = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, typedValue2, true);
            detailText.setTextColor(getResources().getColor(typedValue2.resourceId));

            detailText.setMText(structuralAnalysisInfos.get(i).getValue());
            parentView.addView(wrapper);
        }
    }

    /**
     * Flattens segments into a plain string. For "tex" and "img", a fixed prefix is added to the
     * value cut at the first '#'. For u, normal, i, b, d and w, the value is appended as is, and
     * any other type is dropped. For example, [normal "A", img "x.png#w"] gives "A", then the
     * prefix, then "x.png".
     */
    private static String buildText(ArrayList<SourceType> sourceTypesfg) {
        StringBuffer sb = new StringBuffer();
        SourceType[] sourceTypes = sourceTypesfg.toArray(new SourceType[0]);

        for (SourceType sourceType : sourceTypes) {
            if (sourceType.getType().equals("tex")) {
                if (sourceType.getValue().contains("#")) {
                    sb.append("http://formula.cdn.example/" + sourceType.getValue().split("#")[0]);
                } else {
                    sb.append("http://formula.cdn.example/" + sourceType.getValue());
                }

            } else if (sourceType.getType().equals("u")) {
                sb.append(sourceType.getValue());

            } else if (sourceType.getType().equals("normal")) {
                sb.append(sourceType.getValue());

            } else if (sourceType.getType().equals("img")) {
                if (sourceType.getValue().contains("#")) {
                    sb.append("http://img.cdn.example/" + sourceType.getValue().split("#")[0]);
                } else {
                    sb.append("http://img.cdn.example/" + sourceType.getValue());
                }

            } else if (sourceType.getType().equals("i")) {
                sb.append(sourceType.getValue());

            } else if (sourceType.getType().equals("b")) {
                sb.append(sourceType.getValue());

            } else if (sourceType.getType().equals("d")) {
                sb.append(sourceType.getValue());
            } else if (sourceType.getType().equals("w")) {
                sb.append(sourceType.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * rootView is not cleared here, so the next onCreateView returns the same view tree instead of
     * rebuilding it.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
