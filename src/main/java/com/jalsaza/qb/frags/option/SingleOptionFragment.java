/*
 * Renders one question of the parent OptionFragment's QuestionJson, either in answering mode
 * (displayMode 0) or in analysis mode (displayMode 1). onCreate takes the mode, the review flag
 * and the question data from the host and the parent. onCreateView then builds the stem, the
 * source line, and either option rows or reveal blocks for questions without options, plus the
 * analysis panels in mode 1. Per-question answer state comes from getReportAnswer, which reparses
 * the host's tag JSON on each call. The package's click listeners read optionHolders,
 * questionIndex, reportItemId and answersRevealed directly from this instance.
 */
package com.jalsaza.qb.frags.option;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.StructuralAnalysisInfo;
import com.jalsaza.qb.frags.base.FeedbackFragment;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.MTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public final class SingleOptionFragment
    extends FeedbackFragment {

    /**
     * 第几道题
     */
    int questionIndex;
    /**
     * Set once a no-choice item's answer is revealed; onCreate resets it, and the no-choice loop
     * checks it so later-built items start revealed.
     */
    boolean answersRevealed;

    /**
     * Page index from the host: 0 selects the answering layout and 1 adds the analysis panels. In
     * addOptions, any non-zero value takes the analysis path.
     */
    private int displayMode;

    private
    @Nullable
    View rootView;

    /**
     * The parent fragment's question set, held by reference; questionIndex selects the entry shown
     * here.
     */
    private QuestionJson questionJson;
    /**
     * Shown in sourceView; it falls back to a fixed message when the question's source is empty.
     */
    String sourceText;
    /**
     * Extra hint text of the question; it is set only when the analysis panel for a choice
     * question is built.
     */
    String extraInfo;
    private TextView sourceView;
    private MTextView titleView;

    /**
     * Id of this question's report entry, set while the no-choice or analysis UI is built. The
     * feedback listeners read it when clicked, so it stays null if none of those paths ran.
     */
    String reportItemId;

    /**
     * Taken from host.isFeedback(); in the choice analysis panel it hides the error marker and the
     * time text instead of grading the answer.
     */
    private boolean isReviewMode;

    /**
     * 单选题的选项
     */
    private LinearLayout optionsPanel;
    /**
     * One holder per option row in display order, so position i matches the button tag i that the
     * click listeners compare against; addOptions refills it.
     */
    ArrayList<OptionActionHolder> optionHolders;

    private final boolean enabled = true;

    private LinearLayout analysisPanel;

    /**
     * 顶部结构化分析
     */
    private LinearLayout structuralPanel;

    /**
     * Each listener is created once per fragment and shared by every option row, because it reads
     * the index from the clicked view's tag.
     */
    public SingleOptionFragment() {
        optionClickListener = new OptionClickListener(this);
        buttonClickListener = new OptionTagClickListener(this);
    }

    /**
     * The index goes into the arguments bundle, so it is kept when the fragment is re-created;
     * onCreate reads it back under the same key.
     */
    public static SingleOptionFragment newInstance(final int questionIndex) {

        final SingleOptionFragment xs = new SingleOptionFragment();
        final Bundle args = new Bundle();

        args.putInt("FragmentQuestion_key", questionIndex);
        xs.setArguments(args);

        return xs;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be set before super.onCreate returns, since mode and review flag are read
        // from it here; the data is the parent page's question.
        displayMode = host.getPageIndex();
        // Requires the parent fragment to be an OptionFragment; any other parent makes this cast
        // throw ClassCastException.
        questionJson = ((OptionFragment) getParentFragment()).question;
        isReviewMode = host.isFeedback();

        final Bundle args = getArguments();
        questionIndex = args.getInt("FragmentQuestion_key");

        // Reset on each creation, so a re-created fragment starts with answers hidden.
        answersRevealed = false;
        optionHolders = new ArrayList<>();
    }

    private View.OnClickListener optionClickListener, buttonClickListener;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frag_layout_single_option, container, false);

        final View view = rootView;

        // Views are looked up once per view creation and kept in fields for the build steps below.
        sourceView = (TextView) view.findViewById(R.id.layout_single_tigan_source_text);

        titleView = (MTextView) view.findViewById(R.id.layout_single_mtextview);
        optionsPanel = (LinearLayout) view.findViewById(R.id.layout_single_options_panel);
        analysisPanel = (LinearLayout) view.findViewById(R.id.layout_single_analytical_panel);
        structuralPanel = (LinearLayout) view.findViewById(R.id.layout_single_structural);

        // A null entry skips all option and analysis building.
        if (null != questionJson.getQuesionList().get(questionIndex)) {
            final String isChoice = questionJson.getQuesionList().get(questionIndex).getIs_choice();

            // isChoice "0" marks a question without options; any other value builds option rows.
            // isChoice must be non-null for equals.
            if (isChoice.equals("0")) {
                /**
                 * 非选择题
                 */
                final LinearLayout layout = optionsPanel;
                // The option count plus one, used as the loop bound: a question with 3 options
                // inflates 4 reveal items, and one with none inflates 1.
                final int parentId = questionJson.getQuesionList().get(questionIndex).getOption().size() + 1;
                optionHolders.clear();

                // Reveal items for no-choice questions are built only in answering mode.
                if (displayMode == 0) {
                    for (int i = 0; i < parentId; i++) {
                        // Inflated with a null parent, so the item's root layout_ attributes are
                        // ignored, and addView supplies default parameters.
                        RelativeLayout mLayoutBottom = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_item_layout, null);

                        final OptionChoiceHolder item = new OptionChoiceHolder(this);

                        item.container = (RelativeLayout) mLayoutBottom.findViewById(R.id.choice_no_visiable);
                        item.leftRow = (LinearLayout) mLayoutBottom.findViewById(R.id.pare_and_answer);
                        item.middleRow = (LinearLayout) mLayoutBottom.findViewById(R.id.pare_and_answer_structural);
                        item.rightRow = (LinearLayout) mLayoutBottom.findViewById(R.id.pare_and_answer_analysis);
                        item.divider = mLayoutBottom.findViewById(R.id.check_parsing);
                        item.nameText = (TextView) mLayoutBottom.findViewById(R.id.report_error);
                        item.valueText = (TextView) mLayoutBottom.findViewById(R.id.describe_txt);
                        item.titleView = (MTextView) mLayoutBottom.findViewById(R.id.parsing_txt);
                        item.subtitleView = (MTextView) mLayoutBottom.findViewById(R.id.parsing_txt_answer);

                        // getReportAnswer reparses the report on each pass, and every pass stores
                        // the same id.
                        reportItemId = getReportAnswer(questionIndex).getId();

                        final TypedValue value = new TypedValue();
                        // Fills value with the theme's content colour resource; value is reused
                        // below for the explanation text.
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                        item.subtitleView.setTextColor(getResources().getColor(value.resourceId));

                        {
                            final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                            final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(stringBuilder, questionJson.getQuesionList().get(questionIndex).getAnswer(), item.subtitleView, getActivity(), true);
                            item.subtitleView.setMText(spannableString);
                        }

                        // A null output type counts as normal: the plain explanation row shows and
                        // the structural row hides.
                        if (questionJson.getQuesionList().get(questionIndex).getOutput_type() == null ||
                            TextUtils.equals("normal", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {

                            item.rightRow.setVisibility(View.VISIBLE);
                            item.middleRow.setVisibility(View.GONE);

                            item.titleView.setTextColor(getResources().getColor(value.resourceId));

                            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(spannableStringBuilder, questionJson.getQuesionList().get(questionIndex).getExplain(), item.titleView, getActivity(), true);
                            item.titleView.setMText(spannableString);

                            // Line spacing of 11 dp applies only to the plain explanation text.
                            item.titleView.setLineSpacingDP(11);
                        } else {
                            // For any other output type, the structural row shows only when
                            // structural_analysis_info has entries; otherwise both rows keep the
                            // visibility the layout gives them.
                            if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info() != null &&
                                questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info().size() > 0) {

                                item.rightRow.setVisibility(View.GONE);
                                item.middleRow.setVisibility(View.VISIBLE);

                                ArrayList<StructuralAnalysisInfo> infoList = questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info();
                                addStructuralItems(item.middleRow, infoList);
                            }
                        }

                        // The paper screen shows its move-on control itself.
                        if (getActivity() instanceof AnswerQuestionActivity) {
                        final AnswerQuestionActivity activity = (AnswerQuestionActivity) getActivity();

                        // Decided from report entry 0, so every page sets the same visibility, and
                        // each loop pass sets it again.
                        if (getReportAnswer(0).getIsChoice().equals("0")) {
                            activity.setCheckNextVisible(true);
                        } else {
                            activity.setCheckNextVisible(false);
                        }
                        }

                        // Each item gets its own reveal listener, bound to that item's holder.
                        item.divider.setOnClickListener(new NoOptionRevealListener(this, item));

                        item.nameText.setOnClickListener(new SourceClickListener(this));

                        layout.addView(mLayoutBottom);

                        // Restores the revealed state for items built after a reveal, e.g. when
                        // the view is re-created while the fragment instance is kept.
                        if (answersRevealed) {
                            item.leftRow.setVisibility(View.VISIBLE);
                            item.divider.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else {
                // Choice questions get one row per option.
                addOptions(optionsPanel, questionJson.getQuesionList().get(questionIndex).getOption().size());
            }

            /**
             * 显示问题解析
             */
            if (1 == displayMode) {
                if (isChoice.equals("0")) {
                    final LinearLayout layout = analysisPanel;
                    // Inflated with analysisPanel as the root and attached to it, so inflate
                    // returns analysisPanel itself and the lookups below search the whole panel.
                    final LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_analy_no_choice_panel_layout, layout);

                    final OptionDetailHolder holder = new OptionDetailHolder(this);
                    holder.header = (LinearLayout) item.findViewById(R.id.layout_analytical_linearlayout);
                    holder.body = (LinearLayout) item.findViewById(R.id.layout_analytical_struct_linearlayout);
                    holder.footer = (LinearLayout) item.findViewById(R.id.layout_analytical_analysis);
                    holder.subtitle = (MTextView) item.findViewById(R.id.layout_mtextview_analy); // 解析文本
                    holder.title = (MTextView) item.findViewById(R.id.layout_describe_mtextview_answer);
                    holder.hint = (TextView) item.findViewById(R.id.layout_analy_more_test_question);

                    // Stored for the hint listener wired below.
                    reportItemId = getReportAnswer(questionIndex).getId();

                    final TypedValue value = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                    // Answer and explanation share the theme's content text colour.
                    holder.subtitle.setTextColor(getResources().getColor(value.resourceId));
                    holder.title.setTextColor(getResources().getColor(value.resourceId));

                    {
                        final SpannableStringBuilder builder = new SpannableStringBuilder();
                        final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(builder, questionJson.getQuesionList().get(questionIndex).getAnswer(), holder.title, getActivity(), true);
                        holder.title.setMText(spannableString);
                    }

                    // The same normal-versus-structural choice as the answering layout; a null
                    // output type counts as normal.
                    if (questionJson.getQuesionList().get(questionIndex).getOutput_type() == null ||
                        TextUtils.equals("normal", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {

                        holder.footer.setVisibility(View.VISIBLE);
                        holder.body.setVisibility(View.GONE);

                        final SpannableStringBuilder builder2 = new SpannableStringBuilder();
                        final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(builder2, questionJson.getQuesionList().get(questionIndex).getExplain(), holder.subtitle, getActivity(), true);
                        holder.subtitle.setMText(spannableString);
                    }
                    else {
                        if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info() != null &&
                            questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info().size() > 0) {

                            holder.footer.setVisibility(View.GONE);
                            holder.body.setVisibility(View.VISIBLE);

                            ArrayList<StructuralAnalysisInfo> infoList = questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info();
                            addStructuralItems(holder.body, infoList);
                        }
                    }

                    // Feedback from the hint uses the reportItemId set above.
                    holder.hint.setOnClickListener(new MoreQuestionClickListener(this));

                    // Because item is analysisPanel, the holder tag is set on the panel.
                    item.setTag(holder);
                }
                else {
                    /**
                     * 有选项的解析
                     */

                    final LinearLayout layout = analysisPanel;
                    // As above, item is analysisPanel itself, because inflate attaches to the
                    // given root.
                    final LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analy_panel, layout);

                    final OptionQuestionHolder holder = new OptionQuestionHolder(this);

                    holder.label1 = (TextView) item.findViewById(R.id.layout_the_correct_answer);//答案
                    holder.label2 = (TextView) item.findViewById(R.id.layout_the_your_answer);//己方的答案
                    holder.label3 = (TextView) item.findViewById(R.id.layout_describe_text_tv);//答案描述
                    holder.label4 = (TextView) item.findViewById(R.id.layout_describe_text_tv2);//更多提示
                    holder.score = (MTextView) item.findViewById(R.id.layout_mtextview_analy);//解析
                    holder.label6 = (TextView) item.findViewById(R.id.layout_analy_more_test_question);//更多试题
                    holder.label5 = (TextView) item.findViewById(R.id.optoin_txt);
                    holder.divider = item.findViewById(R.id.layout_show_answer_text_error);//显示错误答案
                    holder.row = (LinearLayout) item.findViewById(R.id.layout_show_answer_text_correct);//显示正确答案
                    holder.label7 = (TextView) item.findViewById(R.id.the_correct_answer_txt);//正确的答案
                    holder.rowTwo = (LinearLayout) item.findViewById(R.id.layout_analysis_normal);//正常的解析
                    holder.rowThree = (LinearLayout) item.findViewById(R.id.layout_analysis_structural);//结构化试题的解析

                    {
                        final TypedValue value = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                        holder.score.setTextColor(getResources().getColor(value.resourceId));
                    }

                    // Read once and reused for grading, labels and reportItemId.
                    final ReportAnswerItem answerItem = getReportAnswer(questionIndex);
                    // Minutes-and-seconds pattern. UTC keeps the elapsed milliseconds from being
                    // shifted by the device zone, e.g. 125 s formats as 02分05秒.
                    final SimpleDateFormat format = new SimpleDateFormat("mm分ss秒");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // Review mode shows neither the error marker nor the time text, and skips
                    // grading.
                    if (isReviewMode) {
                        holder.divider.setVisibility(View.GONE);
                        holder.label3.setVisibility(View.GONE);

                    }
                    //答对的处理方法
                    else if (answerItem.getSelected() != null && answerItem.getSelected().equals(answerItem.getCorrect())) {
                        // Correct answer: a non-null selection equal to the correct label.
                        holder.divider.setVisibility(View.GONE);
                        holder.label2.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
                        holder.label2.setTextColor(getResources().getColor(R.color.answer_current));

                        // An empty spend time counts as 1 second; a non-numeric value makes
                        // Integer.valueOf throw NumberFormatException.
                        String spendTime = answerItem.getSpend_time().equals("") ? 1 + "" : answerItem.getSpend_time();

                        // 61 to 3599 seconds use the formatted mm/ss text and anything above 3600
                        // uses a fixed hour message. Everything else, up to 60 and exactly 3600,
                        // shows raw seconds; e.g. 90 s gives 01分30秒.
                        if (Integer.valueOf(spendTime) > 60 && Integer.valueOf(spendTime) < 3600) {
                            // Seconds become milliseconds for the formatter; the long arithmetic
                            // keeps large values from overflowing int.
                            final String timeStr = format.format(Long.valueOf(spendTime) * (long) 1000);
                            holder.label3.setText(String.format(getResources().getString(R.string.tex_answer_correct), timeStr));
                        }
                        else if (Integer.valueOf(spendTime) > 3600) {
                            holder.label3.setText(getResources().getString(R.string.tex_answer_correct_hour));
                        }
                        else {
                            holder.label3.setText(String.format(getResources().getString(R.string.tex_answer_correct_ss), spendTime));
                        }

                    }
                    //答错的处理方法
                    else {
                        // Wrong or unanswered: row is hidden and divider keeps its layout
                        // visibility, the reverse of the correct branch.
                        holder.row.setVisibility(View.GONE);

                        String spendTime = answerItem.getSpend_time().equals("") ? 1 + "" : answerItem.getSpend_time();

                        if (Integer.valueOf(spendTime) > 60 && Integer.valueOf(spendTime) < 3600) {
                            final String timeStr = format.format(Long.valueOf(spendTime) * (long) 1000);
                            holder.label3.setText(String.format(getResources().getString(R.string.tex_answer_error), timeStr));
                        } else if (Integer.valueOf(spendTime) > 3600) {
                            holder.label3.setText(getResources().getString(R.string.tex_answer_error_hour));
                        } else {
                            // Under a minute, the seconds with the 秒 suffix go into the same error
                            // string that the mm/ss case uses.
                            holder.label3.setText(String.format(getResources().getString(R.string.tex_answer_error), spendTime + "秒"));
                        }
                    }

                    // getCorrect must be non-null; it is shown as is here and upper-cased for
                    // label1.
                    holder.label7.setText(answerItem.getCorrect());//正确的答案
                    holder.label1.setText(answerItem.getCorrect().toUpperCase());//正确的答案
                    // An empty selection shows 未答; otherwise the selection is shown upper-cased.
                    holder.label2.setText("".equals(answerItem.getSelected()) ? "未答" : answerItem.getSelected().toUpperCase());//我选的答案
                    extraInfo = questionJson.getQuesionList().get(questionIndex).getExtra_info();
                    holder.label4.setText(extraInfo); // 显示更多提示

                    // Output types other than null, normal or structural leave both analysis rows
                    // as the layout defines them.
                    if (questionJson.getQuesionList().get(questionIndex).getOutput_type() == null ||
                        TextUtils.equals("normal", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {

                        holder.rowThree.setVisibility(View.GONE);
                        {
                            final SpannableStringBuilder builder2 = new SpannableStringBuilder();
                            final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(builder2, questionJson.getQuesionList().get(questionIndex).getExplain(), holder.score, getActivity(), true);
                            holder.score.setMText(spannableString);
                        }
                    }
                    else if (TextUtils.equals("structural", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {
                        // Prefers the _suf structural list. It falls back to
                        // structural_analysis_info only when no option carries its own analysis,
                        // and hides both rows when the options do.
                        if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_suf() != null &&
                            questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_suf().size() > 0) {

                            holder.rowTwo.setVisibility(View.GONE);

                            ArrayList<StructuralAnalysisInfo> infoList = questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_suf();

                            addAnalysisItems(holder.rowThree, infoList);
                        }
                        else if (!hasOptionAnalysis(questionJson.getQuesionList().get(questionIndex).getOption())) {
                            if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info() != null &&
                                questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info().size() > 0) {

                                holder.rowTwo.setVisibility(View.GONE);

                                ArrayList<StructuralAnalysisInfo> infoList = questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info();

                                addAnalysisItems(holder.rowThree, infoList);
                            }
                        }
                        else {
                            // The options carry their own analysis, which addOptions shows under
                            // each option in this mode, so both panel rows hide.
                            holder.rowTwo.setVisibility(View.GONE);
                            holder.rowThree.setVisibility(View.GONE);
                        }
                    }

                    // Set again from the entry read above, so the more-questions link reports it.
                    reportItemId = answerItem.getId();

                    holder.label6.setOnClickListener(new AnalysisClickListener(this)); // 点击更多试题
                    item.setTag(holder);
                }
            }
        }

        // An empty source shows a fixed placeholder; equals requires getSource to be non-null.
        sourceText = questionJson.getQuesionList().get(questionIndex).getSource().equals("") ?
            "小编还没有找到出处" :
            questionJson.getQuesionList().get(questionIndex).getSource();

        sourceView.setText(sourceText);

        final TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
        titleView.setTextColor(getResources().getColor(value.resourceId));

        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The stem is rendered in every mode, after the option and analysis building.
        final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(stringBuilder, questionJson.getQuesionList().get(questionIndex).getTiganList(), titleView, getActivity(), true);
        titleView.setMText(spannableString);

        // In mode 1 the top structural panel shows only for structural questions with a non-empty
        // _pre list; every other case hides it.
        if (1 == displayMode) {
            // 题目含有解析信息
            if (questionJson.getQuesionList().get(questionIndex).getOutput_type() == null ||
                TextUtils.equals("normal", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {

                structuralPanel.setVisibility(View.GONE);
            }
            else if (TextUtils.equals("structural", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {

                if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_pre() != null &&
                    questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_pre().size() > 0) {

                    structuralPanel.setVisibility(View.VISIBLE);
                    final ArrayList<StructuralAnalysisInfo> infoList = questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_pre();
                    addTopAnalysis(structuralPanel, infoList);
                }
                else {
                    structuralPanel.setVisibility(View.GONE);
                }
            }
            else {
                structuralPanel.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Joins every entry's value segments into one list with a normal newline segment between
     * entries, not after the last, and renders it in one text view. For example, three entries
     * give value1, newline, value2, newline, value3.
     */
    private void addTopAnalysis(final LinearLayout layout, final ArrayList<StructuralAnalysisInfo> infoList) {
        // Inflated with a null parent, so the item's root layout_ attributes are ignored and
        // addView supplies default parameters.
        final RelativeLayout layout1 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_top_item, null);
        final MTextView topDetail = (MTextView) layout1.findViewById(R.id.layout_analysis_top_detail); // 顶部解析

        final ArrayList<SourceType> list = new ArrayList<>();

        for (int i = 0; i < infoList.size(); i++) {
            list.addAll(infoList.get(i).getValue());
            if (i < infoList.size() - 1) {
                final SourceType sourceType = new SourceType();
                sourceType.setValue("\n");
                sourceType.setType("normal");
                list.add(sourceType);
            }
        }

        final TypedValue value3 = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.answer_question_analysis_text_color, value3, true);
        topDetail.setTextColor(getResources().getColor(value3.resourceId));


        final SpannableStringBuilder topBuilder = new SpannableStringBuilder();
        final SpannableStringBuilder spannableString = (SpannableStringBuilder) RichTextBuilder.appendSegments(topBuilder, list, topDetail, getActivity(), true);
        topDetail.setMText(spannableString);

        layout.addView(layout1);
    }

    /**
     * 添加选项(单选题)
     */
    private void addOptions(final LinearLayout layout, final int parentCount) {

        // Builds parentCount option rows. Mode 0 makes tappable rows that mark the saved
        // selection; any other mode makes read-only rows coloured by correctness, with per-option
        // analysis for structural questions. Each holder lands in optionHolders at position i,
        // matching its button tag i.
        optionHolders.clear();

        if (displayMode == 0) {
            for (int i = 0; i < parentCount; i++) {
                final LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);

                final OptionActionHolder holder = new OptionActionHolder(this);
                holder.row = item;
                holder.button = (Button) item.findViewById(R.id.layout_option_btn);
                holder.textView = (MTextView) item.findViewById(R.id.layout_option_mtext);
                holder.divider = item.findViewById(R.id.divider_view_top);
                holder.buttonRow = (LinearLayout) item.findViewById(R.id.layout_analysis);
                holder.caption = (MTextView) item.findViewById(R.id.layout_analysis_mtext);

                holder.divider.setVisibility(View.GONE);
                holder.buttonRow.setVisibility(View.GONE);

                {
                    final TypedValue value = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_text_color, value, true);
                    holder.button.setTextColor(getResources().getColor(value.resourceId));
                }

                // optionLabels needs at least parentCount labels, or this indexing throws.
                holder.button.setText(UrlBuilder.optionLabels[i]);
                holder.button.setTag(i);

                {
                    final TypedValue value = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                    holder.textView.setTextColor(getActivity().getResources().getColor(value.resourceId));

                    final SpannableStringBuilder builder = new SpannableStringBuilder();
                    final SpannableStringBuilder sourceText = (SpannableStringBuilder) RichTextBuilder.appendSegments(builder, questionJson.getQuesionList().get(questionIndex).getOption().get(i).getContentList(), holder.textView, getActivity(), true);
                    holder.textView.setMText(sourceText);
                }

                item.setTag(holder);

                // The row and the button get separate listeners: the row's listener reads the
                // holder from the row tag, and the button's listener reads the index from the
                // button tag.
                item.setOnClickListener(optionClickListener);
                holder.button.setOnClickListener(buttonClickListener);

                // The report is reparsed for every option row.
                final ReportAnswerItem answerItem = getReportAnswer(questionIndex);

                // Restores the highlight for the option already saved in the report, matched by
                // label; only the backgrounds change, and the text colour stays normal.
                if (answerItem.getSelected() != null && answerItem.getSelected().equals(UrlBuilder.optionLabels[i])) {
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.row.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        holder.button.setBackgroundResource(R.drawable.bg_answer_option_pressed);
                    } else {
                        holder.row.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        holder.button.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
                    }
                }

                layout.addView(item);

                optionHolders.add(holder);
            }
        } else {
            // 解析的时候
            for (int i = 0; i < parentCount; i++) {
                final LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);

                final OptionActionHolder holder = new OptionActionHolder(this);
                holder.row = item;
                holder.button = (Button) item.findViewById(R.id.layout_option_btn);
                holder.textView = (MTextView) item.findViewById(R.id.layout_option_mtext);
                holder.divider = item.findViewById(R.id.divider_view_top);
                holder.buttonRow = (LinearLayout) item.findViewById(R.id.layout_analysis);
                holder.caption = (MTextView) item.findViewById(R.id.layout_analysis_mtext);

                {
                    final TypedValue value = new TypedValue();

                    // Per-option analysis shows only for structural questions whose option has
                    // analysis segments; normal or null output types hide it.
                    if (questionJson.getQuesionList().get(questionIndex).getOutput_type() == null ||
                        TextUtils.equals("normal", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {

                        holder.divider.setVisibility(View.GONE);
                        holder.buttonRow.setVisibility(View.GONE);

                    }
                    else if (TextUtils.equals("structural", questionJson.getQuesionList().get(questionIndex).getOutput_type())) {
                        if (questionJson.getQuesionList().get(questionIndex).getOption().get(i).getAnalysis() != null &&
                            questionJson.getQuesionList().get(questionIndex).getOption().get(i).getAnalysis().size() > 0) {

                            holder.divider.setVisibility(View.VISIBLE);
                            holder.buttonRow.setVisibility(View.VISIBLE);

                            getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                            holder.caption.setTextColor(getActivity().getResources().getColor(value.resourceId));

                            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            final SpannableStringBuilder optionBuilder = (SpannableStringBuilder) RichTextBuilder.appendSegments(spannableStringBuilder, questionJson.getQuesionList().get(questionIndex).getOption().get(i).getAnalysis(), holder.caption, getActivity(), true);
                            holder.caption.setMText(optionBuilder);

                        } else {
                            holder.divider.setVisibility(View.GONE);
                            holder.buttonRow.setVisibility(View.GONE);
                        }
                    }
                }

                {
                    final TypedValue value = new TypedValue();
                    // Every button starts with the theme's disabled background, and the cases
                    // below override it for the selected or correct option.
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_disabled, value, true);
                    holder.button.setBackgroundResource(value.resourceId);
                }

                holder.button.setText(UrlBuilder.optionLabels[i]);
                // No click listeners are attached to rows in this branch.
                holder.button.setTag(i);

                {
                    final TypedValue value2 = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value2, true);
                    holder.textView.setTextColor(getActivity().getResources().getColor(value2.resourceId));
                    // add text
                    final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    final SpannableStringBuilder optionText = (SpannableStringBuilder) RichTextBuilder.appendSegments(stringBuilder, questionJson.getQuesionList().get(questionIndex).getOption().get(i).getContentList(), holder.textView, getActivity(), true);
                    holder.textView.setMText(optionText);
                }

                item.setTag(holder);

                final ReportAnswerItem reportAnswerItem = getReportAnswer(questionIndex);

                // Three cases per option: selected and correct gets the right background and a
                // pressed row; selected but wrong gets the error background and a pressed row; the
                // unselected correct option gets only the right background. E.g. with B selected
                // and C correct, B is marked error and C right.
                if (reportAnswerItem.getSelected() != null && reportAnswerItem.getSelected().equals(reportAnswerItem.getCorrect()) &&
                    reportAnswerItem.getSelected().equals(UrlBuilder.optionLabels[i])) {
                    {
                        final TypedValue value = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, value, true);
                        holder.button.setBackgroundResource(value.resourceId);
                    }
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.row.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    }
                    else {
                        holder.row.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                } else if (reportAnswerItem.getSelected() != null && reportAnswerItem.getSelected().equals(UrlBuilder.optionLabels[i])) {
                    {
                        final TypedValue value = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_error, value, true);
                        holder.button.setBackgroundResource(value.resourceId);
                    }
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.row.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    }
                    else {
                        holder.row.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                } else if (reportAnswerItem.getCorrect().equals(UrlBuilder.optionLabels[i])) {
                    {
                        final TypedValue value = new TypedValue();
                        getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_right, value, true);
                        holder.button.setBackgroundResource(value.resourceId);
                    }
                }

                layout.addView(item);
                optionHolders.add(holder);
            }
        }
    }

    /**
     * Adds one title-and-text row per entry: the entry's type string becomes a single normal
     * segment for the title, and its value segments fill the description.
     */
    private void addStructuralItems(final LinearLayout layout, ArrayList<StructuralAnalysisInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            final LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_struct_tiem, null);
            final MTextView leftTitle = (MTextView) item.findViewById(R.id.question_no_option_title_struct);
            final MTextView rightDesc = (MTextView) item.findViewById(R.id.question_no_option_desc_struct);

            {
                final TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, value, true);
                leftTitle.setTextColor(getResources().getColor(value.resourceId));
            }

            ArrayList<SourceType> mSourceTypes = new ArrayList<>();
            SourceType mSourceType = new SourceType();
            mSourceType.setType("normal");
            mSourceType.setValue(infoList.get(i).getType());
            mSourceTypes.add(mSourceType);
            leftTitle.setMText(mSourceTypes);

            {
                final TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                rightDesc.setTextColor(getResources().getColor(value.resourceId));
            }

            rightDesc.setMText(infoList.get(i).getValue());

            layout.addView(item);
        }
    }

    /**
     * Returns true as soon as any option has a non-empty analysis list; a null or empty option
     * list gives false.
     */
    private static boolean hasOptionAnalysis(final ArrayList<Option> options) {
        boolean rs = false;

        if (null == options || options.size() <= 0) {
            return rs;
        }

        for (int i = 0; i < options.size(); i++) {
            final Option option = options.get(i);

            if (null != option.getAnalysis() && option.getAnalysis().size() > 0) {
                rs = true;
                return rs;
            }
        }

        return rs;
    }

    /**
     * Builds rows the same way as addStructuralItems but with the analysis item layout; the choice
     * analysis panel uses it.
     */
    private void addAnalysisItems(final LinearLayout layout, final ArrayList<StructuralAnalysisInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            final LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_item, null);
            final MTextView leftTitle = (MTextView) item.findViewById(R.id.layout_analysis_title);
            final MTextView rightDesc = (MTextView) item.findViewById(R.id.layout_analysis_detail);

            {
                final TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, value, true);
                leftTitle.setTextColor(getResources().getColor(value.resourceId));
            }

            ArrayList<SourceType> mSourceTypes = new ArrayList<>();
            SourceType mSourceType = new SourceType();
            mSourceType.setType("normal");
            mSourceType.setValue(infoList.get(i).getType());
            mSourceTypes.add(mSourceType);
            leftTitle.setMText(mSourceTypes);

            {
                final TypedValue value = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.answer_question_content_text_color, value, true);
                rightDesc.setTextColor(getResources().getColor(value.resourceId));
            }
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            rightDesc.setMText(infoList.get(i).getValue());

            layout.addView(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the fragment for question 0 calls host.showLoading, and it does so each time it
        // becomes visible.
        if (isVisibleToUser && questionIndex == 0) {
            host.showLoading();
        }
    }

    /**
     * Parses the host's tag as CommitAnswer JSON on every call. With no id match, it falls back to
     * the entry at position i, which throws if the list is shorter.
     */
    private ReportAnswerItem getReportAnswer(int i) {
        final String reportText = host.getTag();
        // A new token is made on each call and only supplies the CommitAnswer type to Gson.
        final CommitAnswer report = GsonHolder.gson.fromJson(reportText, new CommitAnswerTypeToken(this).getType());
        // Found by the question's id, as on the paper screen the list covers every page.
        for (ReportAnswerItem item : report.getQuestion_list()) {
            if (TextUtils.equals(item.getId(), questionJson.getQuesionList().get(i).getId())) {
                return item;
            }
        }
        final ReportAnswerItem answerItem = report.getQuestion_list().get(i);
        return answerItem;
    }
}
