/*
 * Shows a paged list of wrong-answer questions for the `oid` passed in the intent, one ViewPager
 * page per question. Each page is fetched over HTTP with `oid` and a page number `pn`. The parser
 * walks every question's rich-text parts and registers image URLs in a static cache map, then
 * appends fragments to the pager. Fragments read the accumulated question list, that cache map and
 * the latest page data back through the `FragementInterface` getters. When the user is three pages
 * from the end and the server reported more, the next page is requested. Only one request runs at
 * a time, guarded by `mLoading`.
 */
package com.jalsaza.qb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.Logger;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseSlidingFragmentActivity;
import com.jalsaza.qb.adapter.WTViewPagerAdatper;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.RCorrectAnswer;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.WTQuestion;
import com.jalsaza.qb.entity.WTQuestionJson;
import com.jalsaza.qb.frags.material.WTFragementMaterial;
import com.jalsaza.qb.frags.option.WTFragementSingleOption;
import com.jalsaza.qb.frags.slidingmenu.FragementAnalyMore;
import com.jalsaza.qb.interf.FragementInterface;
import com.jalsaza.share.OnekeyShare;
import com.jalsaza.widget.ScrollerWrapper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is both the pager host and the data source for its fragments, and it also handles
 * the refresh button through its own `onClick`.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class WrongTopicScanFragement extends BaseSlidingFragmentActivity implements FragementInterface,View.OnClickListener {
	private Button mTopBackButton,mButtonLeft,mButtonRight;
	private FrameLayout mCurrentLoading;
	private ImageButton mRefreshButton;
	private ImageButton mShraredBtn;
	private RelativeLayout mBottomBar;
	private ViewPager viewPager;
	private ArrayList<Fragment> views;  
	private FrameLayout mNoNetWork;
	private Context mContext = this;
	WTViewPagerAdatper mAdapter;
	private TextView mTopTitle,mBottomTitle;
	// Position of the page last selected in the pager; the bottom arrows, the prefetch check and
	// sharing all read it.
	private int mCurrIndex = 0;
	// Running total of questions received across all pages, raised by the size of each response's
	// question list.
	private int mToatalSize = 0;
	private WTQuestionJson mWTJData;
	// Grows in lockstep with `views`, so entry i is the question shown by fragment i.
	private ArrayList<WTQuestion> quesionListSource = new ArrayList<WTQuestion>();
	private GridView mGridView;
	private String mOid;
	// Next page number to request; it advances only when a response reports `has_more` equal to
	// "1".
	private int pageNum = 1;
	// True while the server says more pages exist; false stops the prefetch in `onPageSelected`.
	boolean mFlag = true;
	// Set when a request starts and cleared in `onFinish`, so scrolling cannot start a second
	// request while one is in flight.
	private boolean mLoading = false;
	private boolean hasPic = false;
	// Static, so these collections are shared by every instance of this activity in the process;
	// `onDestroy` clears the map and resets `successSize`.
	final static ArrayList<Map<String,String>> cacheImageList = new ArrayList<Map<String,String>>();
	private static int successSize = 0;
	// Keys are image URLs found while parsing; the value "false" marks an image not yet marked as
	// loaded.
	final static Map<String,String> cacheImageMap = new HashMap<String,String>();
	private String mainUrl;
	private PopupWindow pop;
	private View shareView;
	private SlidingMenu sm;
	// On a message with `what` 0, the pager is shown only if no cached image is still marked
	// "false".
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				System.out.println("WrongTopicScanFragement:successSize--->" + successSize + "cacheImageMap.size-->" + cacheImageMap.size()) ;
				if(workByEntry(cacheImageMap)){
					Logger.info("下载图片成功");
					showToast();
				}
			}
		};
	};
	// Hides the loading overlay, reveals the pager and appends pages for the most recent response
	// held in `mWTJData`.
	private void showToast() {//预先加载好了。
		mCurrentLoading.setVisibility(View.GONE);
		findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
		updateViewpager(mWTJData);;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_quesion_frag);
		// The base URL is read before any request, because `loadDdata` builds the question
		// endpoint from it.
		mainUrl= appPrefs.getMainUrl();
		initSlidingMenu();//隐藏
		ShareSDK.initSDK(this);

		mOid = getIntent().getStringExtra("oid");
		Logger.log("YY", "oid--" + (mOid != null ? mOid : "null"));
		RelativeLayout bar_action_group = (RelativeLayout) findViewById(R.id.bar_action_group);
		bar_action_group.setVisibility(View.VISIBLE);
		mBottomBar = (RelativeLayout)findViewById(R.id.bottom_bar);
		mBottomTitle = (TextView)findViewById(R.id.bottom_bar_title);
		mButtonLeft = (Button)findViewById(R.id.bottom_bar_left_btn);
		mButtonRight = (Button)findViewById(R.id.bottom_bar_right_btn);
		mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);
		mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);
		GifView gifView2 = (GifView) findViewById(R.id.loading_gif);
		gifView2.setGifImage(R.drawable.loading_loading);
		mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);

		mShraredBtn = (ImageButton) findViewById(R.id.share_btn);
		mShraredBtn.setVisibility(View.VISIBLE);
		mShraredBtn.setOnClickListener(new BottombarBtnListener());
		mButtonLeft.setOnClickListener(new BottombarBtnListener());
		mButtonRight.setOnClickListener(new BottombarBtnListener());
		
		bar_action_group.setVisibility(View.INVISIBLE);
		mBottomBar.setVisibility(View.GONE);
		
		mTopTitle = (TextView)findViewById(R.id.bar_title);
		mTopBackButton = (Button) findViewById(R.id.bar_back);
		mTopBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WrongTopicScanFragement.this.finish();
				WrongTopicScanFragement.this.overridePendingTransition(0, R.anim.right_exit);
			}
		});
		
		mRefreshButton.setOnClickListener(this);
		
		// Without a connection, neither the pager nor a request is set up, and only the no-network
		// panel stays visible.
		if(CommonUtils.isNetworkConnected(mContext)){
			mNoNetWork.setVisibility(View.GONE);
			initViewPager();
			loadDdata();
		}else{
			mNoNetWork.setVisibility(View.VISIBLE);
			mCurrentLoading.setVisibility(View.GONE);
			findViewById(R.id.viewpager).setVisibility(View.GONE);
		}
	}
	// Reflection swaps ViewPager's private mScroller for a ScrollerWrapper, so page moves take
	// 300 ms. If the field cannot be set, the error is only logged and the default scroller stays.
	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		views=new ArrayList<Fragment>();
		mAdapter = new WTViewPagerAdatper(getSupportFragmentManager(), views);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new PageChangeLisener());
		viewPager.setCurrentItem(0);
		
		try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            ScrollerWrapper scroller = new ScrollerWrapper(viewPager.getContext(), new AccelerateInterpolator());
            field.set(viewPager, scroller);
            scroller.duration = 300;
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }
	}
	// Configures a right-side sliding menu holding `FragementAnalyMore`, then disables it, so it
	// cannot be opened by touch.
	private void initSlidingMenu() {
		/**
		 * 设置展开后右边的视图
		 */
		sm = getSlidingMenu();
		sm.setEnabled(false);
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
	    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); 
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		setBehindContentView(R.layout.activity_quesion_slidingmemu_right);
		getSupportFragmentManager().beginTransaction().replace(R.id.left_content_id, new FragementAnalyMore()).commit();
		getSlidingMenu().setSlidingEnabled(false);
	}
	
	// Example with 10 questions: index 0 hides the left arrow, index 9 hides the right arrow, and
	// any index between shows both.
	public void showBottomBtn(){
		if(mCurrIndex == 0){
			mButtonLeft.setVisibility(View.INVISIBLE);
		}else if(mCurrIndex == mToatalSize - 1){
			mButtonRight.setVisibility(View.INVISIBLE);
		}else{
			mButtonLeft.setVisibility(View.VISIBLE);
			mButtonRight.setVisibility(View.VISIBLE);
		}
	}
	 // Back finishes the activity with the exit animation, and the event is still passed on to the
	 // superclass.
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
				this.overridePendingTransition(0, R.anim.right_exit);
			}
			return super.onKeyDown(keyCode, event);
		}
	 class PageChangeLisener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrIndex = position;
				// Prefetch example: with 20 pages loaded, selecting position 17 leaves 3 pages
				// ahead and triggers the next request, if more exist and none is running.
				if(views.size() - mCurrIndex == 3&&mFlag&&!mLoading){//需要重新加载下一页数据。
					loadDdata();
				}
				Logger.log("YY", "change fragement……"+mCurrIndex);
			}
		}
	
	 class BottombarBtnListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.bottom_bar_left_btn://左移按钮
					// Moving the pager fires `onPageSelected`, which updates `mCurrIndex` and may
					// start a prefetch.
					viewPager.setCurrentItem(mCurrIndex - 1);
					break;
				case R.id.bottom_bar_right_btn://右移按钮
					viewPager.setCurrentItem(mCurrIndex + 1);
					break;
				case R.id.share_btn:
					showShare();
					break;
				default:
					break;
				}
			}
		}
	 // Sends a GET to the question endpoint with session and device headers. The response handler
	 // drives parsing and pager growth, or shows the no-network panel.
	 private void loadDdata() {  
		mLoading = true;
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("ticket", appPrefs.getTicket());
		client.addHeader("deviceid", appPrefs.getDeviceId());
		RequestParams rp = new RequestParams();// 创建一个装载http请求参数的对象
		rp.put("oid",mOid);
		// `pageNum` starts at 1 and is only advanced on a successful response that reports more
		// data.
		rp.put("pn", String.valueOf(pageNum));
		client.get(Constants.getUrl(mainUrl,"errorbook/question"), rp,new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
						String content = object.toString();
						Log.e("WrongTopicScanFragement","--getQuestion--:"+ content);

						// The body is parsed twice: first with an untyped payload just to read the
						// status, then, on status 1, with the `WTQuestionJson` payload.
						ResultObject<Object> rob =GsonHolder.gson.fromJson(content,new TypeToken<ResultObject<Object>>() {}.getType());
						if (rob.getStatus() == 1) {
							ResultObject<WTQuestionJson> robWT =GsonHolder.gson.fromJson(content, new TypeToken<ResultObject<WTQuestionJson>>() {}.getType());
							// Only the exact string "1" counts as more data; any other value stops
							// further prefetching.
							if(robWT.getData().getHas_more().equals("1")){
								pageNum++;
								mFlag = true;
							}else{
								mFlag = false;
							}
							mToatalSize += robWT.getData().getQuesionList().size();
							// `mWTJData` holds only the latest page; `parseBean` finishes by
							// calling `showToast`, which appends this page's questions to the
							// pager.
							mWTJData = robWT.getData();
							/**
							 * 解析源数据，获取图解地址
							 */
							parseBean(mWTJData);
							if(robWT.getData().getQuesionList().size() > 0) {
								
							}
						} else {
							// Each known error status gets its own toast; unknown statuses show
							// the server's message. Every non-1 status then falls through to the
							// no-network panel below.
							if (rob.getStatus() == 20001) {
								ToastUtils.showShortToast(mContext,"暂时没有数据");
							} else if (rob.getStatus() == 40001) {
								ToastUtils.showShortToast(mContext,"无效的appid");
							} else if (rob.getStatus() == 40002) {
								ToastUtils.showShortToast(mContext,"无效的签名");
							} else if (rob.getStatus() == 40003) {
								ToastUtils.showShortToast(mContext,"无效的授权站点");
							} else if (rob.getStatus() == 40004) {
								ToastUtils.showShortToast(mContext,"无效的ticket");
							} else if (rob.getStatus() == 40005) {
								ToastUtils.showShortToast(mContext,"返回ticket失败");
							} else if (rob.getStatus() == 40010) {
								ToastUtils.showShortToast(mContext,"参数错误，缺失");
							} else if (rob.getStatus() == 40011) {
								ToastUtils.showShortToast(mContext,"参数值非法");
								mCurrentLoading.setVisibility(View.GONE);
								mNoNetWork.setVisibility(View.VISIBLE);
							} else if (rob.getStatus() == 40020) {
								ToastUtils.showShortToast(mContext,"用户在其他设备登陆");
							} else if (rob.getStatus() == 40021) {
								ToastUtils.showShortToast(mContext,"ticket过期");
							} else {
								ToastUtils.showShortToast(app,rob.getMsg());
							}
							mNoNetWork.setVisibility(View.VISIBLE);
							mCurrentLoading.setVisibility(View.GONE);
						}
					}

					// Runs after either success or failure, so `mLoading` is released in both
					// cases and later prefetches can run.
					public void onFinish() {
						super.onFinish();
						mLoading = false;
					}

					// A failed request shows the no-network panel; its refresh button restarts the
					// activity.
					public void onFailure(int statusCode, Header[] headers,String content, Throwable error) {
						mNoNetWork.setVisibility(View.VISIBLE);
						mCurrentLoading.setVisibility(View.GONE);
					}
				});
	}
	 
	 // Each fragment gets views.size() as its position. A non-"0" data_id gives a material page,
	 // otherwise is_choice "1" gives a single-option page. A question matching neither adds no
	 // page and is not added to quesionListSource.
	 private void updateViewpager(WTQuestionJson wtJson){
		 Fragment view = null;
		 for (int i = 0; i < wtJson.getQuesionList().size(); i++) {
			 if (!wtJson.getQuesionList().get(i).getData_id().equals("0")) {
				 view = WTFragementMaterial.newInstance(views.size());
				 views.add(view);
				 quesionListSource.add(wtJson.getQuesionList().get(i));
			 } else if(wtJson.getQuesionList().get(i).getIs_choice().equals("1")){
				 view = WTFragementSingleOption.newInstance(views.size());
				 views.add(view);
				 quesionListSource.add(wtJson.getQuesionList().get(i));
			 }
		 }
		 // The adapter shares the `views` list, so this notification is what makes the newly
		 // appended fragments appear.
		 mAdapter.notifyDataSetChanged();
	 }
	
	// For each question, every rich-text part list (answer, material when `data_id` is above 0,
	// stem, explanation and each option) goes through `parseText`. Its main effect is filling
	// `cacheImageMap` with image URLs. The buffers and the answer list stay local to this method.
	private void parseBean(WTQuestionJson jData) {
		StringBuffer sbTigan = new StringBuffer();
		StringBuffer sbOption1 = new StringBuffer();
		StringBuffer sbOption2 = new StringBuffer();
		StringBuffer sbOption3 = new StringBuffer();
		StringBuffer sbOption4 = new StringBuffer();
		StringBuffer sbAnswer = new StringBuffer();
		StringBuffer sbExplain = new StringBuffer();
		StringBuffer sbSource = new StringBuffer();
		ArrayList<RCorrectAnswer> rca_list = new ArrayList<RCorrectAnswer>();
		ArrayList<WTQuestion> quesionList = jData.getQuesionList();
		for (WTQuestion question : quesionList) {	
			sbSource.append("题目source"+question.getSource()).append("\n\n");
			//0、解析答案
			ArrayList<SourceType> answer = question.getAnswer();
			sbAnswer.append("答案");
			sbAnswer.append(parseText(answer));
			RCorrectAnswer rca = new RCorrectAnswer();
			rca.setAnswer(parseText(answer).toUpperCase());
			rca_list.add(rca);
			// `Integer.parseInt` throws `NumberFormatException` if `data_id` is not numeric, for
			// example an empty string.
			int data_id = Integer.parseInt(question.getData_id());
			if(data_id > 0){
				ArrayList<SourceType> material = question.getData_content();
				parseText(material);
			}
			//1、解析题干
			ArrayList<SourceType> tigan = question.getTiganList();
			sbTigan.append("题干：");
			sbTigan.append(parseText(tigan));
			//2、解析解析
			ArrayList<SourceType> explain = question.getExplain();
			sbExplain.append("解析：");
			sbExplain.append(parseText(explain));
			//3、options
			ArrayList<Option> optionList = question.getOption();
			for(Option op : optionList){
				ArrayList<SourceType> opt = op.getContentList();
				parseText(opt);
			}
		}
		// Called once per page after all of its questions are parsed.
		showToast();
	}
	/**
	 * 
	 * 解析不同类型的String 内容
	 */
	public String parseText(ArrayList<SourceType> sourceTypeList) {
		// Concatenates the plain text of the parts. For image parts it appends a URL and records
		// it in `cacheImageMap` as "false"; parts of unknown type are skipped.
		StringBuffer sbStr = new StringBuffer();
		for (SourceType st : sourceTypeList) {
			if (st.getType().equals("tex")) {
				hasPic = true;
				// For a value such as "a.png#40", `split("#")` gives "a.png" as element 0, and
				// only that part is used in the URL. Without "#", the URL is only recorded, and
				// nothing is appended to the text.
				if(st.getValue().contains("#")){
					String[] value = st.getValue().split("#");
					sbStr.append("http://images-a.example/"+value[0]);
					cacheImageMap.put("http://images-a.example/"+value[0], "false");
				}else{
					cacheImageMap.put("http://images-a.example/"+st.getValue(), "false");
				}
			} else if(st.getType().equals("u")) {//下划线
				sbStr.append(st.getValue());
			} else if (st.getType().equals("normal")) {//正常
				sbStr.append(st.getValue());
			} else if (st.getType().equals("img")) {
				// Same handling as the "tex" branch, except that a value containing "#" uses a
				// different host.
				if(st.getValue().contains("#")){
					String[] value = st.getValue().split("#");
					sbStr.append("http://images-b.example/"+value[0]);
					cacheImageMap.put("http://images-b.example/"+value[0], "false");
				}else{
					cacheImageMap.put("http://images-a.example/"+st.getValue(), "false");
				}
			} else if(st.getType().equals("i")) {//i 斜体
				// The italic, bold, subscript and superscript types contribute their raw value,
				// like normal text.
				sbStr.append(st.getValue());
			} else if (st.getType().equals("b")) {//加重
				sbStr.append(st.getValue());
			} else if (st.getType().equals("d")) {//底标
				sbStr.append(st.getValue());
			} else if (st.getType().equals("w")) {//维标
				sbStr.append(st.getValue());
			}
		}
		return sbStr.toString();
	}
	
	
	/**
	 * 
	 * 采用Map.Entry
	 * @param map
	 */
	public static boolean workByEntry(Map<String, String> map) {
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		// Returns true when no value equals "false", so an empty map yields true. For example,
		// {x:"true", y:"false"} yields false.
		boolean flag = true;
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			if(entry.getValue().equals("false")){
				flag =  false;
			}
		}
		return flag;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The static cache outlives the activity, so it is emptied here to keep URLs from one
		// session out of the next.
		successSize = 0;
		cacheImageMap.clear();
		super.onDestroy();
	}
	@Override
	public void changeFragement(int pos, String selected) {
		
	}
	@Override
	public Object getData() {
		// Fragments index this list with the position they were created with.
		return quesionListSource;
	}
	@Override
	public Map<String, String> getCacheMap() {
		
		// Returns the live static map itself, so fragments see and can change the same entries.
		return cacheImageMap;
	}
	@Override
	public void setTitle() {
		
	}
	@Override
	public void collectAnswer(int pos, String type) {
		
	}
	@Override
	public int getShowType() {
		return 0;
	}
	@Override
	public void exerciseMore() {
		
	}
	@Override
	public Object getOtherData() {
		// Only the page most recently received, not all pages.
		return mWTJData;
	}
	@Override
	public void startTime() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_again:
			// Refreshing restarts this activity with the same `oid` and finishes the current one,
			// so paging begins again from page 1.
			Intent intent=new Intent(this, WrongTopicScanFragement.class);
			intent.putExtra("oid", mOid);
			startActivity(intent);
			this.finish();
			this.overridePendingTransition(0, R.anim.right_exit);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 微信分享
	 * @category 显示分享
	 */
	private void showShare() {
		// Sharing needs a question with an id at the current position; otherwise, for example
		// before any page has loaded, nothing happens.
		if (quesionListSource == null 
				|| mCurrIndex < 0
				|| mCurrIndex >= quesionListSource.size()
				|| quesionListSource.get(mCurrIndex) == null 
				|| quesionListSource.get(mCurrIndex).getId() == null) {
			return;
		}
		// The share link is built from the current question's id, and the same link is used as
		// title URL, text suffix, URL and site URL.
		String questionId = quesionListSource.get(mCurrIndex).getId();
		UmengUtils.sendCount(this, "ShareBtn",getIntent().getStringExtra("title"), mOid);
		String linkUrl = "http://client.example/question_share/page/"+ questionId + "/1";
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 启动通知，Notification的图标与名称，
		oks.setNotification(R.drawable.notification_icon, getString(R.string.app_name));
		// 标题，用于微信和邮件
		oks.setTitle("这道题好牛啊");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(linkUrl);
		oks.setText("我在#高考每日一练#中发现了这道题,解答很牛，看完后顿时觉得神清气爽，触类旁通了～ "+ linkUrl);
		oks.setImageUrl("http://images-c.example/qshare/about_train.png");
		oks.setUrl(linkUrl);
		oks.setComment("我是测试评论文本");
		// site仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是网站地址，仅在QQ空间使用
		oks.setSiteUrl(linkUrl);
		oks.show(this);
	}
}
