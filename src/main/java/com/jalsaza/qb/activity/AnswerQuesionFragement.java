/*
 * Runs one question session in one of two modes, chosen by the analy_yes_or_no extra: answering
 * (0), where questions are fetched from the server, or reviewing analysis (1), where the question
 * list saved in preferences is reloaded. In both modes parseBean sizes the progress bar and builds
 * a CommitAnswer holding one ReportAnswerItem per question. In answering mode it stores that
 * record in preferences, and showToast then puts one fragment per question into the ViewPager. The
 * fragments call back through FragementInterface: changeFragement and collectAnswer rewrite the
 * stored record with each answer and its elapsed seconds, and the last question either submits the
 * answers or opens a report screen. The JSON answer record in preferences is the shared state;
 * page changes, copy and share all read it back, and analysis mode reuses the record left by an
 * earlier answering session.
 */
package com.jalsaza.qb.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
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
import com.jalsaza.qb.http.QuestionBankHttpClient;
import com.jalsaza.qb.interf.FragementInterface;
import com.jalsaza.share.OnekeyShare;
import com.jalsaza.widget.ScrollerWrapper;
import com.jalsaza.widget.ProgressLinearLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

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
 * 答题或解析题目，查看分析的
 *
 */
public class AnswerQuesionFragement extends BaseSlidingFragmentActivity implements FragementInterface {
    private Context mContext = this;
    /**
     * Set in initImage so the indicator image sits centred within one fifth of the screen width.
     */
    private int offset = 0;// 动画图片偏移量
    private int mCurrIndex = 0;// 当前页卡编号
    /**
     * Question count, set in parseBean; it drives the "n/total" titles and the last-page checks,
     * and stays 0 until data has loaded.
     */
    private int mToatalSize = 0;
    /**
     * Width in pixels of the indicator bitmap, measured in initImage and used with offset to space
     * the indicator positions.
     */
    private int bmpw = 0;
    private String mTitle;
    /**
     * Starts at activity creation and is reset to the moment of each recorded answer, so every
     * answer is timed from the previous one.
     */
    long startTime = System.currentTimeMillis();
    private String questionId;
    private int mAnalyShowOrNot;// 是答题还是分析 0 表示答题界面 1 表示分析界面
    private ViewPagerAdapter mAdapter;
    private List<Fragment> views;
    RelativeLayout bar_action_group;

    /**
     * Ids taken from the intent; getDataByNet sends cid only when oid is null, and oid only when
     * cid is null.
     */
    private String oid, cid;
    private Fragment view;
    private ViewPager viewPager;
    private static String IS_CHOICE = "1";
    private static String IS_NO_CHOICE = "0";
    /**
     * Static sum of the questions' is_choice values, so it counts the choice questions, and 0
     * means there are none; initViewPager resets it before summing, and every instance shares it.
     */
    private static int isAllChoice = 0;// 判断题目中的选择题和 非选择题

    private Button copyBtn;
    private ImageButton sharebtn;
    private AlertDialog dialog;
    private PopupWindow pop;
    private View shareView;
    private boolean isNetConnection;
    // 自定义slidingMenu
    SlidingMenu sm;
    /**
     * Becomes true after the first answer passes through changeFragement; in answering mode, back
     * navigation asks for confirmation only once this is set.
     */
    private boolean isAnswered = false;

    private Chronometer mCh;
    // 数字显示
    private ImageView imageView;

    /**
     * The loaded question set; fragments read it through getData, so it must be assigned before
     * the pager is built.
     */
    QuestionJson mJData;

    ProgressLinearLayout mTopProgressBar;

    private FrameLayout mNoNetWork;
    FrameLayout mCurrentLoading;
    private String mainUrl;

    // 底部控件
    RelativeLayout mBottomBar;
    TextView mBottomTitle;
    Button mButtonLeft;
    Button mButtonRight;

    // 顶部控件
    TextView mTopTitle;
    Button mTopBackButton;

    /******* 以下是图片下载的时候需要的 */
    private static int successSize = 0;// 图片是否下载完成标志
    /**
     * From the "test" extra; together with a stored question id it switches getDataByNet to fetch
     * a single question.
     */
    private boolean isTest;
    /**
     * Static map handed to fragments through getCacheMap; workByEntry treats any "false" value as
     * unfinished, and onDestroy and exerciseMore clear it so a new session starts empty.
     */
    static final Map<String, String> cacheImageMap = new HashMap<String, String>();

    Handler mHandler = new Handler() {// 加载图片的handler
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// CONNECT
                System.out.println("successSize--->" + successSize + "cacheImageMap.size-->" + cacheImageMap.size());
                // Builds the pager only when no entry in cacheImageMap is still "false", and
                // resets the counter so a later batch starts from zero.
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

    /**
     * Builds the pager from mJData, so it needs parseBean to have run first; it also starts the
     * chronometer and swaps the loading view for the pager.
     */
    private void showToast() {
        mCh.start();

        initViewPager(mJData.getQuesionList().size());

        mCurrentLoading.setVisibility(View.GONE);
        findViewById(R.id.viewpager).setVisibility(View.VISIBLE);

        // A fresh adapter is created on each call, and its constructor copies the views list, so
        // initViewPager must run before this line.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        if (mAnalyShowOrNot == 0) {
            viewPager.setCurrentItem(0);
            mTopProgressBar.setProgressData(true, 0);
        } else {
            // Analysis mode opens at the page given by the target_frag extra, defaulting to 0, and
            // setTitle then shows the matching "n/total" text.
            mCurrIndex = getIntent().getIntExtra("target_frag", 0);
            viewPager.setCurrentItem(getIntent().getIntExtra("target_frag", 0));
            mTopProgressBar.setProgressData(false, mCurrIndex);
            mCurrIndex = getIntent().getIntExtra("target_frag", 0);
            setTitle();
        }

        showBottomBtn();

        // The listener is attached only after the first page is set, so onPageSelected does not
        // run for that page and questionId stays unset until the first page change.
        viewPager.setOnPageChangeListener(new PageChangeLisener());

        // 通过反射替换ViewPager的Scroller以控制翻页速度
        try {
            // Replaces ViewPager's private mScroller field by reflection so page turns use an
            // accelerating 300 ms scroll; if the field cannot be found or set, the error is logged
            // and default scrolling remains.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ScrollerWrapper scroller = new ScrollerWrapper(viewPager.getContext(), new AccelerateInterpolator());
            field.set(viewPager, scroller);
            scroller.duration = 300;
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answer_quesion_frag);
        isAnswered = false;
        // Base URL that Constants.getUrl combines with the "question" and "submit" endpoints.
        mainUrl = appPrefs.getMainUrl();

        initSlidingMenu();
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        // 无网络的布局
        mNoNetWork = (FrameLayout) findViewById(R.id.no_netword_fragment);
        // 加载中的布局
        mCurrentLoading = (FrameLayout) findViewById(R.id.loading_visible);

        GifView gifView = (GifView) findViewById(R.id.loading_gif);

        //set the gif image
        gifView.setGifImage(R.drawable.loading_loading);

        // 加载文本
        mDrawTopic = (TextView) findViewById(R.id.draw_to_topic);
        mRefreshButton = (ImageButton) findViewById(R.id.refresh_again);
        // This check only chooses the first layout; getDataByNet still runs while offline and
        // shows the no-network layout again through its failure callback.
        if (CommonUtils.isNetworkConnected(mContext)) {
            mNoNetWork.setVisibility(View.GONE);
        } else {
            mNoNetWork.setVisibility(View.VISIBLE);
            findViewById(R.id.viewpager).setVisibility(View.GONE);
        }

        mRefreshButton.setOnClickListener(new BottombarBtnListener());

        // 0 selects answering and 1 selects analysis; every later mode check compares against this
        // value.
        mAnalyShowOrNot = getIntent().getExtras().getInt("analy_yes_or_no");
        oid = getIntent().getStringExtra("oid");
        cid = getIntent().getStringExtra("cid");
        mTitle = getIntent().getStringExtra("title");
        isTest = getIntent().getBooleanExtra("test", false);

        Logger.log("YY", "oid--" + (oid == null ? "null" : oid));
        Logger.log("YY", "cid--" + (cid == null ? "null" : cid));
        bar_action_group = (RelativeLayout) findViewById(R.id.bar_action_group);
        bar_action_group.setVisibility(View.VISIBLE);
        mCh = (Chronometer) findViewById(R.id.bar_view_chronometer);

        mBottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        mBottomTitle = (TextView) findViewById(R.id.bottom_bar_title);
        mButtonLeft = (Button) findViewById(R.id.bottom_bar_left_btn);
        mButtonRight = (Button) findViewById(R.id.bottom_bar_right_btn);
        sharebtn = (ImageButton) findViewById(R.id.share_btn);
        sharebtn.setVisibility(View.VISIBLE);
        sharebtn.setOnClickListener(new BottombarBtnListener());
        mButtonLeft.setOnClickListener(new BottombarBtnListener());
        mButtonRight.setOnClickListener(new BottombarBtnListener());

        ProgressLinearLayout pll = (ProgressLinearLayout) findViewById(R.id.progress);
        pll.setVisibility(View.VISIBLE);
        mTopProgressBar = pll;

        // INVISIBLE hides a view but keeps its layout space.
        if (mAnalyShowOrNot == 0) {
            mDrawTopic.setText("正在寻找最适合你的题...");
            bar_action_group.setVisibility(View.INVISIBLE);
        } else {
            // Analysis mode reads its data from preferences, so the pager is shown whatever the
            // connectivity.
            mNoNetWork.setVisibility(View.GONE);
            findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
            mDrawTopic.setText("正在解析ing请稍候...");
            mCh.setVisibility(View.INVISIBLE);
            bar_action_group.setVisibility(View.INVISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
        }

        // 顶部控件
        mTopTitle = (TextView) findViewById(R.id.bar_title);
        mTopBackButton = (Button) findViewById(R.id.bar_back);

        // Must run before any page change, because PageChangeLisener computes its step sizes from
        // offset and bmpw when it is created.
        initImage();

        // Answering mode loads asynchronously, so the pager appears later from the network
        // callback; analysis mode builds it right away in this call.
        if (mAnalyShowOrNot == 0) {// 答题界面

            getDataByNet();
        } else {// 代表是查看解析;
            String jsonStr = appPrefs.getQuestionList();
            Logger.log("YY", "get-->" + jsonStr);
            // If the stored JSON is missing or parses to null, parseBean is skipped and the
            // loading layout stays on screen.
            QuestionJson rob = GsonHolder.gson.fromJson(jsonStr, new TypeToken<QuestionJson>() {
            }.getType());
            if (rob != null) {
                mJData = rob;
                parseBean(mJData);
            }

        }

        // Same exit rules as the hardware back key, except that the chronometer is not stopped
        // here before the dialog opens.
        mTopBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAnalyShowOrNot == 0) {
                    if (isAllChoice != 0 && isAnswered) {
                        showDialog();
                    } else {
                        AnswerQuesionFragement.this.finish();
                        AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
                    }
                } else {
                    AnswerQuesionFragement.this.finish();
                    AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
                }

            }
        });
    }

    /**
     * Creates one fragment per question and, as it goes, counts the choice questions into
     * isAllChoice.
     */
    private void initViewPager(int size) {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Setting the limit to the question count keeps every fragment alive, so answers typed
        // into a page survive swiping away from it.
        viewPager.setOffscreenPageLimit(size);
        views = new ArrayList<Fragment>();
        isAllChoice = 0;
        // A data_id of 0 means standalone questions, which get FragementSingleOption pages; any
        // other value means material-based questions, which get FragementMaterial pages.
        if (mJData.getData_id() == 0) {
            for (int i = 0; i < size; i++) {
                view = FragementSingleOption.newInstance(i);
                views.add(view);
                String isChoice = mJData.getQuesionList().get(i).getIs_choice();// 是1或0
                // Integer.valueOf throws NumberFormatException if is_choice is not numeric; for
                // example, values "1", "0" and "1" give isAllChoice 2.
                isAllChoice += Integer.valueOf(isChoice);
            }

        } else {
            for (int i = 0; i < size; i++) {
                view = FragementMaterial.newInstance(i);
                views.add(view);
                String isChoice = mJData.getQuesionList().get(i).getIs_choice();// 是1或0
                isAllChoice += Integer.valueOf(isChoice);
            }

        }

        // With no choice questions the "n/total" titles are hidden entirely.
        if (isAllChoice == 0) {
            mTopTitle.setVisibility(View.GONE);
            mBottomTitle.setVisibility(View.GONE);
        } else {
            mTopTitle.setVisibility(View.VISIBLE);
            mBottomTitle.setVisibility(View.VISIBLE);
        }

        // Saves the choice count for other screens to read from preferences.
        appPrefs.setHasAllChoice(isAllChoice);

    }

    // 初始化动画
    private void initImage() {
        // Positions the page indicator image for the first page.
        imageView = (ImageView) findViewById(R.id.image);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.number_bg_pressed);
        bmpw = bitmap.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;// 获取分辨率的宽度
        // Example: a 1080 px wide screen and a 96 px bitmap give (216 - 96) / 2 = 60 px, centring
        // the bitmap within one fifth of the width.
        offset = (w / 5 - bmpw) / 2;// 计算偏移量
        Log.i("tag", "w-->" + w + ",bmpw-->" + bmpw + ",offset-->" + offset);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);

    }

    // 初始化SlidingMenu
    private void initSlidingMenu() {
        // Sets up a right-side menu showing FragementAnalyMore and disables it; onPageSelected
        // turns sliding on only on the last page in analysis mode.
        sm = getSlidingMenu();
        sm.setEnabled(false);
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        setBehindContentView(R.layout.activity_quesion_slidingmemu_right);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_content_id, new FragementAnalyMore()).commit();
        // Both setEnabled(false) and setSlidingEnabled(false) are applied, so the menu starts
        // fully closed to gestures.
        getSlidingMenu().setSlidingEnabled(false);

    }

    /**
     * Acts only in analysis mode. With a single question, both buttons are hidden.
     */
    public void showBottomBtn() {
        if (mAnalyShowOrNot == 1) {// 解析界面
            // Example with mToatalSize 5: index 0 shows only the right button, index 4 shows only
            // the left, and indexes 1 to 3 show both.
            if (mCurrIndex == 0) {
                mButtonLeft.setVisibility(View.INVISIBLE);
                mButtonRight.setVisibility(mToatalSize > 1 ? View.VISIBLE : View.INVISIBLE);
            } else if (mCurrIndex == mToatalSize - 1) {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.INVISIBLE);
            } else {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs; every branch
        // closes with the same exit animation.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // The timer is stopped before the dialog is shown; the dialog's close and continue
            // buttons restart it.
            mCh.stop();
            if (mAnalyShowOrNot == 0) {// 答题界面
                if (isAllChoice != 0) {
                    if (isAnswered) {
                        showDialog();
                    } else {
                        finish();
                        AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
                    }
                } else {
                    finish();
                    AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);

                }

            } else {
                finish();
                AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 弹出框选择继续答题或退出答题
    private void showDialog() {
        // Logs an analytics event when the dialog opens (tag 1), on exit (tag 0) and on continue
        // (tag 2); the close icon restarts the timer without logging.
        umengEvent(1);
        View outerView = LayoutInflater.from(mContext).inflate(R.layout.exit_question, null);
        Button exitBtn = (Button) outerView.findViewById(R.id.exit_dismiss);// 退出
        Button gotoTrain = (Button) outerView.findViewById(R.id.goto_train);// 继续作答
        ImageButton closeDia = (ImageButton) outerView.findViewById(R.id.close_dialog);// 关闭弹框
        closeDia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCh.start();
                dialog.dismiss();
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                umengEvent(0);
                dialog.dismiss();
                finish();
                AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
            }
        });
        gotoTrain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                umengEvent(2);
                mCh.start();
                dialog.dismiss();
            }
        });
        // The dialog is kept in a field because the button listeners dismiss it through that
        // reference.
        dialog = new AlertDialog.Builder(this).setView(outerView).show();
    }

    /**
     * Reports the current question number, subject title, knowledge id and total time spent as an
     * analytics event whose name depends on tag.
     */
    private void umengEvent(int tag) {
        try {
            String mAnswerStr = appPrefs.getUserReportAnswerListStr();
            CommitAnswer ca = GsonHolder.gson.fromJson(mAnswerStr, new TypeToken<CommitAnswer>() {

            }.getType());

            long endTime = System.currentTimeMillis();
            int time;
            // Any interval under one second counts as 1, so an event never reports zero elapsed
            // time.
            if (endTime - startTime < 1000) {
                time = 1;
            } else {
                time = (int) ((endTime - startTime) / 1000);
            }
            int total;
            // Adds the seconds already recorded in the stored answer record; for example, 40
            // stored seconds and 12.5 s since startTime give 12 + 40 = 52.
            if (!TextUtils.isEmpty(ca.getSpend_total())) {
                total = time + Integer.parseInt(ca.getSpend_total());
            } else {
                total = time;
            }

            Map<String, String> umengMap = new HashMap<String, String>();
            umengMap.put("answer_num", "" + (mCurrIndex + 1));
            umengMap.put("andswer_time", "" + total);
            umengMap.put("answer_sbuject", mTitle);
            umengMap.put("answer_knowledge_id", oid == null ? "0" : oid);
            switch (tag) {
                case 0:
                    MobclickAgent.onEventValue(mContext, "Exit_Answer_Confirm_Btn", umengMap, total);
                    break;
                case 1:
                    MobclickAgent.onEventValue(mContext, "Exit_Answer_Dialog", umengMap, total);
                    break;
                case 2:
                    MobclickAgent.onEventValue(mContext, "Exit_Answer_Cancle_Btn", umengMap, total);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure here, such as a missing stored record, is only printed, so the exit
            // dialog still appears.
            e.printStackTrace();

        }
    }



    /**
     * Sends the ticket and device id as headers, then requests either one test question or the
     * question set for the current cid or oid.
     */
    private void getDataByNet() {
        AsyncHttpClient client = new QuestionBankHttpClient();
        client.addHeader("ticket", appPrefs.getTicket());
        client.addHeader("deviceid", appPrefs.getDeviceId());
        RequestParams params = new RequestParams();
        String url = "";
        String qid = appPrefs.getQuestionId();
        // The test endpoint is used only when isTest is set and a question id was stored earlier
        // by the copy button.
        if(!TextUtils.isEmpty(qid) && isTest){

            params.put("qid", qid);
            url = "http://203.0.113.10:8080/testapi/question";
        }else{
            // When both ids are non-null, neither parameter is added.
            if (oid == null) {
                params.put("cid", cid);
            } else if (cid == null) {
                params.put("oid", oid);
            }

            url = Constants.getUrl(mainUrl, "question");
        }

        // The response handler runs on the main thread, so it can update views directly.
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                String content = object.toString();
                // The response is parsed twice: first untyped to read the status, then as a typed
                // QuestionJson only when the status is 1.
                ResultObject<Object> rob = GsonHolder.gson.fromJson(content,
                        new TypeToken<ResultObject<Object>>() {
                        }.getType());
                if (rob.getStatus() == 1) {
                    ResultObject<QuestionJson> robT = GsonHolder.gson
                            .fromJson(content,
                                    new TypeToken<ResultObject<QuestionJson>>() {
                                    }.getType());
                    // A non-empty list is saved to preferences, which analysis mode reloads later,
                    // before the pager is built.
                    if (robT.getData().getQuesionList().size() > 0) {
                        mJData = robT.getData();
                        appPrefs.setQuestionListByServer(GsonHolder.gson.toJson(mJData));
                        parseBean(mJData);
                    } else {
                        ToastUtils.showLongToast(mContext, "该知识点下还没有题目");
                        // The toast is shown first and the activity is closed 1500 ms later on a
                        // Timer thread.
                        Timer timer = new Timer();
                        TimerTask tast = new TimerTask() {

                            @Override
                            public void run() {

                                AnswerQuesionFragement.this.finish();
                            }
                        };
                        // The exit animation is set right away, before the delayed finish happens.
                        timer.schedule(tast, 1500);// 1500毫秒后执行run()方法

                        AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
                    }
                }
                // 下面都是失败分割线

                else {

                    // Each known error status shows its own short toast and leaves the activity
                    // open on the no-network layout.
                    if (rob.getStatus() == 20001) {
                        ToastUtils.showShortToast(mContext, "暂时没有数据");
                    } else if (rob.getStatus() == 40001) {
                        ToastUtils.showShortToast(mContext, "无效的appid");
                    } else if (rob.getStatus() == 40002) {
                        ToastUtils.showShortToast(mContext, "无效的签名");
                    } else if (rob.getStatus() == 40003) {
                        ToastUtils.showShortToast(mContext, "无效的授权站点");
                    } else if (rob.getStatus() == 40004) {
                        ToastUtils.showShortToast(mContext, "无效的ticket");
                    } else if (rob.getStatus() == 40005) {
                        ToastUtils.showShortToast(mContext, "返回ticket失败");
                    } else if (rob.getStatus() == 40010) {
                        ToastUtils.showShortToast(mContext, "参数错误，缺失");
                    } else if (rob.getStatus() == 40011) {
                        ToastUtils.showShortToast(mContext, "参数值非法");
                    } else if (rob.getStatus() == 40020) {
                        ToastUtils.showShortToast(mContext, "用户在其他设备登陆");
                    } else if (rob.getStatus() == 40021) {
                        ToastUtils.showShortToast(mContext, "ticket过期");
                    } else {//参数错误
                        // Only an unrecognised status also schedules the activity to close after
                        // 1500 ms.
                        ToastUtils.showLongToast(mContext, "请求参数错误");

                        Timer timer = new Timer();
                        TimerTask tast = new TimerTask() {
                            @Override
                            public void run() {
                                AnswerQuesionFragement.this.finish();
                            }
                        };
                        timer.schedule(tast, 1500);// 1500毫秒后执行run()方法

                    }
                    // Every non-success status ends with the loading layout swapped for the
                    // no-network layout, whose refresh button relaunches this activity.
                    mCurrentLoading.setVisibility(View.GONE);
                    mNoNetWork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                // On transport failure the no-network layout lets the user retry.
                mCurrentLoading.setVisibility(View.GONE);
                mNoNetWork.setVisibility(View.VISIBLE);
            }
        });

    }

    private Object parseJson(String json) {
        ResultObject<QuestionJson> object = GsonHolder.gson.fromJson(json,
                new TypeToken<ResultObject<QuestionJson>>() {
                }.getType());
        return object;

    }

    /**
     * Reads the question set into titles and a fresh answer record, then builds the pager; it must
     * run after mJData is assigned.
     */
    private void parseBean(QuestionJson jData) {
        mTopProgressBar.initLength(jData.getQuesionList().size());
        mToatalSize = jData.getQuesionList().size();
        setTitle();

        StringBuffer sbTigan = new StringBuffer();
        StringBuffer sbAnswer = new StringBuffer();
        StringBuffer sbExplain = new StringBuffer();
        StringBuffer sbSource = new StringBuffer();// 来源
        ArrayList<RCorrectAnswer> rcaList = new ArrayList<RCorrectAnswer>();
        ArrayList<Question> quesionList = jData.getQuesionList();

        // 上传数据
        CommitAnswer commitAnswer = new CommitAnswer();
        commitAnswer.setCid(cid);
        commitAnswer.setOid(oid);
        // The record starts with a total of "0" seconds, which changeFragement and collectAnswer
        // later parse and add to.
        commitAnswer.setSpend_total("0");
        commitAnswer.setRet_change("1");
        List<ReportAnswerItem> raList = new ArrayList<ReportAnswerItem>();



        // For material-based sets, the material content is run through parseText here.
        if (jData.getData_id() > 0) {// 材料id
            parseText(jData.getData_content());

        }

        for (Question question : quesionList) {
            sbSource.append("题目source" + question.getSource()).append("\n\n");

            // 答案
            ArrayList<SourceType> answer = question.getAnswer();
            sbAnswer.append("答案");
            sbAnswer.append(parseText(answer));

            RCorrectAnswer rca = new RCorrectAnswer();
            rca.setAnswer(parseText(answer).toUpperCase());
            rcaList.add(rca);
            String isChoice = question.getIs_choice();

            ReportAnswerItem rai = new ReportAnswerItem();
            // Choice answers are upper-cased and start with spend_time "1"; other answers keep
            // their case and start with "0".
            if (isChoice.equals(IS_CHOICE)) {
                rai.setCorrect(parseText(answer).toUpperCase());

                rai.setIsChoice(isChoice);
                rai.setSpend_time("1");

            } else {
                rai.setCorrect(parseText(answer));
                rai.setIsChoice(isChoice);
                rai.setSpend_time("0");

            }
            rai.setId(question.getId());
            raList.add(rai);

            // 题干
            ArrayList<SourceType> tigan = question.getTiganList();
            sbTigan.append("题干：");
            sbTigan.append(parseText(tigan));

            // 解析
            ArrayList<SourceType> explain = question.getExplain();
            sbExplain.append("解析：");
            sbExplain.append(parseText(explain));

            // 选择题 选项
            ArrayList<Option> optionList = question.getOption();
            for (Option op : optionList) {
                ArrayList<SourceType> opt = op.getContentList();
                parseText(opt);

            }

        }
        commitAnswer.setQuestion_list(raList);
        // Only answering mode writes the record, so viewing analysis does not overwrite answers
        // stored from the earlier session.
        if (mAnalyShowOrNot == 0) {
            appPrefs.setUserReportAnswerListStr(GsonHolder.gson.toJson(commitAnswer));
        }

        // Building the pager last ensures the titles, size and stored record are ready before any
        // fragment asks for them.
        showToast();

    }

    /**
     * Joins a list of typed segments into one string in list order; unknown types add nothing, and
     * an empty list gives an empty string.
     */
    public String parseText(ArrayList<SourceType> sourceTypeList) {
        StringBuffer sbStr = new StringBuffer();
        for (SourceType st : sourceTypeList) {
            // tex segments become an image URL built from the value, with any text after the first
            // '#' dropped.
            if (st.getType().equals("tex")) {

                // split("#")[0] keeps only what comes before the first '#'.
                if (st.getValue().contains("#")) {
                    String[] value = st.getValue().split("#");
                    sbStr.append("http://tex-cdn.example/" + value[0]);

                } else {
                    sbStr.append("http://tex-cdn.example/" + st.getValue());
                }

            } else if (st.getType().equals("u")) {// 横线
                sbStr.append(st.getValue());
            } else if (st.getType().equals("normal")) {
                sbStr.append(st.getValue());
            } else if (st.getType().equals("img")) {
                // The comment notes that an img value may carry the image size after '#'; that
                // part is dropped and the URL is added inline with no line break.
                if (st.getValue().contains("#")) {
                    String[] value = st.getValue().split("#");// 找到图片的大小
                    sbStr.append("http://img-cdn.example/" + value[0]);// 不用换行
                } else {
                    // An img value with no '#' is written as "image:" plus the URL, followed by a
                    // blank line.
                    sbStr.append("image:").append("http://img-cdn.example/" + st.getValue()).append("\n\n");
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

    // 采用遍历entry的方式遍历map
    public static boolean workByEntry(Map<String, String> map) {
        // Returns false if any value equals "false" and true otherwise, so an empty map gives
        // true; a null value would throw.
        Set<Map.Entry<String, String>> set = map.entrySet();
        boolean flag = true;
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals("false")) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onPause() {
        // Chronometer.stop only halts the display; its base is unchanged, so the elapsed time
        // shown still includes time spent away.
        mCh.stop();
        super.onPause();
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        // Resumes the on-screen timer whenever the activity returns to the foreground.
        mCh.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mCh.stop();
        // Clears the static map so images from this session cannot carry into the next instance.
        cacheImageMap.clear();
        System.out.println("onDestroy");
        AnswerQuesionFragement.this.finish();
        AnswerQuesionFragement.this.overridePendingTransition(0, R.anim.right_exit);
        super.onDestroy();
    }

    /**
     * viewpager的页面切换事件处理
     * 
     */
    class PageChangeLisener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between neighbouring indicator positions; with offset 60 and bmpw 96 it is 216,
         * so moving from page 2 to page 3 slides from 432 to 648.
         */
        int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
        int two = offset * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {

            // The previous index is captured before mCurrIndex is overwritten, because the
            // animation below starts from the old position.
            int lastIndex = mCurrIndex;
            mCurrIndex = position;
            if (mAnalyShowOrNot == 0) {// 答题状态下
                mTopProgressBar.setProgressData(true, mCurrIndex);
            } else {
                mTopProgressBar.setProgressData(false, mCurrIndex);
            }

            // The side menu can slide open only on the last page in analysis mode; on every other
            // page and in answering mode it stays locked.
            if (position == mToatalSize - 1) {// 在最后一页
                if (mAnalyShowOrNot == 0) {// 答题状态
                    getSlidingMenu().setSlidingEnabled(false);
                } else {
                    getSlidingMenu().setSlidingEnabled(true);
                }

            } else {
                getSlidingMenu().setSlidingEnabled(false);
            }

            // setFillAfter keeps the indicator at its new position once the 500 ms animation ends.
            Animation animation = new TranslateAnimation(one * lastIndex, one * position, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            imageView.startAnimation(animation);

             Logger.log("YY", "change fragement……" + mCurrIndex);

            mTopTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
            mBottomTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");

            showBottomBtn();

            // 获取当前问题id
            String commitAnswer = appPrefs.getUserReportAnswerListStr();
            // Reads the stored record to find the current question's id for copy and share; it
            // requires the record's list to have at least as many items as there are pages.
            CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer,
                    new TypeToken<CommitAnswer>() {
                    }.getType());

            // Indexes match one to one because parseBean added one item per question in list
            // order.
            ReportAnswerItem rai = ca.getQuestion_list().get(mCurrIndex);
            questionId = rai.getId();
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Copies the activity's list reference at construction, so the adapter uses whatever list
         * initViewPager built last.
         */
        private List<Fragment> views = AnswerQuesionFragement.this.views;
        FragmentManager mFm;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFm = fm;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns a fragment already created in initViewPager, not a new one.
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
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
            // existing ones.
            return POSITION_NONE;
        }
    }

    /**
     * Fragement对于每次选择题或主观题回答的时候需要提交，这些操作与主界面有交互
     */

    @Override
    public void changeFragement(int index, String selected) {
        // Records one answer, like collectAnswer, then moves on: to the next page, or on the last
        // page to submission or the report screen.
        long endTime = System.currentTimeMillis();

        Logger.log("YY", " AQF startTime " + startTime);
        Logger.log("YY", " AQF endTime " + (endTime));
        Logger.log("YY", " AQF " + ((endTime - startTime) / 1000));
        int time;
        // Under one second counts as 1 s; for example, 7.8 s after the previous answer records 7,
        // and a stored total of 30 becomes 37.
        if (endTime - startTime < 1000) {
            time = 1;
        } else {
            time = (int) ((endTime - startTime) / 1000);
        }
        Logger.log("YYY", "time---" + time);
        // Resetting startTime makes the next answer's time count from now.
        startTime = endTime;
        String commitAnswer = appPrefs.getUserReportAnswerListStr();
        CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer,
                new TypeToken<CommitAnswer>() {
                }.getType());

        // index is the fragment's zero-based position, matching the order of the record's list.
        ReportAnswerItem rai = ca.getQuestion_list().get(index);// 不用+1
        rai.setSpend_time("" + time);
        rai.setSelected(selected);
        // Throws NumberFormatException if spend_total is not numeric; parseBean starts it at "0".
        ca.setSpend_total(""
                + (Integer.parseInt(ca.getSpend_total()) + time));
        appPrefs.setUserReportAnswerListStr(GsonHolder.gson.toJson(ca));

        Log.i("YY", "提交答案-->" + GsonHolder.gson.toJson(ca));

        // The titles use mCurrIndex before the pager advances, so they show the page that was just
        // answered.
        mTopTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
        mBottomTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");

        isAnswered = true;

        // Any page before the last simply advances the pager, which fires onPageSelected.
        if (mCurrIndex < mToatalSize - 1) {
            viewPager.setCurrentItem(mCurrIndex + 1);
        } else if (mCurrIndex == mToatalSize - 1) {
            // 判断网络是否连接

            isNetConnection = CommonUtils.isNetworkConnected(mContext);
            // Offline on the last page, only a toast appears and the user stays on the page.
            if (isNetConnection) {
                // Without choice questions, the answers are posted and a success reopens this
                // activity in answering mode with the same oid for a new set.
                if (isAllChoice == 0) {// 代表当前题目没有选择题
                    Logger.info("最后一道题");
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.addHeader("ticket", appPrefs.getTicket());
                    client.addHeader("deviceid", appPrefs.getDeviceId());
                    RequestParams params = new RequestParams();
                    // The whole stored answer record is sent as one JSON string in the "data"
                    // parameter.
                    params.put("data", appPrefs.getUserReportAnswerListStr());

                    client.post(Constants.getUrl(mainUrl, "submit"), params,
                            new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                                    ResultObject<Object> rob = GsonHolder.gson.fromJson(object.toString(),
                                            new TypeToken<ResultObject<Object>>() {
                                            }.getType());
                                    // Any status other than 1 leaves the user on the last page so
                                    // the submission can be retried.
                                    if (rob.getStatus() == 1) {
                                        // 重新启动本界面
                                        Intent it = AnswerQuesionFragement.this.getIntent();
                                        it.setClass(app, AnswerQuesionFragement.class);
                                        it.putExtra("analy_yes_or_no", 0);
                                        it.putExtra("oid", oid);
                                         AnswerQuesionFragement.this.startActivity(it);
                                         AnswerQuesionFragement.this.finish();
                                        AnswerQuesionFragement.this.overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                                    } else {
                                        ToastUtils.showShortToast(mContext, "提交失败，请重试");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                                    ToastUtils.showShortToast(mContext, "提交失败，请重试");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    ToastUtils.showShortToast(mContext, "提交失败，请重试");
                                }

                            });

                } else {// 生成报告
                    // With choice questions, the report activity is opened with cid, oid and title
                    // and this session closes without posting here.
                    Intent intent = new Intent();
                    intent.putExtra("cid", cid);
                    intent.putExtra("oid", oid);
                    intent.putExtra("title", mTitle);
                    intent.setClass(mContext, AnswerQuestionReportActivity.class);
                    mContext.startActivity(intent);
                    finish();
                    AnswerQuesionFragement.this.overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                }
            } else {
                // 无网络情况下
                Toast.makeText(this, "请检查网路", Toast.LENGTH_SHORT).show();
            }

        }

    }





    @Override
    public Object getData() {
        // Null until the question set has loaded; fragments are created only after that.
        return mJData;
    }

    @Override
    public void setTitle() {
        // The action group, hidden in onCreate, is shown here once data exists, and only in
        // answering mode.
        if (mAnalyShowOrNot == 0) {
            bar_action_group.setVisibility(View.VISIBLE);
        }
        mTopTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
        mBottomTitle.setText((mCurrIndex + 1) + "/" + mToatalSize + "题");
    }

    @Override
    public Map<String, String> getCacheMap() {
        // Returns the shared static map itself, so fragments write into the same map that
        // workByEntry checks.
        return cacheImageMap;
    }

    @Override
    public void collectAnswer(int index, String selected) {
        // Stores an answer and its time without changing pages, and only in answering mode; the
        // timing rules match changeFragement.
        if (mAnalyShowOrNot == 0) {
            long endTime = System.currentTimeMillis();
            Logger.log("YY", " AQF startTime " + startTime);
            Logger.log("YY", " AQF endTime " + (endTime));
            Logger.log("YY", " AQF " + ((endTime - startTime) / 1000));
            int time;
            if (endTime - startTime < 1000) {
                time = 1;
            } else {
                time = (int) ((endTime - startTime) / 1000);
            }
            Logger.log("YYY", "time---" + time);
            // Resetting startTime here means a later changeFragement call times only the span
            // after this answer.
            startTime = endTime;
            String commitAnswer = appPrefs.getUserReportAnswerListStr();
            CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer,
                    new TypeToken<CommitAnswer>() {
                    }.getType());

            ReportAnswerItem rai = ca.getQuestion_list().get(index);// 不用+1
            rai.setSpend_time("" + time);
            rai.setSelected(selected);
            // Adds to the running total each time it is called, so calling it again for the same
            // question adds that time again.
            ca.setSpend_total(""
                    + (Integer.parseInt(ca.getSpend_total()) + time));
            appPrefs.setUserReportAnswerListStr(GsonHolder.gson.toJson(ca));
        }

    }

    @Override
    public int getShowType() {
        // Returns 0 for answering and 1 for analysis, as read from the intent.
        return mAnalyShowOrNot;
    }

    @Override
    public void exerciseMore() {
        // Logs the tap, then closes the side menu before starting a new session.
        UmengUtils.sendCount(mContext, "SlidingExerciseBtn",mTitle,oid == null ? "0" : oid);
        sm.toggle();

        // Clears static image state so the new activity instance starts fresh.
        cacheImageMap.clear();
        successSize = 0;
        // Starts a new answering session for the same cid and oid and closes this one.
        Intent intent = new Intent();
        intent.setClass(this, AnswerQuesionFragement.class);
        intent.putExtra("cid", cid);
        intent.putExtra("oid", oid);
        intent.putExtra("analy_yes_or_no", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        finish();

    }

    @Override
    public Object getOtherData() {
        return null;
    }

    @Override
    public void startTime() {
        // Lets fragments restart the on-screen timer, for example after they finish loading.
        mCh.start();

    }

    private TextView mDrawTopic;
    private GridView mGridView;
    private ImageButton mRefreshButton;

    class BottombarBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves the bottom buttons, refresh, copy and share, and dispatches on
            // the view id.
            int id = v.getId();
            switch (id) {
                case R.id.bottom_bar_left_btn:
                    // ViewPager clamps indexes outside its range, so pressing left on the first
                    // page or right on the last stays put.
                    viewPager.setCurrentItem(mCurrIndex - 1);
                    break;
                case R.id.bottom_bar_right_btn:
                    viewPager.setCurrentItem(mCurrIndex + 1);
                    break;
                case R.id.refresh_again:
                    // Relaunches this activity with the same intent extras, repeating the whole
                    // load.
                    Intent intent = AnswerQuesionFragement.this.getIntent();
                    intent.setClass(mContext, AnswerQuesionFragement.class);
                    AnswerQuesionFragement.this.startActivity(intent);

                    finish();
                    break;

                case R.id.copy_id:
                    // If no page change has set questionId yet, the first question's id from the
                    // stored record is used.
                    if (TextUtils.isEmpty(questionId)) {
                        // 获取当前问题id
                        String commitAnswer = appPrefs.getUserReportAnswerListStr();
                        CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer,
                                new TypeToken<CommitAnswer>() {
                                }.getType());

                        ReportAnswerItem rai = ca.getQuestion_list().get(0);

                        questionId = rai.getId();
                        // The id is saved to preferences, where getDataByNet reads it back as qid
                        // in test mode.
                        appPrefs.setQuestionId(questionId);
                        Toast.makeText(mContext, "已把" + questionId + "复制到粘贴板", Toast.LENGTH_SHORT).show();
                    } else {
                        appPrefs.setQuestionId(questionId);
                        Toast.makeText(mContext, "已把" + questionId + "复制到粘贴板", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.share_btn:

                    showShare();

                    break;

                default:
                    break;
            }
        }

    }


    /**
     * Shares a link to the current question, with the mode added as a "/0" or "/1" suffix; nothing
     * is shared when no id can be found.
     */
    private void showShare(){

        UmengUtils.sendCount(this, "ShareBtn",mTitle,oid == null ? "0" : oid);
        String linkUrl = "";
        // questionId is set by page changes or by a copy, and otherwise falls back to the first
        // stored question.
        if (!TextUtils.isEmpty(questionId)) {
            linkUrl = "http://share.example/question_share/page/" + questionId;
        } else {
            // 获取当前问题id
            String commitAnswer = appPrefs.getUserReportAnswerListStr();
            CommitAnswer ca = GsonHolder.gson.fromJson(commitAnswer,
                    new TypeToken<CommitAnswer>() {
                    }.getType());
            // Reaching get(0) requires a non-empty list in the stored record; a missing id ends
            // the method without sharing.
            if (ca != null && ca.getQuestion_list().get(0) != null && ca.getQuestion_list().get(0).getId() != null) {
                ReportAnswerItem rai = ca.getQuestion_list().get(0);
                questionId = rai.getId();
                linkUrl = "http://share.example/question_share/page/" + questionId;
            }else{
                return;
            }

        }

        // The suffix tells the linked page whether it came from answering or from analysis.
        if (mAnalyShowOrNot == 0) {
            linkUrl = linkUrl + "/0";// 答题
        } else {
            linkUrl = linkUrl + "/1";// 解析
        }

        // Each call builds a new share panel configured with the title, text, link and image, then
        // shows it.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 设置分享时的通知图标

        oks.setNotification(R.drawable.notification_icon, getString(R.string.app_name));

        // title标题
        oks.setTitle("这道题有人会做吗？");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(linkUrl);

        // text是分享文本
        oks.setText("我在#高考每日一练#中发现了这道题，求大拿帮解答= 。= " + linkUrl);

        // imageUrl是图片的网络路径
        oks.setImageUrl("http://share-cdn.example/qshare/about_train.png");

        // url是分享的链接
        oks.setUrl(linkUrl);

        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");

        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(linkUrl);

        // 启动分享GUI
        oks.show(this);
    }
}
