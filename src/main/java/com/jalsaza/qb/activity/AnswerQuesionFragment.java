/*
 * Runs a quiz screen that pages through a set of questions, either for answering (analy_yes_or_no
 * 0) or for reviewing their analysis. Questions come from a request whose URL and parameters this
 * class supplies and whose result arrives in onSuccess, or, in analysis mode without an answer
 * log, from a JSON copy kept in appPrefs. parseBean then builds a CommitAnswer record with one
 * item per question, stores it as JSON in appPrefs, and hands off to showToast, which builds the
 * ViewPager. The FragmentInterface methods collectAnswer and changeFragement each reread, update
 * and rewrite that stored record, so item i of the record always has to line up with page i. On
 * the last question, changeFragement either posts the record to the submit endpoint or opens the
 * report screen.
 */
package com.jalsaza.qb.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.jalsaza.common.Constants;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ShareLauncher;
import com.jalsaza.util.Logger;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.common.UmengUtils;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeSlidingRequestFragmentActivity;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.RCorrectAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.frags.material.FragementMaterial;
import com.jalsaza.qb.frags.option.FragementSingleOption;
import com.jalsaza.qb.frags.slidingmenu.FragementAnalyMore;
import com.jalsaza.qb.interf.FragmentInterface;
import com.jalsaza.share.OnekeyShare;
import com.jalsaza.share.ShareContentCustomizeCallback;
import com.jalsaza.widget.ScrollerWrapper;
import com.jalsaza.widget.ProgressLinearLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity that hosts the question pages and the right-hand sliding menu, and also acts as the
 * FragmentInterface that supplies data, titles and answer recording.
 */
public class AnswerQuesionFragment extends BaseThemeSlidingRequestFragmentActivity implements FragmentInterface {

    private final String TAG = AnswerQuesionFragment.class.getSimpleName();
    /**
     * Value of is_choice that marks a choice question; parseBean gives only these items a correct
     * answer and a starting spend_time of "1".
     */
    private static String IS_CHOICE = "1";
    private Context mContext = this;

    /**
     * Both this field and mViewPager are looked up from R.id.viewpager. This one is assigned in
     * initViewPager and is the one used for paging; mViewPager is only shown or hidden.
     */
    private ViewPager viewPager; // 对应的viewPager
    private ViewPager mViewPager;
    private List<Fragment> views;

    private ImageView imageView;
    QuestionJson mJData;

    private boolean isNoNetWork = false;

    private String oid, cid, questionId;
    private String mainUrl;

    /**
     * Horizontal inset of the page indicator image, computed in initImage and reused by
     * PageChangeLisener for its step size.
     */
    private int offset = 0;
    /**
     * Zero-based index of the page on screen. onPageSelected updates it, and in analysis mode
     * showToast first sets it from the target_frag extra.
     */
    private int mCurrIndex = 0;
    /**
     * Question count, set in parseBean. It drives the "n/total" titles and every last-page check.
     */
    private int mToatalSize = 0;
    private int bmpw = 0;
    private Fragment view;

    private FrameLayout mNoNetWork;
    private ImageButton mRefreshButton;
    private String mTitle;
    /**
     * nextCid and nextOid come from intent extras and are used by exerciseMore only when
     * answerLogId is positive; qid is refreshed from appPrefs on each request.
     */
    private String nextCid, nextOid, qid;

    private Chronometer mCh;
    private boolean isTest, isNetConnection;
    private Button copyBtn;
    private GridView mGridView;
    Button mTopBackButton;
    SlidingMenu sm;
    private View shareView;
    RelativeLayout mBottomBar;
    TextView mTopTitle, mBottomTitle;
    private TextView mDrawTopic;
    Button mButtonLeft, mButtonRight;
    private PopupWindow pop;
    private AlertDialog dialog;
    private ImageButton sharebtn;
    RelativeLayout bar_action_group;
    private RelativeLayout isShowCheckNext, clickCheckNext;
    private TextView isSubmit;
    private ImageView mAddNextQuestion;

    /**
     * Static, so every instance shares it; initViewPager resets it to 0 before summing. A sum of 0
     * makes the last page post the record to submit instead of opening the report, and it turns
     * off the exit dialog.
     */
    private static int hasAllChoice = 0; // 各题 is_choice 值之和
    /**
     * Static map shared across instances. getCacheMap hands it out, workByEntry treats any "false"
     * value as not ready, and onDestroy and exerciseMore clear it.
     */
    static final Map<String, String> cacheImageMap = new HashMap<String, String>();
    FrameLayout mCurrentLoading;
    private String question_type;
    /**
     * From the analy_yes_or_no extra: 0 is answer mode. showBottomBtn and the check-next block in
     * onPageSelected test for exactly 1, while onCreate and most other checks only test for
     * non-zero.
     */
    private int mAnalyShowOrNot;
    private ViewPagerAdapter mAdapter;
    ProgressLinearLayout mTopProgressBar;
    private static int successSize = 0;
    /**
     * From the answer_log_id extra, default 0. A positive value selects the history URL, sends
     * answer_log_id, copies the user's earlier selections into the record and picks the next ids
     * in exerciseMore.
     */
    private long answerLogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initView finds the views and reads mainUrl, and initData loads
        // mAnalyShowOrNot and answerLogId from the intent, so the branch below can only run after
        // both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_quesion_frag);
        initView();
        initData();
        // Analysis mode without an answer log rebuilds from the question list stored in appPrefs.
        // Every other case goes to the network.
        if (mAnalyShowOrNot != 0 && answerLogId <= 0) {
            // 解析模式且无答题记录时，使用本地缓存的题目
            String jsonStr = appPrefs.getQuestionList();
            // Gson returns null for a null or empty string, which is why rob is checked before
            // use.
            QuestionJson rob = GsonHolder.gson.fromJson(jsonStr, new TypeToken<QuestionJson>() {
            }.getType());
            // An empty or missing stored string parses to null and leaves the screen in its loading
            // state.
            if (rob != null) {
                mJData = rob;
                parseBean(mJData);
                mCurrentLoading.setVisibility(View.GONE);
            }
        } else {
            Logger.log(TAG, "开始请求网络:" + System.currentTimeMillis());
            // Hands the load to the base class. The getUrl, getRequestParams, onSuccess, onFailure
            // and onNetworkUnavailable overrides below are this class's side of that request.
            super.reloadData();
        }

    }

    private void initView() {
        // Clears the answered flag for this instance. changeFragement sets it again, and the back
        // handling reads it to decide whether to show the exit dialog.
        isAnswered = false;
        // Read here, before any request, because getUrl and the submit post in changeFragement
        // build their URLs from it.
        mainUrl = appPrefs.getMainUrl();
        initSlidingMenu();
        // Sets up the share SDK before the share button can reach showShare.
        ShareSDK.initSDK(this);
        mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);
        mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);
        GifView gifView = (GifView) findViewById(R.id.loading_gif);
        gifView.setGifImage(R.drawable.loading_loading);
        mDrawTopic = (TextView) findViewById(R.id.draw_to_topic);
        mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);
        bar_action_group = (RelativeLayout) findViewById(R.id.bar_action_group);
        bar_action_group.setVisibility(View.VISIBLE);
        mCh = (Chronometer) findViewById(R.id.bar_view_chronometer);

        mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        mBottomTitle = (TextView) findViewById(R.id.bottom_bar_title);
        mButtonLeft = (Button) findViewById(R.id.bottom_bar_left_btn);
        mButtonRight = (Button) findViewById(R.id.bottom_bar_right_btn);
        sharebtn = (ImageButton) findViewById(R.id.share_btn);

        mTopTitle = (TextView) findViewById(R.id.bar_title);
        mTopBackButton = (Button) findViewById(R.id.bar_back);
        mTopProgressBar = (ProgressLinearLayout) findViewById(R.id.progress);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        isShowCheckNext = (RelativeLayout) this.findViewById(R.id.is_show_check_next);
        clickCheckNext = (RelativeLayout) this.findViewById(R.id.click_check_next);
        isSubmit = (TextView) this.findViewById(R.id.check_next_question);
        mAddNextQuestion = (ImageView) this.findViewById(R.id.add_next_question);
        // Each button gets its own listener instance, but all of them run the same switch on the
        // view id in BottombarBtnListener.
        mRefreshButton.setOnClickListener(new BottombarBtnListener());
        sharebtn.setOnClickListener(new BottombarBtnListener());
        mButtonLeft.setOnClickListener(new BottombarBtnListener());
        mButtonRight.setOnClickListener(new BottombarBtnListener());
        clickCheckNext.setOnClickListener(new BottombarBtnListener());
        mTopProgressBar.setVisibility(View.VISIBLE);
        mTopBackButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown. The confirm dialog appears only in answer mode, with at
                // least one choice question, after something has been answered. Otherwise the exit
                // statistic is sent with tag 1 and the screen closes at once.
                if (mAnalyShowOrNot == 0 && hasAllChoice != 0 && isAnswered) {
                    showDialog();
                } else {
                    umengEvent(1);
                    finish();
                    overridePendingTransition(0, R.anim.right_exit);
                }

            }
        });
    }

    private void initData() {
        // isNoNetWork is set only by onNetworkUnavailable and is cleared again here once the
        // no-network panel is shown.
        if (isNoNetWork) {
            mCurrentLoading.setVisibility(View.GONE);
            mNoNetWork.setVisibility(View.VISIBLE);
            isNoNetWork = false;
        }

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so an intent without this extra opens answer mode.
        mAnalyShowOrNot = bundle.getInt("analy_yes_or_no");
        oid = this.getIntent().getStringExtra("oid");
        cid = this.getIntent().getStringExtra("cid");
        mTitle = this.getIntent().getStringExtra("title");
        isTest = this.getIntent().getBooleanExtra("test", false);
        question_type = this.getIntent().getStringExtra("question_type");
        answerLogId = this.getIntent().getLongExtra("answer_log_id", 0);
        nextCid = this.getIntent().getStringExtra("next_cid");
        nextOid = this.getIntent().getStringExtra("next_oid");
        // Answer mode keeps the action group hidden until setTitle shows it. Analysis mode shows
        // the pager and bottom bar right away and hides the chronometer.
        if (mAnalyShowOrNot == 0) {
            mDrawTopic.setText("正在寻找最适合你的题...");
            bar_action_group.setVisibility(View.INVISIBLE);
        } else {// 解析模式
            mNoNetWork.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mDrawTopic.setText("正在解析ing请稍候...");
            mCh.setVisibility(View.INVISIBLE);
            bar_action_group.setVisibility(View.INVISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
        }

        initImage();
    }

    @Override
    public String getUrl() {

        String url;

        qid = appPrefs.getQuestionId();
        if (!TextUtils.isEmpty(qid) && isTest) {
            url = appPrefs.getTestUrl();
        } else if (answerLogId > 0) {
            url = Constants.getUrl(mainUrl, "history/question");
        } else {
            url = Constants.getUrl(mainUrl, "question");
        }
        return url;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        qid = appPrefs.getQuestionId();
        if (!TextUtils.isEmpty(qid) && isTest) {
            params.put("qid", qid);
        }

        else if (oid == null) {
            params.put("cid", cid);
        } else if (cid == null) {
            params.put("oid", oid);
        }

        // The theme parameter is "day" only for the default style; every other theme sends
        // "night".
        if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
            params.put("theme", "day");
        } else {
            params.put("theme", "night");
        }
        if (answerLogId > 0) {
            params.put("answer_log_id", answerLogId);
        }
        params.put("question_type", question_type);

        return params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        Logger.log(TAG, "得到网络数据:" + System.currentTimeMillis());
        ResultObject<QuestionJson> robT = GsonHolder.gson.fromJson(content,
                new TypeToken<ResultObject<QuestionJson>>() {
                }.getType());
        if (robT.getData().getQuesionList().size() > 0) {
            mJData = robT.getData();
            // Stores a serialized copy of the server's question set in appPrefs.
            appPrefs.setQuestionListByServer(GsonHolder.gson.toJson(mJData));
            parseBean(mJData);
        } else {
            ToastUtils.showLongToast(mContext, "该知识点下还没有题目");
            // java.util.Timer runs the task on its own thread 1500 ms later, which leaves the
            // toast on screen before finish is called.
            Timer timer = new Timer();
            TimerTask tast = new TimerTask() {

                @Override
                public void run() {
                    finish();
                }
            };
            timer.schedule(tast, 1500);
            overridePendingTransition(0, R.anim.right_exit);
        }
        // Both branches hide the loading overlay and reveal the pager.
        mCurrentLoading.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);

    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        mCurrentLoading.setVisibility(View.GONE);
        mNoNetWork.setVisibility(View.VISIBLE);

    }

    @Override
    public void onNetworkUnavailable() {
        isNoNetWork = true;
        // Skips the panel switch when initView has not yet found the loading view.
        if (null != mCurrentLoading) {
            new Thread() {
                public void run() {
                    try {
                        // An interrupted sleep is ignored, and the panel still switches early.
                        sleep(500);
                    } catch (Exception e) {
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mCurrentLoading.setVisibility(View.GONE);
                            mNoNetWork.setVisibility(View.VISIBLE);
                        }
                    });

                }

            }.start();
        }

    }

    /**
     * Builds the fragment list and adapter, chooses the starting page, and then installs the page
     * listener and a slower scroller. It is called from parseBean and again from mHandler.
     */
    private void showToast() {

        initViewPager(mJData.getQuesionList().size());
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        if (mAnalyShowOrNot == 0) {
            viewPager.setCurrentItem(0);
            mTopProgressBar.setProgressData(true, 0);
        } else {
            // Analysis mode opens at the target_frag extra (default 0). Because the page listener
            // is attached only afterwards, this block sets the progress, title and last-page
            // sliding menu itself.
            mCurrIndex = getIntent().getIntExtra("target_frag", 0);
            {
                viewPager.setCurrentItem(getIntent().getIntExtra("target_frag", 0));
                if ((getIntent().getIntExtra("target_frag", 0)) == mToatalSize - 1) {
                    getSlidingMenu().setSlidingEnabled(true);
                }
                mTopProgressBar.setProgressData(false, mCurrIndex);
                mCurrIndex = getIntent().getIntExtra("target_frag", 0);
                setTitle();
            }
        }
        showBottomBtn();
        // Attached after setCurrentItem, so the initial selection produces no onPageSelected call;
        // from here on every page change goes through PageChangeLisener.
        viewPager.setOnPageChangeListener(new PageChangeLisener());

        // 通过反射替换 ViewPager 的滚动器以控制翻页速度
        try {
            Field mScroller;
            // mScroller is a private field of the support ViewPager and can only be replaced
            // through reflection. If the lookup or set fails, the exception is logged and default
            // scrolling remains.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ScrollerWrapper scroller = new ScrollerWrapper(viewPager.getContext(), new AccelerateInterpolator());

            mScroller.set(viewPager, scroller);
            scroller.duration = 500;
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }

    }

    /**
     * Creates one fragment per question index. Single-option fragments are used when data_id is 0
     * and material fragments otherwise, and the is_choice values are summed into hasAllChoice
     * along the way.
     */
    private void initViewPager(int size) {

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        views = new ArrayList<Fragment>();
        hasAllChoice = 0;
        if (mJData.getData_id() == 0) {
            for (int i = 0; i < size; i++) {
                view = FragementSingleOption.newInstance(i);
                views.add(view);

                String isChoice = mJData.getQuesionList().get(i).getIs_choice();
                // is_choice has to be a numeric string, or Integer.valueOf throws
                // NumberFormatException. For example, values "1", "0", "1" give a sum of 2.
                hasAllChoice += (Integer.valueOf(isChoice));
            }
        } else {

            for (int i = 0; i < size; i++) {
                view = FragementMaterial.newInstance(i);
                views.add(view);

                String isChoice = mJData.getQuesionList().get(i).getIs_choice();
                hasAllChoice += (Integer.valueOf(isChoice));
            }

        }

        // The page counters are hidden only when there is no choice question and this is not a
        // history view.
        if (hasAllChoice == 0 && answerLogId == 0) {
            mTopTitle.setVisibility(View.GONE);
            mBottomTitle.setVisibility(View.GONE);
        } else {
            mTopTitle.setVisibility(View.VISIBLE);
            mBottomTitle.setVisibility(View.VISIBLE);
        }

        // Stores the sum in appPrefs as well as the static field.
        appPrefs.setHasAllChoice(hasAllChoice);

    }

    /**
     * 初始化指示图片的初始位置
     */
    private void initImage() {

        // bmpw is the width of the indicator bitmap, and offset centres it inside the first fifth
        // of the screen width.
        imageView = (ImageView) findViewById(R.id.image);
        bmpw = BitmapFactory.decodeResource(getResources(), R.drawable.number_bg_pressed).getWidth();// 图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels; // 屏幕宽度
        // With a 1080-pixel-wide screen and a 60-pixel bitmap, offset = (216 - 60) / 2 = 78.
        offset = (w / 5 - bmpw) / 2;
        Log.i("tag", "w-->" + w + ",bmpw-->" + bmpw + ",offset-->" + offset);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    /**
     * 页面切换时更新进度、标题与指示动画
     */
    class PageChangeLisener implements ViewPager.OnPageChangeListener {

        /**
         * Computed when the listener is created, after initImage, so it is one fifth of the screen
         * width. With offset 78 and bmpw 60 it is 216 pixels per page.
         */
        int one = offset * 2 + bmpw;// 每页的移动距离
        int two = offset * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            int lastIndex = mCurrIndex;
            mCurrIndex = position;
            if (mAnalyShowOrNot == 0) {
                mTopProgressBar.setProgressData(true, mCurrIndex);
            } else {
                mTopProgressBar.setProgressData(false, mCurrIndex);

            }
            // The sliding menu, which holds FragementAnalyMore, can only be dragged on the last
            // page in analysis mode. It stays disabled on every other page and everywhere in
            // answer mode.
            if (position == mToatalSize - 1) {
                if (mAnalyShowOrNot == 0) {
                    getSlidingMenu().setSlidingEnabled(false);
                } else {
                    getSlidingMenu().setSlidingEnabled(true);
                }
            } else {
                getSlidingMenu().setSlidingEnabled(false);
            }
            // Moving from page 1 to page 2 with a step of 216 animates x from 216 to 432.
            Animation animation = new TranslateAnimation(one * lastIndex, one * position, 0, 0);
            animation.setFillAfter(true);// 图片停在动画结束位置
            animation.setDuration(500);
            imageView.startAnimation(animation);
            Logger.log("YY", "change fragement……" + mCurrIndex);
            mTopTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
            mBottomTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");

            showBottomBtn();

            // Rereads the stored record to learn the current question's id, which copy_id and
            // showShare use afterwards.
            String commitAnswer = appPrefs.getUserReportAnswerListStr();
            CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {
            }.getType());
            // Guards against a page index beyond the stored item list.
            if (mCurrIndex < ca.getQuestion_list().size()) {
                ReportAnswerItem rai = ca.getQuestion_list().get(mCurrIndex);
                questionId = rai.getId();
                // The last page shows the submit label only when the set has choice questions; any
                // other page offers to go to the next question.
                if ((mCurrIndex + 1) == mToatalSize && (hasAllChoice != 0)) {
                    isSubmit.setText("提交");
                } else {
                    isSubmit.setText("去看下一题");
                }
                // In analysis mode the check-next bar is always hidden. In answer mode it is shown
                // only for items whose is_choice is "0".
                if (mAnalyShowOrNot == 1) {
                    isShowCheckNext.setVisibility(View.GONE);
                } else {
                    if (rai.getIsChoice().equals("0")) {
                        isShowCheckNext.setVisibility(View.VISIBLE);
                    } else {
                        isShowCheckNext.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Takes the outer list once, at construction, so showToast has to call initViewPager
         * before creating the adapter. A later reassignment of the outer field is not seen here.
         */
        private List<Fragment> views = AnswerQuesionFragment.this.views;

        FragmentManager mFm;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFm = fm;
        }

        @Override
        public Fragment getItem(int arg0) {
            return views.get(arg0);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is stale, so a data-set change
            // rebuilds all of them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Logger.log(TAG, "position:" + position + "---count:" + getCount());
            // Logs a timestamp when the last page is instantiated, which marks when the adapter
            // has finished building its pages.
            if ((position == (getCount() - 1))) {
                Logger.log(TAG, "adater 初始化:" + System.currentTimeMillis());
            }
            return super.instantiateItem(container, position);
        }
    }

    private void initSlidingMenu() {
        // Sets up a right-side menu holding FragementAnalyMore. Both the menu and sliding start
        // disabled; onPageSelected and showToast turn sliding on later.
        sm = getSlidingMenu();
        sm.setEnabled(false);
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        setBehindContentView(R.layout.activity_quesion_slidingmemu_right);

        getSupportFragmentManager().beginTransaction().replace(R.id.left_content_id, new FragementAnalyMore()).commit();

        getSlidingMenu().setSlidingEnabled(false);
    }

    /**
     * Acts only in analysis mode (exactly 1): the first page hides the left button and the last
     * page hides the right one. With a single question, index 0 matches the first branch, so the
     * right button stays visible.
     */
    public void showBottomBtn() {

        if (mAnalyShowOrNot == 1) {
            if (mCurrIndex == 0) {
                mButtonLeft.setVisibility(View.INVISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);
            } else if (mCurrIndex == (mToatalSize - 1)) {
                mButtonRight.setVisibility(View.INVISIBLE);
                mButtonLeft.setVisibility(View.VISIBLE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCh.stop();
            if (mAnalyShowOrNot == 0 && hasAllChoice != 0) {
                if (isAnswered) {
                    showDialog();
                    return true;
                } else {
                    umengEvent(1);
                    finish();
                    overridePendingTransition(0, R.anim.right_exit);
                }
            } else {
                umengEvent(1);
                finish();
                overridePendingTransition(0, R.anim.right_exit);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Inflates the exit dialog. The close and goto_train buttons both resume the chronometer
        // and dismiss. exit_dismiss sends the exit statistic with tag 0 and closes the screen.
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.exit_question, null);
        Button exitBtn = (Button) outerView.findViewById(R.id.exit_dismiss);
        Button gotoTrain = (Button) outerView.findViewById(R.id.goto_train);
        ImageButton closeDia = (ImageButton) outerView.findViewById(R.id.close_dialog);
        closeDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCh.start();
                dialog.dismiss();
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umengEvent(0);
                dialog.dismiss();
                finish();
                overridePendingTransition(0, R.anim.right_exit);
            }
        });
        gotoTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCh.start();
                dialog.dismiss();
            }
        });
        // Kept in a field so the button listeners above can dismiss it.
        dialog = new AlertDialog.Builder(AnswerQuesionFragment.this).setView(outerView).show();
    }

    /**
     * 点击退出时发友盟统计
     * 
     * @param tag
     */
    private void umengEvent(int tag) {
        // Any exception, including a missing stored record, is caught and printed, so the exit
        // that follows still happens.
        try {
            String mAnswerStr = appPrefs.getUserReportAnswerListStr();
            CommitAnswer ca = GsonHolder.gson.fromJson(mAnswerStr, new TypeToken<CommitAnswer>() {
            }.getType());
            long endTime = System.currentTimeMillis();
            int time;
            // Time counts from startTime, which collectAnswer and changeFragement reset after each
            // answer, and anything under a second counts as 1. For example, 4500 ms gives 4.
            if (endTime - startTime < 1000) {
                time = 1;
            } else {
                time = (int) ((endTime - startTime) / 1000);// 用户离开这道提的响应时间。单位：秒
            }
            int total;
            // Adds the stored spend_total. For example, a stored "30" plus 4 seconds reports 34.
            if (!TextUtils.isEmpty(ca.getSpend_total())) {
                total = time + Integer.parseInt(ca.getSpend_total());
            } else {
                total = time;
            }
            int num = 0;

            // The answered count is the number of items whose selected value is non-null.
            for (ReportAnswerItem item : ca.getQuestion_list()) {
                if (item.getSelected() != null) {
                    num = num + 1;
                }
            }

            // Tag 0 (leaving from the dialog) reports the answered count; tag 1 (leaving directly)
            // always reports "0".
            switch (tag) {
                case 0:
                    UmengUtils.exitSubmitStatisitcs(mContext, num + "", total);
                    break;
                case 1:
                    UmengUtils.exitSubmitStatisitcs(mContext, 0 + "", total);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the question count, sets the title, then builds a fresh CommitAnswer with one
     * ReportAnswerItem per question, in list order, so item i belongs to page i. Each question's
     * text parts are also passed through parseText.
     */
    private void parseBean(QuestionJson jData) {

        Logger.log(TAG, "开始解析网络数据:" + System.currentTimeMillis());
        if (!sharebtn.isShown()) {
            sharebtn.setVisibility(View.VISIBLE);
        }

        mTopProgressBar.initLength(jData.getQuesionList().size());

        mToatalSize = jData.getQuesionList().size();
        setTitle();
        StringBuffer sbTigan = new StringBuffer();
        StringBuffer sbAnswer = new StringBuffer();
        StringBuffer sbExplain = new StringBuffer();
        StringBuffer sbSource = new StringBuffer();
        ArrayList<RCorrectAnswer> rcaList = new ArrayList<RCorrectAnswer>();
        ArrayList<Question> quesionList = jData.getQuesionList();

        CommitAnswer commitAnswer = new CommitAnswer();
        commitAnswer.setCid(cid);
        commitAnswer.setOid(oid);
        // Starts at "0" so that the Integer.parseInt calls in collectAnswer and changeFragement
        // always find a number.
        commitAnswer.setSpend_total("0");
        commitAnswer.setRet_change("1");

        List<ReportAnswerItem> raList = new ArrayList<ReportAnswerItem>();
        // Material sets (data_id above 0) also run their shared material content through
        // parseText.
        if (jData.getData_id() > 0) {
            parseText(jData.getData_content());// 解析材料(data_content材料的内容)
        }

        for (Question question : quesionList) {
            sbSource.append("题目source" + question.getSource()).append("\n\n");
            ArrayList<SourceType> answer = question.getAnswer();
            sbAnswer.append("答案");
            sbAnswer.append(parseText(answer));// 解析答案

            RCorrectAnswer rca = new RCorrectAnswer();
            rca.setAnswer(parseText(answer).toUpperCase());
            rcaList.add(rca);

            String isChoice = question.getIs_choice();

            ReportAnswerItem rai = new ReportAnswerItem();
            // A choice item gets its answer text upper-cased as the correct value and a spend_time
            // of "1". Any other item gets an empty correct value and "0".
            if (isChoice.equals(IS_CHOICE)) {
                rai.setCorrect(parseText(answer).toUpperCase());
                rai.setIsChoice(isChoice);
                rai.setSpend_time("1");
            } else {
                rai.setCorrect("");
                rai.setIsChoice(isChoice);
                rai.setSpend_time("0");
            }
            rai.setId(question.getId());
            raList.add(rai);

            // In history mode, the user's earlier selection and time replace those defaults
            // whenever a selection is present.
            if (answerLogId > 0 && !TextUtils.isEmpty(question.getUser_selected())) {
                rai.setSelected(question.getUser_selected());
                rai.setSpend_time(question.getSpend_time());
            }

            ArrayList<SourceType> tigan = question.getTiganList();
            sbTigan.append("题干：");
            sbTigan.append(parseText(tigan));// 解析题干

            ArrayList<SourceType> explain = question.getExplain();
            sbExplain.append("解析：");
            sbExplain.append(parseText(explain));// 解析

            ArrayList<Option> optionList = question.getOption();

            for (Option op : optionList) {
                ArrayList<SourceType> opt = op.getContentList();
                parseText(opt);// 解析选项
            }
        }

        commitAnswer.setQuestion_list(raList);
        // The record is written only in answer mode or history mode. In plain analysis mode,
        // whatever record is already in appPrefs is kept.
        if (mAnalyShowOrNot == 0 || answerLogId > 0) {// 保存用户当前回答过的问题
            appPrefs.setUserReportAnswerListStr(GsonHolder.gson.toJson(commitAnswer));
        }
        // Pages are built only after the record is stored, since onPageSelected reads it back.
        showToast();

    }

    /**
     * Joins the segments into one string by type. "tex" and "img" become URLs on their CDN hosts,
     * cut at the first '#', and the text types u, normal, i, b, d and w are appended unchanged.
     * Unknown types are skipped. An img without '#' gets an "image:" prefix and a trailing blank
     * line, while one with '#' gets neither. For example, {normal "A"} followed by {tex "x#y"}
     * gives "A" then the tex host URL ending in "x".
     */
    public String parseText(ArrayList<SourceType> sourceTypeList) {
        StringBuffer sbStr = new StringBuffer();
        for (SourceType st : sourceTypeList) {
            if (st.getType().equals("tex")) {
                if (st.getValue().contains("#")) {
                    String value[] = st.getValue().split("#");
                    sbStr.append("http://tex.cdn.example/" + value[0]);
                } else {
                    sbStr.append("http://tex.cdn.example/" + st.getValue());
                }

            }

            else if (st.getType().equals("u")) {
                sbStr.append(st.getValue());

            }

            else if (st.getType().equals("normal")) {
                sbStr.append(st.getValue());

            }

            else if (st.getType().equals("img")) {
                if (st.getValue().contains("#")) {
                    String value[] = st.getValue().split("#");
                    sbStr.append("http://img.cdn.example/" + value[0]);
                } else {
                    sbStr.append("image:").append("http://img.cdn.example/" + st.getValue()).append("\n\n");
                }

            }

            else if (st.getType().equals("i")) {
                sbStr.append(st.getValue());

            }

            else if (st.getType().equals("b")) {
                sbStr.append(st.getValue());

            }

            else if (st.getType().equals("d")) {
                sbStr.append(st.getValue());

            }

            else if (st.getType().equals("w")) {
                sbStr.append(st.getValue());
            }

        }
        return sbStr.toString();

    }

    /**
     * Returns false when any value equals "false", and true otherwise, including for an empty map.
     * A null value throws NullPointerException at the equals call.
     */
    public static boolean workByEntry(Map<String, String> map) {
        Set<Map.Entry<String, String>> set = map.entrySet();
        boolean flag = true;

        for (Iterator<Map.Entry<String, String>> iterator = set.iterator(); iterator.hasNext();) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getValue().equals("false")) {
                flag = false;
            }
        }

        return flag;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                System.out.println("successSize--->" + successSize + "cacheImageMap.size-->" + cacheImageMap.size());
                if (workByEntry(cacheImageMap)) {
                    if (successSize == cacheImageMap.size() - 1) {
                        System.out.println("000000000000000000");
                    }
                    Logger.info("下载图片成功");
                    successSize = 0;

                    showToast();
                }
            }
        }
    };

    @Override
    public void onPause() {
        // The chronometer pauses and resumes together with the activity.
        mCh.stop();
        super.onPause();
    }

    @TargetApi(11)
    @Override
    public void onResume() {
        mCh.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mCh.stop();
        // The map is static, so it is cleared here to keep entries from reaching the next
        // instance.
        cacheImageMap.clear();
        System.out.println("onDestroy");
        finish();

        overridePendingTransition(0, R.anim.right_exit);
        super.onDestroy();
    }

    /**
     * Set only by changeFragement and not by collectAnswer; it gates the exit dialog.
     */
    private boolean isAnswered = false;
    /**
     * Set when the activity object is created and moved forward after each recorded answer.
     * Per-question times and exit statistics are measured from it.
     */
    long startTime = System.currentTimeMillis();
    class BottombarBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Left and right step one page. click_check_next records "NOCHOICE" for the current
            // page. refresh_again reloads and shows the loading overlay.
            int id = v.getId();
            switch (id) {
                case R.id.bottom_bar_left_btn:
                    viewPager.setCurrentItem((mCurrIndex - 1));
                    break;
                case R.id.bottom_bar_right_btn:
                    viewPager.setCurrentItem((mCurrIndex + 1));
                    break;
                case R.id.click_check_next:
                    changeFragement(mCurrIndex, "NOCHOICE");
                    break;
                case R.id.refresh_again:
                    reloadData();
                    mCurrentLoading.setVisibility(View.VISIBLE);
                    mNoNetWork.setVisibility(View.GONE);
                    break;
                case R.id.share_btn:
                    showShare();
                    break;
                // Stores the current question id, or the first stored item's id, in appPrefs. That
                // stored id is what test-mode requests send as qid.
                case R.id.copy_id:
                    // Before any page change has set questionId, the first stored item's id is
                    // used instead.
                    if (TextUtils.isEmpty(questionId)) {
                        String commitAnswer = appPrefs.getUserReportAnswerListStr();
                        CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {
                        }.getType());

                        ReportAnswerItem rai = ca.getQuestion_list().get(0);
                        questionId = rai.getId();
                        appPrefs.setQuestionId(questionId);
                        Toast.makeText(mContext, "已把" + questionId + "复制到粘贴板", Toast.LENGTH_SHORT).show();
                    } else {
                        appPrefs.setQuestionId(questionId);
                        Toast.makeText(mContext, "已把" + questionId + "复制到粘贴板", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }

        }
    }

    @Override
    public void changeFragement(int index, String selected) {
        long endTime = System.currentTimeMillis();
        Logger.log("YY", " AQF startTime " + startTime);
        Logger.log("YY", " AQF endTime " + endTime);
        Logger.log("YY", " AQF " + (endTime - startTime) / 1000);
        int time;
        // For example, 12300 ms since startTime gives 12 seconds; anything under 1000 ms gives 1.
        if (endTime - startTime < 1000) {
            time = 1;
        } else {
            time = (int) ((endTime - startTime) / 1000);// 用户离开这道提的响应时间。单位：秒
        }
        Logger.log("YYY", "time---" + time);
        // Resets the clock so the next question's time starts now.
        startTime = endTime;
        String commitAnswer = appPrefs.getUserReportAnswerListStr();

        CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {
        }.getType());

        // index has to be within the stored item list, or get throws IndexOutOfBoundsException.
        ReportAnswerItem rai = ca.getQuestion_list().get(index);
        rai.setSpend_time("" + time);
        rai.setSelected(selected);

        // Adds this question's time to the running total; for example, "30" plus 12 becomes "42".
        ca.setSpend_total("" + (Integer.parseInt(ca.getSpend_total()) + time));

        appPrefs.setUserReportAnswerListStr(GsonHolder.gson.toJson(ca));
        Log.i("YY", "提交答案-->" + GsonHolder.gson.toJson(ca));
        mTopTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
        mBottomTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
        isAnswered = true;
        // Moving to the next page fires onPageSelected, which updates the titles and the
        // check-next bar.
        if ((mCurrIndex) < (mToatalSize - 1)) {
            viewPager.setCurrentItem((mCurrIndex + 1));
        } else if ((mCurrIndex) == (mToatalSize - 1)) {// 最后一道题，提交答案或进入报告

            isSubmit.setText("加载中...");
            // The button is disabled while the last step runs, so a second tap cannot send it
            // twice. Each failure path enables it again.
            clickCheckNext.setEnabled(false);
            isNetConnection = CommonUtils.isNetworkConnected(mContext);
            if (isNetConnection) {
                // Sets without choice questions post the record to the server. Sets with choice
                // questions go straight to the report screen.
                if (hasAllChoice == 0) {
                    Logger.info("最后一道题");
                    mAddNextQuestion.setVisibility(View.GONE);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The request headers carry the stored ticket and device id, plus the OS
                    // release, device model and app version.
                    client.addHeader("ticket", appPrefs.getTicket());
                    client.addHeader("deviceid", appPrefs.getDeviceId());
                    client.addHeader("osver", "android_" + android.os.Build.VERSION.RELEASE);
                    client.addHeader("devicemodel", android.os.Build.MODEL);
                    client.addHeader("appver", QBApplication.getInstance().getSpUtil().getVersionName());
                    RequestParams params = new RequestParams();
                    // Sends the whole stored record, as updated just above, as the "data"
                    // parameter.
                    params.put("data", appPrefs.getUserReportAnswerListStr());
                    client.post(Constants.getUrl(mainUrl, "submit"), params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                            ResultObject<Object> rob = GsonHolder.gson.fromJson(object.toString(),
                                    new TypeToken<ResultObject<Object>>() {
                                    }.getType());
                            // Only status 1 counts as success. On success this activity is
                            // restarted in answer mode for the same oid and question_type, and cid
                            // is not passed. Any other status shows the failure text and enables
                            // the button again.
                            if (rob.getStatus() == 1) {
                                Intent it = new Intent();
                                it.setClass(app, AnswerQuesionFragment.class);
                                it.putExtra("analy_yes_or_no", 0);
                                it.putExtra("oid", oid);
                                it.putExtra("question_type", question_type);
                                startActivity(it);
                                finish();
                                overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                            } else {
                                isSubmit.setText("加载失败");
                                clickCheckNext.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                            isSubmit.setText("加载失败");
                            clickCheckNext.setEnabled(true);
                        }
                    });
                } else {
                    // The report screen gets the same cid, oid, title and question_type this
                    // screen was opened with.
                    Intent intent = new Intent();
                    intent.putExtra("cid", cid);
                    intent.putExtra("oid", oid);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("question_type", question_type);
                    intent.setClass(mContext, AnswerQuestionReportActivity.class);
                    mContext.startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                }
            } else {
                isSubmit.setText("加载失败");
                clickCheckNext.setEnabled(true);
                mAddNextQuestion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Object getData() {
        return mJData;
    }

    @Override
    public void setTitle() {
        if (mAnalyShowOrNot == 0) {
            bar_action_group.setVisibility(View.VISIBLE);
        }
        mTopTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
        mBottomTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
    }

    @Override
    public Map<String, String> getCacheMap() {
        // Returns the static map itself, not a copy, so entries a caller adds are what workByEntry
        // checks in mHandler.
        return cacheImageMap;
    }

    @Override
    public void collectAnswer(int index, String selected) {
        if (mAnalyShowOrNot == 0) {
            long endTime = System.currentTimeMillis();
            int time;
            if (endTime - startTime < 1000) {
                time = 1;
            } else {
                time = (int) ((endTime - startTime) / 1000);// 用户离开这道提的响应时间。单位：秒
            }
            startTime = endTime;
            String commitAnswer = appPrefs.getUserReportAnswerListStr();

            CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {
            }.getType());

            ReportAnswerItem rai = ca.getQuestion_list().get(index);
            rai.setSpend_time("" + time);
            rai.setSelected(selected);

            ca.setSpend_total("" + (Integer.parseInt(ca.getSpend_total()) + time));

            appPrefs.setUserReportAnswerListStr(GsonHolder.gson.toJson(ca));
        }

    }

    @Override
    public int getShowType() {
        return mAnalyShowOrNot;
    }

    @Override
    public void exerciseMore() {
        UmengUtils.questionStatistics(mContext, "report_practice", mTitle);// 做更多练习
        sm.toggle();
        cacheImageMap.clear();
        successSize = 0;
        Intent intent = new Intent();
        intent.setClass(this, AnswerQuesionFragment.class);
        if (answerLogId > 0) {
            intent.putExtra("cid", nextCid);
            intent.putExtra("oid", nextOid);
        } else {
            intent.putExtra("cid", cid);
            intent.putExtra("oid", oid);
        }
        intent.putExtra("analy_yes_or_no", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        finish();
    }

    @Override
    public Object getOtherData() {
        return null;
    }

    private boolean isWakeUpTime = false; // 计时器是否已启动

    @Override
    public void startTime() {
        if (!isWakeUpTime) {
            isWakeUpTime = true;
            mCh.start();
        }
    }

    public void isShowCheckNext(boolean show) {
        if (show) {
            isShowCheckNext.setVisibility(View.VISIBLE);
        } else {
            isShowCheckNext.setVisibility(View.GONE);
        }
    }

    private void showShare() {

        String linkUrl;
        if (!TextUtils.isEmpty(questionId)) {
            linkUrl = "http://client.quizapp.example/question_share/page/" + questionId;
        } else {
            String commitAnswer = appPrefs.getUserReportAnswerListStr();
            CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer, new TypeToken<CommitAnswer>() {
            }.getType());
            if (ca != null) {
                if (ca.getQuestion_list().get(0) != null) {
                    if (ca.getQuestion_list().get(0).getId() != null) {
                        ReportAnswerItem rai = ca.getQuestion_list().get(0);
                        questionId = rai.getId();
                        linkUrl = "http://client.quizapp.example/question_share/page/" + questionId;
                    } else {
                        return;
                    }
                } else {
                    return;
                }

            } else {
                return;
            }

        }
        if (mAnalyShowOrNot == 0) {
            linkUrl = linkUrl + "/" + "0";
        } else {
            linkUrl = linkUrl + "/" + "1";
        }

        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Answer mode logs the "question" category. Analysis mode logs analysis_history
                // when the tag extra is 1 and analysis_review otherwise.
                if (mAnalyShowOrNot == 0) {
                    UmengUtils.shareStatisitcs(mContext, "question", platform.getName());
                } else {
                    if (1 == getIntent().getIntExtra("tag", 0)) {
                        UmengUtils.shareStatisitcs(mContext, "analysis_history", platform.getName());
                    } else {
                        UmengUtils.shareStatisitcs(mContext, "analysis_review", platform.getName());
                    }
                }
            }
        });
        String shareTitle = "这道题有人会做吗？";
        String shareText = "我在#试题君#中发现了这道题，求大拿帮解答= 。= ";

        // Passes the link, title and text to ShareLauncher together with the configured
        // OnekeyShare.
        ShareLauncher.share(
                mContext,
                oks,
                linkUrl,
                shareTitle,
                shareText);
    }
}
