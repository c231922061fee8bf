/*
 * Runs one question-set screen, either answering (analysisMode 0, with a timer and an exit prompt)
 * or review. It fetches the set from the server, or reads it from the local cache or the history
 * database, and bindQuestions turns it into a page fragment plus one answer record per question.
 * The answer state lives as JSON in answerJson: callers parse it, change one item and write it
 * back through saveAnswer, which also stores it under the set's cid. Fragments, the canvas view
 * and worker callbacks reach the UI through the handler, whose message codes lead back to the
 * static helpers at the top of the class. questionData must be set before bindQuestions runs, and
 * bindQuestions must run before any page callback, since it creates pageFragment and totalCount.
 */
package com.jalsaza.qb.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.base.BaseThemeSlidingRequestFragmentActivity;
import com.jalsaza.qb.callback.PageView;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.dbtask.QueryHistoryTask;
import com.jalsaza.qb.data.dbtask.SaveHistoryTask;
import com.jalsaza.qb.data.entry.HistoryEntry;
import com.jalsaza.qb.data.util.TaskHandler;
import com.jalsaza.qb.entity.CanvasData;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.qb.entity.ResultObject;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.holder.StringPairHolder;
import com.jalsaza.qb.frags.analysis.AnalysisPageFragment;
import com.jalsaza.qb.frags.option.OptionFragment;
import com.jalsaza.qb.frags.question.MaterialFragment;
import com.jalsaza.qb.http.ApiRequest;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.util.ToastUtils;
import com.jalsaza.util.UiHelper;
import com.jalsaza.util.UrlBuilder;
import com.jalsaza.widget.CanvasView;
import com.jalsaza.widget.ProgressLinearLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;

public class AnswerQuestionActivity extends BaseThemeSlidingRequestFragmentActivity implements PageView {

    /**
     * Value of a question's is_choice that marks a choice question; only those items get a
     * correct-answer string and a starting spend time of 1.
     */
    private static String choiceTypeValue = "1";
    /**
     * Sum of is_choice over the current set, recomputed by each bindQuestions; zero means the set
     * has no choice questions, which hides the counters, makes showDialog submit directly and
     * skips the exit dialog. Static, so every instance and the listener classes share one value.
     */
    static int choiceTotal = 0;
    private ProgressLinearLayout progressBar;
    /**
     * The activity itself, used as the Context for analytics, toasts, prefs and intents.
     */
    Context activityContext = this;
    /**
     * The loaded set; set by onSuccess, loadCachedQuestions or the history query callback, and
     * read by bindQuestions and saveAnswer, which uses its cid as the storage key.
     */
    QuestionJson questionData;
    /**
     * From the "FROM" extra, default 1; handed on to the analysis fragment, the submit screen and
     * the restarted activity in refresh.
     */
    private int fromSource = 1;
    /**
     * From the "RequestCode" extra; the value 17 makes onBackPressed return an "alive" result to
     * the caller.
     */
    private int requestCode = 0;
    /**
     * True from onCreate and onResume until onPause; network and database callbacks check it so
     * results that arrive after a pause are dropped.
     */
    boolean isActive = true;
    //涂鸦板按钮
    private ImageButton graffitiButton;
    /**
     * From the "analy_yes_or_no" extra: 0 is answering, any other value is review; logClickAction
     * tests for 1 exactly, and getPageIndex returns it.
     */
    int analysisMode;
    //当前选择的题目编号
    int currentIndex = 0;
    //当前分页显示的fragment
    private Fragment currentFragment;
    //题目总数
    int totalCount = 0;

    /**
     * Same menu as getSlidingMenu(); refresh toggles it through this field.
     */
    SlidingMenu slidingMenu;

    //用来保存用户的答案数据
    private CommitAnswer commitAnswer;
    /**
     * One record per question in set order; bindQuestions clears and refills it, then installs it
     * as commitAnswer's question list.
     */
    private List<ReportAnswerItem> reportItems;
    //当前题目页的回调
    AnswerQuestionCallback pageFragment;
    //加载状态
    private FrameLayout noNetworkView;
    private FrameLayout loadingView;
    private FragmentManager fragmentManager;
    private TextView drawTopicText;
    private ImageButton refreshButton;
    private View backButton = null;
    private RelativeLayout actionBarGroup;
    /**
     * Set from the connection check when the last question is answered; it picks between
     * submitting and doing nothing.
     */
    private boolean isNetworkAvailable;

    View topBarView;
    /**
     * From the "oid" extra; sent as the oid parameter only when no cid came in, and reused by the
     * direct submit restart.
     */
    String objectId;
    private String chapterId;
    /**
     * Counts answering time; it is stopped on pause and on back, and restarted by onResume after a
     * pause or by the exit dialog's stay buttons.
     */
    Chronometer chronometer;
    /**
     * From the "test" extra; together with a stored question id it selects the test URL and qid
     * parameter, and it hides the progress bar.
     */
    private boolean isTest;
    private boolean isFeedback;
    private String title;
    private String questionId;
    private TextView barTitle;
    String sourceTag;
    private TextView bottomBarTitle;
    private View bottomLeftButton;
    private View bottomRightButton;
    ImageButton collectionButton;
    /**
     * Server root read from prefs in onCreate; every endpoint URL in this screen and in the
     * favorite callback is built on it.
     */
    String baseUrl;
    private RelativeLayout bottomBar;
    /**
     * Built on first use by showExitDialog and reused afterwards.
     */
    Dialog exitDialog;
    private ImageButton changeSizeButton;
    private View changeSizeView;
    private RadioGroup sizeGroup;
    RadioButton smallSizeButton;
    RadioButton largeSizeButton;
    /**
     * From the "question_type" extra; sent with every question request, stored in commitAnswer and
     * passed on to the next screen.
     */
    String questionType;
    /**
     * Full-screen, focusable popup created in onCreate; toggleChangeSizePopup shows it under the
     * top bar.
     */
    PopupWindow sizePopup;

    /**
     * Set when a request reports no network.
     */
    private boolean pendingReload = false;

    private View clickCheckNext;
    private TextView checkNextText;
    /**
     * From the "answer_log_id" extra; a positive value means history mode: the history endpoint
     * and parameter, the user's earlier selections from the server, saving the fetched set to the
     * database, and an offline read from it.
     */
    private long answerLogId;
    /**
     * Used by refresh in history mode as the cid and oid of the next set to practise.
     */
    private String nextCid;
    private String nextOid;
    private ImageView addNextImage;
    /**
     * Set by onPause, so onResume restarts the chronometer only after a real pause and not on the
     * first resume.
     */
    private boolean pauseTag;
    /**
     * Becomes true once a non-empty selection is recorded; in answering mode with choice questions
     * this makes leaving show the exit dialog.
     */
    boolean hasAnswered = false;

    //上次计时的时间点
    private long lastTickMillis = System.currentTimeMillis();

    /**
     * Fragment shown behind the content in the right-hand sliding menu.
     */
    private AnalysisPageFragment leftFragment;

    /**
     * These board views stay null until showGraffitiBoard first inflates the board.
     */
    ImageButton graffitiDeleteButton;
    ImageButton graffitiRedoButton;
    ImageButton graffitiUndoButton;
    PopupWindow graffitiPopup;
    CanvasView canvasView;
    View graffitiView;

    ImageButton graffitiCloseButton;

    /**
     * Keeps showLoading from restarting the chronometer after its first call.
     */
    private boolean chronoStarted = false; // flag indicates whether chrono started

    /**
     * Only ever cleared, in onDestroy and refresh.
     */
    private Map<String, String> optionCache = new HashMap<String, String>();

    // 每道题的涂鸦数据
    HashMap<Integer, CanvasData> canvasDataMap = new HashMap<Integer, CanvasData>();
    /**
     * One listener shared by the refresh, collection, bottom-bar, check-next and title views.
     */
    private AnswerQuestionClickListener clickListener = null;

    /**
     * The answer state as JSON; every answer change goes through it, and saveAnswer both writes it
     * and persists it.
     */
    String answerJson = null;

    /**
     * Shown once a set is bound and hidden on no network, failure or an empty history row.
     */
    LinearLayout sharePanel;
    /**
     * Makes onResume schedule the deferred review load only once.
     */
    private boolean hasResumed;

    // 以下静态方法供各个监听器类调用
    static void toggleFavorite(AnswerQuestionActivity activity) {
        // Does nothing until answerJson exists. Otherwise it stores the current question's id in
        // prefs, where the favorite request reads its qid, locks the button against repeat clicks
        // and queues message 3 for the handler.
        String json = activity.answerJson;
        if (!TextUtils.isEmpty(json)) {
            CommitAnswer cm = GsonHolder.gson.fromJson(json, new AnswerQuestionFavoriteToggleAnswerType(activity).getType());
            // currentIndex must be inside the saved question list.
            ReportAnswerItem item = cm.getQuestion_list().get(activity.currentIndex);
            activity.appPrefs.setQuestionId(item.getId());
            activity.collectionButton.setClickable(false);
            // Message 3 carries the state before the click; AnswerQuestionFavoriteCallback uses it to
            // pick remove or add.
            activity.handler.sendMessage(activity.handler.obtainMessage(3, Boolean.valueOf(item.isFavorite())));
            // Analytics are sent only when adding a favorite, labelled by answering or review
            // mode.
            if (!item.isFavorite()) {
                if (activity.analysisMode == 0) {
                    AnalyticsEvents.trackFav(activity.activityContext, "question");
                } else {
                    AnalyticsEvents.trackFav(activity.activityContext, "analysis_review");
                }
            }
            activity.logClickAction("fav");
        }
    }

    static void requestQuestions(AnswerQuestionActivity activity) {
        // Re-issues the question request through the base class helper, which builds it from
        // getUrl and getRequestParams.
        activity.requestHelper.request();
    }

    static void showNoNetwork(AnswerQuestionActivity activity) {
        // A zero delay makes the no-network message go out at once, with no delayed post.
        activity.showNoNetworkDelayed(0L);
    }

    static void reportExit(AnswerQuestionActivity activity, int exitStatus) {
        activity.reportExitStats(exitStatus);
    }

    static void logToolbarAction(AnswerQuestionActivity activity, String action) {
        activity.logClickAction(action);
    }

    static void updateGraffitiButtons(AnswerQuestionActivity activity, HashMap result) {
        // Reached through handler message 4. The map must hold Boolean values under canDelete,
        // canRedo and canUndo; each one enables or disables the matching board button.
        if ((Boolean) result.get("canDelete")) {
            activity.graffitiDeleteButton.setEnabled(true);
        } else {
            activity.graffitiDeleteButton.setEnabled(false);
        }
        if ((Boolean) result.get("canRedo")) {
            activity.graffitiRedoButton.setEnabled(true);
        } else {
            activity.graffitiRedoButton.setEnabled(false);
        }
        if ((Boolean) result.get("canUndo")) {
            activity.graffitiUndoButton.setEnabled(true);
        } else {
            activity.graffitiUndoButton.setEnabled(false);
        }
    }

    static void requestFavorite(AnswerQuestionActivity activity, boolean favorite) {
        // favorite is the state before the click; the callback uses it to choose the remove or add
        // endpoint.
        new ApiRequest(activity.activityContext, new AnswerQuestionFavoriteCallback(activity, favorite)).request();
    }

    static void setFavoriteIcon(AnswerQuestionActivity activity, boolean favorite) {
        activity.updateFavoriteButton(favorite);
    }

    static void showLoadingView(AnswerQuestionActivity activity) {
        // These three helpers back handler messages 5, 6 and 7 and keep at most one of the loading
        // and no-network overlays visible.
        activity.setNoNetworkVisibility(View.GONE);
        activity.setLoadingVisibility(View.VISIBLE);
    }

    static void showNoNetworkView(AnswerQuestionActivity activity) {
        activity.setLoadingVisibility(View.GONE);
        activity.setNoNetworkVisibility(View.VISIBLE);
    }

    static void hideStatusViews(AnswerQuestionActivity activity) {
        activity.setLoadingVisibility(View.GONE);
        activity.setNoNetworkVisibility(View.GONE);
    }

    static void loadCachedQuestions(AnswerQuestionActivity activity) {
        // 获取答案
        Intent intent = activity.getIntent();
        // Review-mode loading, run by delayedLoad 200 ms after the first resume. Saved answers are
        // read first so bindQuestions' review branch can take favorite flags from answerJson; if
        // none are found, answerJson keeps its previous value.
        String answerId = intent.getStringExtra("YOUR_ANSWERS_ID");
        AnswerUtils.init();
        String json = AnswerUtils.loadAnswers(activity, answerId);
        if (json != null) {
            activity.answerJson = json;
        }
        // 获取问题
        String questionId = intent.getStringExtra("YOUR_QUESTION_ID");
        AnswerUtils.init();
        String jsonStr = null;
        // Without a question id no cached set is read and nothing is bound, so the loading view
        // stays as it is.
        if (!TextUtils.isEmpty(questionId)) {
            jsonStr = AnswerUtils.loadRecord(activity, "TABLE_QUESTION", questionId).value;
        }
        if (!TextUtils.isEmpty(jsonStr)) {
            Object obj = GsonHolder.gson.fromJson(jsonStr, new AnswerQuestionCachedQuestionType(activity).getType());
            // The instanceof check also rejects a null parse result.
            if (obj instanceof QuestionJson) {
                activity.questionData = (QuestionJson) obj;

                // Binding needs a non-null question list, because bindQuestions sizes everything
                // from it.
                if (activity.questionData != null && activity.questionData.getQuesionList() != null) {
                    activity.bindQuestions();
                }
            }
        }
    }

    static void showGraffitiBoard(AnswerQuestionActivity activity) {
        // The first call builds the board and wires its buttons; later calls reuse the same popup
        // and load the strokes saved for currentIndex, if any, before showing it.
        if (activity.graffitiPopup == null) {
            activity.graffitiView = activity.getLayoutInflater().inflate(R.layout.view_graffiti_board_popup_window, null, false);
            activity.graffitiCloseButton = (ImageButton) activity.graffitiView.findViewById(R.id.graffiti_board_close_btn);
            activity.graffitiDeleteButton = (ImageButton) activity.graffitiView.findViewById(R.id.graffiti_board_delete_btn);
            activity.graffitiRedoButton = (ImageButton) activity.graffitiView.findViewById(R.id.graffiti_board_redo_btn);
            activity.graffitiUndoButton = (ImageButton) activity.graffitiView.findViewById(R.id.graffiti_board_undo_btn);
            activity.canvasView = (CanvasView) activity.graffitiView.findViewById(R.id.graffiti_board_canvas_view);
            // The canvas gets the activity handler, whose message 4 updates the three buttons
            // below.
            activity.canvasView.setHandler(activity.handler);
            // Delete, redo and undo start disabled until the handler reports what the canvas
            // allows.
            activity.graffitiDeleteButton.setEnabled(false);
            activity.graffitiRedoButton.setEnabled(false);
            activity.graffitiUndoButton.setEnabled(false);
            activity.graffitiCloseButton.setOnClickListener(new AnswerQuestionGraffitiCloseListener(activity));
            activity.graffitiDeleteButton.setOnClickListener(new AnswerQuestionGraffitiClearListener(activity));
            activity.graffitiRedoButton.setOnClickListener(new AnswerQuestionGraffitiRedoListener(activity));
            activity.graffitiUndoButton.setOnClickListener(new AnswerQuestionGraffitiUndoListener(activity));
            // Both sizes are MATCH_PARENT, so the board fills the window below the anchor.
            activity.graffitiPopup = new PopupWindow(activity.graffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup is recreated only if graffitiPopup is null again; otherwise the same
            // instance is reused.
            activity.graffitiPopup.setAnimationStyle(R.style.AnimationGraffitiBoard);
        } else {
            CanvasData canvasData = activity.canvasDataMap.get(activity.currentIndex);
            if (canvasData != null && canvasData.getData().size() > 0) {
                activity.canvasView.setData(canvasData);
            }
        }
        // The board opens under the top_line view with no offset.
        activity.graffitiPopup.showAsDropDown(activity.findViewById(R.id.top_line), 0, 0);
    }

    static void toggleChangeSizePopup(AnswerQuestionActivity activity) {
        // Acts as a toggle: a second tap on the button closes the open popup.
        if (activity.sizePopup.isShowing()) {
            activity.dismissChangeSizePopup();
        } else {
            // Shows the pressed look while the popup is open; the dismiss listener restores the
            // normal look.
            activity.updateChangeSizeButton(true);
            // Mode 0 checks the small button and any other mode checks the large one. Checking can
            // fire the size listener, but because the mode already matches, it only calls dismiss,
            // which does nothing while the popup is not yet shown.
            if (activity.app.fontSizeMode == 0) {
                activity.smallSizeButton.setChecked(true);
            } else {
                activity.largeSizeButton.setChecked(true);
            }
            activity.sizePopup.showAsDropDown(activity.topBarView, 0, 0);
        }
    }

    static void resetChangeSizeButton(AnswerQuestionActivity activity) {
        activity.updateChangeSizeButton(false);
    }

    /**
     * Endpoint priority: test with a question id, then feedback, then history (answerLogId > 0),
     * then the normal question list. getRequestParams follows the same order, so change both together.
     * questionId is re-read from prefs on each call.
     */
    @Override
    public final String getUrl() {
        String url = null;
        questionId = appPrefs.getQuestionId();
        // Test mode without a stored question id falls through to the feedback, history or plain
        // question branches.
        if (!TextUtils.isEmpty(questionId) && isTest) {
            url = appPrefs.getTestUrl();
        } else if (isFeedback) {
            url = UrlBuilder.build(baseUrl, "question/feedback");
        } else if (answerLogId > 0) {
            url = UrlBuilder.build(baseUrl, "history/question");
        } else {
            url = UrlBuilder.build(baseUrl, "question");
        }
        return url;
    }

    @Override
    public final RequestParams getRequestParams() {
        // The branches match getUrl's order, except that history mode still sends cid or oid and
        // adds answer_log_id further down.
        RequestParams params = new RequestParams();
        questionId = appPrefs.getQuestionId();
        if (!TextUtils.isEmpty(questionId) && isTest) {
            params.put("qid", questionId);
        } else if (isFeedback) {
            String fid = getIntent().getStringExtra("fid");
            params.put("fid", fid);
        } else if (objectId == null) {
            params.put("cid", chapterId);
        } else if (chapterId == null) {
            params.put("oid", objectId);
        }
        // The server gets "day" for the default theme and "night" for any other.
        if (AppPrefs.getTheme(activityContext) == R.style.AppTheme_Default) {
            params.put("theme", "day");
        } else {
            params.put("theme", "night");
        }
        // Added whenever a history log id exists, whatever branch chose the id parameters above.
        if (answerLogId > 0) {
            params.put("answer_log_id", answerLogId);
        }
        params.put("question_type", questionType);
        return params;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseBody) {
        // Results that arrive after onPause are dropped, and the loading view is left as it is.
        if (!isActive) {
            return;
        }
        ResultObject<QuestionJson> resultObject = GsonHolder.gson.fromJson(responseBody,
                new AnswerQuestionListResultType(this).getType());
        // A response counts as usable only with a non-empty question list; anything else,
        // including a parse to null, goes to the toast-and-close path.
        if (resultObject != null && resultObject.getData() != null
                && resultObject.getData().getQuesionList() != null
                && resultObject.getData().getQuesionList().size() > 0) {
            questionData = resultObject.getData();
            if (questionData != null && questionData.getQuesionList() != null) {
                //缓存题目数据
                AnswerUtils.init();
                // The set is cached under its cid, the same key saveAnswer uses for the answers,
                // so review mode can later read both by that id.
                String oid = String.valueOf(questionData.getCid());
                String json = GsonHolder.gson.toJson(questionData);
                if (!TextUtils.isEmpty(oid) && !TextUtils.isEmpty(json)) {
                    AnswerUtils.saveRecord(this, "TABLE_QUESTION", oid, json);
                }
                bindQuestions();
                // History review stores the fetched set against the log id, in the day field or
                // the night field according to the current theme (0 day, 1 night), so onCreate can
                // read it back offline with the same theme.
                if (answerLogId > 0 && analysisMode == 1) {
                    HistoryEntry entry = new HistoryEntry();
                    entry.logId = answerLogId;
                    int theme = AppPrefs.getTheme(activityContext) == R.style.AppTheme_Default ? 0 : 1;
                    String detail = GsonHolder.gson.toJson(questionData);
                    if (theme == 0) {
                        entry.d = detail;
                    } else {
                        entry.n = detail;
                    }
                    // 开始存储
                    TaskHandler workerHandler = QBService.getWorkerHandler();
                    SaveHistoryTask saveTask = new SaveHistoryTask(entry, theme);
                    // The save message comes from the activity handler but is sent through the
                    // worker handler, so the worker handles it.
                    workerHandler.sendMessage(handler.obtainMessage(18, saveTask));
                }
            }
        } else {
            // Test mode and normal mode show different toasts for an empty set.
            if (isTest) {
                ToastUtils.showLongToast(activityContext, "服务器返回的数据是空的.");
            } else {
                ToastUtils.showLongToast(activityContext, "该知识点下还没有题目");
            }
            // The Timer closes the screen 1500 ms later on the Timer's own thread, leaving time
            // for the toast.
            Timer t = new Timer();
            t.schedule(new AnswerQuestionFinishTask(this), 1500L);
            // The exit animation is set now, before the delayed finish.
            overridePendingTransition(0, R.anim.right_exit);
        }
        // The status overlays are hidden on both paths.
        hideAll();
    }

    @Override
    public final void showDialog(int index, String selected, String number) {
        // Records a selection for question index and moves on. Answers must already be saved in
        // answerJson, because the record is parsed from it.
        long now = System.currentTimeMillis();
        int interval = 0;
        // Time on a question is the whole seconds since the last tick, at least 1: 3500 ms gives
        // 3, and 400 ms gives 1. lastTickMillis starts at construction, so the first answer also
        // counts loading time.
        if (now - lastTickMillis < 1000) {
            interval = 1;
        } else {
            interval = (int) ((now - lastTickMillis) / 1000);
        }
        lastTickMillis = now;
        CommitAnswer cm = GsonHolder.gson.fromJson(answerJson, new AnswerQuestionSelectionAnswerType(this).getType());
        ReportAnswerItem reportAnswerItem = cm.getQuestion_list().get(index);
        reportAnswerItem.setSpend_time(String.valueOf(interval));
        reportAnswerItem.setSelected(selected);
        // spend_total must parse as an integer, which is why onCreate sets it to "0"; for example
        // "40" plus 3 becomes "43".
        int total = Integer.parseInt(cm.getSpend_total());
        cm.setSpend_total((total + interval) + "");
        saveAnswer(cm);
        // An empty selection leaves hasAnswered as it is, so skipping alone does not trigger the
        // exit dialog.
        if (!hasAnswered && !selected.equals("")) {
            hasAnswered = true;
        }
        // Before the last question, the page fragment moves on through loadQuestion with the given
        // number.
        if (index < (totalCount - 1)) {
            pageFragment.loadQuestion(index, number);
        } else if (index == (totalCount - 1)) {
            isNetworkAvailable = CommonUtils.isNetworkConnected(activityContext);
            String deviceId;
            String ticket;
            if (isNetworkAvailable) {
                if (choiceTotal == 0) {
                    // A fresh client is built for the direct submit with ticket, device, OS, model
                    // and app-version headers, and the whole answerJson is posted as data.
                    AsyncHttpClient client = new AsyncHttpClient();
                    ticket = appPrefs.getTicket();
                    deviceId = appPrefs.getDeviceId();
                    client.addHeader("ticket", ticket);
                    client.addHeader("deviceid", deviceId);
                    client.addHeader("osver", "android_" + Build.VERSION.RELEASE);
                    client.addHeader("devicemodel", Build.MODEL);
                    client.addHeader("appver", QBApplication.getInstance().getPreferences().getVersionName());
                    RequestParams params = new RequestParams();
                    params.put("data", answerJson);
                    client.post(UrlBuilder.build(baseUrl, "submit"), params, new AnswerQuestionSubmitHandler(this));
                } else {
                    // The submit screen receives the set's cid as both the answer id and the
                    // question id, matching the keys used by saveAnswer and onSuccess.
                    Intent intent = new Intent();
                    intent.putExtra("oid", objectId);
                    intent.putExtra("cid", chapterId);
                    intent.putExtra("title", title);
                    intent.putExtra("question_type", questionType);
                    intent.setClass(activityContext, SubmitQuestionAnswerActivity.class);
                    intent.putExtra("YOUR_ANSWERS_ID", questionData.getCid() + "");
                    intent.putExtra("YOUR_QUESTION_ID", questionData.getCid() + "");
                    intent.putExtra("FROM", fromSource);
                    // Request code 16 is the code that onActivityResult checks for.
                    startActivityForResult(intent, 16);
                    overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
                }
            } else {
                addNextImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 16) {
            // The submit screen must set an action when it returns RESULT_OK: "finish" closes this
            // screen, and "redirect" reopens the question at the "index" extra, or 0 if it is
            // missing.
            String action = data.getAction();
            switch (action) {
                case "finish":
                    finish();
                    break;
                case "redirect":
                    int index = data.getIntExtra("index", 0);
                    String content = data.getStringExtra("selected");
                    pageFragment.loadQuestion(index, "");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final Object getData2() {
        // Hands the raw question set to the page fragments through PageView.
        return questionData;
    }

    //选择了某个问题后，设置到对应的问题
    private void showQuestion(int position, CommitAnswer commitAnswer) {
        //这里做切换之后的一些UI交互
        currentIndex = position;
        // Sets currentIndex and updates the page chrome. Answering mode keeps the sliding menu
        // locked. Review unlocks it only on the last page outside test and feedback, shows the
        // bottom bar except in feedback, and hides the left button on the first page.
        if (analysisMode == 0) {
            actionBarGroup.setVisibility(View.VISIBLE);
            progressBar.setProgressData(true, position);
            getSlidingMenu().setSlidingEnabled(false);
        } else {
            progressBar.setProgressData(false, position);
            getSlidingMenu().setSlidingEnabled(!isTest && !isFeedback && position == totalCount - 1);
            if (currentIndex == 0) {
                bottomLeftButton.setVisibility(View.INVISIBLE);
                bottomRightButton.setVisibility(View.VISIBLE);
            } else if (currentIndex == totalCount - 1) {
                bottomLeftButton.setVisibility(View.VISIBLE);
            } else {
                bottomLeftButton.setVisibility(View.VISIBLE);
                bottomRightButton.setVisibility(View.VISIBLE);
            }
            bottomBar.setVisibility(View.VISIBLE);
            if (isFeedback) {
                bottomBar.setVisibility(View.GONE);
            }
        }
        // Positions at or past totalCount skip the check-next setup but still reach the title and
        // favorite lines below.
        if (position < totalCount) {
            ReportAnswerItem answerItem = commitAnswer.getQuestion_list().get(position);
            // On the last page of a set with choice questions, the check-next label changes to the
            // submit text; on other pages it reads as the next-question text.
            if ((position + 1) == totalCount && choiceTotal != 0) {
                checkNextText.setText("提交");
            } else {
                checkNextText.setText("去看下一题");
            }
            // The check-next button appears only outside review mode 1 and only for items whose
            // isChoice is "0".
            if (this.analysisMode != 1 &&
                    answerItem.getIsChoice().equals("0")) {
                clickCheckNext.setVisibility(View.VISIBLE);
            } else {
                clickCheckNext.setVisibility(View.GONE);
            }
        }
        // Both counters read position plus one over the total: index 2 of 10 shows 3/10 followed
        // by the suffix.
        barTitle.setText(((position + 1) + "") + "/" + totalCount + "题");
        bottomBarTitle.setText(((position + 1) + "") + "/" + totalCount + "题");
        // The favorite icon follows the saved record, not the raw question data.
        updateFavoriteButton(commitAnswer.getQuestion_list().get(position).isFavorite());
    }

    @Override
    public void setTitle(int index) {
        // Called by the page fragment when a page is shown; answerJson must already be saved. It
        // parses a fresh copy of the answers each time.
        CommitAnswer commitAnswer = GsonHolder.gson.fromJson(answerJson, new AnswerQuestionPageAnswerType(this).getType());
        // These buttons start unclickable in onCreate, so toolbar taps do nothing until the first
        // page reports in.
        collectionButton.setClickable(true);
        changeSizeButton.setClickable(true);
        graffitiButton.setClickable(true);
        showQuestion(index, commitAnswer);
    }

    final void dismissChangeSizePopup() {
        // Safe to call when the popup is missing or already closed.
        if (sizePopup != null && sizePopup.isShowing()) {
            sizePopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the graffiti board, saving its strokes, and then the size popup. Each
        // of these consumes the key without leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (graffitiPopup != null && graffitiPopup.isShowing()) {
                canvasDataMap.put(currentIndex, canvasView.getData());
                canvasView.close();
                graffitiPopup.dismiss();
                return true;
            } else if (sizePopup != null && sizePopup.isShowing()) {
                dismissChangeSizePopup();
                return true;
            }
            // The timer is stopped before the exit choice; the dialog's close and keep-training
            // buttons start it again.
            chronometer.stop();
            // In answering mode, the dialog appears only for a set with choice questions after at
            // least one non-empty answer; a plain answering exit reports status 1 and goes back at
            // once.
            if (analysisMode == 0 && choiceTotal != 0 && hasAnswered) {
                showExitDialog();
            } else {
                if (analysisMode == 0) {
                    reportExitStats(1);
                }
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void showExitDialog() {
        // The dialog and its listeners are built once; later calls only show it again if it is
        // hidden.
        if (exitDialog == null) {
            View exitView = LayoutInflater.from(activityContext).inflate(R.layout.exit_question, null);
            View exitDismiss = exitView.findViewById(R.id.exit_dismiss);
            View gotoTrain = exitView.findViewById(R.id.goto_train);
            ImageButton closeDialog = (ImageButton) exitView.findViewById(R.id.close_dialog);
            closeDialog.setOnClickListener(new AnswerQuestionExitDialogCloseListener(this));
            exitDismiss.setOnClickListener(new AnswerQuestionExitConfirmListener(this));
            gotoTrain.setOnClickListener(new AnswerQuestionKeepTrainingListener(this));
            exitDialog = UiHelper.createDialog(this, exitView);
            exitDialog.show();
        } else if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    final void bindQuestions() {
        // Builds the page and the answer records from questionData. It sets totalCount and
        // choiceTotal, replaces the page fragment, rebuilds reportItems, shows the start page, and
        // outside plain review saves the starting answers.
        totalCount = questionData.getQuesionList().size();
        sharePanel.setVisibility(View.VISIBLE);
        // Test sets take cid and oid from the server data into the answer.
        if (isTest) {
            commitAnswer.setCid(String.valueOf(questionData.getCid()));
            commitAnswer.setOid(String.valueOf(questionData.getOid()));
        }
        // Review opens at the "target_frag" extra (default 0); answering always starts at the
        // first question.
        if (analysisMode != 0) {
            currentIndex = getIntent().getIntExtra("target_frag", 0);
        } else {
            currentIndex = 0;
        }
        // A data_id of 0 selects the option page; any other value selects the material page.
        if (questionData.getData_id() == 0) {
            currentFragment = OptionFragment.newInstance(currentIndex);
        } else {
            currentFragment = MaterialFragment.newInstance(currentIndex);
        }
        // Both page fragments must implement AnswerQuestionCallback, because the handler and the
        // listeners call into pageFragment.
        pageFragment = (AnswerQuestionCallback) currentFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.answer_question_fragment_layout, currentFragment);
        // The replace is added to the back stack and committed.
        transaction.addToBackStack(null);
        transaction.commit();
        // Each is_choice is parsed as an integer and summed: "1", "0", "1" gives 2. A non-numeric
        // value throws.
        choiceTotal = 0;
        for (Question question : questionData.getQuesionList()) {
            choiceTotal += Integer.valueOf(question.getIs_choice());
        }
        // The same total is written to prefs under IsAllChoice and committed.
        this.appPrefs.editor.putInt("IsAllChoice", choiceTotal);
        this.appPrefs.editor.commit();
        // The counters are hidden only for sets without choice questions outside history mode.
        if (choiceTotal == 0 && answerLogId == 0) {
            barTitle.setVisibility(View.GONE);
            bottomBarTitle.setVisibility(View.GONE);
        } else {
            barTitle.setVisibility(View.VISIBLE);
            bottomBarTitle.setVisibility(View.VISIBLE);
        }
        collectionButton.setVisibility(View.VISIBLE);
        progressBar.initLength(totalCount);
        // Cleared first so a second binding does not append to the old records.
        reportItems.clear();
        for (int questionIndex = 0; questionIndex < questionData.getQuesionList().size(); questionIndex++) {
            Question question = questionData.getQuesionList().get(questionIndex);
            ArrayList<SourceType> list = question.getAnswer();
            String is_choice = question.getIs_choice();
            ReportAnswerItem reportAnswerItem = new ReportAnswerItem();
            // A choice question's correct answer is all its answer parts joined in order and
            // upper-cased. For example, normal parts "a" and "c" give "AC".
            if (is_choice.equals(choiceTypeValue)) {
                StringBuffer correctAnswerStringBuffer = new StringBuffer();
                for (SourceType sourceType : list) {
                    // tex and img values are prefixed with a host base, keeping only the text
                    // before the first '#' when there is one; an img without '#' also gets an
                    // image marker and two newlines. Plain-text types are appended as is, and
                    // unknown types are skipped.
                    if (sourceType.getType().equals("tex")) {
                        if (sourceType.getValue().contains("#")) {
                            String value = sourceType.getValue();
                            String[] split = value.split("#");
                            correctAnswerStringBuffer.append("http://tex.cdn.example/" + split[0]);
                        } else {
                            correctAnswerStringBuffer.append("http://tex.cdn.example/" + sourceType.getValue());
                        }
                    } else if (sourceType.getType().equals("u")) {
                        correctAnswerStringBuffer.append(sourceType.getValue());
                    } else if (sourceType.getType().equals("normal")) {
                        correctAnswerStringBuffer.append(sourceType.getValue());
                    } else if (sourceType.getType().equals("img")) {
                        if (sourceType.getValue().contains("#")) {
                            String value = sourceType.getValue();
                            String[] split = value.split("#");
                            correctAnswerStringBuffer.append("http://img.cdn.example/" + split[0]);
                        } else {
                            correctAnswerStringBuffer.append("image:").append("http://img.cdn.example/" + sourceType.getValue()).append("\n\n");
                        }
                    } else if (sourceType.getType().equals("i")) {
                        correctAnswerStringBuffer.append(sourceType.getValue());
                    } else if (sourceType.getType().equals("b")) {
                        correctAnswerStringBuffer.append(sourceType.getValue());
                    } else if (sourceType.getType().equals("d")) {
                        correctAnswerStringBuffer.append(sourceType.getValue());
                    } else if (sourceType.getType().equals("w")) {
                        correctAnswerStringBuffer.append(sourceType.getValue());
                    }
                }
                String correct = correctAnswerStringBuffer.toString().toUpperCase();
                reportAnswerItem.setCorrect(correct);
                reportAnswerItem.setIsChoice(is_choice);
                // Choice items start with spend time "1", and other items with "0".
                reportAnswerItem.setSpend_time("1");
                reportAnswerItem.setSelected("");
            } else {
                reportAnswerItem.setCorrect("");
                reportAnswerItem.setIsChoice(is_choice);
                reportAnswerItem.setSpend_time("0");
                reportAnswerItem.setSelected("");
            }

            reportAnswerItem.setId(question.getId());
            // Answering, history, test and feedback take the favorite flag from the question;
            // plain review takes it from the saved answers.
            if (this.analysisMode == 0 || answerLogId > 0 || isTest || isFeedback) {
                //做题、历史、测试或反馈时使用题目自带的收藏状态
                reportAnswerItem.setFavorite(question.isFavorite());
            } else {
                //解析模式下使用保存的答案中的收藏状态
                // Review takes the favorite flag from saved answers at the same index, so
                // answerJson must have at least as many items as the set.
                CommitAnswer cm = GsonHolder.gson.fromJson(answerJson, new AnswerQuestionReviewAnswerType(this).getType());
                ReportAnswerItem item = cm.getQuestion_list().get(questionIndex);
                reportAnswerItem.setFavorite(item.isFavorite());
            }
            reportItems.add(reportAnswerItem);
            // 如果用户有选择的话
            if (answerLogId > 0) {
                if (!TextUtils.isEmpty(question.getUser_selected())) {
                    reportAnswerItem.setSelected(question.getUser_selected());
                    reportAnswerItem.setSpend_time(question.getSpend_time());
                }
            }
        }

        // The rebuilt list becomes commitAnswer's question list before the first page is shown
        // from it.
        commitAnswer.setQuestion_list(reportItems);
        //设置好question显示在页面上
        showQuestion(currentIndex, commitAnswer);
        // Plain review keeps the answers loaded from the cache instead of overwriting them with
        // fresh empty records.
        if (analysisMode == 0 || answerLogId > 0 || isFeedback) {
            // 保存初始答案数据
            saveAnswer(commitAnswer);
        }

    }

    @Override
    public void onPause() {
        // Inactive from here on, so pending network and database results are ignored until resume.
        isActive = false;
        pauseTag = true;
        chronometer.stop();
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        isActive = true;
        // The timer restarts only after a pause, not on the first resume.
        if (pauseTag) {
            chronometer.start();
            pauseTag = false;
        }
        super.onResume();
        // Only the first resume of plain review (no history log) schedules loadCachedQuestions,
        // 200 ms later; other modes already requested data in onCreate.
        if (!hasResumed) {
            hasResumed = true;
            if (analysisMode != 0 && answerLogId <= 0) {
                handler.postDelayed(delayedLoad, 200);
            }
        }
    }

    @Override
    protected void onDestroy() {
        chronometer.stop();
        optionCache.clear();
        // Undoes the bus registration made at the end of onCreate.
        AnswerQuestionReportActivity.bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_answer_quesion_layout);
        this.isActive = true;
        fragmentManager = getSupportFragmentManager();
        // The flag is false on a new instance, so this branch runs only if it was already set.
        if (pendingReload) {
            showNoNetworkDelayed(0);
            pendingReload = false;
        }
        // Requires the launching intent to carry extras; getExtras() would otherwise be null.
        this.analysisMode = getIntent().getExtras().getInt("analy_yes_or_no");
        objectId = getIntent().getStringExtra("oid");
        chapterId = getIntent().getStringExtra("cid");
        title = getIntent().getStringExtra("title");
        isTest = getIntent().getBooleanExtra("test", false);
        isFeedback = getIntent().getBooleanExtra("is_feedback", false);
        questionType = getIntent().getStringExtra("question_type");
        fromSource = getIntent().getIntExtra("FROM", 1);
        requestCode = getIntent().getIntExtra("RequestCode", 0);
        answerLogId = getIntent().getLongExtra("answer_log_id", 0);
        nextCid = getIntent().getStringExtra("next_cid");
        nextOid = getIntent().getStringExtra("next_oid");
        // The answer skeleton starts with the intent's type, cid and oid; bindQuestions adds the
        // question list and, in tests, the server's cid and oid.
        commitAnswer = new CommitAnswer();
        commitAnswer.setType(questionType);
        commitAnswer.setCid(chapterId);
        commitAnswer.setOid(objectId);
        // Starts at "0" because showDialog parses it as an integer.
        commitAnswer.setSpend_total("0");
        commitAnswer.setRet_change("1");
        reportItems = new ArrayList<>();
        clickListener = new AnswerQuestionClickListener(this);
        hasAnswered = false;
        // Read before any request, because getUrl builds every endpoint from it.
        baseUrl = appPrefs.getMainUrl();

        topBarView = findViewById(R.id.top_bar);

        slidingMenu = getSlidingMenu();
        // The menu slides in from the right with full-screen touch but stays locked until
        // showQuestion unlocks it in review.
        slidingMenu.setEnabled(true);
        getSlidingMenu().setMode(SlidingMenu.RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        setBehindContentView(R.layout.activity_quesion_slidingmemu_right);

        // The left fragment is put into the menu's container, left_content_id.
        leftFragment = AnalysisPageFragment.newInstance(fromSource);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.left_content_id, leftFragment).commit();
        getSlidingMenu().setSlidingEnabled(false);
        //*********以下为涂鸦板的功能*********//
        ShareSDK.initSDK(this);

        graffitiButton = (ImageButton) findViewById(R.id.graffiti_board_btn);
        graffitiButton.setVisibility(View.VISIBLE);
        // The graffiti button stays unclickable until setTitle runs for the first page.
        graffitiButton.setClickable(false);
        graffitiButton.setOnClickListener(new AnswerQuestionGraffitiOpenListener(this));
        changeSizeButton = (ImageButton) findViewById(R.id.change_text_size_btn);
        changeSizeButton.setVisibility(View.VISIBLE);
        changeSizeButton.setOnClickListener(new AnswerQuestionChangeSizeListener(this));
        changeSizeView = getLayoutInflater().inflate(R.layout.view_change_text_size_popup_window, null, false);
        sizeGroup = (RadioGroup) changeSizeView.findViewById(R.id.change_text_size_group);
        smallSizeButton = (RadioButton) changeSizeView.findViewById(R.id.type_small);
        largeSizeButton = (RadioButton) changeSizeView.findViewById(R.id.type_large);
        // The focusable full-screen popup with a transparent background and outside-touchable set
        // lets a touch anywhere close it.
        sizePopup = new PopupWindow(changeSizeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sizePopup.setOutsideTouchable(true);
        sizePopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        sizeGroup.setOnCheckedChangeListener(new AnswerQuestionSizeChoiceListener(this));
        sizePopup.setOnDismissListener(new AnswerQuestionSizePopupDismissListener(this));
        changeSizeView.setOnTouchListener(new AnswerQuestionSizePopupTouchListener(this));
        noNetworkView = (FrameLayout) findViewById(R.id.no_netword_fragment);
        loadingView = (FrameLayout) findViewById(R.id.loading_visible);
        drawTopicText = (TextView) findViewById(R.id.draw_to_topic);
        refreshButton = (ImageButton) findViewById(R.id.refresh_again);
        actionBarGroup = (RelativeLayout) findViewById(R.id.bar_action_group);
        actionBarGroup.setVisibility(View.VISIBLE);
        chronometer = (Chronometer) findViewById(R.id.bar_view_chronometer);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottomBarTitle = (TextView) findViewById(R.id.bottom_bar_title);
        bottomLeftButton = findViewById(R.id.bottom_bar_left_btn);
        bottomRightButton = findViewById(R.id.bottom_bar_right_btn);

        collectionButton = (ImageButton) findViewById(R.id.collection_btn);
        // Also unclickable until setTitle, so a favorite cannot be toggled before the answers
        // exist.
        collectionButton.setClickable(false);
        barTitle = (TextView) findViewById(R.id.bar_title);

        backButton = findViewById(R.id.QuestionTopBar_Back);
        progressBar = (ProgressLinearLayout) findViewById(R.id.progress);
        clickCheckNext = findViewById(R.id.click_check_next);
        checkNextText = (TextView) findViewById(R.id.check_next_question);
        addNextImage = (ImageView) findViewById(R.id.add_next_question);
        // Feedback and test sessions hide the progress bar.
        if (getIntent().getBooleanExtra("is_feedback", false) || isTest) {
            this.progressBar.setVisibility(View.GONE);
        }
        sharePanel = (LinearLayout) findViewById(R.id.share_panel);
        // 绑定单击事件
        // 退出
        backButton.setOnClickListener(new AnswerQuestionBackListener(this));

        // 重新加载
        refreshButton.setOnClickListener(clickListener);
        collectionButton.setOnClickListener(clickListener);
        bottomLeftButton.setOnClickListener(clickListener);
        bottomRightButton.setOnClickListener(clickListener);
        clickCheckNext.setOnClickListener(clickListener);
        barTitle.setOnClickListener(clickListener);

        // Review hides the chronometer and the action group; answering hides the group only until
        // showQuestion shows it again.
        if (analysisMode != 0) {
            this.setNoNetworkVisibility(View.GONE);
            drawTopicText.setText("正在解析ing请稍候...");
            chronometer.setVisibility(View.INVISIBLE);
            actionBarGroup.setVisibility(View.INVISIBLE);
        } else {
            drawTopicText.setText("正在寻找最适合你的题...");
            actionBarGroup.setVisibility(View.INVISIBLE);
        }
        // 做题、历史、测试或反馈模式下直接请求题目
        if (analysisMode == 0 || answerLogId > 0 || isTest || isFeedback) {
            // 联网时请求题目
            boolean isConnected = CommonUtils.isNetworkConnected(activityContext);
            // Answering, history, test and feedback load from the network at once when connected;
            // plain review waits for onResume.
            if (isConnected) {
                showLoading2();
                requestHelper.request();
            } else {
                // Offline history reads the stored set by log id and theme, matching what
                // onSuccess saved; other modes show the no-network view.
                if (answerLogId > 0) {
                    // 开始从缓存中加载问题
                    int theme = AppPrefs.getTheme(activityContext) == R.style.AppTheme_Default ? 0 : 1;
                    TaskHandler workerHandler = QBService.getWorkerHandler();
                    workerHandler.sendMessage(workerHandler.obtainMessage(19,
                            new QueryHistoryTask(this.answerLogId, theme, dbCallback)));
                } else {
                    showNoNetworkDelayed(0);
                    sharePanel.setVisibility(View.GONE);
                }
            }
        }
        // Registration lets a StringPairHolder posted on the shared bus close this screen through
        // onFinishEvent.
        AnswerQuestionReportActivity.bus.register(this);
    }

    private void updateFavoriteButton(boolean favorite) {
        // Icons are resolved from theme attributes, so the day and night themes get their own
        // drawables.
        TypedValue typedValue = new TypedValue();
        if (favorite) {
            this.getTheme().resolveAttribute(R.attr.answer_question_favorite_choosed, typedValue, true);

        } else {
            this.getTheme().resolveAttribute(R.attr.answer_question_favorite_unchoosed, typedValue, true);
        }
        collectionButton.setBackgroundResource(typedValue.resourceId);
    }

    private void updateChangeSizeButton(boolean opened) {
        // The open state uses a fixed pressed drawable for each theme; the closed state uses the
        // themed attribute.
        if (opened) {
            if (AppPrefs.getTheme(activityContext) == R.style.AppTheme_Default) {
                changeSizeButton.setBackgroundResource(R.drawable.button_change_size_pressed);
            } else {
                changeSizeButton.setBackgroundResource(R.drawable.theme_button_change_size_pressed);
            }
        } else {
            TypedValue typedValue = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.answer_question_button_change_size, typedValue, true);
            changeSizeButton.setBackgroundResource(typedValue.resourceId);
        }
    }

    private void reportExitStats(int exitStatus) {
        try {
            // Sends exit statistics. Time is the seconds since the last tick (at least 1) plus
            // spend_total: 40 saved and 5200 ms since the tick gives 45. Any exception, such as
            // missing answers, is printed and ignored.
            CommitAnswer cm = GsonHolder.gson.fromJson(answerJson, new AnswerQuestionExitAnswerType(this).getType());
            long now = System.currentTimeMillis();
            int interval = 0;
            if (now - lastTickMillis < 1000) {
                interval = 1;
            } else {
                interval = (int) ((now - lastTickMillis) / 1000);
            }
            if (!TextUtils.isEmpty(cm.getSpend_total())) {
                interval += Integer.parseInt(cm.getSpend_total());
            } else {
                interval += Integer.parseInt("0");
            }
            // Only records with a non-empty selection count as answered.
            int answerCount = 0;
            for (ReportAnswerItem answer : cm.getQuestion_list()) {
                if (!TextUtils.isEmpty(answer.getSelected())) {
                    answerCount++;
                }
            }
            String answer = String.valueOf(answerCount);
            // Status 0, from the dialog's leave button, sends the answered count; status 1, from a
            // plain exit, sends "0". Other values send nothing.
            switch (exitStatus) {
                case 0:
                    AnalyticsEvents.trackExitSubmit(activityContext, answer, interval);
                    break;
                case 1:
                    AnalyticsEvents.trackExitSubmit(activityContext, "0", interval);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logClickAction(String action) {
        // The source label is "question" unless analysisMode is 1; then it is history or review
        // depending on the log id.
        String from = 1 == analysisMode ? (answerLogId > 0 ? "analysis_history" : "analysis_review") : "question";
        AnalyticsEvents.trackQuestionToolbar(activityContext, action, from);
    }

    public final void saveAnswer(CommitAnswer answer) {
        // A null answer is ignored. Otherwise answerJson is updated first and then stored in the
        // answer table under questionData's cid, so questionData must already be set.
        if (answer != null) {
            answerJson = GsonHolder.gson.toJson(answer);
            AnswerUtils.init();
            String oid = questionData.getCid() + "";
            String json = answerJson;
            if (!TextUtils.isEmpty(oid) && !TextUtils.isEmpty(json)) {
                AnswerUtils.saveRecord(this, "TABLE_ANSWER", oid, json);
            }
        }
    }

    private void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    final void setNoNetworkVisibility(int noNetworkVisibility) {
        this.noNetworkView.setVisibility(noNetworkVisibility);
    }

    // 处理答题、收藏、涂鸦板和加载状态的消息
    public Handler handler = new AnswerQuestionHandler(this);

    /**
     * Message codes are handled in AnswerQuestionHandler.
     */
    final void showLoading2() {
        // Code 5 hides the no-network view and shows loading.
        handler.sendEmptyMessage(5);
    }

    final void hideAll() {
        // Code 7 hides both loading and no-network views.
        handler.sendEmptyMessage(7);
    }

    private void showNoNetworkDelayed(long delayMillis) {
        // A positive delay posts the no-network message later; zero or less posts it at once.
        if (delayMillis > 0) {
            handler.sendEmptyMessageDelayed(6, delayMillis);
        } else {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        // Ignored while paused; otherwise it marks a pending reload and shows the no-network view
        // after 200 ms.
        if (isActive) {
            pendingReload = true;
            showNoNetworkDelayed(200);
        }
    }

    @Override
    public final void onFailure(int statusCode, String responseString) {
        // A request failure is shown as no network, and sharing is hidden.
        if (isActive) {
            showNoNetworkDelayed(0);
            sharePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the offline history query started in onCreate.
     */
    private final DbQueryProcess dbCallback = new AnswerQuestionHistoryQueryCallback(this);

    /**
     * Posted once from onResume in plain review mode.
     */
    private Runnable delayedLoad = new AnswerQuestionDeferredReviewLoad(this);

    @Override
    public void onBackPressed() {
        // When launched with request code 17, the caller gets RESULT_OK with the action "alive"
        // before this screen closes.
        if (requestCode == 17) {
            Intent intent = new Intent();
            intent.setAction("alive");
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(0, R.anim.right_exit);
    }

    @Subscribe
    public void onFinishEvent(StringPairHolder event) {
        // Any StringPairHolder on the shared bus closes this screen, whatever its contents.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final int getPageIndex() {
        // The page index reported to fragments is the analysis mode itself.
        return this.analysisMode;
    }

    @Override
    public final void refresh() {
        // Practice again: it closes the menu and starts a fresh answering instance with the same
        // type and source, then finishes this one.
        AnalyticsEvents.trackQuestion(this.activityContext, "report_practice", this.title);
        slidingMenu.toggle();
        optionCache.clear();
        Intent i = new Intent();
        i.setClass(this, AnswerQuestionActivity.class);
        // History mode moves on to the next set's cid and oid; otherwise the same set is practised
        // again.
        if (this.answerLogId > 0) {
            i.putExtra("cid", this.nextCid);
            i.putExtra("oid", this.nextOid);
        } else {
            i.putExtra("cid", this.chapterId);
            i.putExtra("oid", this.objectId);
        }
        i.putExtra("question_type", this.questionType);
        i.putExtra("analy_yes_or_no", 0);
        i.putExtra("FROM", this.fromSource);
        this.startActivity(i);
        this.overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
        this.finish();
    }

    @Override
    public final void showError(int index) {
        // Code 1 opens MainActivity without finishing this screen; every other code finishes it.
        // The exit animation is applied in all cases.
        switch (index) {
            case 1:
                Intent intent = new Intent(this.activityContext, MainActivity.class);
                this.startActivity(intent);
                break;
            case 2:
            case 3:
            case 4:
                this.finish();
                break;
            default:
                this.finish();
                break;
        }

        this.overridePendingTransition(0, R.anim.exit_out_right);
    }

    @Override
    public final void showLoading() {
        // Starts the chronometer on the first call only; later calls do nothing.
        if (!this.chronoStarted) {
            this.chronoStarted = true;
            this.chronometer.start();
        }
    }

    @Override
    public final Handler getHandler() {
        // Gives fragments the handler, so they can post selection (1) and position (2) messages.
        return this.handler;
    }

    @Override
    public final boolean isFeedback() {
        return this.isFeedback;
    }

    @Override
    public final String getTag() {
        // Returns the current answer JSON, which may be null before the first save.
        return answerJson;
    }

    @Override
    public final boolean isEmpty() {
        // Returns true when the current set has any choice question.
        return choiceTotal > 0;
    }

    public final void setCheckNextVisible(boolean visible) {
        // Lets page fragments show or hide the check-next button.
        if (visible) {
            clickCheckNext.setVisibility(View.VISIBLE);
        } else {
            clickCheckNext.setVisibility(View.GONE);
        }
    }
}
