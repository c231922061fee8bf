/*
 * Drives AnswerQuesionFragment and SmoothTransitionActivity against the stub server, each test
 * under its own signed-in user so that server-side records start empty. Helpers open the answering
 * screen with string extras, find a page's view through the pager's fragment tags, and click an
 * option on a page. Tests follow a set through answering, the report, the analysis replay, sharing
 * and error feedback. They check the server's own records through call(), and the loader's
 * submission of a sheet kept in the preferences. SHEET and load() are shared by the loader tests
 * and the replay test.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.activity.AnswerQuestionReportActivity;
import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.SmoothTransitionActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older answering screen, AnswerQuesionFragment, from its start (the extras the hub's banner and
 * the wrong-question book give) to the report, and SmoothTransitionActivity, the older loader.
 */
public class OldAnswerJobTest extends JobTestBase {

    /**
     * Extras come as key-value pairs, so an odd count fails on the missing value; analy_yes_or_no
     * 0 opens the screen for answering rather than analysis.
     */
    static AnswerQuesionFragment open(String... extras) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnswerQuesionFragment.class).putExtra("analy_yes_or_no", 0);
        for (int i = 0; i < extras.length; i += 2) start.putExtra(extras[i], extras[i + 1]);
        AnswerQuesionFragment screen = Robolectric.buildActivity(AnswerQuesionFragment.class, start).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The questions arrive from the server on another thread, so the pager has no adapter
        // until they are loaded.
        waitFor(() -> pager.getAdapter() != null);
        return screen;
    }

    /** The view of the page at the given position. */
    static View page(AnswerQuesionFragment screen, int position) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>";
        // a page the pager has not created yet has no fragment, and this lookup then returns null.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /**
     * The option index is the child index in the single-choice panel, 0 being the first option;
     * idling lets the page change or report start that the click triggers run.
     */
    static void choose(AnswerQuesionFragment screen, int position, int option) {
        ((LinearLayout) page(screen, position).findViewById(R.id.layout_single_options_panel)).getChildAt(option).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aSetIsAnsweredAndReported() throws Exception {
        signIn("qq", "old-1");
        AnswerQuesionFragment screen = open("oid", "302");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Outline 302 holds two questions, 3001 and 3002.
        assertEquals(2, pager.getAdapter().getCount());
        choose(screen, 0, 0); // 3001: A is right
        // Choosing an option on a page moves the pager on to the next page by itself.
        assertEquals(1, pager.getCurrentItem());
        choose(screen, 1, 0); // 3002: B is right
        // Answering the last page starts the report at once, without a separate submit step.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerQuestionReportActivity.class.getName(), next.getComponent().getClassName());
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class, next).setup().get();
        ListView list = report.findViewById(R.id.answer_report_listview);
        waitFor(() -> list.getAdapter() != null);
        // Item 0 is left out; item 1 sums up one right of two, and items 2 and 3 give each
        // question's result in order.
        assertEquals("1/2", ((Map<?, ?>) list.getAdapter().getItem(1)).get("title"));
        assertEquals("正确", ((Map<?, ?>) list.getAdapter().getItem(2)).get("desc"));
        assertEquals("错误", ((Map<?, ?>) list.getAdapter().getItem(3)).get("desc"));
        // the server graded the set too: 3002 is in the wrong-question book
        assertTrue(call("errorbook/total").contains("\"e_num\":\"1\""));
        // the second row's analysis opens the set's analysis on that question, the last one
        AnswerQuestionJobTest.layOut(report);
        // Index 1 is the second question's button, 3002; it starts the analysis screen for a
        // result.
        AnswerQuestionJobTest.views(report, R.id.answer_report_item_btn_analy).get(1).performClick();
        Intent analysis = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(AnswerQuesionFragment.class.getName(), analysis.getComponent().getClassName());
        assertEquals("302", analysis.getStringExtra("oid"));
        AnswerQuesionFragment analy = Robolectric.buildActivity(AnswerQuesionFragment.class, analysis).setup().get();
        ViewPager pages = analy.findViewById(R.id.viewpager);
        // The analysis opens on the page of the question whose row was tapped.
        assertEquals(1, pages.getCurrentItem());
        // Idling lets the pages fill in the answers before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("A", ((TextView) page(analy, 1).findViewById(R.id.layout_the_your_answer)).getText().toString());
        assertEquals("B", ((TextView) page(analy, 1).findViewById(R.id.layout_the_correct_answer)).getText().toString());
        // on the last page a swipe to the left opens the menu that offers more practice
        long t = android.os.SystemClock.uptimeMillis();
        // A press at x 300 moving to x 100 is a 200-pixel drag to the left on the last page.
        analy.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        analy.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertTrue(analy.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void materialPagesAreAnsweredLikeSingleOnes() throws Exception {
        signIn("qq", "old-2");
        AnswerQuesionFragment screen = open("oid", "403");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Outline 403 is made of material questions; their options sit in a different panel, so
        // choose() cannot be used here.
        assertEquals(2, pager.getAdapter().getCount());
        ((LinearLayout) page(screen, 0).findViewById(R.id.ll_options_panel)).getChildAt(0).performClick(); // 4003: A is right
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((LinearLayout) page(screen, 1).findViewById(R.id.ll_options_panel)).getChildAt(0).performClick(); // 4004: B is right
        // As with single questions, answering the second page starts the report.
        Intent next = shadowOf(screen).getNextStartedActivity();
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class, next).setup().get();
        ListView list = report.findViewById(R.id.answer_report_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("1/2", ((Map<?, ?>) list.getAdapter().getItem(1)).get("title"));
    }

    @Test
    public void aSetWithoutChoiceQuestionsIsSubmittedAtOnceAndStartsAgain() throws Exception {
        signIn("qq", "old-3");
        AnswerQuesionFragment screen = open("oid", "102");
        // A set without choice questions shows the check-next bar instead of options.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.is_show_check_next).getVisibility());
        screen.findViewById(R.id.click_check_next).performClick();
        // The submit is asynchronous, so the restart is awaited before it is read.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerQuesionFragment.class.getName(), again.getComponent().getClassName());
        assertEquals("102", again.getStringExtra("oid"));
        // The server's history records the one question of set 102.
        assertTrue(call("history").contains("\"question_num\":1"));
    }

    @Test
    public void aQuestionsErrorIsReported() throws Exception {
        signIn("qq", "old-4");
        AnswerQuesionFragment screen = open("oid", "102");
        page(screen, 0).findViewById(R.id.report_error).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView reasons = dialog.findViewById(R.id.feed_list);
        // populateItems makes the list build its rows so that item 1, the second reason, can be
        // clicked.
        shadowOf(reasons).populateItems();
        shadowOf(reasons).performItemClick(1);
        dialog.findViewById(R.id.feed_submit).performClick();
        // The dialog closes only after the feedback is submitted, and the toast confirms success.
        waitFor(() -> !dialog.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("feedback/list").contains("题目纠错：答案有误"));
    }

    /** Shares through the share dialog to SinaWeibo, whose edit page shows the text with the link. */
    static void shareShowing(Activity screen, String link) throws Exception {
        // The listener fills this list when the share completes; it is registered before the share
        // button is pressed so that the completion is not missed.
        List<Integer> done = new ArrayList<>();
        ShareSDK.getPlatform("SinaWeibo").setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) { done.add(action); }
            public void onError(Platform platform, int action, Throwable t) { }
            public void onCancel(Platform platform, int action) { }
        });
        screen.findViewById(R.id.share_btn).performClick();
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        // The platform dialog lists names; SinaWeibo is picked by its index in that list.
        shadowOf(platforms).clickOnItem(Arrays.asList(shadowOf(platforms).getItems()).indexOf("SinaWeibo"));
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) shadowOf(edit).getView();
        // The actual text is the failure message, so a mismatch shows what was shared.
        assertTrue(text.getText().toString(), text.getText().toString().endsWith(link));
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> done.contains(Platform.ACTION_SHARE));
    }

    @Test
    public void theQuestionIsShared() throws Exception {
        signIn("qq", "old-8");
        AnswerQuesionFragment screen = open("oid", "302");
        // The link names 3001, the first question of outline 302, the page the screen opens on.
        shareShowing(screen, "/question_share/page/3001/0");
    }

    @Test
    public void anOutlineWithoutQuestionsClosesTheScreen() throws Exception {
        signIn("qq", "old-5");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnswerQuesionFragment.class)
                .putExtra("oid", "302").putExtra("question_type", "no_choice").putExtra("analy_yes_or_no", 0);
        AnswerQuesionFragment screen = Robolectric.buildActivity(AnswerQuesionFragment.class, start).setup().get();
        waitFor(() -> "该知识点下还没有题目".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is shown first, then the screen finishes itself.
        waitFor(screen::isFinishing);
    }

    @Test
    public void anAnswerLogIsReplayedWithItsChoicesAndLeadsToMorePractice() throws Exception {
        signIn("qq", "old-7");
        // Submitting SHEET straight to the server creates the answer log the replay reads.
        call("submit", "data", SHEET);
        // The first history item is the log just created, since this user has submitted nothing
        // else.
        long log = new JsonParser().parse(call("history")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("user_answer_log_id").getAsLong();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnswerQuesionFragment.class)
                .putExtra("analy_yes_or_no", 1).putExtra("answer_log_id", log).putExtra("next_oid", "303");
        AnswerQuesionFragment screen = Robolectric.buildActivity(AnswerQuesionFragment.class, start).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Page 1 is 3002, answered A in SHEET while B is right.
        assertEquals("A", ((TextView) page(screen, 1).findViewById(R.id.layout_the_your_answer)).getText().toString());
        assertEquals("B", ((TextView) page(screen, 1).findViewById(R.id.layout_the_correct_answer)).getText().toString());
        // the page after the last one: FragementAnalyMore in the sliding menu asks for more practice
        pager.setCurrentItem(1);
        // On the last page the button starts practice on the outline from next_oid.
        screen.findViewById(R.id.page_iamge_btn).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerQuesionFragment.class.getName(), more.getComponent().getClassName());
        assertEquals("303", more.getStringExtra("oid"));
    }

    /** The sheet AnswerQuesionFragment keeps in the preferences: 3001 answered A (right), 3002 A (wrong). */
    static final String SHEET = "{\"oid\":\"302\",\"spend_total\":\"8\",\"ret_change\":\"1\",\"question_list\":["
            + "{\"id\":\"3001\",\"selected\":\"A\",\"correct\":\"A\",\"is_choice\":\"1\",\"spend_time\":\"3\"},"
            + "{\"id\":\"3002\",\"selected\":\"A\",\"correct\":\"B\",\"is_choice\":\"1\",\"spend_time\":\"5\"}]}";

    /**
     * The loader is opened on outline 302, whose title it passes on to the report.
     */
    static SmoothTransitionActivity load() {
        return Robolectric.buildActivity(SmoothTransitionActivity.class, new Intent(RuntimeEnvironment.getApplication(), SmoothTransitionActivity.class)
                .putExtra("oid", "302").putExtra("title", "函数的单调性")).setup().get();
    }

    @Test
    public void theLoaderSubmitsUpdatesTheHubAndForwardsToTheReport() throws Exception {
        signIn("qq", "old-6");
        // The hub is started first so it is alive to react when the loader submits.
        HomePageActivity hub = Robolectric.buildActivity(HomePageActivity.class, AppStartTest.launch()).setup().get();
        waitFor(() -> ((GridView) hub.findViewById(R.id.knowledge_grdiview)).getAdapter() != null);
        assertEquals("0", ((TextView) hub.findViewById(R.id.jump_home_myerror)).getText().toString());
        // The loader reads the sheet from here, so it must be stored before the loader starts.
        prefs.setUserReportAnswerListStr(SHEET);
        SmoothTransitionActivity loader = load();
        // The submit goes to the server asynchronously; the report starts only once the reply is
        // in.
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(AnswerQuestionReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("函数的单调性", next.getStringExtra("title"));
        assertTrue(loader.isFinishing());
        // the counters of the hub follow the submit: two answered, one wrong
        assertEquals("2", ((TextView) hub.findViewById(R.id.jump_home_myerror)).getText().toString());
        // Two answered and one wrong match SHEET, where 3001 is right and 3002 wrong.
        assertEquals("1", ((TextView) hub.findViewById(R.id.jump_home_cuoti)).getText().toString());
    }

    @Test
    public void theLoaderStopsOnABadTicket() throws Exception {
        // No one signs in here, so the stored ticket is one the server does not accept.
        prefs.editor.putString("ticket", "not-a-ticket").commit();
        prefs.setUserReportAnswerListStr(SHEET);
        SmoothTransitionActivity loader = load();
        waitFor(() -> "无效的ticket".equals(ShadowToast.getTextOfLatestToast()));
        // After the rejection the loader starts nothing.
        assertEquals(null, shadowOf(loader).getNextStartedActivity());
    }
}
