/*
 * Shows one material-based question with its recorded answer: the material text sits in an upper
 * panel, and the question stem, options and analysis sit in a lower panel whose top edge the user
 * drags by a handle bar. In onAttach the host activity, through FragmentInterface, provides the
 * question list, a shared JSON wrapper and an image cache. onCreate then picks the question at the
 * index given to newInstance, and onCreateView builds the drag panels, option rows and analysis
 * panel before filling in the text. Content arrives as lists of SourceType segments:
 * parseTiGanText flattens them to plain strings for comparing answers, and _parseText renders them
 * as styled spans. A feedback dialog lets the user tick error categories and post them, with
 * device details, to a feedback endpoint.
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

import com.jalsaza.common.Constants;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.util.RichTextBuilder;
import com.jalsaza.util.Logger;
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
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WTFragementMaterial extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Bundle key under which newInstance stores the question index and onCreate reads it back.
	 */
	private final static String KEY = "WTFragementMaterial_key";
	
	View mView;
	
	/**
	 * The three LayoutParams fields are fetched once in initHeight and then changed in place
	 * during drags, so the touch handler relies on initHeight having run first.
	 */
	private RelativeLayout.LayoutParams  LP_answer;//答题界面
	private RelativeLayout.LayoutParams  LP_bar;//手柄
	private RelativeLayout.LayoutParams  LP_panel_cailiao;//材料层
	
	private TextView answer_question_tigan_source_text ;
	private MTextView material_content_text,question_content_text;
	private RelativeLayout rl_material_content;
	
	private RelativeLayout panel_cailiao,panel_question_content,rl_bar;
	
	/**
	 * Position of the shown question in WTQuesionList; it must be a valid index or onCreate fails
	 * at the get call.
	 */
	int mIndex ;
	
	/**
	 * The list and the JSON wrapper are both supplied by the host activity in onCreate, not built
	 * here.
	 */
	ArrayList<WTQuestion> WTQuesionList;
	WTQuestion WTQuestion ;
	WTQuestionJson WTQuestionJson;
	
	
	String sourceStr ;
	String analyStr ;
	
	String suffix_if_error ;
	String suffix_if_correct ;
	
	String extra_info ;  //题目源文件信息
	
	String materialStr ;
	String questionMStr ;
	
	/**
	 * sbMaterialSSB is created empty in parseJsonData and filled by _parseText in showContent;
	 * sbTiganSSB is rebuilt on each showContent call.
	 */
	SpannableStringBuilder sbMaterialSSB,sbAnalySSB,sbTiganSSB;

	Map<String, String> cacheImageMap ;
	
	AlertDialog dialog;
	
	private LinearLayout ll_options_panel,ll_analy_panel;
	
	private QBApplication mApplication;
	private AppPreferences mSpUtil;
	private String mainUrl;
	
	/**
	 * Passing the index through setArguments rather than a constructor keeps it available when the
	 * system recreates the fragment.
	 */
	public static WTFragementMaterial newInstance(int index){
		WTFragementMaterial strFragment = new WTFragementMaterial();
		Bundle args = new Bundle();
		args.putInt(KEY, index);
        strFragment.setArguments(args);
		return strFragment;
	}

	FragmentInterface mFragmentInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to implement FragmentInterface; any other activity
		// fails here with a ClassCastException.
		mFragmentInterface = (FragmentInterface) activity;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApplication = QBApplication.getInstance();
		mSpUtil = mApplication.getSpUtil();
		mainUrl = mSpUtil.getMainUrl();
		
		// getArguments is only set by newInstance, so a fragment created any other way has no
		// arguments and this line fails.
		mIndex = getArguments().getInt(KEY);
		views = new ArrayList<OptionItemHolder>();
		optionList = new ArrayList<SpannableStringBuilder>();
		
		// This relies on onAttach having already stored mFragmentInterface, which the fragment
		// lifecycle ensures before onCreate runs.
		WTQuesionList = (ArrayList<WTQuestion>) mFragmentInterface.getData();
		WTQuestionJson = (WTQuestionJson) mFragmentInterface.getOtherData();
		 
		
		// WTQuestion must be assigned before parseJsonData, which reads its source, explanation,
		// extra info and options.
		WTQuestion = WTQuesionList.get(mIndex);
		
		cacheImageMap = mFragmentInterface.getCacheMap();
		
		parseJsonData(cacheImageMap);
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The order matters: initSlidingDrawer sets up the layout params used by the drag handler,
		// and initQuestionView finds the text views that showContent writes into.
		mView = inflater.inflate(R.layout.frag_layout_material_option, container, false);
		
		initSlidingDrawer(mView);
		initQuestionView(mView);
		showContent();
		return mView;
	}
	
	private void initSlidingDrawer(View view){
		//答题界面
		panel_cailiao = (RelativeLayout)view.findViewById(R.id.panel_cailiao);
		rl_material_content = (RelativeLayout)view.findViewById(R.id.rl_material_content);
		panel_question_content = (RelativeLayout)view.findViewById(R.id.panel_question_content);
		rl_bar = (RelativeLayout)view.findViewById(R.id.rl_bar);
		// Dragging the handle bar moves the question panel's top margin and shrinks or grows the
		// material panel to match.
		rl_bar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The press records the finger's y inside the bar and the question panel's
						// current top margin; every later move is measured against these two
						// values.
						down_Y = (int) ev.getY();
						topMargin = LP_answer.topMargin;
						break;
						
					case MotionEvent.ACTION_MOVE:
						// The bar is only repositioned on release, so during a drag its frame
						// stays fixed and ev.getY gives a steady reference for the finger's
						// travel.
						int Y = (int) ev.getY() ;
						// The new top is topMargin minus the distance moved, e.g. topMargin 400,
						// down_Y 50, Y 20 gives 370. It is accepted only when it is above 60 and
						// below screenHeight minus getOffset minus 66; on a 1920-pixel screen with
						// offset 345 the limit is 1509.
						if ((topMargin-(down_Y-Y)) > 60 && (topMargin-(down_Y-Y)) < (CommonUtils.getScreenHeight(getActivity())-getOffset()-66)) {
							LP_answer.setMargins(0, (topMargin-(down_Y-Y)), 0, 0);
							panel_question_content.setLayoutParams(LP_answer);
							
							int bottomY = CommonUtils.getScreenHeight(getActivity())-LP_bar.topMargin-getOffset();
							// The material panel's bottom margin is the screen height minus the
							// question panel's top minus the offset, so its lower edge follows the
							// question panel as it moves.
							LP_panel_cailiao.setMargins(LP_panel_cailiao.leftMargin, 0, LP_panel_cailiao.rightMargin, CommonUtils.getScreenHeight(getActivity())-LP_answer.topMargin-getOffset());
							panel_cailiao.setLayoutParams(LP_panel_cailiao);
						}
						break;
						
					case MotionEvent.ACTION_UP:
						// On release the bar snaps to the question panel's new top, which gives
						// the next drag a new reference frame.
						LP_bar.setMargins(0, LP_answer.topMargin, 0, 0);
						rl_bar.setLayoutParams(LP_bar);
						break;
						
					default:
						break;
				}
				// Returning true consumes ACTION_DOWN, and that is what makes the bar receive the
				// MOVE and UP events that follow.
				return true;
			}
		});
		
		initHeight();
	}
	
	/**
	 * 初始化各个布局的高度
	 */
	private void initHeight(){
		// These casts assume each panel's parent is a RelativeLayout; any other parent throws
		// ClassCastException.
		LP_answer = (android.widget.RelativeLayout.LayoutParams) panel_question_content.getLayoutParams();
		LP_bar = (android.widget.RelativeLayout.LayoutParams) rl_bar.getLayoutParams();
		LP_panel_cailiao = (android.widget.RelativeLayout.LayoutParams) panel_cailiao.getLayoutParams();
		
	
		int bottomY = CommonUtils.getScreenHeight(getActivity())-LP_bar.topMargin-200;
		// The starting bottom margin uses the same formula as the drag handler, so the material
		// panel begins just above the question panel.
		LP_panel_cailiao.setMargins(LP_panel_cailiao.leftMargin, 0, LP_panel_cailiao.rightMargin, (CommonUtils.getScreenHeight(getActivity())-LP_answer.topMargin-getOffset()));
		Logger.info("init height 材料距离底部距离 "+(CommonUtils.getScreenHeight(getActivity())-LP_answer.topMargin-66-112));
		Logger.info("init height 材料距离底部距离11 "+(LP_answer.topMargin));
		
		// Applying the changed params again, then invalidating and requesting layout, makes the
		// new margin take effect in the first layout pass.
		panel_cailiao.setLayoutParams(LP_panel_cailiao);
		panel_cailiao.invalidate();
		panel_cailiao.requestLayout();
	}
	
	private int offset = 230 ;
	/**
	 * Screens with density above 2 get 1.5 times the base offset, 230 becoming 345; all others use
	 * 230.
	 */
	private int getOffset(){
		if(CommonUtils.getScreenDensity(getActivity()) > 2){
			return (int) (offset*1.5f);
		}else {
			return offset;
		}
	}
	
	private void initQuestionView(View view){
		
		answer_question_tigan_source_text = (TextView)view.findViewById(R.id.answer_question_tigan_source_text);
		

		material_content_text = (MTextView)view.findViewById(R.id.material_content_text);
		question_content_text = (MTextView)view.findViewById(R.id.question_content_text);
		
		ll_options_panel = (LinearLayout)view.findViewById(R.id.ll_options_panel);
		ll_analy_panel = (LinearLayout)view.findViewById(R.id.ll_analy_panel);
		
		// One option row is created per option of the current question, in list order.
		createOptionItem(ll_options_panel,WTQuesionList.get(mIndex).getOption().size());
		createAnalyPanel(ll_analy_panel);
		
	}
	private void showContent(){

		// The theme check picks between the default and the alternate color sets; the same check
		// is repeated for the option and analysis views.
		if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default){
			material_content_text.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_material_cailiao_content_text_color));
			question_content_text.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_material_question_mtext_color));
		}else{
			material_content_text.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_material_cailiao_content_text_color));
			question_content_text.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_material_question_mtext_color));
		}
		
		answer_question_tigan_source_text.setText(sourceStr);
		// The material body comes from the question's data_content segments rendered into
		// sbMaterialSSB.
		this.material_content_text.setMText((SpannableStringBuilder) _parseText(sbMaterialSSB, WTQuestion.getData_content(),material_content_text));
		// When the stem flattens to an empty string the question number is shown instead, both in
		// questionMStr and in the displayed text.
		String str = parseTiGanText(WTQuestion.getTiganList());
		if(str.equals("")){
			this.questionMStr = WTQuestion.getNumber();
		}else {
			this.questionMStr = str;
		}
		
		sbTiganSSB = new SpannableStringBuilder();
		if(str.equals("")){
			sbTiganSSB.append(WTQuestion.getNumber());
		}else {
			// _parseText appends into the builder passed to it and returns that same builder, so
			// this assignment keeps the same object.
			sbTiganSSB = (SpannableStringBuilder) _parseText(sbTiganSSB, WTQuestion.getTiganList(),question_content_text);
		}
		
		question_content_text.setMText(sbTiganSSB);
	}
	
	private void createOptionItem(LinearLayout linear,int size){
		for (int i = 0; i < size; i++) {
			LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_option_item, null);
			
			OptionItemHolder holder = new OptionItemHolder();
			
			holder.mButton = (Button) child.findViewById(R.id.layout_option_btn);
			holder.mRelative = (RelativeLayout) child.findViewById(R.id.layout_option_relative);
			holder.mTextView = (MTextView) child.findViewById(R.id.layout_option_mtext);
			
			// The label comes from Constants.op_title by position, so that array needs at least as
			// many entries as the question has options.
			holder.mButton.setText(Constants.op_title[i]);
			// The button's tag holds the row index, which the selection listeners read back to
			// find the chosen letter.
			holder.mButton.setTag(i);
			
			if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default){
				holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.normal_answer_question_single_option_text_color));
			}else{
				holder.mTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_answer_question_single_option_text_color));
			}
			
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			holder.mTextView.setMText((SpannableStringBuilder) _parseText(ssb, WTQuestion.getOption().get(i).getContentList(),holder.mTextView));
			
			// The holder goes on the row view so that a listener receiving the row can reach its
			// button and index.
			child.setTag(holder);
		
			// A null selection means the question was not answered. Both sides are upper-cased,
			// and the answer is flattened from segments, so a lowercase "b" still matches "B".
			String userAnswer = WTQuestion.getUselected() == null ? null : WTQuestion.getUselected().toUpperCase();
			String correctAnswer = parseTiGanText(WTQuestion.getAnswer()).toUpperCase();
			
			// There are three cases: the user's pick is correct, the user's pick is wrong, or this
			// is the correct option the user did not pick. For example, with answer B and a pick
			// of C, row C gets the error style and row B gets a green button without the row
			// highlight.
			if(userAnswer != null && userAnswer.equals(correctAnswer) && userAnswer.equals(Constants.op_title[i])){
				holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
				holder.mButton.setTextColor(Color.WHITE);
				
				if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default){
					holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
				}else{
					holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
				}
			} else if(userAnswer != null && userAnswer.equals(Constants.op_title[i])){
				holder.mButton.setBackgroundResource(R.drawable.bg_answer_option_error_pressed);
				holder.mButton.setTextColor(Color.WHITE);
				
				if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default){
					holder.mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);
				}else{
					holder.mRelative.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
				}
				
			} else if(correctAnswer.equals(Constants.op_title[i])){

				holder.mButton.setBackgroundResource(R.drawable.answer_background_right);
				holder.mButton.setTextColor(Color.WHITE);
			}
			
			linear.addView(child);
			views.add(holder);
		}
	}
	
	private void createAnalyPanel(LinearLayout linear){
		// When inflate is given a root it attaches the layout to that root and returns the root,
		// so child is ll_analy_panel itself and the lookups below search inside it.
		LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_analy_panel, linear);
		
		AnalyPanelHolder holder = new AnalyPanelHolder();
		holder.layout_the_correct_answer = (TextView) child.findViewById(R.id.layout_the_correct_answer);
		holder.layout_the_your_answer = (TextView) child.findViewById(R.id.layout_the_your_answer);
		holder.layout_describe_text_tv = (TextView) child.findViewById(R.id.layout_describe_text_tv);
		holder.layout_describe_text_tv2 = (TextView) child.findViewById(R.id.layout_describe_text_tv2);
		holder.layout_mtextview_analy = (MTextView) child.findViewById(R.id.layout_mtextview_analy);
		holder.layout_analy_more_test_question = (TextView) child.findViewById(R.id.layout_analy_more_test_question);
		holder.error_layout = (RelativeLayout) child.findViewById(R.id.layout_show_answer_text_error);
		holder.correct_layout = (LinearLayout) child.findViewById(R.id.layout_show_answer_text_correct);
		holder.correct_layout_text = (TextView) child.findViewById(R.id.the_correct_answer_txt);
		holder.layout_list_item_top_image = (ImageView) child.findViewById(R.id.layout_list_item_top_image);
		holder.layout_analy_analy_imageview = (ImageView) child.findViewById(R.id.layout_analy_analy_imageview);
		
		if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default){
			holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.normal_answer_question_single_option_text_color));

			// Picasso loads the knowledge icon into both image views, choosing the drawable by the
			// current theme.
			Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_list_item_top_image);
			Picasso.with(getActivity()).load(R.drawable.knowledge_icon).into(holder.layout_analy_analy_imageview);
		}else{
			holder.layout_mtextview_analy.setTextColor(getResources().getColor(R.color.theme_answer_question_single_option_text_color));

			Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_list_item_top_image);	
			Picasso.with(getActivity()).load(R.drawable.theme_knowledge_icon).into(holder.layout_analy_analy_imageview);	
		}
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The explanation segments are rendered with styles into the analysis text view.
		holder.layout_mtextview_analy.setMText((SpannableStringBuilder) _parseText(ssb, WTQuestion.getExplain(),holder.layout_mtextview_analy));
		
		String userAnswer = WTQuestion.getUselected() == null ? null : WTQuestion.getUselected().toUpperCase();
		String correctAnswer = parseTiGanText(WTQuestion.getAnswer()).toUpperCase();
		
		// Formatting in UTC stops the local zone offset from shifting a duration given in
		// milliseconds. For example, 125 seconds becomes 125000 ms and formats as "02分05秒".
		SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// A match turns off the error block and keeps the correct block. In the else branch, which
		// includes unanswered questions, it is the other way round.
		if(userAnswer != null && userAnswer.equalsIgnoreCase(correctAnswer)){
			
			holder.error_layout.setVisibility(View.GONE);
			
			holder.layout_the_your_answer.setBackgroundResource(R.drawable.bg_answer_analy_option_correct);
			
			holder.layout_the_your_answer.setTextColor(getResources().getColor(R.color.answer_current));
			
			String time;
			// An empty spend time counts as one second. A non-numeric value makes Integer.valueOf
			// below throw NumberFormatException.
			if(WTQuestion.getSpend_time().equals("")){
				time = "1";
			}else {
				time = WTQuestion.getSpend_time();
			}
			
			
			// From 61 to 3599 seconds the time is formatted as minutes and seconds, and above 3600
			// the hour message is used. Values up to 60, and exactly 3600, take the last branch
			// and show the raw seconds.
			if(Integer.valueOf(time) > 60 && Integer.valueOf(time) < 3600){
				String tim = sdf.format(Long.valueOf(time)*1000);
				holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_correct), tim));
			}else if(Integer.valueOf(time) > 3600){
				holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_correct_hour));
			}else {
				holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_correct_ss), time));
			}
			
		}else{
			
			holder.correct_layout.setVisibility(View.GONE);
			
			String time;
			if(WTQuestion.getSpend_time().equals("")){
				time = "1";
			}else {
				time = WTQuestion.getSpend_time();
			}
			
			
			if(Integer.valueOf(time) > 60 && Integer.valueOf(time) < 3600){
				String tim = sdf.format(Long.valueOf(time)*1000);
				holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_error), tim));
			}else if(Integer.valueOf(time) > 3600){
				holder.layout_describe_text_tv.setText(getResources().getString(R.string.tex_answer_error_hour));
			}else {
				// The error template is reused for short times, so the seconds unit is added to
				// the number here rather than coming from a separate string.
				holder.layout_describe_text_tv.setText(String.format(getResources().getString(R.string.tex_answer_error), time+"秒"));
			}
		}
		
		holder.correct_layout_text.setText(correctAnswer.toUpperCase());
		
		holder.layout_the_correct_answer.setText(correctAnswer.toUpperCase());
		// Unanswered questions show a fixed placeholder instead of a letter.
		holder.layout_the_your_answer.setText(userAnswer == null?"未答":userAnswer.toUpperCase());
		
		// extra_info, taken from the question in parseJsonData, is shown as the second description
		// line.
		holder.layout_describe_text_tv2.setText(extra_info);
		
		holder.layout_analy_more_test_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the link opens the feedback dialog for this question.
				feedBack();
			}
		});
		
		child.setTag(holder);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	};

	/**
	 * Holder for one option row; its position in views matches the index stored in mButton's tag.
	 */
	class OptionItemHolder{
		Button mButton;
		MTextView mTextView;
		
		ImageView layout_option_image_c,layout_option_image_cd,layout_option_image_e;
		RelativeLayout mRelative;
	}
	
	class AnalyPanelHolder{
		TextView layout_the_correct_answer,layout_the_your_answer;
		TextView layout_describe_text_tv,layout_describe_text_tv2;
		MTextView layout_mtextview_analy;
		ImageView layout_list_item_top_image,layout_analy_analy_imageview;
		TextView layout_analy_more_test_question;
		TextView correct_layout_text;
		RelativeLayout error_layout;
		LinearLayout correct_layout;
	}
	
	class MoreTestQuestion implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			}
		}
	}
	

	
	/**
	 * The tapped row gets the pressed style and all other rows are reset; the chosen letter is
	 * then reported to the host through changeFragement. The view it receives must carry an
	 * OptionItemHolder tag.
	 */
	private View.OnClickListener selectOption = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OptionItemHolder holder = (OptionItemHolder) v.getTag();
			
			int s = (Integer) holder.mButton.getTag();
			
			for (int i = 0; i < views.size(); i++) {
				
				if(s == i){
					views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);	
					views.get(i).mButton.setTextColor(Color.WHITE);
					views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);
				}else{
					views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_normall);	
					views.get(i).mButton.setTextColor(getResources().getColor(R.color.color_button_option));
					views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_normall);
				}
				
			}
			mFragmentInterface.changeFragement(mIndex, Constants.op_title[s]);
		}
	};
	
	/**
	 * Gives the same highlight as selectOption but reports through collectAnswer, and returns true
	 * so the long press is consumed and no click follows.
	 */
	private View.OnLongClickListener selectOptionLong = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			OptionItemHolder holder = (OptionItemHolder) v.getTag();
			
			int s = (Integer) holder.mButton.getTag();
			
			for (int i = 0; i < views.size(); i++) {
				
				
				if(s == i){
					views.get(i).mRelative.setBackgroundResource(R.drawable.bg_answer_item_pressed);	
					views.get(i).mButton.setTextColor(Color.WHITE);
					views.get(i).mButton.setBackgroundResource(R.drawable.bg_answer_option_pressed);
				}else{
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
	 * Both lists are created in onCreate; views is filled by createOptionItem.
	 */
	ArrayList<SpannableStringBuilder> optionList = null;
	ArrayList<OptionItemHolder> views = null;
	
	/**
	 * One flag per feedback category, indexed like the text array and set by the dialog's item
	 * clicks.
	 */
	private boolean[] select;
	/**
	 * 意见反馈Dialog
	 */
	private void feedBack() {
		// With select cleared here the reuse branch is never taken, so every call inflates a new
		// dialog view with all flags unset.
		select = null;
		if (dialog != null && select != null) {
			dialog.show();
		} else {
			View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_back_popwindow, null);
			ImageButton cancleBtn = (ImageButton) outerView.findViewById(R.id.feed_cancle);
			ListView feedList = (ListView) outerView.findViewById(R.id.feed_list);
			Button feedSubmit = (Button) outerView.findViewById(R.id.feed_submit);
			MyAdapter mAdapter = new MyAdapter();
			feedList.setAdapter(mAdapter);
			// Four flags, one for each entry in text; their indices become the category numbers
			// sent on submit.
			select = new boolean[] { false, false, false, false };
			feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
					// Each tap toggles the row between checked and unchecked styles and stores the
					// new state in select at the same position.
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
			// Cancel and submit are both handled by the fragment's own onClick, which tells them
			// apart by view id.
			cancleBtn.setOnClickListener(this);
			feedSubmit.setOnClickListener(this);
			// show returns the dialog, which is kept so that cancel and a successful submit can
			// dismiss it.
			dialog = new AlertDialog.Builder(getActivity()).setView(outerView).show();
		}
	}
	
	
	/**
	 * 解析json
	 * @param cacheImageMap
	 */
	private void parseJsonData(Map<String,String> cacheImageMap){
		// Copies the question's source, flattened explanation, extra info and the wrapper's suffix
		// texts into fields. It needs WTQuestion and WTQuestionJson to be set first.
		sourceStr = WTQuestion.getSource();
		sbMaterialSSB = new SpannableStringBuilder();
		
		analyStr = this.parseTiGanText(WTQuestion.getExplain());
		sbAnalySSB = new SpannableStringBuilder();
		
		suffix_if_error = WTQuestionJson.getSuffix_if_error();
		suffix_if_correct = WTQuestionJson.getSuffix_if_correct();
		
		extra_info = WTQuestion.getExtra_info();
		
		ArrayList<Option> opList = WTQuestion.getOption();
		for (Option option:opList) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
		}
		
	}
	
	/**
	 * Joins segment values into plain text. Text-like types (u, normal, i, b, d, w) are appended
	 * as they are, while tex and img segments become a fixed URL prefix plus the value up to the
	 * first '#'. For example, "abc#x" yields the prefix plus "abc". Any other type is dropped.
	 */
	public String parseTiGanText(ArrayList<SourceType> sourceTypeList){
		StringBuffer sbStr = new StringBuffer();
		for (SourceType st:sourceTypeList) {
			if( st.getType().equals("tex")){
				String[] value = null;
				if(st.getValue().contains("#")){
					value = st.getValue().split("#");
					sbStr.append("http://tex.cdn.example/"+value[0]);
				}else {
					sbStr.append("http://tex.cdn.example/"+st.getValue());
				}
				
			}else if(st.getType().equals("u")){
				sbStr.append(st.getValue());
			}else if(st.getType().equals("normal")){
				sbStr.append(st.getValue());
			}else if(st.getType().equals("img")){
				String[] value = null;
				if(st.getValue().contains("#")){
					value = st.getValue().split("#");
					sbStr.append("http://img.cdn.example/"+value[0]);
				}else {
					sbStr.append("http://img.cdn.example/"+st.getValue());
				}
			} else if(st.getType().equals("i")){
				sbStr.append(st.getValue());
			}else if(st.getType().equals("b")){
				sbStr.append(st.getValue());
			} else if(st.getType().equals("d")){
				sbStr.append(st.getValue());
			} else if(st.getType().equals("w")){
				sbStr.append(st.getValue());
			}
		}
		return sbStr.toString();
	} 
	
	/**
	 * Appends styled spans to the given builder and returns that same builder as an Object, so
	 * callers cast it. tex and img segments are handed to RichTextBuilder along with the target
	 * view. u, d and w are underlined, i is italic, b is bold, normal is plain, and any other type
	 * is skipped.
	 */
	public Object _parseText(SpannableStringBuilder ssb,ArrayList<SourceType> sourceTypeList,TextView textView){
		for (SourceType st:sourceTypeList) {
			if( st.getType().equals("tex") || st.getType().equals("img")){
				RichTextBuilder.appendSourceType(ssb, st, getActivity(),textView, false, false);
			}else if(st.getType().equals("u")){
				ssb.append(RichTextBuilder.underlineText(st.getValue()));
			}else if(st.getType().equals("normal")){
				ssb.append(st.getValue());
			}else if(st.getType().equals("i")){
				ssb.append(RichTextBuilder.italicText(st.getValue()));
			}else if(st.getType().equals("b")){
				ssb.append(RichTextBuilder.boldText(st.getValue()));
			} else if(st.getType().equals("d")){
				ssb.append(RichTextBuilder.underlineText(st.getValue()));
			} else if(st.getType().equals("w")){
				ssb.append(RichTextBuilder.underlineText(st.getValue()));
			}
		}
		
		return ssb;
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
	 * Caches the image and text views of one feedback list row between getView calls.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView content;
	}

	/**
	 * Lists the four feedback categories from text. The item and the id are both just the
	 * position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return text.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so the layout is inflated only
			// for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_back_list,
						null);
				holder.img = (ImageView) convertView.findViewById(R.id.list_img);
				holder.content = (TextView) convertView.findViewById(R.id.list_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.content.setText(text[position]);
			return convertView;
		}

	}

	@Override
	public void onClick(final View view) {
		// Handles the feedback dialog's two buttons.
		switch (view.getId()) {
		case R.id.feed_cancle:
			// Cancel closes the dialog and leaves any ticked flags unsent.
			view.setEnabled(true);
			dialog.dismiss();
			break;
		case R.id.feed_submit:
			// 使按钮不可点击
			view.setEnabled(false);
			// 得到一些信息
			String type = android.os.Build.MODEL;
			String version = android.os.Build.VERSION.RELEASE;
			String display = CommonUtils.getScreenSizeString(getActivity());
			String qid = WTQuestion.getId();
			String error_type = "";

			// Builds a dash-ended list of 1-based category numbers; for example, flags set at
			// indices 0 and 2 give "1-3-".
			for (int i = 0; i < select.length; i++) {
				if (select[i]) {
					error_type += (i + 1) + "-";
				}
			}
			
			Log.i("zsp", error_type);
			// The request is sent only when at least one category is ticked.
			if (!TextUtils.isEmpty(error_type)) {
				
				AsyncHttpClient client = new QuestionBankHttpClient();
				// Request headers are read from the preferences.
				client.addHeader("ticket", mSpUtil.getTicket());
				client.addHeader("deviceid", mSpUtil.getDeviceId());

				// The form carries the device model, OS release, screen size string, question id
				// and the category list.
				RequestParams params = new RequestParams();
				params.put("phone_name", type);
				params.put("os_version", version);
				params.put("screen_info", display + "");
				params.put("qid", qid);
				params.put("error_type", error_type);

				Log.i("ssp", Constants.getUrl(mainUrl,"feedback/question"));
				// The POST goes to the feedback path resolved against the base URL read from
				// preferences in onCreate.
				client.post(Constants.getUrl(mainUrl,"feedback/question"), params, new JsonHttpResponseHandler() {					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {

						try {
							JSONObject jsonObj = json;
							// A response without a status field throws JSONException and is
							// handled like a failed submit.
							String status = jsonObj.getString("status");
							// The dialog is closed only when status is "1"; in every case the
							// button is enabled again.
							if (status.equals("1")) {
								view.setEnabled(true);
								dialog.dismiss();								
								Toast.makeText(view.getContext(), "提交成功", Toast.LENGTH_SHORT).show();
							} else {
								view.setEnabled(true);
								Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
								e.printStackTrace();
								view.setEnabled(true);
								Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
							}
						
					}

					// Both failure overloads of the handler re-enable the button and show the
					// failure toast, whichever form the error body takes.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						view.setEnabled(true);
						Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						view.setEnabled(true);
						Toast.makeText(view.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
					}

				});
			} else {
				// The value 0 is Toast.LENGTH_SHORT; the button is enabled again so the user can
				// tick a category and retry.
				Toast.makeText(getActivity(), "请选择题目的错误点", 0).show();
				view.setEnabled(true);
			}
			break;
		}
	}

	/**
	 * Labels for the feedback categories; their order fixes the numbers 1 to 4 sent in error_type
	 * and must match the four select flags.
	 */
	private String[] text = {
			"哎,你这题有错别字", 
			"太严重了,你这答案错了=。=",
			"图片有错误/不清晰", 
			"我发现了其他问题" 
			};
	
	/**
	 * down_Y and topMargin together hold the drag state recorded on ACTION_DOWN and read on each
	 * ACTION_MOVE.
	 */
	private int down_Y = 0;
	private int MiniHeight = 500;
	private int topMargin;//bar位置
}
