/*
 * Shows one question, picked by index, from a question set that the host activity hands over
 * through FragmentInterface, or from the copy saved in the preferences when the host has none.
 * onAttach must run before onCreate, which reads the show type, data and image cache from the
 * host. initViews must then run before showContent, because parseData fills sbTiganSSB, which
 * showContent puts into the stem view. For choice questions it builds one row per option; in
 * answering mode (show type 0) a tap repaints every row and reports the chosen letter back to the
 * host. In review mode (show type 1) it also inflates an analysis panel that compares the stored
 * selected and correct answers. A feedback dialog, reachable from the analysis and no-choice rows,
 * posts the ticked error categories together with the question id held in qid.
 */
package com.jalsaza.qb.frags.option;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.Question;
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
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-question page whose state is split between its own fields (views, qid, select, dialog)
 * and the answer list saved in the preferences, which getUserAnswer parses again on every call.
 */
@SuppressLint("ValidFragment")
public class FragementSingleOption extends BaseFragment implements View.OnClickListener {
	/**
	 * Bundle key under which newInstance stores the question index and onCreate reads it back.
	 */
	private static final String KEY = "FragementSingleOption_key";
	/**
	 * is_choice value that marks a question without options; any other value takes the option-row
	 * path in initViews.
	 */
	private static String NO_CHOICE = "0";
	private static String CHOICE = "1";
	static final Map<String, String> tiganImageMap = new HashMap<>();
	private QBApplication mApplication;
	private AppPreferences mSpUtil;
	private String mainUrl;
	View mView;
	
	private LinearLayout mOptionsPanel;// 选项面板
	private LinearLayout  mAnalyticalPanel;// 解析面板
	private LinearLayout mShowimage;
	private MTextView mTigan;// 题干
	private TextView mSource;// 来源
	int mIndex;// 哪道题目
	/**
	 * Set from FragmentInterface.getShowType(). At 0, createOptionItem attaches tap listeners and
	 * createNoChiceItem builds rows. At 1, option rows are painted as results and initViews adds
	 * an analysis panel.
	 */
	int mAnalyShowOrNot;//只显示选项/显示解析内容

	/**
	 * Copied from the question set in parseData.
	 */
	String suffix_if_correct;
	String suffix_if_error;
	/**
	 * Per-question extra text set in parseData and shown as the second description line of the
	 * analysis panel.
	 */
	String extra_info;
	
	/**
	 * Filled from the stored answer item's id by createNoChiceItem, createAnalyPanel or
	 * createNoChoicePanel, then sent as the "qid" form field on feedback submit; it keeps
	 * whichever of those ran last.
	 */
	private String qid;//用于反馈时传的id
	
	String mSourceStr;//出处

	String mTiganStr;//题干内容
	
	String mExpainStr;//解析内容
	String mAswerStr;//答案内容
	
	String mUserAnswerStr;//用户提交的答案
	
	/**
	 * Question set from the host; initViews swaps in the preferences copy when this or its
	 * question list is null.
	 */
	QuestionJson qJson;
	
	/**
	 * Image cache map from the host, handed to parseData.
	 */
	Map<String, String> cacheImageMap;

	/**
	 * Keeps the index in the fragment arguments rather than a field, so the framework can rebuild
	 * the fragment with the same index; onCreate reads it back with KEY.
	 */
	public static FragementSingleOption newInstance(int index) {
		FragementSingleOption fragementSingleOption = new FragementSingleOption();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY, index);
		fragementSingleOption.setArguments(bundle);
		return fragementSingleOption;
	}

	/**
	 * Host callbacks; every data read and answer report in this class goes through this reference.
	 */
	FragmentInterface mFragmentInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentInterface, or this cast throws
		// ClassCastException.
		mFragmentInterface = (FragmentInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = QBApplication.getInstance();
		mSpUtil = mApplication.getSpUtil();
		mainUrl = mSpUtil.getMainUrl();
		mIndex = getArguments().getInt(KEY);
		views = null;
		// Fresh holder list per fragment instance; createOptionItem and createNoChiceItem clear
		// and refill it.
		views = new ArrayList<OptionItemHolder>();
		optionList = new ArrayList<SpannableStringBuilder>();
		
		mAnalyShowOrNot = mFragmentInterface.getShowType();
		qJson = (QuestionJson) mFragmentInterface.getData();
		cacheImageMap = mFragmentInterface.getCacheMap();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the framework adds the returned view to the container.
		mView = inflater.inflate(R.layout.frag_layout_single_option, container,
				false);
		initViews(mView);
        // Must follow initViews, which builds sbTiganSSB through parseData and finds mSource and
        // mTigan.
        showContent();
		return mView;
	}

	/**
	 * Finds the fixed views, settles which question set to use, renders the stem via parseData,
	 * then builds option or answer rows and, in review mode, the matching analysis panel.
	 */
	private void initViews(View view) {
		mSource = (TextView) view.findViewById(R.id.layout_single_tigan_source_text);
		mTigan = (MTextView) view.findViewById(R.id.layout_single_mtextview);
		mShowimage = (LinearLayout) view.findViewById(R.id.layout_single_showimage);
		mOptionsPanel = (LinearLayout) view.findViewById(R.id.layout_single_options_panel);
		mAnalyticalPanel = (LinearLayout) view.findViewById(R.id.layout_single_analytical_panel);
		// Falls back to the question list saved in the preferences when the host supplied no data or a data
		// object without a list.
		if(qJson==null||qJson.getQuesionList()==null){
			String jsonStr = mSpUtil.getQuestionList();
			QuestionJson rob = (QuestionJson) GsonHolder.gson.fromJson(jsonStr, new TypeToken<QuestionJson>(){}.getType());
			// The instanceof test is false for a null parse result, so a failed parse leaves qJson
			// unchanged.
			if(rob instanceof QuestionJson){
				qJson = rob;
			}
		}
		// get(mIndex) throws IndexOutOfBoundsException when the index is past the list; the null
		// test only skips a null entry.
		if(qJson.getQuesionList().get(mIndex)!=null){
			parseData(qJson.getQuesionList().get(mIndex),cacheImageMap);
			String isChoice = qJson.getQuesionList().get(mIndex).getIs_choice();
			// NO_CHOICE rows get the option count plus one as their row count, so a question with
			// 0 options still gets one answer row.
			if(isChoice.equals(NO_CHOICE)){
				//不用选择
				createNoChiceItem(mOptionsPanel,qJson.getQuesionList().get(mIndex).getOption().size()+1);
			}else{
				//需要选择
				createOptionItem(mOptionsPanel, qJson.getQuesionList().get(mIndex).getOption().size());
			}
			// Show type 1 is review mode; the panel type follows is_choice the same way the rows
			// above do.
			if(1==mAnalyShowOrNot){
				//显示解析内容
				if(isChoice.equals(NO_CHOICE)){
					createNoChoicePanel(mAnalyticalPanel);
				}else{
					createAnalyPanel(mAnalyticalPanel);
				}

			}
		}
	}

	/**
	 * Writes the source line and the rendered stem. Here an empty source becomes the placeholder
	 * without brackets, replacing the bracketed string parseData stored in mSourceStr.
	 */
	private void showContent() {
		mSourceStr = qJson.getQuesionList().get(mIndex).getSource().equals("")?"小编还没有找到出处":qJson.getQuesionList().get(mIndex).getSource();
		mSource.setText(mSourceStr);
	        // The stem colour depends on whether the stored theme is the default style; every view
	        // built below repeats this two-way theme choice.
	        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
				mTigan.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_tigan_mtext_color));
	        }else{
				mTigan.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_tigan_mtext_color));
	        }
		mTigan.setMText(sbTiganSSB);
	}

	/**
	 * Feedback categories, one list row each; MyAdapter shows them in this order, and position i
	 * is sent as the number i+1 in error_type. The select array in feedBack must have the same
	 * length.
	 */
	private String[] text = {
		"哎,你这题有错别字",
		"太严重了,你这答案错了=。=",
		"图片有错误/不清晰",
		"我发现了其他问题",
	};
		
	
	ArrayList<SpannableStringBuilder> optionList = null;
	/**
	 * Holders of the rows built last, in option order, so a list index equals the option index
	 * stored in each button tag; the tap listeners walk this list to repaint all rows.
	 */
	ArrayList<OptionItemHolder> views = null;
	/**
	 * Builds size option rows into linear. size must not exceed the length of Constants.op_title
	 * or of the question's option list, as both are indexed by i.
	 */
	private void createOptionItem(LinearLayout linear, int size) {
		views.clear();
		LinearLayout child;
		OptionItemHolder holder;
		SpannableStringBuilder ssb;
		// Answering mode: rows are tappable, and a previously stored selection is shown pressed
		// again.
		if(mAnalyShowOrNot==0){
			for (int i = 0; i < size; i++) {
				 child = (LinearLayout) LayoutInflater.from(getActivity())
							.inflate(R.layout.layout_option_item, null);
					holder = new OptionItemHolder();
					holder.mButton = (Button) child
							.findViewById(R.id.layout_option_btn);
					holder.mRelative = (RelativeLayout) child
							.findViewById(R.id.layout_option_relative);
					holder.mTextView = (MTextView) child
							.findViewById(R.id.layout_option_mtext);
					
					// The button shows the option letter for this position; that same letter is
					// what the listeners report and what stored answers are compared with.
					holder.mButton.setText(Constants.op_title[i]);
					// Integer index read back by selectOptionButton directly and by selectOption
					// through the row's holder.
					holder.mButton.setTag(Integer.valueOf(i));
			        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
						holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));
			        }else{
						holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
			        }
					ssb = new SpannableStringBuilder();
					// Renders the option's mixed text and image pieces into the row's MTextView.
					holder.mTextView.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getOption().get(i).getContentList(), holder.mTextView));
					
					// The row's tag is its holder, which selectOption reads to find the button and
					// its index.
					child.setTag(holder);
					child.setOnClickListener(selectOption);
					holder.mButton.setOnClickListener(selectOptionButton);
					
					// Reparses the whole stored answer JSON on every row.
					ReportAnswerItem rai = getUserAnswer(mIndex);
					// Only the row whose letter equals the stored selection is drawn pressed; with
					// no stored selection every row stays normal.
					if(rai.getSelected()!=null&&rai.getSelected().equals(Constants.op_title[i])){
						if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
							holder.mButton.setTextColor(Color.WHITE);
							holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
							holder.mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);
						}else{
							holder.mButton.setTextColor(Color.WHITE);
							holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
							holder.mButton.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
						}
					}
					linear.addView(child);
					views.add(holder);
			}
		}else{
			// Review mode: same rows but no listeners, so the answer cannot be changed here.
			for (int i = 0; i < size; i++) {
				 child = (LinearLayout) LayoutInflater.from(getActivity())
							.inflate(R.layout.layout_option_item, null);
					holder = new OptionItemHolder();
					holder.mButton = (Button) child
							.findViewById(R.id.layout_option_btn);
					holder.mRelative = (RelativeLayout) child
							.findViewById(R.id.layout_option_relative);
					holder.mTextView = (MTextView) child
							.findViewById(R.id.layout_option_mtext);
					
					holder.mButton.setText(Constants.op_title[i]);
					holder.mButton.setTag(Integer.valueOf(i));
			        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
						holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));
			        }else{
						holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
			        }
					ssb = new SpannableStringBuilder();
					holder.mTextView.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getOption().get(i).getContentList(), holder.mTextView));
					
					child.setTag(holder);
					ReportAnswerItem rai = getUserAnswer(mIndex);
					// Three cases per row. Example: correct "B", selected "C" gives row C the
					// error background, row B the right-answer background, and rows A and D
					// nothing. With selected "B" as well, row B gets the right background plus the
					// pressed row style.
					if(rai.getSelected()!=null&&rai.getSelected().equals(rai.getCorrect())&&rai.getSelected().equals(Constants.op_title[i])){
						holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
						holder.mButton.setTextColor(Color.WHITE);
						if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
							holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
						}else{
							holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
						}
					}else if(rai.getSelected()!=null&&rai.getSelected().equals(Constants.op_title[i])){
						holder.mButton.setBackgroundResource(R.drawable.bg_answer_option_error_pressed);
						holder.mButton.setTextColor(Color.WHITE);
						if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
							holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
						}else{
							holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
						}
					}else{
						// Unselected rows still mark the correct letter, so the right answer is
						// visible even when nothing was chosen.
						if(rai.getCorrect().equals(Constants.op_title[i])){
							holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
							holder.mButton.setTextColor(Color.WHITE);
						}
					}
					linear.addView(child);
					views.add(holder);
			}
		}
	}
	
	/**
	 * Builds answer rows for a question without options, only in answering mode; the explanation
	 * and answer stay hidden until check_parsing is tapped.
	 */
	private void createNoChiceItem(LinearLayout linear, int size) {
		views.clear();
		LinearLayout child;
		SpannableStringBuilder ssb;
		if(mAnalyShowOrNot==0){
			for (int i = 0; i < size; i++) {
				 child = (LinearLayout) LayoutInflater.from(getActivity())
							.inflate(R.layout.layout_option_item, null);
					// Declared final because the check_parsing listener below captures it to
					// reveal this row's own panel.
					final OptionItemHolder holder = new OptionItemHolder();
					holder.mRelative = (RelativeLayout) child
							.findViewById(R.id.layout_option_relative);
					holder.choice_no_visiable = (LinearLayout) child
							.findViewById(R.id.choice_no_visiable);
					holder.pare_and_answer = (LinearLayout) child
							.findViewById(R.id.pare_and_answer);
					holder.answer_txt = (TextView) child.findViewById(R.id.answer_txt);
					holder.is_no_choice = (LinearLayout)child.findViewById(R.id.is_no_choice);
					holder.check_parsing = (TextView)child.findViewById(R.id.check_parsing);
					holder.report_error = (TextView)child.findViewById(R.id.report_error);
					holder.describe_txt = (TextView) child
							.findViewById(R.id.describe_txt);
					holder.parsing_txt = (MTextView) child
							.findViewById(R.id.parsing_txt);
					holder.parsing_txt_answer = (MTextView) child
							.findViewById(R.id.parsing_txt_answer);
					holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
                    holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);
                    holder.check_submit = (TextView) child.findViewById(R.id.check_submit);
                    
                    holder.answer_txt.setText("答案");
                    // Shows the no-choice block and hides the option-button area of the shared row
                    // layout.
                    holder.choice_no_visiable.setVisibility(View.VISIBLE);
                    holder.mRelative.setVisibility(View.GONE);
                    holder.describe_txt.setVisibility(View.GONE);
					if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
						holder.parsing_txt.setTextColor(getResources()
								.getColor(R.color.normal_answer_question_single_option_text_color));
						holder.parsing_txt_answer.setTextColor(getResources()
								.getColor(R.color.normal_answer_question_single_option_text_color));
						Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_list_item_top_image);
						Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_analy_analy_imageview);
					} else {
						holder.parsing_txt.setTextColor(getResources()
								.getColor(R.color.theme_answer_question_single_option_text_color));
						holder.parsing_txt_answer.setTextColor(getResources()
								.getColor(R.color.theme_answer_question_single_option_text_color));
						Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_list_item_top_image);
						Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_analy_analy_imageview);
					}
					ReportAnswerItem rai = getUserAnswer(mIndex);
					ssb = new SpannableStringBuilder();
					// The explanation and, below, the answer are rendered from the question's
					// source pieces, not from the stored answer item.
					holder.parsing_txt.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getExplain(), holder.parsing_txt));
					holder.parsing_txt.setLineSpacingDP(11);
					// Records the stored answer's id for a later feedback submit from this row.
					qid = rai.getId();
					rai.getCorrect();
					ssb = new SpannableStringBuilder();
					holder.parsing_txt_answer.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getAnswer(), holder.parsing_txt_answer));
					
					// A stored value of 0 hides the is_no_choice block on each row.
					int hasAllChoice = mSpUtil.getHasAllChoice();
					// The host activity must be AnswerQuesionFragment for this cast; it is told
					// whether to show its check-next control.
					AnswerQuesionFragment mContext = (AnswerQuesionFragment) getActivity();
					// Decided by the stored answer at position 0, not by the current index:
					// is_choice "0" there shows the control.
					if(getUserAnswer(0).getIsChoice().equals("0")){
						mContext.isShowCheckNext(true);
					}else{
						mContext.isShowCheckNext(false);
					}
					if(hasAllChoice==0){
						holder.is_no_choice.setVisibility(View.GONE);
					}
					// Tapping reveals the explanation and answer area and hides the tap target
					// itself, so it works once per row.
					holder.check_parsing.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							holder.pare_and_answer.setVisibility(View.VISIBLE);
							holder.check_parsing.setVisibility(View.GONE);
						}
					});
					holder.report_error.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							feedBack();
						}
					});

					linear.addView(child);
					views.add(holder);
			}
		}
	}
	
	/**
	 * Review-mode panel for choice questions. inflate with a root attaches the layout and returns
	 * that root, so child is linear itself and the lookups below search the whole panel.
	 */
	private void createAnalyPanel(LinearLayout linear) {
		LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.layout_analy_panel, linear);
		        AnalyPanelHolder holder = new AnalyPanelHolder();
		        holder.layout_the_correct_answer = (TextView) child
						.findViewById(R.id.layout_the_correct_answer);
		        holder.layout_the_your_answer = (TextView) child
						.findViewById(R.id.layout_the_your_answer);
		        holder.layout_describe_text_tv = (TextView) child
						.findViewById(R.id.layout_describe_text_tv);
		        holder.layout_describe_text_tv2 = (TextView) child
						.findViewById(R.id.layout_describe_text_tv2);		        
		        holder.layout_mtextview_analy = (MTextView) child
						.findViewById(R.id.layout_mtextview_analy);
		        holder.layout_analy_more_test_question = (TextView) child
		        .findViewById(R.id.layout_analy_more_test_question);
		        holder.optoin_txt = (TextView) child
						.findViewById(R.id.optoin_txt);
		        holder.error_layout = (RelativeLayout) child.findViewById(R.id.layout_show_answer_text_error);
				holder.correct_layout = (LinearLayout)child.findViewById(R.id.layout_show_answer_text_correct);
				holder.correct_layout_text = (TextView)child.findViewById(R.id.the_correct_answer_txt);
				holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
				holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);
				
				if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
					holder.layout_mtextview_analy.setTextColor(getResources()
							.getColor(R.color.normal_answer_question_single_option_text_color));
					Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_list_item_top_image);
					Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_analy_analy_imageview);
				} else {
					holder.layout_mtextview_analy.setTextColor(getResources()
							.getColor(R.color.theme_answer_question_single_option_text_color));
					Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_list_item_top_image);
					Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_analy_analy_imageview);
				}
				ReportAnswerItem rai = getUserAnswer(mIndex);
				// Formats a millisecond count as minutes and seconds in UTC, so a duration prints
				// without a time-zone shift; example 125 seconds gives 125000 ms and "02分05秒".
				SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Correct when the stored selection equals the stored correct letter; an
				// unanswered question (null selection) takes the error branch.
				if(rai.getSelected()!=null&&rai.getSelected().equals(rai.getCorrect())){
					holder.error_layout.setVisibility(View.GONE);
					holder.layout_the_your_answer.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
					holder.layout_the_your_answer.setTextColor(getResources().getColor(R.color.answer_current));
					// An empty spend time counts as 1 second; a non-numeric value makes
					// Integer.valueOf throw NumberFormatException.
					String time = rai.getSpend_time().equals("")?1+"":rai.getSpend_time();
					// Over 60 and under 3600 seconds uses the minute-second form, over 3600 the
					// fixed hour text, and anything else, including exactly 3600, the seconds
					// form.
					if(Integer.valueOf(time)>60&&Integer.valueOf(time)<3600){
						String tim = sdf.format(Long.valueOf(time)*1000);
						holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_correct), tim));
					}else if(Integer.valueOf(time)>3600){
						holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_correct_hour));
					}else{
						holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_correct_ss), time));
					}
				}else{
					// Wrong or unanswered: the correct-answer block is hidden and the error
					// message uses the same time ranges.
					holder.correct_layout.setVisibility(View.GONE);
					String time = rai.getSpend_time().equals("")?1+"":rai.getSpend_time();
					if(Integer.valueOf(time)>60&&Integer.valueOf(time)<3600){
						String tim = sdf.format(Long.valueOf(time)*1000);
						holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_error), tim));
					}else if(Integer.valueOf(time)>3600){
						holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_error_hour));
					}else{
						// The error format takes one string, so seconds are passed with the unit
						// suffix already appended.
						holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_error), time+"秒"));
					}
				}
				
		        
		        holder.correct_layout_text.setText(rai.getCorrect());
		        holder.layout_the_correct_answer.setText(rai.getCorrect().toUpperCase());
		        // Letters are shown upper-cased; a null selection shows the unanswered text
		        // instead.
		        holder.layout_the_your_answer.setText(rai.getSelected()==null?"未答":rai.getSelected().toUpperCase());
		        holder.layout_describe_text_tv2.setText(extra_info);
		        SpannableStringBuilder ssb = new SpannableStringBuilder();
				// The analysis text is the question's explanation, rendered with images into this
				// view.
				holder.layout_mtextview_analy.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getExplain(), holder.layout_mtextview_analy));
		        qid = rai.getId();
		        holder.layout_analy_more_test_question.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						feedBack();
					}
				});
		        child.setTag(holder);
	}
	
	
	/**
	 * Review-mode panel for questions without options: same layout, with the result blocks and the
	 * extra info line hidden, showing the explanation and the answer text.
	 */
	private void createNoChoicePanel(LinearLayout linear) {
		LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.layout_analy_panel, linear);
		        AnalyPanelHolder holder = new AnalyPanelHolder();
		        holder.layout_list_item_top_text = (TextView) child
						.findViewById(R.id.layout_list_item_top_text);
		        holder.layout_mtextview_analy = (MTextView) child
						.findViewById(R.id.layout_mtextview_analy);
		        holder.layout_describe_mtextview_answer = (MTextView) child
						.findViewById(R.id.layout_describe_mtextview_answer);
		        // These colours are replaced a few steps later by the theme-specific colours.
		        holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.color_mtext_option));
		        holder.layout_describe_mtextview_answer.setTextColor(getResources().getColor(R.color.color_mtext_option));
		        holder.layout_analy_more_test_question = (TextView) child
		        .findViewById(R.id.layout_analy_more_test_question);
		        holder.error_layout = (RelativeLayout) child.findViewById(R.id.layout_show_answer_text_error);
				holder.correct_layout = (LinearLayout)child.findViewById(R.id.layout_show_answer_text_correct);
				holder.layout_describe_text_tv = (TextView)child.findViewById(R.id.layout_describe_text_tv);
				holder.layout_describe_text_tv2 = (TextView)child.findViewById(R.id.layout_describe_text_tv2);
				holder.error_layout.setVisibility(View.GONE);
				holder.correct_layout.setVisibility(View.GONE);
				holder.layout_describe_text_tv2.setVisibility(View.GONE);
				holder.layout_list_item_top_text.setText("答案");
				holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
				holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);
				if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
					holder.layout_mtextview_analy.setTextColor(getResources()
							.getColor(R.color.normal_answer_question_single_option_text_color));
					holder.layout_describe_text_tv.setTextColor(getResources()
							.getColor(R.color.normal_answer_question_single_option_text_color));
					holder.layout_describe_mtextview_answer.setTextColor(getResources()
							.getColor(R.color.normal_answer_question_single_option_text_color));
					Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_list_item_top_image);
					Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_analy_analy_imageview);
				} else {
					holder.layout_mtextview_analy.setTextColor(getResources()
							.getColor(R.color.theme_answer_question_single_option_text_color));
					holder.layout_describe_text_tv.setTextColor(getResources()
							.getColor(R.color.theme_answer_question_single_option_text_color));
					holder.layout_describe_mtextview_answer.setTextColor(getResources()
							.getColor(R.color.theme_answer_question_single_option_text_color));
					Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_list_item_top_image);
					Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_analy_analy_imageview);
				}
				ReportAnswerItem rai = getUserAnswer(mIndex);
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				holder.layout_mtextview_analy.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getExplain(), holder.layout_mtextview_analy));
		        qid = rai.getId();
		        String cc = rai.getCorrect();
		        // The correct value is written into the description line, which is then hidden at
		        // once, so it is not visible.
		        holder.layout_describe_text_tv.setText(cc);
		        holder.layout_describe_text_tv.setVisibility(View.GONE);
		        
		        ssb = new SpannableStringBuilder();
				holder.layout_describe_mtextview_answer.setMText((SpannableStringBuilder)_parseText(ssb, qJson.getQuesionList().get(mIndex).getAnswer(), holder.layout_describe_mtextview_answer));
		        holder.layout_analy_more_test_question.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						feedBack();
					}
				});
		        child.setTag(holder);
	}

	/**
	 * View references for one inflated analysis panel, kept as that panel's tag.
	 */
	class AnalyPanelHolder {
		TextView layout_the_correct_answer;
		TextView layout_the_your_answer;
		TextView layout_describe_text_tv;
		TextView layout_describe_text_tv2;
		MTextView layout_mtextview_analy;
		MTextView layout_describe_mtextview_answer;
		TextView layout_analy_more_test_question;
		TextView optoin_txt;
		RelativeLayout error_layout;
		LinearLayout correct_layout;
		TextView correct_layout_text;
		ImageView layout_list_item_top_image;
		ImageView layout_analy_analy_imageview;
		TextView layout_list_item_top_text;
	}

	
	
	/**
	 * Row tap in answering mode: gets the index from the row holder's button tag, paints that row
	 * pressed and every other row normal in the current theme, then passes the option letter to
	 * the host.
	 */
	private View.OnClickListener selectOption = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			OptionItemHolder holder = (FragementSingleOption.OptionItemHolder) view
					.getTag();
			// The tag was set as an Integer; going through toString and valueOf yields the same
			// index.
			int s = Integer.valueOf(holder.mButton.getTag().toString());

			for (int i = 0; i < views.size(); i++) {
				if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
					if (s == i) {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.bg_answer_item_pressed);
						views.get(i).mButton
								.setTextColor(Color.WHITE);
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_pressed);
					} else {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.bg_answer_item_normall);
						views.get(i).mButton
								.setTextColor(getResources().getColor(R.color.color_button_option));
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_normall);
					}
				}else{
					if (s == i) {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
						views.get(i).mButton
								.setTextColor(Color.WHITE);
						views.get(i).mButton
								.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
					} else {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.theme_bg_answer_item_normall);
						views.get(i).mButton
								.setTextColor(getResources().getColor(R.color.color_button_option));
						views.get(i).mButton
								.setBackgroundResource(R.drawable.theme_bg_answer_option_normall);
					}
				}
			}
			// The host receives the letter, not the index, using the same op_title table the rows
			// were labelled with.
			mFragmentInterface.changeFragement(mIndex, Constants.op_title[s]);
		}
	};
	/**
	 * Same repaint and report as selectOption, for taps on the letter button, whose own tag is the
	 * Integer index.
	 */
	private View.OnClickListener selectOptionButton = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Integer holder =  (Integer) view.getTag();
			
			for (int i = 0; i < views.size(); i++) {
				if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
					if (holder.intValue() == i) {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.bg_answer_item_pressed);
						views.get(i).mButton
								.setTextColor(Color.WHITE);
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_pressed);
					} else {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.bg_answer_item_normall);
						views.get(i).mButton
								.setTextColor(getResources().getColor(R.color.color_button_option));
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_normall);
					}
				}else{
					if (holder.intValue() == i) {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
						views.get(i).mButton
								.setTextColor(Color.WHITE);
						views.get(i).mButton
								.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
					} else {
						views.get(i).mRelative
								.setBackgroundResource(R.drawable.theme_bg_answer_item_normall);
						views.get(i).mButton
								.setTextColor(getResources().getColor(R.color.color_button_option));
						views.get(i).mButton
								.setBackgroundResource(R.drawable.theme_bg_answer_option_normall);
					}
				}
			}
			mFragmentInterface.changeFragement(mIndex, Constants.op_title[holder.intValue()]);
		}
	};
	/**
	 * Long-press variant that repaints with the default-theme drawables only and reports through
	 * collectAnswer instead of changeFragement.
	 */
	private View.OnLongClickListener selectOptionLong = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			FragementSingleOption.OptionItemHolder holder = (FragementSingleOption.OptionItemHolder) view
					.getTag();
			int s = Integer.valueOf(holder.mButton.getTag().toString());

			for (int i = 0; i < views.size(); i++) {
				if (s == i) {
					views.get(i).mRelative
							.setBackgroundResource(R.drawable.bg_answer_item_pressed);
					views.get(i).mButton
							.setTextColor(Color.WHITE);
					views.get(i).mButton
							.setBackgroundResource(R.drawable.bg_answer_option_pressed);
				} else {
					views.get(i).mRelative
							.setBackgroundResource(R.drawable.bg_answer_item_normall);
					views.get(i).mButton
							.setTextColor(getResources().getColor(R.color.color_button_option));
					views.get(i).mButton
							.setBackgroundResource(R.drawable.bg_answer_option_normall);
				}
			}
			mFragmentInterface.collectAnswer(mIndex, Constants.op_title[s]);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	/**
	 * Row views for both row kinds: the first group is used by choice rows, the no-choice group by
	 * createNoChiceItem.
	 */
	class OptionItemHolder {
		Button mButton;
		RelativeLayout mRelative;
		MTextView mTextView;
		ImageView layout_option_image_c;
		ImageView layout_option_image_cd;
		ImageView layout_option_image_e;
		
		LinearLayout choice_no_visiable;
		LinearLayout pare_and_answer;
		TextView answer_txt,report_error,describe_txt,check_parsing,check_submit;
        LinearLayout is_no_choice;
        MTextView parsing_txt,parsing_txt_answer;
		ImageView layout_list_item_top_image;
		ImageView layout_analy_analy_imageview;
	}

    /**
     * One tick flag per feedback category, indexed like text; read by the submit handler.
     */
    private boolean[] select;
    AlertDialog dialog;
	/**
	 * Opens the feedback dialog. Because select is cleared just before the test, the else branch
	 * runs on every call and builds a fresh dialog with all flags false.
	 */
	private void feedBack(){
		select = null;
		if(dialog!=null&&select!=null){
			dialog.show();
		}else{
			View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_back_popwindow,null);
			ImageButton cancleBtn = (ImageButton)outerView.findViewById(R.id.feed_cancle);
			ListView feedList = (ListView)outerView.findViewById(R.id.feed_list);
			Button feedSubmit = (Button) outerView.findViewById(R.id.feed_submit);
			feedList.setAdapter(new MyAdapter());
			// Four flags, matching the four entries in text and MyAdapter's row count.
			select = new boolean[]{false,false,false,false};
			feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Toggles the tapped category: the image's selected state holds the current
					// tick, and the flag, box image, row background and text colour all follow it.
					LinearLayout item = (LinearLayout)view.findViewById(R.id.list_item);
					ImageView img = (ImageView)view.findViewById(R.id.list_img);
					TextView text = (TextView)view.findViewById(R.id.list_text);
					if(img.isSelected()){
						img.setBackgroundResource(R.drawable.box_normal);
						img.setSelected(false);
						select[i] = false;
						item.setBackgroundResource(R.drawable.feed_list_normal);
						text.setTextColor(Color.parseColor("#000000"));
					}else{
						img.setBackgroundResource(R.drawable.box_click);
						img.setSelected(true);
						select[i] = true;
						item.setBackgroundResource(R.drawable.feed_list_click);
						text.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			});
			// Both buttons go to this fragment's onClick, which switches on the view id.
			cancleBtn.setOnClickListener(this);
			feedSubmit.setOnClickListener(this);

			// show() both displays the dialog and returns it, so dialog is ready for dismiss in
			// onClick.
			dialog = new AlertDialog.Builder(getActivity()).setView(outerView).show();
		}
	}

	/**
	 * Lists the feedback categories from text; recycled rows reuse their ViewHolder tag and only
	 * get new text.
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

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if(view==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.feed_back_list, null);
				holder.img = (ImageView)view.findViewById(R.id.list_img);
				holder.content = (TextView)view.findViewById(R.id.list_text);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			holder.content.setText(text[i]);
			return view;
		}
	}

	/**
	 * Cached views of one feedback row.
	 */
	public final class ViewHolder{
		public ImageView img;
		public TextView content;
	}

	/**
	 * Builds the bracketed source string, copies the suffix texts and extra info, reads the stored
	 * answer string, and renders the stem into sbTiganSSB. mTigan must already be found, since it
	 * is the target view for images; the other StringBuffers are never filled, so mTiganStr,
	 * mExpainStr and mAswerStr end as empty strings.
	 */
	private void parseData(Question question,Map<String,String> cacheMap){
		StringBuffer sbSource = new StringBuffer();
		StringBuffer sbTigan = new StringBuffer();
		StringBuffer sbAnswer = new StringBuffer();
		StringBuffer sbExplain = new StringBuffer();
		mSourceStr = sbSource.append("[")
		.append(question.getSource().equals("")?"小编还没有找到出处":question.getSource())
		.append("]")
		.toString();
		
		suffix_if_error = qJson.getSuffix_if_error();
		suffix_if_correct = qJson.getSuffix_if_correct();
		extra_info = question.getExtra_info();
		
		mUserAnswerStr = mSpUtil.getUserReportAnswerListStr();
		ArrayList<SourceType> tigan = question.getTiganList();
		sbTiganSSB = new SpannableStringBuilder();
		// The returned builder is the same object passed in, so this assignment keeps the one just
		// created.
		sbTiganSSB = (SpannableStringBuilder) _parseText(sbTiganSSB, tigan, mTigan);
		mTiganStr = sbTigan.toString();
		
		question.getExplain();
		mExpainStr = sbExplain.toString();
		sbAnalySSB = new SpannableStringBuilder();
		
		question.getAnswer();
		mAswerStr = sbAnswer.toString();

		ArrayList<Option> opList = question.getOption();
		for (Option option : opList) {
			new SpannableStringBuilder();
		}
	}


	/**
	 * Flattens pieces into plain text: tex and img values become a fixed base URL plus the value,
	 * or plus only the part before the first '#', and text kinds are appended unchanged. Unknown
	 * kinds are dropped. Example: "a.png#2" of type img becomes a base URL followed by "a.png".
	 */
	public  String parseText(ArrayList<SourceType> sourceTypeList) {

		StringBuffer sbStr = new StringBuffer();
		for (SourceType st : sourceTypeList) {
			if (st.getType().equals("tex")) {
				if(st.getValue().contains("#")){
					String[] value = st.getValue().split("#");
					sbStr.append("http://cdn-a.example/" + value[0]);
				}else{
					sbStr.append("http://cdn-a.example/" + st.getValue());
				}
			} else if (st.getType().equals("u")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("normal")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("img")) {
				// With a '#' an img piece uses a different base URL than without one.
				if(st.getValue().contains("#")){
					String[] value = st.getValue().split("#");
					sbStr.append("http://cdn-b.example/" + value[0]);
				}else{
					sbStr.append("http://cdn-a.example/" + st.getValue());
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
	 * Rendered stem, filled by parseData and shown by showContent.
	 */
	SpannableStringBuilder sbTiganSSB;
	SpannableStringBuilder sbAnalySSB;
	/**
	 * Appends each piece to ssb with its styling and returns the same builder typed as Object, so
	 * callers cast it. tex and img go to RichTextBuilder with the target view; u, d and w are
	 * underlined, i italic, b bold, and normal is plain. Other kinds are skipped.
	 */
	public  Object _parseText(SpannableStringBuilder ssb,ArrayList<SourceType> sourceTypeList,TextView textView) {
		for (SourceType st : sourceTypeList) {
			if (st.getType().equals("tex") || st.getType().equals("img")) {
				RichTextBuilder.appendSourceType(
						ssb, st, getActivity(),textView, false, false);
			} else if (st.getType().equals("u")) {
				ssb.append(RichTextBuilder.underlineText(st.getValue()));
			} else if (st.getType().equals("normal")) {
				ssb.append(st.getValue());
			} else if (st.getType().equals("i")) {
				ssb.append(RichTextBuilder.italicText(st.getValue()));
			} else if (st.getType().equals("b")) {
				ssb.append(RichTextBuilder.boldText(st.getValue()));
			} else if (st.getType().equals("d")) {
				ssb.append(RichTextBuilder.underlineText(st.getValue()));
			} else if (st.getType().equals("w")) {
				ssb.append(RichTextBuilder.underlineText(st.getValue()));
			}
		}
		return ssb;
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
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		 super.setUserVisibleHint(isVisibleToUser);
		 if (isVisibleToUser&&mIndex==0) {
			 mFragmentInterface.startTime();
		 }
	}
	
	/**
	 * Parses the whole stored answer list from the preferences and returns the item at index.
	 * Positions must line up with the question list; a missing string or short list throws.
	 */
	private ReportAnswerItem getUserAnswer(int index){
		String commitAnswer = mSpUtil.getUserReportAnswerListStr();
		CommitAnswer ca = (CommitAnswer) GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {}.getType());
		ReportAnswerItem rai = ca.getQuestion_list().get(index);
		return rai;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.feed_cancle:
				// Cancel closes the dialog; the ticks are lost because feedBack rebuilds them next
				// time.
				view.setEnabled(true);
				dialog.dismiss();
				break;
			case R.id.feed_submit:
                // The submit button is disabled while the post is in flight, to stop a second
                // send. It is enabled again once the post completes, or when nothing was ticked.
                view.setEnabled(false);
				// Device model, OS release and screen size go with the report as form fields.
				String type = android.os.Build.MODEL;
				String version = android.os.Build.VERSION.RELEASE;
				String display = CommonUtils.getScreenSizeString(getActivity());
				String error_type = "";
				// Ticked categories become their 1-based numbers, each followed by a dash; ticks
				// at 0 and 2 give "1-3-".
				for(int i=0;i<select.length;i++){
					if(select[i]){
						error_type += (i+1)+"-";
					}
				}
                Log.i("zsp",error_type);
				// An empty string means nothing was ticked, so nothing is sent.
				if(!TextUtils.isEmpty(error_type)){
					AsyncHttpClient client = new QuestionBankHttpClient();
					// Ticket and device id from the preferences go as request headers. The phone details
					// and the question id go as form fields.
					client.addHeader("ticket",mSpUtil.getTicket());
					client.addHeader("deviceid",mSpUtil.getDeviceId());
					RequestParams params = new RequestParams();
					params.put("phone_name",type);
					params.put("os_version",version);
					params.put("screen_info",""+display);
					params.put("qid",qid);
					params.put("error_type",error_type);
                    Log.i("ssp", Constants.getUrl(mainUrl,"feedback/question"));
					// Feedback goes to the "feedback/question" path joined to the stored base URL.
					client.post(Constants.getUrl(mainUrl,"feedback/question"),params,new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
							try {
								// A status of "1" counts as success and closes the dialog; any
								// other status leaves it open for another try.
								if(json.getString("status").equals("1")){
                                    view.setEnabled(true);
									dialog.dismiss();
									Toast.makeText(view.getContext(),"提交成功",Toast.LENGTH_SHORT).show();
								}else{
									view.setEnabled(true);
									Toast.makeText(view.getContext(),"提交失败",Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								view.setEnabled(true);
								Toast.makeText(view.getContext(),"提交失败",Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							view.setEnabled(true);
							Toast.makeText(view.getContext(),"提交失败",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							view.setEnabled(true);
							Toast.makeText(view.getContext(),"提交失败",Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(getActivity(),"请选择题目的错误点",Toast.LENGTH_SHORT).show();
					view.setEnabled(true);
				}
				break;
			default:
				break;
		}
	}

	class MoreTestQuestion implements OnClickListener{
		@Override
		public void onClick(View view) {
			view.getId();
		}
	}
}
