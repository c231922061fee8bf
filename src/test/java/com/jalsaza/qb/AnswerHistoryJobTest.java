/*
 * Drives the answer-history screen end to end. submitSet answers and submits sets through the real
 * answer, sheet and report screens so the server holds answer logs, and then AnswerHistoryActivity
 * is opened and its list rows are read with rows, which skips the header and footer views. The
 * tests check ordering, the day title, the item text, the review intent an item opens, paging
 * through the footer, and offline use after offline() takes the connection away in the
 * connectivity shadow. The Before hook clears DatabaseManager.instance so each test's application
 * opens its own databases.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.qb.activity.AnswerHistoryActivity;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.AnswerQuestionReportActivity;
import com.jalsaza.qb.activity.SubmitQuestionAnswerActivity;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.entity.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * J12, the answer history: sets answered and submitted through the answer screens are listed by
 * AnswerHistoryActivity, newest first under their day, paged 20 at a time, kept for offline use,
 * and an item reopens its set for review.
 */
public class AnswerHistoryJobTest extends JobTestBase {

    /**
     * DatabaseManager.instance is static and outlives the application of the previous test, so it
     * is reset before each test.
     */
    @Before
    public void freshDatabases() {
        // the databases of an earlier test's application are not this one's
        DatabaseManager.instance = null;
    }

    /** Answers a course set as the 智能模式 button starts it (option B, or 下一题 for a question without options) and submits it from the answer sheet. */
    static void submitSet(String cid) throws Exception {
        // analy_yes_or_no 0 opens the set for answering. The review intent from the history
        // carries 1 instead.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnswerQuestionActivity.class);
        start.putExtra("key", 0);
        start.putExtra("analy_yes_or_no", 0);
        start.putExtra("cid", cid);
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, start).setup().get();
        // The set loads asynchronously, so the pager exists only once the screen has it.
        waitFor(() -> answer.findViewById(R.id.option_view_pager) != null);
        ViewPager pager = (ViewPager) answer.findViewById(R.id.option_view_pager);
        Intent sheet;
        // Each pass answers the current page. The loop ends when the screen starts another
        // activity, the answer sheet.
        while ((sheet = shadowOf(answer).getNextStartedActivity()) == null) {
            // getItem gives the fragment of the current page, and its view holds that question's
            // options.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            ViewGroup options = (ViewGroup) page.findViewById(R.id.layout_single_options_panel);
            (options.getChildCount() > 1 ? options.getChildAt(1) : answer.findViewById(R.id.click_check_next)).performClick();
            // Idling lets the pager move on and lets the sheet's start be recorded before the loop
            // checks again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity submit = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, sheet).setup().get();
        submit.findViewById(R.id.submit_question_tv).performClick();
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class,
                shadowOf(submit).getNextStartedActivity()).setup().get();
        View grading = report.findViewById(R.id.loading_visible);
        // The report hides its loading view once grading is done, which is when the set is stored
        // on the server.
        waitFor(() -> grading.getVisibility() == View.GONE);
    }

    private static AnswerHistoryActivity openHistory() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerHistoryActivity.class);
        // setup() runs the screen through create, start, resume and visible.
        return Robolectric.buildActivity(AnswerHistoryActivity.class, intent).setup().get();
    }

    /** The rows of the list, without XListView's header and footer: date titles and items. */
    private static List<Object> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.historyList);
        List<Object> rows = new ArrayList<>();
        // Positions count the header views first and the footer views last. With one header, one
        // footer and three data rows, getCount is 5 and i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) rows.add(list.getItemAtPosition(i));
        return rows;
    }

    @Test
    public void theHistoryListsTheSubmittedSetsNewestFirstAndReopensOne() throws Exception {
        signIn("qq", "history-1");
        // cid 1 is submitted before cid 2, so the newest-first list shows cid 2 (数学) above cid 1
        // (语文).
        submitSet("1");
        submitSet("2");
        AnswerHistoryActivity history = openHistory();
        // Three rows: one day title and the two sets.
        waitFor(() -> rows(history).size() == 3);
        List<Object> rows = rows(history);
        assertEquals("数学", ((HistoryItem) rows.get(1)).getCourse_name());
        assertEquals("语文", ((HistoryItem) rows.get(2)).getCourse_name());
        ListView list = (ListView) history.findViewById(R.id.historyList);
        // The adapter positions include the header at 0, so position 1 is the day title row.
        assertEquals("今天", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Position 3 is the second item, the older 语文 set.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(3, null, list);
        assertEquals("语文", ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(((TextView) row.getChildAt(1)).getText().toString().startsWith("共3题  正确率50%"));

        // A tap is expected to open that set's log for review, with analy_yes_or_no 1, FROM 3 and
        // the set's cid as next_cid.
        list.performItemClick(row, 3, 0);
        Intent review = shadowOf(history).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(((HistoryItem) rows.get(2)).getUser_answer_log_id(), review.getLongExtra("answer_log_id", 0));
        assertEquals(1, review.getIntExtra("analy_yes_or_no", 0));
        assertEquals(3, review.getIntExtra("FROM", 0));
        assertEquals("1", review.getStringExtra("next_cid"));
        AnswerQuestionActivity activity = Robolectric.buildActivity(AnswerQuestionActivity.class, review).setup().get();
        waitFor(() -> activity.findViewById(R.id.layout_single_analytical_panel) != null);
        // The review starts on the first of the set's three questions, with the analysis panel
        // shown.
        assertEquals("1/3题", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_single_analytical_panel).getVisibility());
    }

    @Test
    public void anEmptyHistoryShowsNoRecords() throws Exception {
        signIn("qq", "history-2");
        AnswerHistoryActivity history = openHistory();
        View noData = history.findViewById(R.id.no_data);
        // A user with no submissions gets the no-data view and no list.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.historyList).getVisibility());
    }

    @Test
    public void pagesLoadUntilTheListEndsOnlineAndFromTheSavedPagesOffline() throws Exception {
        signIn("qq", "history-3");
        // 21 sets alternating between cid 1 and 2, one more than a page of 20, so a second page
        // has to be fetched.
        for (int i = 0; i < 21; i++) submitSet(i % 2 == 0 ? "1" : "2");
        List<Object> online = readAllPages();
        // Starts at 2 because index 0 is the day title. Each item's log id has to be larger than
        // the next one's, so the order is strictly newest first.
        for (int i = 2; i < online.size(); i++) {
            assertTrue(((HistoryItem) online.get(i - 1)).getUser_answer_log_id() > ((HistoryItem) online.get(i)).getUser_answer_log_id());
        }
        // Offline, both pages are expected to come from the saved copies, with the same ids in the
        // same order.
        offline();
        List<Object> saved = readAllPages();
        for (int i = 1; i < online.size(); i++) {
            assertEquals(((HistoryItem) online.get(i)).getUser_answer_log_id(), ((HistoryItem) saved.get(i)).getUser_answer_log_id());
        }
    }

    @Test
    public void offlineWithNothingSavedShowsTheNoNetworkView() throws Exception {
        signIn("qq", "history-4");
        offline();
        // Only create and start run here, so the no-network view can be observed before resume.
        ActivityController<AnswerHistoryActivity> controller = Robolectric.buildActivity(AnswerHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnswerHistoryActivity.class)).create().start();
        // the database may answer before the screen has resumed
        View noNetwork = controller.get().findViewById(R.id.no_network_error);
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        controller.resume().visible();
        // Once resumed, the content container stays hidden next to the error view.
        assertEquals(View.GONE, controller.get().findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void anUnreachableServerShowsTheRetryView() throws Exception {
        signIn("qq", "history-6");
        // The server cannot be reached: the history stops loading and offers its retry view.
        try (ServerSocket socket = new ServerSocket(0)) {
            prefs.putString("mainurl", "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
        }
        AnswerHistoryActivity history = openHistory();
        View retry = history.findViewById(R.id.no_network_error);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aSetReviewedOnceReopensOfflineFromTheSavedHistory() throws Exception {
        signIn("qq", "history-5");
        // One set of cid 2 with two questions. Reviewing it once online is what saves its
        // questions for the offline review.
        submitSet("2");
        review(openHistory());
        offline();
        AnswerQuestionActivity again = review(openHistory());
        assertEquals("1/2题", ((TextView) again.findViewById(R.id.bar_title)).getText().toString());
    }

    /** Taps the first set of the history and answers the review screen it opens, with its questions shown. */
    private static AnswerQuestionActivity review(AnswerHistoryActivity history) throws InterruptedException {
        // Two rows: the day title and the one set.
        waitFor(() -> rows(history).size() == 2);
        ListView list = (ListView) history.findViewById(R.id.historyList);
        // Position 2 skips the header at 0 and the day title at 1. A null view is enough for the
        // click listener here.
        list.performItemClick(null, 2, 0);
        AnswerQuestionActivity review = Robolectric.buildActivity(AnswerQuestionActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        waitFor(() -> review.findViewById(R.id.layout_single_analytical_panel) != null);
        return review;
    }

    /** Opens the history, reads the first page (20 sets under one day title), taps 查看更多 for the last set, and answers the rows. */
    private static List<Object> readAllPages() throws InterruptedException {
        AnswerHistoryActivity history = openHistory();
        // 21 rows are one day title plus the 20 sets of the first page.
        waitFor(() -> rows(history).size() == 21);
        ListView list = (ListView) history.findViewById(R.id.historyList);
        View footer = footer(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        // The tap adds the 21st set with no new title, since all sets fall on the same day. The
        // footer then hides because the list has ended.
        waitFor(() -> rows(history).size() == 22);
        assertEquals(View.GONE, footer.getVisibility());
        return rows(history);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network and the mobile network read as disconnected, so either kind of
        // connectivity check sees the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer, and getView returns the footer view itself, so
        // clicking it is the same as tapping it in the list.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }
}
