/*
 * Drives the exam-paper screens under Robolectric from the list of papers to the report and its
 * reviews. Robolectric only records the intents an activity starts, so each test builds the next
 * screen by hand from the intent the previous one recorded. For submit-screen results, it also
 * delivers the result back with receiveResult. The helpers shown, choose and views find the
 * question on the page the ViewPager shows and tap its option buttons, idling the main looper
 * after each tap so the move to the next question takes place. Outcomes are checked three ways: in
 * the screens' texts, at the server through call, and in the SQLite rows stored on the device.
 */
package com.jalsaza.qb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalsaza.qb.JobTestBase;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.R;
import com.jalsaza.qb.data.dao.QuestionJsonThemeParser;
import com.jalsaza.qb.data.util.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Exam papers: the paper list of a category, a paper answered on its pages, submitted and
 * reported, and its reviews read back from the rows stored on the device.
 */
public class PaperJobTest extends JobTestBase {

    /** Each test is a fresh process: the database opened for an earlier test's application goes. */
    @Before
    public void freshProcess() throws Exception {
        // closeAll runs before the static reference is dropped, so the connections opened under
        // the earlier test's application are released rather than left behind.
        if (DatabaseManager.instance != null) DatabaseManager.instance.closeAll();
        DatabaseManager.instance = null;
        signIn("qq", "paper-1");
    }

    /**
     * Builds the list screen with setup() and returns once its loading indicator is GONE; the
     * offline test relies on this too, because the indicator also hides when the load ends on the
     * network view.
     */
    private static VolumeListActivity list(Intent intent) throws Exception {
        VolumeListActivity list = Robolectric.buildActivity(VolumeListActivity.class, intent).setup().get();
        waitFor(() -> list.mCurrentLoading.getVisibility() == View.GONE);
        return list;
    }

    /** Opens a paper as VolumeListActivity does and waits for its pages. */
    private static VolumeQuestionActivity paper(Intent intent) throws Exception {
        VolumeQuestionActivity q = Robolectric.buildActivity(VolumeQuestionActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within the next 200 ms of looper time before polling, so
        // work the screen schedules during startup has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A non-null pager adapter is the sign that the pages arrived; the offline tests build the
        // screen directly instead, because there the adapter never appears.
        waitFor(() -> q.viewPager.getAdapter() != null);
        return q;
    }

    /**
     * Returns a new Intent on each call, so callers can add or override extras (pid,
     * analy_yes_or_no, answer_log_id) without touching one another's intents.
     */
    private static Intent paper2() {
        return new Intent().putExtra("title", "数学").putExtra("cid", "3").putExtra("volume", true)
                .putExtra("pid", 2).putExtra("volume_title", "2015年全国卷I数学(理)");
    }

    /** Paper 2 (全国卷, answers C, B, C) listed, answered C, A, C and submitted: the report screen. */
    private VolumeAnswerReportActivity answeredAndReported() throws Exception {
        // Type 1 is the 高考真题 list of category 3, whose rows are papers grouped under region
        // headers.
        VolumeListActivity list = list(new Intent().putExtra("title", "高考真题").putExtra("cid", "3").putExtra("type", 1));
        // one row per paper under its region's header; the letter bar holds B and Q, and Q jumps to 全国
        assertEquals("北京", text(list.mListView.getChildAt(0), R.id.group_title));
        assertEquals("2015年北京高考数学(理)", text(list.mListView.getChildAt(0), R.id.city_name));
        assertEquals("全国", text(list.mListView.getChildAt(1), R.id.group_title));
        // The bar holds two letters, so each takes half its height; a touch at 0.75 of the height
        // lands in the second half, on Q, and the list selects row 1, the 全国 paper.
        View bar = list.mLetterListView;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.75f, 0));
        assertEquals(1, list.mListView.getSelectedItemPosition());
        // Clicking row 1 opens paper 2, and the recorded intent is used to build the question
        // screen.
        list.mListView.performItemClick(null, 1, 1);
        VolumeQuestionActivity q = paper(shadowOf(list).getNextStartedActivity());
        assertEquals("1/3题", text(q, R.id.bottom_bar_title));
        // Options 2, 0, 2 are C, A, C against the answers C, B, C: two right and one wrong.
        choose(q, 2);
        choose(q, 0);
        choose(q, 2);
        // No tap is needed here, because answering the last choice question has already started
        // the submit screen for a result.
        Intent submit = shadowOf(q).getNextStartedActivityForResult().intent;
        SubmitQuestionAnswerActivity s = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, submit).setup().get();
        s.findViewById(R.id.submit_question_tv).performClick();
        // The submit screen opens the report with a plain start, not for a result.
        Intent report = shadowOf(s).getNextStartedActivity();
        assertEquals(VolumeAnswerReportActivity.class.getName(), report.getComponent().getClassName());
        VolumeAnswerReportActivity r = Robolectric.buildActivity(VolumeAnswerReportActivity.class, report).setup().get();
        // The report's scroll view becomes visible only once the graded result has been shown.
        waitFor(() -> r.mScrollView.getVisibility() == View.VISIBLE);
        return r;
    }

    @Test
    public void aPaperIsListedAnsweredSubmittedAndReported() throws Exception {
        VolumeAnswerReportActivity r = answeredAndReported();
        // Two of three right gives 2/3 = 0.666…; the screen shows this rounded up to 67%, while
        // the server's log records 66%.
        assertEquals("10.0", r.mScoreTv.getText().toString());
        assertEquals("共3题，答对2题，答错1题，其余0题", r.mStatisticsTv.getText().toString());
        assertEquals("67%", r.mPercentTv.getText().toString());
        // the server graded the submitted paper and logged it
        String history = call("history");
        // The history body is the assertion message, so a failure prints what the server logged;
        // oaid 2 is the paper id submitted.
        assertTrue(history, history.contains("\"type\":\"paper\"") && history.contains("\"oaid\":2") && history.contains("\"correct_rate\":\"66%\""));

        // the analysis of all questions is read back from the rows stored on the device
        r.mAnalyticalAllBtn.performClick();
        VolumeQuestionActivity a = paper(shadowOf(r).getNextStartedActivityForResult().intent);
        // Page 1 is the second question, the one answered A where B was right.
        a.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", text(shown(a), R.id.layout_the_your_answer));
        assertEquals("B", text(shown(a), R.id.layout_the_correct_answer));
        assertEquals("2/3题", text(a, R.id.bottom_bar_title));
    }

    @Test
    public void aWrittenQuestionIsPassedByTheMoveOnControlAndCountsApartInTheReport() throws Exception {
        // paper 1: three choice questions (A, B, B), then one to write
        VolumeQuestionActivity q = paper(new Intent(paper2()).putExtra("pid", 1).putExtra("volume_title", "2015年北京高考数学(理)"));
        // A, B, A against A, B, B leaves two right and one wrong; the fourth question is written,
        // so it takes no option and is counted under 其余.
        choose(q, 0);
        choose(q, 1);
        choose(q, 0);
        // Because the last question is not a choice question, answering stops here without
        // starting the submit screen; the move-on control reads 提交 and has to be tapped.
        assertEquals("4/4题", text(q, R.id.bottom_bar_title));
        assertEquals(View.VISIBLE, q.findViewById(R.id.click_check_next).getVisibility());
        assertEquals("提交", text(q, R.id.check_next_question));
        q.findViewById(R.id.click_check_next).performClick();
        Intent submit = shadowOf(q).getNextStartedActivityForResult().intent;
        SubmitQuestionAnswerActivity s = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, submit).setup().get();
        s.findViewById(R.id.submit_question_tv).performClick();
        VolumeAnswerReportActivity r = Robolectric.buildActivity(VolumeAnswerReportActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        waitFor(() -> r.mScrollView.getVisibility() == View.VISIBLE);
        assertEquals("共4题，答对2题，答错1题，其余1题", r.mStatisticsTv.getText().toString());
        // The score is the same 10.0 as paper 2, where two choice questions were also right; the
        // written question adds nothing to it.
        assertEquals("总分20分，客观题15分", r.mScoreDescTv.getText().toString());
        assertEquals("10.0", r.mScoreTv.getText().toString());
    }

    @Test
    public void aCellOfTheSubmitScreenLeadsBackToItsQuestion() throws Exception {
        VolumeQuestionActivity q = paper(paper2());
        choose(q, 2);
        choose(q, 0);
        choose(q, 2);
        ShadowActivity.IntentForResult submit = shadowOf(q).getNextStartedActivityForResult();
        // The submit screen gets its own copy of the intent, so submit.intent stays as it was
        // started; receiveResult later matches against it.
        SubmitQuestionAnswerActivity s = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, new Intent(submit.intent)).setup().get();
        GridView cells = (GridView) s.findViewById(R.id.submit_answer_gridview);
        // Tapping cell 1 finishes the submit screen with a result that names the second question.
        cells.performItemClick(null, 1, 1);
        assertTrue(s.isFinishing());
        // Robolectric does not route results between activities, so the submit screen's result
        // code and intent are handed to the question screen directly.
        shadowOf(q).receiveResult(submit.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, q.viewPager.getCurrentItem());
        assertEquals("2/3题", text(q, R.id.bottom_bar_title));

        // paper 6, answered to its end, led back to its first question: the material page after it
        // is reset to its own first question, and its counter and favourite follow that question
        VolumeQuestionActivity m = paper(new Intent().putExtra("title", "英语").putExtra("cid", "4").putExtra("volume", true)
                .putExtra("pid", 6).putExtra("volume_title", "2015年上海高考英语"));
        // Three taps on option 0 answer all three questions of paper 6, which starts the submit
        // screen.
        for (int k = 0; k < 3; k++) choose(m, 0);
        submit = shadowOf(m).getNextStartedActivityForResult();
        s = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, new Intent(submit.intent)).setup().get();
        ((GridView) s.findViewById(R.id.submit_answer_gridview)).performItemClick(null, 0, 0);
        shadowOf(m).receiveResult(submit.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 is a material page; the 2/3 counter shows that it was reset to its own first
        // question rather than left where the answering ended.
        m.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3题", text(m, R.id.bottom_bar_title));
        // The favourite set here must go to question 4005, the one the material page now shows.
        m.collectionButton.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("favorite", "cid", "4").contains("\"qid\":\"4005\""));
    }

    @Test
    public void theErrorReviewKeepsOnlyTheWrongQuestion() throws Exception {
        // This repeats the answers C, A, C on paper 2, so only the second question is wrong.
        VolumeAnswerReportActivity r = answeredAndReported();
        r.mAnalyticalErrorBtn.performClick();
        VolumeQuestionActivity a = paper(shadowOf(r).getNextStartedActivityForResult().intent);
        // The error review holds just that one wrong question, as a single page counted 1/1.
        assertEquals(1, a.viewPager.getAdapter().getCount());
        assertEquals("1/1题", text(a, R.id.bottom_bar_title));
        assertEquals("A", text(shown(a), R.id.layout_the_your_answer));
    }

    @Test
    public void aLoggedPaperIsReplayedFromTheServerThenOfflineFromItsStoredPages() throws Exception {
        // Only the server's log of this answering is needed here, not the report screen.
        answeredAndReported();
        // Takes user_answer_log_id from the first item of the history list, the paper just
        // submitted.
        long log = new JsonParser().parse(call("history")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("user_answer_log_id").getAsLong();
        // Review mode plus a log id asks the screen to show that logged answering.
        Intent replay = paper2().putExtra("analy_yes_or_no", 1).putExtra("answer_log_id", log);
        VolumeQuestionActivity online = paper(replay);
        // Online, the three pages of the log are fetched from the server.
        assertEquals(3, online.viewPager.getAdapter().getCount());
        online.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", text(shown(online), R.id.layout_the_your_answer));

        // Clearing all networks and nulling the active network info leaves the screen's
        // ConnectivityManager reporting no connection.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
        // Waits until the online replay has stored one papers_history row per page (three) for
        // this log; only then can the offline replay find them.
        waitFor(() -> storedHistoryPages(log) == 3);
        // A copy of the replay intent, so the offline screen gets the same extras.
        VolumeQuestionActivity offline = paper(new Intent(replay));
        assertEquals(3, offline.viewPager.getAdapter().getCount());
        offline.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", text(shown(offline), R.id.layout_the_your_answer));
        assertEquals("2/3题", text(offline, R.id.bottom_bar_title));
    }

    @Test
    public void aFavouriteIsKeptAtTheServerAndInTheStoredPaper() throws Exception {
        // Page 1 of paper 2 holds question 3005, which is favourited here.
        VolumeQuestionActivity q = paper(paper2());
        q.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        q.collectionButton.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("favorite", "cid", "3").contains("\"qid\":\"3005\""));
        // Both sides are resource ids: the one the theme attribute resolves to and the one the
        // button's background drawable was created from.
        assertEquals(drawable(q, R.attr.answer_question_favorite_choosed), shadowOf(q.collectionButton.getBackground()).getCreatedFromResId());

        // the review read back from the stored pages shows it, and takes it away again
        VolumeQuestionActivity a = paper(paper2().putExtra("analy_yes_or_no", 1));
        a.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(drawable(a, R.attr.answer_question_favorite_choosed), shadowOf(a.collectionButton.getBackground()).getCreatedFromResId());
        // A second tap takes the favourite away, and the server list drops 3005.
        a.collectionButton.performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(call("favorite", "cid", "3").contains("\"qid\":\"3005\""));
    }

    @Test
    public void theTextSizeSwitchesAndTheGraffitiBoardOpensOverTheQuestion() throws Exception {
        VolumeQuestionActivity q = paper(paper2());
        // The text-size button opens its popup; choosing large closes it once 50 ms of looper time
        // have passed.
        q.findViewById(R.id.change_text_size_btn).performClick();
        assertTrue(q.textSizePopup.isShowing());
        q.largeTextRadio.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(q.textSizePopup.isShowing());
        // fontSizeMode lives on the application object, so the choice outlasts this screen.
        assertEquals(1, QBApplication.getInstance().fontSizeMode);
        assertEquals("切换至大字体模式", ShadowToast.getTextOfLatestToast());

        q.findViewById(R.id.graffiti_board_btn).performClick();
        assertTrue(q.graffitiPopup.isShowing());
        // Undo stays disabled until a stroke has been drawn.
        assertFalse(q.graffitiUndoButton.isEnabled());
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence from (10,10) to (60,60) draws one stroke on the canvas
        // view.
        q.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        q.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        q.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 60, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(q.graffitiUndoButton.isEnabled());
        q.graffitiCloseButton.performClick();
        assertFalse(q.graffitiPopup.isShowing());
        // After closing, canvasDataMap keeps one data entry under key 0, the page still shown.
        assertEquals(1, q.canvasDataMap.get(0).getData().size());
    }

    @Test
    public void theGradeListSwitchesGradesAndKeepsEachGradesPapers() throws Exception {
        // Type 3 lists papers by grade; the grades extra is a JSON array of id and name, and
        // defaultGrade 1 picks 高一.
        VolumeListActivity list = list(new Intent().putExtra("title", "期中试题").putExtra("cid", "3").putExtra("type", 3)
                .putExtra("grades", "[{\"id\":1,\"name\":\"高一\"},{\"id\":2,\"name\":\"高二\"}]").putExtra("defaultGrade", 1));
        assertEquals("年级：高一", list.mTypeTV.getText().toString());
        assertEquals(1, list.pinnedEntities.size());
        assertEquals("2015年海淀高一上期中数学", list.pinnedEntities.get(0).getcName());

        // 高二 has no papers yet
        list.mTitleP.performClick();
        // The grade popup is not reachable from the activity, so it is taken as the latest popup
        // window the application's shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grades = (GridView) popup.getContentView().findViewById(R.id.view_volume_popup_grid);
        // Item 1 is 高二; choosing it closes the popup and loads that grade.
        grades.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        waitFor(() -> list.mNetWorkLayout.getVisibility() == View.VISIBLE);
        // An empty grade uses the same layout as a network failure, with its own message instead
        // of the one the offline test expects.
        assertEquals("老师正在准备试卷，先练练别的吧~", list.largeText.getText().toString());

        // back on 高一, its papers come from what was loaded before, without a request
        list.mTitleP.performClick();
        // The grid from the first popup is tapped again, so reopening reuses the same popup
        // content. The assertions follow at once, with no waiting, which only holds if 高一's papers
        // come from what was already loaded.
        grades.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, list.mainLayout.getVisibility());
        assertEquals("年级：高一", list.mTypeTV.getText().toString());
        assertEquals("2015年海淀高一上期中数学", list.pinnedEntities.get(0).getcName());
    }

    @Test
    public void aPaperWithMaterialsIsAnsweredQuestionByQuestionAndReviewedOnItsPages() throws Exception {
        // paper 5: one question, then two materials of two questions each (answers C, A B, B C)
        Intent english = new Intent().putExtra("title", "英语").putExtra("cid", "4").putExtra("volume", true)
                .putExtra("pid", 5).putExtra("volume_title", "2015年北京高考英语");
        VolumeQuestionActivity q = paper(english);
        // Five questions sit on three pages: page 0 holds the single question, and pages 1 and 2
        // hold one material each.
        assertEquals(3, q.viewPager.getAdapter().getCount());
        assertEquals("1/5题", text(q, R.id.bottom_bar_title));
        // C answers the first question and moves to page 1, the first material, showing 2/5.
        choose(q, 2);
        assertEquals(1, q.viewPager.getCurrentItem());
        assertEquals("2/5题", text(q, R.id.bottom_bar_title));
        // Answering inside a material keeps the page at 1 and moves to its next question: the
        // counter goes to 3/5.
        choose(q, 0);
        assertEquals(1, q.viewPager.getCurrentItem());
        assertEquals("3/5题", text(q, R.id.bottom_bar_title));
        // A, the wrong answer to question 3 (B was right), ends the first material and moves on to
        // page 2 at 4/5.
        choose(q, 0);
        assertEquals("4/5题", text(q, R.id.bottom_bar_title));
        // B and C answer the last material, and the submit screen is started.
        choose(q, 1);
        choose(q, 2);
        assertEquals(SubmitQuestionAnswerActivity.class.getName(), shadowOf(q).getNextStartedActivityForResult().intent.getComponent().getClassName());

        VolumeQuestionActivity a = paper(new Intent(english).putExtra("analy_yes_or_no", 1));
        a.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The right button moves within the material from question 2 to question 3, the one
        // answered A.
        a.findViewById(R.id.bottom_bar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/5题", text(a, R.id.bottom_bar_title));
        assertEquals("A", text(shown(a), R.id.layout_the_your_answer));
        assertEquals("B", text(shown(a), R.id.layout_the_correct_answer));
    }

    @Test
    public void offlineTheListAndThePaperOfferARetryThatLoadsThemOnceOnline() throws Exception {
        // The application's ConnectivityManager is taken offline before any screen starts.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
        // list() still returns, because the loading indicator hides when the load fails.
        VolumeListActivity list = list(new Intent().putExtra("title", "高考真题").putExtra("cid", "3").putExtra("type", 1));
        assertEquals(View.VISIBLE, list.mNetWorkLayout.getVisibility());
        assertEquals("网络好像出状况了╮(╯▽╰)╭", list.largeText.getText().toString());
        // Built without paper(), whose wait for an adapter would never end offline.
        VolumeQuestionActivity q = Robolectric.buildActivity(VolumeQuestionActivity.class, paper2()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, q.findViewById(R.id.no_network_fragment).getVisibility());

        // A connected Wi-Fi NetworkInfo is added as network 1 and made the active one, so the app
        // sees a connection again.
        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        network.addNetwork(ShadowNetwork.newInstance(1), online);
        network.setActiveNetworkInfo(online);
        // The retry loads the list's two papers, and the paper's own retry then loads its pages.
        list.mRefreshBtn.performClick();
        waitFor(() -> list.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, list.pinnedEntities.size());
        q.findViewById(R.id.refresh_again).performClick();
        waitFor(() -> q.viewPager.getAdapter() != null);
        assertEquals(View.GONE, q.findViewById(R.id.no_network_fragment).getVisibility());
        assertEquals("1/3题", text(q, R.id.bottom_bar_title));
    }

    @Test
    public void offlineTheReviewOfALogNotStoredOnTheDeviceOffersARetry() throws Exception {
        // offline, the user opens the review of a logged paper whose pages were never stored: the no-network view
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
        // The log id has no rows stored on the device, and offline the server cannot be asked for
        // it.
        Intent replay = paper2().putExtra("analy_yes_or_no", 1).putExtra("answer_log_id", 987654L);
        VolumeQuestionActivity q = Robolectric.buildActivity(VolumeQuestionActivity.class, replay).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, q.findViewById(R.id.no_network_fragment).getVisibility());
    }

    @Test
    public void theSearchScreenShowsItsFormAndLoadsNothing() {
        // Built without an intent; the form shows, and its list stays empty.
        VolumeSearchActivity search = Robolectric.buildActivity(VolumeSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.mEditText.getVisibility());
        assertEquals(0, search.mListView.getCount());
    }

    /**
     * Counts the papers_history rows whose lid is the log id; the replay test expects one row per
     * page.
     */
    private static int storedHistoryPages(long log) {
        // getInstance is called and its result dropped before the static dbHelper field is read.
        QuestionJsonThemeParser.getInstance();
        try (Cursor c = QuestionJsonThemeParser.dbHelper.getReadableDatabase()
                .rawQuery("SELECT d FROM papers_history WHERE lid=?", new String[]{String.valueOf(log)})) {
            return c.getCount();
        }
    }

    /**
     * Resolves a theme attribute to the drawable resource it names; resolveRefs true follows
     * references to the final resource id.
     */
    private static int drawable(VolumeQuestionActivity q, int attr) {
        TypedValue value = new TypedValue();
        q.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /** The view of the question shown on the page shown. */
    private static View shown(VolumeQuestionActivity q) {
        // instantiateItem asks the adapter for the page fragment at the current position;
        // finishUpdate ends the adapter's update so that the fragment's views exist.
        Fragment page = (Fragment) q.viewPager.getAdapter().instantiateItem(q.viewPager, q.viewPager.getCurrentItem());
        q.viewPager.getAdapter().finishUpdate(q.viewPager);
        // On a material page several question fragments are children; the one with the
        // user-visible hint and a view is the one shown.
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child != null && child.getUserVisibleHint() && child.getView() != null) return child.getView();
        }
        throw new AssertionError("no question shown");
    }

    /** Taps the option button at the index on the question shown. */
    private static void choose(VolumeQuestionActivity q, int option) {
        // The index counts option buttons in depth-first view order; idling afterwards lets what
        // the tap posts, such as moving on, run before the caller checks.
        views(shown(q), R.id.layout_option_btn).get(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        // Takes the first match in depth-first order; views throws if the id is absent.
        return ((TextView) views(v, id).get(0)).getText().toString();
    }

    /**
     * Pre-order depth-first search that includes v itself, so a match at the root comes first.
     */
    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }
}
