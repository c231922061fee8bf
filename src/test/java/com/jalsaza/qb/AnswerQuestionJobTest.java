/*
 * Exercises the question-answering flow with Robolectric. Intents are built the way the app's
 * launchers build them, open waits until a set is shown, choose taps option buttons found by id
 * across the whole view tree, and answerAndReport chains the answer screen, the answer sheet and
 * the report. Tests assert on the answer screen's tag, a JSON string of the set with each
 * question's correct and selected letters, times and favourite flag. They also check view texts
 * and visibility, started intents and their request codes, server state read back through call,
 * and the outline updates that OutlineUpdates collects from the report's bus. Network state is
 * switched through the base class or the connectivity shadow to reach the offline and database
 * paths.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.AnswerQuestionReportActivity;
import com.jalsaza.qb.activity.SubmitQuestionAnswerActivity;
import com.jalsaza.qb.entity.ElementTreeData;
import com.jalsaza.widget.CanvasView;
import com.jalsaza.widget.MTextView;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J9: answer a question set, submit it, read the report and the analysis; the other modes; the
 * question error report; the history cache. Outline 302 holds 3001 (answer A) and 3002 (answer B).
 */
public class AnswerQuestionJobTest extends JobTestBase {

    /** The outline update that the report posts on its bus. */
    public static final class OutlineUpdates {
        /**
         * Filled by the subscriber below. An instance has to be registered on the report's bus
         * before the report opens and unregistered afterwards.
         */
        final List<ElementTreeData> got = new ArrayList<>();

        @Subscribe
        public void on(ElementTreeData update) {
            got.add(update);
        }
    }

    /**
     * Extras come as alternating key and value pairs, and the value's runtime type picks the
     * putExtra overload, so the screen can read it with the matching getter. For example ("key",
     * 0, "cid", "3") stores int 0 and String "3". Any other value is cast to String, and an odd
     * count of arguments fails on the missing value.
     */
    static Intent intent(Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AnswerQuestionActivity.class);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            if (v instanceof Integer) i.putExtra((String) extras[k], (int) (Integer) v);
            else if (v instanceof Long) i.putExtra((String) extras[k], (long) (Long) v);
            else if (v instanceof Boolean) i.putExtra((String) extras[k], (boolean) (Boolean) v);
            else i.putExtra((String) extras[k], (String) v);
        }
        return i;
    }

    /** As MainActivity.openOutline opens an outline. */
    static Intent outline(String oid, String type) {
        return intent("key", 0, "analy_yes_or_no", 0, "oid", oid, "title", "数学", "question_type", type);
    }

    /** Builds the screen and idles until its set is shown (the review load waits 200 ms). */
    static AnswerQuestionActivity open(Intent i) throws Exception {
        AnswerQuestionActivity a = Robolectric.buildActivity(AnswerQuestionActivity.class, i).setup().get();
        // The loading view hides once the set has arrived. Idling 300 ms of looper time then
        // covers the 200 ms delayed review load.
        waitFor(() -> a.findViewById(R.id.loading_visible).getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        // Depth first in pre-order, so views come out in layout order. That is what lets a
        // repeated id be picked per page by index.
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) out.addAll(views(((ViewGroup) root).getChildAt(k), id));
        }
        return out;
    }

    static List<View> views(Activity a, int id) {
        return views(a.getWindow().getDecorView(), id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(a, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** Lays the window out in full, so that every row of a list is built. */
    static void layOut(Activity a) {
        View d = a.getWindow().getDecorView();
        // An exact 480 by 2000 pass makes the lists lay out their rows, so views inside them can
        // be found and checked with isShown.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 2000);
    }

    /** Taps option letter (0 = A) of the question page; the option pages stand in question order. */
    static void choose(AnswerQuestionActivity a, int page, int option) {
        // Four option buttons per page are assumed. For example, page 1 with option 0 (A) is the
        // fifth button, index 4.
        views(a, R.id.layout_option_btn).get(page * 4 + option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers outline 302 with the letters given and follows the answer sheet to the report. */
    static AnswerQuestionReportActivity answerAndReport(int first, int second) throws Exception {
        // The letters are indexes (0 = A) for questions 3001 and 3002 of outline 302.
        AnswerQuestionActivity a = open(outline("302", "choice"));
        choose(a, 0, first);
        choose(a, 1, second);
        SubmitQuestionAnswerActivity sheet = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        sheet.findViewById(R.id.submit_question_tv).performClick();
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();
        // Waits until grading ends, then lays the window out so the report rows exist.
        waitFor(() -> report.findViewById(R.id.loading_visible).getVisibility() == View.GONE);
        layOut(report);
        return report;
    }

    @Test
    public void answerSubmitAndReadTheGradedReport() throws Exception {
        signIn("qq", "u1");
        OutlineUpdates updates = new OutlineUpdates();
        // Registered before the set is opened, so the update posted when the report grades cannot
        // be missed.
        AnswerQuestionReportActivity.bus.register(updates);
        AnswerQuestionActivity a = open(outline("302", "choice"));
        assertEquals("1/2题", text(a, R.id.bar_title));
        // The bottom bar stays hidden while the set is being answered.
        assertFalse(a.findViewById(R.id.bottom_bar).isShown());
        // Choosing an answer advances to the next question by itself.
        choose(a, 0, 0);
        assertEquals("2/2题", text(a, R.id.bar_title));
        choose(a, 1, 0);
        // Choosing A for both makes 3001 right and 3002 wrong, which gives the 1/2 score and the
        // 50% rate asserted below.
        assertTrue(a.getTag().contains("\"id\":\"3001\",\"correct\":\"A\",\"selected\":\"A\""));
        assertTrue(a.getTag().contains("\"id\":\"3002\",\"correct\":\"B\",\"selected\":\"A\""));
        // Each answer is timed, at least 1 s a question.
        assertTrue(Integer.parseInt(a.getTag().replaceAll(".*\"spend_total\":\"(\\d+)\".*", "$1")) >= 2);

        ShadowActivity.IntentForResult sheetIntent = shadowOf(a).getNextStartedActivityForResult();
        // The answer sheet is expected under request code 16.
        assertEquals(16, sheetIntent.requestCode);
        SubmitQuestionAnswerActivity sheet = Robolectric.buildActivity(SubmitQuestionAnswerActivity.class, sheetIntent.intent).setup().get();
        // The grid has one cell per question. The tip stays hidden once every question has an
        // answer.
        assertEquals(2, ((GridView) sheet.findViewById(R.id.submit_answer_gridview)).getCount());
        assertEquals(View.GONE, sheet.findViewById(R.id.submit_question_tip).getVisibility());
        assertTrue(sheet.findViewById(R.id.submit_question_tv).isShown());
        sheet.findViewById(R.id.submit_question_tv).performClick();
        AnswerQuestionReportActivity report = Robolectric.buildActivity(AnswerQuestionReportActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();
        waitFor(() -> report.findViewById(R.id.loading_visible).getVisibility() == View.GONE);
        layOut(report);
        AnswerQuestionReportActivity.bus.unregister(updates);

        assertEquals("1/2", text(report, R.id.answer_report_item_top_info));
        assertEquals(List.of("正确", "错误"), texts(report, R.id.answer_report_item_desc));
        // The server's history records the outline, its name, the course and the question count
        // for this set.
        assertTrue(call("history").contains("\"oid\":302,\"oaid\":0,\"course_name\":\"数学\",\"outline_name\":\"函数的单调性\",\"question_num\":2"));
        assertTrue(call("history").contains("\"correct_rate\":\"50%\""));
        // Exactly one outline update is posted, for outline 302.
        assertEquals(1, updates.got.size());
        assertEquals(302, updates.got.get(0).getChoice().get(0).getId());
        // Submitting from the sheet is expected to finish the answer screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSetOpenedOfflineLoadsOnRetryAfterTheUserComesBackAndBackAfterAnAnswerAsksFirst() throws Exception {
        signIn("qq", "u1");
        // Offline, the user leaves the screen and comes back, then taps retry online: the set shows; after an answer Back asks first.
        network(false);
        ActivityController<AnswerQuestionActivity> screen = Robolectric.buildActivity(AnswerQuestionActivity.class, outline("302", "choice")).setup();
        // Pausing and resuming while offline has to leave the no-network view showing.
        AnswerQuestionActivity a = screen.pause().resume().get();
        assertTrue(a.findViewById(R.id.no_netword_fragment).isShown());
        network(true);
        // Back online, retry has to load the set without reopening the screen.
        a.findViewById(R.id.refresh_again).performClick();
        waitFor(() -> "1/2题".equals(text(a, R.id.bar_title)));
        choose(a, 0, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full Back press is a key down followed by a key up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // After an answer, Back is expected to show a dialog with a go-to-train action and leave
        // the screen open.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.goto_train).isShown());
        assertFalse(a.isFinishing());
    }

    @Test
    public void materialQuestionsAreAnsweredThroughTheQuestionPages() throws Exception {
        signIn("qq", "u1");
        AnswerQuestionActivity a = open(outline("403", "choice"));
        // Outline 403 opens on the material passage of its questions.
        assertTrue(((MTextView) a.findViewById(R.id.material_content_text)).getMText().toString().contains("Tom was late for school"));
        choose(a, 0, 0);
        assertEquals("2/2题", text(a, R.id.bar_title));
        String material = ((MTextView) a.findViewById(R.id.material_content_text)).getMText().toString();
        // After moving to question 2, the material text shows the blank markers of both gaps.
        assertTrue(material, material.contains("he  1  up") && material.contains("him  2  earlier"));
        choose(a, 1, 2);
        // Option index 2 (C) on page 1 is recorded as the wrong answer for 4004, whose correct
        // answer is B.
        assertTrue(a.getTag().contains("\"id\":\"4004\",\"correct\":\"B\",\"selected\":\"C\""));
        Intent sheet = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SubmitQuestionAnswerActivity.class.getName(), sheet.getComponent().getClassName());
    }

    @Test
    public void favouriteIsKeptOnTheServerAndTakenBack() throws Exception {
        signIn("qq", "u1");
        // As MainActivity's practice button opens a course.
        AnswerQuestionActivity a = open(intent("key", 0, "title", "数学", "analy_yes_or_no", 0, "cid", "3"));
        View star = a.findViewById(R.id.collection_btn);
        star.performClick();
        // The star is clickable again once the favourite request has come back.
        waitFor(star::isClickable);
        assertTrue(call("favorite", "cid", "3").contains("\"qid\":\"3001\""));
        // Favouriting does not answer the question: selected stays empty and spend_time shows 1.
        assertTrue(a.getTag().contains("\"id\":\"3001\",\"correct\":\"A\",\"selected\":\"\",\"spend_time\":\"1\",\"favorite\":true"));
        star.performClick();
        waitFor(star::isClickable);
        assertFalse(call("favorite", "cid", "3").contains("\"qid\":\"3001\""));
        assertTrue(a.getTag().contains("\"favorite\":false"));
    }

    @Test
    public void toolbarCopiesTheIdChangesTheTextSizeAndDrawsOnTheBoard() throws Exception {
        signIn("qq", "u1");
        AnswerQuestionActivity a = open(outline("302", "choice"));
        // Tapping the title copies the current question id to the clipboard.
        a.findViewById(R.id.bar_title).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("3001", clipboard.getText().toString());

        a.findViewById(R.id.change_text_size_btn).performClick();
        PopupWindow sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sizes.isShowing());
        ((RadioButton) sizes.getContentView().findViewById(R.id.type_large)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, QBApplication.getInstance().fontSizeMode);
        assertFalse(sizes.isShowing());
        assertEquals("切换至大字体模式", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.graffiti_board_btn).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View undo = board.getContentView().findViewById(R.id.graffiti_board_undo_btn);
        View redo = board.getContentView().findViewById(R.id.graffiti_board_redo_btn);
        View clear = board.getContentView().findViewById(R.id.graffiti_board_delete_btn);
        CanvasView canvas = (CanvasView) board.getContentView().findViewById(R.id.graffiti_board_canvas_view);
        // Undo starts disabled because the board has nothing on it yet.
        assertFalse(undo.isEnabled());
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. The down, move and up events are expected to leave
        // three points in the first stroke.
        canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
        canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 90, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, canvas.getData().getData().get(0).getLines().size());
        // After one stroke, undo and clear are enabled and redo is not. The next steps check that
        // undo and redo swap these states and that clear empties the board.
        assertTrue(undo.isEnabled() && clear.isEnabled() && !redo.isEnabled());
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!undo.isEnabled() && redo.isEnabled());
        redo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(undo.isEnabled() && !redo.isEnabled());
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canvas.getData().getData().isEmpty());
        assertTrue(!undo.isEnabled() && !redo.isEnabled() && !clear.isEnabled());
    }

    @Test
    public void aSetWithNoChoiceQuestionsIsSubmittedAtOnceAndReopens() throws Exception {
        signIn("qq", "u1");
        // As KnowledgeExpandableAdapter opens a no_choice outline.
        AnswerQuestionActivity a = open(intent("oid", "102", "title", "语文", "question_type", "no_choice", "FROM", 2));
        // A no-choice set shows only the next button, labelled 去看下一题.
        assertEquals(View.VISIBLE, a.findViewById(R.id.click_check_next).getVisibility());
        assertEquals("去看下一题", text(a, R.id.check_next_question));
        a.findViewById(R.id.click_check_next).performClick();
        // Tapping next submits the set and finishes the screen. A new answer screen for the same
        // outline is started.
        waitFor(a::isFinishing);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("102", again.getStringExtra("oid"));
        assertEquals(0, again.getIntExtra("analy_yes_or_no", -1));
        // The server's history records the no_choice log for course 1, outline 102.
        assertTrue(call("history").contains("\"log_type\":\"no_choice\",\"cid\":1,\"oid\":102"));
    }

    @Test
    public void theReportOpensTheAnalysisOfTheTappedQuestionAndRedoRestarts() throws Exception {
        signIn("qq", "u1");
        // Both answers are A, so question 1 is right and question 2 is wrong.
        AnswerQuestionReportActivity report = answerAndReport(0, 0);
        // The second analysis button belongs to question 2.
        views(report, R.id.answer_report_item_btn_analy).get(1).performClick();
        ShadowActivity.IntentForResult analysis = shadowOf(report).getNextStartedActivityForResult();
        // The analysis is expected to open under request code 17, showing question 2.
        assertEquals(17, analysis.requestCode);
        AnswerQuestionActivity b = open(analysis.intent);
        assertEquals("2/2题", text(b, R.id.bar_title));
        assertEquals(List.of("B", "A"), texts(b, R.id.layout_the_correct_answer));
        assertEquals(List.of("A", "A"), texts(b, R.id.layout_the_your_answer));
        assertTrue(texts(b, R.id.layout_describe_text_tv).get(0).startsWith("回答错误，用时"));
        assertTrue(texts(b, R.id.layout_describe_text_tv).get(1).startsWith("回答正确，用时"));
        // The wrong answer shows both answers; the right one shows the right answer alone.
        assertTrue(views(b, R.id.layout_show_answer_text_error).get(0).isShown());
        assertFalse(views(b, R.id.layout_show_answer_text_correct).get(0).isShown());
        assertFalse(views(b, R.id.layout_show_answer_text_error).get(1).isShown());
        assertTrue(views(b, R.id.layout_show_answer_text_correct).get(1).isShown());
        assertTrue(views(b, R.id.layout_describe_text_tv).get(1).isShown());
        assertTrue(((MTextView) views(b, R.id.layout_mtextview_analy).get(0)).getMText().toString().contains("斜率为负"));
        // On the last page the right button opens the analysis menu; its "more" restarts the set.
        b.findViewById(R.id.bottom_bar_right_btn).performClick();
        assertTrue(b.getSlidingMenu().isMenuShowing());
        b.findViewById(R.id.page_exercise_more_btn).performClick();
        Intent more = shadowOf(b).getNextStartedActivity();
        assertEquals("302", more.getStringExtra("oid"));
        // The restarted set comes back in answering mode, analy_yes_or_no 0.
        assertEquals(0, more.getIntExtra("analy_yes_or_no", -1));

        // Redo from the report finishes the report and opens the same set fresh, with nothing
        // selected.
        report.findViewById(R.id.answer_report_foot_more_btn).performClick();
        Intent redo = shadowOf(report).getNextStartedActivity();
        assertTrue(report.isFinishing());
        AnswerQuestionActivity c = open(redo);
        assertEquals("1/2题", text(c, R.id.bar_title));
        assertTrue(c.getTag().contains("\"id\":\"3001\",\"correct\":\"A\",\"selected\":\"\""));
    }

    @Test
    public void aPastSetIsReplayedSavedAndShownOfflineFromTheDatabase() throws Exception {
        signIn("qq", "u1");
        // Submitted straight to the server: 3001 answered A (right), 3002 answered C (wrong), 9 s
        // in all.
        call("submit", "data", "{\"type\":\"choice\",\"oid\":\"302\",\"spend_total\":\"9\",\"question_list\":["
                + "{\"id\":\"3001\",\"selected\":\"A\",\"spend_time\":\"4\"},{\"id\":\"3002\",\"selected\":\"C\",\"spend_time\":\"5\"}]}");
        // The regex keeps the digits of the log id in the history response.
        String log = call("history").replaceAll(".*\"user_answer_log_id\":(\\d+).*", "$1");
        // As AnswerHistoryFragment opens a log.
        Intent i = intent("answer_log_id", Long.parseLong(log), "analy_yes_or_no", 1, "tag", 1, "FROM", 3, "title", "数学", "next_cid", "3");
        AnswerQuestionActivity a = open(i);
        assertEquals(List.of("A", "C"), texts(a, R.id.layout_the_your_answer));
        // The replay has to show the logged letter and time for 3002, not new ones.
        assertTrue(a.getTag().contains("\"id\":\"3002\",\"correct\":\"B\",\"selected\":\"C\",\"spend_time\":\"5\""));

        // With no active network, the second screen has to load the same log from the database.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AnswerQuestionActivity offline = Robolectric.buildActivity(AnswerQuestionActivity.class, i).setup().get();
        waitFor(() -> offline.getTag() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // An equal tag shows the offline copy matches the set as it was loaded online.
        assertEquals(a.getTag(), offline.getTag());
        assertTrue(texts(offline, R.id.layout_the_your_answer).contains("C"));
    }

    @Test
    public void aFeedbackQuestionAndTheTestModeLoadTheirOneQuestion() throws Exception {
        signIn("qq", "u1");
        // Files a feedback on question 3005, then reads back its fid with a regex.
        call("feedback/question", "qid", "3005", "error_type", "2-");
        String fid = call("feedback/list", "length", "10", "prev_fid", "", "order_dir", "desc").replaceAll(".*\"fid\":\"(\\d+)\".*", "$1");
        // As ChatRoomActivity opens the question of a feedback message.
        AnswerQuestionActivity a = open(intent("analy_yes_or_no", 1, "is_feedback", true, "fid", fid));
        assertTrue(a.getTag().contains("\"question_list\":[{\"id\":\"3005\",\"correct\":\"B\""));
        assertEquals(List.of("B"), texts(a, R.id.the_correct_answer_txt));
        // A feedback question shows no bottom bar.
        assertEquals(View.GONE, a.findViewById(R.id.bottom_bar).getVisibility());

        // Points the test URL at the test server's question endpoint and stores 3006 as the
        // question to load.
        prefs.putString("testurl", "http://127.0.0.1:" + server.getPort() + "/testapi/question");
        prefs.setQuestionId("3006");
        AnswerQuestionActivity t = open(intent("analy_yes_or_no", 0, "test", true));
        assertTrue(t.getTag().contains("\"question_list\":[{\"id\":\"3006\",\"correct\":\"C\""));
        // Test mode loads its one question and hides the progress view.
        assertEquals(View.GONE, t.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aQuestionErrorIsReportedFromTheAnalysisAndKeptOnTheServer() throws Exception {
        signIn("qq", "u1");
        // Option 0 for 3001 and option 1 for 3002 answer both questions right.
        AnswerQuestionReportActivity report = answerAndReport(0, 1);
        views(report, R.id.answer_report_item_btn_analy).get(1).performClick();
        AnswerQuestionActivity b = open(shadowOf(report).getNextStartedActivityForResult().intent);
        // "更多试题" of question 2 is the feedback action of the analysis (AnalysisClickListener).
        views(b, R.id.layout_analy_more_test_question).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView reasons = (ListView) dialog.findViewById(R.id.feed_list);
        // Taps the first two reasons. Together with the typed text they form the content checked
        // on the server.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        ((EditText) dialog.findViewById(R.id.feed_content)).setText("选项B写错了");
        dialog.findViewById(R.id.feed_submit).performClick();
        waitFor(() -> !dialog.isShowing());
        // The stored content joins a fixed prefix, the two chosen reasons and the typed text, and
        // is filed against question 3002.
        assertTrue(call("feedback/list", "length", "10", "prev_fid", "", "order_dir", "desc")
                .contains("\"content\":\"题目纠错：题干有误、答案有误，选项B写错了\",\"qid\":\"3002\""));
    }
}
