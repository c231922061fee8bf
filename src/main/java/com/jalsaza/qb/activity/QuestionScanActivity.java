/*
 * Shows a swipeable pager of collection questions, either favorites or wrong-answer questions
 * depending on isError, starting from a list and position passed in the Intent. Only entries whose
 * is_question is "1" are kept in questions; canvasCache and favoriteStates are keyed by an entry's
 * index in that filtered list. More pages are fetched when fewer than three remain ahead: online
 * through the base class's request flow, using getUrl, getRequestParams and onSuccess; offline
 * through a database task whose results come back in dbCallback. In both cases previousId is
 * advanced as the paging cursor. Toolbar buttons open a per-page drawing board and a font-size
 * popup, and toggle the favorite state on the server. A two-finger pinch on the gesture frame also
 * switches font size.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeRequestFragmentActivity;
import com.jalsaza.qb.callback.PageView;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.access.ExerciseCollectionDao;
import com.jalsaza.qb.data.access.QuestionCollectionDao;
import com.jalsaza.qb.data.dbtask.ClearRecordTask;
import com.jalsaza.qb.data.dbtask.QueryQuestionListTask;
import com.jalsaza.qb.data.dbtask.SaveQuestionsTask;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.CanvasData;
import com.jalsaza.qb.entity.CollectionData;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.Logger;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.CanvasView;
import com.jalsaza.widget.ScrollerWrapper;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as its own PageView and refresh-button listener; the PageView hooks below supply the URL,
 * parameters and response handling for the paged remote query.
 */
public class QuestionScanActivity extends BaseThemeRequestFragmentActivity implements OnClickListener,PageView{
	private ImageButton graffitiBtn;
	ImageButton textSizeBtn;
	ViewPager viewPager;
	TextView barTitle;
	TextView bottomBarTitle;
	private FrameLayout noNetworkFrame;
	FrameLayout loadingFrame;
	private View gestureFrame;
	/**
	 * Index into the unfiltered source list that the user opened; loadQuestions maps it to
	 * currentIndex in the filtered list.
	 */
	private int position;
	Context context = this;
	
	private final int pageSize = 10;
	String baseUrl;
	boolean loading = false;
	private View topBarLeft = null;
	/**
	 * Filtered list shared with the adapter, so appending to it and then calling
	 * notifyDataSetChanged adds pages; its indices key canvasCache and favoriteStates.
	 */
	ArrayList<CollectionQuestion> questions = new ArrayList<CollectionQuestion>();
	int currentIndex = 0;
	/**
	 * Saved drawing per page index, written whenever the drawing board is closed by its button or
	 * by Back.
	 */
	HashMap<Integer, CanvasData> canvasCache = new HashMap<Integer, CanvasData>();
	/**
	 * 1 when the question at that index is favorited, 0 otherwise; filled as questions are added
	 * and updated after a successful toggle.
	 */
	HashMap<Integer, Integer> favoriteStates = new HashMap<Integer, Integer>();
	private String collectionId;
	Map<String, Integer> pendingCounts = new HashMap<String, Integer>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_scan);
        // Read once and reused by getUrl and toggleFavorite to build endpoint URLs.
        baseUrl=appPrefs.getMainUrl();
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        collectionId = intent.getStringExtra("cid");
		// prev_fid seeds the paging cursor; hasMore defaults to true, so paging is attempted
		// unless the caller says otherwise.
		previousId = intent.getStringExtra("prev_fid");
		hasMore = intent.getBooleanExtra("hasMore", true);
		isError = intent.getBooleanExtra("isError", false);
		// total is kept as a string and is shown as the denominator of the "n/total" titles.
		total = intent.getStringExtra("total");
		@SuppressWarnings("unchecked")
		final ArrayList<CollectionQuestion> sourceList = (ArrayList<CollectionQuestion>) intent.getSerializableExtra("source_list");
		/**
		 * 问题解析bar 相关
		 */
		topBar = this.findViewById(R.id.top_bar);
		bottomBarTitle = (TextView) this.findViewById(R.id.bottom_bar_title);
		barTitle = (TextView) this.findViewById(R.id.bar_title);
		collectionBtn = (ImageButton) findViewById(R.id.collection_btn);
		collectionBtn.setVisibility(View.VISIBLE);
		collectionBtn.setOnClickListener(new ScanButtonListener(this));
		graffitiBtn = (ImageButton)findViewById(R.id.graffiti_board_btn);
		graffitiBtn.setVisibility(View.VISIBLE);
		graffitiBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The analytics label depends on the mode: "analysis_wrong" when isError is set,
				// "fav" otherwise.
				AnalyticsEvents.trackQuestionToolbar(context,"paint",isError?"analysis_wrong":"fav");
				// The first click builds the popup and wires its buttons, and restores nothing;
				// canvasCache can only be filled after the popup exists. Later clicks restore the
				// current page's saved drawing.
				if (graffitiPopup == null) {
					graffitiView = getLayoutInflater().inflate(R.layout.view_graffiti_board_popup_window, null,false);
					graffitiCloseBtn = (ImageButton) graffitiView.findViewById(R.id.graffiti_board_close_btn);
					graffitiDeleteBtn = (ImageButton) graffitiView.findViewById(R.id.graffiti_board_delete_btn);
					graffitiRedoBtn = (ImageButton) graffitiView.findViewById(R.id.graffiti_board_redo_btn);
					graffitiUndoBtn = (ImageButton) graffitiView.findViewById(R.id.graffiti_board_undo_btn);
					canvasView = (CanvasView) graffitiView.findViewById(R.id.graffiti_board_canvas_view);
					// Hands the canvas this activity's handler; case 4 of that handler sets the
					// delete, redo and undo icons from a map of canDelete, canRedo and canUndo
					// flags.
					canvasView.setHandler(handler);
					graffitiCloseBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AnalyticsEvents.trackPaintToolbar(context, "exit");
							if(graffitiPopup!=null && graffitiPopup.isShowing()){
								// Saving before close lets a later reopen on the same page restore
								// this drawing.
								canvasCache.put(currentIndex, canvasView.getData());
								canvasView.close();
								graffitiPopup.dismiss();
							}
						}
					});
					graffitiDeleteBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsEvents.trackPaintToolbar(context, "clear");
							canvasView.clearall();
						}
					});
					graffitiRedoBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsEvents.trackPaintToolbar(context, "redo");
							canvasView.redo();
						}
					});
					graffitiUndoBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsEvents.trackPaintToolbar(context, "undo");
							canvasView.undo();
						}
					});
					graffitiPopup = new PopupWindow(graffitiView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					graffitiPopup.setAnimationStyle(R.style.AnimationGraffitiBoard);
				}else{
					// 恢复当前页缓存的涂鸦
					CanvasData cachedData = canvasCache.get(currentIndex);
					// A saved drawing is restored only when it holds at least one entry.
					if(cachedData!=null && cachedData.getData().size()>0)
						canvasView.setData(cachedData);
				}
				graffitiPopup.showAsDropDown(findViewById(R.id.top_line),0,0);
			}
		});
        
		textSizeBtn = (ImageButton) findViewById(R.id.change_text_size_btn);
		textSizeBtn.setVisibility(View.VISIBLE);	
		textSizeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsEvents.trackQuestionToolbar(context,"fontsize",isError?"analysis_wrong":"fav");
				// The button background mirrors the popup state: pressed while it is open, normal
				// once it is dismissed.
				if(textSizePopup.isShowing()){
					textSizeBtn.setBackgroundResource(R.drawable.button_change_size_normal);
					textSizePopup.dismiss();
				}else{
					// setChecked can fire the group listener, but the radio matches the current
					// mode, so no mode change happens. Its dismiss also runs before showAsDropDown
					// below.
					if(app.fontSizeMode == 0)
						smallTextRadio.setChecked(true);
					else largeTextRadio.setChecked(true);
					textSizeBtn.setBackgroundResource(R.drawable.button_change_size_pressed);
					textSizePopup.showAsDropDown(topBar, 0, -4);
				}
			}
		});
		textSizeView = getLayoutInflater().inflate(R.layout.view_change_text_size_popup_window, null,false);
		textSizeGroup = (RadioGroup) textSizeView.findViewById(R.id.change_text_size_group);
		smallTextRadio = (RadioButton) textSizeView.findViewById(R.id.type_small);
		largeTextRadio = (RadioButton) textSizeView.findViewById(R.id.type_large);
		textSizeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case switches mode only if it differs from the choice and refreshes the
				// adapter so pages redraw. Every case closes the popup and resets the button.
				switch(checkedId){
				case R.id.type_small:
					if(app.fontSizeMode == 1){
						ToastUtils.showShortToast(context, "切换至小字体模式");
						app.setFontSizeMode(0);
						adapter.notifyDataSetChanged();
						AnalyticsEvents.trackQuestionToolbar(context,"fontsmall", isError?"analysis_wrong":"fav");
					}
					textSizePopup.dismiss();
					textSizeBtn.setBackgroundResource(R.drawable.button_change_size_normal);
					break;
				case R.id.type_large:
					if(app.fontSizeMode == 0){
						ToastUtils.showShortToast(context, "切换至大字体模式");
						app.setFontSizeMode(1);
						adapter.notifyDataSetChanged();
						AnalyticsEvents.trackQuestionToolbar(context,"fontbig", isError?"analysis_wrong":"fav");
					}
					textSizePopup.dismiss();
					textSizeBtn.setBackgroundResource(R.drawable.button_change_size_normal);
					break;
				}
			}
		});
		textSizePopup = new PopupWindow(textSizeView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Giving the PopupWindow a non-null background lets touches outside it or Back dismiss it
		// on older platforms.
		textSizePopup.setBackgroundDrawable(new BitmapDrawable());
		
		viewPager = (ViewPager)findViewById(R.id.answer_question_view_pager);
		RelativeLayout bar = (RelativeLayout) this
				.findViewById(R.id.bar_action_group);
		bottomBar = (RelativeLayout) this.findViewById(R.id.bottom_bar);
		bottomBarLeftBtn = this.findViewById(R.id.bottom_bar_left_btn);
		bottomBarRightBtn = this.findViewById(R.id.bottom_bar_right_btn);
		noNetworkFrame = (FrameLayout) this
				.findViewById(R.id.no_netword_fragment);
		loadingFrame = (FrameLayout) this.findViewById(R.id.loading_visible);
		refreshBtn = (ImageButton) this
				.findViewById(R.id.refresh_again);

		topBarLeft = this.findViewById(R.id.QuestionTopBar_Left);
		bar.setVisibility(View.VISIBLE);
		bar.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.VISIBLE);

		bottomBarLeftBtn.setOnClickListener(new ScanButtonListener(this));
		bottomBarRightBtn.setOnClickListener(new ScanButtonListener(this));
		refreshBtn.setOnClickListener(this);
		topBarLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsEvents.trackQuestionToolbar(context, "exit", isError?"analysis_wrong":"fav");
				QuestionScanActivity.this.finish();
				overridePendingTransition(0, R.anim.right_exit);
			}
		});
		// The adapter receives the same questions list this activity appends to.
		adapter = new ScanPagerAdapter(this, getSupportFragmentManager(), questions);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ScanPageChangeListener(this));
		
		/**generate scroll duration*/
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller"); 
			field.setAccessible(true); 
			ScrollerWrapper scroller = new ScrollerWrapper(viewPager.getContext(), new AccelerateInterpolator()); 
			field.set(viewPager, scroller); 
			scroller.duration = 300; 
		} catch (Exception e) {
			Logger.log(""+e.toString());
		} 
		
		// Must run before setCurrentItem, because it is what sets currentIndex from position.
		loadQuestions(sourceList);
		//initiate
        viewPager.setCurrentItem(currentIndex);
        // Titles are one-based: currentIndex 2 with total "15" shows "3/15".
        barTitle.setText(currentIndex+1+"/"+total);
		bottomBarTitle.setText(currentIndex+1+"/"+total);
		//by default
		if(!TextUtils.isEmpty(total) && currentIndex+1==Integer.valueOf(total)){
			bottomBarRightBtn.setVisibility(View.GONE);
		}
		if(currentIndex==0){
			bottomBarLeftBtn.setVisibility(View.GONE);
		}
		
		// Prefetch check: with 10 questions loaded and currentIndex 8, only 2 remain, which is
		// fewer than 3, so message 1 triggers reloadData.
		if(questions.size()-currentIndex<3 && hasMore){
        	handler.sendMessage(handler.obtainMessage(1));
        }
		updateFavoriteButton(favoriteStates.get(currentIndex) == 1);
		gestureFrame = findViewById(R.id.gesture_frame_layout);
		gestureFrame.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN returns true; that claim is what keeps the rest of the gesture
				// coming to this view.
				boolean handled = false;
			    switch (MotionEventCompat.getActionMasked(event)) {
			        case MotionEvent.ACTION_DOWN:
			        	pointerCount = 1;
			    		handled = true;
			    		break;
			    		
			        case MotionEvent.ACTION_POINTER_DOWN: {
			        	pointerCount ++;
			        	// Records the index of the pointer that just went down and the finger
			        	// spacing at that moment as the pinch baseline.
			        	pointerIndex = MotionEventCompat.getActionIndex(event);
			    		startSpacing = CommonUtils.getPointerDistance(event, pointerIndex);
			    		handled = false;
			            break;
			        }
					case MotionEvent.ACTION_MOVE:{
						float distance = CommonUtils.getPointerDistance(event, pointerIndex);
			    		// Moves with fewer than two fingers, or with no measurable spacing, cannot
			    		// be a pinch.
			    		if(pointerCount<2 || distance<=0){
			    			break;
			    		}
			    		// A 1-pixel dead band around the baseline, which is not updated during the
			    		// pinch. From a start of 200, spreading to 202 selects large mode (1);
			    		// closing back to 198 selects small mode (0).
			    		if(distance>startSpacing+1 && app.fontSizeMode == 0){
			    			ToastUtils.showShortToast(context, "切换至大字体模式");
			    			app.setFontSizeMode(1);
			    			adapter.notifyDataSetChanged();
			    		}
			    		if(distance<startSpacing-1 && app.fontSizeMode == 1){
			    			ToastUtils.showShortToast(context, "切换至小字体模式");
			    			app.setFontSizeMode(0);
			    			adapter.notifyDataSetChanged();
			    		}
			    		handled = false;
					}
					break;
					case MotionEvent.ACTION_POINTER_UP:{
			        	pointerCount--;
			    		handled = false;
					}
					break;
			        case MotionEvent.ACTION_UP:{
			        	pointerCount = 0;
			    		handled = false;
			        }
			    }
			    // While two or more fingers are down the pager receives nothing, so a pinch does
			    // not also swipe pages.
			    if(pointerCount<2){
			    	// 单指手势交给 ViewPager 处理
			    	viewPager.dispatchTouchEvent(event);
			    }
			    return handled;
			}
		});
    }
	
	/**
	 * Keeps only entries with is_question "1" and converts the unfiltered position to a filtered
	 * index. With a source list of [non-question, q, q] and position 2, the second kept question
	 * is picked, so currentIndex becomes 1. If the entry at position is skipped, currentIndex
	 * keeps its previous value.
	 */
	private void loadQuestions(ArrayList<CollectionQuestion> questionList){
		loadingFrame.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		for (int i=0;i<questionList.size();i++) {
			CollectionQuestion question = questionList.get(i);
			if (question.getIs_question()==null || !question.getIs_question().equals("1"))
				continue;
			questions.add(question);
			favoriteStates.put(questions.size()-1, question.getContent().isFavorite() ? 1:0);
			if(position==i)
				currentIndex = questions.size()-1;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Unlike loadQuestions, this also skips entries with null content. New favorite keys continue
	 * from the current size: with 12 questions loaded, the next kept one gets key 12.
	 */
	final void appendQuestions(ArrayList<CollectionQuestion> questionList){
		for (int i=0;i<questionList.size();i++) {
			CollectionQuestion question = questionList.get(i);
			if (question.getIs_question() == null || !question.getIs_question().equals("1") || question.getContent()==null)
				continue;
			questions.add(question);
			favoriteStates.put(questions.size()-1, question.getContent().isFavorite()?1:0);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back first closes the drawing board, saving its drawing, then the font-size popup. Only
		// when neither popup is open does the default Back handling run.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK && graffitiPopup!=null && graffitiPopup.isShowing()){
			canvasCache.put(currentIndex, canvasView.getData());
			canvasView.close();
			graffitiPopup.dismiss();
			return true;
		}
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK && textSizePopup!=null && textSizePopup.isShowing()){
			textSizePopup.dismiss();
			textSizeBtn.setBackgroundResource(R.drawable.button_change_size_normal);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the loading frame in place of the no-network frame and asks for the next page
		// again.
		case R.id.refresh_again:
			noNetworkFrame.setVisibility(View.GONE);
			loadingFrame.setVisibility(View.VISIBLE);
			reloadData();
			break;
		}
	}

	/**
	 * The PageView hooks from here to isCacheable mostly do nothing. This screen reports itself as
	 * never empty, not feedback and not cacheable.
	 */
	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final boolean isFeedback() {
		return false;
	}

	/**
	 * Clears the loading flag so later requests are not treated as in progress.
	 */
	@Override
	public final void onFailure(int statusCode,String responseStr) {
		loading = false;
	}

	@Override
	public final void onNetworkUnavailable() {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void showDialog(int type, String title, String message) {
	}

	@Override
	public final void showError(int errorMode) {
	}

	@Override
	public final void showLoading() {
	}

	/**
	 * Exposes the handler whose message 1 loads the next page, 2 refreshes the adapter and 4
	 * updates the drawing-board icons.
	 */
	@Override
	public final Handler getHandler() {
		return handler;
	}

	public final boolean isCacheable() {
		return false;
	}
	
	/**
	 * 结果页面，解析页的handler
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:{ // 下一页
				reloadData();
			}
				break;
			case 2:{
				adapter.notifyDataSetChanged();
			}
				break;
			case 4:
				@SuppressWarnings("unchecked")
				HashMap<String, Boolean> stateDetail = (HashMap<String, Boolean>)msg.obj;
				// All three keys must be present; a missing one unboxes null and throws.
				if(stateDetail.get("canDelete"))
					graffitiDeleteBtn.setImageResource(R.drawable.delete_graffiti_board_pressed);
				else
					graffitiDeleteBtn.setImageResource(R.drawable.delete_graffiti_board_normal);
				if(stateDetail.get("canRedo"))
					graffitiRedoBtn.setImageResource(R.drawable.redo_graffiti_board_pressed);
				else
					graffitiRedoBtn.setImageResource(R.drawable.redo_graffiti_board_normal);
				if(stateDetail.get("canUndo"))
					graffitiUndoBtn.setImageResource(R.drawable.undo_graffiti_board_pressed);
				else
					graffitiUndoBtn.setImageResource(R.drawable.undo_graffiti_board_normal);
				break;
			}
		}
	};
	
	/**
	 * change button icon
	 */
	void updateFavoriteButton(boolean isFavorite){
		// Resolves a theme attribute rather than a fixed drawable, so the icon follows the current
		// day or night theme.
		TypedValue typedValue = new TypedValue();
		if(isFavorite)
			getTheme().resolveAttribute(R.attr.answer_question_favorite_choosed, typedValue, true);
		else
			getTheme().resolveAttribute(R.attr.answer_question_favorite_unchoosed, typedValue, true);
		collectionBtn.setBackgroundResource(typedValue.resourceId);
	}
	
	/**
	 * 收藏或取消收藏题目
	 */
	void toggleFavorite(final boolean isRemoving, final String qid){
		// Only adding a favorite in error-book mode is tracked here.
		if(isError && !isRemoving)
			AnalyticsEvents.trackFav(context, "wrong_question");
		// The page index is captured now because the user may swipe before the response arrives.
		// The stored state of the original page is updated, but the icon changes only if that page
		// is still showing.
		final int index = currentIndex;
		new ApiRequest(context, new RequestCallback() {
			
			@Override
			public boolean isPost() {
				return true;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseStr) {
				ResultObject<Object> base = GsonHolder.gson.fromJson(responseStr,
						new TypeToken<ResultObject<Object>>() {}.getType());
				// Only status 1 changes local state; any other status, or a failed request, leaves
				// the icon and favoriteStates unchanged.
				if(base.getStatus() == 1){
					if(!isRemoving){
						ToastUtils.showShortToast(context, "收藏成功");
						favoriteStates.put(index, 1);
						if(index == currentIndex)
							updateFavoriteButton(true);
					}else{
						ToastUtils.showShortToast(context, "取消收藏成功");
						if(index == currentIndex)
							updateFavoriteButton(false);
						favoriteStates.put(index, 0);
						// After a removal, a ClearRecordTask with type 1 and this qid is queued on
						// the service worker handler as message 32.
						ClearRecordTask task = new ClearRecordTask(1, qid);
						TaskHandler workerHandler = QBService.getWorkerHandler();
						workerHandler.sendMessage(workerHandler.obtainMessage(32, task));
					}
				}
			}
			
			@Override
			public void onRequestStart() {
			}
			
			@Override
			public void onNetworkUnavailable() {
			}
			
			@Override
			public RequestParams getRequestParams() {
				RequestParams params = new RequestParams();
				params.add("qid", qid);
				return params;
			}
			
			@Override
			public String getUrl() {
				// The same request object posts to favorite/add or favorite/remove depending on
				// isRemoving.
				if(!isRemoving)
					return UrlBuilder.build(baseUrl, "favorite/add");
				return UrlBuilder.build(baseUrl, "favorite/remove");
			}
			
			@Override
			public void onFailure(int statusCode, String responseStr) {
			}
		}).request();
	}
	
	/**
	 * Pinch state shared by the touch listener: the spacing baseline, the count of fingers down,
	 * and the index of the latest finger.
	 */
	float startSpacing;
	/**  多点触摸：记录手指个数  */
	int pointerCount; 
	/**  多点触摸：记录最前面的手指Index */
	int pointerIndex;
	View topBar;
	public boolean isError;
	String total;
	RadioButton largeTextRadio;
	RadioButton smallTextRadio;
	private RadioGroup textSizeGroup;
	PopupWindow textSizePopup;
	private View textSizeView;
	ImageButton graffitiUndoBtn;
	ImageButton graffitiDeleteBtn;
	ImageButton graffitiRedoBtn;
	ImageButton graffitiCloseBtn;
	CanvasView canvasView;
	private ImageButton collectionBtn;
	private ImageButton refreshBtn;
	ScanPagerAdapter adapter;
	View graffitiView;
	boolean hasMore;
	String previousId;
	private RelativeLayout bottomBar;
	View bottomBarRightBtn;
	View bottomBarLeftBtn;
	/** 涂鸦板的PopupWindow */
	PopupWindow graffitiPopup;

	/*  Db query process  */
	@Override
	public final void reloadData() {
		// Online, paging goes through the base class. Offline, a QueryQuestionListTask (message
		// 21) runs on the worker, with type 2 for the error book or 1 for favorites, theme 0 for
		// the default theme or 1 otherwise, and previousId as the cursor. Its results arrive in
		// dbCallback.
		if(CommonUtils.isNetworkConnected(context)){
			super.reloadData();
		}else{
			TaskHandler workerHandler = QBService.getWorkerHandler();
			int theme = AppPrefs.getTheme(context)==R.style.AppTheme_Default?0:1;
			int type = isError?2:1;
			workerHandler.sendMessage(workerHandler.obtainMessage(21, new QueryQuestionListTask(
							collectionId, type, theme, previousId, dbCallback)));
		}
	}
	
	/**
	 * The list is built on the thread that calls onSuccess; only the view update and the append
	 * are posted to the UI thread.
	 */
	private DbQueryProcess dbCallback = new DbQueryProcess() {
		
		@Override
		public void onSuccess(Cursor cursor) {
			// The DAO is chosen by mode so the cursor is read with the matching row layout.
			final ArrayList<CollectionQuestion> list = (ArrayList<CollectionQuestion>) (isError? ExerciseCollectionDao.getInstance().fromCursor(cursor):QuestionCollectionDao.getInstance().fromCursor(cursor));
			int size = list.size();
			// A row count above 10 means another page exists. With 11 rows the 11th is removed
			// from the list, but its id still becomes previousId. With 10 or fewer, the last kept
			// row's id is used.
			hasMore = size>10;
			if(size>0){
				CollectionQuestion temp;
				if(hasMore)
					temp = list.remove(size-1);
				else temp = list.get(size-1);
				if(isError)
					previousId = temp.getUadid();
				else previousId = temp.getFid();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingFrame.setVisibility(View.GONE);
					appendQuestions(list);
				}
			});
		}
		
		@Override
		public void onFailure(int errorCode) {
			// A failed query only clears the loading flag; hasMore and previousId stay as they
			// were.
			loading = false;
		}
	};
	
	@Override
	public final String getUrl() {
		// Error-book mode pages from "errorbook", favorites mode from "favorite".
		return isError?UrlBuilder.build(baseUrl, "errorbook"):UrlBuilder.build(baseUrl, "favorite");
	}
	
	@Override
	public final RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Asks for 10 items after the previousId cursor, whose parameter name depends on the mode,
		// plus "day" or "night" for the current theme.
		params.add("length", "10");
		params.add("cid", collectionId);
		if (isError) {
			params.add("prev_uadid", previousId);
		} else {
			params.add("prev_fid", previousId);
		}
		if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
			params.put("theme", "day");
		} else {
			params.put("theme", "night");
		}
		return params;
	}
	
	@Override
	public final String getTag() {
		return null;
	}
	
	/**
	 * for query remote data
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers, String responseStr) {
		loading = false;
		// The response is parsed once generically to read the status, then again as CollectionData
		// only when the status is 1.
		ResultObject<Object> statusData = GsonHolder.gson.fromJson(responseStr,
				new TypeToken<ResultObject<Object>>() {}.getType());
		
		if (statusData.getStatus() == 1) {
			ResultObject<CollectionData> wrapperData = GsonHolder.gson.fromJson(responseStr,
					new TypeToken<ResultObject<CollectionData>>() {}.getType());
			
			int idDate = 0;
			// An empty page ends paging. Otherwise idDate is the last item's id parsed as an int.
			boolean emptyPage = wrapperData.getData().getData().isEmpty();
			if (emptyPage) {
				hasMore = false;
			} else if (isError) {
				idDate = Integer.valueOf(wrapperData.getData().getData()
						.get(wrapperData.getData().getData().size() - 1)
						.getUadid());
			} else {
				idDate = Integer.valueOf(wrapperData.getData().getData()
						.get(wrapperData.getData().getData().size() - 1)
						.getFid());
			}
			
			// Paging stops when min_id is at least the last id. With min_id 40 and last id 40,
			// hasMore becomes false; with last id 55, previousId becomes "55".
			if (emptyPage || wrapperData.getData().getMin_id() >= idDate) {
				hasMore = false;
			} else {
				if (isError) {
					previousId = wrapperData.getData().getData()
							.get(wrapperData.getData().getData().size() - 1)
							.getUadid(); // 获取最后一个
				} else {
					previousId = wrapperData.getData().getData()
							.get(wrapperData.getData().getData().size() - 1)
							.getFid(); // 获取最后一个
				}
			}
			
			// Fetched items are shown first and then saved locally as message 20. The collection
			// id is sent as an int, 0 when empty, and the theme is encoded 0/1 as in the offline
			// query in reloadData.
			appendQuestions(wrapperData.getData().getData());
			TaskHandler workerHandler = QBService.getWorkerHandler();
			CollectionData collectionData = wrapperData.getData();
			if(collectionData!=null && collectionData.getData()!=null){
				ArrayList<CollectionQuestion> saveList = collectionData.getData();
				workerHandler.sendMessage(workerHandler.obtainMessage(20, new SaveQuestionsTask(saveList, 
						TextUtils.isEmpty(collectionId)?0:Integer.valueOf(collectionId), 
						AppPrefs.getTheme(context)==R.style.AppTheme_Default ? 0:1)));
			}
		}
	}
	
	@Override
	public final int getPageIndex() {
		// Reports a fixed page index of 1; getData2 below returns the live questions list, not a
		// copy.
		return 1;
	}
	
	@Override
	public final Object getData2() {
		return questions;
	}
}
