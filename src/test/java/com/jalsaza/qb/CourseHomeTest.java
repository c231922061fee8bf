/*
 * Robolectric tests of the course home (MainActivity) against the server that call reaches.
 * signedIn signs in, commits a nickname and runs QBService's base-info action until the
 * application's base info is no longer stale. signedInHome then stores a subject, and home builds
 * the activity and waits until the loading view is gone and the tile grid has text. click resets
 * ClickThrottle's static time before each click so that consecutive clicks all go through. next
 * pops the intents the home starts, and courseInfo reads the server's course data to compare
 * against the screen. forgetAppPrefs resets AppPrefs' static state around every test, and
 * clearSavedPages empties the saved-page table for the offline cases.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsaza.qb.activity.AnswerHistoryActivity;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.ClassicRecommendActivity;
import com.jalsaza.qb.activity.CollectionActivity;
import com.jalsaza.qb.activity.KnowledgeTreeActivity;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.activity.PersonalCenter;
import com.jalsaza.qb.activity.RecommendActivity;
import com.jalsaza.qb.activity.TextBookActivity;
import com.jalsaza.qb.activity.WebSiteActivity;
import com.jalsaza.qb.data.access.SyncDbAccessor;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The course home (MainActivity): its page, side menu, modes and textbook, theme, buttons and exit. */
public class CourseHomeTest extends JobTestBase {

    /** AppPrefs keeps the preferences of the first application it sees; each test here has its own. */
    @Before
    @After
    public void forgetAppPrefs() throws Exception {
        // Both static fields are nulled by reflection before and after each test. Their names must
        // match AppPrefs' fields exactly, or getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"prefs", "editor"}) {
            Field field = AppPrefs.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs in and loads the base info (user, subjects, counters) through QBService as the sign-in does. */
    private void signedIn() throws Exception {
        signIn("qq", "u-11");
        // The nickname is committed at once, so it is already stored before the service and the
        // home read it; the side menu later shows it.
        prefs.setNickname("小明");
        prefs.editor.commit();
        QBApplication app = QBApplication.getInstance();
        Robolectric.buildService(QBService.class, new Intent("base_info_action")).create().startCommand(0, 1);
        // The application's stale flag is the only sign that the service has finished loading the
        // base info.
        waitFor(() -> !app.baseInfoStale);
    }

    /** The home as the sign-in opens it (no extras), on the subject stored from the last visit. */
    private MainActivity signedInHome(String subject) throws Exception {
        signedIn();
        // The subject is stored before the activity is built, because the home opens on the
        // subject stored from the last visit.
        prefs.setSubject(subject);
        return home();
    }

    private static MainActivity home() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions are needed. The loading view can be hidden before the tiles are drawn,
        // and a grid without text means the course page has not arrived yet.
        waitFor(() -> a.findViewById(R.id.CurrentLoading).getVisibility() == View.GONE && !texts(a, R.id.ActivityMain_GridView_LX).isEmpty());
        return a;
    }

    static void click(View v) throws Exception {
        // The static last-call time is set to 0, so each click looks far apart from the previous
        // one.
        Field last = ClickThrottle.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        v.performClick();
    }

    static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the rows of a list or grid. */
    static List<String> texts(Activity a, int id) {
        // Only the rows the grid or list has laid out as children are read, so a view with no
        // children yields an empty list.
        ViewGroup list = a.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only visible, non-empty TextViews are kept. A ViewGroup's own visibility is not checked
        // before recursing into it.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private JsonObject courseInfo(String cid) throws Exception {
        // Returns the "data" object of the course/info reply, which the assertions compare field
        // by field against the screen.
        return new JsonParser().parse(call("course/info", "cid", cid)).getAsJsonObject().getAsJsonObject("data");
    }

    /** The database outlives a test here, as its accessor is a process-wide singleton. */
    private static void clearSavedPages() {
        // Emptying "homepage" guarantees that no page saved by an earlier test can appear offline.
        SyncDbAccessor.getInstance().table.getWritableDatabase().delete("homepage", null, null);
    }

    private static Intent next(MainActivity a) {
        // Each call consumes one started intent, so successive calls return the activities in the
        // order they were started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheCoursePageOfTheServer() throws Exception {
        signedIn();
        // Before the server's reply: the loading view, and no course named yet.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.CurrentLoading).getVisibility());
        assertEquals("", text(first, R.id.subject_title_tv) + text(first, R.id.ActivityMain_Title_CourseType));
        MainActivity a = home();
        JsonObject info = courseInfo("1").getAsJsonObject("info");
        assertEquals("语文", text(a, R.id.subject_title_tv));
        assertEquals(info.getAsJsonObject("recommendation").get("title").getAsString(), text(a, R.id.ActivityMain_LastedRecommend_Title));
        assertEquals(info.getAsJsonObject("recommendation").get("summary").getAsString(), text(a, R.id.ActivityMain_LastedRecommend_Intro));
        assertEquals(Arrays.asList("字音字形", "古诗文阅读"), texts(a, R.id.ActivityMain_GridView_LX));
        assertEquals("语文", prefs.getSubject());
    }

    @Test
    public void sideMenuShowsTheUserAndSwitchesSubjects() throws Exception {
        signIn("qq", "u-11");
        // One submitted answer makes the history count 1. A feedback reply to this user's uid then
        // makes the unread badge show " 1 ".
        call("submit", "data", "{\"cid\":\"1\",\"spend_total\":\"9\",\"question_list\":[{\"id\":\"1001\",\"selected\":\"B\",\"spend_time\":\"9\"}]}");
        String uid = new JsonParser().parse(call("baseinfo/context")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("user").get("uid").getAsString();
        call("admin/feedback/reply", "uid", uid, "content", "你好");
        MainActivity a = signedInHome("语文");
        click(a.findViewById(R.id.side_menu_iv));
        // Idling the main looper runs the work the side menu posts when it opens, before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", text(a, R.id.home_current_user_name));
        assertEquals(" 1 ", text(a, R.id.home_side_menu_unread));
        assertEquals("1", text(a, R.id.home_history_num));
        assertEquals(Arrays.asList("语文", "数学", "英语"), texts(a, R.id.home_subjects_lv));

        click(a.findViewById(R.id.home_history_layout));
        assertEquals(AnswerHistoryActivity.class.getName(), next(a).getComponent().getClassName());
        click(a.findViewById(R.id.home_current_user_avatar));
        assertEquals(PersonalCenter.class.getName(), next(a).getComponent().getClassName());
        click(a.findViewById(R.id.home_user_rank_layout));
        Intent classic = next(a);
        assertEquals(ClassicRecommendActivity.class.getName(), classic.getComponent().getClassName());
        assertEquals("好课精选", classic.getStringExtra("title"));

        AdapterView<?> subjects = a.findViewById(R.id.home_subjects_lv);
        // Position 2 is 英语. The home reloads with that subject's tiles and hides the subject list.
        subjects.performItemClick(subjects.getChildAt(2), 2, 2);
        waitFor(() -> texts(a, R.id.ActivityMain_GridView_LX).contains("完形填空"));
        assertEquals("英语", text(a, R.id.subject_title_tv));
        assertFalse(a.findViewById(R.id.home_subjects_lv).isShown());
    }

    @Test
    public void syncModeWithoutABookOpensTheTextbooksAndTheChosenBookReloadsTheHome() throws Exception {
        MainActivity a = signedInHome("英语");
        click(a.findViewById(R.id.ActivityMain_TitleParent));
        PopupWindow modes = shadowOf(a.getApplication()).getLatestPopupWindow();
        // Sync mode with no chosen book opens the textbook screen for cid "4" instead of switching
        // the home.
        click(modes.getContentView().findViewById(R.id.Home_Title_Synch));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent book = next(a);
        assertEquals(TextBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("4", book.getStringExtra("CID"));

        TextBookActivity t = Robolectric.buildActivity(TextBookActivity.class, book).setup().get();
        waitFor(() -> texts(t, R.id.TextBook_ExpandableListView).size() == 3);
        assertEquals(Arrays.asList("人教版", "必修一", "必修二"), texts(t, R.id.TextBook_ExpandableListView));
        ViewGroup books = t.findViewById(R.id.Book_GridView);
        // Picking the second book closes the textbook screen and reloads the home in sync mode.
        // The server then records that book's id as selected_book_id 5.
        click(books.getChildAt(1).findViewById(R.id.Book_Cover_Parent));
        assertTrue(t.isFinishing());
        waitFor(() -> a.findViewById(R.id.ActivityMain_ScrollView).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("阅读理解"), texts(a, R.id.ActivityMain_GridView_LX));
        assertEquals(" ( 高中同步 )", text(a, R.id.ActivityMain_Title_CourseType));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ActivityMain_Icon_TextBook).getVisibility());
        assertEquals(5, courseInfo("4").get("selected_book_id").getAsInt());
        click(a.findViewById(R.id.ActivityMain_Icon_TextBook));
        TextBookActivity again = Robolectric.buildActivity(TextBookActivity.class, next(a)).setup().get();
        // Reopening through the textbook icon marks the chosen book as "学习中".
        waitFor(() -> texts(again, R.id.TextBook_ExpandableListView).contains("学习中"));

        click(a.findViewById(R.id.ActivityMain_TitleParent));
        // The popup fetched earlier is clicked again, which relies on the home reusing the same
        // PopupWindow instance.
        click(modes.getContentView().findViewById(R.id.Home_Title_Exam));
        waitFor(() -> texts(a, R.id.ActivityMain_GridView_LX).size() == 3);
        assertEquals(" ( 高考 )", text(a, R.id.ActivityMain_Title_CourseType));
        assertEquals(View.GONE, a.findViewById(R.id.ActivityMain_Icon_TextBook).getVisibility());
    }

    @Test
    public void closingTheTextbooksWithoutABookGoesBackToExamMode() throws Exception {
        MainActivity a = signedInHome("英语");
        click(a.findViewById(R.id.ActivityMain_TitleParent));
        click(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Home_Title_Synch));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        TextBookActivity t = Robolectric.buildActivity(TextBookActivity.class, next(a)).setup().get();
        // Closing without a book falls back to exam mode, and the server's course_type becomes 0.
        click(t.findViewById(R.id.SimpleCloseTopBar_Close));
        waitFor(() -> a.findViewById(R.id.ActivityMain_ScrollView).getVisibility() == View.VISIBLE);
        assertEquals(" ( 高考 )", text(a, R.id.ActivityMain_Title_CourseType));
        assertEquals(0, courseInfo("4").get("course_type").getAsInt());
    }

    @Test
    public void themeToggleSwitchesColoursAndTheAnswerRequests() throws Exception {
        MainActivity a = signedInHome("语文");
        click(a.findViewById(R.id.change_theme_iv));
        assertEquals(R.style.AppTheme_Another, AppPrefs.getTheme(a));
        assertEquals(a.getResources().getColor(R.color.theme_text_size_color_2), ((TextView) a.findViewById(R.id.subject_title_tv)).getCurrentTextColor());
        assertEquals(R.drawable.bg_theme_day, shadowOf(((ImageView) a.findViewById(R.id.change_theme_iv)).getDrawable()).getCreatedFromResId());
        click(a.findViewById(R.id.ActivityMain_Button_Intelligent));
        // The answering activity is only created, so its request parameters can be read without
        // loading questions.
        AnswerQuestionActivity q = Robolectric.buildActivity(AnswerQuestionActivity.class, next(a)).create().get();
        assertTrue(q.getRequestParams().toString().contains("theme=night"));

        click(a.findViewById(R.id.change_theme_iv));
        assertEquals(R.style.AppTheme_Default, AppPrefs.getTheme(a));
        assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.subject_title_tv)).getCurrentTextColor());
        // The same activity now reports theme=day, so getRequestParams reflects the current theme
        // each time it is called.
        assertTrue(q.getRequestParams().toString().contains("theme=day"));
    }

    @Test
    public void buttonsOpenTheirScreensWithTheirExtras() throws Exception {
        MainActivity a = signedInHome("语文");
        click(a.findViewById(R.id.ActivityMain_Button_Intelligent));
        Intent smart = next(a);
        assertEquals(AnswerQuestionActivity.class.getName(), smart.getComponent().getClassName());
        assertEquals("1", smart.getStringExtra("cid"));
        assertEquals("语文", smart.getStringExtra("title"));

        AdapterView<?> tiles = a.findViewById(R.id.ActivityMain_GridView_LX);
        // The first tile starts answering with its oid "101" and question type "choice".
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        Intent tile = next(a);
        assertEquals(AnswerQuestionActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("101", tile.getStringExtra("oid"));
        assertEquals("choice", tile.getStringExtra("question_type"));

        click(a.findViewById(R.id.ActivityMain_Button_KnowledgePoint));
        Intent tree = next(a);
        assertEquals(KnowledgeTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("1", tree.getStringExtra("cid"));
        assertEquals("both", tree.getStringExtra("type"));

        click(a.findViewById(R.id.ActivityMain_Button_Mistakes));
        Intent mistakes = next(a);
        assertEquals(CollectionActivity.class.getName(), mistakes.getComponent().getClassName());
        assertEquals("error_book", mistakes.getStringExtra("tag"));
        click(a.findViewById(R.id.ActivityMain_Button_Collections));
        assertEquals("favorite", next(a).getStringExtra("tag"));

        click(a.findViewById(R.id.ViewFocus_ImageView));
        Intent banner = next(a);
        assertEquals(RecommendActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1", banner.getStringExtra("cid"));
        assertEquals("course_banner", banner.getStringExtra("sourceType"));
        click(a.findViewById(R.id.ActivityMain_LastedRecommend));
        Intent recommendation = next(a);
        assertEquals(RecommendActivity.class.getName(), recommendation.getComponent().getClassName());
        assertEquals(courseInfo("1").getAsJsonObject("info").getAsJsonObject("recommendation").get("drid").getAsString(),
                recommendation.getStringExtra("drid"));
    }

    @Test
    public void aBannerWithALinkOpensItInTheInAppBrowser() throws Exception {
        MainActivity a = signedInHome("英语");
        click(a.findViewById(R.id.ViewFocus_ImageView));
        Intent banner = next(a);
        assertEquals(WebSiteActivity.class.getName(), banner.getComponent().getClassName());
        // The expected link is derived from the stub server's API URL: "/api/" becomes
        // "/static/banner1.png". The in-app browser must then load exactly that URL.
        String url = server.getApiUrl().replace("/api/", "/static/banner1.png");
        assertEquals(url, banner.getStringExtra("url"));
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class, banner).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void offlineTheSavedPageIsShown() throws Exception {
        // The online home saves its page, and the offline home must show the same two tiles from
        // that copy.
        clearSavedPages();
        signedInHome("语文");
        network(false);
        MainActivity offline = home();
        assertEquals(Arrays.asList("字音字形", "古诗文阅读"), texts(offline, R.id.ActivityMain_GridView_LX));
    }

    @Test
    public void offlineWithoutASavedPageRetryShowsNoNetworkUntilOnline() throws Exception {
        signedIn();
        // The saved pages are cleared after signing in. The activity is built directly, because
        // home() would wait forever for tiles that never come.
        clearSavedPages();
        network(false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), texts(a, R.id.ActivityMain_GridView_LX));
        click(a.findViewById(R.id.refresh_again));
        // 200 ms of looper time lets the retry settle on the no-network panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_netword_fragment).getVisibility());
        network(true);
        // Once the network is back, the same retry button loads the tiles and hides the panel.
        click(a.findViewById(R.id.refresh_again));
        waitFor(() -> !texts(a, R.id.ActivityMain_GridView_LX).isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.no_netword_fragment).getVisibility());
    }

    @Test
    public void doubleBackExitsAndHasQBServiceCloseTheChat() throws Exception {
        MainActivity a = signedInHome("语文");
        // The first back press only shows the exit toast; the second finishes the activity, stores
        // "exit" and turns the chat flag off.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(prefs.prefs.getBoolean("exit", false));
        assertFalse(QBApplication.getInstance().leanCloudEnabled);
        Intent close = shadowOf(a.getApplication()).getNextStartedService();
        // Started services are drained until the close_lean_cloud intent appears. If none appears,
        // close ends as null and the final line fails.
        while (close != null && !"close_lean_cloud".equals(close.getAction())) {
            close = shadowOf(a.getApplication()).getNextStartedService();
        }
        assertEquals(QBService.class.getName(), close.getComponent().getClassName());
    }
}
