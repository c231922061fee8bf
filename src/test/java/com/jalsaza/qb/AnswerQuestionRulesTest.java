/*
 * Robolectric tests of the answer screen, its answer sheet and its report, built on helpers shared
 * with AnswerQuestionJobTest and on JobTestBase's sign-in, server calls and preferences. Most
 * tests sign in, open a question set, act on views by id, and then check the texts, visibilities
 * and started intents that follow. Robolectric does not route results between screens, so a result
 * from the sheet is handed back to the answer screen by hand with receiveResult. Failures are
 * provoked in two ways: the stored ticket is overwritten with "expired", or the active network is
 * removed. The server's history is then read to show that nothing was recorded. The last two tests
 * exercise MTextView alone: its registration on the static size bus, and a layout too narrow for
 * any character.
 */
package com.jalsaza.qb;

import static com.jalsaza.qb.AnswerQuestionJobTest.answerAndReport;
import static com.jalsaza.qb.AnswerQuestionJobTest.choose;
import static com.jalsaza.qb.AnswerQuestionJobTest.intent;
import static com.jalsaza.qb.AnswerQuestionJobTest.layOut;
import static com.jalsaza.qb.AnswerQuestionJobTest.open;
import static com.jalsaza.qb.AnswerQuestionJobTest.outline;
import static com.jalsaza.qb.AnswerQuestionJobTest.text;
import static com.jalsaza.qb.AnswerQuestionJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.AnswerQuestionReportActivity;
import com.jalsaza.qb.activity.SubmitQuestionAnswerActivity;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.widget.MTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The rules and branches the answer-submit-report job rests on. */
public class AnswerQuestionRulesTest extends JobTestBase {

    /**
     * Makes the shadow ConnectivityManager report no active network, so getActiveNetworkInfo
     * returns null for screens created afterwards in the same test.
     */
    private void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void theReportHeaderFollowsTheGrade() throws Exception {
        signIn("qq", "u1");
        // The argument pairs pick the answers. The expected 2/2 and 0/2 show that (0, 1) grades
        // both questions right and (1, 0) grades both wrong.
        AnswerQuestionReportActivity perfect = answerAndReport(0, 1);
        assertEquals("2/2", text(perfect, R.id.answer_report_item_top_info));
        assertEquals("太棒了，全部答对！", text(perfect, R.id.answer_report_header_show_text));
        // With every answer right, the header's button is hidden.
        assertEquals(View.GONE, perfect.findViewById(R.id.answer_report_header_btn).getVisibility());

        AnswerQuestionReportActivity wrong = answerAndReport(1, 0);
        assertEquals("0/2", text(wrong, R.id.answer_report_item_top_info));
        assertEquals(List.of("错误", "错误"), texts(wrong, R.id.answer_report_item_desc));
        assertEquals("全部答错了，数学还要加油哦", text(wrong, R.id.answer_report_header_show_text));
    }

    @Test
    public void aBlankQuestionShowsOnTheSheetLeadsBackAndIsReportedUnanswered() throws Exception {
        signIn("qq", "u1");
        AnswerQuestionActivity a = open(outline("302", "choice"));
        // Swipes past question 1 without choosing.
        ((ViewPager) a.findViewById(R.id.option_view_pager)).setCurrentItem(1);
        // Idling the main looper runs the work posted by the page change before the title is read.
        // The title 2/2题 means the second of two questions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2题", text(a, R.id.bar_title));
        // Answering the last question starts the sheet for a result, which is taken on the next
        // line.
        choose(a, 1, 1);
        ShadowActivity.IntentForResult forSheet = shadowOf(a).getNextStartedActivityForResult();
        // The sheet is built from a copy of the intent the answer screen sent, as the system would
        // deliver it. Its tip is visible because question 1 was left blank.
        SubmitQuestionAnswerActivity sheet = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, new Intent(forSheet.intent)).setup().get();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.submit_question_tip).getVisibility());

        GridView grid = (GridView) sheet.findViewById(R.id.submit_answer_gridview);
        // Clicking grid cell 0, which is question 1, finishes the sheet with a result whose action
        // is "redirect".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(sheet.isFinishing());
        assertEquals("redirect", shadowOf(sheet).getResultIntent().getAction());
        // The result is passed back by hand. After the looper idles, the answer screen's title
        // returns to 1/2题, so it has gone back to the blank question.
        shadowOf(a).receiveResult(forSheet.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2题", text(a, R.id.bar_title));

        // A fresh sheet from the same intent is submitted directly, with question 1 still
        // unanswered.
        SubmitQuestionAnswerActivity again = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class,
                new Intent(forSheet.intent)).setup().get();
        again.findViewById(R.id.submit_question_tv).performClick();
        // The report is built from the intent that the submit click started.
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // The report's rows are read only after its loading view is gone. They show question 1
        // unanswered and question 2 correct, which gives 1/2.
        waitFor(() -> report.findViewById(R.id.loading_visible).getVisibility() == View.GONE);
        layOut(report);
        assertEquals("1/2", text(report, R.id.answer_report_item_top_info));
        assertEquals(List.of("未答", "正确"), texts(report, R.id.answer_report_item_desc));
    }

    @Test
    public void aRefusedDirectSubmitOfANoChoiceSetKeepsTheScreen() throws Exception {
        signIn("qq", "u1");
        // The set is opened with question_type no_choice and FROM 2, and click_check_next submits
        // straight from the answer screen, without a sheet.
        AnswerQuestionActivity a = open(intent("oid", "102", "title", "语文", "question_type", "no_choice", "FROM", 2));
        // The ticket is replaced after the screen is open, so the submit is the request that
        // fails.
        prefs.putString("ticket", "expired");
        a.findViewById(R.id.click_check_next).performClick();
        // Thread.sleep gives the background request real time to finish. idleFor then advances the
        // main looper 500 ms so that its callback runs.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Signing in again restores a usable ticket so history can be queried. The empty items
        // list shows that nothing was saved.
        signIn("qq", "u1");
        assertTrue(call("history").contains("\"items\":[]"));
    }

    @Test
    public void offlineASetWithoutALogShowsTheNoNetworkView() throws Exception {
        signIn("qq", "u1");
        offline();
        // The network is gone before setup, so the screen's first load is the one that fails.
        AnswerQuestionActivity a = Robolectric.buildActivity(AnswerQuestionActivity.class, outline("302", "choice")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The no-network view shows, the share panel stays hidden and the activity holds no tag.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_netword_fragment).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.share_panel).getVisibility());
        assertEquals(null, a.getTag());
    }

    @Test
    public void offlineALogNeverSavedShowsTheNoNetworkView() throws Exception {
        signIn("qq", "u1");
        offline();
        // Log id 77 is opened with analy_yes_or_no 1 and FROM 3. Here the no-network view appears
        // only later, which is why the check waits for it.
        AnswerQuestionActivity a = Robolectric.buildActivity(AnswerQuestionActivity.class,
                intent("answer_log_id", 77L, "analy_yes_or_no", 1, "FROM", 3)).setup().get();
        waitFor(() -> a.findViewById(R.id.no_netword_fragment).getVisibility() == View.VISIBLE);
        assertEquals(null, a.getTag());
    }

    @Test
    public void aFailedSubmitShowsTheRetryViewAndGradesNothing() throws Exception {
        signIn("qq", "u1");
        AnswerQuestionActivity a = open(outline("302", "choice"));
        // Both questions are answered before the sheet is opened.
        choose(a, 0, 0);
        choose(a, 1, 1);
        SubmitQuestionAnswerActivity sheet = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        sheet.findViewById(R.id.submit_question_tv).performClick();
        // The ticket is spoiled after the submit click but before the report is created, so it is
        // the report's request that fails.
        prefs.putString("ticket", "expired");
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();
        // The failure leaves the retry view shown, the loading view gone and no rows listed.
        waitFor(() -> report.findViewById(R.id.no_netword_fragment).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, report.findViewById(R.id.loading_visible).getVisibility());
        assertEquals(0, texts(report, R.id.answer_report_item_desc).size());
        signIn("qq", "u1");
        // History stays empty, so nothing was graded on the server.
        assertTrue(call("history").contains("\"items\":[]"));
    }

    @Test
    public void aQuestionTextFollowsTheFontSizeOnlyWhileItIsShown() throws Exception {
        // A bare activity hosts the view so that it is attached to a window, which is where it
        // joins the size bus.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MTextView text = new MTextView(host);
        host.setContentView(text);
        float small = text.getTextSize();
        // Mode 1 scales the text by 1.25, so a 16 px text would become 20 px once the event
        // arrives.
        QBApplication.getInstance().setFontSizeMode(1);
        MTextView.TEXT_SIZE_CHANGE_BUS.post(MTextView.UPDATE_MTEXT_SIZE_EVENT);
        assertEquals(small * 1.25f, text.getTextSize(), 0.01f);
        // removed, the view is off the static bus, which would otherwise keep it and its screen
        ((ViewGroup) text.getParent()).removeView(text);
        // The bus refuses to unregister a view it does not hold, so this throw proves that
        // detaching already removed the view.
        assertThrows(IllegalArgumentException.class, () -> MTextView.TEXT_SIZE_CHANGE_BUS.unregister(text));
        // shown again, it follows the size again
        host.setContentView(text);
        // After the view is attached again, mode 0 brings the text back to the size measured at
        // the start.
        QBApplication.getInstance().setFontSizeMode(0);
        MTextView.TEXT_SIZE_CHANGE_BUS.post(MTextView.UPDATE_MTEXT_SIZE_EVENT);
        assertEquals(small, text.getTextSize(), 0.01f);
    }

    @Test
    public void aQuestionTextNarrowerThanItsPaddingIsStillLaidOut() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MTextView text = new MTextView(host);
        // A single segment of type "b" holding two characters.
        SourceType bold = new SourceType();
        bold.setType("b");
        bold.setValue("ab");
        text.setMText(new ArrayList<>(List.of(bold)));
        // A padding of 4 px on each side against an exact width of 0 px leaves a negative content
        // width.
        text.setPadding(4, 0, 4, 0);
        // no line has room for even one character; measured aside, as a hang must fail the test
        Future<?> layout = Executors.newSingleThreadExecutor().submit(() -> text.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
        // get with a 10 s timeout throws TimeoutException if measuring never returns, so the test
        // fails instead of hanging.
        layout.get(10, TimeUnit.SECONDS);
        // Even with no room for a character, the two characters still produce at least two lines.
        assertTrue(text.getLineCount() >= 2);
    }
}
