/*
 * Shows one sub-question of a material question: the shared material text sits on top, and the
 * sub-question's stem plus either lettered options or an answer/explanation block sit below a
 * draggable bar that resizes the two areas. The host activity supplies data through
 * FragmentInterface: onAttach stores it, and onCreate reads the question JSON, the show type and
 * the image cache map. Stored user answers are re-read from preferences JSON on each getUserAnswer
 * call. onCreateView needs its order: initSlidingDrawer captures the layout params that the touch
 * handler and getOffet use, initQuestionView finds and builds the panels, and showContent fills
 * the texts. A report dialog collects up to four error reasons and posts them with device details
 * and the question id to a feedback endpoint.
 */
package com.jalsaza.qb.frags.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.Logger;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.frags.base.BaseFragment;
import com.jalsaza.qb.http.QuestionBankHttpClient;
import com.jalsaza.qb.interf.FragmentInterface;
import com.jalsaza.widget.MTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 材料题Fragment
 */

@SuppressLint("ValidFragment")
public class FragementMaterial extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the sub-question index; onCreate reads it back to
     * choose the entry in qJson's question list.
     */
    private static final String KEY = "FragementMaterial_key";
    View mView;
    private QBApplication mApplication;
    private AppPreferences mSpUtil;
    private String mainUrl;
    int mIndex;
    /**
     * Flags for the feedback dialog, index-aligned with text. feedBack resets them to four false
     * entries each time it builds the dialog, list taps toggle them, and the submit branch of
     * onClick reads them.
     */
    private boolean[] select;
    /**
     * Id of the current question, taken from the stored answer entry. It is assigned only by the
     * builders that offer a report control (createNoChiceItem, createAnalyPanel,
     * createNoChoicePanel), and onClick sends it as the "qid" parameter.
     */
    private String qid;
    AlertDialog dialog;
    QuestionJson qJson;
    /**
     * Compared with the sub-question's is_choice value. A value equal to NO_CHOICE selects the
     * non-choice layout (reference answer and explanation) instead of lettered options.
     */
    private static String NO_CHOICE = "0";
    private static String CHOICE = "1";

    private RelativeLayout panel_cailiao;
    private RelativeLayout rl_material_content;
    private RelativeLayout panel_question_content;
    private RelativeLayout rl_bar;
    private MTextView material_content_text;
    private MTextView question_content_text;
    private LinearLayout ll_options_panel;
    private LinearLayout ll_analy_panel;
    private TextView answer_question_tigan_source_text;
    private RelativeLayout.LayoutParams LP_answer;
    private RelativeLayout.LayoutParams LP_bar;
    private RelativeLayout.LayoutParams LP_panel_cailiao;

    String analyStr;
    String suffix_if_error;
    String suffix_if_correct;
    String extra_info;
    String questionMStr;
    String materialStr;
    String sourceStr;
    /**
     * Show type from the host. 0 builds interactive rows; 1 builds review rows coloured by
     * correctness plus an analysis panel. getOffet also reserves a larger bottom area when it is
     * not 0.
     */
    int mAnalyShowOrNot;
    SpannableStringBuilder sbTiganSSB;
    SpannableStringBuilder sbAnalySSB;
    SpannableStringBuilder sbMaterialSSB;
    /**
     * Image cache map obtained from the host in onCreate and passed to parseJsonData.
     */
    Map<String, String> cacheImageMap;

    /**
     * Question panel's topMargin, saved at ACTION_DOWN. Each move computes the new margin from
     * this value plus the finger's travel, so the panel follows the drag instead of jumping to the
     * touch position.
     */
    private int topMargin;
    /**
     * Feedback reasons shown in the dialog list. Position i maps to select[i] and is reported to
     * the server as code i + 1.
     */
    private String[] text = {"哎,你这题有错别字", "太严重了,你这答案错了=。=", "图片有错误/不清晰", "我发现了其他问题"};
    /**
     * Y coordinate of the touch-down, relative to the bar view. It is the reference for every
     * ACTION_MOVE delta.
     */
    private int down_Y = 0;
    private int MiniHeight = 50;

    // 选项在屏幕(在没有答案解析前)占用的总距离，包括 padding btn等
    private int offset = 230;

    /**
     * Factory that puts the index into the arguments Bundle, so the index survives when the
     * framework recreates the fragment. Creating the fragment any other way leaves getArguments
     * null and makes onCreate fail.
     */
    public static FragementMaterial newInstance(int index) {
        FragementMaterial fragementMaterial = new FragementMaterial();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY, index);
        fragementMaterial.setArguments(bundle);
        return fragementMaterial;
    }

    /**
     * Host callback, set in onAttach. It supplies the data and receives answer choices, collected
     * answers and timer starts.
     */
    FragmentInterface mFragmentInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentInterface; otherwise this cast throws
        // ClassCastException on attach.
        mFragmentInterface = (FragmentInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Depends on onAttach having already set mFragmentInterface. The views list is created
        // here, before onCreateView's builders add holders to it.
        super.onCreate(savedInstanceState);
        mApplication = QBApplication.getInstance();
        mSpUtil = mApplication.getSpUtil();
        mainUrl = mSpUtil.getMainUrl();
        // Zero-based position in qJson.getQuesionList(). Every getter below indexes the list with
        // it, so it must be less than that list's size.
        mIndex = getArguments().getInt(KEY);
        views = new ArrayList<>();
        optionList = new ArrayList<>();
        mAnalyShowOrNot = mFragmentInterface.getShowType();
        qJson = (QuestionJson) mFragmentInterface.getData();
        cacheImageMap = mFragmentInterface.getCacheMap();
        // Fills sourceStr, extra_info and related fields before any view exists. showContent and
        // createAnalyPanel read those fields later.
        parseJsonData(cacheImageMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_layout_material_option, container, false);
        initSlidingDrawer(mView);
        initQuestionView(mView);
        // Runs last because it writes into the text views that initQuestionView has just looked
        // up.
        showContent();

        return mView;
    }


    /**
     * Finds the material panel, the question panel and the drag bar, installs the bar's drag
     * handler, and then captures the initial layout through initHeight.
     */
    private void initSlidingDrawer(View view) {
        Log.i("Height", "total height:" + CommonUtils.getScreenHeight(getActivity()));
        panel_cailiao = (RelativeLayout) view.findViewById(R.id.panel_cailiao);
        rl_material_content = (RelativeLayout) view.findViewById(R.id.rl_material_content);
        panel_question_content = (RelativeLayout) view.findViewById(R.id.panel_question_content);
        rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        rl_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The bar is moved only on ACTION_UP, so during a drag getY keeps the same
                        // reference frame and down_Y - tempY is the true finger travel.
                        down_Y = (int) event.getY();
                        topMargin = LP_answer.topMargin;
                        Logger.info("touch -- ACTION_DOWN  点击:" + down_Y);
                        Logger.info("touch -- ACTION_DOWN  答案面板 margin top ：" + LP_answer.topMargin);
                        Logger.info("touch -- ACTION_DOWN  材料题距底部距离：" + LP_panel_cailiao.bottomMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: topMargin 400, down_Y 20, tempY 50 gives a new top margin of
                        // 400 - (20 - 50) = 430, so the question panel moves down 30 px.
                        int tempY = (int) event.getY();
                        Logger.info("touch -- ACTION_MOVE  -----:" + (topMargin - (down_Y - tempY)));
                        Logger.info("touch -- ACTION_MOVE  -----:" + (CommonUtils.getScreenHeight(getActivity()) - getOffet() - 66));

                        // The new margin must lie strictly between 60 px and screen height -
                        // getOffet() - 66. Example: a 1920 px screen, density above 2 and a choice
                        // question in show type 0 give an offset of 345, so the upper limit is
                        // 1509. Moves outside that range are ignored and leave the layout as it
                        // was.
                        if (topMargin - (down_Y - tempY) > 60 &&
                                topMargin - (down_Y - tempY) < CommonUtils.getScreenHeight(getActivity()) - getOffet() - 66) {

                            LP_answer.setMargins(0, topMargin - (down_Y - tempY),
                                    0, 0);
                            // Mutating LP_answer alone does not move the view; it must be set
                            // again so the panel lays out at the new margin.
                            panel_question_content.setLayoutParams(LP_answer);
                            int material_content_height = CommonUtils.getScreenHeight(getActivity()) -
                                    LP_bar.topMargin - getOffet();
                            // Keeps the material area ending where the question area starts:
                            // bottom margin = screen height - question topMargin - getOffet().
                            // Example: 1920 - 430 - 345 gives a bottom margin of 1145.
                            LP_panel_cailiao.setMargins(LP_panel_cailiao.leftMargin, 0,
                                    LP_panel_cailiao.rightMargin, CommonUtils.getScreenHeight(getActivity()) - LP_answer.topMargin
                                            - getOffet());
                            panel_cailiao.setLayoutParams(LP_panel_cailiao);

                        }

                        Logger.info("touch -- ACTION_MOVE  滑动:" + tempY);
                        Logger.info("touch -- ACTION_MOVE  答案面板 margin top ：" + LP_answer.topMargin);
                        Logger.info("touch -- ACTION_MOVE  材料题距底部距离：" + LP_panel_cailiao.bottomMargin);
                        break;
                    case MotionEvent.ACTION_UP:

                        // The bar snaps to the question panel's final top only when the finger
                        // lifts. Moving it during the drag would shift the coordinate frame that
                        // getY reports.
                        LP_bar.setMargins(0, LP_answer.topMargin, 0, 0);
                        rl_bar.setLayoutParams(LP_bar);


                        Logger.info("touch -- ACTION_UP  抬起:" + event.getY());
                        Logger.info("touch -- ACTION_UP  答案面板 margin top ：" + LP_answer.topMargin);
                        Logger.info("touch -- ACTION_UP  材料题距底部距离：" + LP_panel_cailiao.bottomMargin);


                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what lets the bar keep
                // receiving ACTION_MOVE and ACTION_UP for the same gesture.
                return true;
            }
        });
        // Must run before any touch arrives, because the handler dereferences LP_answer, LP_bar
        // and LP_panel_cailiao, which this call assigns.
        initHeight();
    }

    /**
     * Caches the layout-params objects of the question panel, the bar and the material panel.
     * Later code mutates these shared instances and passes them back to setLayoutParams.
     */
    private void initHeight() {
        Log.i("Height", "init height --");
        LP_answer = (RelativeLayout.LayoutParams) panel_question_content.getLayoutParams();
        LP_bar = (RelativeLayout.LayoutParams) rl_bar.getLayoutParams();
        LP_panel_cailiao = (RelativeLayout.LayoutParams) panel_cailiao.getLayoutParams();

        int i = CommonUtils.getScreenHeight(getActivity()) -
                LP_bar.topMargin - 200;

        // Uses the same bottom-margin formula as the drag handler, so the first layout matches
        // what a zero-distance drag would give.
        LP_panel_cailiao.setMargins(LP_panel_cailiao.leftMargin, 0,
                LP_panel_cailiao.rightMargin, CommonUtils.getScreenHeight(getActivity()) - LP_answer.topMargin
                        - getOffet());
        Logger.info("init height 材料距离底部距离 " + (CommonUtils.getScreenHeight(getActivity()) - LP_answer.topMargin - 66 - 112));
        Logger.info("init height 材料距离底部距离11 " + LP_answer.topMargin);
        panel_cailiao.setLayoutParams(LP_panel_cailiao);
        // Forces a new layout pass so the changed bottom margin takes effect on the first draw.
        panel_cailiao.invalidate();
        panel_cailiao.requestLayout();

    }

    /**
     * Returns the pixel height reserved below the question panel. The base is offset (230); 90 is
     * added for a non-choice sub-question or any show type other than 0, and the result is scaled
     * by 1.5 when screen density is above 2. Examples: density 3 with a choice question in show
     * type 0 gives 345; density 3 in review gives 480; density 2 with a non-choice question gives
     * 320.
     */
    private int getOffet() {
        int res;
        if (CommonUtils.getScreenDensity(getActivity()) > 2) {
            if (mAnalyShowOrNot == 0) {
                // Reads is_choice again on each call, which happens on every ACTION_MOVE. The
                // answer-or-choice state is not cached.
                String isChoice = qJson.getQuesionList().get(mIndex).getIs_choice();
                if (isChoice.equals(NO_CHOICE)) {
                    res = (int) ((offset + 90) * 1.5f);

                } else {
                    res = (int) (offset * 1.5f);
                }
            } else {
                res = (int) ((offset + 90) * 1.5f);
            }

        } else {
            if (mAnalyShowOrNot == 0) {
                String isChoice = qJson.getQuesionList().get(mIndex).getIs_choice();
                if (isChoice.equals(NO_CHOICE)) {
                    res = (offset + 90);
                } else {
                    res = offset;
                }
            } else {
                res = (offset + 90);
            }

        }
        return res;
    }

    ArrayList<SpannableStringBuilder> optionList = null;


    /**
     * Finds the text views and fills the options panel. In show type 1 it also adds an analysis
     * panel, built by createNoChoicePanel or createAnalyPanel to match the sub-question kind.
     */
    private void initQuestionView(View view) {

        answer_question_tigan_source_text = (TextView) view.findViewById(R.id.answer_question_tigan_source_text);
        material_content_text = (MTextView) view.findViewById(R.id.material_content_text);
        question_content_text = (MTextView) view.findViewById(R.id.question_content_text);
        ll_options_panel = (LinearLayout) view.findViewById(R.id.ll_options_panel);
        ll_analy_panel = (LinearLayout) view.findViewById(R.id.ll_analy_panel);

        String isChoice = qJson.getQuesionList().get(mIndex).getIs_choice();
            if (isChoice.equals(NO_CHOICE)) {
                Log.i("zsp", "---FragementMaterial.class---");
                //沒有该选项后需要生成 非选择题 选项的内容
                createNoChiceItem(ll_options_panel, qJson.getQuesionList().get(mIndex).getOption().size() + 1);
            } else {
                // One row per option. The option count must not exceed the length of
                // Constants.op_title, because each row's letter is taken from it by index.
                createOptionItem(ll_options_panel, qJson.getQuesionList().get(mIndex).getOption().size());
            }
        // Only show type 1 adds the analysis panel below the options.
        if (1 == mAnalyShowOrNot) {
            if (isChoice.equals(NO_CHOICE)) {
                createNoChoicePanel(ll_analy_panel);
            } else {
                createAnalyPanel(ll_analy_panel);
            }

        }
    }


    /**
     * Sets the source line, picks text colours for the current theme, then renders the shared
     * material content and the sub-question stem as rich text.
     */
    private void showContent() {


        answer_question_tigan_source_text.setText(sourceStr);
        // Two themes are distinguished: the default style gets the normal_* colours, and any other
        // theme gets the theme_* colours.
        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
            material_content_text.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_material_cailiao_content_text_color));
            question_content_text.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_material_question_mtext_color));

        } else {
            material_content_text.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_material_cailiao_content_text_color));
            question_content_text.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_material_question_mtext_color));

        }
        sbMaterialSSB = new SpannableStringBuilder();
        // data_content belongs to the whole material question, not to the sub-question, so every
        // page of the same material renders the same text here.
        sbMaterialSSB = (SpannableStringBuilder) _parseText(sbMaterialSSB, qJson.getData_content(), material_content_text);
        material_content_text.setMText(sbMaterialSSB);
        
        sbTiganSSB = new SpannableStringBuilder();
        // parseTiGanText only serves as an emptiness test here. When the stem flattens to an empty
        // string, the sub-question's number is shown in its place.
        if (parseTiGanText(qJson.getQuesionList().get(mIndex).getTiganList()).equals("")) {
            sbTiganSSB.append(qJson.getQuesionList().get(mIndex).getNumber());
        } else {
            sbTiganSSB = (SpannableStringBuilder) _parseText(sbTiganSSB, qJson.getQuesionList().get(mIndex).getTiganList(), question_content_text);
        }
        question_content_text.setMText(sbTiganSSB);
    }

    /**
     * Option holders in display order. Position i matches Constants.op_title[i] and the button tag
     * i, so the selection handlers can restyle every row by looping over this list.
     */
    ArrayList<OptionItemHolder> views = null;
    /**
     * Row click handler. It reads the holder from the row's tag and the index from the button's
     * tag, highlights only that row with the theme's pressed drawables, resets all others, and
     * reports the chosen letter to the host.
     */
    private View.OnClickListener selectOption = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OptionItemHolder holder = (OptionItemHolder) view.getTag();
            int s = (int) holder.mButton.getTag();
            for (int i = 0; i < views.size(); i++) {
                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    if (s == i) {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        views.get(i).mButton.setTextColor(0xFFFFFFFF);
                        views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);

                    } else {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_normall);
                        views.get(i).mButton.setTextColor(getResources().getColor(R.color.color_button_option));
                        views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_normall);

                    }

                } else {
                    if (s == i) {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        views.get(i).mButton.setTextColor(0xFFFFFFFF);
                        views.get(i).mButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);

                    } else {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_normall);
                        views.get(i).mButton.setTextColor(getResources().getColor(R.color.color_button_option));
                        views.get(i).mButton.setBackgroundResource(R.drawable.theme_bg_answer_option_normall);

                    }

                }
            }

            // Example: tapping the third row gives s = 2, so the host receives op_title[2] for
            // sub-question mIndex.
            mFragmentInterface.changeFragement(mIndex, Constants.op_title[s]);

        }
    };

    /**
     * Long-press variant of the row handler. It restyles rows the same way but always uses the
     * default-theme drawables, and it passes the letter to collectAnswer instead of
     * changeFragement.
     */
    private View.OnLongClickListener selectOptionLong = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            OptionItemHolder holder = (OptionItemHolder) v.getTag();
            int s = (int) holder.mButton.getTag();
            for (int i = 0; i < views.size(); i++) {
                if (s == i) {
                    views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    views.get(i).mButton.setTextColor(0xFFFFFFFF);
                    views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);

                } else {
                    views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_normall);
                    views.get(i).mButton.setTextColor(getResources().getColor(R.color.color_button_option));
                    views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_normall);
                }
            }
            mFragmentInterface.collectAnswer(mIndex, Constants.op_title[s]);
            return true;
        }
    };

    /**
     * Builds the non-choice block, but only when mShowType is 0; in review mode
     * createNoChoicePanel supplies this content instead. It hides the lettered row, fills the
     * explanation and reference answer, and wires the reveal and report controls.
     */
    private void createNoChiceItem(LinearLayout linear, int size) {
        // Clears holders left from an earlier build so that the views list matches this build's
        // rows.
        views.clear();
        if (mAnalyShowOrNot == 0) {
            for (int i = 0; i < size; i++) {
                // Because a parent is given, inflate attaches the layout to linear and returns
                // linear itself. The lookups below therefore search the whole options panel.
                LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_option_item, linear);


                OptionItemHolder holder = new OptionItemHolder();

                holder.mRelative = (RelativeLayout) child.findViewById(R.id.layout_option_relative);
                holder.choice_no_visiable = (LinearLayout) child.findViewById(R.id.choice_no_visiable);
                holder.is_no_choice = (LinearLayout) child.findViewById(R.id.is_no_choice);
                holder.pare_and_answer = (LinearLayout) child.findViewById(R.id.pare_and_answer);
                holder.answer_txt = (TextView) child.findViewById(R.id.answer_txt);
                holder.check_parsing = (TextView) child.findViewById(R.id.check_parsing);
                holder.report_error = (TextView) child.findViewById(R.id.report_error);
                holder.describe_txt = (TextView) child.findViewById(R.id.describe_txt);
                holder.parsing_txt = (MTextView) child.findViewById(R.id.parsing_txt);
                holder.parsing_txt_answer = (MTextView) child.findViewById(R.id.parsing_txt_answer);
                holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
                holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);

                holder.check_submit = (TextView) child.findViewById(R.id.check_submit);

                holder.answer_txt.setText("答案");


                    // Shows the non-choice container and hides the lettered-option row that the
                    // same layout contains.
                    holder.choice_no_visiable.setVisibility(View.VISIBLE);
                    holder.mRelative.setVisibility(View.GONE);

                    holder.describe_txt.setVisibility(View.GONE);
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.parsing_txt.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));
                        holder.parsing_txt_answer.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));

                        Picasso.with(getActivity())
                                .load(R.drawable.knowledge_icon)
                                .into(holder.layout_list_item_top_image);
                        Picasso.with(getActivity())
                                .load(R.drawable.knowledge_icon)
                                .into(holder.layout_analy_analy_imageview);

                    } else {
                        holder.parsing_txt.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));
                        holder.parsing_txt_answer.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));

                        Picasso.with(getActivity())
                                .load(R.drawable.theme_knowledge_icon)
                                .into(holder.layout_list_item_top_image);
                        Picasso.with(getActivity())
                                .load(R.drawable.theme_knowledge_icon)
                                .into(holder.layout_analy_analy_imageview);

                    }
                    // Reads the stored answer entry for this sub-question. Its id becomes qid,
                    // which any later report from this page sends.
                    ReportAnswerItem rai = getUserAnswer(mIndex);

                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    holder.parsing_txt.setMText((SpannableStringBuilder) _parseText(ssb, qJson.getQuesionList().get(mIndex).getExplain(), holder.parsing_txt));
                    qid = rai.getId();

                    SpannableStringBuilder ssb1 = new SpannableStringBuilder();
                    holder.parsing_txt_answer.setMText((SpannableStringBuilder) _parseText(ssb1, qJson.getQuesionList().get(mIndex).getAnswer(), holder.parsing_txt_answer));

                    holder.is_no_choice.setVisibility(View.GONE);

                    // The host activity must be AnswerQuesionFragment; any other host class makes
                    // this cast throw.
                    AnswerQuesionFragment parentActivity = (AnswerQuesionFragment) getActivity();

                        // Decides whether the host shows its check-next control, based on the
                        // isChoice value of stored entry 0 rather than of mIndex.
                        if (getUserAnswer(0).getIsChoice().equals("0")) {
                            parentActivity.isShowCheckNext(true);
                        } else {
                            parentActivity.isShowCheckNext(false);
                        }


                    // First tap reveals the answer and explanation block, then hides the trigger
                    // so it cannot be tapped again.
                    holder.check_parsing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.pare_and_answer.setVisibility(View.VISIBLE);
                            holder.check_parsing.setVisibility(View.GONE);

                        }
                    });

                    // Opens the error-report dialog. qid has already been set from this
                    // sub-question's stored entry.
                    holder.report_error.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            feedBack();
                        }
                    });

                    views.add(holder);


                }
            }



    }

    /**
     * Builds one row per option. In show type 0 the rows are tappable and restore any saved
     * selection; otherwise the rows are static and coloured by comparing the saved selection with
     * the correct answer.
     */
    private void createOptionItem(LinearLayout linear, int size) {
        if (mAnalyShowOrNot == 0) {
            for (int i = 0; i < size; i++) {
                LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_option_item, null);


                OptionItemHolder holder = new OptionItemHolder();

                holder.mButton = (Button) child.findViewById(R.id.layout_option_btn);
                holder.mRelative = (RelativeLayout) child.findViewById(R.id.layout_option_relative);
                holder.mTextView = (MTextView) child.findViewById(R.id.layout_option_mtext);
                holder.mButton.setText(Constants.op_title[i]);


                // The integer tag links the button to its position. Both selectOption (through the
                // holder) and selectOptionButton (directly) read it.
                holder.mButton.setTag(i);
                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));


                } else {
                    holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                holder.mTextView.setMText((SpannableStringBuilder) _parseText(ssb, qJson.getQuesionList().get(mIndex).getOption().get(i).getContentList(), holder.mTextView));
                child.setTag(holder);
                // Whole-row taps and button taps go to separate listeners, because the row tag
                // holds the holder while the button tag holds the index.
                child.setOnClickListener(selectOption);
                holder.mButton.setOnClickListener(selectOptionButton);
                // Re-parses the stored answers JSON on every loop pass. A non-null saved selection
                // equal to this row's letter restores the pressed look.
                ReportAnswerItem rai = getUserAnswer(mIndex);
                if (rai.getSelected() != null && rai.getSelected().equals(Constants.op_title[i])) {
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.mButton.setTextColor(0xFFFFFFFF);
                        holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        holder.mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);

                    } else {
                        holder.mButton.setTextColor(0xFFFFFFFF);
                        holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        holder.mButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
                    }
                }
                linear.addView(child);

                views.add(holder);
            }
        } else {


            for (int i = 0; i < size; i++) {
                LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_option_item, null);


                OptionItemHolder holder = new OptionItemHolder();

                holder.mButton = (Button) child.findViewById(R.id.layout_option_btn);
                holder.mRelative = (RelativeLayout) child.findViewById(R.id.layout_option_relative);
                holder.mTextView = (MTextView) child.findViewById(R.id.layout_option_mtext);
                holder.mButton.setText(Constants.op_title[i]);
                holder.mButton.setTag(i);
                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));


                } else {
                    holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                holder.mTextView.setMText((SpannableStringBuilder) _parseText(ssb, qJson.getQuesionList().get(mIndex).getOption().get(i).getContentList(), holder.mTextView));
                child.setTag(holder);
                ReportAnswerItem rai = getUserAnswer(mIndex);
                // Three cases are coloured. A selected option that is also correct gets the right
                // background and a pressed row. A selected option that is wrong gets the error
                // background. An unselected correct option gets only the right background.
                // Example: correct "B" and selected "C" mark C as an error and B as right.
                if (rai.getSelected() != null && rai.getSelected().equals(rai.getCorrect()) && rai.getSelected().equals(Constants.op_title[i])) {
                    holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
                    holder.mButton.setTextColor(0xFFFFFFFF);
                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    } else {

                        holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                } else if (rai.getSelected() != null && rai.getSelected().equals(Constants.op_title[i])) {
                    holder.mButton.setBackgroundResource(R.drawable.bg_answer_option_error_pressed);
                    holder.mButton.setTextColor(0xFFFFFFFF);

                    if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                        holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                    } else {

                        holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                    }
                } else if (rai.getCorrect().equals(Constants.op_title[i])) {
                    holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
                    holder.mButton.setTextColor(0xFFFFFFFF);
                }

                linear.addView(child);
                views.add(holder);
            }
        }
    }

    class MoreTestQuestion implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    /**
     * Button click handler. The button's tag is the Integer index itself, not a holder. It
     * restyles all rows like selectOption and reports the letter through changeFragement.
     */
    private View.OnClickListener selectOptionButton = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Integer holder = (Integer) view.getTag();
            for (int i = 0; i < views.size(); i++) {
                if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
                    if (holder == i) {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
                        views.get(i).mButton.setTextColor(0xFFFFFFFF);
                        views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);

                    } else {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_normall);
                        views.get(i).mButton.setTextColor(getResources().getColor(R.color.color_button_option));
                        views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_normall);

                    }

                } else {
                    if (holder == i) {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
                        views.get(i).mButton.setTextColor(0xFFFFFFFF);
                        views.get(i).mButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);

                    } else {
                        views.get(i).mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_normall);
                        views.get(i).mButton.setTextColor(getResources().getColor(R.color.color_button_option));
                        views.get(i).mButton.setBackgroundResource(R.drawable.theme_bg_answer_option_normall);

                    }

                }
            }

            // The Integer tag is unboxed to index op_title. The comparisons above compare it with
            // i by unboxing as well.
            mFragmentInterface.changeFragement(mIndex, Constants.op_title[holder]);

        }
    };

    /**
     * Review panel for a choice sub-question. It shows the explanation, the correct and chosen
     * letters, a timing message that depends on correctness, and a report link.
     */
    private void createAnalyPanel(LinearLayout linear) {
        LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_analy_panel, linear);

        AnalyPanelHolder holder = new AnalyPanelHolder();

        holder.layout_the_correct_answer = (TextView) child.findViewById(R.id.layout_the_correct_answer);
        holder.layout_the_your_answer = (TextView) child.findViewById(R.id.layout_the_your_answer);
        holder.layout_describe_text_tv = (TextView) child.findViewById(R.id.layout_describe_text_tv);

        holder.layout_describe_text_tv2 = (TextView) child.findViewById(R.id.layout_describe_text_tv2);
        holder.layout_mtextview_analy = (MTextView) child.findViewById(R.id.layout_mtextview_analy);
        holder.layout_analy_more_test_question = (TextView) child.findViewById(R.id.layout_analy_more_test_question);
        holder.optoin_txt = (TextView) child.findViewById(R.id.optoin_txt);
        holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
        holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);

        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
            holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));

            Picasso.with(getActivity())
                    .load(R.drawable.knowledge_icon)
                    .into(holder.layout_list_item_top_image);
            Picasso.with(getActivity())
                    .load(R.drawable.knowledge_icon)
                    .into(holder.layout_analy_analy_imageview);

        } else {
            holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));

            Picasso.with(getActivity())
                    .load(R.drawable.theme_knowledge_icon)
                    .into(holder.layout_list_item_top_image);
            Picasso.with(getActivity())
                    .load(R.drawable.theme_knowledge_icon)
                    .into(holder.layout_analy_analy_imageview);

        }

        holder.error_layout = (RelativeLayout) child.findViewById(R.id.layout_show_answer_text_error);
        holder.correct_layout = (LinearLayout) child.findViewById(R.id.layout_show_answer_text_correct);
        holder.correct_layout_text = (TextView) child.findViewById(R.id.the_correct_answer_txt);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        holder.layout_mtextview_analy.setMText((SpannableStringBuilder)
                _parseText(ssb, qJson.getQuesionList().
                                get(mIndex).getExplain(),
                        holder.layout_mtextview_analy));

        ReportAnswerItem rai = getUserAnswer(mIndex);
        // The minute-second pattern is formatted in UTC, so a millisecond count prints as an
        // elapsed duration rather than local clock time. Example: 125 s becomes 125000 ms, which
        // prints as 02分05秒.
        SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Counts as correct only when a selection exists and equals the correct value exactly; an
        // unanswered entry falls into the error branch.
        if (rai.getSelected() != null && rai.getSelected().equals(rai.getCorrect())) {
            holder.error_layout.setVisibility(View.GONE);
            holder.layout_the_your_answer.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
            holder.layout_the_your_answer.setTextColor(getResources().getColor(R.color.answer_current));

            // An empty spend_time is treated as 1 second. A non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            String time = rai.getSpend_time().equals("") ? 1 + "" : rai.getSpend_time();


            // Values from 61 to 3599 seconds use the minute-second text, values above 3600 use the
            // hour message, and anything else uses the seconds text. Exactly 3600 therefore shows
            // as a seconds count.
            if (Integer.valueOf(time) > 60 && Integer.valueOf(time) < 3600) {
                String tim = sdf.format(Long.valueOf(time) * 1000);
                holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_correct), tim));
            } else if (Integer.valueOf(time) > 3600) {
                holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_correct_hour));
            } else {
                holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_correct_ss), time));
            }
        } else {
            holder.correct_layout.setVisibility(View.GONE);
            String time = rai.getSpend_time().equals("") ? 1 + "" : rai.getSpend_time();
            if (Integer.valueOf(time) > 60 && Integer.valueOf(time) < 3600) {
                String tim = sdf.format(Long.valueOf(time) * 1000);
                holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_error), tim));
            } else if (Integer.valueOf(time) > 3600) {
                holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_error_hour));
            } else {
                // The error branch puts the raw count plus 秒 into the same string as its minute
                // case, while the correct branch uses a separate seconds-only string.
                holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_error), time + "秒"));
            }
        }
        holder.correct_layout_text.setText(rai.getCorrect());
        holder.layout_the_correct_answer.setText(rai.getCorrect().toUpperCase());
        // An unanswered question (null selection) shows 未答; otherwise the stored letter is shown
        // in upper case, matching the correct answer above it.
        holder.layout_the_your_answer.setText(rai.getSelected() == null ? "未答" : rai.getSelected().toUpperCase());

        // extra_info was read by parseJsonData in onCreate, before any view existed.
        holder.layout_describe_text_tv2.setText(extra_info);

        qid = rai.getId();

        holder.layout_analy_more_test_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedBack();
            }
        });

        child.setTag(holder);
    }

    /**
     * Review panel for a non-choice sub-question. It hides the correctness rows and the timing
     * lines, relabels the header as the answer, and renders the explanation and reference answer
     * as rich text.
     */
    private void createNoChoicePanel(LinearLayout linear) {
        LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_analy_panel, linear);

        AnalyPanelHolder holder = new AnalyPanelHolder();

        holder.layout_list_item_top_text = (TextView) child.findViewById(R.id.layout_list_item_top_text);
        holder.layout_mtextview_analy = (MTextView) child.findViewById(R.id.layout_mtextview_analy);
        holder.layout_describe_mtextview_answer = (MTextView) child.findViewById(R.id.layout_describe_mtextview_answer);
        holder.layout_analy_more_test_question = (TextView) child.findViewById(R.id.layout_analy_more_test_question);
        holder.error_layout = (RelativeLayout) child.findViewById(R.id.layout_show_answer_text_error);
        holder.correct_layout = (LinearLayout) child.findViewById(R.id.layout_show_answer_text_correct);
        holder.layout_describe_text_tv = (TextView) child.findViewById(R.id.layout_describe_text_tv);
        holder.layout_describe_text_tv2 = (TextView) child.findViewById(R.id.layout_describe_text_tv2);

        // These rows apply only to lettered answers, so they are hidden before any content is set.
        holder.error_layout.setVisibility(View.GONE);
        holder.correct_layout.setVisibility(View.GONE);
        holder.layout_describe_text_tv2.setVisibility(View.GONE);
        holder.layout_describe_text_tv.setVisibility(View.GONE);
        holder.layout_list_item_top_text.setText("答案");

        holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
        holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);

        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
            holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));
            holder.layout_describe_mtextview_answer.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));

            Picasso.with(getActivity())
                    .load(R.drawable.knowledge_icon)
                    .into(holder.layout_list_item_top_image);
            Picasso.with(getActivity())
                    .load(R.drawable.knowledge_icon)
                    .into(holder.layout_analy_analy_imageview);

        } else {
            holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));
            holder.layout_describe_mtextview_answer.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));

            Picasso.with(getActivity())
                    .load(R.drawable.theme_knowledge_icon)
                    .into(holder.layout_list_item_top_image);
            Picasso.with(getActivity())
                    .load(R.drawable.theme_knowledge_icon)
                    .into(holder.layout_analy_analy_imageview);

        }

        ReportAnswerItem rai = getUserAnswer(mIndex);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        holder.layout_mtextview_analy.setMText((SpannableStringBuilder)
                _parseText(ssb, qJson.getQuesionList().get(mIndex).getExplain(),
                        holder.layout_mtextview_analy));

        SpannableStringBuilder ssb1 = new SpannableStringBuilder();
        holder.layout_describe_mtextview_answer.setMText((SpannableStringBuilder)
                _parseText(ssb1, qJson.getQuesionList().get(mIndex).getAnswer(),
                        holder.layout_describe_mtextview_answer));

        qid = rai.getId();
        String cc = rai.getCorrect();
        // Writes the stored correct value into layout_describe_text_tv, which was hidden above, so
        // it does not appear on screen.
        holder.layout_describe_text_tv.setText(cc);
        Log.i("zsp", "FragementMaterial.class材料非选择题");

        holder.layout_analy_more_test_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedBack();
            }
        });

        child.setTag(holder);
    }

    /**
     * Builds and shows the error-report dialog: a four-row checklist with cancel and submit
     * buttons. The buttons are routed to this fragment's onClick.
     */
    private void feedBack() {
        // select is cleared first, so the dialog != null && select != null test is never true and
        // each call builds a new dialog.
        select = null;
        if (dialog != null && select != null) {
            dialog.show();
        } else {
            View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_back_popwindow, null);
            ImageButton cancleBtn = (ImageButton) outerView.findViewById(R.id.feed_cancle);
            ListView feedList = (ListView) outerView.findViewById(R.id.feed_list);
            Button feedSubmit = (Button) outerView.findViewById(R.id.feed_submit);
            feedList.setAdapter(new MyAdapter());
            // Allocated before any tap, so onItemClick and the submit handler index a four-slot
            // array that matches text.
            select = new boolean[]{false, false, false, false};
            // The image's selected state decides the toggle. Each tap flips the image, the row
            // background, the text colour and select[i] together, so they stay in step.
            feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    LinearLayout item = (LinearLayout) view.findViewById(R.id.list_item);
                    ImageView img = (ImageView) view.findViewById(R.id.list_img);
                    TextView text = (TextView) view.findViewById(R.id.list_text);
                    if (img.isSelected()) {
                        img.setBackgroundResource(R.drawable.box_normal);
                        img.setSelected(false);
                        select[i] = false;
                        item.setBackgroundResource(R.drawable.feed_list_normal);
                        text.setTextColor(Color.parseColor("#000000"));
                    } else {
                        img.setBackgroundResource(R.drawable.box_click);
                        img.setSelected(true);
                        select[i] = true;
                        item.setBackgroundResource(R.drawable.feed_list_click);
                        text.setTextColor(Color.parseColor("#ffffff"));
                    }

                }
            });
            // Cancel and submit share the fragment's onClick, which tells them apart by view id.
            cancleBtn.setOnClickListener(this);
            feedSubmit.setOnClickListener(this);
            // show() both creates and displays the dialog. The stored reference lets onClick
            // dismiss it later.
            dialog = new AlertDialog.Builder(getActivity()).setView(outerView).show();
        }
    }

    /**
     * Copies the sub-question's source, flattened explanation and extra info, plus the
     * question-level suffix strings, into fields. It runs in onCreate, before any view exists.
     */
    private void parseJsonData(Map<String, String> cacheImageMap) {
        sourceStr = qJson.getQuesionList().get(mIndex).getSource();

        // The flattened stem returned here is not stored; showContent flattens the stem again for
        // its emptiness check.
        parseTiGanText(qJson.getQuesionList().get(mIndex).getTiganList());


        analyStr = parseTiGanText(qJson.getQuesionList().get(mIndex).getExplain());


        sbAnalySSB = new SpannableStringBuilder();


        suffix_if_error = qJson.getSuffix_if_error();
        suffix_if_correct = qJson.getSuffix_if_correct();
        extra_info = qJson.getQuesionList().get(mIndex).getExtra_info();
        ArrayList<Option> opList = qJson.getQuesionList().get(mIndex).getOption();
        for (Option option : opList) {
            SpannableStringBuilder sbds = new SpannableStringBuilder();
        }


    }

    /**
     * Adapter for the feedback checklist, with one row per entry in text. Position doubles as item
     * and id.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return text.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the row view when it is recycled. On a fresh inflate the holder is stored as the
         * view's tag, so later calls skip findViewById.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                //加载列表条目布局
                holder = new ViewHolder();

                //把xml转化为view对象
                view = LayoutInflater.from(getActivity()).inflate(R.layout.feed_back_list, null);

                //初始化控件，使holder和控件一一对应
                holder.img = (ImageView) view.findViewById(R.id.list_img);
                holder.content = (TextView) view.findViewById(R.id.list_text);

                //打一个标记，这个标记就是holder，为了下次复用
                view.setTag(holder);
            } else {
                //取出之前打的标记
                holder = (ViewHolder) view.getTag();
            }

            //把数据迭代出来显示到列表条目上
            holder.content.setText(text[i]);

            return view;
        }
    }

    /**
     * Flattens rich-text segments into one plain string. Types u, normal, i, b, d and w append
     * their value unchanged, tex and img become a CDN address built from the part of the value
     * before the first '#' (or from the whole value), and unknown types are skipped. An empty list
     * returns an empty string.
     */
    public String parseTiGanText(ArrayList<SourceType> sourceTypeList) {
        StringBuffer sbStr = new StringBuffer();
        for (SourceType st : sourceTypeList) {
            if (st.getType().equals("tex")) {
                if (st.getValue().contains("#")) {
                    // Example: a tex value "abc#12" splits to ["abc", "12"], so only "abc" goes
                    // into the address.
                    String[] value = st.getValue().split("#");
                    sbStr.append("http://tex.cdn.example/" + value[0]);
                } else {
                    sbStr.append("http://tex.cdn.example/" + st.getValue());
                }
            } else if (st.getType().equals("u")) {
                sbStr.append(st.getValue());
            } else if (st.getType().equals("normal")) {
                sbStr.append(st.getValue());
            } else if (st.getType().equals("img")) {
                if (st.getValue().contains("#")) {
                    String[] value = st.getValue().split("#");
                    sbStr.append("http://img.cdn.example/" + value[0]);
                } else {
                    sbStr.append("http://tex.cdn.example/" + st.getValue());
                }

            } else if (st.getType().equals("i")) {
                sbStr.append(st.getValue());
            } else if (st.getType().equals("b")) {
                sbStr.append(st.getValue());
            } else if (st.getType().equals("d")) {
                sbStr.append(st.getValue());
            } else if (st.getType().equals("w")) {
                sbStr.append(st.getValue());
            }
        }
        return sbStr.toString();
    }

    /**
     * Appends each segment to result with styling: tex and img go through RichTextBuilder, which
     * also receives the target view; u, d and w are underlined; i is italic; b is bold; normal is
     * plain; unknown types are dropped. It returns the same builder as Object, so callers cast it
     * back.
     */
    public Object _parseText(SpannableStringBuilder result, ArrayList<SourceType> sourceTypeList, TextView textView) {
        for (SourceType st : sourceTypeList) {
            if (st.getType().equals("tex") || st.getType().equals("img")) {

                RichTextBuilder.appendSourceType(result, st, getActivity(), textView, false, false);
            } else if (st.getType().equals("u")) {
                result.append(RichTextBuilder.underlineText(st.getValue()));
            } else if (st.getType().equals("normal")) {
                result.append(st.getValue());
            } else if (st.getType().equals("i")) {
                result.append(RichTextBuilder.italicText(st.getValue()));
            } else if (st.getType().equals("b")) {
                result.append(RichTextBuilder.boldText(st.getValue()));
            } else if (st.getType().equals("d")) {
                result.append(RichTextBuilder.underlineText(st.getValue()));
            } else if (st.getType().equals("w")) {
                result.append(RichTextBuilder.underlineText(st.getValue()));
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the page at index 0 starts the host's timer. This runs each time that page becomes
     * visible, not just the first time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIndex == 0) {
            mFragmentInterface.startTime();
        }
    }

    /**
     * Deserializes the whole stored CommitAnswer JSON on every call and returns entry index of its
     * question list. That list must follow the same order as qJson's sub-questions; an index past
     * its end throws.
     */
    private ReportAnswerItem getUserAnswer(int index) {
        String commitAnswer = mSpUtil.getUserReportAnswerListStr();
        CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {
        }.getType());
        ReportAnswerItem rai = ca.getQuestion_list().get(index);

        return rai;
    }

    /**
     * Handles the report dialog's two buttons. Cancel dismisses the dialog; submit collects the
     * checked reasons and posts them together with device model, OS release, screen size and qid.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feed_cancle:
                view.setEnabled(true);
                dialog.dismiss();
                break;
            case R.id.feed_submit:
                // Disables submit until a response or validation result arrives, which blocks
                // duplicate posts from repeated taps.
                view.setEnabled(false);
                String type = android.os.Build.MODEL;
                String version = android.os.Build.VERSION.RELEASE;
                String display = CommonUtils.getScreenSizeString(getActivity());
                String str = "";
                // Builds the reason codes as 1-based numbers each followed by a dash. Example:
                // select = {true, false, true, false} gives "1-3-".
                for (int i = 0; i < select.length; i++) {
                    if (select[i]) {
                        str += (i + 1) + "-";
                    }
                }
                Log.i("zsp", str);
                // With no reason checked, no request is sent; a toast asks for a choice and submit
                // is enabled again.
                if (!TextUtils.isEmpty(str)) {
                    final AsyncHttpClient client = new QuestionBankHttpClient();
                    // Auth ticket and device id come from stored preferences and travel as request
                    // headers.
                    client.addHeader("ticket", mSpUtil.getTicket());
                    client.addHeader("deviceid", mSpUtil.getDeviceId());
                    RequestParams params = new RequestParams();
                    params.put("phone_name", type);
                    params.put("os_version", version);
                    params.put("screen_info", "" + display);
                    params.put("qid", qid);
                    params.put("error_type", str);
                    Log.i("ssp", Constants.getUrl(mainUrl, "feedback/question"));
                    client.post(Constants.getUrl(mainUrl, "feedback/question"), params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                            try {
                                // Only the string "1" in the status field counts as success. Any
                                // other status leaves the dialog open and shows a failure toast.
                                if (json.getString("status").equals("1")) {
                                    // The dialog is closed only when the server replies with
                                    // status "1". Otherwise the submit button is re-enabled.
                                    view.setEnabled(true);
                                    dialog.dismiss();
                                    Toast.makeText(view.getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    view.setEnabled(true);
                                    Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Both failure overloads, one for a JSON error body and one for a text
                            // body, re-enable submit so the user can retry.
                            view.setEnabled(true);
                            Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            view.setEnabled(true);
                            Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "请选择题目的错误点", Toast.LENGTH_SHORT).show();
                    view.setEnabled(true);
                }
                break;
        }
    }

    //-------------holder start
    class OptionItemHolder {
        /**
         * Choice rows set mButton, mRelative and mTextView; non-choice rows set the remaining view
         * fields.
         */
        Button mButton;
        RelativeLayout mRelative;
        MTextView mTextView;
        ImageView layout_option_image_e;
        ImageView layout_option_image_cd;
        ImageView layout_option_image_c;
        TextView describe_txt;
        LinearLayout choice_no_visiable;
        LinearLayout is_no_choice;
        LinearLayout pare_and_answer;
        TextView check_parsing;
        TextView answer_txt;
        TextView report_error;
        TextView check_submit;
        MTextView parsing_txt;
        MTextView parsing_txt_answer;
        ImageView layout_list_item_top_image;
        ImageView layout_analy_analy_imageview;
    }

    class AnalyPanelHolder {
        /**
         * Filled by createAnalyPanel or createNoChoicePanel, each setting only the views its panel
         * uses. Each holder is kept as the tag of its inflated panel.
         */
        RelativeLayout error_layout;
        LinearLayout correct_layout;
        TextView correct_layout_text;
        TextView layout_the_correct_answer;
        TextView layout_the_your_answer;
        TextView layout_describe_text_tv;
        TextView layout_describe_text_tv2;
        MTextView layout_mtextview_analy;
        MTextView layout_describe_mtextview_answer;
        TextView layout_analy_more_test_question;
        TextView optoin_txt;
        ImageView layout_list_item_top_image;
        ImageView layout_analy_analy_imageview;
        TextView layout_list_item_top_text;
    }

    //-------------holder end
    public final class ViewHolder {

        //用到的控件
        public TextView content;
        /**
         * Holder for one feedback-list row, stored as the row's tag so MyAdapter.getView can reuse
         * recycled rows without new lookups.
         */
        public ImageView img;

    }

}
