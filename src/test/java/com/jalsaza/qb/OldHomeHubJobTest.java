/*
 * Drives the older home hub and the wrong-question book through Robolectric against the server
 * reached by call, signIn and waitFor. Each test signs in under a user id of its own, often seeds
 * answers with submit, builds a screen, and waits for a background load to set an adapter before
 * asserting. Navigation is followed by popping the next started Intent from the activity's shadow
 * and building the target screen from it. The helpers openHub, subject and scan each return only
 * once their screen's adapter is set, so later assertions never race the load. Process-wide state
 * (the AppPrefs statics and the Umeng update listener) is reset in finally blocks because it
 * outlives one test.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.qb.activity.AnswerHistoryActivity;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.activity.HomeListActivity;
import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.ImproveInfoActivity;
import com.jalsaza.qb.activity.KnowledgeTreeActivity;
import com.jalsaza.qb.activity.MyWrongTopicActivity;
import com.jalsaza.qb.activity.PersonalCenter;
import com.jalsaza.qb.activity.RecommendActivity;
import com.jalsaza.qb.activity.WebSiteActivity;
import com.jalsaza.qb.activity.WrongTopicActivity;
import com.jalsaza.qb.activity.WrongTopicScanFragment;
import com.jalsaza.qb.adapter.HomePageAdapter;
import com.jalsaza.qb.entity.EorroeBookSubject;
import com.jalsaza.qb.entity.ErrorBookTree;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.frags.home.FragmentExercise;
import com.jalsaza.qb.frags.home.FragmentFast;
import com.jalsaza.qb.frags.home.FragmentRecommend;
import com.jalsaza.util.AppPrefs;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older home hub, HomePageActivity, which SpalshActivity opens for a signed-in user, with its
 * wrong-question book (MyWrongTopicActivity, WrongTopicActivity, WrongTopicScanFragment) and the
 * HomeListActivity prototype.
 */
public class OldHomeHubJobTest extends JobTestBase {

    /** Submits one set as the answering screens do; each pair is a question id and the choice. */
    void submit(String oid, String... answers) throws Exception {
        // Answers alternate id and choice, so the array must have an even length; an odd one
        // throws ArrayIndexOutOfBoundsException at answers[i + 1]. For example, submit("302",
        // "3001", "A", "3002", "A") yields a question_list with two entries, for 3001 and 3002.
        // The values are concatenated without escaping, so they must not contain quotes.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < answers.length; i += 2) {
            // The comma goes only before the second and later entries; every entry is marked as a
            // choice question answered in 3 seconds.
            list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(answers[i]).append("\",\"selected\":\"").append(answers[i + 1])
                    .append("\",\"is_choice\":\"1\",\"spend_time\":\"3\"}");
        }
        // The whole set travels as the single form field "data", with a fixed total time of 9.
        call("submit", "data", "{\"oid\":\"" + oid + "\",\"spend_total\":\"9\",\"question_list\":[" + list + "]}");
    }

    HomePageActivity openHub() throws Exception {
        // setup() runs the activity through create, start and resume, so the subject request is
        // already out when this returns.
        HomePageActivity hub = Robolectric.buildActivity(HomePageActivity.class, AppStartTest.launch()).setup().get();
        GridView grid = hub.findViewById(R.id.knowledge_grdiview);
        // The grid gets its adapter only once the subjects arrive, so this wait marks the hub as
        // filled; the counts and the banner are read after it.
        waitFor(() -> grid.getAdapter() != null);
        return hub;
    }

    <T extends Fragment> T banner(HomePageActivity hub, Class<T> type) {
        // Banner pages are found by fragment class among everything the fragment manager holds,
        // not by pager position, so the order of the pages does not matter here; a missing page
        // fails the test with its class name.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no banner page " + type.getSimpleName());
    }

    /** The label and the count a counter button shows. */
    static String shown(View button) {
        // Expects a ViewGroup whose first two children are TextViews, label then count, joined by
        // one space: "我的错题 1" for a wrong count of one.
        return ((TextView) ((ViewGroup) button).getChildAt(0)).getText() + " " + ((TextView) ((ViewGroup) button).getChildAt(1)).getText();
    }

    Intent next(HomePageActivity hub) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // started and null once none is left; the tests call it once per click.
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void theHubShowsTheServersSubjectsAndCounts() throws Exception {
        signIn("qq", "hub-1");
        // Two answers to outline 302, one of them wrong, give the counts the hub shows below: one
        // wrong, two answered.
        submit("302", "3001", "A", "3002", "A");
        HomePageActivity hub = openHub();
        GridView grid = hub.findViewById(R.id.knowledge_grdiview);
        // The three subjects arrive in the server's order, one per grid cell.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("语文", ((Subject) grid.getAdapter().getItem(0)).getTitle());
        assertEquals("数学", ((Subject) grid.getAdapter().getItem(1)).getTitle());
        assertEquals("英语", ((Subject) grid.getAdapter().getItem(2)).getTitle());
        // a blank padding cell drawn in a recycled subject cell shows no icon
        HomePageAdapter subjects = (HomePageAdapter) grid.getAdapter();
        // A cell built fresh (null convertView) for a real subject has an icon drawable.
        View cell = subjects.getView(1, null, grid);
        assertNotNull(((ImageView) cell.findViewById(R.id.home_grid_item_iamge)).getDrawable());
        // Passing the earlier cell as convertView checks that the recycled icon is cleared for the
        // blank Subject rather than left over from the cell it was drawn in before.
        subjects.addList(new ArrayList<>(Collections.singletonList(new Subject())));
        assertNull(((ImageView) subjects.getView(4, cell, grid).findViewById(R.id.home_grid_item_iamge)).getDrawable());
        assertEquals("1", ((TextView) hub.findViewById(R.id.jump_home_cuoti)).getText().toString());
        assertEquals("2", ((TextView) hub.findViewById(R.id.jump_home_myerror)).getText().toString());
        // each count stands under its label: one wrong, two answered
        assertEquals("我的错题 1", shown(hub.findViewById(R.id.my_error_question_btn)));
        assertEquals("最近练习 2", shown(hub.findViewById(R.id.my_total_question_btn)));
        // the banner: the latest daily recommendation, the weakest outline and the last exercise
        ViewPager pager = hub.findViewById(R.id.viewpagerCustom);
        // Three pages, each matched by one dot in the indicator.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) hub.findViewById(R.id.indicatorCustom)).getChildCount());
        assertEquals("函数的单调性", ((TextView) banner(hub, FragmentExercise.class).getView().findViewById(R.id.home_knowledge_title)).getText().toString());
        // it turns by itself every 4 s, and the indicator marks the page shown
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
        assertEquals(1, pager.getCurrentItem());
        // The dot of the page shown has alpha exactly 1; the zero delta allows no fading value.
        assertEquals(1f, ((LinearLayout) hub.findViewById(R.id.indicatorCustom)).getChildAt(1).getAlpha(), 0f);
    }

    @Test
    public void theEntriesOpenTheirScreens() throws Exception {
        signIn("qq", "hub-2");
        // A single wrong answer gives the wrong count of 1 passed to the book below.
        submit("302", "3001", "B");
        HomePageActivity hub = openHub();
        GridView grid = hub.findViewById(R.id.knowledge_grdiview);
        // The second cell is the subject the tree should open with cid "3" and its title.
        shadowOf(grid).performItemClick(1);
        Intent tree = next(hub);
        assertEquals(KnowledgeTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("3", tree.getStringExtra("cid"));
        assertEquals("数学", tree.getStringExtra("title"));
        // the tree opens without the type the newer home gives: choice questions, as by default
        KnowledgeTreeActivity outline = Robolectric.buildActivity(KnowledgeTreeActivity.class, tree).setup().get();
        ExpandableListView groups = outline.findViewById(R.id.knowledge_tree_expander);
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
        // Drains the tree's posted main-thread work before the hub is clicked again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        hub.findViewById(R.id.my_error_question_btn).performClick();
        Intent book = next(hub);
        assertEquals(MyWrongTopicActivity.class.getName(), book.getComponent().getClassName());
        // errorNum carries the hub's wrong count as a string.
        assertEquals("1", book.getStringExtra("errorNum"));
        hub.findViewById(R.id.my_total_question_btn).performClick();
        assertEquals(AnswerHistoryActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.bar_persion_center).performClick();
        assertEquals(PersonalCenter.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void theBannerPagesOpenTheRecommendationAndTheAnswering() throws Exception {
        signIn("qq", "hub-3");
        // Answers to outline 305 make the banner pages below (daily card, outline card, last
        // exercise) refer to this user's practice.
        submit("305", "3004", "A", "3005", "B");
        HomePageActivity hub = openHub();
        banner(hub, FragmentRecommend.class).getView().findViewById(R.id.bg_recomend_knowledge_top).performClick();
        Intent daily = next(hub);
        assertEquals(RecommendActivity.class.getName(), daily.getComponent().getClassName());
        // sourceType tells the recommendation screen that it was opened from the home banner.
        assertEquals("home_banner", daily.getStringExtra("sourceType"));
        assertEquals("3", daily.getStringExtra("cid"));
        // the outline card is named after its outline
        assertEquals("数列", ((TextView) banner(hub, FragmentFast.class).getView().findViewById(R.id.home_knowledge_title)).getText().toString());
        banner(hub, FragmentFast.class).getView().findViewById(R.id.fast_linear).performClick();
        Intent outline = next(hub);
        assertEquals(AnswerQuesionFragment.class.getName(), outline.getComponent().getClassName());
        // The outline card opens the answering screen for outline 304, the outline named on the
        // card.
        assertEquals("304", outline.getStringExtra("oid"));
        banner(hub, FragmentExercise.class).getView().findViewById(R.id.home_fast_exercise_btn).performClick();
        Intent last = next(hub);
        assertEquals(AnswerQuesionFragment.class.getName(), last.getComponent().getClassName());
        // analy_yes_or_no 0 starts the answering screen in answering mode.
        assertEquals(0, last.getIntExtra("analy_yes_or_no", -1));
        // an outline practised last gives both ids, so neither is sent: the server answers with the last course
        AnswerQuesionFragment resumed = Robolectric.buildActivity(AnswerQuesionFragment.class, last).setup().get();
        ViewPager pages = resumed.findViewById(R.id.viewpager);
        waitFor(() -> pages.getAdapter() != null);
        // The answering screen keeps the question list it loads in AppPrefs; containing cid 3
        // shows the server answered with the last course practised.
        assertTrue(prefs.getQuestionList().contains("\"cid\":3"));
    }

    @Test
    public void aDailyCardWithALinkOpensItsPage() throws Exception {
        signIn("qq", "hub-8");
        call("user", "bac", "ba"); // the latest daily of the ba subjects is the English one, which has a link
        HomePageActivity hub = openHub();
        banner(hub, FragmentRecommend.class).getView().findViewById(R.id.bg_recomend_knowledge_top).performClick();
        Intent page = next(hub);
        assertEquals(WebSiteActivity.class.getName(), page.getComponent().getClassName());
        // Only the path is checked, since the host depends on the server the tests run against.
        assertTrue(page.getStringExtra("url").endsWith("/static/banner2.png"));
    }

    /** AppPrefs keeps its preferences and editor for the process; each test has an application of its own. */
    static void freshThemePrefs() throws Exception {
        // Nulls both static fields by reflection, so the next AppPrefs access builds them again
        // against the current test's application instead of a previous one.
        for (String name : new String[] {"prefs", "editor"}) {
            java.lang.reflect.Field f = AppPrefs.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void offlineTheHubOffersARetryThatLoadsIt() throws Exception {
        signIn("qq", "hub-7");
        network(false);
        // Built directly rather than through openHub, which would wait for a grid that never fills
        // while offline.
        HomePageActivity hub = Robolectric.buildActivity(HomePageActivity.class, AppStartTest.launch()).setup().get();
        waitFor(() -> hub.findViewById(R.id.no_netword_fragment).getVisibility() == View.VISIBLE);
        network(true);
        // The retry button reloads once the network is back; the no-network panel must then hide
        // and the three subjects appear.
        hub.findViewById(R.id.refresh_again).performClick();
        GridView grid = hub.findViewById(R.id.knowledge_grdiview);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, hub.findViewById(R.id.no_netword_fragment).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void theThemeSwitchStoresTheOtherTheme() throws Exception {
        // Cleared first so the theme read below comes from this test's application.
        freshThemePrefs();
        signIn("qq", "hub-4");
        HomePageActivity hub = openHub();
        try {
            hub.findViewById(R.id.change_theme_panel).performClick();
            // One click on the panel switches from the default theme and stores the other one.
            assertEquals(R.style.AppTheme_Another, AppPrefs.getTheme(hub));
        } finally {
            // Restores the default theme and clears the statics again so later tests start from
            // the default.
            AppPrefs.setTheme(hub, R.style.AppTheme_Default);
            freshThemePrefs();
        }
    }

    @Test
    public void theFirstBackWarnsAndTheSecondExits() throws Exception {
        signIn("qq", "hub-5");
        HomePageActivity hub = openHub();
        // The first back press is consumed (true), warns with a toast and leaves the hub open.
        assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!hub.isFinishing());
        // The second press comes at once, with no clock advance, so it falls inside the window and
        // finishes the hub.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hub.isFinishing());
        // Exiting stores "exit" as true in the preferences.
        assertTrue(prefs.prefs.getBoolean("exit", false));
    }

    @Test
    public void theUpdateCheckAnswersOnlyOnTheFirstStart() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        // The listener counts every reply the update agent delivers; being static, it is cleared
        // in finally.
        UmengUpdateAgent.setUpdateListener((status, response) -> answers.incrementAndGet());
        try {
            signIn("qq", "hub-6");
            openHub();
            // The first start checks once and stores "1" as the toast flag.
            assertEquals(1, answers.get());
            assertEquals("1", prefs.getIsToastThis());
            openHub();
            // A second hub in the same sign-in finds the flag and does not check again, so the
            // count stays 1.
            assertEquals(1, answers.get());
        } finally {
            UmengUpdateAgent.setUpdateListener(null);
        }
    }

    /** Created only: its subject rows load a picture from a fixed host, which no test may call. */
    @Test
    public void theListPrototypeOpensTheTreeTheAnsweringAndTheProfile() throws Exception {
        HomeListActivity list = Robolectric.buildActivity(HomeListActivity.class).create().get();
        ListView rows = list.findViewById(R.id.xueke_list);
        // The prototype shows five subject rows.
        assertEquals(5, rows.getAdapter().getCount());
        // Row 1 starts nothing; row 3 opens the tree for cid "1". The arguments are the view, the
        // position and the id.
        rows.performItemClick(null, 1, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        rows.performItemClick(null, 3, 3);
        Intent tree = shadowOf(list).getNextStartedActivity();
        assertEquals(KnowledgeTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("1", tree.getStringExtra("cid"));
        // The button in row 1's view opens the answering screen for cid "1".
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.home_list_item_g_btn).performClick();
        Intent answer = shadowOf(list).getNextStartedActivity();
        assertEquals(AnswerQuesionFragment.class.getName(), answer.getComponent().getClassName());
        assertEquals("1", answer.getStringExtra("cid"));
        // The profile button of the prototype opens ImproveInfoActivity, not the personal centre.
        list.findViewById(R.id.bar_persion_center_btn).performClick();
        assertEquals(ImproveInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    static WrongTopicActivity subject(String cid, String title) throws Exception {
        // Opens one subject's wrong-question tree from cid and title and returns only after the
        // tree adapter is set.
        WrongTopicActivity subject = Robolectric.buildActivity(WrongTopicActivity.class,
                new Intent().putExtra("cid", cid).putExtra("title", title)).setup().get();
        ExpandableListView tree = subject.findViewById(R.id.wrong_topic_expander);
        waitFor(() -> tree.getExpandableListAdapter() != null);
        return subject;
    }

    static View child(WrongTopicActivity subject, int group, int child) {
        ExpandableListView tree = subject.findViewById(R.id.wrong_topic_expander);
        // The child view is built straight from the adapter with no convertView, so the test
        // clicks the listeners getChildView attaches without the group having to be expanded on
        // screen.
        return tree.getExpandableListAdapter().getChildView(group, child, false, null, tree);
    }

    static WrongTopicScanFragment scan(Intent start) throws Exception {
        // Waits until the pager holds at least one question before returning.
        WrongTopicScanFragment scan = Robolectric.buildActivity(WrongTopicScanFragment.class, start).setup().get();
        ViewPager pager = scan.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        return scan;
    }

    static View page(WrongTopicScanFragment scan, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page; a page not yet created has no fragment, which is why callers idle the looper
        // first.
        return scan.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    @Test
    public void theBookIsListedAndBrowsed() throws Exception {
        signIn("qq", "wrong-1");
        // Both answers are wrong, so the one subject shows two wrong questions.
        submit("302", "3001", "B", "3002", "A");
        MyWrongTopicActivity book = Robolectric.buildActivity(MyWrongTopicActivity.class,
                new Intent().putExtra("errorNum", "2")).setup().get();
        GridView grid = book.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("2", ((EorroeBookSubject) grid.getAdapter().getItem(0)).getE_num());
        // The grid cell's description is empty.
        assertEquals("", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_desc)).getText().toString());
        shadowOf(grid).performItemClick(0);
        // Clicking the subject cell starts WrongTopicActivity, built here from the intent the book
        // started.
        WrongTopicActivity subject = Robolectric.buildActivity(WrongTopicActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ExpandableListView tree = subject.findViewById(R.id.wrong_topic_expander);
        waitFor(() -> tree.getExpandableListAdapter() != null);
        // The bar title is the subject title with the book suffix.
        assertEquals("数学错题本", ((TextView) subject.findViewById(R.id.bar_title)).getText().toString());
        ExpandableListAdapter outline = tree.getExpandableListAdapter();
        assertEquals("函数", ((ErrorBookTree) outline.getGroup(0)).getTitle());
        assertEquals("函数的单调性", ((ErrorBookTree) outline.getChild(0, 0)).getTitle());
        child(subject, 0, 0).findViewById(R.id.child_root).performClick();
        Intent browse = shadowOf(subject).getNextStartedActivity();
        // The outline row carries its outline id, 302, to the browsing screen.
        assertEquals("302", browse.getStringExtra("oid"));
        WrongTopicScanFragment scan = scan(browse);
        ViewPager pager = scan.findViewById(R.id.viewpager);
        // One page per wrong question of the outline: two.
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // newest first: 3002, answered A where B is right
        assertEquals("A", ((TextView) page(scan, 0).findViewById(R.id.layout_the_your_answer)).getText().toString());
        assertEquals("B", ((TextView) page(scan, 0).findViewById(R.id.layout_the_correct_answer)).getText().toString());
        // The shared page of the first question, 3002, must be the one offered.
        OldAnswerJobTest.shareShowing(scan, "/question_share/page/3002/1");
    }

    @Test
    public void anEmptyBookShowsItsPicture() throws Exception {
        signIn("qq", "wrong-2");
        // No errorNum extra; a user with no wrong answers gets the picture instead of the subject
        // list.
        MyWrongTopicActivity book = Robolectric.buildActivity(MyWrongTopicActivity.class, new Intent()).setup().get();
        waitFor(() -> book.findViewById(R.id.no_error_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, book.findViewById(R.id.scrollview_error_subject).getVisibility());
    }

    @Test
    public void anOutlineWithoutSubOutlinesKeepsItsPracticeRow() throws Exception {
        signIn("qq", "wrong-3");
        // One wrong answer in outline 101 of subject cid "1".
        submit("101", "1001", "A");
        WrongTopicActivity subject = subject("1", "语文");
        ExpandableListAdapter outline = ((ExpandableListView) subject.findViewById(R.id.wrong_topic_expander)).getExpandableListAdapter();
        // An outline without sub-outlines still gets one child row, the practice row.
        assertEquals(1, outline.getGroupCount());
        assertEquals(1, outline.getChildrenCount(0));
        // The review button practises outline 101 in the answering screen.
        child(subject, 0, 0).findViewById(R.id.review_img).performClick();
        Intent practice = shadowOf(subject).getNextStartedActivity();
        assertEquals(AnswerQuesionFragment.class.getName(), practice.getComponent().getClassName());
        assertEquals("101", practice.getStringExtra("oid"));
        // The training link opens the tree for the same cid.
        subject.findViewById(R.id.goto_knowledge_train).performClick();
        Intent tree = shadowOf(subject).getNextStartedActivity();
        assertEquals(KnowledgeTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("1", tree.getStringExtra("cid"));
    }

    @Test
    public void materialQuestionsAreBrowsedAndReported() throws Exception {
        signIn("qq", "wrong-5");
        submit("403", "4003", "B");
        // Started straight from an intent with outline 403 and a title, without going through the
        // book.
        WrongTopicScanFragment scan = scan(new Intent().putExtra("oid", "403").putExtra("title", "英语"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The report button opens the dialog of reasons.
        page(scan, 0).findViewById(R.id.layout_analy_more_test_question).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView reasons = dialog.findViewById(R.id.feed_list);
        // populateItems makes the ListView build its rows, so clicking position 0 selects the
        // first reason.
        shadowOf(reasons).populateItems();
        shadowOf(reasons).performItemClick(0);
        dialog.findViewById(R.id.feed_submit).performClick();
        // The dialog closes once the report is sent; after that the feedback list holds its text.
        waitFor(() -> !dialog.isShowing());
        assertTrue(call("feedback/list").contains("题目纠错：题干有误"));
    }
}
