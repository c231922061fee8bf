/*
 * Exercises the recommendation screens: content, comments, likes, favourites, audio, sharing, the
 * side list and offline reading. freshProcess clears the app's static singletons before each test
 * and gives ShadowMediaPlayer a duration taken from the WAV header of the file played.
 * signedInWithCourses signs in and runs the service's base-info load, which the tests using it
 * need before they open RecommendActivity. The helpers rows and texts collect the text of every
 * row the adapters can build, whether or not it is on screen. savedRows and commentRows read the
 * stored SQLite rows and the comment groups.
 */
package com.jalsaza.qb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaza.qb.JobTestBase;
import com.jalsaza.qb.R;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.widget.MTextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import media.audio.player.MediaPlayerManager;

public class RecommendJobTest extends JobTestBase {

    /** Each test is a fresh process: the app's singletons made for an earlier test's application go. */
    @Before
    public void freshProcess() {
        // MediaPlayerManager's field is reachable directly; RecommendDao and ResourceManager are
        // cleared through ReflectionHelpers, so none of them keeps objects made for an earlier
        // test's application.
        MediaPlayerManager.instance = null;
        if (DatabaseManager.instance != null) DatabaseManager.instance.closeAll();
        DatabaseManager.instance = null;
        ReflectionHelpers.setStaticField(RecommendDao.class, "instance", null);
        ReflectionHelpers.setStaticField(ResourceManager.class, "instance", null);
        // The host decodes no audio: a track's length is read from the header of the WAV file played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(
                        ReflectionHelpers.<String>getField(source, "dataSource")).toPath())).order(ByteOrder.LITTLE_ENDIAN);
                // The second MediaInfo argument is the preparation delay, 0, so preparing
                // completes at once.
                return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
            } catch (Exception e) {
                // A file that cannot be read fails the playback with an unchecked exception
                // wrapping the cause.
                throw new RuntimeException(e);
            }
        });
    }

    /** Signs in and loads the base info (the user's courses) as QBService does after the start. */
    private void signedInWithCourses() throws Exception {
        signIn("qq", "rec-1");
        // The service is created by hand and given the base_info_action intent; the wait ends once
        // the stored base-info context is no longer empty.
        QBService service = Robolectric.buildService(QBService.class).create().get();
        service.onStartCommand(new Intent("base_info_action"), 0, 1);
        waitFor(() -> !prefs.getBaseInfoContext().isEmpty());
    }

    private static RecommendActivity open(Intent intent) throws Exception {
        RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        // The screen counts as open only when a recommendation has been set and the loading frame
        // is gone.
        waitFor(() -> a.recommendation != null && a.loadingFrame.getVisibility() == View.GONE);
        return a;
    }

    /** The texts of every row of the recommendation list (content, options, comments), as the list shows them. */
    private static String rows(RecommendActivity a) {
        // Group and child views are built through the adapter with no view to reuse, so rows
        // beyond the visible part of the list are included as well.
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < a.questionAdapter.getGroupCount(); g++) {
            texts(a.questionAdapter.getGroupView(g, true, null, a.expandableList), out);
            for (int c = 0; c < a.questionAdapter.getChildrenCount(g); c++) {
                texts(a.questionAdapter.getChildView(g, c, false, null, a.expandableList), out);
            }
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) return;
        // MTextView is checked first, so its own getMText text is used even if it is also a
        // TextView. Each text ends with a newline, which the comment test uses to match whole
        // texts.
        if (view instanceof MTextView) out.append(((MTextView) view).getMText()).append('\n');
        else if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    private static String text(RecommendActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecommendationShowsItsContentTakesACommentALikeAFavouriteAndPlaysItsAudio() throws Exception {
        signedInWithCourses();
        RecommendActivity a = open(new Intent().putExtra("title", "数学").putExtra("cid", "3").putExtra("drid", "1"));

        assertEquals("如何判断函数的单调性", a.titleText.getText().toString());
        assertEquals("张老师", a.userName.getText().toString());
        String rows = rows(a);
        assertTrue(rows, rows.contains("单调递增区间") && rows.contains("(-∞,1]") && rows.contains("对称轴 x=1"));

        // a comment written in the popup is posted and then listed
        a.findViewById(R.id.show_comment_layout).performClick();
        assertTrue(a.commentPopup.isShowing());
        a.popupEditText.setText("讲得真清楚");
        a.commentPopup.getContentView().findViewById(R.id.recommend_popup_confirm_btn).performClick();
        waitFor(() -> rows(a).contains("讲得真清楚"));
        assertFalse(a.commentPopup.isShowing());

        // a like and a favourite are counted, and kept at the server
        a.findViewById(R.id.recommend_like_btn).performClick();
        waitFor(() -> text(a, R.id.recommend_like_number).equals("1"));
        a.findViewById(R.id.recommend_favorite_btn).performClick();
        waitFor(() -> text(a, R.id.recommend_favorite_number).equals("1"));
        // The server's state for drid 1 must show both the like and the favourite.
        String state = call("recommendation", "drid", "1");
        assertTrue(state, state.contains("\"liked\":true") && state.contains("\"favorite\":true"));

        // on mobile data the audio waits for a tap; it is downloaded, then plays with its seek bar moving
        a.progressTag.performClick();
        MediaPlayerManager player = MediaPlayerManager.getInstance(a);
        waitFor(() -> player.pauseView.getVisibility() == View.VISIBLE);
        assertTrue(new File(ResourceManager.getInstance().getLocalPath("audio", a.audioSrc)).exists());
        // The 3-second length comes from the WAV header read by the media info provider.
        assertEquals("00:03", player.runTimeView.getText().toString());
        // After 1.6 s of looper time the seek bar has passed 1000 and the elapsed label reads
        // 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(player.seekBar.getProgress() >= 1000);
        assertEquals("00:01", player.playbackTimeView.getText().toString());
        player.pauseView.performClick();
        // Once paused, another second of looper time leaves the progress where it was and shows
        // the play control.
        int paused = player.seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, player.playView.getVisibility());
        assertEquals(paused, player.seekBar.getProgress());
    }

    @Test
    public void theSideListPagesOnAndAnEntryOpensThatRecommendation() throws Exception {
        signedInWithCourses();
        // Opened from the home banner with no drid, the screen shows a recommendation of its own
        // choosing, and the side list loads its first page of five.
        RecommendActivity a = open(new Intent().putExtra("sourceType", "home_banner").putExtra("cid", "3"));
        assertEquals("指数函数图像的三个要点", a.titleText.getText().toString());
        waitFor(() -> a.menuAdapter.getCount() == 5);
        ListView list = (ListView) a.sideMenuView.findViewById(R.id.recommend_menu_lv);
        // Clicking the view built for the adapter's last row asks for the next page, bringing the
        // count to six.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> a.menuAdapter.getCount() == 6);
        // List positions include the header views, so the header count plus 5 is the sixth entry,
        // the one just loaded.
        list.performItemClick(null, list.getHeaderViewsCount() + 5, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> a.titleText.getText().toString().equals("集合的三种表示方法"));
    }

    @Test
    public void offlineTheSavedRecommendationItsListAndItsAudioShow() throws Exception {
        signedInWithCourses();
        ActivityController<RecommendActivity> visit = Robolectric.buildActivity(RecommendActivity.class,
                new Intent().putExtra("cid", "3").putExtra("drid", "1")).setup();
        RecommendActivity online = visit.get();
        // Waits for the side list's five entries and the audio tag before playing the audio.
        waitFor(() -> online.menuAdapter.getCount() == 5 && online.progressTag.getVisibility() == View.VISIBLE);
        online.progressTag.performClick();
        waitFor(() -> MediaPlayerManager.getInstance(online).pauseView.getVisibility() == View.VISIBLE);
        // Saving is done when the recommendation's content (d) is stored for one row of category 3
        // and all five list entries have rows.
        waitFor(() -> savedRows("SELECT d FROM recommend WHERE cid=3 AND d IS NOT NULL") == 1 && savedRows("SELECT drid FROM recommend WHERE cid=3") == 5);
        // Pausing the activity pauses the audio: the play control shows again.
        visit.pause();
        assertEquals(View.VISIBLE, MediaPlayerManager.getInstance(online).playView.getVisibility());
        visit.stop().destroy();

        // The network goes down only after the first screen is destroyed, so the second screen has
        // to rely on what was saved.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
        RecommendActivity offline = open(new Intent().putExtra("cid", "3").putExtra("drid", "1"));
        assertEquals("如何判断函数的单调性", offline.titleText.getText().toString());
        assertTrue(rows(offline).contains("单调递增区间"));
        waitFor(() -> offline.menuAdapter.getCount() == 5);
        // Offline, the saved audio still plays.
        waitFor(() -> MediaPlayerManager.getInstance(offline).pauseView.getVisibility() == View.VISIBLE);
    }

    /**
     * Counts the rows an SQL query returns from the recommend table's database; the cursor is
     * closed by the try block.
     */
    private static int savedRows(String sql) {
        try (Cursor c = RecommendDao.getInstance().table.getReadableDatabase().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    private static int commentRows(RecommendActivity a) {
        int n = 0;
        // Counts groups of adapter type 2; the comment test treats each of them as one comment
        // row.
        for (int g = 0; g < a.questionAdapter.getGroupCount(); g++) if (a.questionAdapter.getGroupType(g) == 2) n++;
        return n;
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    private static void scrollToEnd(RecommendActivity a) {
        // Selecting the last row and idling lays the list out at its end.
        a.expandableList.setSelection(a.expandableList.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll listener is taken from AbsListView's private field and told the scroll came
        // to rest, which is what triggers loading more.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(a.expandableList, "mOnScrollListener");
        listener.onScrollStateChanged(a.expandableList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void commentsPageOnToTheLastAndAnEmptyOrRepeatedCommentIsNotPosted() throws Exception {
        signedInWithCourses();
        // Eleven comments exist at the server before the screen opens.
        for (int i = 1; i <= 11; i++) call("user/comment_pub", "destid", "2", "content", "评论" + i);
        RecommendActivity a = open(new Intent().putExtra("cid", "3").putExtra("drid", "2"));
        // The first page holds ten comments: the newest, 评论11, is in and the oldest is out. The
        // "\n" keeps 评论1 from matching 评论10 or 评论11.
        waitFor(() -> commentRows(a) == 10);
        assertTrue(rows(a).contains("评论11") && !rows(a).contains("评论1\n"));
        // Scrolling to the end loads the eleventh comment; a second scroll finds no more, and no
        // loading dialog shows.
        scrollToEnd(a);
        waitFor(() -> commentRows(a) == 11);
        assertTrue(rows(a).contains("评论1\n"));
        scrollToEnd(a);
        assertFalse(a.loadingDialog.isShowing());

        View confirm = a.commentPopup.getContentView().findViewById(R.id.recommend_popup_confirm_btn);
        a.findViewById(R.id.show_comment_layout).performClick();
        // Confirming with nothing typed posts nothing and shows a toast.
        confirm.performClick();
        assertEquals("你还没有输入呢", ShadowToast.getTextOfLatestToast());
        a.popupEditText.setText("再来一条");
        confirm.performClick();
        // After a post, the list is back to ten comment rows with the new comment among them.
        waitFor(() -> commentRows(a) == 10 && rows(a).contains("再来一条"));
        a.popupEditText.setText("再来一条");
        // The same text again is refused with a toast.
        confirm.performClick();
        assertEquals("请勿多次提交相同内容", ShadowToast.getTextOfLatestToast());
        // After a short wait, the server counts 12 comments: eleven plus one, so the repeat was
        // not posted.
        Thread.sleep(300);
        assertTrue(call("user/comment_list", "destid", "2", "fromid", "0").contains("\"total\":12"));
    }

    @Test
    public void aLikeCountsOnceAndAFavouriteCanBeTakenBack() throws Exception {
        // Another user likes drid 3 first, so the count starts at 1; signedInWithCourses then
        // signs in as rec-1.
        signIn("wx", "rec-2");
        call("user/like", "destid", "3");
        signedInWithCourses();
        RecommendActivity a = open(new Intent().putExtra("cid", "3").putExtra("drid", "3"));
        assertEquals("1", text(a, R.id.recommend_like_number));
        a.findViewById(R.id.recommend_like_btn).performClick();
        waitFor(() -> text(a, R.id.recommend_like_number).equals("2"));
        // A second tap on like must not count again: after the wait, the count and the server's
        // liked_number stay at 2.
        a.findViewById(R.id.recommend_like_btn).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(a, R.id.recommend_like_number));
        assertTrue(call("recommendation", "drid", "3").contains("\"liked_number\":2"));

        a.findViewById(R.id.recommend_favorite_btn).performClick();
        waitFor(() -> text(a, R.id.recommend_favorite_number).equals("1"));
        a.findViewById(R.id.recommend_favorite_btn).performClick();
        waitFor(() -> text(a, R.id.recommend_favorite_number).equals("0"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("recommendation", "drid", "3").contains("\"favorite\":false"));
        // like is quoted because LIKE is an SQL keyword; the stored row keeps the like but not the
        // favourite.
        waitFor(() -> savedRows("SELECT drid FROM recommend WHERE drid=3 AND fav=0 AND \"like\"=1") == 1);
    }

    @Test
    public void theShareButtonSharesTheRecommendationsLinkThroughTheShareDialog() throws Exception {
        signedInWithCourses();
        RecommendActivity a = open(new Intent().putExtra("cid", "3").putExtra("drid", "1"));
        List<Integer> done = new ArrayList<>();
        // The listener records each action that completes on SinaWeibo, so the wait below can see
        // the share finish.
        ShareSDK.getPlatform("SinaWeibo").setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) { done.add(action); }
            public void onError(Platform platform, int action, Throwable t) { }
            public void onCancel(Platform platform, int action) { }
        });
        a.findViewById(R.id.recommend_share_btn).performClick();
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog lists platform names; the SinaWeibo item is clicked by its position
        // among them.
        shadowOf(platforms).clickOnItem(Arrays.asList(shadowOf(platforms).getItems()).indexOf("SinaWeibo"));
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing a platform opens a second dialog, the editor, whose texts must hold the title
        // and the share link.
        assertNotSame(platforms, edit);
        StringBuilder page = new StringBuilder();
        texts(edit.getWindow().getDecorView(), page);
        assertTrue(page.toString(), page.toString().contains("如何判断函数的单调性")
                && page.toString().contains("http://client.example/question_share/daily/1?bac=2"));
        // Confirming the editor shares; the test waits until ACTION_SHARE has completed.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> done.contains(Platform.ACTION_SHARE));
    }

    @Test
    public void theSideMenusSelectedRecommendationsOpenOneAndIsExitLeadsBackToTheHome() throws Exception {
        signedInWithCourses();
        // With drid 0, the classic list loads one entry, and its adapter item is the entry's
        // title.
        ClassicRecommendActivity classic = Robolectric.buildActivity(ClassicRecommendActivity.class,
                new Intent().putExtra("title", "好课精选").putExtra("drid", 0)).setup().get();
        ListView list = (ListView) classic.findViewById(R.id.classic_recommend_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("好课精选", ((TextView) classic.findViewById(R.id.classic_recommend_title)).getText().toString());
        assertEquals("诗歌鉴赏从意象入手", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // isExit is added to the recorded intent, so going back from the recommendation starts
        // MainActivity and finishes the screen.
        RecommendActivity a = open(shadowOf(classic).getNextStartedActivity().putExtra("isExit", true));
        assertEquals("诗歌鉴赏从意象入手", a.titleText.getText().toString());

        a.findViewById(R.id.bar_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
