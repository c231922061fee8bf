/*
 * Robolectric tests that drive CollectionActivity in its favourites ("favorite") and
 * wrong-question ("error_book") modes. Each test first seeds server state through call, startUser
 * or answer, then opens the activity with open(tag). It finds a subject's page by category id
 * through page or list and waits on the adapter's row count. It then lays the list out with shown
 * and reads the visible texts, clicking rows to start the next screen. stored counts rows in the
 * local tables, which clearStoredCopies empties before each test so those counts start from zero.
 * startUser must run before open, because it waits until the application's subjects have been
 * loaded.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.CollectionActivity;
import com.jalsaza.qb.activity.QuestionScanActivity;
import com.jalsaza.qb.activity.RecommendActivity;
import com.jalsaza.qb.data.access.QuestionCollectionDao;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.frags.collection.CollectionFrag;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.widget.MTextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * J10: favourites and the wrong-question book, from CollectionActivity as MainActivity opens it
 * (tag favorite / error_book), one CollectionFrag page a subject, against the stub API server.
 */
public class CollectionJobTest extends JobTestBase {

    /** The database outlives each test's application here: start without stored copies. */
    @Before
    public void clearStoredCopies() {
        // Both local tables are emptied, because rows left by an earlier test would shift the
        // stored() counts that later assertions compare against exact numbers.
        for (String table : new String[]{"collection", "error"}) {
            // The singleton is obtained first, so the static database field read on the next line
            // belongs to it.
            QuestionCollectionDao.getInstance();
            QuestionCollectionDao.database.getWritableDatabase().delete(table, null, null);
        }
        // Stored daily-recommendation copies are cleared as well; the offline test expects only
        // copies it made itself.
        RecommendDao.getInstance().table.getWritableDatabase().delete("recommend", null, null);
    }

    /**
     * Two questions and one daily recommendation (drid 6) are favourited. The question list must
     * show only the two questions.
     */
    @Test
    public void favouritesListedAndARecommendationOpened() throws Exception {
        startUser("1");
        call("favorite/add", "qid", "1001");
        call("favorite/add", "qid", "1003");
        call("favorite/add", "drid", "6");
        CollectionActivity activity = open("favorite");
        ListView list = list(activity, "1");
        // the pull header, the day's date, the two questions newest first, the footer
        waitFor(() -> list.getAdapter().getCount() == 5);
        String shown = shown(list);
        // Order is checked by position within the single concatenated text of all rows.
        assertTrue(shown.indexOf("春眠不觉晓") < shown.indexOf("A.扁(biǎn)舟"));
        // The recommendation stays out of the question list until the daily type is chosen.
        assertFalse(shown.contains("诗歌鉴赏从意象入手"));

        // The daily type button refills the same ListView, so the earlier list reference stays
        // valid.
        activity.findViewById(R.id.type_daily).performClick();
        waitFor(() -> shown(list).contains("诗歌鉴赏从意象入手"));
        // Position 2 is the first row after the header and date rows at positions 0 and 1.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent daily = shadowOf(activity).getNextStartedActivity();
        assertEquals("6", daily.getStringExtra("drid"));
        // Building RecommendActivity from the captured intent shows that the drid extra alone is
        // enough to load the recommendation body.
        Activity recommendation = Robolectric.buildActivity(RecommendActivity.class, daily).setup().get();
        waitFor(() -> texts(recommendation.getWindow().getDecorView()).contains("诗人常借意象寄托情感"));
    }

    @Test
    public void aQuestionBrowsedAndTakenOutOfFavourites() throws Exception {
        startUser("1");
        call("favorite/add", "qid", "1001");
        call("favorite/add", "qid", "1003");
        CollectionActivity activity = open("favorite");
        ListView list = list(activity, "1");
        waitFor(() -> list.getAdapter().getCount() == 5);
        // The test waits for both favourites to be stored locally as well, so the later drop to 1
        // can be checked.
        waitFor(() -> stored("collection") == 2);
        // Laying out the list creates its child views; without this, getChildAt could return null
        // for rows that were never laid out.
        shown(list);
        // Favourites 1001 and then 1003, listed newest first, put 1001 at position 3. That is why
        // the browser opens as "2/2" and why unfavouriting removes 1001.
        list.performItemClick(list.getChildAt(3), 3, 3);
        QuestionScanActivity browser = Robolectric.buildActivity(QuestionScanActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.bar_title)).getText().toString());
        String page = texts(browser.findViewById(R.id.answer_question_view_pager));
        assertTrue(page.contains("答案") && page.contains("A 项“扁舟”应读 piān"));

        // The graffiti board is a popup window, found through the application shadow and closed by
        // its own button.
        browser.findViewById(R.id.graffiti_board_btn).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        board.getContentView().findViewById(R.id.graffiti_board_close_btn).performClick();
        assertFalse(board.isShowing());
        // The text-size popup is fetched again because it is a different window from the closed
        // board.
        browser.findViewById(R.id.change_text_size_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type_large).performClick();
        assertEquals("切换至大字体模式", ShadowToast.getTextOfLatestToast());

        browser.findViewById(R.id.collection_btn).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's favourite list for cid 1 must no longer name 1001. The local copy then
        // drops from 2 to 1.
        assertFalse(call("favorite", "cid", "1").contains("\"qid\":\"1001\""));
        waitFor(() -> stored("collection") == 1);
    }

    @Test
    public void aMaterialQuestionBrowsedFromTheErrorBook() throws Exception {
        startUser("1");
        // Qid 4005 is answered A; the page later shows B as the right answer, so the question
        // lands in the error book.
        answer("4", "4005", "A");
        CollectionActivity activity = open("error_book");
        ((ViewGroup) activity.findViewById(R.id.collection_viewpager_indicator)).getChildAt(2).performClick();
        ListView list = list(activity, "4");
        // Four rows: the header, the date, the one wrong question and the footer.
        waitFor(() -> list.getAdapter().getCount() == 4);
        shown(list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        QuestionScanActivity browser = Robolectric.buildActivity(QuestionScanActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String page = texts(browser.findViewById(R.id.answer_question_view_pager));
        assertTrue(page.contains("Lucy lives in Beijing") && page.contains("When does Lucy go to the library?"));
        // The '|' marks come from collect, so this checks that the correct answer, the chosen
        // answer and the verdict appear in adjacent text views in this order.
        assertTrue(page.contains("正确答案|B|，你的答案|A|回答错误"));
    }

    @Test
    public void theTimeSpentOnAWrongQuestionShowsInMinutesAndSecondsInAnyZone() throws Exception {
        // in India's half-hour zone, the user browses a question answered wrong in 125 s: 02分05秒
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Asia/Kolkata is 5 h 30 min ahead of UTC. Read as a time of day there, 125 s would appear
        // as 05:32:05, so only a conversion that ignores the zone gives 02分05秒.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            startUser("1");
            // The answer is submitted directly rather than through answer(), which always sends a
            // spend_time of 3.
            call("submit", "data", "{\"cid\":\"1\",\"question_list\":[{\"id\":\"1001\",\"selected\":\"A\",\"spend_time\":\"125\"}]}");
            CollectionActivity activity = open("error_book");
            ListView list = list(activity, "1");
            waitFor(() -> list.getAdapter().getCount() == 4);
            shown(list);
            list.performItemClick(list.getChildAt(2), 2, 2);
            QuestionScanActivity browser = Robolectric.buildActivity(QuestionScanActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            String page = texts(browser.findViewById(R.id.answer_question_view_pager));
            // The collected page text is the failure message, so a mismatch shows what was
            // actually rendered.
            assertTrue(page, page.contains("回答错误，用时02分05秒"));
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aWrongQuestionDeleted() throws Exception {
        startUser("1");
        answer("1", "1001", "A", "1002", "A");
        CollectionActivity activity = open("error_book");
        ListView list = list(activity, "1");
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertTrue(shown(list).contains("字音字形"));
        // Both wrong answers must be stored locally before one is deleted, or the drop to 1 would
        // prove nothing.
        waitFor(() -> stored("error") == 2);
        // The delete button sits inside the first question row at child 2. The confirm dialog does
        // the deletion, and both the local copy and the server's total must fall to 1.
        list.getChildAt(2).findViewById(R.id.item_error_book_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_item_confirm).performClick();
        waitFor(() -> stored("error") == 1);
        assertTrue(call("errorbook", "cid", "1").contains("\"total\":1"));
        // the pull header, the day's date, the one question left, the footer
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void theWrongQuestionsOfASubjectPractised() throws Exception {
        startUser("1");
        answer("1", "1002", "C", "1001", "A", "1003", "SHOW");
        CollectionActivity activity = open("error_book");
        // Four rows means only one of the three submitted answers is listed as wrong.
        waitFor(() -> list(activity, "1").getAdapter().getCount() == 4);
        activity.findViewById(R.id.error_bottom).performClick();
        Intent practice = shadowOf(activity).getNextStartedActivity();
        // The practice intent carries FROM 4 and the subject's cid. The answering screen then
        // shows a set of three questions.
        assertEquals(4, practice.getIntExtra("FROM", 0));
        assertEquals("1", practice.getStringExtra("cid"));
        Activity answering = Robolectric.buildActivity(AnswerQuestionActivity.class, practice).setup().get();
        waitFor(() -> texts(answering.getWindow().getDecorView()).contains("1/3题"));
        // the question answered wrong comes before the one answered right
        String set = texts(answering.getWindow().getDecorView());
        assertTrue(set.indexOf("加点字的读音") < set.indexOf("没有错别字"));
    }

    @Test
    public void anEmptySubjectShowsItsEmptyPanel() throws Exception {
        startUser("1");
        // Only subject 3 gets a wrong answer, so the Chinese page (cid 1) shows its empty panel
        // and its practice button is not clickable.
        answer("3", "3001", "B");
        CollectionActivity activity = open("error_book");
        View chinese = page(activity, "1");
        waitFor(() -> chinese.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("出去!还没有错题进来干嘛!", ((TextView) chinese.findViewById(R.id.no_data_text)).getText().toString());
        assertFalse(chinese.findViewById(R.id.error_bottom).isClickable());

        ((ViewGroup) activity.findViewById(R.id.collection_viewpager_indicator)).getChildAt(1).performClick();
        ListView maths = list(activity, "3");
        waitFor(() -> maths.getAdapter().getCount() == 4);
        assertTrue(shown(maths).contains("在区间 (0,+∞) 上是"));
        assertTrue(page(activity, "3").findViewById(R.id.error_bottom).isClickable());
    }

    @Test
    public void wrongQuestionsPageOnByUadidToTheEnd() throws Exception {
        // Sid 0 signs in as a middle-school user, which gives the subject with cid 12.
        startUser("0");
        answer("12", "12001", "C", "12002", "C", "12003", "C", "12004", "C", "12005", "C", "12006", "C",
                "12007", "C", "12008", "C", "12009", "C", "12010", "C", "12011", "C");
        CollectionActivity activity = open("error_book");
        ((ViewGroup) activity.findViewById(R.id.collection_viewpager_indicator)).getChildAt(1).performClick();
        ListView list = list(activity, "12");
        // Eleven wrong answers give 13 rows (header, date, 10 questions, footer), so the first
        // load holds ten. The footer then fetches the eleventh, giving 14, and hides because
        // nothing is left.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertFalse(shown(list).contains("-3 的相反数是"));
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertTrue(shown(list).contains("-3 的相反数是"));
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void theListStaysWhenTheServerHasNoMore() throws Exception {
        startUser("0");
        // Eleven questions are favourited so that the list's first load of ten leaves one question
        // for a second page.
        for (int q = 12001; q <= 12011; q++) {
            call("favorite/add", "qid", "" + q);
        }
        CollectionActivity activity = open("favorite");
        ((ViewGroup) activity.findViewById(R.id.collection_viewpager_indicator)).getChildAt(1).performClick();
        ListView list = list(activity, "12");
        waitFor(() -> list.getAdapter().getCount() == 13);
        shown(list);
        // the ninth question: the browser loads the page after the list's first itself
        list.performItemClick(list.getChildAt(10), 10, 10);
        QuestionScanActivity browser = Robolectric.buildActivity(QuestionScanActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pages = (ViewPager) browser.findViewById(R.id.answer_question_view_pager);
        waitFor(() -> pages.getAdapter().getCount() == 11);
        pages.setCurrentItem(10);
        assertTrue(texts(pages).contains("-3 的相反数是"));
        browser.findViewById(R.id.collection_btn).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unfavouriting 12001 from the browser leaves ten on the server, so the server's page
        // after the first is empty when the footer asks for it.
        assertFalse(call("favorite", "cid", "12").contains("\"qid\":\"12001\""));

        // back in the list, the page after the first is now empty: status 20001
        View footer = list.getChildAt(list.getChildCount() - 1);
        footer.performClick();
        // An empty page hides the footer but keeps the list and its rows.
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(shown(list).contains("方程 2x+1=5 的解是"));
    }

    @Test
    public void offlineTheStoredCopiesShow() throws Exception {
        startUser("1");
        call("favorite/add", "qid", "1001");
        // One favourite question, one favourite recommendation and one wrong answer are shown
        // online first, so that each has a stored copy.
        call("favorite/add", "drid", "6");
        answer("1", "1002", "A");
        CollectionActivity favourites = open("favorite");
        waitFor(() -> list(favourites, "1").getAdapter().getCount() == 4);
        favourites.findViewById(R.id.type_daily).performClick();
        waitFor(() -> shown(list(favourites, "1")).contains("诗歌鉴赏从意象入手"));
        CollectionActivity errorBook = open("error_book");
        waitFor(() -> list(errorBook, "1").getAdapter().getCount() == 4);
        // Only the question tables are counted; the recommendation's copy lives in RecommendDao's
        // table.
        waitFor(() -> stored("collection") == 1 && stored("error") == 1);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so isNetworkConnected reports false.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(CommonUtils.isNetworkConnected(RuntimeEnvironment.getApplication()));
        // Each screen opened from here on has only its stored copies to show: favourite questions,
        // the daily recommendation and the error book.
        CollectionActivity offline = open("favorite");
        ListView kept = list(offline, "1");
        waitFor(() -> shown(kept).contains("加点字的读音"));
        kept.performItemClick(kept.getChildAt(2), 2, 2);
        QuestionScanActivity browser = Robolectric.buildActivity(QuestionScanActivity.class,
                shadowOf(offline).getNextStartedActivity()).setup().get();
        assertTrue(texts(browser.findViewById(R.id.answer_question_view_pager)).contains("A 项“扁舟”应读 piān"));
        offline.findViewById(R.id.type_daily).performClick();
        waitFor(() -> shown(list(offline, "1")).contains("诗歌鉴赏从意象入手"));
        CollectionActivity errors = open("error_book");
        waitFor(() -> shown(list(errors, "1")).contains("没有错别字"));
    }

    /** Signs in (sid 1 high school, 0 middle school) and loads the subjects as the service does. */
    private void startUser(String sid) throws Exception {
        // The user is always signed in as "u13"; only the sid passed in changes between tests.
        signIn("qq", "u13");
        call("user", "sid", sid);
        // The service is started directly with the base-info action. The wait below covers the
        // subjects arriving after startCommand returns.
        Robolectric.buildService(QBService.class, new Intent("base_info_action")).create().startCommand(0, 0);
        waitFor(() -> QBApplication.getInstance().getSubjects() != null);
    }

    /** Submits one set of answers, qid and choice pairs. */
    private void answer(String cid, String... answers) throws Exception {
        // The array holds qid and choice pairs, so an odd length would fail at answers[i + 1]. For
        // example, ("1001", "A", "1002", "A") gives
        // [{"id":"1001","selected":"A","spend_time":"3"},{"id":"1002",...}].
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < answers.length; i += 2) {
            items.append(i == 0 ? "" : ",").append("{\"id\":\"").append(answers[i]).append("\",\"selected\":\"")
                    .append(answers[i + 1]).append("\",\"spend_time\":\"3\"}");
        }
        call("submit", "data", "{\"cid\":\"" + cid + "\",\"question_list\":[" + items + "]}");
    }

    /**
     * Each call builds a new activity through the whole setup lifecycle, with the mode as the
     * "tag" extra.
     */
    private static CollectionActivity open(String tag) {
        return Robolectric.buildActivity(CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class).putExtra("tag", tag)).setup().get();
    }

    private static View page(CollectionActivity activity, String cid) {
        // Every fragment in the manager is cast to CollectionFrag and matched on categoryId. If no
        // fragment matches, the test fails with an AssertionError.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (((CollectionFrag) f).categoryId.equals(cid)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page for " + cid);
    }

    private static ListView list(CollectionActivity activity, String cid) {
        return (ListView) page(activity, cid).findViewById(R.id.collection_list);
    }

    /** Lays the list out tall enough for every row, then answers the rows' texts. */
    private static String shown(ListView list) {
        // A height of 8000 px lets the ListView create a child view for every row, which
        // getChildAt and the text walk depend on.
        list.layout(0, 0, 480, 8000);
        return texts(list);
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // An MTextView with its own text is read through getMText; otherwise a TextView's plain
        // text is used. '|' follows each text so adjacent views stay apart.
        if (v instanceof MTextView && ((MTextView) v).getMText() != null) {
            b.append(((MTextView) v).getMText()).append('|');
        } else if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Rows of a table of the stored copies (collection, error). */
    private static long stored(String table) {
        QuestionCollectionDao.getInstance();
        // Counts every row in the named table of the same database that clearStoredCopies empties.
        return DatabaseUtils.queryNumEntries(QuestionCollectionDao.database.getReadableDatabase(), table);
    }
}
