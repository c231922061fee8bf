/*
 * Runs the home screen for one course: it settles which subject to show, fetches that subject's
 * home page over the network or, when offline, from a locally saved copy, and fills the banner,
 * daily recommendation, outline grid and mode controls from it. Every load ends in applyHomePage,
 * reached from onSuccess, loadOutlineCourse or the offline query task, and that method also
 * decides the first-run hint popups. courseId, courseTitle, course_type and selected_book_id are
 * shared state that the subject list, the title mode popup and book events rewrite before
 * reloading. Tapping the theme icon restyles the views one by one.
 */
package com.jalsaza.qb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeRequestFragmentActivity;
import com.jalsaza.qb.adapter.HomeOntLinesAdapter;
import com.jalsaza.qb.adapter.HomeSubjectAdapter;
import com.jalsaza.qb.data.dbtask.AsyncDBListener;
import com.jalsaza.qb.data.dbtask.QueryHomepageTask;
import com.jalsaza.qb.data.dbtask.SaveHomepageTask;
import com.jalsaza.qb.entity.BaseInfo;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.entity.home.Banner;
import com.jalsaza.qb.entity.home.HomePage;
import com.jalsaza.qb.entity.home.OutLine;
import com.jalsaza.qb.entity.home.Recommendation;
import com.jalsaza.qb.holder.IntHolder;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.http.RequestCallback;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AnimUtils;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.ClickThrottle;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as the one click listener for the title area, banner image, recommendation card, practice
 * and outline buttons, mistakes and favourites tabs, retry button, theme icon and textbook icon;
 * onClick tells them apart by view id.
 */
public class MainActivity extends BaseThemeRequestFragmentActivity implements View.OnClickListener {
    /**
     * Always this activity; used wherever a Context is needed for intents, Picasso requests and
     * adapters.
     */
    Context mContext = this;
    /**
     * Filled from the application in refreshHomeData; the side menu adapter is built on this same
     * list, so a tapped row position indexes straight into it.
     */
    private List<Subject> subjects; // 侧边栏科目列表
    private LinearLayout mSubjectMenuLayout;
    private ImageView side_iv, changeTheme;
    private TextView titleText;
    private View mLoading; // 当前加载控件
    private FrameLayout noNetworkFrame;// 断网提示
    private ImageButton refreshIBtn;
    ImageView courseTypeArrow = null;
    private ImageView textbookIcon = null;
    private TextView courseTypeText = null;
    /**
     * Question type handed to the answer screen by openOutline; it changes only when an outline
     * carries a non-empty enable type, so an outline without one reuses the value the previous
     * outline left, starting from "choice".
     */
    String questionType = "choice";
    private ListView sideMenuLv;
    private ImageView sideMenuAvatar, sideMenuStar;
    private TextView sideMenuUserName, sideMenuUnread,
            historyItem, historyCount, userRankText;
    private LinearLayout historyLayout, userRankLayout;
    private LayoutInflater mInflater;
    PopupWindow courseTypePopup = null;
    PopupWindow homeMenuPopup = null;
    HomeSubjectAdapter mHomeSubjectAdapter;
    SlidingMenu imcSlidingMenu;
    View mMaskView;
    /**
     * Set by the sliding menu listeners; the mask closes the menu on touch only in OPENED, so
     * touches during an open or close animation pass through.
     */
    SideMenuState menuState;
    private View topBar;
    private LocalBroadcastManager manager;
    private Transformation roundImgDis;
    private ScrollView mScrollView = null;
    private View menu, selectTab = null;
    private TextView examMode, syncMode = null;
    PopupWindow popupWindow = null;
    private RotateAnimation openAnim = null;
    RotateAnimation closeAnim = null;
    private ApiRequest loader = null;
    private View ViewFocus, ViewRecommend = null; // 轮播图、最新推荐
    ImageView imgFocus = null; // 轮播图
    private ImageView ivUserPic = null; // 最新推荐老师头像
    private TextView tvRecommendTitle = null; // 推荐标题
    private TextView tvRecommendSummary = null; // 摘要
    private View ButtonIntelligent, ButtonKnowledgePoint = null; // 智能模式 知识要点
    private View tabs = null; // 我的收藏、我的错题
    private TextView btnMistakes, btnCollection = null;
    private View divider = null;
    private View ViewKnowledgePoint = null;
    private TextView tvTitleKnowledgePoint = null; // 知识要点标题
    private TextView loadingText = null; // 加载页面文字
    private GridView outlineGridView = null; // 知识点
    /**
     * Backing list of arrayAdapter; applyHomePage clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing it, and focusOrScrollToTop branches on its
     * size.
     */
    List<OutLine> outlines = new ArrayList<OutLine>(); // 知识点
    private HomeOntLinesAdapter arrayAdapter = null;
    String courseId; // 课程id
    String courseTitle; // 课程title
    /**
     * 0 selects the exam outline and 1 the synchronised textbook outline, as the title popup
     * handlers use them; overwritten from each home page and reset to 0 when a subject is picked.
     */
    int course_type = 0;
    String interfaceUrl; // 接口地址
    /**
     * Book used with course type 1; reset to 0 on a subject change, and onBookIdEvent treats 0
     * under type 1 as no book chosen yet.
     */
    int selected_book_id = 0; // 课本id
    private int currentSubjectIndex;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime = 0;
    private MainActivityHandler mHandler = null;
    private View mContentParent = null;
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A base-info broadcast reruns the whole refresh, which re-reads avatar, nickname and
            // history count and reloads the home page; the receiver is only registered between
            // onResume and onPause.
            refreshHomeData();
        }
    };

    /**
     * Wires every view and listener before calling refreshHomeData at the very end, since that
     * call and the requests it starts read interfaceUrl, the adapters and the views set up here.
     * The "cid" and "title" extras may be absent; refreshHomeData then falls back to the stored
     * subject.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_main);
        mHandler = new MainActivityHandler(this);
        // Base address used by getUrl; it has to be read before any request goes out.
        interfaceUrl = appPrefs.getMainUrl();
        mInflater = LayoutInflater.from(mContext);
        manager = LocalBroadcastManager.getInstance(this);
        courseId = getIntent().getStringExtra("cid");
        courseTitle = getIntent().getStringExtra("title");
        topBar = findViewById(R.id.knowledge_top_bar);
        noNetworkFrame = (FrameLayout) findViewById(R.id.no_netword_fragment);
        side_iv = (ImageView) findViewById(R.id.side_menu_iv);
        changeTheme = (ImageView) findViewById(R.id.change_theme_iv);
        titleText = (TextView) findViewById(R.id.subject_title_tv);
        courseTypeText = (TextView) findViewById(R.id.ActivityMain_Title_CourseType);
        mContentParent = findViewById(R.id.ActivityMain_TitleParent);
        courseTypeArrow = (ImageView) findViewById(R.id.ActivityMain_Icon_Arrow);
        textbookIcon = (ImageView) findViewById(R.id.ActivityMain_Icon_TextBook);
        refreshIBtn = (ImageButton) findViewById(R.id.refresh_again);
        mMaskView = findViewById(R.id.knowledge_frame_mask);
        mScrollView = (ScrollView) findViewById(R.id.ActivityMain_ScrollView);
        // 创建menu弹框的控件
        menu = mInflater.inflate(
                R.layout.activity_main_menu_popupwindow, null, false);
        // The mode popup content is inflated once and kept for the life of the activity; its two
        // tabs switch between exam and synchronised outlines.
        selectTab = menu.findViewById(R.id.Home_Title_Menu_RadioGroup);
        examMode = (TextView) menu.findViewById(R.id.Home_Title_Exam);
        syncMode = (TextView) menu.findViewById(R.id.Home_Title_Synch);
        // The popup fills the screen and takes focus; the background drawable is what lets a
        // PopupWindow dismiss on outside touches on older platform versions.
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.transparent));
        openAnim = AnimUtils.createRotate(false);
        closeAnim = AnimUtils.createRotate(true);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exam mode always loads with book 0, while sync mode reuses the book from the
                // last home page; the popup is dismissed either way.
                if (v.getId() == R.id.Home_Title_Exam) { // 中考
                    loadOutlineCourse(courseId, 0, 0);
                } else if (v.getId() == R.id.Home_Title_Synch) { // 同步
                    loadOutlineCourse(courseId, 1, selected_book_id);
                }

                dismissTitlePopup();
            }
        };

        examMode.setOnClickListener(onClickListener);
        syncMode.setOnClickListener(onClickListener);

        // Rotates the title arrow back whenever the popup closes, by a tab, an outside tap or a
        // tap on its empty area; clearAnimation first stops a rotation still running.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                courseTypeArrow.clearAnimation();
                courseTypeArrow.startAnimation(closeAnim);
            }
        });

        menu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches the tabs don't consume reach this listener, so a press on the empty
                // area closes the popup; returning true swallows the rest of the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTitlePopup();
                }
                return true;
            }
        });
        mContentParent.setOnClickListener(this);

        mLoading = findViewById(R.id.CurrentLoading);
        loadingText = (TextView) findViewById(R.id.draw_to_topic);
        // 轮播图
        ViewFocus = findViewById(R.id.ActivityMain_Focus);
        // The banner height scales with display width at 446/1440 and is clamped to 50..600 px; a
        // 1080 px wide display gives 1080 * 446 / 1440 = 334 after integer division.
        imgFocus = (ImageView) findViewById(R.id.ViewFocus_ImageView);
        //设置轮播图图片高度
        int ff = CommonUtils.getDisplayWidth(this) * 446 / 1440;
        if (ff < 50) {
            ff = 50;
        } else if (ff > 600) {
            ff = 600;
        }
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ff);
        imgFocus.setLayoutParams(lps);

        imgFocus.setOnClickListener(this);
        // 设置老师推荐
        ViewRecommend = findViewById(R.id.ActivityMain_LastedRecommend);
        ivUserPic = (ImageView) findViewById(R.id.ActivityMain_LastedRecommend_UserHeader);

        tvRecommendTitle = (TextView) findViewById(R.id.ActivityMain_LastedRecommend_Title);
        tvRecommendSummary = (TextView) findViewById(R.id.ActivityMain_LastedRecommend_Intro);
        ViewRecommend.setOnClickListener(this);

        // 智能模式和知识要点
        ButtonIntelligent = findViewById(R.id.ActivityMain_Button_Intelligent);
        ButtonKnowledgePoint = findViewById(R.id.ActivityMain_Button_KnowledgePoint);

        // Both mode buttons get one height: half the display width minus 19dp, halved again, with
        // a floor of 20 px; at 1080 px wide with 19dp converting to 57 px that is (540 - 57) / 2 =
        // 241.
        int t = (CommonUtils.getDisplayWidth(this) / 2 - CommonUtils.dpToPx(
                this, 19.0F)) / 2;
        if (t < 20) {
            t = 20;
        }

        ButtonIntelligent.getLayoutParams().height = t;
        ButtonKnowledgePoint.getLayoutParams().height = t;

        // 我的错题、收藏、分割线
        tabs = findViewById(R.id.ActivityMain_BottomTabs);
        btnMistakes = (TextView) findViewById(R.id.ActivityMain_Button_Mistakes);
        btnCollection = (TextView) findViewById(R.id.ActivityMain_Button_Collections);
        divider = findViewById(R.id.ActivityMain_Button_Divider);

        ButtonIntelligent.setOnClickListener(this);
        ButtonKnowledgePoint.setOnClickListener(this);
        btnMistakes.setOnClickListener(this); // 我的错题
        btnCollection.setOnClickListener(this); // 收藏

        ViewKnowledgePoint = findViewById(R.id.ActivityMain_OutLines); // 知识要点容器
        tvTitleKnowledgePoint = (TextView) findViewById(R.id.ActivityMain_OutLines_Title); // 知识要点标题
        outlineGridView = (GridView) findViewById(R.id.ActivityMain_GridView_LX); // 知识要点容器
        // The adapter wraps the outlines field itself, so changes to that list appear after
        // notifyDataSetChanged.
        arrayAdapter = new HomeOntLinesAdapter(MainActivity.this, outlines); // 知识要点容器
        outlineGridView.setAdapter(arrayAdapter);

        // Tapped positions index outlines directly, relying on the grid showing that list in
        // order.
        outlineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOutline(outlines.get(position));
            }
        });

        // 圆角头像
        roundImgDis = new RoundedTransformationBuilder()
                .cornerRadiusDp(getResources().getDimension(R.dimen.user_avatar_size))
                .oval(false)
                .build();

        refreshIBtn.setOnClickListener(this);
        changeTheme.setOnClickListener(this);
        textbookIcon.setOnClickListener(this);

        mSubjectMenuLayout = (LinearLayout) mInflater.inflate(
                R.layout.home_side_menu, null);
        sideMenuLv = (ListView) mSubjectMenuLayout
                .findViewById(R.id.home_subjects_lv);
        // Picking a subject only updates courseId, courseTitle and the highlighted row here;
        // resetCourseType then clears mode and book and reloads, and the menu is closed.
        sideMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Subject subject = subjects.get(position);
                courseId = subject.getCid();
                courseTitle = subject.getTitle();
                mHomeSubjectAdapter.setSelectItem(position);
                mHomeSubjectAdapter.notifyDataSetChanged();
                resetCourseType();
                imcSlidingMenu.toggle();
            }
        });

        sideMenuAvatar = (ImageView) mSubjectMenuLayout
                .findViewById(R.id.home_current_user_avatar);
        // The avatar and the user name below both open the personal centre screen with the same
        // slide animation.
        sideMenuAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PersonalCenter.class));
                overridePendingTransition(R.anim.right_enter,
                        R.anim.exit_out_left);
            }
        });

        sideMenuUserName = (TextView) mSubjectMenuLayout
                .findViewById(R.id.home_current_user_name);
        sideMenuUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PersonalCenter.class));
                overridePendingTransition(R.anim.right_enter,
                        R.anim.exit_out_left);
            }
        });

        sideMenuUnread = (TextView) mSubjectMenuLayout
                .findViewById(R.id.home_side_menu_unread);
        sideMenuStar = (ImageView) mSubjectMenuLayout
                .findViewById(R.id.home_side_menu_star_iv);
        userRankLayout = (LinearLayout) mSubjectMenuLayout
                .findViewById(R.id.home_user_rank_layout);
        // Opens the recommendation list with a fixed title and drid 0, whatever course is current.
        userRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ClassicRecommendActivity.class);
                intent.putExtra("title", "好课精选");
                intent.putExtra("drid", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
            }
        });
        userRankText = (TextView) mSubjectMenuLayout
                .findViewById(R.id.home_user_rank_tv);
        historyItem = (TextView) mSubjectMenuLayout
                .findViewById(R.id.home_history_tv);
        historyCount = (TextView) mSubjectMenuLayout
                .findViewById(R.id.home_history_num);
        historyLayout = (LinearLayout) mSubjectMenuLayout
                .findViewById(R.id.home_history_layout);
        // The history screen gets the current course_type under the "exam" extra.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(MainActivity.this, AnswerHistoryActivity.class);
                historyIntent.putExtra("exam", course_type);
                startActivity(historyIntent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
            }
        });

        // The left menu slides out over the content; the behind offset leaves 3/11 of the screen
        // width of content showing, e.g. 1080 * 3 / 11 = 294 px on a 1080 px screen.
        imcSlidingMenu = new SlidingMenu(mContext);
        imcSlidingMenu.setMode(SlidingMenu.LEFT);
        imcSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        imcSlidingMenu.setBehindOffset(CommonUtils.getScreenWidth(mContext) * 3 / 11);
        imcSlidingMenu.setFadeDegree(0.35f);
        imcSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        imcSlidingMenu.setMenu(mSubjectMenuLayout);
        // The mask turns visible as soon as opening starts and hides only after closing finishes,
        // so it covers the content whenever the menu is at least partly out.
        imcSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                mMaskView.setVisibility(View.VISIBLE);

                menuState = SideMenuState.OPENING;
            }
        });

        imcSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                menuState = SideMenuState.OPENED;
            }

        });

        imcSlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                menuState = SideMenuState.CLOSING;
            }

        });

        imcSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                mMaskView.setVisibility(View.GONE);

                menuState = SideMenuState.CLOSED;
            }
        });

        side_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imcSlidingMenu.toggle();
            }
        });

        // While the menu is fully open, any touch on the mask closes it and is consumed; in other
        // states it returns false and the touch continues to other views.
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuState == SideMenuState.OPENED) {
                    imcSlidingMenu.toggle();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Initial state, since the menu starts closed and no listener has fired yet.
        menuState = SideMenuState.CLOSED;

        // Starts the background service with the "user_channel_prop" action once per creation.
        Intent syncIntent = new Intent(app, QBService.class);
        syncIntent.setAction("user_channel_prop");
        startService(syncIntent);

        focusOrScrollToTop();
        // Matched by the unregister in onDestroy; onNewMsg and onBookIdEvent receive events only
        // while registered.
        QBApplication.bus.register(MainActivity.this);

        // First subject resolution and home page load.
        refreshHomeData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * With sync available the title parent is clickable and shows the mode label from
     * getCurrentCourseType in brackets, e.g. " ( 中考 )"; otherwise the label is cleared, the arrow
     * hidden and the title disabled so the mode popup can't open.
     */
    private void updateTitleBar(boolean visisable) {
        titleText.setText(courseTitle);
        if (visisable) { // 是否可以设置标题
            mContentParent.setEnabled(true);
            courseTypeArrow.setVisibility(View.VISIBLE);
            String courseType = getCurrentCourseType(courseId, course_type);
            courseTypeText.setText(" ( " + courseType + " )");

        } else {
            mContentParent.setEnabled(false);
            courseTypeArrow.setVisibility(View.GONE);
            courseTypeText.setText("");
        }
    }

    /**
     * Opens the textbook screen for the current course, passing its id as "CID" and its title as
     * "course".
     */
    final void openTextBook() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, TextBookActivity.class);
        intent.putExtra("CID", courseId);
        intent.putExtra("course", courseTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_in_down, R.anim.anim_static);
    }

    /**
     * With no outlines the banner container is made focusable and takes focus; with outlines the
     * scroll view is moved back to its top instead.
     */
    private void focusOrScrollToTop() {
        if (outlines.size() == 0) {
            ViewFocus.setFocusable(true);
            ViewFocus.setFocusableInTouchMode(true);
            ViewFocus.requestFocus();
        } else {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * The loading and no-network overlays are toggled in pairs by the helpers below, so at most
     * one of them is shown through these calls.
     */
    private void setLoadingVisibility(int visibility) {
        mLoading.setVisibility(visibility);
    }

    final void setNoNetworkVisibility(int visibility) {
        noNetworkFrame.setVisibility(visibility);
    }

    // 显示断网提示
    final void showNoNetwork() {
        setLoadingVisibility(View.GONE);
        setNoNetworkVisibility(View.VISIBLE);
    }

    // 显示加载中
    final void showLoading() {
        setNoNetworkVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE);
    }

    final void hideLoadingAndNoNetwork() {
        setLoadingVisibility(View.GONE);
        setNoNetworkVisibility(View.GONE);
    }

    public final String getCourseId() {
        return courseId;
    }

    public final String getCourseTitle() {
        return courseTitle;
    }

    // Called by the home fragments once their content shows. This activity hosts none of them
    // and shows its own home content, so it has nothing to update.
    public static void onHomeDataLoaded() {
    }

    /**
     * Does nothing when the popup isn't showing.
     */
    private void dismissTitlePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // 切换科目后回到默认目录类型并重新加载
    private void resetCourseType() {
        // Mode and book return to 0 and the mode controls are switched off until the new home page
        // arrives and applyHomePage sets them again.
        course_type = 0;
        selected_book_id = 0;
        updateTitleBar(false);
        updateSyncTabs(course_type, false);
        reloadData();
    }

    /**
     * Shows the course type popup that applyHomePage deferred while the menu hint was up; runs
     * when that hint is dismissed.
     */
    private void showPendingCourseTypeHint() {
        if (showCourseTypeHint) {
            showCourseTypePopup();
        }
    }

    /**
     * Opens the answer screen for one outline, sending analytics for the navigation and for
     * whether its type is objective ("choice") or subjective (anything else).
     */
    private void openOutline(OutLine outLine) {
        if (!TextUtils.isEmpty(outLine.getEnable_type())) {
            questionType = outLine.getEnable_type();
        }
        AnalyticsEvents.trackHomeNavigation(mContext, "recommend_outline", courseTitle);
        if (TextUtils.equals(questionType, "choice")) {
            AnalyticsEvents.trackQuestionType(mContext, "objective");
        } else {
            AnalyticsEvents.trackQuestionType(mContext, "subjective");
        }
        Intent intent = new Intent();
        intent.setClass(mContext, AnswerQuestionActivity.class);
        intent.putExtra("key", 0);
        intent.putExtra("analy_yes_or_no", 0);
        intent.putExtra("oid", outLine.getOid());
        intent.putExtra("title", courseTitle);
        intent.putExtra("question_type", questionType);
        startActivity(intent);
        overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        AnalyticsEvents.trackDailyRecommendation(mContext, "recommend_outline", null, null);
    }

    /**
     * Resolves the current subject, rebuilds the side menu list, refreshes avatar, nickname and
     * history count from stored base info, then reloads the home page; a missing courseTitle falls
     * back to the stored subject first.
     */
    final void refreshHomeData() {
        if (TextUtils.isEmpty(courseTitle)) {
            courseTitle = appPrefs.getSubject();
        }
        subjects = app.getSubjects();
        if (subjects != null && !subjects.isEmpty()) {
            // Matching uses the title when no course id is known and the id otherwise; newIndex
            // stays -1 when nothing matches. For [数学, 语文, 英语] and an unknown id the loop runs to
            // the end, records "语文" at 1 and falls back to it; without that title the fallback is
            // index 0.
            int newIndex = -1;
            int yuwenIndex = 0; // 以防传入的科目找不到，就默认选择语文
            if (TextUtils.isEmpty(courseId)) {
                for (int i = 0; i < subjects.size(); i++) {
                    Subject item = subjects.get(i);
                    if (TextUtils.equals(item.getTitle(), courseTitle)) {
                        newIndex = i;
                        break;
                    }
                    if (TextUtils.equals(item.getTitle(), "语文")) {
                        yuwenIndex = i;
                    }
                }
            } else {
                for (int i = 0; i < subjects.size(); i++) {
                    Subject item = subjects.get(i);
                    if (TextUtils.equals(item.getCid(), courseId)) {
                        newIndex = i;
                        break;
                    }
                    if (TextUtils.equals(item.getTitle(), "语文")) {
                        yuwenIndex = i;
                    }
                }
            }
            if (newIndex < 0) {
                newIndex = yuwenIndex;
            }
            // courseId and courseTitle are overwritten from the chosen subject, so from here on
            // they agree with the highlighted row.
            currentSubjectIndex = newIndex;
            Subject currentSubject = subjects.get(currentSubjectIndex);
            courseId = currentSubject.getCid();
            courseTitle = currentSubject.getTitle();

            // A new adapter is built on each refresh so the list reflects the application's
            // current subjects.
            mHomeSubjectAdapter = new HomeSubjectAdapter(mContext, subjects);
            sideMenuLv.setAdapter(mHomeSubjectAdapter);
            mHomeSubjectAdapter.setSelectItem(currentSubjectIndex);
            mHomeSubjectAdapter.notifyDataSetChanged();
        }

        // User details come from the base info JSON in preferences; without it, avatar, name and
        // history count keep what they showed.
        String infoJson = appPrefs.getBaseInfoContext();
        if (!TextUtils.isEmpty(infoJson)) {
            Type baseType = new TypeToken<BaseInfo>() {
            }.getType();
            BaseInfo baseInfo = GsonHolder.gson.fromJson(infoJson, baseType);
            BaseInfo.BaseUser baseUser = baseInfo.getUser();
            String newPicUrl = baseUser.getAvatar();
            String oldPicUrl = appPrefs.getImageUri();
            if (newPicUrl != null) {
                newPicUrl = newPicUrl.trim();
            }
            if (oldPicUrl != null) {
                oldPicUrl = oldPicUrl.trim();
            }
            RequestCreator requestCreator;
            // Avatar source order: a fresh URL from base info is stored and loaded; failing that,
            // the previously stored URL is loaded and the service gets "upload_user_avatar";
            // otherwise the bundled image. Both URLs are trimmed first, so a value of only spaces
            // counts as empty.
            if (!TextUtils.isEmpty(newPicUrl)) {
                appPrefs.setImageUri(newPicUrl);
                requestCreator = Picasso.with(mContext).load(newPicUrl);
            } else if (!TextUtils.isEmpty(oldPicUrl)) {
                requestCreator = Picasso.with(mContext).load(oldPicUrl);
                Intent intent = new Intent(mContext, QBService.class);
                intent.setAction("upload_user_avatar");
                startService(intent);
            } else {
                requestCreator = Picasso.with(mContext).load(R.drawable.personal_avatar); // 默认
            }
            requestCreator.fit();
            requestCreator.transform(roundImgDis)
                    .placeholder(R.drawable.default_user_icon)
                    .into(sideMenuAvatar, null);

            String nickname = baseUser.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                sideMenuUserName.setText(nickname);
            }
            // A zero count in the application is topped up from the "history_num" preference
            // before it is formatted with a limit of 3.
            if (app.historyNum == 0) {
                app.historyNum = app.appPrefs.prefs.getInt("history_num", 0);
            }
            String display = CommonUtils.formatLimitedNumber(app.historyNum, 3);
            historyCount.setText(display);
        }
        // The reload runs even when no subjects are known; it then proceeds only if courseId came
        // from the intent.
        reloadData();
    }

    /**
     * Posts message 1 to mHandler, after delay ms when positive and at once otherwise; failed
     * responses pass 0 and an unavailable network passes 200.
     */
    private void scheduleRefresh(long delay) {
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(1, delay);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Posts message 2 to mHandler; used by the retry button.
     */
    final void requestUserRefresh() {
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public final void reloadData() {
        if (!TextUtils.isEmpty(courseId)) {
            if (!CommonUtils.isNetworkConnected(mContext)) {
                QueryHomepageTask task = new QueryHomepageTask(courseId, new AsyncDBListener() {
                    @Override
                    public void onTaskComplete(String result) {
                        HomePage homePage = null;
                        if (result != null) {
                            homePage = GsonHolder.gson.fromJson(result,
                                    new TypeToken<HomePage>() {
                                    }.getType());
                        }
                        applyHomePage(homePage);
                    }
                }
                );
                // Message 27 carries the query; onSuccess posts the page JSON with message 26
                // under the same courseId this task is built with.
                Handler handler = QBService.getWorkerHandler();
                handler.sendMessage(handler.obtainMessage(27, task));
            } else {
                super.reloadData();
            }
        }
    }

    @Override
    public final RequestParams getRequestParams() {
        super.getRequestParams();
        requestParams.put("cid", courseId);
        return requestParams;
    }

    @Override
    public final String getUrl() {
        return UrlBuilder.build(interfaceUrl, "course/info");
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (isFinishing() == false) {
            ResultObject bean = GsonHolder.gson.fromJson(responseString, new TypeToken<ResultObject<HomePage>>() {
            }.getType());
            applyHomePage((HomePage) bean.getData());

            appPrefs.setSubject(courseTitle);
            HomePage data = (HomePage) bean.getData();
            // dbTask
            String json = GsonHolder.gson.toJson(data);
            SaveHomepageTask task = new SaveHomepageTask(courseId, json);
            Handler handler = QBService.getWorkerHandler();
            handler.sendMessage(handler.obtainMessage(26, task));
        }
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        scheduleRefresh(0L);
    }

    @Override
    public final void onNetworkUnavailable() {
        scheduleRefresh(200L);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        Intent intent;

        switch (v.getId()) {
            // Opening the mode popup rotates the arrow; the popup's dismiss listener rotates it
            // back.
            case R.id.ActivityMain_TitleParent: { // 弹出切换模式
                courseTypeArrow.clearAnimation();
                courseTypeArrow.startAnimation(openAnim);
                popupWindow.showAsDropDown(topBar, 0, 0);
                break;
            }
            case R.id.ActivityMain_Icon_TextBook: { // 目录
                openTextBook();
                AnalyticsEvents.trackHomeNavigation(mContext, "change_book", courseTitle);
                break;
            }
            case R.id.change_theme_iv: { // 夜间模式
                AnalyticsEvents.trackHomeNavigation(mContext, "change_theme", courseTitle);
                // The analytics event names the theme being switched to; then theme flips between
                // the two styles and is saved through AppPrefs.setTheme along with the
                // "is_used_dark" flag.
                if (theme == R.style.AppTheme_Default) {
                    AnalyticsEvents.trackChangeTheme(mContext, "night");

                } else {
                    AnalyticsEvents.trackChangeTheme(mContext, "day");
                }
                theme = theme == R.style.AppTheme_Default
                        ? R.style.AppTheme_Another : R.style.AppTheme_Default;
                setTheme(theme);
                AppPrefs.setTheme(app, theme);
                appPrefs.editor.putBoolean("is_used_dark", true).commit();

                // setTheme doesn't restyle views that already exist, so each view is recoloured by
                // hand from the value read back from AppPrefs: the first branch holds the day
                // palette, the second the night one. A view added to this screen needs an entry in
                // both.
                int themeValue = AppPrefs.getTheme(mContext);
                if (themeValue == R.style.AppTheme_Default) {
                    // 白天
                    titleText.setTextColor(this.getResources().getColor(R.color.white));
                    courseTypeText.setTextColor(this.getResources().getColor(R.color.white));
                    changeTheme.setImageResource(R.drawable.icon_theme_night);

                    topBar.setBackgroundColor(this.getResources().getColor(R.color.
                            theme_color));
                    courseTypeArrow
                            .setImageResource(R.drawable.home_title_icon_down);
                    textbookIcon.setImageResource(R.drawable.icon_textbook);

                    mScrollView.setBackgroundResource(R.color.normal_home_scrollview);
                    // 加载页面
                    mLoading.setBackgroundColor(this.getResources().getColor(
                            R.color.
                                    normal_loading_bg_color));
                    loadingText.setTextColor(this.getResources().getColor(
                            R.color.normal_loading_text_color));

                    ViewRecommend.setBackgroundResource(R.drawable.normal_home_lasted_recommend);
                    tvRecommendTitle.setTextColor(this.getResources().getColor(R.color.normal_home_teacher_title));
                    tvRecommendSummary.setTextColor(this.getResources().getColor(R.color.normal_home_teacher_intro));

                    ButtonIntelligent.setBackgroundResource(R.drawable.button_home_intelligent);
                    ButtonKnowledgePoint.setBackgroundResource(R.drawable.button_home_knowledgepoint);
                    ViewKnowledgePoint.setBackgroundResource(R.color.normal_home_bg);
                    tvTitleKnowledgePoint.setTextColor(this.getResources().getColor(R.color.normal_home_recommend_tab));

                    tabs.setBackgroundResource(R.color.normal_home_bg);
                    btnMistakes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mistakes, 0, R.drawable.icon_right, 0);
                    btnCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection, 0, R.drawable.icon_right, 0);
                    btnMistakes.setTextColor(this.getResources().getColor(R.color.normal_home_button_text_color));
                    btnCollection.setTextColor(this.getResources().getColor(R.color.normal_home_button_text_color));
                    divider.setBackgroundResource(R.color.normal_home_bottom_divider);

                    mSubjectMenuLayout.setBackgroundColor(this.getResources().getColor(R.color.normal_home_side_menu_course_item_day_color));
                    sideMenuStar.setImageResource(R.drawable.icon_star);
                    sideMenuUserName.setTextColor(this.getResources().getColor(R.color.normal_home_side_menu_text_color));
                    userRankLayout.setBackgroundResource(R.drawable.bg_home_side_menu_rank);
                    userRankText.setTextColor(this.getResources().getColor(R.color.white));
                    historyItem.setTextColor(this.getResources().getColor(R.color.white));
                    historyCount.setTextColor(this.getResources().getColor(R.color.white));
                    historyLayout.setBackgroundResource(R.drawable.bg_home_side_menu_history);

                } else {
                    titleText.setTextColor(this.getResources().getColor(
                            R.color.theme_text_size_color_2));
                    courseTypeText.setTextColor(this.getResources().getColor(
                            R.color.theme_text_size_color_2));
                    changeTheme.setImageResource(R.drawable.bg_theme_day);
                    topBar.setBackgroundColor(this.getResources().getColor(R.color.theme_top_bar_bg_color));
                    courseTypeArrow
                            .setImageResource(R.drawable.theme_home_title_icon_down);
                    textbookIcon.setImageResource(R.drawable.theme_icon_textbook);

                    mScrollView.setBackgroundResource(R.color.theme_home_scrollview);
                    // 加载页面
                    mLoading.setBackgroundColor(this.getResources().getColor(
                            R.color.theme_loading_bg_color));
                    loadingText.setTextColor(this.getResources().getColor(
                            R.color.theme_loading_text_color));

                    ViewRecommend.setBackgroundResource(R.drawable.theme_home_lasted_recommend);
                    tvRecommendTitle.setTextColor(this.getResources().getColor(R.color.theme_home_teacher_title));
                    tvRecommendSummary.setTextColor(this.getResources().getColor(R.color.theme_home_teacher_intro));

                    ButtonIntelligent.setBackgroundResource(R.drawable.theme_button_home_intelligent);
                    ButtonKnowledgePoint.setBackgroundResource(R.drawable.theme_button_home_knowledgepoint);
                    ViewKnowledgePoint.setBackgroundResource(R.color.theme_home_bg);
                    tvTitleKnowledgePoint.setTextColor(this.getResources().getColor(R.color.theme_home_recommend_tab));
                    tabs.setBackgroundResource(R.color.theme_home_bg);
                    btnMistakes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_icon_mistakes, 0, R.drawable.theme_icon_right, 0);
                    btnCollection.setCompoundDrawablesWithIntrinsicBounds(R.drawable.theme_icon_collection, 0, R.drawable.theme_icon_right, 0);
                    btnMistakes.setTextColor(this.getResources().getColor(R.color.theme_home_button_text_color));
                    btnCollection.setTextColor(this.getResources().getColor(R.color.theme_home_button_text_color));
                    divider.setBackgroundResource(R.color.theme_home_bottom_divider);

                    mSubjectMenuLayout.setBackgroundColor(this.getResources().getColor(R.color.normal_home_side_menu_course_item_night_color));
                    sideMenuStar.setImageResource(R.drawable.icon_star_n);
                    sideMenuUserName.setTextColor(this.getResources().getColor(R.color.theme_home_side_menu_text_color));
                    userRankLayout.setBackgroundResource(R.drawable.bg_home_side_menu_rank_n);
                    userRankText.setTextColor(this.getResources().getColor(R.color.theme_home_side_menu_text_color));
                    historyItem.setTextColor(this.getResources().getColor(R.color.theme_home_side_menu_text_color));
                    historyCount.setTextColor(this.getResources().getColor(R.color.theme_home_side_menu_text_color));
                    historyLayout.setBackgroundResource(R.drawable.bg_home_side_menu_history_n);
                }

                updateMenuIcon();

                // Popup tab backgrounds and text colours are resolved from attributes of the theme
                // just set, so they follow it without a branch; outValue is reused for each
                // lookup.
                TypedValue outValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.change_text_size_window_bg,
                        outValue, true);
                selectTab.setBackgroundResource(outValue.resourceId);
                getTheme().resolveAttribute(R.attr.button_top_menu, outValue, true);
                examMode.setBackgroundResource(outValue.resourceId);
                syncMode.setBackgroundResource(outValue.resourceId);

                getTheme().resolveAttribute(R.attr.button_top_menu_text_color,
                        outValue, true);
                examMode.setTextColor(getResources().getColorStateList(outValue.resourceId));
                syncMode.setTextColor(getResources().getColorStateList(outValue.resourceId));

                // Setting both adapters again makes their rows be created afresh under the new
                // theme; the selected subject row is set again on the new adapter.
                outlineGridView.setAdapter(arrayAdapter);
                mHomeSubjectAdapter = new HomeSubjectAdapter(mContext, subjects);
                sideMenuLv.setAdapter(mHomeSubjectAdapter);
                mHomeSubjectAdapter.setSelectItem(currentSubjectIndex);
                break;
            }
            case R.id.refresh_again: { // 重试
                // Retry calls the base reload directly, skipping the offline branch of this
                // class's reloadData.
                requestUserRefresh();
                super.reloadData();
                break;
            }
            case R.id.ViewFocus_ImageView: { // 轮播图
                AnalyticsEvents.trackHomeNavigation(mContext, "banner", courseTitle);

                Intent bannerIntent = new Intent();
                // A banner with a network link opens in the web screen; otherwise, including when
                // no banner arrived, the recommendation screen opens with sourceType
                // "course_banner".
                if (banner != null && URLUtil.isNetworkUrl(banner.getLink())) {
                    bannerIntent.setClass(mContext, WebSiteActivity.class);
                    bannerIntent.putExtra("url", banner.getLink());
                } else {
                    bannerIntent.setClass(mContext, RecommendActivity.class);
                    bannerIntent.putExtra("title", courseTitle);
                    bannerIntent.putExtra("cid", courseId);
                    bannerIntent.putExtra("sourceType", "course_banner");
                }

                startActivity(bannerIntent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                break;
            }

            case R.id.ActivityMain_LastedRecommend: { // 推荐讲解
                AnalyticsEvents.trackHomeNavigation(mContext, "daily_recommendation", courseTitle);

                // Nothing opens until a home page has supplied a recommendation, though the
                // navigation event above is still sent.
                if (recommendation != null) {
                    Intent recommendIntent = new Intent();
                    recommendIntent.setClass(mContext, RecommendActivity.class);
                    recommendIntent.putExtra("title", courseTitle);
                    recommendIntent.putExtra("cid", courseId);
                    recommendIntent.putExtra("drid", recommendation.getDrid());
                    startActivity(recommendIntent);
                    overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);

                    AnalyticsEvents.trackDailyRecommendation(mContext, "home_title", null, "");
                }

                break;
            }
            case R.id.ActivityMain_Button_Intelligent: { // 智能模式
                AnalyticsEvents.trackHomeNavigation(mContext, "practice", courseTitle);

                Intent practiceIntent = new Intent();
                practiceIntent.setClass(mContext, AnswerQuestionActivity.class);
                practiceIntent.putExtra("key", 0);
                practiceIntent.putExtra("title", courseTitle);
                practiceIntent.putExtra("analy_yes_or_no", 0);
                practiceIntent.putExtra("cid", courseId);
                mContext.startActivity(practiceIntent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                break;
            }
            case R.id.ActivityMain_Button_KnowledgePoint: { // 知识要点

                // enableTypeFilter is empty when the last page listed no known question type, and
                // then only a toast appears; otherwise it is passed as "type".
                if (!TextUtils.isEmpty(enableTypeFilter)) {

                    AnalyticsEvents.trackHomeNavigation(mContext, "outline", courseTitle);

                    Intent outlineIntent = new Intent(mContext, KnowledgeTreeActivity.class);
                    outlineIntent.putExtra("title", courseTitle);
                    outlineIntent.putExtra("cid", courseId);
                    outlineIntent.putExtra("type", enableTypeFilter);
                    startActivity(outlineIntent);
                    overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                } else {
                    ToastUtils.showShortToast(mContext, "没有知识点");
                }

                break;
            }
            case R.id.ActivityMain_Button_Mistakes: { // 我的错题
                AnalyticsEvents.trackHomeNavigation(mContext, "wrong_list", courseTitle);

                // Mistakes and favourites open the same screen and differ only in the "tag" extra,
                // "error_book" here and "favorite" below.
                Intent mistakesIntent = new Intent(mContext, CollectionActivity.class);
                mistakesIntent.putExtra("tag", "error_book");
                startActivity(mistakesIntent);
                overridePendingTransition(
                        R.anim.right_enter, R.anim.exit_out_left);
                break;
            }
            case R.id.ActivityMain_Button_Collections: { // 我的收藏
                AnalyticsEvents.trackHomeNavigation(mContext, "fav_list", courseTitle);
                intent = new Intent();
                intent.setClass(mContext, CollectionActivity.class);
                intent.putExtra("tag", "favorite");
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                break;
            }
        }
    }

    /**
     * Recomputed on each applyHomePage that has info: "both", "choice", "no_choice", or empty when
     * no known type is listed.
     */
    private String enableTypeFilter = "both"; // 有效题型 choice 选择题  no_choice 主观题  both 两者都有


    /**
     * With sync enabled, both tab labels come from getCurrentCourseType and the tab for the
     * current mode is disabled, so only the other can be picked; the textbook icon shows only when
     * course_type1 isn't 0. Without sync the icon is hidden and the tabs are left as they were.
     */
    private void updateSyncTabs(int course_type1, boolean bb) {
        if (bb) {
            examMode.setText(getCurrentCourseType(courseId, 0));
            syncMode.setText(getCurrentCourseType(courseId, 1));
            if (course_type1 == 0) { // 中考
                textbookIcon.setVisibility(View.GONE);
                examMode.setEnabled(false);
                syncMode.setEnabled(true);
            } else { // 同步目录
                textbookIcon.setVisibility(View.VISIBLE);
                examMode.setEnabled(true);
                syncMode.setEnabled(false);
            }

        } else {
            textbookIcon.setVisibility(View.GONE);

        }
    }

    /**
     * Replaced from each home page that has info and read by onClick; either may be null.
     */
    private Banner banner = null; // 轮播图对象
    private Recommendation recommendation = null; // 推荐讲解对象

    /**
     * Message 3 goes to mHandler first, even for a null page, and a null page changes nothing
     * else. Otherwise mode and book come from the page, title bar and tabs follow syncenabled, and
     * the body is filled only when info is present.
     */
    private void applyHomePage(HomePage homePage) {
        mHandler.sendEmptyMessage(3);

        if (homePage != null) {
            mContentParent.setVisibility(View.VISIBLE);
            changeTheme.setVisibility(View.VISIBLE);

            course_type = homePage.getCourse_type();
            selected_book_id = homePage.getSelected_book_id();

            boolean syncenabled = homePage.isSyncenabled();

            updateSyncTabs(course_type, syncenabled);

            updateTitleBar(syncenabled);

            if (homePage.getInfo() != null) {// 有数据

                mScrollView.setVisibility(View.VISIBLE);
                // 加载轮播图
                banner = homePage.getInfo().getBanner();

                // A background that isn't a network URL shows the default image; with no banner at
                // all the image view keeps what it showed before.
                if (banner != null) {
                    String url = banner.getBackground();
                    if (URLUtil.isNetworkUrl(url)) {
                        Picasso.with(mContext).load(url)
                                .placeholder(R.drawable.recommend_image_default)
                                .into(imgFocus, new Callback() {

                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                    } else {
                        imgFocus.setImageResource(R.drawable.recommend_image_default);
                    }
                }

                // 加载最新推荐
                recommendation = homePage.getInfo().getRecommendation();
                // A missing recommendation clears the card's text and avatar and hides it, so
                // nothing from an earlier course stays visible.
                if (recommendation != null) {
                    ViewRecommend.setVisibility(View.VISIBLE);
                    String title = recommendation.getTitle();
                    String summary = recommendation.getSummary();
                    String imageurl = recommendation.getAvatar();

                    tvRecommendTitle.setText(title);
                    tvRecommendSummary.setText(summary);
                    // Only network URLs are loaded through the rounding transform; any other
                    // avatar value shows the default header image.
                    if (URLUtil.isNetworkUrl(imageurl)) {
                        RequestCreator requestCreator = Picasso.with(mContext)
                                .load(imageurl);
                        requestCreator.fit();
                        requestCreator.transform(roundImgDis).placeholder(R.drawable.header_default).into(ivUserPic,
                                null);
                    } else {
                        Picasso.with(MainActivity.this)
                                .load(R.drawable.header_default).into(ivUserPic,
                                null);
                    }
                } else {

                    tvRecommendTitle.setText("");
                    tvRecommendSummary.setText("");
                    Picasso.with(MainActivity.this)
                            .load(R.drawable.header_default).into(ivUserPic,
                            null);
                    ViewRecommend.setVisibility(View.GONE);
                }

                // 显示知识要点
                List<OutLine> newOutlines = homePage.getInfo().getOutlines();

                // The list is cleared in place before refilling, so a page without outlines
                // empties the grid and hides its section.
                outlines.clear();
                // outlines非空
                if (newOutlines != null && !newOutlines.isEmpty()) {
                    outlines.addAll(newOutlines);

                    ViewKnowledgePoint.setVisibility(View.VISIBLE);
                } else {
                    ViewKnowledgePoint.setVisibility(View.GONE);
                }
                arrayAdapter.notifyDataSetChanged();

                //重新计算 enableTypeFilter
                List<String> os = homePage.getInfo().getEnable_types();
                // Counts decide the filter: ["choice", "choice"] gives "choice", ["choice",
                // "no_choice"] gives "both", and a list holding neither value, like a null or
                // empty list, gives "".
                if (os != null && os.size() > 0) {
                    int choiceCount = 0, noChoiceCount = 0;
                    for (int i = 0; i < os.size(); i++) {
                        if (TextUtils.equals(os.get(i), "choice")) {
                            choiceCount++;
                        } else if (TextUtils.equals(os.get(i), "no_choice")) {
                            noChoiceCount++;
                        }
                    }
                    if (choiceCount > 0 && noChoiceCount > 0) {
                        enableTypeFilter = "both";
                    } else if (choiceCount > 0 && noChoiceCount <= 0) {
                        enableTypeFilter = "choice";
                    } else if (choiceCount <= 0 && noChoiceCount > 0) {
                        enableTypeFilter = "no_choice";
                    } else if (choiceCount <= 0 && noChoiceCount <= 0) {
                        enableTypeFilter = "";
                    }
                } else {
                    enableTypeFilter = "";
                }

                focusOrScrollToTop();

                // The course type hint appears only when the page asks for it and sync is enabled.
                // If the menu hint was shown before and isn't up now, it shows directly; otherwise
                // the flag is set and the menu hint is tried, whose dismissal shows the course
                // type popup afterwards.
                boolean bb = homePage.isShow_course_type_hint();
                if (bb && syncenabled) {
                    if (appPrefs.isMenuPopupShown() && !isMenuPopupShowing()) {
                        showCourseTypePopup();
                    } else {
                        showCourseTypeHint = true;
                        showMenuPopup();
                    }
                }

            } else {
                // 如果支持同步
                if (syncenabled) {

                    // A sync course without info hides the body, and in mode 1 the textbook screen
                    // opens so a book can be chosen.
                    mScrollView.setVisibility(View.GONE);

                    if (course_type == 1) {

                        openTextBook();

                    }

                } else {
                    // A page without info for a course without sync schedules a refresh at once.
                    scheduleRefresh(0L);
                }
            }

        }

    }

    /**
     * Set when the course type popup has to wait for the menu hint; cleared when the popup
     * actually shows.
     */
    boolean showCourseTypeHint = false;

    /**
     * Skipped when the "is_course_type_popup_show" preference is true or the side menu is open.
     * The popup is built on first use and kept, and a tap on it dismisses it; appPrefs is marked
     * before it shows, placed 48dp above the bottom edge of the top bar.
     */
    final void showCourseTypePopup() {
        boolean b = appPrefs.prefs.getBoolean("is_course_type_popup_show", false);
        if (!b && !imcSlidingMenu.isMenuShowing()) {
            showCourseTypeHint = false;
            if (courseTypePopup == null) {
                View popupLayout = getLayoutInflater().inflate(R.layout.home_course_type_popup_window, null, false);
                popupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        courseTypePopup.dismiss();
                    }
                });
                courseTypePopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                courseTypePopup.setAnimationStyle(R.style.AnimationFade);
                courseTypePopup.setOutsideTouchable(true);
                courseTypePopup.setBackgroundDrawable(this.getResources().getDrawable(R.color.transparent));
            }
            appPrefs.markCourseTypePopupShown();
            courseTypePopup.showAsDropDown(topBar, 0, -CommonUtils.dpToPx(this, 48.0F));
        }
    }

    /**
     * Skipped once appPrefs says the menu hint was shown, or while the side menu is open. Built on
     * first use: a tap anywhere dismisses it, its dismissal runs showPendingCourseTypeHint, and
     * its side menu button toggles the menu.
     */
    private void showMenuPopup() {
        if (!appPrefs.isMenuPopupShown() && !imcSlidingMenu.isMenuShowing()) {
            if (homeMenuPopup == null) {
                View popupLayout = getLayoutInflater().inflate(R.layout.home_menu_popup_window, null, false);
                homeMenuPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                homeMenuPopup.setAnimationStyle(R.style.AnimationFade);
                homeMenuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.color.transparent));

                homeMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showPendingCourseTypeHint();
                    }
                });

                popupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        homeMenuPopup.dismiss();
                    }
                });

                ImageView sideMenuStar = (ImageView) popupLayout.findViewById(R.id.popup_side_menu_btn);
                sideMenuStar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示menu
                        imcSlidingMenu.toggle();
                    }
                });
            }
            appPrefs.markMenuPopupShown();
            // Centred over the scroll view; this needs the activity window attached, which is why
            // onWindowFocusChanged also calls this method.
            homeMenuPopup.showAtLocation(mScrollView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * True only while the menu hint popup exists and is on screen.
     */
    final boolean isMenuPopupShowing() {
        return homeMenuPopup != null && homeMenuPopup.isShowing();
    }

    /**
     * Requests a given mode and book with its own callback: same URL as getUrl, GET, with cid,
     * type and book_id. The result goes to applyHomePage but, unlike onSuccess, isn't saved to the
     * database or preferences; loader holds only the latest request.
     */
    private void loadOutlineCourse(final String courseId, final int type, final int selectedBookId) {
        loader = new ApiRequest(this, new RequestCallback() {
            @Override
            public String getUrl() {
                return MainActivity.this.getUrl();
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                params.put("cid", courseId);
                params.put("type", type);
                params.put("book_id", selectedBookId);
                return params;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ResultObject bean = GsonHolder.gson.fromJson(responseString, new TypeToken<ResultObject<HomePage>>() {
                }.getType());
                applyHomePage((HomePage) bean.getData());
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                scheduleRefresh(0L);
            }

            @Override
            public void onNetworkUnavailable() {
                scheduleRefresh(200L);
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public void onRequestStart() {
            }
        });
        loader.request();
    }

    /**
     * 获取当前课程的课程类型，是同步还是中考
     */
    private static String getCurrentCourseType(final String subjectclassId, final int currentCourseType) {
        // Course ids above 10 get junior labels, others senior ones: "12" with type 1 gives
        // "初中同步", "5" with type 0 gives "高考". An id that doesn't parse as an int is printed and
        // falls through to the senior labels; any type other than 1 gets the exam label.
        if (!TextUtils.isEmpty(subjectclassId)) {
            try {
                int sub = Integer.parseInt(subjectclassId);
                if (sub > 10) { // 初中
                    if (currentCourseType == 1) {
                        return "初中同步";
                    } else {
                        return "中考";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (currentCourseType == 1) {
            return "高中同步";
        }
        return "高考";
    }

    /**
     * The side menu icon comes from a theme attribute, so it matches whichever theme is active.
     */
    private void updateMenuIcon() {
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.home_icon_side_menu, outValue, true);
        side_iv.setImageResource(outValue.resourceId);
    }

    /**
     * With unread messages the badge shows the count limited to 2 places, padded with spaces, and
     * the icon switches to the new-message drawable; at 0 or below the badge hides and the theme
     * icon returns. The name always comes from the stored nickname.
     */
    private void refreshSideMenu() {
        int count = app.unreadCount;
        sideMenuUserName.setText(appPrefs.getNickname());
        if (count > 0) {
            sideMenuUnread.setVisibility(View.VISIBLE);
            String unread = CommonUtils.formatLimitedNumber(count, 2);
            sideMenuUnread.setText(" " + unread + " ");
            side_iv.setImageResource(R.drawable.icon_side_menu_new);
        } else {
            sideMenuUnread.setVisibility(View.GONE);
            updateMenuIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSideMenu();

        IntentFilter lastFileIntentFilter = new IntentFilter(
                "GET_BASE_INFO_ACTION");
        // Registered here and unregistered in onPause, so base info broadcasts sent while the
        // screen is paused are not handled.
        manager.registerReceiver(userInfoReceiver, lastFileIntentFilter);

        if (app.baseInfoStale) {
            Intent intent = new Intent(app, QBService.class);
            intent.setAction("base_info_action");
            startService(intent);
        }
    }

    @Override
    public void onPause() {
        manager.unregisterReceiver(userInfoReceiver);

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Matches the register in onCreate.
        QBApplication.bus.unregister(MainActivity.this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (imcSlidingMenu.isMenuShowing()) {
            imcSlidingMenu.toggle();
        } else if ((System.currentTimeMillis() - mExitTime) > 2000) {

            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            mExitTime = System.currentTimeMillis();
        } else {


            // Before exiting, the "exit" flag is committed, the application's leanCloudEnabled
            // flag is cleared and the service gets the "close_lean_cloud" action, then app.exit()
            // runs.
            appPrefs.editor.putBoolean("exit", true);
            appPrefs.editor.commit();
            // 退出leancloud
            QBApplication.instance.leanCloudEnabled = false;
            Intent intent = new Intent(QBApplication.instance, QBService.class);
            intent.setAction("close_lean_cloud");
            app.startService(intent);
            app.exit();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!appPrefs.isMenuPopupShown()) {
                showMenuPopup();
            } else {
                mScrollView.requestFocus();
            }
        }
    }

    @Subscribe
    public void onNewMsg(Object msg) {
        if (msg instanceof String) {
            String text = (String) msg;
            if (TextUtils.equals(text, "refresh")) {
                refreshSideMenu();
            }
            if (TextUtils.equals(text, "close")) {
                if (imcSlidingMenu.isMenuShowing()) {
                    imcSlidingMenu.toggle();
                }
            }

        }
    }

    @Subscribe
    public void onBookIdEvent(IntHolder holder) {
        int selectedBookId = holder.value;
        if (selectedBookId == -1) {
            if (course_type == 1 && selected_book_id == 0) {
                loadOutlineCourse(courseId, 0, 0);
            }
        } else if (selectedBookId != selected_book_id) {
            loadOutlineCourse(courseId, 1, selectedBookId);
        }
    }

    /**
     * Phases reported by the sliding menu listeners and stored in menuState.
     */
    enum SideMenuState {
        OPENING, OPENED, CLOSING, CLOSED
    }
}
