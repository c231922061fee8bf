/*
 * Home screen of the exercise section, shown as a fragment inside MainActivity and driven by a
 * course ID taken from that activity. loadData either calls the course-info API through an
 * ApiRequest (this fragment is its callback) or, when offline, reads a cached home page from the
 * local database on a worker thread. Both paths end in showHomePage, which fills the banner, daily
 * recommendation, outline grid and the enableType rule; click handlers then open other screens
 * using that stored state. An event-bus subscription, registered in onCreate and removed in
 * onDestroy, lets other screens ask for a reload or a theme change.
 */
package com.jalsaza.qb.frags.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.ClickThrottle;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.CollectionActivity;
import com.jalsaza.qb.activity.KnowledgeTreeActivity;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.activity.RecommendActivity;
import com.jalsaza.qb.activity.WebSiteActivity;
import com.jalsaza.qb.adapter.HomeOntLinesAdapter;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.data.dbtask.ContentDecoder;
import com.jalsaza.qb.data.dbtask.QueryHomepageTask;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.entity.MainEvent;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.home.Banner;
import com.jalsaza.qb.entity.home.HomePage;
import com.jalsaza.qb.entity.home.OutLine;
import com.jalsaza.qb.entity.home.Recommendation;
import com.jalsaza.qb.service.QBService;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts both as the click listener for its own buttons and as the RequestCallback that supplies URL
 * and parameters to the loader and receives its results.
 */
public class ExerciseFragment extends Fragment implements View.OnClickListener, RequestCallback {

	@InjectView(R.id.no_network_fragment)
	FrameLayout mNoNetWorkFrameLayout;

	@InjectView(R.id.refresh_again)
	ImageButton mRefreshBtn;

	@InjectView(R.id.CurrentLoading)
	LinearLayout mCurrentLoadingLayout;

	@InjectView(R.id.ActivityMain_ScrollView)
	ScrollView mScrollView;

	@InjectView(R.id.ActivityMain_Focus)
	View mFocusView;

	@InjectView(R.id.ViewFocus_ImageView)
	ImageView mFocusView_ImageView;

	@InjectView(R.id.ActivityMain_LastedRecommend)
	View mView_LastedRecommend;

	@InjectView(R.id.ActivityMain_LastedRecommend_UserHeader)
	ImageView mLastedRecommend_UserHeader;

	@InjectView(R.id.ActivityMain_LastedRecommend_Title)
	TextView mLastedRecommend_Title;
 
	@InjectView(R.id.ActivityMain_LastedRecommend_Intro)
	TextView mLastedRecommend_Intro;

	@InjectView(R.id.ActivityMain_Button_Intelligent)
	TextView mButton_Intelligent;

	@InjectView(R.id.ActivityMain_Button_KnowledgePoint)
	TextView mButton_KnowledgePoint;

	@InjectView(R.id.ActivityMain_OutLines)
	View mView_OutLines;

	@InjectView(R.id.ActivityMain_OutLines_Title)
	TextView mTextView_OutLinesTitle;

	@InjectView(R.id.ActivityMain_GridView_LX)
	GridView mGridView;

	@InjectView(R.id.ActivityMain_BottomTabs)
	View mBottomTabs;

	@InjectView(R.id.ActivityMain_Button_Mistakes)
	TextView mView_Mistakes;

	@InjectView(R.id.ActivityMain_Button_Collections)
	TextView mView_Collections;

	@InjectView(R.id.ActivityMain_Button_Divider)
	TextView mBottom_Divider;

	@InjectView(R.id.exercise_main)
	FrameLayout mExerciseMain;

	/**
	 * Built in onCreateView over the outlines list; the adapter and this fragment share that one
	 * list instance, so the list must be changed in place, never replaced.
	 */
	private HomeOntLinesAdapter outlineAdapter = null;

	/**
	 * Avatar transformation built once in onCreate and reused for every recommendation avatar
	 * load.
	 */
	private Transformation avatarTransform;

	/**
	 * Created in onCreate with this fragment as its callback; loadData checks its loading flag to
	 * avoid starting a second request while one is running.
	 */
	private ApiRequest loader;
	private String baseUrl;

	/**
	 * Kept across view re-creation so the same inflated layout is handed back instead of being
	 * inflated again.
	 */
	private View rootView;
	/**
	 * False between onPause and onResume; onSuccess drops network results that arrive during that
	 * time.
	 */
	private boolean isResumed = true;

	/**
	 * Last banner and recommendation shown; the click handlers read them to decide which screen to
	 * open and with what IDs.
	 */
	private Banner banner = null;
	private Recommendation recommendation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base URL is read once here; getUrl joins it with the endpoint path on every request.
		baseUrl = QBApplication.getInstance().getSettings().getMainUrl();
		loader = new ApiRequest(getActivity(), this);

		// The corner radius is taken from the avatar-size dimension, and oval(false) keeps it a
		// rounded rectangle rather than a circle.
		RoundedTransformationBuilder drawableBuilder = new RoundedTransformationBuilder().cornerRadiusDp(getResources().getDimension(R.dimen.user_avatar_size));
		drawableBuilder.oval(false);
		avatarTransform = drawableBuilder.build();
		isResumed = true;

		// Registration with the bus enables onChange; it is undone in onDestroy.
		QBApplication.bus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so a reused rootView is detached from its previous
		// container before the framework adds it again; otherwise adding it would throw.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_layout_exercise, container, false);
		}

		// Binding runs on every call, including when rootView is reused, so the fields always
		// point at the views of the layout being returned.
		ButterKnife.inject(this, rootView);

		// banner height follows a 446:1440 ratio of the screen width, clamped to 50..600
		int height = 446 * CommonUtils.getScreenWidth(getActivity()) / 1440;
		// For a 1080-px-wide screen: 446 * 1080 = 481680, and 481680 / 1440 = 334 after integer
		// division, which lies inside the range and is used unchanged. Multiplying before dividing
		// keeps the integer result from losing precision.
		height = height < 50? 50: (height > 600? 600: height);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
		mFocusView_ImageView.setLayoutParams(params);
		mFocusView_ImageView.setOnClickListener(this);
		mView_LastedRecommend.setOnClickListener(this);
		// Half the screen width minus a 19 dp gap, halved again. With a 1080-px screen and a gap
		// of 57 px: (540 - 57) / 2 = 241 px, used as the height of both big buttons.
		int k = (CommonUtils.getScreenWidth(getActivity()) / 2 - CommonUtils.dpToPx(getActivity(), 19f)) / 2;
		// A lower bound of 20 px keeps the buttons visible on very narrow screens.
		k = k < 20 ? 20 : k;
		mButton_Intelligent.getLayoutParams().height = k;
		mButton_KnowledgePoint.getLayoutParams().height = k;

		mButton_Intelligent.setOnClickListener(this);
		mButton_KnowledgePoint.setOnClickListener(this);
		mView_Mistakes.setOnClickListener(this);
		mView_Collections.setOnClickListener(this);

		// The adapter gets the shared outlines list, which is empty until showHomePage fills it.
		outlineAdapter = new HomeOntLinesAdapter(getActivity(), outlines);
		mGridView.setAdapter(outlineAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Ignores a click that comes too soon after the previous one, so a double tap does
				// not open two answer screens.
				if (ClickThrottle.isRapidRepeat())
					return;

				// Guards against a position past the end of the list, which can occur if the list
				// is cleared while the grid still shows old cells.
				if (outlines.size() > i) {
					OutLine outLine = outlines.get(i);
					// questionType is a field, so an outline with an empty enable type reuses the
					// value set by the last outline clicked, starting from "choice".
					if (!TextUtils.isEmpty(outLine.getEnable_type())) {
						questionType = outLine.getEnable_type();
					}

					AnalyticsEvents.trackHomeNavigation(getActivity(), "recommend_outline", ((MainActivity)getActivity()).getCourseTitle());

					// The analytics label follows questionType: "choice" is reported as objective,
					// anything else as subjective.
					if (TextUtils.equals(questionType, "choice")) {
						AnalyticsEvents.trackQuestionType(getActivity(), "objective");
					} else {
						AnalyticsEvents.trackQuestionType(getActivity(), "subjective");
					}


					Intent intent = new Intent();
					intent.setClass(getActivity(), AnswerQuestionActivity.class);
					intent.putExtra("key", 0);
					intent.putExtra("analy_yes_or_no", 0);
					// The answer screen is opened for a single outline, identified by its oid,
					// with the current question type.
					intent.putExtra("oid", outLine.getOid());
					intent.putExtra("title", ((MainActivity)getActivity()).getCourseTitle());
					intent.putExtra("question_type", questionType);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
					AnalyticsEvents.trackDailyRecommendation(getActivity(), "recommend_outline", null, null);
				}
			}
		});
		// Runs before data arrives, so on first display the outlines list is still empty and the
		// focus branch is taken.
		focusOnTop();
		// Loading starts each time the view is created, so returning to this fragment refreshes
		// the content.
		loadData();

		return rootView;
	}

	/**
	 * With no outlines, the top focus view is made focusable and takes focus; with outlines, the
	 * scroll view is moved straight back to the top. Both paths leave the screen showing its top
	 * after content changes.
	 */
	private void focusOnTop() {
		if (outlines.size() == 0) {
			mFocusView.setFocusable(true);
			mFocusView.setFocusableInTouchMode(true);
			mFocusView.requestFocus();
		} else {
			mScrollView.scrollTo(0, 0);
		}

	}

	@Override
	public void onClick(View v) {
		// One throttle shared by all buttons here, so rapid taps on different buttons are also
		// dropped.
		if (ClickThrottle.isRapidRepeat())
			return;

		switch (v.getId()) {
			case R.id.refresh_again:
				loadData();
				break;
			case R.id.ViewFocus_ImageView: {
				AnalyticsEvents.trackHomeNavigation(getActivity(), "banner", ((MainActivity)getActivity()).getCourseTitle());
				Intent intent = new Intent();
				// A banner with an http or https link opens that page; when there is no banner or
				// the link is not a network URL, the course recommendation screen opens instead.
				if (banner != null && URLUtil.isNetworkUrl(banner.getLink())) {
					intent.setClass(getActivity(), WebSiteActivity.class);
					intent.putExtra("url", banner.getLink());
				} else {
					intent.setClass(getActivity(), RecommendActivity.class);
					intent.putExtra("title", ((MainActivity)getActivity()).getCourseTitle());
					intent.putExtra("cid", ((MainActivity)getActivity()).getCourseId());
					intent.putExtra("sourceType", "course_banner");
				}
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
			}
			break;
			case R.id.ActivityMain_LastedRecommend: {
				AnalyticsEvents.trackHomeNavigation(getActivity(), "daily_recommendation", ((MainActivity)getActivity()).getCourseTitle());

				// Without a loaded recommendation the tap is recorded in analytics but opens
				// nothing.
				if (recommendation != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), RecommendActivity.class);
					intent.putExtra("title", ((MainActivity)getActivity()).getCourseTitle());
					intent.putExtra("cid", ((MainActivity)getActivity()).getCourseId());
					intent.putExtra("drid", recommendation.getDrid());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
					AnalyticsEvents.trackDailyRecommendation(getActivity(), "home_title", null, "");
				}

				break;
			}
			case R.id.ActivityMain_Button_Intelligent: {
				AnalyticsEvents.trackHomeNavigation(getActivity(), "practice", ((MainActivity)getActivity()).getCourseTitle());
				Intent intent = new Intent();
				intent.setClass(getActivity(), AnswerQuestionActivity.class);
				intent.putExtra("key", 0);
				intent.putExtra("title", ((MainActivity)getActivity()).getCourseTitle());
				intent.putExtra("analy_yes_or_no", 0);
				intent.putExtra("cid", ((MainActivity)getActivity()).getCourseId());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
				AnalyticsEvents.trackDailyRecommendation(getActivity(), "intelligent", null, null);
				break;
			}
			case R.id.ActivityMain_Button_KnowledgePoint: {

				// enableType is empty when the home page listed no recognised question types; then
				// only a short toast is shown and the knowledge tree is not opened.
				if (TextUtils.isEmpty(enableType)) {
					ToastUtils.showShortToast(getActivity(), "没有知识点");
				} else {
					AnalyticsEvents.trackHomeNavigation(getActivity(), "outline",
							((MainActivity) getActivity()).getCourseTitle());
					Intent intent = new Intent(getActivity(), KnowledgeTreeActivity.class);
					intent.putExtra("title", ((MainActivity) getActivity()).getCourseTitle());
					intent.putExtra("cid", ((MainActivity) getActivity()).getCourseId());
					// Passes "choice", "no_choice" or "both", as worked out in showHomePage.
					intent.putExtra("type", enableType);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
				}
				break;
			}
			case R.id.ActivityMain_Button_Mistakes: {
				AnalyticsEvents.trackHomeNavigation(getActivity(), "wrong_list", ((MainActivity)getActivity()).getCourseTitle());
				Intent intent = new Intent(getActivity(), CollectionActivity.class);
				// Mistakes and Collections open the same activity; only the tag extra chooses
				// which list it shows.
				intent.putExtra("tag", "error_book");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
				break;
			}
			case R.id.ActivityMain_Button_Collections: {
				AnalyticsEvents.trackHomeNavigation(getActivity(), "fav_list", ((MainActivity)getActivity()).getCourseTitle());
				Intent intent = new Intent();
				intent.setClass(getActivity(), CollectionActivity.class);
				intent.putExtra("tag", "favorite");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
				break;
			}
		}
	}

	private void loadData() {
		// Online, a request is started only when none is already running, so repeated calls do not
		// stack requests.
		if  (CommonUtils.isNetworkConnected(getActivity())) {
			if (loader != null && !loader.loading) {
				loader.request();
			}
		} else {
			// Offline, the home page cached for the current course is read from the database; the
			// callbacks run off the UI thread, so both hop back with runOnUiThread before touching
			// views.
			QueryHomepageTask task = new QueryHomepageTask(((MainActivity) getActivity()).getCourseId(), new DbQueryProcess() {
				@Override
				public void onSuccess(Cursor cursor) {
					// Column 0 holds the stored content and column 1 a value ContentDecoder needs
					// to decode it; an empty decoded result is treated like a failed load.
					final String result = ContentDecoder.decode(cursor.getString(0), cursor.getInt(1));
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(result)) {
								HomePage homePage = GsonHolder.gson.fromJson(result, new TypeToken<HomePage>(){}.getType());
								showHomePage(homePage);
							} else {
								showNoNetwork();
							}
						}
					});

					// The string was already read into result, so closing the cursor here is safe
					// even though the Runnable runs later.
					cursor.close();
				}

				@Override
				public void onFailure(int errorCode) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showNoNetwork();
						}
					});
				}
			});

			Handler handler = QBService.getWorkerHandler();
			// Hands the task to the shared worker thread as a message with code 27 and the task as
			// its payload.
			handler.sendMessage(handler.obtainMessage(27, task));
		}
	}

	private void showHomePage(HomePage homePage) {
		// Both loaders report completion here, and MainActivity is told before anything else on
		// this screen changes.
		MainActivity.onHomeDataLoaded();

		// Loading and no-network views are hidden before the null check, so a null page leaves
		// earlier content in place without any overlay.
		setLoadingVisible(View.GONE);
		setNoNetworkVisible(View.GONE);

		if (homePage == null)
			return;

		if (homePage.getInfo() != null) {
			mScrollView.setVisibility(View.VISIBLE);

			// A page without a banner keeps the previous banner image on screen, while this field
			// becomes null so a tap opens the recommendation screen.
			banner = homePage.getInfo().getBanner();

			if (banner != null) {
				String bannerUrl = banner.getBackground();
				if (URLUtil.isNetworkUrl(bannerUrl)) {
					Picasso.with(getActivity()).load(bannerUrl)
							.placeholder(R.drawable.recommend_image_default)
							.into(mFocusView_ImageView, null);
				} else {
					mFocusView_ImageView.setImageResource(R.drawable.recommend_image_default);
				}
			}

			recommendation = homePage.getInfo().getRecommendation();
			// With no recommendation, its text and avatar are reset and the whole block is hidden,
			// so a stale one is never shown.
			if (recommendation != null) {
				mView_LastedRecommend.setVisibility(View.VISIBLE);
				mLastedRecommend_Title.setText(recommendation.getTitle());
				mLastedRecommend_Intro.setText(recommendation.getSummary());

				String avatar = recommendation.getAvatar();
				if (URLUtil.isNetworkUrl(avatar)) {
					RequestCreator avatarRequest = Picasso.with(getActivity()).load(avatar);
					avatarRequest.fit();
					avatarRequest.transform(avatarTransform)
							.placeholder(R.drawable.header_default)
							.into(mLastedRecommend_UserHeader, null);
				}else {
					Picasso.with(getActivity()).load(R.drawable.header_default)
							.into(mLastedRecommend_UserHeader, null);

					}
			} else {
				mLastedRecommend_Title.setText("");
				mLastedRecommend_Intro.setText("");
				Picasso.with(getActivity()).load(R.drawable.header_default).into(mLastedRecommend_UserHeader, null);
				mView_LastedRecommend.setVisibility(View.GONE);
			}

			// The shared list is cleared and refilled in place so the adapter sees the new items
			// when it is notified.
			List<OutLine> outLines = homePage.getInfo().getOutlines();
			outlines.clear();
			if (outLines != null && !outLines.isEmpty()) {
					outlines.addAll(outLines);
					mView_OutLines.setVisibility(View.VISIBLE);
			} else {
				mView_OutLines.setVisibility(View.GONE);
			}
			outlineAdapter.notifyDataSetChanged();
			// 根据可用题型（选择题 / 非选择题）确定知识点类型
			List<String> enableTypes = homePage.getInfo().getEnable_types();
			if (enableTypes != null && enableTypes.size() > 0) {
				// Counts the two known values separately; other strings are ignored. For
				// ["choice", "no_choice", "choice"] the counts are {2, 1}, giving "both"; for
				// ["x"] they are {0, 0}, giving an empty string.
				int[] types = new int[] {0, 0};
				for (int i = 0; i < enableTypes.size(); i ++) {
					if (TextUtils.equals(enableTypes.get(i), "choice")) {
						types[0] += 1;
					} else if (TextUtils.equals(enableTypes.get(i), "no_choice")) {
						types[1] += 1;
					}
				}

				if (types[0] > 0 && types[1] > 0) {
					enableType = "both";
				} else if (types[0] > 0  && types[1] <= 0) {
					enableType = "choice";
				} else if (types[0] <= 0  && types[1] > 0) {
					enableType = "no_choice";
				} else if (types[0] <= 0  && types[1] <= 0) {
					enableType = "";
				}
			} else {
				enableType = "";
			}

			// Called after the outline list is updated, so the choice between focusing and
			// scrolling uses the new item count.
			focusOnTop();
		} else {
			// A page without an info section hides the whole scroll view.
			mScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Question type passed to the answer screen; updated by outline clicks and kept between them.
	 */
	String questionType = "choice";
	/**
	 * Shared with outlineAdapter; only ever cleared and refilled, never reassigned.
	 */
	List<OutLine> outlines = new ArrayList<OutLine>();

	/**
	 * Called through the event bus while this fragment is registered, i.e. between onCreate and
	 * onDestroy.
	 */
	@Subscribe
	public void onChange(final MainEvent event) {
		if (event.isRequest()) {
			com.jalsaza.util.Logger.debug("Exercise Fragment -- on change ");
			loadData();
		} else if (event.isChangeTheme()) {
			// Any theme other than the default gets the alternate resources; each view styled in
			// one branch is styled in the other too, so switching back and forth leaves no
			// leftovers.
			if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default) {
				mScrollView.setBackgroundResource(R.color.normal_home_scrollview);
				mView_LastedRecommend.setBackgroundResource(R.drawable.normal_home_lasted_recommend);
				mLastedRecommend_Title.setTextColor(getResources().getColor(R.color.normal_home_teacher_title));
				mLastedRecommend_Intro.setTextColor(getResources().getColor(R.color.normal_home_teacher_intro));
				mButton_Intelligent.setBackgroundResource(R.drawable.button_home_intelligent);
				mButton_KnowledgePoint.setBackgroundResource(R.drawable.button_home_knowledgepoint);
				mView_OutLines.setBackgroundResource(R.color.normal_home_bg);
				mTextView_OutLinesTitle.setTextColor(getResources().getColor(R.color.normal_home_recommend_tab));
				mBottomTabs.setBackgroundResource(R.color.normal_home_bg);
				mView_Mistakes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mistakes,0,R.drawable.icon_right, 0);
				mView_Collections.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection,0,R.drawable.icon_right, 0);
				mView_Mistakes.setTextColor(getResources().getColor(R.color.normal_home_button_text_color));
				mView_Collections.setTextColor(getResources().getColor(R.color.normal_home_button_text_color));
				mBottom_Divider.setBackgroundResource(R.color.normal_home_bottom_divider);
			} else {
				mScrollView.setBackgroundResource(R.color.theme_home_scrollview);
				mView_LastedRecommend.setBackgroundResource(R.drawable.theme_home_lasted_recommend);
				mLastedRecommend_Title.setTextColor(getResources().getColor(R.color.theme_home_teacher_title));
				mLastedRecommend_Intro.setTextColor(getResources().getColor(R.color.theme_home_teacher_intro));
				mButton_Intelligent.setBackgroundResource(R.drawable.theme_button_home_intelligent);
				mButton_KnowledgePoint.setBackgroundResource(R.drawable.theme_button_home_knowledgepoint);
				mView_OutLines.setBackgroundResource(R.color.theme_home_bg);
				mTextView_OutLinesTitle.setTextColor(getResources().getColor(R.color.theme_home_recommend_tab));
				mBottomTabs.setBackgroundResource(R.color.theme_home_bg);
				mView_Mistakes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_icon_mistakes,0,R.drawable.theme_icon_right, 0);
				mView_Collections.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_icon_collection,0,R.drawable.theme_icon_right, 0);
				mView_Mistakes.setTextColor(getResources().getColor(R.color.theme_home_button_text_color));
				mView_Collections.setTextColor(getResources().getColor(R.color.theme_home_button_text_color));
				mBottom_Divider.setBackgroundResource(R.color.theme_home_bottom_divider);
			}

			// Setting the adapter again makes the grid build its cells anew, so they are created
			// under the newly applied theme.
			mGridView.setAdapter(outlineAdapter);
		}
	}


	@Override
	public void onPause() {
		super.onPause();

		isResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		isResumed = true;
	}

	@Override
	public void onDestroy() {
		// Paired with the registration in onCreate so the bus stops delivering events to a
		// destroyed fragment.
		QBApplication.bus.unregister(this);
		super.onDestroy();
	}

	@Override
	public final RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The course ID is read from the host at request time, so the host activity must be a
		// MainActivity.
		params.put("cid", ((MainActivity) getActivity()).getCourseId());
		return params;
	}

	@Override
	public final String getUrl() {
		return UrlBuilder.build(baseUrl, "course/info");
	}

	@Override
	public final void onRequestStart() {
		// Hides the no-network view and shows loading before each request, so a retry replaces the
		// error screen at once.
		setNoNetworkVisible(View.GONE);
		setLoadingVisible(View.VISIBLE);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String content) {

		// While paused the response is dropped entirely: nothing on screen is changed, including
		// the loading view.
		if (!isResumed)
			return ;

		// Parses once with an untyped payload just to read status, and only on status 1 parses
		// again as a HomePage; other statuses show the no-network view.
		Type type = new TypeToken<ResultObject<Object>>(){}.getType();
		ResultObject object = GsonHolder.gson.fromJson(content, type);
		if (object.getStatus() == 1) {
			setNoNetworkVisible(View.GONE);
			setLoadingVisible(View.GONE);
			type = new TypeToken<ResultObject<HomePage>>(){}.getType();
			object = GsonHolder.gson.fromJson(content, type);
			showHomePage((HomePage) object.getData());
		} else {
			showNoNetwork();
		}


	}


	@Override
	public final void onFailure(int statusCode, String content) {
		// Both a failed request and an unavailable network end in the same no-network view.
		showNoNetwork();
	}

	@Override
	public final void onNetworkUnavailable() {
		showNoNetwork();
	}

	@Override
	public final boolean isPost() {
		// False, so the request is not sent as a POST.
		return false;
	}

	private void setLoadingVisible(int visible) {
		mCurrentLoadingLayout.setVisibility(visible);
	}

	private void setNoNetworkVisible(int visible) {
		mNoNetWorkFrameLayout.setVisibility(visible);
	}

	/**
	 * Shows the no-network view and hides loading. It is reached from failed requests, a
	 * non-success status and an empty or failed offline read.
	 */
	final void showNoNetwork() {
		setLoadingVisible(View.GONE);
		setNoNetworkVisible(View.VISIBLE);

	}

	/**
	 * Starts as "both" and is replaced by showHomePage; an empty value disables the
	 * knowledge-point button.
	 */
	private String enableType = "both";
}
