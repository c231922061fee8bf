/*
 * Shows one single-choice question that the host activity has already answered, along with the
 * solution. It renders the question stem, the option rows colored by the user's pick against the
 * correct answer, and an analysis panel with the answer letters, a time message, extra info and
 * the explanation. onAttach keeps the activity as a FragmentInterface. onCreate reads the index
 * from the arguments, takes the question list, the JSON wrapper and the image cache from the host,
 * then runs parseData. onCreateView builds the views from the fields that step filled. _parseText
 * turns typed SourceType segments into styled spans, while parseText flattens them into plain
 * strings for answer comparison. A feedback dialog lets the user tick error reasons and posts them
 * to the server.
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

import com.jalsaza.common.Constants;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.WTQuestion;
import com.jalsaza.qb.entity.WTQuestionJson;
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
 * 单选
 * 在这里不再捕获异常，请传入正确的数据
 */
@SuppressLint("ValidFragment")
public class WTFragementSingleOption extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Bundle key under which newInstance stores the question index and onCreate reads it back.
	 */
	private static final String KEY = "WTFragementSingleOption_key";
	private TextView mSource;
	private MTextView mTigan;
	private LinearLayout mAnalyticalPanel;
	private LinearLayout mOptionsPanel;
	private LinearLayout mShowimage;
	private QBApplication mApplication;
	private AppPreferences mSpUtil;
	private String mainUrl;
	String mSourceStr;
	String mTiganStr;
	String mAswerStr;
	String mExpainStr;
	SpannableStringBuilder sbTiganSSB;
	SpannableStringBuilder sbAnalySSB;
	String mUserAnswerStr;
	int mIndex;
	String suffix_if_error;
	String suffix_if_correct;

	static final Map<String, String> tiganImageMap = new HashMap<String, String>();
	/**
	 * Image cache handed over by the host in onCreate and passed to parseData.
	 */
	Map<String, String> cacheImageMap;

	WTQuestion WTQuestion;
	WTQuestionJson WTQuestionJson;
	ArrayList<WTQuestion> WTQuesionList;
	String extra_info;

	View mView;
	/**
	 * Holders of the option rows, in the same order as the options, so position i matches button
	 * tag i and label Constants.op_title[i].
	 */
	ArrayList<SpannableStringBuilder> optionList = null;
	ArrayList<OptionItemHolder> views = null;

	/**
	 * Storing the index in the arguments rather than a field lets onCreate recover it after the
	 * system recreates the fragment, so instances must come from here for getArguments to be
	 * non-null.
	 */
	public static WTFragementSingleOption newInstance(int index) {
		WTFragementSingleOption wtFragementSingleOption = new WTFragementSingleOption();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY, index);
		wtFragementSingleOption.setArguments(bundle);
		return wtFragementSingleOption;
	}

	FragmentInterface mFragmentInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the hosting activity does not implement
		// FragmentInterface, and every later data lookup depends on this reference.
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
		views = new ArrayList<WTFragementSingleOption.OptionItemHolder>();
		optionList = new ArrayList<SpannableStringBuilder>();
		WTQuesionList = (ArrayList) mFragmentInterface.getData();
		WTQuestionJson = (WTQuestionJson) mFragmentInterface.getOtherData();
		// mIndex must lie within the host's list, otherwise get throws IndexOutOfBoundsException.
		WTQuestion = WTQuesionList.get(mIndex);
		cacheImageMap = mFragmentInterface.getCacheMap();
		cacheImageMap.size();
		// Must run before onCreateView, because the view code reads mAswerStr, sbTiganSSB and
		// extra_info, which only parseData sets.
		parseData(WTQuestion, cacheImageMap);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_layout_single_option, container,
				false);
		// initViews has to come first, since showContent writes into mSource and mTigan, which are
		// looked up there.
		initViews(mView);
		showContent();

		return mView;
	}

	private void initViews(View view) {
		mSource = (TextView) view
				.findViewById(R.id.layout_single_tigan_source_text);
		mTigan = (MTextView) view.findViewById(R.id.layout_single_mtextview);
		mShowimage = (LinearLayout) view
				.findViewById(R.id.layout_single_showimage);
		mOptionsPanel = (LinearLayout) view
				.findViewById(R.id.layout_single_options_panel);
		mAnalyticalPanel = (LinearLayout) view
				.findViewById(R.id.layout_single_analytical_panel);
		// One row per option; the count must not exceed the length of Constants.op_title, because
		// each row takes its label from that array by position.
		createOptionItem(mOptionsPanel, WTQuestion.getOption().size());
		createAnalyPanel(mAnalyticalPanel);
	}

	private void showContent() {
		// An empty source is shown as a placeholder text; this replaces the bracketed value
		// parseData stored in the same field.
		mSourceStr = WTQuestion.getSource().equals("") ? "小编还没有找到出处":WTQuestion.getSource();
		mSource.setText(mSourceStr);
		if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
			mTigan.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_tigan_mtext_color));
		}else{
			mTigan.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_tigan_mtext_color));
		}
		// The stem is appended into sbTiganSSB in place, and the returned builder is that same
		// object cast back.
		mTigan.setMText((SpannableStringBuilder) _parseText(sbTiganSSB,
				WTQuestion.getTiganList(), mTigan));
	}

	/**
	 * Builds each option row and colors it. If the user's answer equals the correct one, only that
	 * row gets the "right" button and pressed background. Otherwise the user's row gets the error
	 * button and the correct row gets only a "right" button. For example, user "B" and answer "C"
	 * mark row B as error and row C as right, and leave A and D plain.
	 */
	private void createOptionItem(LinearLayout linear, int size) {
		for (int i = 0; i < size; i++) {
			LinearLayout child = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.layout_option_item, null);
			OptionItemHolder holder = new OptionItemHolder();
			holder.mButton = (Button) child.findViewById(R.id.layout_option_btn);
			holder.mRelative = (RelativeLayout) child.findViewById(R.id.layout_option_relative);
			holder.mTextView = (MTextView) child
					.findViewById(R.id.layout_option_mtext);
			holder.mButton.setText(Constants.op_title[i]);
			// The position tag is how the click listeners map a tapped row back to its option
			// letter.
			holder.mButton.setTag(i);

			if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
				holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));
			}else{
				holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			WTQuestion.getIs_choice();
			holder.mTextView
					.setMText((SpannableStringBuilder) _parseText(
							ssb,
							WTQuestion
							.getOption().get(i).getContentList(),
							holder.mTextView));

			// The holder is stored on the row so the listeners can reach it through view.getTag().
			child.setTag(holder);
			// Both sides are uppercased so that "b" and "B" compare equal; the correct answer is
			// the flattened plain text from parseText.
			String userAnswer = WTQuestion.getUselected().toUpperCase();
			String correctAnswer = parseText(WTQuestion.getAnswer())
					.toUpperCase();
			if (userAnswer != null && userAnswer.equals(correctAnswer)) {
				if (userAnswer.equals(Constants.op_title[i])) {
					 holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
					 holder.mButton.setTextColor(Color.WHITE);
					 if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
						 holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
					 }else{
						 holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
					 }
				}
			} else if(userAnswer!=null&&userAnswer.equals(Constants.op_title[i])) {
				 holder.mButton.setBackgroundResource(R.drawable.bg_answer_option_error_pressed);
				 holder.mButton.setTextColor(Color.WHITE);
				 if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
					 holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
				 }else{
					 holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
				 }
			}else if(correctAnswer.equals(Constants.op_title[i])){
				 holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
				 holder.mButton.setTextColor(Color.WHITE);
			}

			// The row is added to the panel and its holder to views in the same loop pass, which
			// keeps the two lists aligned by index.
			linear.addView(child);
			views.add(holder);
		}
	}

	/**
	 * Passing the panel as root to inflate attaches the layout and returns the root, so child is
	 * the panel itself and each findViewById searches within it.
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
		holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.color_mtext_option));
		
		holder.layout_list_item_top_image = (ImageView) child
				.findViewById(R.id.layout_list_item_top_image);
		holder.layout_analy_analy_imageview = (ImageView) child
				.findViewById(R.id.layout_analy_analy_imageview);
		if(AppPrefs.getTheme(getActivity())==R.style.AppTheme_Default){
			holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));
			Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_list_item_top_image);
			Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_analy_analy_imageview);
		}else{
			holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));
			Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_list_item_top_image);
			Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_analy_analy_imageview);
		}
		holder.error_layout = (RelativeLayout)child.findViewById(R.id.layout_show_answer_text_error);
		holder.correct_layout = (LinearLayout)child.findViewById(R.id.layout_show_answer_text_correct);
		holder.correct_layout_text = (TextView)child.findViewById(R.id.the_correct_answer_txt);
    	// The same uppercase comparison as in createOptionItem decides whether the correct or the
    	// error block is shown.
    	String newUselected= WTQuestion.getUselected().toUpperCase();
    	String correctAnswer = parseText(WTQuestion.getAnswer())
				.toUpperCase();
		if(newUselected.equals(correctAnswer)){
			holder.layout_the_your_answer.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
		}
		String time;
		// The pattern formats a millisecond count as minutes and seconds, e.g. 125 s becomes
		// 125000 ms and prints as "02分05秒", since the format uses UTC. It is
		// used only for values below 3600 s, which fit in the minutes field.
		SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		//是否答对
		if(newUselected!=null&&newUselected.equalsIgnoreCase(correctAnswer)){
			holder.error_layout.setVisibility(View.GONE);
			holder.layout_the_your_answer.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
			holder.layout_the_your_answer.setTextColor(getResources().getColor(R.color.answer_current));
			time = WTQuestion.getNumber().equals("")?"1":WTQuestion.getNumber();
			// Values from 61 to 3599 seconds go through sdf, values above 3600 get the fixed hour
			// message, and anything else prints the raw number; for example "45" is inserted as is
			// into tex_answer_correct_ss.
			if (Integer.valueOf(time) > 60&&Integer.valueOf(time) < 3600 ) {
				time = sdf
						.format(Long.valueOf(Long.valueOf(time) * 1000));
				holder.layout_describe_text_tv.setText(String.format(
						getResources().getString(R.string.tex_answer_correct),
						time));
			}else if(Integer.valueOf(time) > 3600){
				holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_correct_hour));
			} else {
				holder.layout_describe_text_tv.setText(String.format(
						getResources().getString(
								R.string.tex_answer_correct_ss), time));
			}
			
		}else{
			// When the answer is wrong, the correct block is hidden and the time comes from
			// getSpend_time instead, with the same empty-to-"1" default.
			holder.correct_layout.setVisibility(View.GONE);
			time = WTQuestion.getSpend_time().equals("")?"1":WTQuestion.getSpend_time();
			if (Integer.valueOf(time) > 60&&Integer.valueOf(time)<3600) {
				time=sdf
						.format(Long.valueOf(Long.valueOf(time) * 1000));
				holder.layout_describe_text_tv.setText(String.format(
						getResources().getString(R.string.tex_answer_error),
						time));
			}else if(Integer.valueOf(time) > 3600){
				holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_error_hour));
			}  else {
				// In the short-time case the seconds unit is appended by hand, so "30" is inserted
				// as "30秒".
				holder.layout_describe_text_tv.setText(String.format(
						getResources().getString(R.string.tex_answer_error),
						time+"秒"));
			}
			
		}
		// mAswerStr is the flattened correct answer that parseData built.
		holder.correct_layout_text.setText(mAswerStr.toUpperCase());
		holder.layout_the_correct_answer.setText(mAswerStr.toUpperCase());
		// Shows "未答" when there is no user answer, otherwise the uppercased choice.
		holder.layout_the_your_answer.setText(newUselected == null?"未答":newUselected.toUpperCase());
		mSpUtil.getUserReportAnswerListStr();
		if (!WTQuestion.getNumber().equals("")) {
			time = WTQuestion.getNumber();
		}else{
			time="1";
		}
		if (Long.valueOf(time) * 1000 > 60) {
			sdf.format(Long.valueOf(Long.valueOf(time) * 1000));
		}
		// extra_info was copied from the question in parseData.
		holder.layout_describe_text_tv2.setText(extra_info);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The explanation is rendered into a fresh builder, so repeated panels do not share spans.
		holder.layout_mtextview_analy
		.setMText((SpannableStringBuilder) _parseText(
				ssb,
				WTQuestion.getExplain(),
				holder.layout_mtextview_analy));
		
		// Tapping this text opens the feedback dialog.
		holder.layout_analy_more_test_question.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				feedBack();
			}
		});

		child.setTag(holder);
	}
	
		/**
		 * One flag per reason in text, indexed by list position and kept in step with the tick
		 * state of the rows; feedBack resets it.
		 */
		private boolean[] select;
		/**
		 * The reason texts shown by MyAdapter; reason i is sent to the server as code i+1.
		 */
		private String[] text = { "哎,你这题有错别字", "太严重了,你这答案错了=。=","图片有错误/不清晰", "我发现了其他问题"};
		AlertDialog dialog;
		/**
		 * Highlights the tapped option row, restores the normal look on every other row in views,
		 * then reports the chosen letter to the host through changeFragement.
		 */
		private View.OnClickListener selectOption = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OptionItemHolder holder = (OptionItemHolder) view.getTag();
				int s = (Integer) holder.mButton.getTag();
				for (int i = 0; i < views.size(); i++) {
					if (s == i) {
						views.get(i).mRelative.setBackgroundResource(
								R.drawable.bg_answer_item_pressed);
						views.get(i).mButton.setTextColor(Color.WHITE);
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_pressed);
					} else {
						views.get(i).mRelative.setBackgroundResource(
								R.drawable.bg_answer_item_normall);
						views.get(i)
								.mButton
								.setTextColor(
										getResources().getColor(
												R.color.color_button_option));
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_normall);
					}
				}
				mFragmentInterface.changeFragement(mIndex,
						Constants.op_title[s]);
			}
		};

		/**
		 * Applies the same highlighting as a normal tap but reports through collectAnswer, and
		 * returns true so the long press counts as handled.
		 */
		private View.OnLongClickListener selectOptionLong = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				OptionItemHolder holder = (OptionItemHolder) v.getTag();
				int s = (Integer) holder.mButton.getTag();
				for (int i = 0; i < views.size(); i++) {
					if (s == i) {
						views.get(i).mRelative.setBackgroundResource(
								R.drawable.bg_answer_item_pressed);
						views.get(i).mButton.setTextColor(Color.WHITE);
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_pressed);
					} else {
						views.get(i).mRelative.setBackgroundResource(
								R.drawable.bg_answer_item_normall);
						views.get(i)
								.mButton
								.setTextColor(
										getResources().getColor(
												R.color.color_button_option));
						views.get(i).mButton
								.setBackgroundResource(R.drawable.bg_answer_option_normall);
					}
				}
				mFragmentInterface.collectAnswer(mIndex, Constants.op_title[s]);
				return true;
			}
		};
		/**
		 * select is cleared first, so the condition always holds and each call inflates a new
		 * dialog with all reasons unticked.
		 */
		private void feedBack() {
			select = null;
			if (dialog == null || select == null) {
				View outerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.feed_back_popwindow, null);

				ImageButton cancleBtn = (ImageButton) outerView
						.findViewById(R.id.feed_cancle);
				ListView feedList = (ListView) outerView
						.findViewById(R.id.feed_list);
				Button feedSubmit = (Button) outerView
						.findViewById(R.id.feed_submit);

				feedList.setAdapter(new MyAdapter());
				// Four flags, matching the four entries in text.
				select = new boolean[] { false, false, false, false };
				feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						LinearLayout item = (LinearLayout) view
								.findViewById(R.id.list_item);
						ImageView img = (ImageView) view
								.findViewById(R.id.list_img);
						TextView text = (TextView) view
								.findViewById(R.id.list_text);
						// The image's selected state records whether the row is ticked; each tap
						// flips it together with select[i], the row background and the text color.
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
				// 注册事件监听
				cancleBtn.setOnClickListener(this);
				feedSubmit.setOnClickListener(this);
				// 自定义对话框
				dialog = new AlertDialog.Builder(getActivity()).setView(outerView).show();
			} else
				dialog.show();
		}

	/**
	 * Holds the views of the analysis panel, stored as the panel's tag.
	 */
	class AnalyPanelHolder {
		TextView layout_the_correct_answer;
		TextView layout_the_your_answer;
		TextView layout_describe_text_tv;
		TextView layout_describe_text_tv2;
		MTextView layout_mtextview_analy;
		TextView layout_analy_more_test_question;
		RelativeLayout error_layout;
		LinearLayout correct_layout;
		TextView correct_layout_text;
		ImageView layout_list_item_top_image;
		ImageView layout_analy_analy_imageview;
	}

	/**
	 * Holds the views of one option row; createOptionItem stores it as the row's tag and in views.
	 */
	class OptionItemHolder {
		Button mButton;
		MTextView mTextView;
		ImageView layout_option_image_c;
		ImageView layout_option_image_cd;
		ImageView layout_option_image_e;
		RelativeLayout mRelative;
	}

	/**
	 * Prepares the strings the views need: a bracketed source, the error and correct suffixes from
	 * the JSON wrapper, extra_info, empty builders for the stem and the analysis, and the correct
	 * answer flattened through parseText into mAswerStr. WTQuestionJson must already be set when
	 * this runs.
	 */
	private void parseData(WTQuestion WTQuestion,
			Map<String, String> cacheImageMap) {
		StringBuffer sbSource = new StringBuffer();
		StringBuffer sbTigan = new StringBuffer();
		StringBuffer sbAnswer = new StringBuffer();
		StringBuffer sbAnalySis = new StringBuffer();
		mSourceStr = sbSource.append("[").append(WTQuestion.getSource().equals("")?"小编还没有找到出处":WTQuestion.getSource()).append("]")
				.toString();
		suffix_if_error = WTQuestionJson.getSuffix_if_error();
		suffix_if_correct = WTQuestionJson.getSuffix_if_correct();
		extra_info = WTQuestion.getExtra_info();

		ArrayList<SourceType> mTiganList = WTQuestion.getTiganList();// 题干的数据

		sbTiganSSB = new SpannableStringBuilder();
		mTiganStr = sbTigan.toString();

		ArrayList<SourceType> mExpainList = WTQuestion.getExplain();

		sbAnalySSB = new SpannableStringBuilder();
		/**
		 * 解析正确答案
		 */
		ArrayList<SourceType> answer = WTQuestion.getAnswer();
		sbAnswer.append(parseText(answer));
		mAswerStr = sbAnswer.toString();
		ArrayList<Option> opList = WTQuestion.getOption();
		for (Option option : opList) {
			new SpannableStringBuilder();
		}
	}

	/**
	 * 
	 * 把SourceType转换成String
	 * 
	 * @param sourceTypeList
	 * @return String
	 */
	public String parseText(ArrayList<SourceType> sourceTypeList) {
		StringBuffer sbStr = new StringBuffer();
		for (SourceType st : sourceTypeList) {
			if (st.getType().equals("tex")) {
				if (st.getValue().contains("#")) {
					String v[] = st.getValue().split("#");
					sbStr.append("http://tex.cdn.example/" + v[0]);
				}
			} else if (st.getType().equals("u")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("normal")) {
				sbStr.append(st.getValue());
			} else if (st.getType().equals("img")) {
				if (st.getValue().contains("#")) {
					String[] v = st.getValue().split("#");
					sbStr.append("http://img.cdn.example/" + v[0]);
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
	 * 
	 * 把SourceType追加到ssb中，公式和图片以图片形式插入
	 * 
	 * @param ssb
	 * @param sourceTypeList
	 * @param textView
	 * @return ssb
	 */
	public Object _parseText(SpannableStringBuilder ssb,
			ArrayList<SourceType> sourceTypeList, final TextView textView) {
		for (SourceType st : sourceTypeList) {
			if (st.getType().equals("tex") || st.getType().equals("img")) {
				RichTextBuilder.appendSourceType(ssb,
						st, getActivity(), textView, false, false);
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

	/**
	 * Caches the views of one feedback row so a recycled row needs no new lookups.
	 */
	public final class ViewHolder{
		public ImageView img;  
		public TextView content; 
   }
   /**
    * Feeds the feedback list with one row per entry in text; getItem and getItemId both return the
    * position.
    */
   class MyAdapter extends BaseAdapter{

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
   		// A recycled row is reused through its tag holder, and only a new row is inflated.
   		if(view == null){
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
   @Override
   public void onClick(final View view) {
   	switch (view.getId()) {
   	case R.id.feed_cancle:
   		view.setEnabled(true);
   		dialog.dismiss();
   		break;
   	case R.id.feed_submit:
   		// The button stays disabled while the request is pending. It is enabled again when
   		// the reply arrives or the request fails, or when no reason was picked.
   		view.setEnabled(false);
   		String type = android.os.Build.MODEL;
   		String version = android.os.Build.VERSION.RELEASE;
   		String display = CommonUtils.getScreenSizeString(getActivity());
   		String qid = WTQuestion.getId();
   		String error_type = "";
   		// Builds the reason codes as 1-based positions, each followed by a dash; ticking reasons 1
   		// and 3 gives "1-3-", and ticking none leaves the string empty.
   		for(int i=0;i<select.length;i++){
   			if(select[i]){
   				error_type=error_type+(i+1)+"-";
   			}
   		}
   		Log.i("qb", error_type);
   		if(!TextUtils.isEmpty(error_type)){
   			// The request carries two headers taken from preferences, plus the device model, OS
   			// release, screen size and question id as form parameters.
   			AsyncHttpClient client = new QuestionBankHttpClient();
   			client.addHeader("ticket", mSpUtil.getTicket());
   			client.addHeader("deviceid", mSpUtil.getDeviceId());
   			RequestParams params = new RequestParams();
   			params.put("phone_name", type);
   			params.put("os_version", version);
   			params.put("screen_info", ""+display);
   			params.put("qid", qid);
   			params.put("error_type", error_type);
   			Log.i("ssp", Constants.getUrl(mainUrl, "feedback/question"));
   			client.post(Constants.getUrl(mainUrl, "feedback/question"),
   					params, new JsonHttpResponseHandler() {
   						@Override
   						public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
   							try {
   								// Only a status of "1" counts as success and closes the dialog;
   								// any other status keeps the dialog open so the user can retry.
   								// The duration 0 is Toast.LENGTH_SHORT.
   								if (json.getString("status").equals("1")) {
   									view.setEnabled(true);
   									dialog.dismiss();
   									Toast.makeText(view.getContext(), "提交成功", 0).show();
   								} else {
   									view.setEnabled(true);
   									Toast.makeText(view.getContext(), "提交失败", 0).show();
   								}
   							} catch (JSONException e) {
   								e.printStackTrace();
   								view.setEnabled(true);
   							} 
   						}

   						@Override
   						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
   							view.setEnabled(true);
   							Toast.makeText(view.getContext(), "提交失败", 0).show();
   						}

   						@Override
   						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
   							view.setEnabled(true);
   							Toast.makeText(view.getContext(), "提交失败", 0).show();
   						}
   					});
   		}else{
   			// No reason ticked, so nothing is sent.
   			Toast.makeText(getActivity(), "请选择题目的错误点", 0).show();
   			view.setEnabled(true);
   		}
   		break;

   	default:
   		break;
   	}
   }
   //更多该题相似试题点击事件
   class MoreTestQuestion implements View.OnClickListener{
   	@Override
   	public void onClick(View v) {
   		v.getId();
   	}
   }
}
