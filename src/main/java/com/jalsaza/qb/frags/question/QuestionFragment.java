/*
 * Builds one question page inside a material fragment: the stem, then either lettered options or,
 * when the is_choice flag is "0", an answer-and-explanation footer, plus an analysis panel when
 * the host's page index is 1. Question data comes from the parent MaterialFragment's questionJson.
 * The user's recorded answer comes from getReportItem, which parses the host's JSON tag on each
 * call. In answering mode (page index 0), tapping an option restyles every entry of optionViews
 * and posts a what=1 message with a MessageObject to the host's handler. Becoming visible or
 * opening the explanation posts what=2 with the question index, and the view tree is built once
 * and reused on later onCreateView calls.
 */
package com.jalsaza.qb.frags.question;

import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.frags.base.FeedbackFragment;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.MessageObject;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.StructuralAnalysisInfo;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.MTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

//题目页面:题干、选项与解析
public final class QuestionFragment extends FeedbackFragment {
    private final boolean ready = true;
    private View rootView;
    /**
     * Holders for the lettered options in display order, so list position i is option i. Only
     * addOptions appends to it, and both click listeners walk the whole list to restyle every
     * option.
     */
    ArrayList<ButtonHolder> optionViews = null;
    /**
     * Id of the recorded answer item for this question, copied from getReportItem while the view
     * is built. The error-report listeners read it at tap time, so it must be assigned before any
     * of them can fire.
     */
    String questionId;
    /**
     * 题目序号
     */
    int questionIndex;
    /**
     * Host page index. 0 builds clickable options or the expandable footer, and 1 adds the
     * analysis panel. Any value other than 0 takes the marked-options branch of addOptions.
     */
    private int mode;
    /**
     * 是否已展开解析
     */
    boolean answered;
    /**
     * Question number sent with each answer message. It stays empty unless the question set's
     * data_type is 1.
     */
    String number = "";
    private MTextView contentText;
    /**
     * 选项、解析、结构化解析面板
     */
    private LinearLayout optionsPanel, analysisPanel, structuralPanel;
    /**
     * Copied from host.isFeedback(). When true, the choice analysis panel hides the verdict strip
     * and the timing text.
     */
    private boolean reviewMode;
    /**
     * Taken from the parent MaterialFragment rather than built here. Every lookup indexes its
     * question list with questionIndex, so that index must be valid in the list.
     */
    private QuestionJson questionJson;

    /**
     * 页面可见时通知宿主当前题目序号
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the transition to visible notifies the host. The what=2 message carries the boxed
        // question index, the same message the view-explanation button sends.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Message messageGone = new Message();
            messageGone.what = 2;
            messageGone.obj = questionIndex;
            host.getHandler().sendMessage(messageGone);

            // Only the first question of the set asks the host to show its loading state.
            if (questionIndex == 0) {
                host.showLoading();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The index is stored in the arguments bundle under FragmentQuestion_key so it survives
     * fragment recreation. onCreate reads it back without a default check, so pages must be
     * created through this factory.
     */
    public static QuestionFragment newInstance(int index) {
        QuestionFragment f = new QuestionFragment();

        Bundle args = new Bundle();
        args.putInt("FragmentQuestion_key", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mode, questionJson and reviewMode are read once here, so later changes in the host or
        // parent do not reach a page that already exists. The parent fragment must be a
        // MaterialFragment, or the cast fails.
        mode = host.getPageIndex();
        questionJson = ((MaterialFragment) getParentFragment()).questionJson;
        reviewMode = host.isFeedback();

        //读取参数
        questionIndex = getArguments().getInt("FragmentQuestion_key");
        answered = false;

        // A fresh list for each instance. It stays empty for non-choice questions, because only
        // addOptions fills it.
        optionViews = new ArrayList<>();
    }

    /**
     * 处理正确,错误,答题,回顾模式下的UI显示(考试,练习,结果,回顾)
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // If we already have a View, detach it from its current parent.
        if (rootView != null) {
            // A cached view is detached first because a View may have only one parent, and
            // re-adding it would throw. Returning early also skips every build step below, so the
            // panels are filled only once per instance.
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null)
                parentViewGroup.removeView(rootView);
            return rootView;
        }
        else {
            // Built only on the first call; from here on every branch appends children to panels
            // found in this fresh tree.
            rootView = inflater.inflate(R.layout.frag_layout_material_question, container, false);
        }

        optionsPanel = (LinearLayout) rootView.findViewById(R.id.question_options_panel);
        analysisPanel = (LinearLayout) rootView.findViewById(R.id.question_analy_panel);
        contentText = (MTextView) rootView.findViewById(R.id.question_content_text);
        structuralPanel = (LinearLayout) rootView.findViewById(R.id.layout_material_structural);

        // The flag selects the footer layout for "0" and lettered options for any other value. A
        // null flag would throw at equals.
        String is_choice = questionJson.getQuesionList().get(questionIndex).getIs_choice();

        if (is_choice.equals("0")) {
            LinearLayout options = optionsPanel;
            LayoutInflater inflaterOption = LayoutInflater.from(getActivity());

            int size = questionJson.getQuesionList().get(questionIndex).getOption().size() + 1;
            // Only answering mode builds footer rows. In analysis mode a non-choice question gets
            // nothing here and shows its answer through the analysis panel further down.
            if (this.mode == 0) {
                //作答模式
                ReportAnswerItem item = getReportItem(questionIndex);
                // questionId comes from this question's recorded answer and is needed by the
                // error-report button wired below.
                questionId = item.getId();

                for (int i = 0; i < size; i++) {
                    // Inflated with attachToRoot false and then added explicitly, so each footer
                    // row becomes a child of the options panel.
                    View top = inflaterOption.inflate(
                            R.layout.question_no_option_item_layout, options, false);
                    options.addView(top);

                    // Holds the row's views so the click listeners below can toggle the reveal
                    // button and the answer column.
                    final FooterHolder footerHolder = new FooterHolder(this);

                    footerHolder.rootLayout = (RelativeLayout) top.findViewById(R.id.choice_no_visiable);
                    footerHolder.leftLayout = (LinearLayout) top.findViewById(R.id.pare_and_answer);
                    footerHolder.rightLayout = (LinearLayout) top.findViewById(R.id.pare_and_answer_structural);
                    footerHolder.bottomLayout= (LinearLayout)top.findViewById(R.id.pare_and_answer_analysis);
                    footerHolder.divider = top.findViewById(R.id.check_parsing);
                    footerHolder.titleView = (TextView) top.findViewById(R.id.report_error);
                    footerHolder.subtitleView = (TextView) top.findViewById(R.id.describe_txt);
                    footerHolder.contentView = (MTextView) top.findViewById(R.id.parsing_txt);
                    footerHolder.noteView = (MTextView) top.findViewById(R.id.parsing_txt_answer);

                    TypedValue typedValue = new TypedValue();
                    Theme theme = getActivity().getTheme();
                    // resolveAttribute is called with reference resolution on, so resourceId names
                    // a colour resource. If the theme lacks the attribute, resourceId stays 0 and
                    // getColor throws.
                    theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);

                    footerHolder.noteView.setTextColor(getResources().getColor(typedValue.resourceId));

                    SpannableStringBuilder nSpannableStringBuilder = new SpannableStringBuilder();
                    // The correct answer is rendered as rich text into the note view whatever the
                    // output type is.
                    footerHolder.noteView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(nSpannableStringBuilder, questionJson.getQuesionList().get(questionIndex)
                            .getAnswer(), footerHolder.noteView, getActivity(), true));
                    // Any non-null output type other than "normal" switches to the structured
                    // column, but only when structural entries exist. With a null or empty list,
                    // neither column's visibility is set and both stay as inflated.
                    if (questionJson.getQuesionList().get(questionIndex).getOutput_type()!=null&&!TextUtils.equals("normal",questionJson.getQuesionList().get(questionIndex).getOutput_type())) {
                        if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info()!=null&&questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info().size()>0){
                            footerHolder.bottomLayout.setVisibility(View.GONE);
                            footerHolder.rightLayout.setVisibility(View.VISIBLE);
                            addStructuralItems(footerHolder.rightLayout,questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info());
                        }
                    }else{
                        // A normal or missing output type shows the plain rich-text explanation
                        // and hides the structured column.
                        footerHolder.bottomLayout.setVisibility(View.VISIBLE);
                        footerHolder.rightLayout.setVisibility(View.GONE);
                        footerHolder.contentView.setTextColor(getResources().getColor(typedValue.resourceId));
                        SpannableStringBuilder sb = new SpannableStringBuilder();
                        footerHolder.contentView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getExplain(), footerHolder.contentView, getActivity(), true));
                    }

                    // The paper screen shows its move-on control itself.
                    if (getActivity() instanceof AnswerQuestionActivity) {
                    AnswerQuestionActivity activity = ((AnswerQuestionActivity)getActivity());
                    //判断是否是材料题
                    String isChoice = getReportItem(0).getIsChoice();
                    // The flag is read from the first recorded item, not from this question's
                    // item. A value of "0" shows the activity's check-next control; anything else
                    // hides it.
                    if (isChoice.equals("0")) {
                        activity.setCheckNextVisible(true);
                    }else{
                        activity.setCheckNextVisible(false);
                    }
                    }


                    //查看解析
                    footerHolder.divider.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the explanation as opened, then swaps the reveal button for
                            // the answer column and sends the host the same what=2 message as
                            // becoming visible.
                            answered = true;

                            footerHolder.divider.setVisibility(View.GONE);
                            footerHolder.leftLayout.setVisibility(View.VISIBLE);

                            Message messageGone = new Message();
                            messageGone.what = 2;
                            messageGone.obj = questionIndex;
                            host.getHandler().sendMessage(messageGone);
                        }
                    });

                    //报错按钮
                    footerHolder.titleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads questionId at tap time. It was set while the view was built.
                            showFeedback(questionId);
                        }
                    });

                    // Build-time check: rows created while answered is already true open with the
                    // answer column shown and the reveal button hidden.
                    if (answered) {
                        footerHolder.leftLayout.setVisibility(View.VISIBLE);
                        footerHolder.divider.setVisibility(View.GONE);
                    }
                }
            }
        }
        else {
            // Any is_choice value other than "0" gets lettered options, one per entry in the
            // question's option list. In answering mode they are clickable; otherwise they are
            // marked right or wrong.
            addOptions(optionsPanel, questionJson.getQuesionList().get(questionIndex).getOption().size());
        }

        // The analysis panel is built only in mode 1. Its layout depends again on whether the
        // question is a choice question.
        if (1 == this.mode) {
            if (is_choice.equals("0")) {
                LinearLayout options = analysisPanel;
                LayoutInflater inflaterOption = LayoutInflater.from(getActivity());

                // With a parent and no attach flag, inflate attaches the layout to analysisPanel
                // and returns analysisPanel itself. So top is the panel, findViewById searches it,
                // and the holder tag ends up on the panel.
                LinearLayout top = (LinearLayout) inflaterOption.inflate(
                        R.layout.question_analy_no_choice_panel_layout, options);
                GroupHolder holder = new GroupHolder(this);
                holder.topLayout = (LinearLayout) top.findViewById(R.id.layout_analytical_linearlayout);
                holder.middleLayout= (LinearLayout) top.findViewById(R.id.layout_analytical_struct_linearlayout);
                holder.bottomLayout= (LinearLayout) top.findViewById(R.id.layout_analytical_analysis);
                holder.contentView = (MTextView) top.findViewById(R.id.layout_mtextview_analy);
                holder.titleView = (MTextView) top.findViewById(R.id.layout_describe_mtextview_answer);
                holder.countView = (TextView) top.findViewById(R.id.layout_analy_more_test_question);
                // Each getReportItem call parses the host's JSON again. The id read here feeds the
                // error-report listener below.
                ReportAnswerItem item = getReportItem(questionIndex);
                questionId = item.getId();

                TypedValue typedValue = new TypedValue();
                Theme theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);

                holder.contentView.setTextColor(getResources().getColor(typedValue.resourceId));
                holder.titleView.setTextColor(getResources().getColor(typedValue.resourceId));

                SpannableStringBuilder sb = new SpannableStringBuilder();
                // The correct answer is always shown as rich text in the title view. The
                // explanation area below depends on output type.
                holder.titleView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getAnswer(), holder.titleView, getActivity(), true));
                // Same rule as the answering footer: structured entries fill the middle column
                // only when present; otherwise the rich-text explanation fills the bottom one.
                if (questionJson.getQuesionList().get(questionIndex).getOutput_type()!=null&&!TextUtils.equals("normal",questionJson.getQuesionList().get(questionIndex).getOutput_type())) {
                    if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info()!=null&&questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info().size()>0){
                        holder.bottomLayout.setVisibility(View.GONE);
                        holder.middleLayout.setVisibility(View.VISIBLE);
                        addStructuralItems(holder.middleLayout,questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info());
                    }
                }else{
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.middleLayout.setVisibility(View.GONE);
                    SpannableStringBuilder sb1 = new SpannableStringBuilder();
                    holder.contentView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb1, questionJson.getQuesionList().get(questionIndex).getExplain(), holder.contentView, getActivity(), true));
                }

                // The "more" text view doubles as the error-report action for this question.
                holder.countView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFeedback(questionId);
                    }
                });
                top.setTag(holder);
            }
            else {
                LinearLayout options = analysisPanel;
                LayoutInflater inflaterOption = LayoutInflater.from(getActivity());
                // Attached to analysisPanel by the two-argument inflate, which returns the panel
                // itself. All the lookups below therefore search the panel.
                LinearLayout top = (LinearLayout) inflaterOption.inflate(
                        R.layout.layout_analy_panel, options);

                HeaderHolder holder = new HeaderHolder(this);
                holder.titleView = (TextView) top.findViewById(R.id.layout_the_correct_answer);
                holder.timeView = (TextView) top.findViewById(R.id.layout_the_your_answer);
                holder.countView = (TextView) top.findViewById(R.id.layout_describe_text_tv);
                holder.scoreView = (TextView) top.findViewById(R.id.layout_describe_text_tv2);
                holder.contentView = (MTextView) top.findViewById(R.id.layout_mtextview_analy);
                holder.statusView = (TextView) top.findViewById(R.id.layout_analy_more_test_question);
                holder.typeView = (TextView) top.findViewById(R.id.optoin_txt);
                holder.divider = top.findViewById(R.id.layout_show_answer_text_error);
                holder.answerLayout = (LinearLayout) top.findViewById(R.id.layout_show_answer_text_correct);
                holder.answerView = (TextView) top.findViewById(R.id.the_correct_answer_txt);
                holder.analysisLayout = (LinearLayout) top.findViewById(R.id.layout_analysis_normal);
                holder.tagLayout = (LinearLayout) top.findViewById(R.id.layout_analysis_structural);

                TypedValue typedValue = new TypedValue();
                Theme theme = getActivity().getTheme();
                theme.resolveAttribute(
                        R.attr.answer_question_content_text_color,
                        typedValue,
                        true
                );

                holder.contentView.setTextColor(getResources().getColor(typedValue.resourceId));

                ReportAnswerItem item = getReportItem(questionIndex);
                // Spend time is in seconds. It is formatted as milliseconds since the epoch with
                // the zone pinned to UTC, so the device's offset does not shift the minute field.
                // For example, 125 becomes 125000 ms and shows as 02分05秒.
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("mm分ss秒");
                simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Review mode hides the verdict strip and the timing text, so the spend time is
                // never parsed.
                if (this.reviewMode) {
                    holder.divider.setVisibility(View.GONE);
                    holder.countView.setVisibility(View.GONE);
                }
                else {
                    //判断自己提交的答案和正确答案是否一样
                    if (item.getSelected() != null && item.getSelected().equals(item.getCorrect())) {
                        //和正确答案一样,回答正确
                        holder.divider.setVisibility(View.GONE);
                        // For a correct answer, the error strip is hidden and the user's answer
                        // chip takes the correct-answer background and colour.
                        holder.timeView.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
                        holder.timeView.setTextColor(getResources().getColor(R.color.answer_current));

                        // An empty spend time counts as 1 second. Any other non-numeric text would
                        // make Integer.valueOf throw NumberFormatException.
                        String spendTime = item.getSpend_time().equals("") ? ("1") : item.getSpend_time();

                        // Over 60 and under 3600 seconds shows minutes and seconds. Over 3600
                        // shows a fixed hour message. Smaller values go through the seconds
                        // string, so 45 passes "45".
                        if (Integer.valueOf(spendTime) > 60 && Integer.valueOf(spendTime) < 3600) {
                            String date = simpleDateFormat1.format(Long.valueOf(spendTime) * 1000L);
                            holder.countView.setText(String.format(getResources().getString(R.string.tex_answer_correct), date));
                        }
                        else if (Integer.valueOf(spendTime) > 3600) {
                            holder.countView.setText(getResources().getString(R.string.tex_answer_correct_hour));
                        }
                        else {
                            holder.countView.setText(String.format(getResources().getString(R.string.tex_answer_correct_ss), spendTime));
                        }
                    }
                    else {
                        //和答案不一样,回答错误
                        holder.answerLayout.setVisibility(View.GONE);

                        // For a wrong or missing answer, the correct-answer row is hidden. The
                        // timing bands are the same, but the seconds case appends 秒 to the number
                        // before formatting the error string.
                        String spendTime = item.getSpend_time().equals("") ? ("1") : item.getSpend_time();

                        if (Integer.valueOf(spendTime) > 60 && Integer.valueOf(spendTime) < 3600) {
                            String date = simpleDateFormat1.format(Long.valueOf(spendTime) * 1000L);
                            holder.countView.setText(String.format(getResources().getString(R.string.tex_answer_error), date));
                        }
                        else if (Integer.valueOf(spendTime) > 3600) {
                            holder.countView.setText(getResources().getString(R.string.tex_answer_error_hour));
                        }
                        else {
                            holder.countView.setText(String.format(getResources().getString(R.string.tex_answer_error), spendTime + "秒"));
                        }
                    }
                }

                // The correct letter is shown as stored in one view and upper-cased in the title.
                // An empty selection shows 未答 instead of a letter.
                holder.answerView.setText(item.getCorrect());
                holder.titleView.setText(item.getCorrect().toUpperCase());
                holder.timeView.setText(("".equals(item.getSelected()) ? "未答" : item.getSelected().toUpperCase()));
                // The question's extra_info text is shown as given, with no formatting.
                holder.scoreView.setText(questionJson.getQuesionList().get(questionIndex).getExtra_info());

                // Among non-normal output types, only "structural" fills the tag layout. Its
                // source is chosen in order: the _suf entries, then nothing at all if any option
                // carries its own analysis, then the general structural entries. Other non-normal
                // types leave both layouts as inflated.
                if (questionJson.getQuesionList().get(questionIndex).getOutput_type()!=null
                        &&!TextUtils.equals("normal",questionJson.getQuesionList().get(questionIndex).getOutput_type())){
                    if (TextUtils.equals("structural",questionJson.getQuesionList().get(questionIndex).getOutput_type())){
                        if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_suf()!=null&&questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_suf().size()>0){
                            holder.analysisLayout.setVisibility(View.GONE);
                            addAnalysisItems(holder.tagLayout,questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_suf());
                        }else if(hasOptionAnalysis(questionJson.getQuesionList().get(questionIndex).getOption())){
                            //有选项解析，不显示结构化解析,选项解析在addOptions方法里添加
                            holder.analysisLayout.setVisibility(View.GONE);
                            holder.tagLayout.setVisibility(View.GONE);
                        }else{
                            if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info()!=null&&questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info().size()>0){
                                holder.analysisLayout.setVisibility(View.GONE);
                                addAnalysisItems(holder.tagLayout,questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info());
                            }
                        }
                    }
                }else{
                    // A normal or missing output type hides the structured layout and renders the
                    // plain explanation instead.
                    holder.tagLayout.setVisibility(View.GONE);
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    holder.contentView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getExplain(), holder.contentView, getActivity(), true));
                }

                // Assigned here because this branch does not set questionId earlier, and the
                // listener below needs it.
                questionId = item.getId();

                holder.statusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFeedback(questionId);
                    }
                });

                // The holder is kept as the panel's tag, so its views stay reachable from the
                // panel.
                top.setTag(holder);
            }
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The stem is checked for content through toPlainText. An empty stem shows the question
        // number in its place; otherwise the stem segments are rendered as rich text into the
        // builder.
        if (toPlainText(questionJson.getQuesionList().get(questionIndex).getTiganList()).equals("")) {
            sb.append(questionJson.getQuesionList().get(questionIndex).getNumber());
        }
        else {
            sb = (SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getTiganList(), contentText, getActivity(), true);
        }

        TypedValue typedValue = new TypedValue();
        Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);

        // The stem colour uses the same theme attribute as the answer and explanation text, with
        // the same rule that it must name a colour resource.
        contentText.setTextColor(getResources().getColor(typedValue.resourceId));
        contentText.setMText(sb);

        number = "";
        // Only data_type 1 sends the real question number with answer messages. Other sets send an
        // empty string.
        if (questionJson.getData_type() == 1) {
            number = questionJson.getQuesionList().get(questionIndex).getNumber();
        }

        // In analysis mode, the top structural panel shows only for "structural" output with
        // non-empty _pre entries. Every other case hides it.
        if (1 == this.mode) {
            if (questionJson.getQuesionList().get(questionIndex).getOutput_type()!=null&&!TextUtils.equals("normal",questionJson.getQuesionList().get(questionIndex).getOutput_type())){
                if (TextUtils.equals("structural",questionJson.getQuesionList().get(questionIndex).getOutput_type())){
                    if (questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_pre()!=null&&questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_pre().size()>0) {
                        structuralPanel.setVisibility(View.VISIBLE);
                        addTopAnalysis(structuralPanel,questionJson.getQuesionList().get(questionIndex).getStructural_analysis_info_pre());
                    }else{
                        structuralPanel.setVisibility(View.GONE);
                    }
                }else{
                    structuralPanel.setVisibility(View.GONE);
                }
            }else{
                structuralPanel.setVisibility(View.GONE);
            }

        }

        // The same rootView is returned on later calls through the early exit at the top.
        return rootView;
    }

    /**
     * Merges all entries' segment lists into one list, putting a normal newline segment between
     * entries. It shows the result in one detail view, so three entries give two separators and a
     * single row; an empty list still adds the row with no text.
     */
    private void addTopAnalysis(LinearLayout parent,ArrayList<StructuralAnalysisInfo> info) {

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_top_item, null);

            MTextView detail = (MTextView) layout.findViewById(R.id.layout_analysis_top_detail);
            ArrayList<SourceType> list = new ArrayList<>();
            for (int j = 0; j < info.size(); j++) {
                list.addAll(info.get(j).getValue());
                // The j < size - 1 guard keeps a trailing newline off the last entry.
                if (j<info.size()-1){
                    SourceType l = new SourceType();
                    l.setValue("\n");
                    l.setType("normal");
                    list.add(l);
                }
            }
            TypedValue typedValue = new TypedValue();
            Theme theme = getActivity().getTheme();
            theme.resolveAttribute(R.attr.answer_question_analysis_text_color, typedValue, true);
            detail.setTextColor(getResources().getColor(typedValue.resourceId));
            detail.setMText(list);
            // Added once per call. Callers invoke it only with a non-empty list.
            parent.addView(layout);
        }

    /**
     * 获取文本内容
     */
    private static String toPlainText(ArrayList<SourceType> textList) {
        // Builds a flat text form of the segments. Text-like types (u, normal, i, b, d, w) add
        // their value as is, tex and img add a prefixed address, and unrecognised types add
        // nothing. An empty list yields an empty string, which is how onCreateView detects an
        // empty stem.
        StringBuffer buffer = new StringBuffer();
        for (SourceType s : textList) {
            if (s.getType().equals("tex")) {
                // split("#")[0] keeps the text before the first '#', so only that part follows the
                // prefix.
                if (s.getValue().contains("#")) {
                    buffer.append("http://cdn-tex.example/" + s.getValue().split("#")[0]);
                }
                else {
                    buffer.append("http://cdn-tex.example/" + s.getValue());
                }
            }
            else if (s.getType().equals("u")) {
                buffer.append(s.getValue());
            }
            else if (s.getType().equals("normal")) {
                buffer.append(s.getValue());
            }
            else if (s.getType().equals("img")) {
                if (s.getValue().contains("#")) {
                    buffer.append("http://cdn-img.example/" + s.getValue().split("#")[0]);
                }
                else {
                    buffer.append("http://cdn-tex.example/" + s.getValue());
                }
            }
            else if (s.getType().equals("i")) {
                buffer.append(s.getValue());
            }
            else if (s.getType().equals("b")) {
                buffer.append(s.getValue());
            }
            else if (s.getType().equals("d")) {
                buffer.append(s.getValue());
            }
            else if (s.getType().equals("w")) {
                buffer.append(s.getValue());
            }
        }
        return buffer.toString();
    }

    /**
     * Option i is labelled UrlBuilder.optionLabels[i], so count must not exceed that array's length.
     * The button's tag holds the index and the container's tag holds the holder; both click
     * listeners rely on these tags.
     */
    private void addOptions(LinearLayout options, int count) {
        // The recorded answer is fetched once. Its selected and correct strings are compared with
        // each label exactly, so case must match.
        ReportAnswerItem item = getReportItem(questionIndex);

        if (this.mode == 0) {
            //作答模式,选项可点击
            for (int i = 0; i < count; i++) {
                // Inflated without a parent and added to options with addView once it is set up.
                LinearLayout top = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);
                //选项容器,ABCD..选项按钮,选项内容
                final ButtonHolder button = new ButtonHolder(this);
                button.container = top;
                button.actionButton = (Button) top.findViewById(R.id.layout_option_btn);
                button.contentView = (MTextView) top.findViewById(R.id.layout_option_mtext);
                button.divider = top.findViewById(R.id.divider_view_top);
                button.footerLayout = (LinearLayout) top.findViewById(R.id.layout_analysis);
                button.infoView = (MTextView) top.findViewById(R.id.layout_analysis_mtext);

                // Per-option analysis is never shown while answering, so both the divider and the
                // analysis footer are hidden.
                button.divider.setVisibility(View.GONE);
                button.footerLayout.setVisibility(View.GONE);

                TypedValue typedValue = new TypedValue();
                Theme theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_option_text_color, typedValue, true);

                button.actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                button.actionButton.setText(UrlBuilder.optionLabels[i]);
                button.actionButton.setTag(i);

                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    button.contentView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));
                }
                else {
                    button.contentView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
                }

                typedValue = new TypedValue();
                theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);

                // The themed content attribute sets the final option text colour, applied after
                // the preference-based colour above.
                button.contentView.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));

                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Option i's content segments are rendered as rich text, so option order follows
                // the question's option list.
                button.contentView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getOption().get(i).getContentList(), button.contentView, getActivity(), true));

                // Tags must be in place before either listener fires. itemClickListener reads the
                // holder from the container tag and then the index from the button tag.
                top.setTag(button);

                // Both the whole row and the letter button select the option, and each listener
                // restyles all rows.
                top.setOnClickListener(itemClickListener);
                button.actionButton.setOnClickListener(buttonClickListener);

                // A previously recorded selection equal to this label is restored as pressed
                // styling, using the drawable set that matches the app theme preference.
                if (item.getSelected() != null && item.getSelected().equals(UrlBuilder.optionLabels[i])) {
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        button.container.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        button.actionButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);
                    }
                    else {
                        button.container.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        button.actionButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
                    }
                }

                options.addView(top);

                // Added to optionViews in the same order as to the panel, which keeps list
                // position equal to the button tag.
                optionViews.add(button);
            }
        }
        else {
            //解析模式,标出正确与错误选项
            for (int i = 0; i < count; i++) {
                LinearLayout top = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);
                //选项容器,ABCD..选项按钮,选项内容
                ButtonHolder button = new ButtonHolder(this);
                button.container = top;
                button.actionButton = (Button) top.findViewById(R.id.layout_option_btn);
                button.contentView = (MTextView) top.findViewById(R.id.layout_option_mtext);
                button.divider = top.findViewById(R.id.divider_view_top);
                button.footerLayout = (LinearLayout) top.findViewById(R.id.layout_analysis);
                button.infoView = (MTextView) top.findViewById(R.id.layout_analysis_mtext);

                TypedValue typedValue = new TypedValue();
                Theme theme;
                    // An option's own analysis footer appears only for "structural" output when
                    // that option has non-empty analysis. Other non-normal types leave the footer
                    // as inflated, and a normal or null type hides it.
                    if (questionJson.getQuesionList().get(questionIndex).getOutput_type()!=null&&!TextUtils.equals("normal",questionJson.getQuesionList().get(questionIndex).getOutput_type())){
                        if (TextUtils.equals("structural",questionJson.getQuesionList().get(questionIndex).getOutput_type())){
                            if (questionJson.getQuesionList().get(questionIndex).getOption().get(i).getAnalysis()!=null&&questionJson.getQuesionList().get(questionIndex).getOption().get(i).getAnalysis().size()>0) {
                                button.divider.setVisibility(View.VISIBLE);//分割线
                                button.footerLayout.setVisibility(View.VISIBLE);
                                theme = getActivity().getTheme();
                                theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
                                button.infoView.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                button.infoView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getOption().get(i).getAnalysis(), button.infoView, getActivity(), true));
                            }else{
                                button.divider.setVisibility(View.GONE);//分割线
                                button.footerLayout.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        button.divider.setVisibility(View.GONE);//分割线
                        button.footerLayout.setVisibility(View.GONE);
                    }

                typedValue = new TypedValue();
                theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_option_disabled, typedValue, true);

                // Every option starts with the disabled background. The checks below overwrite it
                // for the chosen option and the correct option.
                button.actionButton.setBackgroundResource(typedValue.resourceId);
                button.actionButton.setText(UrlBuilder.optionLabels[i]);
                button.actionButton.setTag(i);

                typedValue = new TypedValue();
                theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);

                //设置内容文本颜色
                button.contentView.setTextColor(getActivity().getResources().getColor(typedValue.resourceId));

                SpannableStringBuilder sb = new SpannableStringBuilder();
                button.contentView.setMText((SpannableStringBuilder) RichTextBuilder.appendSegments(sb, questionJson.getQuesionList().get(questionIndex).getOption().get(i).getContentList(), button.contentView, getActivity(), true));

                top.setTag(button);

                // Three cases per label. Chosen and correct gets the right style with a pressed
                // row; chosen but wrong gets the error style with a pressed row; the unchosen
                // correct option gets only the right style. With correct B and selected C, C shows
                // error, B shows right, and the others stay disabled.
                if (item.getSelected() != null && item.getSelected().equals(item.getCorrect()) && item.getSelected().equals(UrlBuilder.optionLabels[i])) {
                    //回答正确
                    typedValue = new TypedValue();
                    theme = getActivity().getTheme();
                    theme.resolveAttribute(R.attr.answer_question_option_right, typedValue, true);

                    button.actionButton.setBackgroundResource(typedValue.resourceId);

                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        button.container.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    }
                    else {
                        button.container.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                }
                else if (item.getSelected() != null && item.getSelected().equals(UrlBuilder.optionLabels[i])) {
                    //回答错误
                    typedValue = new TypedValue();
                    theme = getActivity().getTheme();
                    theme.resolveAttribute(R.attr.answer_question_option_error, typedValue, true);

                    button.actionButton.setBackgroundResource(typedValue.resourceId);

                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        button.container.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    }
                    else {
                        button.container.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                }
                else if (item.getCorrect().equals(UrlBuilder.optionLabels[i])) {
                    typedValue = new TypedValue();
                    theme = getActivity().getTheme();
                    theme.resolveAttribute(R.attr.answer_question_option_right, typedValue, true);

                    button.actionButton.setBackgroundResource(typedValue.resourceId);
                }

                options.addView(top);

                // Kept for symmetry with answering mode. No listeners are attached here, so these
                // rows are not clickable.
                optionViews.add(button);
            }
        }
    }

    /**
     * 选项按钮事件
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TypedValue typedValue = new TypedValue();
            Theme theme = null;
            // The button tag is the option index set in addOptions. It is auto-unboxed in the
            // comparisons below, so every button needs an Integer tag.
            Integer index = (Integer) v.getTag();

            // Every option is restyled on each tap. The tapped one gets pressed drawables and the
            // button text colour, and all others revert to normal, so only one looks selected. The
            // drawable set follows the app theme preference.
            for (int i = 0; i < optionViews.size(); i++) {
                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    if (index == i) {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.button_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                    else {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.bg_answer_item_normal);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.bg_answer_option_normal);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.answer_question_option_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                }
                else {
                    if (index == i) {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.button_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                    else {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.theme_bg_answer_item_normal);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.theme_bg_answer_option_normal);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.answer_question_option_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                }
            }

            // The message carries this question's index, the tapped letter, the number field and
            // the parent's page argument, and goes to the host handler as what=1.
            MessageObject messageObject = new MessageObject();
            messageObject.setIndex(questionIndex);
            // The letter comes from optionLabels at the tapped index, the same labels addOptions
            // compares with the recorded selection.
            messageObject.setSymbol(UrlBuilder.optionLabels[index]);
            messageObject.setNumber(number);
            // The page of this question on the paper screen.
            messageObject.setParentIndex(getParentFragment().getArguments().getInt("page"));

            Message msg = new Message();
            msg.what = 1;
            msg.obj = messageObject;
            host.getHandler().sendMessage(msg);
        }
    };

    //选项对应的点击事件
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TypedValue typedValue = new TypedValue();
            Theme theme = null;
            // Row taps reach the holder through the container tag and then the index through its
            // button's tag. The result therefore matches a tap on the letter itself.
            ButtonHolder holder = (ButtonHolder) v.getTag();
            Button button = holder.actionButton;
            Integer index = (Integer) button.getTag();

            // The restyling loop is the same as in buttonClickListener, so row and letter taps
            // look identical.
            for (int i = 0; i < optionViews.size(); i++) {
                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    if (index == i) {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.button_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                    else {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.bg_answer_item_normal);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.bg_answer_option_normal);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.answer_question_option_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                }
                else {
                    if (index == i) {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.button_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                    else {
                        optionViews.get(i).container.setBackgroundResource(R.drawable.theme_bg_answer_item_normal);
                        optionViews.get(i).actionButton.setBackgroundResource(R.drawable.theme_bg_answer_option_normal);

                        theme = getActivity().getTheme();
                        theme.resolveAttribute(R.attr.answer_question_option_text_color, typedValue, true);

                        optionViews.get(i).actionButton.setTextColor(getResources().getColor(typedValue.resourceId));
                    }
                }
            }

            // The message is built as in buttonClickListener. If the parent's arguments lack
            // "page", Bundle.getInt yields 0 for the parent index.
            MessageObject messageObject = new MessageObject();
            messageObject.setIndex(questionIndex);
            messageObject.setSymbol(UrlBuilder.optionLabels[index]);
            messageObject.setNumber(number);
            // The page of this question on the paper screen.
            messageObject.setParentIndex(getParentFragment().getArguments().getInt("page"));

            Message msg = new Message();
            msg.what = 1;
            msg.obj = messageObject;
            host.getHandler().sendMessage(msg);
        }
    };

    /**
     * Adds one row per structural entry. The title is the entry's type wrapped as a single normal
     * segment, and the description is its value segments. An empty list adds nothing.
     */
    private void addStructuralItems(LinearLayout parent, ArrayList<StructuralAnalysisInfo> info) {
        for (int i = 0; i < info.size(); i++) {
            LinearLayout top = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.question_no_option_struct_tiem, null);
            MTextView title = (MTextView) top.findViewById(R.id.question_no_option_title_struct);
            MTextView desc = (MTextView) top.findViewById(R.id.question_no_option_desc_struct);

            TypedValue typedValue = new TypedValue();
            Theme theme = getActivity().getTheme();
            theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);

            desc.setTextColor(getResources().getColor(typedValue.resourceId));
            desc.setMText(info.get(i).getValue());

            typedValue = new TypedValue();
            theme = getActivity().getTheme();
            // Titles use the analysis-title colour attribute and descriptions use the content
            // colour. Both must resolve to colour resources.
            theme.resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, typedValue, true);

            title.setTextColor(getResources().getColor(typedValue.resourceId));

            //标题数据拼装
            ArrayList<SourceType> list = new ArrayList<>();
            SourceType l = new SourceType();
            l.setType("normal");
            l.setValue(info.get(i).getType());
            list.add(l);
            title.setMText(list);

            parent.addView(top);
        }
    }

    /**
     * Returns true at the first option whose analysis list is non-empty. A null or empty option
     * list gives false.
     */
    private static boolean hasOptionAnalysis(ArrayList<Option> list){
        if (list!=null&&list.size()>0){
            for (int k = 0; k < list.size(); k++) {
                Option option=list.get(k);
                if(option.getAnalysis()!=null&&option.getAnalysis().size()>0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds rows the same way as addStructuralItems, but with the analysis item layout used by
     * the choice analysis panel. Rows follow list order, and an empty list adds nothing.
     */
    private void addAnalysisItems(LinearLayout parent, ArrayList<StructuralAnalysisInfo> info) {
            for (int j = 0; j < info.size(); j++) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analysis_item, null);
                MTextView title=(MTextView)layout.findViewById(R.id.layout_analysis_title);
                MTextView details=(MTextView)layout.findViewById(R.id.layout_analysis_detail);
                //标题

                TypedValue typedValue = new TypedValue();
                Theme theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_single_answer_analy_title_color, typedValue, true);

                title.setTextColor(getResources().getColor(typedValue.resourceId));

                //标题数据拼装
                ArrayList<SourceType> list = new ArrayList<>();
                SourceType l = new SourceType();
                l.setType("normal");
                l.setValue(info.get(j).getType());
                list.add(l);
                title.setMText(list);

                //详情
                typedValue = new TypedValue();
                theme = getActivity().getTheme();
                theme.resolveAttribute(R.attr.answer_question_content_text_color, typedValue, true);
                details.setTextColor(getResources().getColor(typedValue.resourceId));
                // The entry's value segments are rendered as the detail text under the type title.
                details.setMText(info.get(j).getValue());

                parent.addView(layout);
            }
        }

    /**
     * Parses the host's tag string as a CommitAnswer on every call. The result starts as a new
     * empty item; the entry at the same position replaces it if the list is long enough, and any
     * entry whose id equals this question's id overrides that, with the last match winning.
     */
    private ReportAnswerItem getReportItem(int index) {
        String jsonString = this.host.getTag();
        CommitAnswer reportAnswers = GsonHolder.gson.fromJson(jsonString, new TypeToken<CommitAnswer>() {
        }.getType());

        ReportAnswerItem item = new ReportAnswerItem();

        // Positional pick used when no id matches. It needs the list to be longer than index.
        if (reportAnswers.getQuestion_list() != null && reportAnswers.getQuestion_list().size() > index) {
            item = reportAnswers.getQuestion_list().get(index);
        }
        // On the paper screen the list covers every page: the item is the one of this question.
        for (int i = 0; reportAnswers.getQuestion_list() != null && i < reportAnswers.getQuestion_list().size(); i++) {
            // Matching by id covers lists whose positions differ from the question list. index
            // must also be valid in questionJson, or get throws.
            if (TextUtils.equals(reportAnswers.getQuestion_list().get(i).getId(), questionJson.getQuesionList().get(index).getId())) {
                item = reportAnswers.getQuestion_list().get(i);
            }
        }

        // When the list is null, or short with no id match, a new ReportAnswerItem is returned, so
        // its fields hold whatever its constructor leaves.
        return item;
    }
}
