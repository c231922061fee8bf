/*
 * Shows one daily recommendation at a time for a chosen subject. The screen has a scrolling row of
 * subject tabs, an expandable list of the recommendation's items followed by its comments, an
 * optional audio player in the list header, and a right-side sliding menu listing more
 * recommendations of the same subject. Nearly all work goes through the inner Handler: checking a
 * tab sends message 16 to load a recommendation and message 3 to load the side list, a rendered
 * recommendation sends message 0 for its first comment page, and the like, favorite and comment
 * actions send 2, 4 and 1. When no network is reported, both loads fall back to worker-thread
 * database tasks whose DbQueryProcess callbacks post back to the UI thread and act only while the
 * activity is resumed. Shared fields such as drid, cid, lastId, lastEnableTime and commentFromId
 * carry state between these steps, so the order of messages matters.
 */
package com.jalsaza.qb.activity;

import media.audio.player.MediaPlayerManager;
import media.audio.player.ProgressSeekListener;
import media.audio.player.PlayStateCallback;
import media.audio.player.PlayClickListener;
import media.audio.player.PauseStateCallback;
import media.audio.player.PauseClickListener;
import media.audio.player.event.AudioStatusEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeActivity;
import com.jalsaza.qb.adapter.ContentEntry;
import com.jalsaza.qb.adapter.ExpandChildData;
import com.jalsaza.qb.adapter.RecommendExpandAdapter;
import com.jalsaza.qb.adapter.RecommendMenuAdapter;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.dbtask.ClearRecordTask;
import com.jalsaza.qb.data.dbtask.QueryRecommendListTask;
import com.jalsaza.qb.data.dbtask.QueryRecommendTask;
import com.jalsaza.qb.data.dbtask.RecommendSaveTask;
import com.jalsaza.qb.data.dbtask.SaveRecommendationTask;
import com.jalsaza.qb.data.dbtask.SetRecommendLikeTask;
import com.jalsaza.qb.data.util.PreferenceStore;
import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.Comment;
import com.jalsaza.qb.entity.CommentList;
import com.jalsaza.qb.entity.Items;
import com.jalsaza.qb.entity.RecommendData;
import com.jalsaza.qb.entity.RecommendItem;
import com.jalsaza.qb.entity.RecommendList;
import com.jalsaza.qb.entity.Recommendation;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.share.ShareContent;
import com.jalsaza.share.ShareListener;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ShareLauncher;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.CircleImageView;
import com.jalsaza.widget.LoadingDialog;
import com.jalsaza.widget.xlist.XListListener;
import com.jalsaza.widget.xlist.XListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every button registered in onCreate and as the checked-change
 * listener of the subject tab group, so onClick and onCheckedChanged below receive those events.
 */
public class RecommendActivity extends BaseThemeActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Recommendation currently shown. It is set by the network response in
	 * handleDailyRecommendation or by recommendCallback, and it is read by the like, favorite,
	 * share, download and side-list handlers without a null check, so those actions expect one to
	 * have loaded.
	 */
	Recommendation recommendation;

	/**
	 * Paging cursor for the side list, sent as last_enable_time with message 3. It is reset to 0
	 * on each tab change and updated from each list response, or from the cursor row in
	 * applyMenuList.
	 */
	long lastEnableTime;

	/**
	 * Paging cursor for the side list, sent as fromid. A value of 0 makes appendMenuItems clear
	 * the list before appending, so it marks a first page.
	 */
	int lastId;

	private Button backButton;

	// 布局
	FrameLayout noDataFrame;

	/**
	 * Shown in place of mainLayout when a recommendation request fails or the offline query yields
	 * nothing usable.
	 */
	FrameLayout noNetworkFrame;

	/**
	 * Holds the recommendation content. It is also the anchor whose window the comment popup is
	 * shown in.
	 */
	RelativeLayout mainLayout;

	/**
	 * Toolbar copy of the player's play control. updateMediaControls decides which of play, pause
	 * and download is visible in the toolbar.
	 */
	private ImageButton mediaPlayBtn;

	private ImageButton mediaPauseBtn;

	private ImageButton likeBtn;

	private ImageButton favoriteBtn;

	/**
	 * Toolbar title. onScroll switches it between the fixed daily exercise title and the
	 * recommendation title.
	 */
	TextView barTitle;

	/**
	 * Toolbar download spinner. While it is INVISIBLE, updateMediaControls treats no
	 * toolbar-started download as running and may show the download button.
	 */
	private ProgressBar downloadProgress;

	private ImageButton mediaDownloadBtn;

	/**
	 * Holds one RadioButton per subject, added in loadSubjects.
	 */
	private RadioGroup subjectRadioGroup;

	/**
	 * Backing list of menuAdapter. appendMenuItems clears it on a first page and appends to it
	 * otherwise.
	 */
	private List<RecommendItem> menuItems;

	private List<Subject> subjects;

	/**
	 * Subjects keyed by title. RadioButton tags hold the title, so onCheckedChanged looks up the
	 * subject and its cid here; a duplicate title keeps only the last subject with it.
	 */
	private HashMap<String, Subject> subjectMap;

	ExpandableListView expandableList;

	FrameLayout loadingFrame;

	/**
	 * Container in the list header that the player layout is inflated into. It is hidden on tab
	 * change and shown by playAudio.
	 */
	FrameLayout audioPanel;

	/**
	 * Header row around the audio panel. Its measured height is added to divider3's position to
	 * find where the audio row ends.
	 */
	RelativeLayout audioRelative;

	/**
	 * Its tag holds the audio mode: "media" once a playable file is being prepared, "download"
	 * when the user must start the download, or an empty string while loading. updateMediaControls
	 * branches on this tag.
	 */
	View viewTag;

	TextView userName;

	TextView userTitle;

	CircleImageView userAvatar;

	/**
	 * Retries loading the recommendation from the no-network frame.
	 */
	private ImageButton refreshAgainBtn;

	/**
	 * Bottom popup holding the comment editor, opened from showCommentLayout.
	 */
	PopupWindow commentPopup;

	/**
	 * Dimming overlay shown while the comment popup or the side menu is open.
	 */
	View maskView;

	/**
	 * Header title. Its layout listener, installed in onWindowFocusChanged, records divider
	 * positions for onScroll.
	 */
	TextView titleText;

	/**
	 * Header control shown on connections other than Wi-Fi. Tapping it starts the audio download.
	 */
	ImageView progressTag;

	/**
	 * Most recently created API request. Each handler case overwrites it, so only the latest
	 * request is referenced.
	 */
	ApiRequest requestTask;

	private TextView likeNumber;

	private TextView favoriteNumber;

	private ImageButton shareBtn;

	/**
	 * Adapter of the expandable list. Groups of type 0 are the recommendation's items, a single
	 * type 1 group heads the comments, and type 2 groups are individual comments.
	 */
	RecommendExpandAdapter questionAdapter;

	/**
	 * Base for every API URL built with UrlBuilder. It is read once in onCreate.
	 */
	String baseUrl;

	/**
	 * Subject id of the selected tab, kept as a string. List requests parse it with
	 * Integer.valueOf, so it must hold digits.
	 */
	String cid;

	/**
	 * Title of the selected subject. It is attached to analytics events and given to the adapter
	 * as sourcePage.
	 */
	String subjectTitle;

	LoadingDialog loadingDialog;

	private LayoutInflater inflater;

	private ImageButton popupConfirmBtn;

	private ImageButton popupDismissBtn;

	/**
	 * Header divider whose window position becomes scrollY, the reference line for onScroll.
	 */
	View divider;

	private HorizontalScrollView tabScrollView;

	/**
	 * Audio source of the current recommendation, which is a URL or a path; an empty value means
	 * no audio.
	 */
	String audioSrc = "";

	/**
	 * True when the next recommendation load targets a specific drid rather than the subject's
	 * default. The handler sets it from arg1 of message 16.
	 */
	boolean playOnLoad = false;

	InputMethodManager inputMethodManager;

	/**
	 * Used only for the counter text and the limit toast, e.g. the counter shows 25/140 after 25
	 * characters.
	 */
	private final int maxCommentLength = 140;

	EditText popupEditText;

	TextView popupCharCount;

	/**
	 * Root of the sliding menu; contains menuListView.
	 */
	LinearLayout sideMenuView;

	SlidingMenu slidingMenu;

	/**
	 * Side list of recommendations. Pull-to-refresh is off and load-more sends message 3 with the
	 * current paging cursors.
	 */
	private XListView menuListView;

	/**
	 * Built with menuItems and prefs. applyRecommendation passes it the current drid and stores a
	 * flag for each shown drid in prefs.
	 */
	RecommendMenuAdapter menuAdapter;

	/**
	 * Rotation played on downloadingIcon while audio downloads.
	 */
	Animation loadingAnimation;

	ImageView downloadingIcon;

	/**
	 * Bottom bar. It is hidden while the comment popup is open and restored when the popup is
	 * dismissed.
	 */
	RelativeLayout bottomLayout;

	private LinearLayout showCommentLayout;

	/**
	 * Page size used by applyMenuList: an offline result with more than 20 rows means more pages
	 * exist, and the extra row is removed from display.
	 */
	private final int pageSize = 20;

	ImageButton slideMenuBtn;

	/**
	 * Preference file in which applyRecommendation stores a true flag keyed by each drid it
	 * renders.
	 */
	PreferenceStore prefs;

	/**
	 * The activity itself, used as the Context inside listeners and callbacks.
	 */
	Context context = this;

	/**
	 * Passed to the player's prepare call. It is true only when the audio was set up on a
	 * connection that is neither offline nor Wi-Fi.
	 */
	boolean needDownload = false;

	/**
	 * True until the first requestRecommendation. It lets the first tab check honour the drid from
	 * the intent and keep the incoming sourceType.
	 */
	private boolean firstLoad = true;

	/**
	 * From the isExit extra. When true, leaving opens MainActivity instead of only finishing.
	 */
	private boolean exitToMain = false;

	/**
	 * Analytics source label. It comes from the intent at first and becomes recommendation_nav
	 * after any later tab change.
	 */
	private String sourceType;

	/**
	 * Id of the recommendation shown, as a string. It starts as the intent extra, is replaced in
	 * handleDailyRecommendation for specific loads and in applyRecommendation on success, and is
	 * sent as destid or drid by the comment, like and favorite requests.
	 */
	String drid;

	/**
	 * Handle of the latest audio download. It is cancelled on tab change, on a side-list pick and
	 * in onPause.
	 */
	HttpHandler downloadHandler;

	/**
	 * True from a tab check until the recommendation response arrives or the offline query is
	 * posted. While true, updateMediaControls hides the toolbar media buttons.
	 */
	boolean tabSwitching = false;

	/**
	 * Together with lastComment, blocks resubmitting identical text within 3000 ms in
	 * submitComment.
	 */
	private long lastCommentTime = 0;

	private String lastComment = "";

	/**
	 * Comment paging cursor: the lastid of the latest comment page, sent as fromid with message 0.
	 * A value of 0 requests the first page.
	 */
	int commentFromId;

	// 科目tab的总数
	private int tabCount = 0;

	// 当前选中的tab索引
	private int selectedTab = 0;

	/**
	 * Right edge in pixels of the selected tab, computed by scrollTabIntoView.
	 */
	private int tabOffset = 0;

	/**
	 * Left edge in pixels of the selected tab within the tab strip.
	 */
	private int selectedTabLeft = 0;

	/**
	 * Pixel width of each tab in the order the tabs were added, as returned by tabLayoutWidth.
	 */
	private List<Integer> tabWidths = new ArrayList<Integer>();

	/**
	 * Window y of the header divider, recorded by the layout listener. onScroll compares divider2
	 * and divider3 against it.
	 */
	int scrollY = 0;

	/**
	 * Recorded window y of divider2. Together with bottomLimit, it decides whether onScroll
	 * toggles the toolbar media buttons.
	 */
	int dividerTop = 0;

	/**
	 * Recorded window y of divider3 plus the audio row height. The media toggling in onScroll runs
	 * only while this exceeds dividerTop.
	 */
	int bottomLimit = 0;

	/**
	 * Taken from the latest comment page. It is cleared before each load-more request, so a scroll
	 * to the bottom sends only one request until the next page arrives.
	 */
	boolean hasMoreComments;

	View divider2;

	View divider3;

	/**
	 * Builds every view, wires the player into the MediaPlayerManager singleton, then calls
	 * loadSubjects. Checking the initial tab there fires onCheckedChanged, which queues messages
	 * 16 and 3 on the handler; those run after onCreate returns, when the popup, side menu and
	 * sliding menu already exist. The header must be added before the list adapter is set, and the
	 * bus registration at the end lets onAudioStatusChange receive player events.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent extras are read first: sourceType labels analytics, drid picks a specific
		// recommendation for the first load, and isExit decides where back navigation goes.
		sourceType = getIntent().getStringExtra("sourceType");
		drid = getIntent().getStringExtra("drid");
		exitToMain = getIntent().getBooleanExtra("isExit", false);
		setContentView(R.layout.activity_recommend_layout);

		// 初始化SSDK
		ShareSDK.initSDK(this);

		// Stops playback when an outgoing call broadcast arrives. The receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(callReceiver, filter);

		inflater = getLayoutInflater();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		prefs = new PreferenceStore(context, "recommend_share_file");

		menuItems = new ArrayList<RecommendItem>();

		maskView = findViewById(R.id.recommend_frame_mask);

		tabScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

		subjectRadioGroup = (RadioGroup) findViewById(R.id.subject_text_radio_group);

		loadingDialog = new LoadingDialog(RecommendActivity.this);

		viewTag = findViewById(R.id.view_tag);

		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.recomed_loading_rotate);

		// 使用LinearInterpolator对动画进行填充
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the loading rotation at a constant speed instead of easing
		// at the start and end of each turn.
		loadingAnimation.setInterpolator(lin);

		loadingFrame = (FrameLayout) findViewById(R.id.frame_loading);
		noDataFrame = (FrameLayout) findViewById(R.id.frame_no_data);
		noNetworkFrame = (FrameLayout) findViewById(R.id.frame_no_network);
		mainLayout = (RelativeLayout) findViewById(R.id.recommend_main);

		// Each button registered here routes to onClick, which switches on the view id.
		refreshAgainBtn = (ImageButton) findViewById(R.id.refresh_again);
		refreshAgainBtn.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.bar_back);
		backButton.setOnClickListener(this);
		barTitle = (TextView) findViewById(R.id.bar_title);
		barTitle.setText(getString(R.string.daily_exercise_title));

		mediaPlayBtn = (ImageButton) findViewById(R.id.media_play_btn);
		mediaPlayBtn.setOnClickListener(this);
		mediaPauseBtn = (ImageButton) findViewById(R.id.media_pause_btn);
		mediaPauseBtn.setOnClickListener(this);
		mediaDownloadBtn = (ImageButton) findViewById(R.id.media_download_btn);
		mediaDownloadBtn.setOnClickListener(this);
		downloadProgress = (ProgressBar) findViewById(R.id.media_download_progressbar);
		shareBtn = (ImageButton) findViewById(R.id.recommend_share_btn);
		shareBtn.setOnClickListener(this);
		favoriteBtn = (ImageButton) findViewById(R.id.recommend_favorite_btn);
		favoriteBtn.setOnClickListener(this);
		likeBtn = (ImageButton) findViewById(R.id.recommend_like_btn);
		likeBtn.setOnClickListener(this);
		slideMenuBtn = (ImageButton) findViewById(R.id.slidmenu_btn);
		slideMenuBtn.setOnClickListener(this);

		favoriteNumber = (TextView) findViewById(R.id.recommend_favorite_number);
		likeNumber = (TextView) findViewById(R.id.recommend_like_number);
		divider = findViewById(R.id.divider);

		expandableList = (ExpandableListView) findViewById(R.id.recommend_expandable_lv);
		// The header scrolls with the list, so divider, divider2 and divider3 move with the
		// content; onScroll compares their live window positions with the recorded ones.
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.recommend_listview_header, null);

		audioPanel = (FrameLayout) headerView
				.findViewById(R.id.recommend_audio_panel);
		audioRelative = (RelativeLayout) headerView
				.findViewById(R.id.recommend_audio_relative);
		titleText = (TextView) headerView.findViewById(R.id.recommend_title);
		progressTag = (ImageView) headerView
				.findViewById(R.id.recommend_progress_tag);
		downloadingIcon = (ImageView) headerView
				.findViewById(R.id.recommend_downloading);

		userAvatar = (CircleImageView) headerView
				.findViewById(R.id.recommend_user_avatar);
		userName = (TextView) headerView.findViewById(R.id.recommend_user_name);
		userTitle = (TextView) headerView
				.findViewById(R.id.recommend_user_another);
		divider2 = headerView.findViewById(R.id.divider2);
		divider3 = headerView.findViewById(R.id.divider3);
		// Passing false makes the header non-selectable. On older platform versions a list header
		// has to be added before setAdapter, which happens further down.
		expandableList.addHeaderView(headerView, null, false);

		// 去掉默认的分组指示图标
		expandableList.setGroupIndicator(null);

		// 滚动到底部时加载更多评论，并根据滚动位置切换Toolbar标题和媒体按钮
		expandableList
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							// When scrolling stops with the last row visible and the previous page
							// reported more comments, the next comment page is requested.
							// hasMoreComments is cleared before sending, so repeated idle states
							// do not repeat the request; the response sets it again from has_more.
							if (expandableList.getLastVisiblePosition() == expandableList
									.getCount() - 1) {

								if (hasMoreComments) {
									loadingDialog
											.show(getString(R.string.custom_dialog_load_comment));
									hasMoreComments = false;
									// arg1 carries commentFromId, the lastid of the previous page,
									// which message 0 sends as fromid.
									handler.sendMessage(handler
											.obtainMessage(0, commentFromId,
													0));
								}
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// divider2's live y decides the toolbar title. For example, with scrollY
						// recorded as 300 and divider2 at 520 at rest, scrolling up by 250 puts
						// divider2 at 270, which is at most 300, so the recommendation title
						// shows; scrolling back brings the default title again.
						int[] marginTabLocation = new int[2];
						// 获取divider的位置，判断是否Toolbar中显示标题
						divider2.getLocationInWindow(marginTabLocation);

						int[] audioTagLocation = new int[2];
						divider3.getLocationInWindow(audioTagLocation);

						if (recommendation != null) {
							if (scrollY >= marginTabLocation[1]) {
								barTitle.setText(recommendation.getTitle());
							} else if (scrollY < marginTabLocation[1]) {
								barTitle.setText(getString(R.string.daily_exercise_title));
							}
						}

						// The same check is used for the media icons, with divider3 plus the audio
						// row height. It runs only when the recorded audio row bottom lies below
						// divider2 and the recommendation has audio. For example, with scrollY 300
						// and a 120 px row, the toolbar controls appear once divider3 reaches y
						// 180 or less.
						if (bottomLimit > dividerTop) {
							// 如果有音频，显示/隐藏Toolbar中媒体控制图标
							if (recommendation != null
									&& !TextUtils.isEmpty(recommendation
											.getAudio_src())) {
								if (scrollY >= audioTagLocation[1]
										+ audioRelative.getMeasuredHeight()) {
									updateMediaControls(true);
								} else if (scrollY < audioTagLocation[1]
										+ audioRelative.getMeasuredHeight()) {
									updateMediaControls(false);
								}
							}
						}
					}
				});

		// 初始化音频播放器界面
		MediaPlayerManager playerManager = MediaPlayerManager
				.getInstance(RecommendActivity.this);
		// Wires the player library's layout into audioPanel by hand. Each control found in the
		// inflated media_player layout is stored on the singleton manager and given its listener,
		// unless usingDefaultUi is already true, in which case only a warning is logged.
		// usingDefaultUi is set to true at the end, and onDestroy nulls
		// MediaPlayerManager.instance.
		FrameLayout playerContainer = audioPanel;
		LayoutInflater playerInflater = getLayoutInflater();
		if (playerContainer == null) {
			throw new NullPointerException("Player container cannot be null");
		}
		if (playerInflater == null) {
			throw new IllegalArgumentException("Inflater cannot be null");
		}
		// inflate with a root attaches the layout to audioPanel and returns that root, so
		// playerView is audioPanel itself, and the findViewById calls below search inside it.
		playerManager.playerView = playerInflater.inflate(
				media.audio.player.R.layout.media_player, playerContainer);

		View playView = playerManager.playerView
				.findViewById(media.audio.player.R.id.play);
		if (playView == null) {
			throw new NullPointerException("PlayView cannot be null");
		}
		if (playerManager.usingDefaultUi) {
			Log.w(MediaPlayerManager.TAG,
					"Already using default UI. Setting play view will have no effect");
		} else {
			playerManager.playView = playView;
			if (playerManager.playView == null) {
				throw new NullPointerException("Play view cannot be null");
			}
			// The new play-state callback is placed at the front of playCallbacks, ahead of any
			// callbacks already registered.
			playerManager.playCallbacks.add(0, new PlayStateCallback(playerManager));
			playerManager.playView.setOnClickListener(new PlayClickListener(
					playerManager));
		}

		View pauseView = playerManager.playerView
				.findViewById(media.audio.player.R.id.pause);
		if (pauseView == null) {
			throw new NullPointerException("PauseView cannot be null");
		}
		if (playerManager.usingDefaultUi) {
			Log.w(MediaPlayerManager.TAG,
					"Already using default UI. Setting pause view will have no effect");
		} else {
			playerManager.pauseView = pauseView;
			if (playerManager.pauseView == null) {
				throw new NullPointerException("Pause view cannot be null");
			}
			playerManager.pauseCallbacks.add(0, new PauseStateCallback(
					playerManager));
			playerManager.pauseView.setOnClickListener(new PauseClickListener(
					playerManager));
		}

		SeekBar seekBar = (SeekBar) playerManager.playerView
				.findViewById(media.audio.player.R.id.media_seekbar);
		if (playerManager.usingDefaultUi) {
			Log.w(MediaPlayerManager.TAG,
					"Already using default UI. Setting seek bar will have no effect");
		} else {
			playerManager.seekBar = seekBar;
			Log.d(MediaPlayerManager.TAG, "init media seekbar "
					+ playerManager.seekBar.getMax());
			// Max and progress start at 0 until a track is prepared.
			playerManager.seekBar.setMax(0);
			playerManager.seekBar.setProgress(0);
			playerManager.seekBar
					.setOnSeekBarChangeListener(new ProgressSeekListener(
							playerManager));
		}

		TextView playbackTimeView = (TextView) playerManager.playerView
				.findViewById(media.audio.player.R.id.playback_time);
		if (playerManager.usingDefaultUi) {
			Log.w(MediaPlayerManager.TAG,
					"Already using default UI. Setting play time will have no effect");
		} else {
			playerManager.playbackTimeView = playbackTimeView;
		}

		TextView runTimeView = (TextView) playerManager.playerView
				.findViewById(media.audio.player.R.id.play_run_time);
		if (playerManager.usingDefaultUi) {
			Log.w(MediaPlayerManager.TAG,
					"Already using default UI. Setting play time will have no effect");
		} else {
			playerManager.runTimeView = runTimeView;
			// Shows a zero run time until a track is prepared.
			playerManager.setRunTime(0);
		}
		playerManager.usingDefaultUi = true;

		// The adapter receives this activity's handler.
		questionAdapter = new RecommendExpandAdapter(RecommendActivity.this,
				handler);
		menuAdapter = new RecommendMenuAdapter(context, menuItems, prefs);
		expandableList.setAdapter(questionAdapter);

		baseUrl = appPrefs.getMainUrl();

		// 读取保存的Subjects结构
		loadSubjects();

		View v = inflater.inflate(R.layout.popup_keyboard_layout, null);
		// The popup's width matches its parent and its height wraps the editor layout.
		commentPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupConfirmBtn = (ImageButton) v
				.findViewById(R.id.recommend_popup_confirm_btn);
		popupConfirmBtn.setOnClickListener(this);
		popupDismissBtn = (ImageButton) v
				.findViewById(R.id.recommend_popup_dismiss_btn);
		popupDismissBtn.setOnClickListener(this);
		popupEditText = (EditText) v
				.findViewById(R.id.recommend_popup_edit_text);
		popupCharCount = (TextView) v
				.findViewById(R.id.recommend_popup_character_num);

		// On the IME send action, submitComment's result becomes the consumed flag. It is true
		// when nothing was sent, because the text was empty or a recent duplicate, and false after
		// a send is queued.
		popupEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 判断actionId,发送回车请求
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							return submitComment();
						}
						return false;
					}
				});

		popupEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the whole field rather than only the change. At 140 or more characters
				// the limit toast is shown on each further edit, while the counter reads for
				// example 140/140.
				int currCharNum = popupEditText.getText().length();
				popupCharCount.setText(currCharNum + "/" + maxCommentLength);
				if (currCharNum >= maxCommentLength) {
					ToastUtils.showShortToast(context, "输入字数达到140字上限");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		bottomLayout = (RelativeLayout) findViewById(R.id.recommend_bottom_layout);
		showCommentLayout = (LinearLayout) findViewById(R.id.show_comment_layout);
		// Opens the comment popup. It hides the bottom bar, shows the mask, and makes the popup
		// focusable and outside-touchable so that a tap elsewhere dismisses it. It then asks for
		// the keyboard with a resizing input mode and shows the popup at the bottom of
		// mainLayout's window.
		showCommentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.VISIBLE);
				maskView.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.alpha_mask_show));
				commentPopup.setAnimationStyle(0);
				// 点击其他地方消失
				commentPopup.setFocusable(true);
				commentPopup.setOutsideTouchable(true);
				// update applies the focus and touch settings to a popup that is already showing;
				// on a first open they take effect when showAtLocation runs.
				commentPopup.update();
				inputMethodManager.toggleSoftInput(
						InputMethodManager.SHOW_IMPLICIT, 0);
				commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

				commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				commentPopup.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
				AnalyticsEvents.trackDailyRecommendationToolbar(context,
						"comment", subjectTitle);
			}
		});

		// Runs on every dismissal, including outside taps, the back key and hideCommentPopup, so
		// the bottom bar always comes back.
		commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		});

		sideMenuView = (LinearLayout) inflater.inflate(
				R.layout.recommend_side_menu, null);
		menuListView = (XListView) sideMenuView
				.findViewById(R.id.recommend_menu_lv);
		// The side list only pages forward: pull-to-refresh is disabled and load-more starts
		// enabled, then appendMenuItems turns it off when a page reports no more items.
		menuListView.setPullRefreshEnable(false);
		menuListView.setPullLoadEnable(true);

		menuListView.setAdapter(menuAdapter);

		menuListView.setXListViewListener(new XListListener() {
			// 上拉加载更多时调用
			@Override
			public void onLoadMore() {
				loadingDialog.show(getString(R.string.custom_dialog_load_recommend));
				// Sends message 3 with the current paging cursors. Integer.valueOf(cid) requires a
				// numeric cid, and lastEnableTime travels as a string in obj.
				handler.sendMessage(handler.obtainMessage(3, lastId,
						Integer.valueOf(cid), String.valueOf(lastEnableTime)));
			}

			@Override
			public void onRefresh() {

			}
		});

		// Switches to the tapped recommendation. It stops the current audio, cancels any download
		// and closes the menu, then after 500 ms sends message 16 with arg1 1 and the tapped drid,
		// so that exact recommendation is loaded.
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = parent.getAdapter().getItem(position);
				// Rows whose item is null or not a RecommendItem are ignored.
				if (obj != null && obj instanceof RecommendItem) {
					int newDrid = ((RecommendItem) obj).getDrid();

					if (CommonUtils.isWifiConnected(context)) {
						AnalyticsEvents.trackDailyRecommendation(context,
								"recommendation_list", subjectTitle, "wifi");
					} else {
						AnalyticsEvents.trackDailyRecommendation(context,
								"recommendation_list", subjectTitle, "not_wifi");
					}

					// The shared player is released and paused only when the current
					// recommendation has audio.
					if (recommendation.getAudio_src() != null
							&& !recommendation.getAudio_src().equals("")) {
						MediaPlayerManager.getInstance(context).release();
						MediaPlayerManager.getInstance(context).pause();
					}

					if (downloadHandler != null) {
						downloadHandler.cancel();
					}

					if (slidingMenu.isMenuShowing()) {
						slidingMenu.toggle();
					}

					handler.sendMessageDelayed(handler.obtainMessage(
							16, 1, newDrid, cid), 500);
				}
			}
		});

		slidingMenu = new SlidingMenu(context);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// TOUCHMODE_NONE means the menu opens only through slideMenuBtn or code, not by swiping
		// the content.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// The menu covers all but 3/11 of the screen width; for example, on a 1080 px screen the
		// behind offset is 3240 / 11 = 294 px.
		slidingMenu.setBehindOffset(CommonUtils.getScreenWidth(context) * 3 / 11);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(RecommendActivity.this,
				SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(sideMenuView);

		// Hides the mask whenever the menu closes, including closes not started by slideMenuBtn.
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				maskView.setVisibility(View.GONE);
				maskView.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.alpha_mask_hide));
			}
		});

		// 注册Bus
		MediaPlayerManager.bus.register(this);
	}

	// 更新toolbar媒体控制按钮状态
	final void updateMediaControls(boolean viewVisibility) {
		// viewVisibility true means the audio row has scrolled out of view, and the toolbar then
		// mirrors the player. In media mode, play shows if the player's own play view is not GONE,
		// otherwise pause shows. In download mode, the download button shows unless the toolbar
		// spinner is running. Any other tag, a false flag, or a tab switch in progress hides the
		// toolbar buttons.
		String tag = (String) viewTag.getTag();
		if (TextUtils.equals(tag, "media")) {
			if (viewVisibility && !tabSwitching) {
				// Reads the visibility of the player's in-panel play view to pick which toolbar
				// button mirrors it.
				boolean playViewShown = MediaPlayerManager.getInstance(context).playView
						.getVisibility() != View.GONE;
				if (playViewShown) {
					mediaPlayBtn.setVisibility(View.VISIBLE);
					mediaPauseBtn.setVisibility(View.GONE);
					mediaDownloadBtn.setVisibility(View.GONE);
				} else {
					mediaPlayBtn.setVisibility(View.GONE);
					mediaPauseBtn.setVisibility(View.VISIBLE);
					mediaDownloadBtn.setVisibility(View.GONE);
				}
			} else {
				mediaPlayBtn.setVisibility(View.GONE);
				mediaPauseBtn.setVisibility(View.GONE);
				mediaDownloadBtn.setVisibility(View.INVISIBLE);
			}
		} else if (TextUtils.equals(tag, "download")) {
			if (viewVisibility && !tabSwitching) {
				mediaPlayBtn.setVisibility(View.GONE);
				mediaPauseBtn.setVisibility(View.GONE);
				if (downloadProgress.getVisibility() == View.INVISIBLE) {
					mediaDownloadBtn.setVisibility(View.VISIBLE);
				} else {
					mediaDownloadBtn.setVisibility(View.INVISIBLE);
				}

			} else {
				mediaPlayBtn.setVisibility(View.GONE);
				mediaPauseBtn.setVisibility(View.GONE);
				// Leaving download mode also hides the spinner, so its progress no longer shows in
				// the toolbar.
				downloadProgress.setVisibility(View.INVISIBLE);
				mediaDownloadBtn.setVisibility(View.INVISIBLE);
			}
		} else{
			mediaPlayBtn.setVisibility(View.GONE);
			mediaPauseBtn.setVisibility(View.GONE);
			downloadProgress.setVisibility(View.INVISIBLE);
			mediaDownloadBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Kept so that each focus gain removes the previous listener before adding another, leaving at
	 * most one installed.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener;

	// 记录各分割线的位置，供滚动时判断
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On each focus gain the layout listener is replaced. Every later layout pass posts a
		// runnable that, 500 ms afterwards, records the window y of divider, divider2 and
		// divider3, plus the audio row height, for use by onScroll.
		if (hasFocus) {
			if (titleLayoutListener != null) {
				titleText.getViewTreeObserver().removeGlobalOnLayoutListener(
						titleLayoutListener);
			}
			titleLayoutListener =
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							titleText.postDelayed(new Runnable() {

								@Override
								public void run() {
									int[] fromTitleLocation = new int[2];
									// 获取divider的位置，判断是否Toolbar中显示标题
									divider.getLocationInWindow(fromTitleLocation);

									int[] dividerTopLocation = new int[2];
									divider2.getLocationInWindow(dividerTopLocation);

									int[] dividerBottomLocation = new int[2];
									divider3.getLocationInWindow(dividerBottomLocation);

									// Example: divider at 300 and divider2 at 520 give scrollY 300
									// and dividerTop 520; divider3 at 600 with a 120 px audio row
									// gives bottomLimit 720, which exceeds dividerTop, so media
									// toggling in onScroll is enabled.
									scrollY = fromTitleLocation[1];
									dividerTop = dividerTopLocation[1];
									bottomLimit = dividerBottomLocation[1]
											+ audioRelative
													.getMeasuredHeight();
								}
							}, 500);

						}
					};
			titleText.getViewTreeObserver().addOnGlobalLayoutListener(
					titleLayoutListener);
		}
	}

	/**
	 * 加载科目结构
	 */
	private void loadSubjects() {
		// Subjects come from the application object. If there are none, no tabs are built, cid
		// stays unset, and tabCount becomes 0.
		subjects = app.getSubjects();
		if (subjects != null && !subjects.isEmpty()) {
			HashMap<String, Subject> map = new HashMap<String, Subject>();
			for (int i = 0; i < subjects.size(); i++) {
				map.put(subjects.get(i).getTitle(), subjects.get(i));
			}
			subjectMap = map;
			// A cid from the intent wins. Otherwise the subject whose title equals the cid_chinese
			// string is the default, and it must exist in subjectMap.
			cid = getIntent().getStringExtra("cid");
			if (TextUtils.isEmpty(cid)) {
				cid = subjectMap.get(getString(R.string.cid_chinese)).getCid();
			}

			// 清空科目宽度集合
			tabWidths.clear();

			// 动态显示各科目
			for (int i = 0; i < subjects.size(); i++) {
				// Each tab is tagged with its subject title, the key onCheckedChanged uses to find
				// the subject.
				RadioButton subjectRadio = (RadioButton) inflater.inflate(
						R.layout.detail_radio_btn, null);
				subjectRadio.setText(subjects.get(i).getTitle());
				subjectRadio.setTag(subjects.get(i).getTitle());
				int width = tabLayoutWidth(subjects.size(), subjects.get(i)
						.getTitle());
				subjectRadioGroup.addView(subjectRadio, width,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// The listener is in place before setChecked, so checking the matching tab fires
				// onCheckedChanged synchronously, which queues the first loads.
				subjectRadioGroup.setOnCheckedChangeListener(this);
				// Cids are compared as strings, so only the subject whose cid equals the chosen
				// one is checked.
				if (subjects.get(i).getCid().equals(cid)) {
					subjectRadio.setChecked(true);
				}

				tabWidths.add(width);
			}

		}
		// tabCount is set only after every tab has been added and its width recorded.
		tabCount = tabWidths.size();
	}

	/**
	 * 设置RadioGroup子RadioButton的宽度
	 * 
	 * @param size
	 *            子RadioButton的总数
	 * @param subjectTitle
	 *            科目标题
	 */
	private int tabLayoutWidth(int size, String subjectTitle) {
		int width = 0;
		// Fewer than six subjects share the screen width equally, e.g. 1080 px / 4 = 270 px each.
		// With six or more, each tab takes its title's measured width at 18 times the screen
		// density, but at least a sixth of the display width. For example, on a 1080 px display a
		// title measuring 120 px still gets 180 px.
		if (size < 6) {
			width = CommonUtils.getScreenWidth(context) / size;
		} else {
			int defaultWidth = CommonUtils.getDisplayWidth(context) / 6;
			width = (int) CommonUtils.measureTextWidth(context, subjectTitle,
					18 * CommonUtils.getScreenDensity(context));
			if (defaultWidth > width) {
				width = defaultWidth;
			}
		}
		return width;
	}

	/**
	 * clearAnimation stops the rotation started in the download's onStart before the icon is
	 * hidden.
	 */
	final void hideDownloadingIcon() {
		downloadingIcon.clearAnimation();
		downloadingIcon.setVisibility(View.GONE);
	}

	/**
	 * Maps url to a local cache path through ResourceManager, then plays the cached file if it
	 * exists or downloads it first. An empty url only hides the downloading icon.
	 */
	private void prepareAudio(final String url) {
		if (!TextUtils.isEmpty(url)) {
			// 如果有音频，先检查文件是否存在，如果存在直接播放。否则下载后播放
			final String audioPath = ResourceManager.getInstance().getLocalPath(
					"audio", url);
			File audioFile = new File(audioPath);
			if (!audioFile.exists()) {
				HttpUtils httpUtils = new HttpUtils();
				// The two true flags are xUtils' auto-resume and auto-rename options. The returned
				// handle is stored so a tab change, a side-list pick or onPause can cancel the
				// download.
				downloadHandler = httpUtils.download(url, audioPath, true,
						true, new RequestCallBack<File>() {

							@Override
							public void onStart() {
								super.onStart();
								// While downloading, the player panel keeps its space but is
								// invisible, and the spinning icon takes its place.
								progressTag.setVisibility(View.GONE);
								audioPanel.setVisibility(View.INVISIBLE);
								downloadingIcon.setVisibility(View.VISIBLE);
								if (loadingAnimation != null) {
									downloadingIcon
											.startAnimation(loadingAnimation);
								}

							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								hideDownloadingIcon();
								String tempAudioPath = responseInfo.result
										.getAbsolutePath();
								File tempFile = responseInfo.result;
								boolean renameSucceed = false;
								// The downloaded file is moved to the cache path. If renameTo
								// fails or there is no result file, the path where the download
								// landed is played instead.
								if (tempFile != null) {
									renameSucceed = tempFile
											.renameTo(new File(audioPath));
								}
								if (renameSucceed) {
									playAudio(audioPath);
								} else {
									// 如果重命名失败，直接播放临时文件
									playAudio(tempAudioPath);
								}
							}

							// A failure only hides the icon; the audio panel stays invisible.
							@Override
							public void onFailure(HttpException error, String msg) {
								hideDownloadingIcon();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}
						});
			} else {
				playAudio(audioPath);
			}

		} else {
			hideDownloadingIcon();
		}
	}

	// 播放音频
	public final void playAudio(String audioPath) {
		// Sets media mode so updateMediaControls shows play or pause, makes the panel visible, and
		// hands the path to the player as a Uri together with needDownload.
		viewTag.setTag("media");
		audioPanel.setVisibility(View.VISIBLE);
		progressTag.setVisibility(View.GONE);
		downloadingIcon.setVisibility(View.GONE);
		downloadProgress.setVisibility(View.INVISIBLE);
		Uri myUri = Uri.parse(audioPath);
		MediaPlayerManager.getInstance(RecommendActivity.this).prepare(myUri,
				needDownload);
	}

	/**
	 * Handles a tab check, including the one made during loadSubjects. It restyles the tabs, looks
	 * up the subject, hides and stops audio, then requests the recommendation and the first
	 * side-list page.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		final RadioButton radioButton = (RadioButton) findViewById(checkedId);
		tabSwitching = true;

		// The checked tab's text grows to 16 and the others return to 14; the checked tab's index
		// is recorded and it is scrolled into view.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) findViewById(group.getChildAt(i)
					.getId());
			if (group.getChildAt(i).getId() == checkedId) {
				button.setTextSize(16);
				selectedTab = i;
				scrollTabIntoView();
			} else {
				button.setTextSize(14);
			}
		}

		// The tag holds the subject title, which is the subjectMap key.
		subjectTitle = subjectMap.get(radioButton.getTag()).getTitle();
		cid = subjectMap.get(radioButton.getTag()).getCid();

		// 点击非初始科目时，重置来源类型
		if (!firstLoad) {
			// After the first load, tab changes are reported to analytics with a fixed source.
			sourceType = "recommendation_nav";
		}

		// 隐藏音频播放器
		audioPanel.setVisibility(View.GONE);

		// The player is paused only when a download handle exists.
		if (downloadHandler != null) {
			downloadHandler.cancel();
			MediaPlayerManager.getInstance(context).pause();
		}

		// Only the first load with a drid from the intent targets that drid; later tab changes
		// load the subject's default recommendation.
		playOnLoad = false;
		if (!TextUtils.isEmpty(drid) && firstLoad) {
			playOnLoad = true;
		}
		// requestRecommendation also clears firstLoad.
		requestRecommendation(playOnLoad);

		// Resets side-list paging so message 3 fetches the first page, which appendMenuItems
		// treats as a reset because lastId is 0.
		lastEnableTime = 0;
		lastId = 0;
		handler.sendMessage(handler.obtainMessage(3, lastId,
				Integer.valueOf(cid), String.valueOf(lastEnableTime)));
	}

	/**
	 * Logs the view with Wi-Fi or not, then sends message 16. With playOnLoad it carries arg1 1
	 * and arg2 the numeric drid; otherwise arg1 and arg2 are 0. obj is always cid.
	 */
	private void requestRecommendation(boolean playOnLoad) {
		// Cleared here, so only the very first request can carry the intent's drid.
		firstLoad = false;
		if (CommonUtils.isWifiConnected(context)) {
			AnalyticsEvents.trackDailyRecommendation(context, sourceType,
					subjectTitle, "wifi");
		} else {
			AnalyticsEvents.trackDailyRecommendation(context, sourceType,
					subjectTitle, "not_wifi");
		}

		Message message = handler.obtainMessage(16);
		if (playOnLoad) {
			message.arg1 = 1;
			// Integer.valueOf throws NumberFormatException if drid is not numeric.
			message.arg2 = Integer.valueOf(drid);
			message.obj = cid;
		} else {
			message.arg1 = 0;
			message.arg2 = 0;
			message.obj = cid;
		}
		handler.sendMessage(message);
	}

	/**
	 * Created at construction on the main thread, so it uses that thread's looper. It dispatches
	 * by what: 0 loads a comment page, 1 posts a comment, 2 likes, 3 loads a side-list page, 4
	 * toggles the favorite, and 16 loads a recommendation.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0: {
				// 加载评论列表
				final String fromId = Integer.toString(msg.arg1);
				// Requests a comment page for the current drid, with arg1 as fromid; 0 means the
				// first page.
				requestTask = new ApiRequest(context, new RequestCallback() {

					@Override
					public RequestParams getRequestParams() {
						RequestParams params = new RequestParams();
						// When appPrefs reports online, a _skip_ticket_verify flag is added; the
						// other requests in this handler follow the same pattern.
						if (appPrefs.isOnline()) {
							params.put("_skip_ticket_verify", "1");
						}
						params.add("destid", drid);
						params.add("fromid", fromId);

						return params;
					}

					@Override
					public String getUrl() {
						return UrlBuilder.build(baseUrl, "user/comment_list");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						loadingDialog.hide();
						TypeToken<ResultObject<CommentList>> typeToken = new TypeToken<ResultObject<CommentList>>() {
						};

						ResultObject<CommentList> result = GsonHolder.gson
								.fromJson(content, typeToken.getType());

						// has_more and lastid update the paging state even when the page holds no
						// comments.
						CommentList commentList = result.getData();
						if (commentList != null) {
							ArrayList<Comment> comments = commentList.getItem();
							hasMoreComments = commentList.isHas_more();
							commentFromId = commentList.getLastid();

							if (comments != null && !comments.isEmpty()) {
								// 重新加载评论列表
								if (fromId.equals("0")) {
									// On a first page, existing comment groups of type 2 are
									// removed and the total is updated, so a reload after posting
									// replaces the comments instead of appending duplicates.
									Iterator<ContentEntry> it = questionAdapter.groups
											.iterator();
									while (it.hasNext()) {
										ContentEntry temp = it.next();
										if (temp.type == 2) {
											it.remove();
										}
									}

									// 更新评论数目
									questionAdapter.setCommentCount(commentList.getTotal());
								}

								// Each comment becomes a collapsed type 2 group carrying its
								// author, date, avatar, title, province and content.
								List<ContentEntry> questionComments = new ArrayList<ContentEntry>();
								for (int i = 0; i < comments.size(); i++) {
									Comment comment = comments.get(i);
									ContentEntry questionComment = new ContentEntry();
									questionComment.type = 2;
									questionComment.userName = comment
											.getNickname();
									questionComment.date = comment.getDt();
									questionComment.avatarUrl = comment.getAvator();
									questionComment.text = comment.getTitle();
									questionComment.province = comment
											.getProvince();
									questionComment.content = comment
											.getContent();
									questionComment.expanded = 0;
									questionComments.add(questionComment);
								}

								// 在适配器的评论组添加comments
								questionAdapter.appendGroups(
										commentList.getDestid(),
										questionComments);
								questionAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onFailure(int statusCode, String content) {
						loadingDialog.hide();
					}

					@Override
					public void onNetworkUnavailable() {
					}

					@Override
					public boolean isPost() {
						return false;
					}
				});
				requestTask.request();
				break;
			}

			// Posts the editor text as a comment on drid. On status 1 it clears the editor, closes
			// the popup and resets paging, then sends message 0 with fromid 0 to reload from the
			// first comment page.
			case 1:
				// 发表评论
				requestTask = new ApiRequest(context, new RequestCallback() {

					@Override
					public RequestParams getRequestParams() {
						RequestParams params = new RequestParams();
						if (appPrefs.isOnline()) {
							params.put("_skip_ticket_verify", "1");
						}
						params.add("destid", drid);
						params.add("content", popupEditText.getText().toString());
						return params;
					}

					@Override
					public String getUrl() {
						return UrlBuilder.build(baseUrl, "user/comment_pub");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						TypeToken<ResultObject<Object>> typeToken = new TypeToken<ResultObject<Object>>() {
						};
						ResultObject<Object> resultObject = GsonHolder.gson
								.fromJson(content, typeToken.getType());
						if (resultObject.getStatus() == 1) {
							ToastUtils.showShortToast(context, "评论成功");
							popupEditText.setText("");
							hideCommentPopup();
							commentFromId = 0;
							hasMoreComments = false;
							handler.sendMessage(handler.obtainMessage(0,
									commentFromId, 0));
						}
					}

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onFailure(int statusCode, String content) {
					}

					@Override
					public void onNetworkUnavailable() {
						hideCommentPopup();
						ToastUtils.showShortToast(context, "目前没有网络连接，请联网后再试");
					}

					@Override
					public boolean isPost() {
						return true;
					}
				});
				requestTask.request();
				break;

			// Likes drid. Only status 1 changes local state: the liked flag is set, the count goes
			// up by one, the button is restyled, and a SetRecommendLikeTask with the new flag is
			// posted to the worker handler.
			case 2:
				requestTask = new ApiRequest(context, new RequestCallback() {

					@Override
					public RequestParams getRequestParams() {
						RequestParams params = new RequestParams();
						if (appPrefs.isOnline()) {
							params.put("_skip_ticket_verify", "1");
						}
						params.add("destid", drid);
						return params;
					}

					@Override
					public String getUrl() {
						return UrlBuilder.build(baseUrl, "user/like");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						TypeToken<ResultObject<Object>> typeToken = new TypeToken<ResultObject<Object>>() {
						};
						ResultObject<Object> resultObject = GsonHolder.gson
								.fromJson(content, typeToken.getType());
						int status = resultObject.getStatus();
						if (status == 1) {
							recommendation.setLiked(true);
							recommendation.setLiked_number(recommendation
									.getLiked_number() + 1);
							setLikeState(true,
									recommendation.getLiked_number());
							AnalyticsEvents.trackDailyRecommendationToolbar(
									context, "like", subjectTitle);
							TaskHandler workerHandler = QBService.getWorkerHandler();
							workerHandler
									.sendMessage(workerHandler.obtainMessage(
											33,
											new SetRecommendLikeTask(drid,
													recommendation.isLiked())));

						}

					}

					@Override
					public void onRequestStart() {
					}

					@Override
					public void onFailure(int statusCode, String content) {
					}

					@Override
					public void onNetworkUnavailable() {
						ToastUtils.showShortToast(context, "目前没有网络连接，请联网后再试");
					}

					@Override
					public boolean isPost() {
						return true;
					}
				});
				requestTask.request();
				break;

			// Loads a side-list page. When online, arg1 is fromid, arg2 the numeric cid and obj
			// the last enable time as a string. When offline, the stored list is queried on the
			// worker thread with the current cid and lastEnableTime, and the result arrives
			// through menuCallback.
			case 3: {
				if (CommonUtils.isNetworkConnected(context)) {
					final int fromId = msg.arg1;
					final int subjectId = msg.arg2;
					final String lastTime = (String) msg.obj;
					requestTask = new ApiRequest(context, new RequestCallback() {

						@Override
						public RequestParams getRequestParams() {
							RequestParams params = new RequestParams();
							if (appPrefs.isOnline()) {
								params.put("_skip_ticket_verify", "1");
							}
							params.add("cid", String.valueOf(subjectId));
							params.add("fromid", String.valueOf(fromId));
							params.add("last_enable_time", lastTime);
							return params;
						}

						@Override
						public String getUrl() {
							return UrlBuilder.build(baseUrl,
									"recommendation/list");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							loadingDialog.hide();
							TypeToken<ResultObject<RecommendList>> typeToken = new TypeToken<ResultObject<RecommendList>>() {
							};

							ResultObject<RecommendList> result = GsonHolder.gson
									.fromJson(content, typeToken.getType());

							RecommendList recommendList = result.getData();
							if (recommendList != null) {
								ArrayList<RecommendItem> items = recommendList
										.getItem();

								// appendMenuItems runs before the cursors update, so it still sees
								// the lastId this request used and clears the list on a first
								// page.
								appendMenuItems(recommendList.isHas_more(),
										items);

								lastEnableTime = recommendList
										.getLast_enable_time();
								lastId = recommendList.getLastid();
								scrollTabIntoView();
								// Each non-empty page is posted to the worker handler as a
								// RecommendSaveTask along with the list's cid.
								if (items != null && !items.isEmpty()) {
									TaskHandler workerHandler = QBService
											.getWorkerHandler();
									workerHandler.sendMessage(workerHandler
											.obtainMessage(
													22,
													new RecommendSaveTask(items,
															recommendList
																	.getCid())));
								}
							}
						}

						@Override
						public void onRequestStart() {

						}

						@Override
						public void onFailure(int statusCode, String content) {
							loadingDialog.hide();
						}

						@Override
						public void onNetworkUnavailable() {

						}

						@Override
						public boolean isPost() {
							return false;
						}
					});
					requestTask.request();
				} else {
					TaskHandler workerHandler = QBService.getWorkerHandler();
					workerHandler
							.sendMessage(workerHandler.obtainMessage(
									23,
									new QueryRecommendListTask(Integer
											.valueOf(cid), lastEnableTime,
											menuCallback)));
				}
				break;
			}

			// Toggles the favorite for the drid in obj. isFavorite is captured when the message is
			// handled and chooses between favorite/add and favorite/remove, and how status 1
			// updates the count; for example, a count of 5 becomes 4 on removal. Removing also
			// posts a ClearRecordTask for that id.
			case 4: {
				if (CommonUtils.isNetworkConnected(app)) {
					final boolean isFavorite = recommendation.isFavorite();
					final String id = (String) msg.obj;
					requestTask = new ApiRequest(context, new RequestCallback() {

						@Override
						public RequestParams getRequestParams() {
							RequestParams params = new RequestParams();
							params.add("drid", id);
							return params;
						}

						@Override
						public String getUrl() {
							if (!isFavorite) {
								return UrlBuilder.build(baseUrl,
										"favorite/add");
							} else {
								return UrlBuilder.build(baseUrl,
										"favorite/remove");
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							TypeToken<ResultObject<Object>> typeToken = new TypeToken<ResultObject<Object>>() {
							};

							ResultObject<Object> resultObject = GsonHolder.gson
									.fromJson(content, typeToken.getType());

							int status = resultObject.getStatus();
							if (status == 1) {
								if (!isFavorite) {
									AnalyticsEvents
											.trackDailyRecommendationToolbar(
													context, "fav", subjectTitle);
									recommendation.setFavorite(true);
									recommendation
											.setFavorite_num(recommendation
													.getFavorite_num() + 1);
									setFavoriteState(true, recommendation
											.getFavorite_num());
									ToastUtils.showShortToast(
											context, "收藏成功");
								} else {
									AnalyticsEvents
											.trackDailyRecommendationToolbar(
													context, "unfav",
													subjectTitle);
									recommendation.setFavorite(false);
									recommendation
											.setFavorite_num(recommendation
													.getFavorite_num() - 1);
									setFavoriteState(false, recommendation
											.getFavorite_num());
									ToastUtils.showShortToast(
											context, "取消收藏成功");
									ClearRecordTask clearTask = new ClearRecordTask(
											0, id);
									TaskHandler workHandler = QBService
											.getWorkerHandler();
									workHandler.sendMessage(workHandler
											.obtainMessage(32, clearTask));
								}
							}
						}

						@Override
						public void onRequestStart() {

						}

						@Override
						public void onFailure(int statusCode, String content) {

						}

						@Override
						public void onNetworkUnavailable() {

						}

						@Override
						public boolean isPost() {
							return true;
						}
					});
					requestTask.request();
				} else {
					ToastUtils.showShortToast(app,
							getString(R.string.no_network_process_tip));
				}
				break;
			}

			// arg1 greater than 0 means arg2 is a specific drid to load. The flag is stored in
			// playOnLoad before handleDailyRecommendation reads it.
			case 16:
				playOnLoad = msg.arg1 > 0;
				handleDailyRecommendation(msg);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Cancels any download and stops playback, then clears resumed so database callbacks that
	 * finish later do nothing to the views.
	 */
	@Override
	public void onPause() {
		if (downloadHandler != null) {
			downloadHandler.cancel();
		}
		// 页面停止时播放状态要设为默认播放状态
		MediaPlayerManager.getInstance(this).stop("stop");
		resumed = false;
		super.onPause();
	}

	/**
	 * Releases the player, removes its view from its parent, nulls MediaPlayerManager.instance,
	 * and unregisters from the bus and the call receiver before dismissing the dialog.
	 */
	@Override
	protected void onDestroy() {
		// 释放媒体播放器
		MediaPlayerManager musicPlayer = MediaPlayerManager
				.getInstance(RecommendActivity.this);
		musicPlayer.release();
		if (musicPlayer.playerView != null
				&& musicPlayer.playerView.getParent() != null) {
			((ViewManager) musicPlayer.playerView.getParent())
					.removeView(musicPlayer.playerView);
		}
		MediaPlayerManager.instance = null;
		MediaPlayerManager.bus.unregister(this);

		unregisterReceiver(callReceiver);
		loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_back:
			// With exitToMain the main screen is opened; otherwise the activity finishes with a
			// right-exit animation.
			if (exitToMain) {
				returnToMain();
			} else {
				finish();
				overridePendingTransition(0, R.anim.right_exit);
			}
			break;

		case R.id.recommend_like_btn:
			// A like is sent only while not yet liked; this screen sends no unlike request.
			if (!recommendation.isLiked()) {
				handler.sendMessage(handler.obtainMessage(2));
			}
			break;

		case R.id.recommend_favorite_btn:
			// The handler's favorite case reads drid from obj.
			handler.sendMessage(handler.obtainMessage(4, String.valueOf(drid)));
			break;

		case R.id.recommend_share_btn: {
			AnalyticsEvents.trackDailyRecommendationToolbar(context, "share",
					subjectTitle);

			String subjectCid;

			// The share URL's bac parameter is 1 when the user's subject value equals literal_arts
			// and 2 otherwise.
			if (TextUtils.equals(getString(R.string.literal_arts),
					appPrefs.getUserSubjectValue())) {
				subjectCid = "bac=1";
			} else {
				subjectCid = "bac=2";
			}
			String recommendationUrl = "http://client.example/question_share/daily/"
					+ recommendation.getDrid() + "?" + subjectCid;
			ShareContent contents = new ShareContent();
			// Reports each completed share to Umeng analytics, with the platform name as the
			// channel.
			contents.listener = new ShareListener() {

				@Override
				public void onShare(Platform p) {
					Map<String, String> eventMap = new HashMap<String, String>();
					eventMap.put("type", "recommendation");
					eventMap.put("channel", p.getName());
					MobclickAgent.onEvent(context, "share", eventMap);
				}
			};

			String title = recommendation.getTitle();
			String content = "我在#学习助手#中发现了老师总结的讲义哎，看完豁然开朗啦~";
			
			ShareLauncher.share(context,contents, recommendationUrl, title, content);
			break;
		}

		case R.id.refresh_again:
			// Retries with the last playOnLoad value, so a failed load of a specific drid retries
			// that same drid.
			requestRecommendation(playOnLoad);
			break;

		case R.id.recommend_popup_dismiss_btn:
			hideCommentPopup();
			break;

		case R.id.recommend_popup_confirm_btn:
			submitComment();
			break;

		case R.id.media_play_btn:
			// Toolbar play and pause drive the shared player, then refresh the toolbar icons to
			// mirror its new state.
			MediaPlayerManager.getInstance(context).play("play_on_toolbar");
			updateMediaControls(true);
			break;

		case R.id.media_pause_btn:
			MediaPlayerManager.getInstance(context).stop("stop_on_toolbar");
			updateMediaControls(true);
			break;

		case R.id.media_download_btn: {
			AnalyticsEvents.trackDailyRecommendationToolbar(context,
					"loadvoice", subjectTitle);
			// The spinner is shown first, so updateMediaControls keeps the download button hidden
			// while the download runs. Sources starting with http go through prepareAudio; other
			// sources play from the cache file when it exists, and otherwise are passed through
			// prepareAudio using audioSrc.
			downloadProgress.setVisibility(View.VISIBLE);
			mediaDownloadBtn.setVisibility(View.INVISIBLE);

			String audioUrl = recommendation.getAudio_src();
			if (audioUrl.startsWith("http")) {
				prepareAudio(audioUrl);
			} else {
				audioUrl = recommendation.getAudio_src();
				final String audioPath = ResourceManager.getInstance()
						.getLocalPath("audio", audioUrl);
				File audioFile = new File(audioPath);
				if (audioFile.exists()) {
					playAudio(audioPath);
					mediaPauseBtn.setVisibility(View.VISIBLE);
					mediaDownloadBtn.setVisibility(View.INVISIBLE);
				} else {
					prepareAudio(audioSrc);
					mediaPauseBtn.setVisibility(View.VISIBLE);
					mediaDownloadBtn.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}

		case R.id.slidmenu_btn:
			AnalyticsEvents.trackDailyRecommendationToolbar(context, "menu",
					subjectTitle);
			// Toggles the menu and the mask together; the mask's show and hide animations match
			// the menu direction.
			if (slidingMenu.isMenuShowing()) {
				maskView.setVisibility(View.GONE);
				maskView.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.alpha_mask_hide));
				slidingMenu.toggle();

			} else {
				maskView.setVisibility(View.VISIBLE);
				maskView.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.alpha_mask_show));
				slidingMenu.showMenu();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Hides the mask and the keyboard before dismissing. Dismissal fires the popup's dismiss
	 * listener, which restores the bottom bar.
	 */
	final void hideCommentPopup() {
		maskView.setVisibility(View.GONE);
		maskView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.alpha_mask_hide));
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					popupEditText.getWindowToken(), 0);
		}
		if (commentPopup.isShowing()) {
			commentPopup.dismiss();
		}
	}

	/**
	 * Returns true when nothing was sent. Empty text is refused, and so is the same text as the
	 * last accepted comment within 3000 ms: text sent at t=10000 and again at t=12500 is blocked,
	 * while at t=13000 it passes. Only accepted text updates lastComment and lastCommentTime.
	 */
	final boolean submitComment() {
		boolean isFailed = true;
		String contentText = popupEditText.getText().toString();
		long currentCommentTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(contentText)) {
			ToastUtils.showShortToast(context, "你还没有输入呢");
		} else if (TextUtils.equals(lastComment, contentText)
				&& (currentCommentTime - lastCommentTime < 3000)) {
			ToastUtils.showShortToast(context, "请勿多次提交相同内容");
		} else {
			lastComment = contentText;
			lastCommentTime = currentCommentTime;
			handler.sendMessage(handler.obtainMessage(1));
			isFailed = false;
		}
		return isFailed;
	}

	/**
	 * True between onResume and onPause. The database callbacks run off the UI thread and may
	 * finish after the activity has left the foreground, so they act only while this is set.
	 */
	boolean resumed;

	/**
	 * Registered in onCreate for outgoing calls. It shows a toast and stops the shared player.
	 */
	private BroadcastReceiver callReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
				Toast.makeText(context, "打电话进来了", Toast.LENGTH_SHORT).show();
				MediaPlayerManager.getInstance(context).stop("stop");
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the comment popup first; otherwise it leaves the same way as the toolbar
		// back button. The event is passed to super in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (commentPopup.isShowing()) {
				commentPopup.dismiss();
			} else {
				if (exitToMain) {
					returnToMain();
				} else {
					finish();
					overridePendingTransition(0, R.anim.right_exit);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts MainActivity before finishing, with enter and exit animations.
	 */
	private void returnToMain() {
		startActivity(new Intent(RecommendActivity.this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}

	/**
	 * Otto delivers player status events here while the activity is registered on the bus. Start
	 * events also record whether Wi-Fi is connected, and both start and pause record the event's
	 * source together with the subject title.
	 */
	@Subscribe
	public void onAudioStatusChange(AudioStatusEvent obj) {
		switch (obj.type) {

		case "start":
			if (CommonUtils.isWifiConnected(context)) {
				AnalyticsEvents.trackPlayAudio(context, "wifi");
			} else {
				AnalyticsEvents.trackPlayAudio(context, "not_wifi");
			}
			AnalyticsEvents.trackDailyRecommendationToolbar(context,
					obj.source, subjectTitle);
			break;

		case "pause":
			AnalyticsEvents.trackDailyRecommendationToolbar(context,
					obj.source, subjectTitle);
			break;

		default:
			break;
		}

	}

	/**
	 * Receives the offline recommendation query off the UI thread. Column 0 of the first row holds
	 * the recommendation as JSON. A parsed result is applied on the UI thread; no row or a null
	 * parse shows the no-network frame instead. The cursor is closed whether or not the activity
	 * is resumed.
	 */
	DbQueryProcess recommendCallback = new DbQueryProcess() {

		@Override
		public void onSuccess(Cursor dataCursor) {
			if (resumed) {
				if (dataCursor.moveToFirst()) {
					String json = dataCursor.getString(0);
					TypeToken<Recommendation> type = new TypeToken<Recommendation>() {
					};
					final Recommendation loaded = GsonHolder.gson.fromJson(json,
							type.getType());
					if (null != loaded) {
						RecommendActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								recommendation = loaded;
								applyRecommendation(recommendation);
							}
						});

					} else {
						RecommendActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								noNetworkFrame.setVisibility(View.VISIBLE);
								loadingFrame.setVisibility(View.GONE);
								mainLayout.setVisibility(View.GONE);
							}
						});
					}
				} else {
					RecommendActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							noNetworkFrame.setVisibility(View.VISIBLE);
							loadingFrame.setVisibility(View.GONE);
							mainLayout.setVisibility(View.GONE);
						}
					});
				}
			}
			if (dataCursor != null) {
				dataCursor.close();
			}
		}

		// A failed offline query shows the no-network frame, but only while resumed.
		@Override
		public void onFailure(int errorCode) {
			if (resumed) {
				RecommendActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						noNetworkFrame.setVisibility(View.VISIBLE);
						loadingFrame.setVisibility(View.GONE);
						mainLayout.setVisibility(View.GONE);
					}
				});
			}
		}

	};

	/**
	 * Resolves the liked or not-liked background from a theme attribute, so each theme supplies
	 * its own drawable. Counts above 999 show as 999+, e.g. 1200 shows 999+ and 999 shows 999.
	 */
	private void setLikeState(boolean isLiked, int number) {
		TypedValue backgroundValue = new TypedValue();
		if (isLiked) {
			getTheme().resolveAttribute(R.attr.recommend_bottom_liked_bg,
					backgroundValue, true);
		} else {
			getTheme().resolveAttribute(R.attr.recommend_bottom_un_liked_bg,
					backgroundValue, true);
		}

		if (number > 999) {
			likeNumber.setText("999+");
		} else {
			likeNumber.setText(String.valueOf(number));
		}

		likeBtn.setBackgroundResource(backgroundValue.resourceId);
	}

	/**
	 * Uses the same theme lookup and 999+ cap as setLikeState, for the favorite button and count.
	 */
	final void setFavoriteState(boolean isFavorite, int number) {

		TypedValue backgroundValue = new TypedValue();
		if (isFavorite) {
			getTheme().resolveAttribute(
					R.attr.answer_question_favorite_choosed, backgroundValue,
					true);
		} else {
			getTheme().resolveAttribute(R.attr.answer_question_favorite_unchoosed,
					backgroundValue, true);
		}

		if (number > 999) {
			favoriteNumber.setText("999+");
		} else {
			favoriteNumber.setText(String.valueOf(number));
		}

		favoriteBtn.setBackgroundResource(backgroundValue.resourceId);
	}

	/**
	 * Sums tab widths up to the selected tab to get its left and right edges. If the strip is
	 * scrolled past the left edge, it scrolls to that edge; otherwise, if the right edge lies
	 * beyond the visible area, it scrolls just enough to reveal it. Example: widths 180, 200 and
	 * 220 with tab 2 selected give left 380 and right 600; at scroll 0 on a 540 px display the
	 * strip scrolls to 60.
	 */
	final void scrollTabIntoView() {
		tabOffset = 0;
		selectedTabLeft = 0;

		for (int i = 0; i < tabCount; i++) {
			tabOffset += tabWidths.get(i);
			if (i == selectedTab) {
				selectedTabLeft = tabOffset - tabWidths.get(i);
				break;
			}
		}

		// 拖拽事件导致的滚动条滚动
		int tabScrollX = tabScrollView.getScrollX();
		if (tabScrollX > selectedTabLeft) {
			tabScrollView.smoothScrollTo(selectedTabLeft, 0);
		} else {
			int tabWidthSpace = (tabOffset - (CommonUtils
					.getDisplayWidth(this) + tabScrollX));

			// 判断是否越出屏幕范围
			if (tabWidthSpace > 0) {
				tabScrollView.smoothScrollTo(tabScrollX + tabWidthSpace, 0);
			}
		}
	}

	/**
	 * Receives the offline side-list query off the UI thread. Each row becomes a RecommendItem
	 * from columns 0 to 4, which are drid, title, author, approval_no and enable_time. The list
	 * goes to applyMenuList on the UI thread; a failure hides the dialog and ends the load-more
	 * state.
	 */
	DbQueryProcess menuCallback = new DbQueryProcess() {

		@Override
		public void onSuccess(Cursor dataCursor) {
			if (resumed) {
				RecommendDao.getInstance();
				final ArrayList<RecommendItem> item = new ArrayList<RecommendItem>();
				if (dataCursor != null && dataCursor.moveToFirst()) {
					do {
						RecommendItem rItem = new RecommendItem();
						rItem.setDrid(dataCursor.getInt(0));
						rItem.setTitle(dataCursor.getString(1));
						rItem.setAuthor(dataCursor.getString(2));
						rItem.setApproval_no(dataCursor.getInt(3));
						rItem.setEnable_time(dataCursor.getLong(4));
						item.add(rItem);
					} while (dataCursor.moveToNext());
				}

				RecommendActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingDialog.hide();
						applyMenuList(item);
					}
				});

			}
			// The cursor is closed even when the activity is no longer resumed.
			if (dataCursor != null) {
				dataCursor.close();
			}
		}

		@Override
		public void onFailure(int errorCode) {
			if (!resumed) {
				return;
			}
			RecommendActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingDialog.hide();
					menuListView.stopLoadMore();
				}
			});
		}

	};

	/**
	 * 添加帖子到侧边栏列表
	 * 
	 * @param hasMore
	 * @param items
	 */
	private void appendMenuItems(boolean hasMore, List<RecommendItem> items) {
		// 首页数据时清空列表
		if (lastId == 0) {
			menuItems.clear();
			menuListView.smoothScrollToPosition(0);
		}
		// With no more pages, load-more is disabled and any running load-more ends; otherwise
		// load-more stays available.
		if (!hasMore) {
			menuListView.setPullLoadEnable(false);
			menuListView.stopLoadMore();
		} else {
			menuListView.setPullLoadEnable(true);
		}
		// An empty page still updates the load-more state but leaves the list and adapter
		// untouched.
		if (items != null && !items.isEmpty()) {
			for (RecommendItem item : items) {
				menuItems.add(item);
			}
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads one recommendation. It releases the current track, shows the loading frame and clears
	 * media mode. When online it requests the recommendation by drid or by cid, with a day or
	 * night theme, then applies and saves it. When offline it posts a QueryRecommendTask with the
	 * message fields and a 0 or 1 theme flag, answered through recommendCallback.
	 */
	private void handleDailyRecommendation(Message msg) {
		// 播放前首先停止current track
		MediaPlayerManager.getInstance(context).release();

		// drid changes here only for a specific request; a subject load keeps the old drid until
		// applyRecommendation replaces it.
		if (playOnLoad) {
			drid = String.valueOf(msg.arg2);
		}

		loadingFrame.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
		noNetworkFrame.setVisibility(View.GONE);
		barTitle.setText(getString(R.string.daily_exercise_title));
		viewTag.setTag("");
		updateMediaControls(false);

		if (CommonUtils.isNetworkConnected(context)) {
			hideDownloadingIcon();

			final int fromUrl = msg.arg1;
			// These locals shadow the drid and cid fields, freezing the message values for this
			// request.
			final int drid = msg.arg2;
			final String cid = (String) msg.obj;

			requestTask = new ApiRequest(context, new RequestCallback() {

				@Override
				public RequestParams getRequestParams() {
					RequestParams params = new RequestParams();
					if (appPrefs.isOnline()) {
						params.put("_skip_ticket_verify", "1");
					}

					// fromUrl greater than 0 selects the recommendation by drid; otherwise only
					// cid is sent.
					if (fromUrl > 0) {
						params.put("drid", drid);
					} else {
						params.put("cid", cid);
					}

					// Theme is sent as day for AppTheme_Default and as night for any other style.
					if (AppPrefs.getTheme(context) == R.style.AppTheme_Default) {
						params.put("theme", "day");
					} else {
						params.put("theme", "night");
					}
					return params;
				}

				@Override
				public String getUrl() {
					return UrlBuilder.build(baseUrl, "recommendation");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content) {
					TypeToken<ResultObject<Recommendation>> typeToken = new TypeToken<ResultObject<Recommendation>>() {
					};

					ResultObject<Recommendation> date = GsonHolder.gson
							.fromJson(content, typeToken.getType());
					recommendation = date.getData();

					applyRecommendation(recommendation);

					// Cleared after applying, so the toolbar media buttons can reappear.
					tabSwitching = false;

					// The fetched recommendation is passed to loadRecordedState, which posts it to
					// the worker handler.
					loadRecordedState(recommendation);
				}

				@Override
				public void onRequestStart() {

				}

				@Override
				public void onFailure(int statusCode, String content) {
					loadingFrame.setVisibility(View.GONE);
					noNetworkFrame.setVisibility(View.VISIBLE);
					noDataFrame.setVisibility(View.GONE);
				}

				@Override
				public void onNetworkUnavailable() {
					loadingFrame.setVisibility(View.GONE);
					noNetworkFrame.setVisibility(View.VISIBLE);
					noDataFrame.setVisibility(View.GONE);
				}

				@Override
				public boolean isPost() {
					return false;
				}
			});
			requestTask.request();
		} else {

			TaskHandler workHandler = QBService.getWorkerHandler();
			int theme = AppPrefs.getTheme(context) == R.style.AppTheme_Default ? 0
					: 1;
			workHandler.sendMessage(workHandler.obtainMessage(
					25, new QueryRecommendTask(
							msg.arg1, msg.arg2, (String) msg.obj, theme,
							recommendCallback)));

			// In the offline branch this is cleared right after posting, not when the query result
			// arrives.
			tabSwitching = false;
		}
	}

	/**
	 * Renders a recommendation. A drid of 0 means no data, and the no-data frame replaces
	 * mainLayout. Otherwise it updates drid, marks it in prefs and in the side menu, sets up audio
	 * by connection type, fills author info and counters, rebuilds the adapter groups with all of
	 * them expanded, and requests the first comment page.
	 */
	private void applyRecommendation(final Recommendation recommendation) {
		if (!slideMenuBtn.isShown()) {
			slideMenuBtn.setVisibility(View.VISIBLE);
		}

		loadingFrame.setVisibility(View.GONE);
		int tempDrid = recommendation.getDrid();
		if (tempDrid != 0) {

			drid = Integer.toString(tempDrid);

			// 记录该drid
			prefs.editor.putBoolean(drid, true);
			// commit writes the drid flag synchronously.
			prefs.editor.commit();

			menuAdapter.setDrid(drid);
			menuAdapter.notifyDataSetChanged();

			mainLayout.setVisibility(View.VISIBLE);
			noDataFrame.setVisibility(View.GONE);

			titleText.setText(recommendation.getTitle());
			audioSrc = recommendation.getAudio_src();
			// Audio setup depends on the connection: offline plays audioSrc as given, Wi-Fi goes
			// through prepareAudio to use the cache or download, and any other connection enters
			// download mode and waits for a tap on progressTag or on the toolbar download button.
			if (!TextUtils.isEmpty(audioSrc)) {
				viewTag.setTag("media");
				audioRelative.setVisibility(View.VISIBLE);

				if (!CommonUtils.isNetworkConnected(context)) {
					needDownload = false;
					playAudio(audioSrc);
				} else if (CommonUtils.isWifiConnected(context)) {
					needDownload = false;
					progressTag.setVisibility(View.GONE);
					prepareAudio(audioSrc);
				} else {
					viewTag.setTag("download");
					needDownload = true;
					progressTag.setVisibility(View.VISIBLE);
					downloadingIcon.setVisibility(View.GONE);
					progressTag.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							prepareAudio(audioSrc);
						}
					});
				}
			} else {
				audioRelative.setVisibility(View.GONE);
				downloadingIcon.setVisibility(View.GONE);
				progressTag.setVisibility(View.GONE);
				audioPanel.setVisibility(View.GONE);
			}

			// Only the first entry of the prev and next lists is kept for the adapter.
			RecommendData pre = null;
			RecommendData next = null;
			ArrayList<RecommendData> preData = recommendation.getPrev();
			if (preData != null && !preData.isEmpty()) {
				pre = preData.get(0);
			}
			ArrayList<RecommendData> nextData = recommendation.getNext();
			if (nextData != null && !nextData.isEmpty()) {
				next = nextData.get(0);
			}

			// Picasso loads the avatar URL, or loads the placeholder drawable itself when no
			// avatar is given.
			if (!TextUtils.isEmpty(recommendation.getAvatar())) {
				Picasso.with(context)
						.load(recommendation.getAvatar())
						.placeholder(R.drawable.recommend_avatar_bg)
						.into(userAvatar, null);
			} else {
				Picasso.with(context)
						.load(R.drawable.recommend_avatar_bg)
						.placeholder(R.drawable.recommend_avatar_bg)
						.into(userAvatar, null);
			}

			userName.setText(recommendation.getAuthor());
			userTitle.setText(recommendation.getAuthor_title());

			setFavoriteState(recommendation.isFavorite(),
					recommendation.getFavorite_num());

			setLikeState(recommendation.isLiked(),
					recommendation.getLiked_number());

			// The comment count shows 0 until a first comment page with comments reports its
			// total.
			questionAdapter.setCommentCount(0);

			ArrayList<Items> items = recommendation.getItems();
			// items must be non-null. An empty list only shows a toast and leaves the previous
			// groups and comments in place.
			if (items.size() <= 0) {
				ToastUtils.showShortToast(context, "没有找到内容");
			} else {
				List<ContentEntry> groups = new ArrayList<ContentEntry>();
				for (int i = 0; i < items.size(); i++) {
					Items item = items.get(i);
					ContentEntry group = new ContentEntry();
					// Each item becomes a type 0 group with one child holding its content and
					// options; expanded and showAnswer come from the item.
					group.type = 0;
					group.text = item.getName();
					group.content = "";
					group.expanded = item.getIs_expanded();
					group.showAnswer = item.getShould_show_answer();

					ExpandChildData childItem = new ExpandChildData();
					childItem.sourceTypes = item.getContent();
					childItem.options = item.getOptions();
					// 加入组中孩子的列表
					group.children.add(childItem);
					groups.add(group);
				}
				// 评论列表组
				ContentEntry group = new ContentEntry();
				// One empty type 1 group is appended last; comments are added later through
				// appendGroups.
				group.type = 1;
				groups.add(group);

				questionAdapter.commentCount = tempDrid;
				questionAdapter.groups = groups;
				questionAdapter.prevData = pre;
				questionAdapter.nextData = next;
				questionAdapter.sourcePage = subjectTitle;
				// Setting the adapter again makes the list rebuild from the new groups before they
				// are expanded.
				expandableList.setAdapter(questionAdapter);
				for (int i = 0; i < groups.size(); i++) {
					// 默认展开所有group
					expandableList.expandGroup(i);
				}
				// Returning true consumes every group click, so tapping a group never collapses
				// it.
				expandableList
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

							@Override
							public boolean onGroupClick(
									ExpandableListView parent, View v,
									int groupPosition, long id) {
								return true; // 此处返回值决定是否响应点击事件并影响分组的状态
							}
						});
				expandableList.smoothScrollToPosition(0);
				questionAdapter.notifyDataSetChanged();
				barTitle.setFocusable(true);
				barTitle.setFocusableInTouchMode(true);
				barTitle.requestFocus();

				// 评论相关
				hasMoreComments = false;
				commentFromId = 0;
				// Message 0 with fromid 0 loads the first comment page, which replaces any old
				// comment groups when it returns comments.
				handler.sendMessage(handler.obtainMessage(0, commentFromId, 0));
			}
		} else {
			noDataFrame.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts a SaveRecommendationTask to the worker handler with the recommendation, the numeric
	 * user id (0 when empty) and a theme flag, 0 for AppTheme_Default and 1 otherwise.
	 */
	private void loadRecordedState(final Recommendation recommendation) {
		TaskHandler workHandler = QBService.getWorkerHandler();

		int theme = AppPrefs.getTheme(context) == R.style.AppTheme_Default ? 0
				: 1;

		// Long.valueOf needs a numeric uid string when one is present.
		String uidStr = app.getUid();
		long uid = 0;
		if (!TextUtils.isEmpty(uidStr)) {
			uid = Long.valueOf(uidStr);
		}
		workHandler.sendMessage(workHandler.obtainMessage(
				24, new SaveRecommendationTask(
						recommendation, uid, theme)));
	}

	// 查询结果多出的一条表示还有更多
	private void applyMenuList(ArrayList<RecommendItem> item) {
		RecommendItem finalItemData = null;
		// More than pageSize rows means more pages exist. With 21 rows the extra 21st row is
		// removed, and its drid and enable_time become the next cursors; with 20 or fewer rows
		// everything is shown and the last shown row becomes the cursor.
		int size = item.size();
		boolean hasMore = false;
		if (size > pageSize) {
			hasMore = true;
			finalItemData = item.remove(size - 1);
		} else {
			finalItemData = item.get(size - 1);
		}

		appendMenuItems(hasMore, item);

		// These cursors drive the next load-more, whether it goes to the network or back to the
		// offline query.
		lastId = finalItemData.getDrid();
		lastEnableTime = finalItemData.getEnable_time();
	}

	/**
	 * Sets resumed, which onPause clears, so the database callbacks act only while the activity is
	 * in the foreground.
	 */
	@Override
	public void onResume() {
		resumed = true;
		super.onResume();
	}

}
