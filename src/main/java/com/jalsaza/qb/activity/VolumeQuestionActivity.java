/*
 * Runs one practice session over a question set, either a single knowledge point or a paper, with
 * the questions laid out as pages in a ViewPager. Questions come from the network through getUrl,
 * getRequestParams and onSuccess, or from local storage through worker-thread tasks and the
 * DbQueryProcess callbacks. Each page is one QuestionJson holding a list of questions, so a
 * position is a (page, child) pair; getFlatIndex turns that pair into an index into the answer
 * list. The answers are a CommitAnswer kept as JSON in answerJson: each change parses that JSON,
 * edits it and writes it back through saveAnswer. Numbered messages to the handler and to the
 * worker handler drive loading, UI updates and storage.
 */
package com.jalsaza.qb.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jalsaza.cache.AnswerUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.activity.base.BaseThemeSlidingRequestFragmentActivity;
import com.jalsaza.qb.callback.PageView;
import com.jalsaza.qb.callback.QuestionActivityCallback;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.dao.QuestionJsonThemeParser;
import com.jalsaza.qb.data.entry.HistoryEntry;
import com.jalsaza.qb.data.entry.PapersHistoryEntry;
import com.jalsaza.qb.data.dbtask.QueryHistoryTask;
import com.jalsaza.qb.data.request.PaperAnswersRequest;
import com.jalsaza.qb.data.request.PaperQuestionsRequest;
import com.jalsaza.qb.data.dbtask.SaveHistoryTask;
import com.jalsaza.qb.data.request.SavePaperAnswersRequest;
import com.jalsaza.qb.data.request.SavePaperQuestionsRequest;
import com.jalsaza.qb.data.request.SavePaperRequest;
import com.jalsaza.qb.data.request.SavePapersHistoryRequest;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.CanvasData;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.data.entry.PapersAnswersEntry;
import com.jalsaza.qb.data.entry.PagersEntry;
import com.jalsaza.qb.entity.MaterialData;
import com.jalsaza.qb.entity.PaperQuestions;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.event.FinishActivityEvent;
import com.jalsaza.qb.event.QuestionPageEvent;
import com.jalsaza.qb.frags.analysis.AnalysisPageFragment;
import com.jalsaza.qb.frags.question.QuestionPagerAdapter;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.MainThreadBus;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.UiHelper;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.ScrollerWrapper;
import com.jalsaza.widget.CanvasView;
import com.jalsaza.widget.ProgressLinearLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import com.jalsaza.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;

public class VolumeQuestionActivity extends BaseThemeSlidingRequestFragmentActivity implements QuestionActivityCallback, PageView {
    /**
     * Static, so every instance of this activity shares it. This class posts QuestionPageEvent and
     * FinishActivityEvent objects on it.
     */
    public static Bus bus = new MainThreadBus();
    /**
     * bindQuestions compares each question's is_choice against this value to decide whether to
     * build a correct-answer string for it.
     */
    private static String choiceFlag = "1";
    /**
     * Static sum of is_choice over all loaded questions, recomputed by updateChoiceTotal.
     * onKeyDown, onAnswerSubmitted, refreshTopBar and hasChoices read it to tell a set with choice
     * questions from one without.
     */
    static int choiceTotal = 0;
    Chronometer timer;
    private TextView bottomBarTitle;
    private LinearLayout barTitleParent;
    private TextView barTitleChild;
    private TextView barTitleTotal;
    private View bottomLeftButton;
    private View bottomRightButton;
    ImageButton collectionButton;
    private RelativeLayout bottomBar;
    private ProgressLinearLayout progressBar;
    private FrameLayout loadingView;
    private RelativeLayout actionGroup;
    private FrameLayout noNetworkView;
    private ImageButton refreshButton;
    private boolean networkAvailable;
    private TextView loadingText;
    /**
     * Read from the "analy_yes_or_no" extra. 0 runs the answering flow. Any other value runs the
     * review flow, and several checks test for exactly 1.
     */
    int analyMode;
    String cid;
    String oid;
    String title;
    String extraText;
    private boolean testMode;
    private boolean isFeedback;
    private String questionId;
    String volumeTitle;
    PopupWindow graffitiPopup;
    private ImageButton changeTextSizeButton;
    private View changeTextSizeView;
    private RadioGroup textSizeGroup;
    RadioButton smallTextRadio;
    RadioButton largeTextRadio;
    PopupWindow textSizePopup;
    LinearLayout sharePanel;
    int orderIndex;
    int orderChild;
    float fontScale;
    private View gestureFrame;
    int pointerCount;
    int pointerIndex;
    float startSpacing;
    /**
     * Paper id from the "pid" extra. It is sent as "pid" and used as the key of the paper's local
     * records.
     */
    int paperId;
    private View clickCheckNext;
    private TextView checkNextText;
    private ImageView addNextImage;
    CommitAnswer commitAnswer;
    /**
     * One ReportAnswerItem per question in flat order (page by page, child by child), rebuilt by
     * bindQuestions.
     */
    private List<ReportAnswerItem> reportItems;
    private AnalysisPageFragment leftFragment;
    /**
     * A positive value means the set is replayed from an answer history. It changes the URL and
     * parameters and makes pages get saved as history.
     */
    long answerLogId;
    private String nextCid;
    private String nextOid;
    String questionType;
    SlidingMenu slidingMenu;
    String apiBase;
    Dialog exitDialog;
    private ImageButton graffitiButton;
    View graffitiView;
    CanvasView canvasView;
    ImageButton graffitiCloseButton;
    ImageButton graffitiDeleteButton;
    ImageButton graffitiRedoButton;
    ImageButton graffitiUndoButton;
    public boolean isVolume;
    ViewPager viewPager;
    QuestionPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    View topBar;
    Context context = this;
    private int fromPage = 1;
    private int requestCode = 0;
    boolean active = true;
    int targetFrag = 0;
    int questionCount = 0;
    private View backButton = null;
    /**
     * The pages shown by the pager, in order. For a paper, bindPaperQuestions puts questions that
     * share a data id on one page; otherwise onSuccess or loadLocalData adds pages one per
     * response.
     */
    List<QuestionJson> questionJsons = new ArrayList<>();
    /**
     * Number of the last question received for a paper. getRequestParams sends it as "q_num" when
     * it is not empty.
     */
    String lastNumber = "";
    boolean needReload = false;
    /**
     * Start of the current timing interval. onAnswerSubmitted and updateSpendTime move it forward,
     * and logReport only reads it.
     */
    private long lastTimeMillis = System.currentTimeMillis();
    boolean hasAnswered = false;
    private boolean timerStarted = false;
    private Map<String, String> extraMap = new HashMap<>();
    /**
     * Saved drawings keyed by the flat index of the question they were drawn on.
     */
    HashMap<Integer, CanvasData> canvasDataMap = new HashMap<>();
    private QuestionClickListener clickListener = null;
    /**
     * JSON form of the working CommitAnswer. Readers parse it fresh each time, so a change is only
     * kept once it goes back through saveAnswer.
     */
    String answerJson = null;
    /**
     * False until the first onResume, which uses it to post resumeRunnable just once.
     */
    private boolean firstResume = false;
    boolean pendingLoad = false;
    /**
     * Current child index per page. resetChildIndexMap seeds 0 for pages with a data block and -1
     * for the rest, and readers treat any value of 0 or less as child 0.
     */
    Map<Integer, Integer> childIndexMap = new HashMap<>();
    public Handler handler = new VolumeQuestionHandler(this);
    private Runnable resumeRunnable = new VolumeQuestionLocalLoadTask(this);
    private boolean wasPaused = false;
    public boolean targetJumped = false;
    public int parentIndex = 0;
    public int childIndex = 0;
    /**
     * runPending and runPendingRunnable run this when it is set.
     */
    Runnable pendingRunnable = null;
    /**
     * These callbacks are handed to worker-thread tasks. volumeLoadProcess goes with
     * PaperQuestionsRequest, volumeAnswerProcess with PaperAnswersRequest and historyProcess with
     * QueryHistoryTask.
     */
    final DbQueryProcess volumeLoadProcess = new VolumeQuestionStoredAnswersCallback(this);
    final DbQueryProcess volumeAnswerProcess = new VolumeQuestionStoredPagesCallback(this);
    private final DbQueryProcess answerProcess = new VolumeQuestionPaperRecordCallback(this);
    private final DbQueryProcess restoreProcess = new VolumeQuestionThemedPagesCallback(this);
    private final DbQueryProcess historyProcess = new VolumeQuestionHistoryCallback(this);
    /**
     * Grouping of paper questions by data id, filled by bindPaperQuestions and searched by
     * findGroup.
     */
    List<QuestionGroup> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalsaza.qb.R.layout.activity_answer_question_layout1);
        this.active = true;
        this.fragmentManager = getSupportFragmentManager();
        // needReload is set by onNetworkUnavailable. When it is set, a load request (message 6) is
        // sent right away and the flag is cleared.
        if (this.needReload) {
            sendLoadDelayed(0);
            this.needReload = false;
        }
        this.analyMode = getIntent().getIntExtra("analy_yes_or_no", 0);
        this.oid = getIntent().getStringExtra("oid");
        this.cid = getIntent().getStringExtra("cid");
        this.title = getIntent().getStringExtra("title");
        this.volumeTitle = getIntent().getStringExtra("volume_title");
        this.testMode = getIntent().getBooleanExtra("test", false);
        this.isFeedback = getIntent().getBooleanExtra("is_feedback", false);
        this.questionType = getIntent().getStringExtra("question_type");
        this.isVolume = getIntent().getBooleanExtra("volume", false);
        this.paperId = getIntent().getIntExtra("pid", 0);
        this.fromPage = getIntent().getIntExtra("FROM", 1);
        this.requestCode = getIntent().getIntExtra("RequestCode", 0);
        this.answerLogId = getIntent().getLongExtra("answer_log_id", 0);
        this.nextCid = getIntent().getStringExtra("next_cid");
        this.nextOid = getIntent().getStringExtra("next_oid");
        // Seed answer record: spend_total starts at "0" so later additions can parse it, and pid
        // is set only for papers.
        this.commitAnswer = new CommitAnswer();
        this.commitAnswer.setType(this.questionType);
        this.commitAnswer.setCid(this.cid);
        this.commitAnswer.setOid(this.oid);
        this.commitAnswer.setSpend_total("0");
        this.commitAnswer.setRet_change("1");
        if (this.isVolume) {
            this.commitAnswer.setPid(String.valueOf(this.paperId));
        }
        this.reportItems = new ArrayList();
        this.clickListener = new QuestionClickListener(this);
        this.hasAnswered = false;
        this.apiBase = appPrefs.getMainUrl();
        this.topBar = findViewById(com.jalsaza.qb.R.id.top_bar);
        this.slidingMenu = getSlidingMenu();
        this.slidingMenu.setEnabled(true);
        // The menu opens from the right and holds the analysis fragment. Sliding stays off until
        // refreshTopBar turns it on for the last question in review.
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(com.jalsaza.qb.R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        setBehindContentView(com.jalsaza.qb.R.layout.activity_quesion_slidingmemu_right);
        this.leftFragment = AnalysisPageFragment.newInstance(this.fromPage);
        getSupportFragmentManager().beginTransaction().replace(com.jalsaza.qb.R.id.left_content_id, this.leftFragment).commit();
        getSlidingMenu().setSlidingEnabled(false);
        ShareSDK.initSDK(this);
        this.graffitiButton = (ImageButton) findViewById(com.jalsaza.qb.R.id.graffiti_board_btn);
        this.graffitiButton.setVisibility(View.VISIBLE);
        // Not clickable until onPageChanged runs for the first bound page, so the board cannot
        // open before questions exist.
        this.graffitiButton.setClickable(false);
        this.graffitiButton.setOnClickListener(new VolumeQuestionGraffitiClickListener(this));
        this.changeTextSizeButton = (ImageButton) findViewById(com.jalsaza.qb.R.id.change_text_size_btn);
        this.changeTextSizeButton.setVisibility(View.VISIBLE);
        this.changeTextSizeButton.setOnClickListener(new VolumeQuestionTextSizeClickListener(this));
        this.changeTextSizeView = getLayoutInflater().inflate(com.jalsaza.qb.R.layout.view_change_text_size_popup_window, null, false);
        this.textSizeGroup = (RadioGroup) this.changeTextSizeView.findViewById(com.jalsaza.qb.R.id.change_text_size_group);
        this.smallTextRadio = (RadioButton) this.changeTextSizeView.findViewById(com.jalsaza.qb.R.id.type_small);
        this.largeTextRadio = (RadioButton) this.changeTextSizeView.findViewById(com.jalsaza.qb.R.id.type_large);
        // Focusable popup that fills the screen. A background drawable is set so that touches
        // outside it dismiss it.
        this.textSizePopup = new PopupWindow(this.changeTextSizeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.textSizePopup.setOutsideTouchable(true);
        this.textSizePopup.setBackgroundDrawable(getResources().getDrawable(com.jalsaza.qb.R.color.transparent));
        this.textSizeGroup.setOnCheckedChangeListener(new VolumeQuestionTextSizeChangeListener(this));
        this.textSizePopup.setOnDismissListener(new VolumeQuestionTextSizeDismissListener(this));
        this.changeTextSizeView.setOnTouchListener(new VolumeQuestionTextSizeTouchListener(this));
        this.gestureFrame = findViewById(com.jalsaza.qb.R.id.gesture_frame_layout);
        this.noNetworkView = (FrameLayout) findViewById(com.jalsaza.qb.R.id.no_network_fragment);
        this.loadingView = (FrameLayout) findViewById(com.jalsaza.qb.R.id.loading_visible);
        this.loadingText = (TextView) findViewById(com.jalsaza.qb.R.id.draw_to_topic);
        this.refreshButton = (ImageButton) findViewById(com.jalsaza.qb.R.id.refresh_again);
        this.actionGroup = (RelativeLayout) findViewById(com.jalsaza.qb.R.id.bar_action_group);
        this.actionGroup.setVisibility(View.VISIBLE);
        this.timer = (Chronometer) findViewById(com.jalsaza.qb.R.id.bar_view_chronometer);
        this.bottomBar = (RelativeLayout) findViewById(com.jalsaza.qb.R.id.bottom_bar);
        this.bottomBarTitle = (TextView) findViewById(com.jalsaza.qb.R.id.bottom_bar_title);
        this.bottomLeftButton = findViewById(com.jalsaza.qb.R.id.bottom_bar_left_btn);
        this.bottomRightButton = findViewById(com.jalsaza.qb.R.id.bottom_bar_right_btn);
        this.collectionButton = (ImageButton) findViewById(com.jalsaza.qb.R.id.collection_btn);
        this.collectionButton.setClickable(false);
        this.barTitleParent = (LinearLayout) findViewById(com.jalsaza.qb.R.id.bar_title_p);
        this.barTitleChild = (TextView) findViewById(com.jalsaza.qb.R.id.bar_title_c);
        this.barTitleTotal = (TextView) findViewById(com.jalsaza.qb.R.id.bar_title_t);
        this.backButton = findViewById(com.jalsaza.qb.R.id.QuestionTopBar_Back);
        this.progressBar = (ProgressLinearLayout) findViewById(com.jalsaza.qb.R.id.progress);
        this.clickCheckNext = findViewById(com.jalsaza.qb.R.id.click_check_next);
        this.checkNextText = (TextView) findViewById(com.jalsaza.qb.R.id.check_next_question);
        this.addNextImage = (ImageView) findViewById(com.jalsaza.qb.R.id.add_next_question);
        // The progress bar is hidden for feedback and test sets.
        if (getIntent().getBooleanExtra("is_feedback", false) || this.testMode) {
            this.progressBar.setVisibility(View.GONE);
        }
        this.sharePanel = (LinearLayout) findViewById(com.jalsaza.qb.R.id.share_panel);
        this.backButton.setOnClickListener(new VolumeQuestionBackClickListener(this));
        this.refreshButton.setOnClickListener(this.clickListener);
        this.collectionButton.setOnClickListener(this.clickListener);
        this.bottomLeftButton.setOnClickListener(this.clickListener);
        this.bottomRightButton.setOnClickListener(this.clickListener);
        this.clickCheckNext.setOnClickListener(this.clickListener);
        // Answering mode picks one of two loading texts by isVolume. In both modes the action
        // group stays hidden until refreshTopBar shows it during answering.
        if (this.analyMode == 0) {
            if (this.isVolume) {
                this.loadingText.setText("正在加载ing...");
            } else {
                this.loadingText.setText("正在寻找最适合你的题...");
            }
            this.actionGroup.setVisibility(View.INVISIBLE);
        } else {
            setNoNetworkVisibility(View.GONE);
            this.loadingText.setText("正在解析ing请稍候...");
            this.timer.setVisibility(View.INVISIBLE);
            this.actionGroup.setVisibility(View.INVISIBLE);
        }
        this.viewPager = (ViewPager) findViewById(com.jalsaza.qb.R.id.answer_question_view_pager);
        // A network load is made for answering, history, test or feedback sets. A review without a
        // history id loads nothing here; onResume later posts resumeRunnable for it.
        if (this.analyMode == 0 || this.answerLogId > 0 || this.testMode || this.isFeedback) {
            if (CommonUtils.isNetworkConnected(this.context)) {
                showLoadingMessage();
                loadQuestions();
            } else if (this.answerLogId > 0) {
                int theme;
                if (AppPrefs.getTheme(this.context) == com.jalsaza.qb.R.style.AppTheme_Default) {
                    theme = 0;
                } else {
                    theme = 1;
                }
                long dataId = this.answerLogId;
                TaskHandler service = QBService.getWorkerHandler();
                if (this.isVolume) {
                    QuestionJsonThemeParser parser = QuestionJsonThemeParser.getInstance();
                    SQLiteDatabase db = QuestionJsonThemeParser.dbHelper.getReadableDatabase();
                    String[] selectionArgs = new String[]{String.valueOf(dataId)};
                    // Paper history is read at once on this thread from papers_history rows whose
                    // lid equals the history id. Day or night columns are used by theme.
                    Cursor cursor = theme == 0 ? db.query("papers_history", parser.dayColumns, "lid=?", selectionArgs, null, null, null) : db.query("papers_history", parser.nightColumns, "lid=?", selectionArgs, null, null, null);
                    this.questionJsons = QuestionJsonThemeParser.getInstance().parseQuestions(cursor, theme);
                    if (this.questionJsons != null && !this.questionJsons.isEmpty()) {
                        bindQuestions();
                        hideLoadingMessage();
                    } else {
                        // Nothing stored for this history, so load message 6 is sent.
                        sendLoadDelayed(0L);
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } else {
                    // Non-paper history is queried on the worker handler (message 19);
                    // historyProcess receives the result.
                    service.sendMessage(service.obtainMessage(19, new QueryHistoryTask(dataId, theme, this.historyProcess)));
                }
            } else {
                // Offline with no history id, so load message 6 is sent and the share panel is
                // hidden.
                sendLoadDelayed(0L);
                this.sharePanel.setVisibility(View.GONE);
            }
        }
        // Registers on both report screens' buses so that a FinishActivityEvent there reaches
        // onFinishEvent. onDestroy unregisters both.
        AnswerQuestionReportActivity.bus.register(this);
        VolumeAnswerReportActivity.bus.register(this);
        this.gestureFrame.setOnTouchListener(new VolumeQuestionPinchTouchListener(this));
    }

    @Override
    public final String getUrl() {
        this.questionId = appPrefs.getQuestionId();
        // Chooses the endpoint in this order. A paper uses history/question when answerLogId > 0,
        // else paper/questions. Otherwise a test with a stored question id uses the test URL from
        // prefs, then feedback, then history, then the plain question endpoint. The question id is
        // re-read from prefs on each call.
        return this.isVolume ? this.answerLogId > 0 ? UrlBuilder.build(this.apiBase, "history/question") : UrlBuilder.build(this.apiBase, "paper/questions") : !TextUtils.isEmpty(this.questionId) && this.testMode ? appPrefs.getTestUrl() : this.isFeedback ? UrlBuilder.build(this.apiBase, "question/feedback") : this.answerLogId > 0 ? UrlBuilder.build(this.apiBase, "history/question") : UrlBuilder.build(this.apiBase, "question");
    }

    @Override
    public final RequestParams getRequestParams() {
        // Parameters follow the same mode order as getUrl, so the two must stay in step.
        RequestParams params = new RequestParams();
        this.questionId = appPrefs.getQuestionId();
        if (this.isVolume) {
            // Papers are fetched in ascending order, continuing after lastNumber once a first
            // batch has arrived.
            if (!TextUtils.isEmpty(this.lastNumber)) {
                params.put("q_num", this.lastNumber);
            }
            params.put("pid", this.paperId);
            params.put("dir", "asc");
        } else if (!TextUtils.isEmpty(this.questionId) && this.testMode) {
            params.put("qid", this.questionId);
        } else if (this.isFeedback) {
            params.put("fid", getIntent().getStringExtra("fid"));
        } else if (this.oid == null) {
            params.put("cid", this.cid);
        } else if (this.cid == null) {
            params.put("oid", this.oid);
        }
        if (AppPrefs.getTheme(this.context) == com.jalsaza.qb.R.style.AppTheme_Default) {
            params.put("theme", "day");
        } else {
            params.put("theme", "night");
        }
        // History requests carry the log id and, once known, the last question number. For papers
        // this puts q_num a second time under the same key.
        if (this.answerLogId > 0) {
            params.put("answer_log_id", this.answerLogId);
            if (!TextUtils.isEmpty(this.lastNumber)) {
                params.put("q_num", this.lastNumber);
            }
        }
        params.put("question_type", this.questionType);
        return params;
    }

    @Override
    public final void onSuccess(int i, Header[] headerArr, String s) {
        // Responses that arrive while paused (active false) are dropped.
        if (this.active) {
            ResultObject<QuestionJson> resultObj = GsonHolder.gson.fromJson(s, new VolumeQuestionResultType(this).getType());
            // An empty result shows one of two toasts by testMode, then finishes the screen 1.5 s
            // later from a Timer thread through VolumeQuestionEmptyResultFinishTask.
            if (resultObj == null || resultObj.getData().getQuesionList().size() <= 0) {
                if (this.testMode) {
                    ToastUtils.showShortToast(this.context, "服务器返回的数据是空的.");
                } else {
                    ToastUtils.showShortToast(this.context, "该知识点下还没有题目");
                }
                new Timer().schedule(new VolumeQuestionEmptyResultFinishTask(this), 1500);
                overridePendingTransition(0, com.jalsaza.qb.R.anim.right_exit);
            } else {
                // The response becomes a new page at the end of questionJsons.
                this.questionJsons.add(resultObj.getData());
                // This check looks at the first page, not the page just added.
                if (!(this.questionJsons.get(0) == null || this.questionJsons.get(0).getQuesionList() == null)) {
                    if (this.isVolume) {
                        QuestionJson json = resultObj.getData();
                        if (json.getQuesionList().size() > 0) {
                            // Records the last question's number so the next paper request
                            // continues from it.
                            this.lastNumber = json.getQuesionList().get(json.getQuesionList().size() - 1).getNumber();
                        }
                        if (this.answerLogId > 0) {
                            saveHistory(resultObj.getData());
                        } else {
                            // A fresh paper writes its paper row (type 0) and then this page of
                            // questions (type 1) through the worker handler.
                            saveToDb(0, null, null);
                            saveToDb(1, resultObj.getData(), null);
                        }
                    } else {
                        AnswerUtils.getInstance();
                        // Non-paper sets store the first page's JSON under its cid in
                        // TABLE_QUESTION; loadLocalData reads it back by the YOUR_QUESTION_ID
                        // extra.
                        AnswerUtils.saveRecord(this, "TABLE_QUESTION", "" + this.questionJsons.get(0).getCid(), GsonHolder.gson.toJson(this.questionJsons.get(0)));
                        saveHistory(resultObj.getData());
                    }
                    bindQuestions();
                    // Message 8 goes to the handler once the pages are bound.
                    this.handler.sendMessage(this.handler.obtainMessage(8));
                }
            }
            hideLoadingMessage();
        }
    }

    @Override
    public final void onFailure(int i, String s) {
        if (this.active) {
            sendLoadDelayed(0L);
            this.sharePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        if (this.active) {
            // needReload lets a later onCreate request a load again. The retry here runs after 200
            // ms.
            this.needReload = true;
            sendLoadDelayed(200L);
        }
    }

    /**
     * Posts non-animated page events to the pages next to the current one. The first page gets an
     * event for page 1 at child 0. The last page gets one for the previous page's last child. A
     * middle page gets both. Example: current page 2 posts (1, last child of page 1) and (3, 0).
     */
    public final void postPageEvents() {
        if (this.viewPager.getCurrentItem() == 0) {
            QuestionPageEvent c = new QuestionPageEvent(0);
            c.parentIndex = this.viewPager.getCurrentItem() + 1;
            c.childIndex = 0;
            c.selected = "";
            c.extra = "";
            c.animate = false;
            bus.post(c);
        } else if (this.viewPager.getCurrentItem() == this.pagerAdapter.getCount() - 1) {
            if (this.viewPager.getCurrentItem() - 1 >= 0) {
                QuestionPageEvent c2 = new QuestionPageEvent(0);
                c2.parentIndex = this.viewPager.getCurrentItem() - 1;
                c2.childIndex = this.questionJsons.get(this.viewPager.getCurrentItem() - 1).getQuesionList().size() - 1;
                c2.selected = "";
                c2.extra = "";
                c2.animate = false;
                bus.post(c2);
            }
        } else {
            QuestionPageEvent c3 = new QuestionPageEvent(0);
            c3.parentIndex = this.viewPager.getCurrentItem() - 1;
            c3.childIndex = this.questionJsons.get(this.viewPager.getCurrentItem() - 1).getQuesionList().size() - 1;
            c3.selected = "";
            c3.extra = "";
            c3.animate = false;
            bus.post(c3);
            QuestionPageEvent c4 = new QuestionPageEvent(0);
            c4.parentIndex = this.viewPager.getCurrentItem() + 1;
            c4.childIndex = 0;
            c4.selected = "";
            c4.extra = "";
            c4.animate = false;
            bus.post(c4);
        }
    }

    public final void updateSpendTime() {
        long currTimeMillis = System.currentTimeMillis();
        // A gap under 100 ms counts as 1 second; otherwise whole seconds, truncated. Example: 2500
        // ms gives 2, but 500 ms gives 0 here, while onAnswerSubmitted and logReport count
        // anything under 1000 ms as 1.
        int timeBetween = currTimeMillis - this.lastTimeMillis < 100 ? 1 : (int) ((currTimeMillis - this.lastTimeMillis) / 1000);
        this.lastTimeMillis = currTimeMillis;
        CommitAnswer commitAnswer = GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionSpendTimeAnswerType(this).getType());
        // spend_total must parse as an integer; it is seeded as "0" in onCreate.
        commitAnswer.setSpend_total(String.valueOf(timeBetween + Integer.valueOf(commitAnswer.getSpend_total()).intValue()));
        saveAnswer(commitAnswer);
        if (this.isVolume) {
            Logger.log("record volume answers");
            // Papers also copy every answer item to the local paper-answer table.
            saveToDb(2, null, commitAnswer);
        }
    }

    private void updateChoiceTotal() {
        choiceTotal = 0;
        for (int i = 0; i < this.questionJsons.size(); i++) {
            for (Question question : this.questionJsons.get(i).getQuesionList()) {
                // is_choice is parsed as a number, so a set of five questions with two marked "1"
                // gives choiceTotal 2.
                choiceTotal = Integer.valueOf(question.getIs_choice()).intValue() + choiceTotal;
            }
        }
        appPrefs.setHasAllChoice(choiceTotal);
        // The question-number titles are hidden only for a plain set with no choice questions that
        // is not a history replay.
        if (choiceTotal == 0 && this.answerLogId == 0 && !this.isVolume) {
            this.barTitleParent.setVisibility(View.GONE);
            this.bottomBarTitle.setVisibility(View.GONE);
        } else {
            this.barTitleParent.setVisibility(View.VISIBLE);
            this.bottomBarTitle.setVisibility(View.VISIBLE);
        }
        this.collectionButton.setVisibility(View.VISIBLE);
        // The progress bar gets one step per question, so questionCount must already be set by
        // bindQuestions.
        this.progressBar.initLength(this.questionCount);
    }

    /**
     * Pressed state uses a fixed drawable per theme. Released state resolves the theme attribute
     * so it follows the current theme.
     */
    void setTextSizeButtonState(boolean hit) {
        if (hit) {
            if (AppPrefs.getTheme(this.context) == com.jalsaza.qb.R.style.AppTheme_Default) {
                this.changeTextSizeButton.setBackgroundResource(com.jalsaza.qb.R.drawable.button_change_size_pressed);
            } else {
                this.changeTextSizeButton.setBackgroundResource(com.jalsaza.qb.R.drawable.theme_button_change_size_pressed);
            }
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(com.jalsaza.qb.R.attr.answer_question_button_change_size, typedValue, true);
            this.changeTextSizeButton.setBackgroundResource(typedValue.resourceId);
        }
    }

    final void dismissTextSizePopup() {
        if (this.textSizePopup != null && this.textSizePopup.isShowing()) {
            this.textSizePopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in order. An open graffiti board is closed first and keeps its
            // drawing. An open text-size popup is dismissed next. Only then does back leave the
            // screen.
            if (this.graffitiPopup == null || !this.graffitiPopup.isShowing()) {
                if (this.textSizePopup == null || !this.textSizePopup.isShowing()) {
                    this.timer.stop();
                    // While answering a set with choice questions after at least one answer, back
                    // asks for confirmation instead of leaving.
                    if (this.analyMode == 0 && choiceTotal != 0 && this.hasAnswered) {
                        showExitDialog();
                    } else {
                        if (this.analyMode == 0) {
                            // Leaving while answering records exit analytics with type 1, which
                            // reports zero answered.
                            logReport(1);
                        }
                        onBackPressed();
                    }
                    return true;
                } else {
                    dismissTextSizePopup();
                }
                return true;
            }
            // The drawing is saved under the current flat index before closing, so
            // showGraffitiBoard can restore it on that question.
            this.canvasDataMap.put(Integer.valueOf(getCurrentFlatIndex()), this.canvasView.getData());
            this.canvasView.close();
            this.graffitiPopup.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void showExitDialog() {
        // The dialog is built once and reused; later calls only show it again if it is hidden.
        if (this.exitDialog == null) {
            View view = LayoutInflater.from(this.context).inflate(com.jalsaza.qb.R.layout.exit_question, null);
            View dismiss = view.findViewById(com.jalsaza.qb.R.id.exit_dismiss);
            View gotoTrain = view.findViewById(com.jalsaza.qb.R.id.goto_train);
            ((ImageButton) view.findViewById(com.jalsaza.qb.R.id.close_dialog)).setOnClickListener(new VolumeQuestionExitCloseClickListener(this));
            dismiss.setOnClickListener(new VolumeQuestionExitConfirmClickListener(this));
            gotoTrain.setOnClickListener(new VolumeQuestionExitContinueClickListener(this));
            this.exitDialog = UiHelper.createDialog(this, view);
            this.exitDialog.show();
        } else if (!this.exitDialog.isShowing()) {
            this.exitDialog.show();
        }
    }

    final void bindQuestions() {
        if (this.isVolume) {
            // For papers the count is the paper total stored on the first page, which may exceed
            // the questions loaded so far. Other sets count the first page's questions.
            this.questionCount = this.questionJsons.get(0).getVolumeQuestionCount();
            this.commitAnswer.setPid(String.valueOf(this.paperId));
        } else {
            this.questionCount = this.questionJsons.get(0).getQuesionList().size();
        }
        this.sharePanel.setVisibility(View.VISIBLE);
        if (this.testMode) {
            // Test sets take their cid and oid from the first page, since the request was made by
            // question id.
            this.commitAnswer.setCid(String.valueOf(this.questionJsons.get(0).getCid()));
            this.commitAnswer.setOid(String.valueOf(this.questionJsons.get(0).getOid()));
        }
        this.reportItems.clear();
        // Rebuilds one report item per question in flat order, so item index equals the flat index
        // used by getFlatIndex.
        for (int i = 0; i < this.questionJsons.size(); i++) {
            for (int j = 0; j < this.questionJsons.get(i).getQuesionList().size(); j++) {
                Question question = this.questionJsons.get(i).getQuesionList().get(j);
                ArrayList<SourceType> sourceTypes = question.getAnswer();
                String isChoice = question.getIs_choice();
                ReportAnswerItem itemReport = new ReportAnswerItem();
                if (isChoice.equals(choiceFlag)) {
                    // The correct answer is the concatenation of the answer fragments. "tex" and
                    // "img" values are prefixed with a fixed host and cut at the first "#". An
                    // "img" without "#" is also wrapped as "image:" plus two newlines. The other
                    // listed types are appended as is, and unknown types are skipped.
                    StringBuffer buffer = new StringBuffer();
                    for (SourceType sourceType : sourceTypes) {
                        if (sourceType.getType().equals("tex")) {
                            if (sourceType.getValue().contains("#")) {
                                buffer.append("https://latex-cdn.qbank.example/" + sourceType.getValue().split("#")[0]);
                            } else {
                                buffer.append("https://latex-cdn.qbank.example/" + sourceType.getValue());
                            }
                        } else if (sourceType.getType().equals("u")) {
                            buffer.append(sourceType.getValue());
                        } else if (sourceType.getType().equals("normal")) {
                            buffer.append(sourceType.getValue());
                        } else if (sourceType.getType().equals("img")) {
                            if (sourceType.getValue().contains("#")) {
                                buffer.append("https://img-cdn.qbank.example/" + sourceType.getValue().split("#")[0]);
                            } else {
                                buffer.append("image:").append("https://img-cdn.qbank.example/" + sourceType.getValue()).append("\n\n");
                            }
                        } else if (sourceType.getType().equals("i")) {
                            buffer.append(sourceType.getValue());
                        } else if (sourceType.getType().equals("b")) {
                            buffer.append(sourceType.getValue());
                        } else if (sourceType.getType().equals("d")) {
                            buffer.append(sourceType.getValue());
                        } else if (sourceType.getType().equals("w")) {
                            buffer.append(sourceType.getValue());
                        }
                    }
                    // Uppercased so it can be compared with the selected option text.
                    itemReport.setCorrect(buffer.toString().toUpperCase());
                    itemReport.setIsChoice(isChoice);
                    // Every item starts with spend_time "1" and an empty selection;
                    // onAnswerSubmitted fills them in.
                    itemReport.setSpend_time("1");
                    itemReport.setSelected("");
                } else {
                    itemReport.setCorrect("");
                    itemReport.setIsChoice(isChoice);
                    itemReport.setSpend_time("1");
                    itemReport.setSelected("");
                }
                itemReport.setScore(question.getScore());
                itemReport.setId(question.getId());
                if (this.analyMode == 0 || this.answerLogId > 0 || this.testMode || this.isFeedback) {
                    itemReport.setFavorite(question.isFavorite());
                } else {
                    // In review without history, test or feedback, the favorite flag comes from
                    // the stored answers at index j, the child position within this page.
                    itemReport.setFavorite(((CommitAnswer) GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionBindAnswerType(this).getType())).getQuestion_list().get(j).isFavorite());
                }
                this.reportItems.add(itemReport);
                // The item is already in the list, so these history values still reach the saved
                // answer.
                if (this.answerLogId > 0 && !TextUtils.isEmpty(question.getUser_selected())) {
                    itemReport.setSelected(question.getUser_selected());
                    itemReport.setSpend_time(question.getSpend_time());
                }
            }
        }
        // Only answering, history and feedback sets replace answerJson with this fresh record.
        // Other reviews keep the answers already loaded.
        if (this.analyMode == 0 || this.answerLogId > 0 || this.isFeedback) {
            this.commitAnswer.setQuestion_list(this.reportItems);
            saveAnswer(this.commitAnswer);
            if (this.isVolume) {
                Logger.log("record volume answers");
                saveToDb(2, null, this.commitAnswer);
            }
        }
        if (this.analyMode != 0) {
            // Review mode may open at a question named by the "target_frag" extra; answering
            // always starts at the first question.
            this.targetFrag = getIntent().getIntExtra("target_frag", 0);
        } else {
            this.targetFrag = 0;
        }
        // The adapter is given the same list object, so later changes to questionJsons are seen by
        // it.
        this.pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), this.questionJsons);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new QuestionPageChangeListener(this));
        // Swap in a scroller with a longer duration for page changes.
        try {
            // Reflection on the pager's private scroller field. If the field is not found, the
            // error is logged and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ScrollerWrapper scroller = new ScrollerWrapper(this.viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(this.viewPager, scroller);
            scroller.duration = 500;
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }
        // Must run before refreshTopBar, which reads choiceTotal.
        updateChoiceTotal();
        getCurrentFlatIndex();
        refreshTopBar(this.commitAnswer);
        // Paper reviews opened on a target question jump to the page and post an event so that
        // page shows the right child.
        if (getIntent().getIntExtra("target_frag", 0) > 0 && this.isVolume && 1 == this.analyMode) {
            Map<String, Integer> volumeInfo = getTargetIndexMap();
            QuestionPageEvent event = new QuestionPageEvent(0);
            event.parentIndex = volumeInfo.get("parent_index").intValue();
            event.childIndex = volumeInfo.get("child_index").intValue();
            event.selected = "";
            event.extra = "";
            this.targetJumped = true;
            this.parentIndex = volumeInfo.get("parent_index").intValue();
            this.childIndex = volumeInfo.get("child_index").intValue();
            this.viewPager.setCurrentItem(volumeInfo.get("parent_index").intValue());
            bus.post(event);
        }
        hideLoadingMessage();
    }

    @Override
    public void onPause() {
        // active false makes the network callbacks ignore late results. The timer pauses and
        // resumes in onResume only if it was paused here.
        this.active = false;
        this.wasPaused = true;
        this.timer.stop();
        super.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        this.active = true;
        if (this.wasPaused) {
            this.timer.start();
            this.wasPaused = false;
        }
        super.onResume();
        if (!this.firstResume) {
            this.firstResume = true;
            // A review without history loads its data from local storage 200 ms after the first
            // resume, through resumeRunnable.
            if (this.analyMode != 0 && this.answerLogId <= 0) {
                this.handler.postDelayed(this.resumeRunnable, 200);
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.targetJumped = false;
        this.parentIndex = 0;
        this.timer.stop();
        this.extraMap.clear();
        AnswerQuestionReportActivity.bus.unregister(this);
        VolumeAnswerReportActivity.bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onAnswerSubmitted(int position, String selected, String extra, int positionParent) {
        int seconds;
        long currTimeMillis = System.currentTimeMillis();
        // Time since the last answer: under 1000 ms counts as 1 second, otherwise whole seconds.
        // Example: 3700 ms gives 3.
        if (currTimeMillis - this.lastTimeMillis < 1000) {
            seconds = 1;
        } else {
            seconds = (int) ((currTimeMillis - this.lastTimeMillis) / 1000);
        }
        this.lastTimeMillis = currTimeMillis;
        int currIndex = getFlatIndex(position, positionParent);
        // answerJson must already hold a question list, since the item is taken by flat index.
        CommitAnswer commitAnswer = GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionSubmittedAnswerType(this).getType());
        ReportAnswerItem itemReport = commitAnswer.getQuestion_list().get(currIndex);
        itemReport.setSpend_time(String.valueOf(seconds));
        // A "SHOW" marker already on the item, or a "NOCHOICE" submission, leaves the stored
        // selection unchanged.
        if (!(TextUtils.equals(itemReport.getSelected(), "SHOW") || TextUtils.equals("NOCHOICE", selected))) {
            itemReport.setSelected(selected);
        }
        commitAnswer.setSpend_total("" + (Integer.parseInt(commitAnswer.getSpend_total()) + seconds));
        saveAnswer(commitAnswer);
        // hasAnswered becomes true on the first non-empty selection and is never cleared here.
        if (!(this.hasAnswered || selected.equals(""))) {
            this.hasAnswered = true;
        }
        if (currIndex < this.questionCount - 1) {
            // Not the last question. A data-less first page moves to the next page. The last child
            // of a page also moves to the next page. Otherwise an event tells the current page to
            // go to its next child.
            if (positionParent == 0 && this.questionJsons.get(this.viewPager.getCurrentItem()).getData_id() == 0) {
                this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
            } else if (this.questionJsons.get(positionParent).getQuesionList().size() - 1 == position) {
                this.viewPager.setCurrentItem(positionParent + 1);
                return;
            } else {
                QuestionPageEvent event = new QuestionPageEvent(0);
                event.parentIndex = positionParent;
                event.childIndex = position;
                event.selected = selected;
                event.extra = extra;
                bus.post(event);
                return;
            }
        } else if (currIndex == this.questionCount - 1) {
            this.networkAvailable = CommonUtils.isNetworkConnected(this.context);
            if (this.networkAvailable) {
                // A plain set without choice questions posts answerJson straight to the submit
                // endpoint, with device and app headers, instead of opening the submit screen.
                if (choiceTotal == 0 && !this.isVolume) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.addHeader("ticket", appPrefs.getTicket());
                    client.addHeader("deviceid", appPrefs.getDeviceId());
                    client.addHeader("osver", "android_" + Build.VERSION.RELEASE);
                    client.addHeader("devicemodel", Build.MODEL);
                    client.addHeader("appver", QBApplication.getInstance().getAppInfo().getVersionName());
                    RequestParams params = new RequestParams();
                    params.put("data", this.answerJson);
                    client.post(UrlBuilder.build(this.apiBase, "submit"), params, new VolumeQuestionSubmitResponseHandler(this));
                } else {
                    // The elapsed time is added before the submit screen opens, so the total there
                    // includes the last interval.
                    updateSpendTime();
                    Intent intent = new Intent();
                    intent.putExtra("oid", this.oid);
                    intent.putExtra("cid", this.cid);
                    intent.putExtra("title", this.title);
                    intent.putExtra("volume_title", this.volumeTitle);
                    intent.putExtra("question_type", this.questionType);
                    intent.putExtra("IS_VOLUME", this.isVolume);
                    if (this.isVolume) {
                        intent.putExtra("pid", String.valueOf(this.paperId));
                    }
                    intent.setClass(this.context, SubmitQuestionAnswerActivity.class);
                    intent.putExtra("YOUR_ANSWERS_ID", "" + this.cid);
                    intent.putExtra("YOUR_QUESTION_ID", "" + this.cid);
                    intent.putExtra("FROM", this.fromPage);
                    this.targetJumped = false;
                    this.parentIndex = 0;
                    // Request 16 is handled in onActivityResult for the "finish" and "redirect"
                    // actions.
                    startActivityForResult(intent, 16);
                    overridePendingTransition(com.jalsaza.qb.R.anim.right_enter, com.jalsaza.qb.R.anim.exit_out_left);
                }
            } else {
                // Offline on the last question, only the add-next image is hidden and nothing is
                // submitted.
                this.addNextImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -1 is RESULT_OK. Request 16 is the submit screen. Its "finish" action closes this activity.
     * Its "redirect" action jumps, for papers only, to the question of the tapped cell ("index"
     * plus one, zero-based) and pre-selects "selected".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16:
                    switch (intent.getAction()) {
                        case "finish":
                            finish();
                            break;
                        case "redirect":
                            // The submit screen sends the index before the tapped cell's (the
                            // answering pages of AnswerQuestionActivity add the 1 back).
                            int sn = intent.getIntExtra("index", 0) + 1;
                            String onlyOneAnswer = intent.getStringExtra("selected");
                            this.targetJumped = true;
                            this.targetFrag = sn;
                            // getTargetIndexMap turns targetFrag into a page and child, then
                            // neighbouring pages are reset with postPageEvents.
                            if (this.targetFrag >= 0 && this.isVolume) {
                                Map<String, Integer> volumeInfo = getTargetIndexMap();
                                QuestionPageEvent event = new QuestionPageEvent(0);
                                event.parentIndex = volumeInfo.get("parent_index").intValue();
                                event.childIndex = volumeInfo.get("child_index").intValue();
                                event.selected = onlyOneAnswer;
                                event.extra = "";
                                event.animate = false;
                                this.parentIndex = volumeInfo.get("parent_index").intValue();
                                this.childIndex = volumeInfo.get("child_index").intValue();
                                this.viewPager.setCurrentItem(volumeInfo.get("parent_index").intValue());
                                bus.post(event);
                                postPageEvents();
                                break;
                            }
                            break;
                        default:
                            break;
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final Object getQuestionData() {
        return this.questionJsons;
    }

    /*
     * PageView: the question pages reach this screen under these names. getData2 hands over every
     * page, and each page shows the entry at its position; a page's calls come from the page shown.
     */
    @Override
    public final Object getData2() {
        return this.questionJsons;
    }

    @Override
    public final int getPageIndex() {
        // PageView reads the analyMode value under this name.
        return this.analyMode;
    }

    @Override
    public final String getTag() {
        return this.answerJson;
    }

    @Override
    public final boolean isFeedback() {
        return this.isFeedback;
    }

    @Override
    public final boolean isEmpty() {
        // Returns hasChoices(), true when at least one choice question is loaded.
        return hasChoices();
    }

    @Override
    public final void setTitle(int child) {
        // A page reporting a child change goes through setChildIndex, which also refreshes the
        // bars.
        setChildIndex(this.viewPager.getCurrentItem(), child);
    }

    @Override
    public final void showLoading() {
        startTimer();
    }

    @Override
    public final void showError(int type) {
        exitByType(type);
    }

    @Override
    public final void showDialog(int index, String selected, String number) {
        // The question page reports an answer here, and the current pager page is taken as its
        // parent.
        onAnswerSubmitted(index, selected, number, this.viewPager.getCurrentItem());
    }

    @Override
    public final void refresh() {
        exitWithAnimation();
    }

    /**
     * The local named parentIndex holds the current page's child index from childIndexMap, 0 when
     * unset or negative.
     */
    public final void refreshTopBar(CommitAnswer commitAnswer) {
        int parentIndex = 0;
        if (!(this.childIndexMap.isEmpty() || this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue() <= 0)) {
            parentIndex = this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue();
        }
        int positionParentTemp = this.viewPager.getCurrentItem();
        int currIndexTemp = getFlatIndex(parentIndex, positionParentTemp);
        // Answering shows the action group and keeps the side menu shut. Review lets the menu
        // slide only on the last question, and never for test or feedback sets.
        if (this.analyMode == 0) {
            this.actionGroup.setVisibility(View.VISIBLE);
            this.progressBar.setProgressData(true, parentIndex);
            getSlidingMenu().setSlidingEnabled(false);
        } else {
            this.progressBar.setProgressData(false, parentIndex);
            if (this.testMode || this.isFeedback) {
                getSlidingMenu().setSlidingEnabled(false);
            } else {
                getSlidingMenu().setSlidingEnabled(currIndexTemp == this.questionCount - 1);
            }
            // On the first question the back button is hidden. On the last one the forward button
            // keeps its previous state.
            if (currIndexTemp == 0) {
                this.bottomLeftButton.setVisibility(View.INVISIBLE);
                this.bottomRightButton.setVisibility(View.VISIBLE);
            } else if (currIndexTemp == this.questionCount - 1) {
                this.bottomLeftButton.setVisibility(View.VISIBLE);
            } else {
                this.bottomLeftButton.setVisibility(View.VISIBLE);
                this.bottomRightButton.setVisibility(View.VISIBLE);
            }
            this.bottomBar.setVisibility(View.VISIBLE);
            if (this.isFeedback) {
                this.bottomBar.setVisibility(View.GONE);
            }
        }
        if (currIndexTemp < this.questionCount) {
            ReportAnswerItem itemReport = commitAnswer.getQuestion_list().get(currIndexTemp);
            // The last question of a set with choice questions, or of a paper, shows the submit
            // label; other questions show the next-question label.
            if (currIndexTemp + 1 == this.questionCount && (choiceTotal != 0 || this.isVolume)) {
                this.checkNextText.setText("提交");
            } else {
                this.checkNextText.setText("去看下一题");
            }
            // The check-next control shows only while answering a question whose is_choice is "0".
            if (this.analyMode == 1 || !itemReport.getIsChoice().equals("0")) {
                this.clickCheckNext.setVisibility(View.GONE);
            } else {
                this.clickCheckNext.setVisibility(View.VISIBLE);
            }
        }
        // Example: pages of 3 and 4 questions with child 2 of page 1 shown give flat index 5, so
        // the titles read 6 and "/7".
        this.barTitleChild.setText(String.valueOf(currIndexTemp + 1));
        this.barTitleTotal.setText("/" + this.questionCount);
        this.bottomBarTitle.setText((currIndexTemp + 1) + "/" + this.questionCount + "题");
        setFavoriteState(commitAnswer.getQuestion_list().get(currIndexTemp).isFavorite());
        // Uses this page's question at the child index to update the check-next control for that
        // question.
        updateNextButton(parentIndex, positionParentTemp, this.questionJsons.get(positionParentTemp).getQuesionList().get(parentIndex).getId());
    }

    // Position of the question across all pages, or -1 if the page does not exist.
    final int getFlatIndex(int childIndex, int parentIndex) {
        // Example: page sizes [1, 3, 2], child 1 on page 2 gives 1 + 3 + 1 = 5.
        if (this.questionJsons.size() <= parentIndex) {
            return -1;
        }
        int i;
        int num = 0;
        if (parentIndex != 0) {
            for (i = 0; i < parentIndex; i++) {
                num += this.questionJsons.get(i).getQuesionList().size();
            }
        }
        return num + childIndex;
    }

    final int getCurrentFlatIndex() {
        // The current page's child comes from childIndexMap, with anything of 0 or less read as 0.
        return getFlatIndex((this.childIndexMap.isEmpty() || this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue() <= 0) ? 0 : this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue(), this.viewPager.getCurrentItem());
    }

    /**
     * Counts questions from 1 and stops at targetFrag + 1, so targetFrag is a zero-based flat
     * index. Example: sizes [1, 3, 2] and targetFrag 2 give page 1, child 1. A target of 0 or
     * beyond the end gives page 0, child 0.
     */
    private Map<String, Integer> getTargetIndexMap() {
        Map<String, Integer> volumeQuestion = new HashMap();
        volumeQuestion.put("parent_index", Integer.valueOf(0));
        volumeQuestion.put("child_index", Integer.valueOf(0));
        if (this.targetFrag != 0) {
            int tempIndex = 0;
            boolean located = false;
            for (int i = 0; i < this.questionJsons.size() && !located; i++) {
                int j = 0;
                while (j < this.questionJsons.get(i).getQuesionList().size()) {
                    tempIndex++;
                    if (tempIndex == this.targetFrag + 1) {
                        volumeQuestion.put("parent_index", Integer.valueOf(i));
                        volumeQuestion.put("child_index", Integer.valueOf(j));
                        located = true;
                        break;
                    }
                    j++;
                }
            }
        }
        return volumeQuestion;
    }

    @Override
    public final void onPageChanged(int currIndex, int parentIndex) {
        // Every page change re-reads the stored answers, so the bars show the latest favorite and
        // selection state.
        CommitAnswer commitAnswer = GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionPageAnswerType(this).getType());
        this.collectionButton.setClickable(true);
        this.changeTextSizeButton.setClickable(true);
        this.graffitiButton.setClickable(true);
        refreshTopBar(commitAnswer);
        int currChildIndex = 0;
        if (!(this.childIndexMap.isEmpty() || this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue() <= 0)) {
            currChildIndex = this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue();
        }
        updateNextButton(currChildIndex, parentIndex, this.questionJsons.get(parentIndex).getQuesionList().get(currChildIndex).getId());
    }

    @Override
    public final int getAnalyMode() {
        return this.analyMode;
    }

    @Override
    public final void exitWithAnimation() {
        // Starts a new answering session (analy_yes_or_no 0) of the same kind: papers reopen this
        // class with the paper extras, other sets open AnswerQuestionActivity.
        AnalyticsEvents.trackQuestion(this.context, "report_practice", this.title);
        this.slidingMenu.toggle();
        this.extraMap.clear();
        Intent intent = new Intent();
        if (this.isVolume) {
            intent.setClass(this, VolumeQuestionActivity.class);
            intent.putExtra("title", this.title);
            intent.putExtra("cid", this.cid);
            intent.putExtra("volume", true);
            intent.putExtra("pid", this.paperId);
            intent.putExtra("volume_title", this.volumeTitle);
        } else {
            intent.setClass(this, AnswerQuestionActivity.class);
        }
        // A history replay moves on to the next cid and oid passed in by the caller; otherwise the
        // same set is practised again.
        if (this.answerLogId > 0) {
            intent.putExtra("cid", this.nextCid);
            intent.putExtra("oid", this.nextOid);
        } else {
            intent.putExtra("cid", this.cid);
            intent.putExtra("oid", this.oid);
        }
        intent.putExtra("question_type", this.questionType);
        intent.putExtra("analy_yes_or_no", 0);
        intent.putExtra("FROM", this.fromPage);
        startActivity(intent);
        overridePendingTransition(com.jalsaza.qb.R.anim.right_enter, com.jalsaza.qb.R.anim.exit_out_left);
        finish();
        // Posted after finish on this class's own static bus, naming this class and the report
        // activity.
        bus.post(new FinishActivityEvent(getClass().getSimpleName(), VolumeAnswerReportActivity.class.getSimpleName()));
    }

    @Override
    public final void exitByType(int type) {
        switch (type) {
            case 1:
                // Type 1 opens the main screen without finishing this one; every other type
                // finishes it. The exit transition is applied in both cases.
                startActivity(new Intent(this.context, MainActivity.class));
                break;
            case 2:
            case 3:
            case 4:
                finish();
                break;
            default:
                finish();
                break;
        }
        overridePendingTransition(0, com.jalsaza.qb.R.anim.exit_out_right);
    }

    @Override
    public final void startTimer() {
        // Starts the chronometer only on the first call; pausing and resuming go through onPause
        // and onResume.
        if (!this.timerStarted) {
            this.timerStarted = true;
            this.timer.start();
        }
    }

    @Override
    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public final boolean isFeedbackPage() {
        return this.isFeedback;
    }

    public final void updateNextButton(int childIndex, int parentIndex, String questionId) {
        // Acts only outside review mode 1, and only when the given child and page are the ones now
        // shown, so calls for other positions change nothing.
        if (1 != this.analyMode && childIndex == (((this.childIndexMap.isEmpty() || this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue() <= 0) ? 0 : this.childIndexMap.get(Integer.valueOf(this.viewPager.getCurrentItem())).intValue())) && parentIndex == this.viewPager.getCurrentItem()) {
            CommitAnswer commitObj = GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionNextButtonAnswerType(this).getType());
            ReportAnswerItem targetQuestion = null;
            Iterator it = commitObj.getQuestion_list().iterator();
            while (it.hasNext()) {
                ReportAnswerItem itemReport = (ReportAnswerItem) it.next();
                // Finds the answer item by question id, not by index.
                if (TextUtils.equals(itemReport.getId(), questionId)) {
                    targetQuestion = itemReport;
                    break;
                }
            }
            if (targetQuestion == null) {
                this.clickCheckNext.setVisibility(View.GONE);
            } else if (TextUtils.equals("0", targetQuestion.getIs_choice())) {
                this.clickCheckNext.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("1", targetQuestion.getIs_choice()) && targetQuestion.isShowNext()) {
                this.clickCheckNext.setVisibility(View.VISIBLE);
            } else {
                this.clickCheckNext.setVisibility(View.GONE);
            }
        }
    }

    void setFavoriteState(boolean state) {
        TypedValue typedValue = new TypedValue();
        // Both drawables are resolved from the current theme's attributes.
        if (state) {
            getTheme().resolveAttribute(com.jalsaza.qb.R.attr.answer_question_favorite_choosed, typedValue, true);
        } else {
            getTheme().resolveAttribute(com.jalsaza.qb.R.attr.answer_question_favorite_unchoosed, typedValue, true);
        }
        this.collectionButton.setBackgroundResource(typedValue.resourceId);
    }

    /**
     * Same as runPendingRunnable, except this one holds the activity's lock while running.
     */
    final synchronized void runPending() {
        if (this.pendingRunnable != null) {
            this.pendingRunnable.run();
        }
    }

    void logAction(String action) {
        String value;
        if (1 == this.analyMode) {
            // Review is reported as history or plain review depending on answerLogId.
            value = this.answerLogId > 0 ? "analysis_history" : "analysis_review";
        } else {
            value = "question";
        }
        AnalyticsEvents.trackQuestionToolbar(this.context, action, value);
    }

    void logReport(int type) {
        try {
            // If answerJson is null, Gson returns null and the resulting exception is caught
            // below, so nothing is logged.
            CommitAnswer answer = GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionLogReportAnswerType(this).getType());
            long currTimeMillis = System.currentTimeMillis();
            // Seconds since the last answer (under 1000 ms counts as 1) plus the stored total,
            // with an empty total read as 0.
            int timeBetween = currTimeMillis - this.lastTimeMillis < 1000 ? 1 : (int) ((currTimeMillis - this.lastTimeMillis) / 1000);
            if (!TextUtils.isEmpty(answer.getSpend_total())) {
                timeBetween += Integer.parseInt(answer.getSpend_total());
            } else {
                timeBetween += Integer.parseInt("0");
            }
            Iterator it = answer.getQuestion_list().iterator();
            int answeredNum = 0;
            int choiceNum = 0;
            while (it.hasNext()) {
                ReportAnswerItem item = (ReportAnswerItem) it.next();
                // A choice item counts as answered when it has a selection. For items flagged by
                // markShowNext, the selection must also be something other than the "SHOW" marker.
                if (TextUtils.equals(item.getIsChoice(), "1")) {
                    if (!item.isShowNext()) {
                        if (!TextUtils.isEmpty(item.getSelected())) {
                            answeredNum++;
                        }
                    } else if (!TextUtils.equals(item.getSelected(), "SHOW")) {
                        answeredNum++;
                    }
                }
                if (TextUtils.equals(item.getIsChoice(), "1")) {
                    choiceNum++;
                }
            }
            // Type 0 reports the answered count and type 1 reports "0"; other types send nothing.
            switch (type) {
                case 0:
                    AnalyticsEvents.trackExitSubmit(this.context, String.valueOf(answeredNum), timeBetween);
                    return;
                case 1:
                    AnalyticsEvents.trackExitSubmit(this.context, "0", timeBetween);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only writer of answerJson. The same JSON is stored in AnswerUtils under the cid, so the
     * two always match. A null answer is ignored and leaves both unchanged.
     */
    public final void saveAnswer(CommitAnswer answer) {
        if (answer != null) {
            this.answerJson = GsonHolder.gson.toJson(answer);
            AnswerUtils.getInstance();
            // The key is "" + cid, so a null cid is stored under "null".
            AnswerUtils.saveRecord(this, "TABLE_ANSWER", "" + this.cid, this.answerJson);
        }
    }

    @Override
    public final String getAnswerJson() {
        return this.answerJson;
    }

    @Override
    public final boolean hasChoices() {
        return choiceTotal > 0;
    }

    private void saveHistory(QuestionJson questionJson) {
        int i = 0;
        // Writes only when replaying a history in review mode 1; other calls do nothing.
        if (this.answerLogId > 0 && this.analyMode == 1) {
            TaskHandler service = QBService.getWorkerHandler();
            String json;
            if (this.isVolume) {
                PapersHistoryEntry papersHistoryEntry = new PapersHistoryEntry();
                papersHistoryEntry.logId = this.answerLogId;
                // The question list must not be empty, since the last question's number is stored
                // with the page.
                papersHistoryEntry.qNum = questionJson.getQuesionList().get(questionJson.getQuesionList().size() - 1).getNumber();
                int theme;
                if (AppPrefs.getTheme(this.context) == com.jalsaza.qb.R.style.AppTheme_Default) {
                    theme = 0;
                } else {
                    theme = 1;
                }
                json = GsonHolder.gson.toJson(questionJson);
                // The JSON goes into the day or night column by theme, the same split the offline
                // read in onCreate uses.
                if (theme == 0) {
                    papersHistoryEntry.d = json;
                } else {
                    papersHistoryEntry.n = json;
                }
                // Paper history goes out as message 41, other history as message 18. Both messages
                // are built from this activity's handler and sent through the worker handler.
                service.sendMessage(this.handler.obtainMessage(41, new SavePapersHistoryRequest(papersHistoryEntry, theme)));
                return;
            }
            HistoryEntry entry = new HistoryEntry();
            entry.logId = this.answerLogId;
            if (AppPrefs.getTheme(this.context) == com.jalsaza.qb.R.style.AppTheme_Default) {
                i = 0;
            } else {
                i = 1;
            }
            json = GsonHolder.gson.toJson(questionJson);
            if (i == 0) {
                entry.d = json;
            } else {
                entry.n = json;
            }
            service.sendMessage(this.handler.obtainMessage(18, new SaveHistoryTask(entry, i)));
        }
    }

    private void saveToDb(int type, QuestionJson questionJson, CommitAnswer commitAnswer) {
        TaskHandler service = QBService.getWorkerHandler();
        PagersEntry papersEntity;
        String qNum;
        List<PapersAnswersEntry> qidEntities;
        // Type 0 writes the paper row with a zeroed status, time and position. Type 1 writes one
        // page keyed by its last question number. Type 2 writes one answer row per answer item.
        // Other types do nothing.
        switch (type) {
            case 0:
                papersEntity = new PagersEntry();
                papersEntity.setUuid(appPrefs.getUserId());
                papersEntity.setPid(String.valueOf(this.paperId));
                papersEntity.setCid(this.cid);
                papersEntity.setStatus(0);
                // Needs at least one page, since the paper total is read from the first page.
                papersEntity.setQuestion_count(this.questionJsons.get(0).getVolumeQuestionCount());
                papersEntity.setName(this.volumeTitle);
                papersEntity.setTotal_time(0);
                papersEntity.setCurrent(0);
                papersEntity.setTime(System.currentTimeMillis());
                service.sendMessage(this.handler.obtainMessage(34, new SavePaperRequest(papersEntity)));
                return;
            case 1:
                // questionJson must hold at least one question here.
                qNum = questionJson.getQuesionList().get(questionJson.getQuesionList().size() - 1).getNumber();
                service.sendMessage(this.handler.obtainMessage(35, new SavePaperQuestionsRequest(0, String.valueOf(this.paperId), qNum, "", questionJson)));
                return;
            case 2:
                qidEntities = new ArrayList();
                for (int i = 0; i < commitAnswer.getQuestion_list().size(); i++) {
                    ReportAnswerItem itemReport = commitAnswer.getQuestion_list().get(i);
                    PapersAnswersEntry entity = new PapersAnswersEntry();
                    entity.setUuid(appPrefs.getUserId());
                    entity.setPid(commitAnswer.getPid());
                    entity.setQid(itemReport.getId());
                    entity.setCid(commitAnswer.getCid());
                    entity.setTime(itemReport.getSpend_time());
                    entity.setCorrect(itemReport.getCorrect());
                    entity.setIs_choice(itemReport.getIs_choice());
                    entity.setSelected(itemReport.getSelected());
                    entity.setScore(itemReport.getScore());
                    qidEntities.add(entity);
                }
                service.sendMessage(this.handler.obtainMessage(36, new SavePaperAnswersRequest(qidEntities)));
                return;
            default:
                return;
        }
    }

    final void setLoadingVisibility(int visibility) {
        this.loadingView.setVisibility(visibility);
    }

    final void setNoNetworkVisibility(int visibility) {
        this.noNetworkView.setVisibility(visibility);
    }

    void sendLoadDelayed(long delay) {
        // A delay of 0 or less sends load message 6 at once.
        if (delay > 0) {
            this.handler.sendEmptyMessageDelayed(6, delay);
        } else {
            this.handler.sendEmptyMessage(6);
        }
    }

    final void showLoadingMessage() {
        // Messages 5 and 7 show and hide the loading state through the handler.
        this.handler.sendEmptyMessage(5);
    }

    final void hideLoadingMessage() {
        this.handler.sendEmptyMessage(7);
    }

    @Override
    public void onBackPressed() {
        // Opened with request code 17, back reports RESULT_OK with the "alive" action before
        // finishing.
        if (this.requestCode == 17) {
            Intent intent = new Intent();
            intent.setAction("alive");
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(0, com.jalsaza.qb.R.anim.right_exit);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe
    public void onFinishEvent(FinishActivityEvent event) {
        // Any FinishActivityEvent on the buses this activity is registered on closes it; the names
        // carried by the event are not checked here.
        finish();
    }

    final QuestionGroup findGroup(int id) {
        QuestionGroup found = null;
        // Goes through the whole list, so if two groups shared an id the later one would be
        // returned; null means no group has that id.
        for (int i = 0; i < this.groups.size(); i++) {
            QuestionGroup group = this.groups.get(i);
            if (group.dataId == id) {
                found = group;
            }
        }
        return found;
    }

    final void resetChildIndexMap() {
        for (int i = 0; i < this.questionJsons.size(); i++) {
            // Pages with a data block start at child 0; data-less pages get -1, which readers
            // treat as 0.
            if (this.questionJsons.get(i).getData_id() > 0) {
                this.childIndexMap.put(Integer.valueOf(i), Integer.valueOf(0));
            } else {
                this.childIndexMap.put(Integer.valueOf(i), Integer.valueOf(-1));
            }
        }
    }

    final void loadQuestions() {
        // The paper load callback receives the result of this request.
        new ApiRequest(this.context, new VolumeQuestionPaperLoadCallback(this)).request();
    }

    void toggleFavorite() {
        String answerJson = this.answerJson;
        if (!TextUtils.isEmpty(answerJson)) {
            // Uses the answer item at the current flat index, so answerJson must cover every
            // loaded question.
            ReportAnswerItem item = ((CommitAnswer) GsonHolder.gson.fromJson(answerJson, new VolumeQuestionToggleFavoriteAnswerType(this).getType())).getQuestion_list().get(getCurrentFlatIndex());
            item.getId();
            // Stores the id under the same pref that getUrl and getRequestParams read in test
            // mode.
            appPrefs.setQuestionId(item.getId());
            this.collectionButton.setClickable(false);
            // The button stays disabled until the handler deals with message 3, which carries the
            // current favorite state.
            this.handler.sendMessage(this.handler.obtainMessage(3, Boolean.valueOf(item.isFavorite())));
            // Analytics fire only when a question is being added to favorites.
            if (!item.isFavorite()) {
                if (this.analyMode == 0) {
                    AnalyticsEvents.trackFav(this.context, "question");
                } else {
                    AnalyticsEvents.trackFav(this.context, "analysis_review");
                }
            }
            logAction("fav");
        }
    }

    void setChildIndex(int page, int child) {
        // Records the page's child first, because onPageChanged reads childIndexMap.
        this.childIndexMap.put(page, child);
        onPageChanged(child, this.viewPager.getCurrentItem());
    }

    // Puts questions that share a data block on the same page.
    void bindPaperQuestions(PaperQuestions questions) {
        for (int i = 0; i < questions.getQuestions().size(); i++) {
            Question question = questions.getQuestions().get(i);
            // A question with data id 0 always gets its own group. Others join the group of their
            // data id, created at first use. Example: data ids [0, 5, 5, 0, 7] give groups [q1],
            // [q2, q3], [q4], [q5].
            if (question.getData_id() == 0) {
                QuestionGroup group = new QuestionGroup(this);
                group.dataId = 0;
                group.questionIds.add(question.getId());
                this.groups.add(group);
            } else if (findGroup(question.getData_id()) == null) {
                QuestionGroup group = new QuestionGroup(this);
                group.dataId = question.getData_id();
                group.questionIds.add(question.getId());
                this.groups.add(group);
            } else {
                findGroup(question.getData_id()).questionIds.add(question.getId());
            }
        }
        for (int i = 0; i < this.groups.size(); i++) {
            Logger.log("LLQQ", this.groups.get(i).toString());
        }
        // The grouping is appended to the groups field, and every group in it is turned into a
        // page here.
        List<QuestionGroup> groupList = this.groups;
        for (int i = 0; i < groupList.size(); i++) {
            QuestionGroup group = groupList.get(i);
            QuestionJson json = new QuestionJson();
            for (String questionId : group.questionIds) {
                Question question = null;
                // Looks up each grouped id among the received questions; the last question with
                // that id wins.
                for (Question candidate : questions.getQuestions()) {
                    if (TextUtils.equals(candidate.getId(), questionId)) {
                        question = candidate;
                    }
                }
                if (question.getData_id() > 0) {
                    ArrayList<MaterialData> dataList = questions.getData_list();
                    int dataId = question.getData_id();
                    MaterialData data = null;
                    // The page's material is the data_list entry whose data id matches the
                    // question's.
                    for (int k = 0; k < dataList.size(); k++) {
                        if (dataList.get(k).getData_id() == dataId) {
                            data = dataList.get(k);
                            break;
                        }
                    }
                    json.setData_content(data.getData_content());
                    json.setData_type(data.getData_type());
                    json.setData_id(data.getData_id());
                }
                json.getQuesionList().add(question);
                // Each page carries the paper total, which bindQuestions reads from the first
                // page.
                json.setVolumeQuestionCount(questions.getQuestion_count());
                if (!TextUtils.isEmpty(this.cid)) {
                    json.setCid(Integer.valueOf(this.cid));
                }
            }
            this.questionJsons.add(json);
            // Each new page is saved as history when replaying, otherwise as a paper row plus page
            // in the local tables.
            if (this.answerLogId > 0L) {
                saveHistory(json);
            } else {
                saveToDb(0, null, null);
                saveToDb(1, json, null);
            }
        }
        // The child map is reset before binding so refreshTopBar starts every page at its first
        // child.
        resetChildIndexMap();
        bindQuestions();
    }

    void markShowNext(String questionId) {
        CommitAnswer answer = GsonHolder.gson.fromJson(this.answerJson, new VolumeQuestionShowNextAnswerType(this).getType());
        for (ReportAnswerItem item : answer.getQuestion_list()) {
            if (TextUtils.equals(item.getId(), questionId)) {
                // Only an unanswered item gets the "SHOW" marker, which logReport and the error
                // filter treat as not answered. The showNext flag is set either way.
                if (TextUtils.isEmpty(item.getSelected())) {
                    item.setSelected("SHOW");
                }
                item.setIsShowNext(true);
            }
        }
        saveAnswer(answer);
    }

    void loadData(boolean refresh) {
        // The refresh flag goes to VolumeQuestionFavoriteCallback along with the request result.
        new ApiRequest(this.context, new VolumeQuestionFavoriteCallback(this, refresh)).request();
    }

    void queryPaperQuestions() {
        TaskHandler service = QBService.getWorkerHandler();
        // Message 40 on the worker handler; volumeLoadProcess receives the stored paper questions.
        service.sendMessage(service.obtainMessage(40, new PaperQuestionsRequest(String.valueOf(this.paperId), this.volumeLoadProcess)));
    }

    void showLoadingView() {
        setNoNetworkVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE);
    }

    void showNoNetworkView() {
        setLoadingVisibility(View.GONE);
        setNoNetworkVisibility(View.VISIBLE);
    }

    void hideStatusViews() {
        setLoadingVisibility(View.GONE);
        setNoNetworkVisibility(View.GONE);
    }

    void runPendingRunnable() {
        if (this.pendingRunnable != null) {
            this.pendingRunnable.run();
        }
    }

    /**
     * Papers are read back through a database query. Other sets read answers and questions from
     * AnswerUtils under the ids passed in the intent. Questions are bound only when the stored
     * page has a question list.
     */
    void loadLocalData() {
        if (this.isVolume) {
            TaskHandler service = QBService.getWorkerHandler();
            // Message 39 on the worker handler; volumeAnswerProcess receives the stored paper
            // answers.
            service.sendMessage(service.obtainMessage(39, new PaperAnswersRequest(String.valueOf(this.paperId), this.volumeAnswerProcess)));
        } else {
            String answersId = getIntent().getStringExtra("YOUR_ANSWERS_ID");
            AnswerUtils.getInstance();
            String storedAnswers = AnswerUtils.loadAnswers(this, answersId);
            if (storedAnswers != null) {
                // answerJson is set here directly from storage, without going through saveAnswer.
                this.answerJson = storedAnswers;
            }
            String questionsId = getIntent().getStringExtra("YOUR_QUESTION_ID");
            AnswerUtils.getInstance();
            String storedQuestions = AnswerUtils.loadRecord(this, "TABLE_QUESTION", questionsId).value;
            if (!TextUtils.isEmpty(storedQuestions)) {
                QuestionJson json = GsonHolder.gson.fromJson(storedQuestions, new VolumeQuestionStoredQuestionType(this).getType());
                // A null parse result fails instanceof and adds no page.
                if (json instanceof QuestionJson) {
                    this.questionJsons.add(json);
                    if (this.questionJsons.get(0) != null && this.questionJsons.get(0).getQuesionList() != null) {
                        bindQuestions();
                    }
                }
            }
        }
    }

    void showGraffitiBoard() {
        // The board is built on first use with delete, redo and undo disabled; the canvas reports
        // its state through the handler, and updateGraffitiButtons turns them on.
        if (this.graffitiPopup == null) {
            this.graffitiView = getLayoutInflater().inflate(com.jalsaza.qb.R.layout.view_graffiti_board_popup_window, null, false);
            this.graffitiCloseButton = (ImageButton) this.graffitiView.findViewById(com.jalsaza.qb.R.id.graffiti_board_close_btn);
            this.graffitiDeleteButton = (ImageButton) this.graffitiView.findViewById(com.jalsaza.qb.R.id.graffiti_board_delete_btn);
            this.graffitiRedoButton = (ImageButton) this.graffitiView.findViewById(com.jalsaza.qb.R.id.graffiti_board_redo_btn);
            this.graffitiUndoButton = (ImageButton) this.graffitiView.findViewById(com.jalsaza.qb.R.id.graffiti_board_undo_btn);
            this.canvasView = (CanvasView) this.graffitiView.findViewById(com.jalsaza.qb.R.id.graffiti_board_canvas_view);
            this.canvasView.setHandler(this.handler);
            this.graffitiDeleteButton.setEnabled(false);
            this.graffitiRedoButton.setEnabled(false);
            this.graffitiUndoButton.setEnabled(false);
            this.graffitiCloseButton.setOnClickListener(new VolumeQuestionGraffitiCloseClickListener(this));
            this.graffitiDeleteButton.setOnClickListener(new VolumeQuestionGraffitiClearClickListener(this));
            this.graffitiRedoButton.setOnClickListener(new VolumeQuestionGraffitiRedoClickListener(this));
            this.graffitiUndoButton.setOnClickListener(new VolumeQuestionGraffitiUndoClickListener(this));
            // Built without focus, unlike the text-size popup, so the back key still reaches
            // onKeyDown, which saves the drawing.
            this.graffitiPopup = new PopupWindow(this.graffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.graffitiPopup.setAnimationStyle(com.jalsaza.qb.R.style.AnimationGraffitiBoard);
        } else {
            // On later openings, the drawing saved for the current question is restored when it
            // has strokes.
            CanvasData data = this.canvasDataMap.get(getCurrentFlatIndex());
            if (data != null && data.getData().size() > 0) {
                this.canvasView.setData(data);
            }
        }
        this.graffitiPopup.showAsDropDown(findViewById(com.jalsaza.qb.R.id.top_line), 0, 0);
    }

    void toggleTextSizePopup() {
        if (this.textSizePopup.isShowing()) {
            dismissTextSizePopup();
        } else {
            setTextSizeButtonState(true);
            // The radio matching the app's font size mode is checked, 0 for small and any other
            // value for large, before the popup opens.
            if (app.fontSizeMode == 0) {
                this.smallTextRadio.setChecked(true);
            } else {
                this.largeTextRadio.setChecked(true);
            }
            this.textSizePopup.showAsDropDown(this.topBar, 0, 0);
        }
    }

    void updateGraffitiButtons(HashMap map) {
        // Expects all three Boolean entries in the map; each one enables or disables its button.
        if ((Boolean) map.get("canDelete")) {
            this.graffitiDeleteButton.setEnabled(true);
        } else {
            this.graffitiDeleteButton.setEnabled(false);
        }
        if ((Boolean) map.get("canRedo")) {
            this.graffitiRedoButton.setEnabled(true);
        } else {
            this.graffitiRedoButton.setEnabled(false);
        }
        if ((Boolean) map.get("canUndo")) {
            this.graffitiUndoButton.setEnabled(true);
        } else {
            this.graffitiUndoButton.setEnabled(false);
        }
    }

    void prepareReviewData() {
        if (this.commitAnswer == null || this.questionJsons == null) {
            runOnUiThread(new VolumeQuestionMissingDataExit(this));
        }
        // Error review keeps only choice items that were answered wrongly, meaning not correct,
        // not "SHOW" and not non-choice. Example: correct "B" selected "B" is dropped, and correct
        // "A" selected "D" stays. Each dropped item's question is removed from its page, and the
        // paper total goes down by one.
        if (getIntent().getBooleanExtra("is_error", false)) {
            int volumeQuestionCount = this.questionJsons.get(0).getVolumeQuestionCount();
            Iterator<ReportAnswerItem> answerIterator = this.commitAnswer.getQuestion_list().iterator();
            while (answerIterator.hasNext()) {
                ReportAnswerItem item = answerIterator.next();
                // Only wrongly answered choice questions stay in the error review.
                if (!TextUtils.equals("0", item.getIsChoice())
                        && !TextUtils.equals(item.getCorrect(), item.getSelected())
                        && !TextUtils.equals("SHOW", item.getSelected())) {
                    continue;
                }
                for (QuestionJson json : this.questionJsons) {
                    if (json.getQuesionList().size() > 0) {
                        Iterator<Question> questionIterator = json.getQuesionList().iterator();
                        while (questionIterator.hasNext()) {
                            Question question = questionIterator.next();
                            if (TextUtils.equals(item.getId(), question.getId())) {
                                questionIterator.remove();
                                volumeQuestionCount--;
                            }
                        }
                    }
                }
                answerIterator.remove();
            }
            // Pages left with no questions are removed so the pager shows no empty page.
            Iterator<QuestionJson> jsonIterator = this.questionJsons.iterator();
            while (jsonIterator.hasNext()) {
                if (jsonIterator.next().getQuesionList().size() <= 0) {
                    jsonIterator.remove();
                }
            }
            if (!this.questionJsons.isEmpty()) {
                // The reduced total goes on the first page, where bindQuestions reads it.
                this.questionJsons.get(0).setVolumeQuestionCount(volumeQuestionCount);
            }
        }
        // Copies each question's favorite flag onto the answer item with the same id before the
        // answers are saved.
        for (int i = 0; i < this.questionJsons.size(); i++) {
            QuestionJson json = this.questionJsons.get(i);
            for (int j = 0; j < json.getQuesionList().size(); j++) {
                Question question = json.getQuesionList().get(j);
                String id = question.getId();
                boolean favorite = question.isFavorite();
                for (int k = 0; k < this.commitAnswer.getQuestion_list().size(); k++) {
                    if (TextUtils.equals(this.commitAnswer.getQuestion_list().get(k).getId(), id)) {
                        this.commitAnswer.getQuestion_list().get(k).setFavorite(favorite);
                    }
                }
            }
        }
        saveAnswer(this.commitAnswer);
        resetChildIndexMap();
        // UI work is posted with runOnUiThread, so this method can run off the main thread; with
        // no pages left, a reset task runs instead of binding.
        if (this.questionJsons.size() > 0) {
            runOnUiThread(new VolumeQuestionReviewBindTask(this));
        } else {
            runOnUiThread(new VolumeQuestionNoPagesReset(this));
        }
    }
}
