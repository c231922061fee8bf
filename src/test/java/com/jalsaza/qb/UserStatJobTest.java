/*
 * Runs the statistics and ranking screens against the test server. Tests sign in, submit answer
 * sets through AnswerHistoryJobTest.submitSet, load subjects the way QBService does, then build
 * UserStatActivity or UserRankingActivity and wait until their data has arrived. openRanking waits
 * on the list or the no-data view, whichever the reply produces. The offline test saves the mobile
 * network, goes offline, then restores the same network before tapping each screen's retry button.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.UserRankingActivity;
import com.jalsaza.qb.activity.UserStatActivity;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.entity.UserStatPoint;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.widget.ChartsDiagramView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

/**
 * J17, learning statistics and ranking: UserStatActivity counts the sets submitted through the
 * answer screens per subject tab and draws them, and UserRankingActivity places the user.
 */
public class UserStatJobTest extends JobTestBase {

    @Before
    public void freshDatabases() {
        // Resetting the shared instance before each test keeps a database opened by an earlier
        // test out of this one.
        DatabaseManager.instance = null;
    }

    /** Loads the user's subjects as the app does after sign-in (QBService base_info_action). */
    private static void loadSubjects() throws InterruptedException {
        // create() followed by startCommand(0, 1) runs it as a started service with flags 0 and
        // start id 1. The subjects arrive later, hence the wait.
        Robolectric.buildService(QBService.class, new Intent("base_info_action")).create().startCommand(0, 1);
        waitFor(() -> QBApplication.getInstance().getSubjects() != null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserRankingActivity openRanking(Intent intent) throws InterruptedException {
        UserRankingActivity rank = Robolectric.buildActivity(UserRankingActivity.class, intent).setup().get();
        // Either view turning visible means the ranking reply has been handled.
        waitFor(() -> rank.findViewById(R.id.rank_users_lv).getVisibility() == View.VISIBLE
                || rank.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return rank;
    }

    @Test
    public void theStatisticsCountTheSubmittedSetsAndTheRankingPlacesTheUser() throws Exception {
        signIn("qq", "stat-1");
        AnswerHistoryJobTest.submitSet("1");
        AnswerHistoryJobTest.submitSet("2");
        loadSubjects();
        UserStatActivity stat = Robolectric.buildActivity(UserStatActivity.class).setup().get();
        // The total reads 0 until the statistics reply arrives.
        waitFor(() -> !text(stat, R.id.charts_total_topic_num).equals("0"));
        // 语文 1001-1003 (one without options, not graded) and 数学 2001-2002, all answered B: 1001 and 2001 are right
        assertEquals("5", text(stat, R.id.charts_total_topic_num));
        assertEquals("5", text(stat, R.id.charts_today_topic_num));
        // Two of the four graded answers are right: 2 of 4 is 50%.
        assertEquals("50%", text(stat, R.id.charts_ave_correct_rate));
        ChartsDiagramView doChart = (ChartsDiagramView) ((ViewGroup) stat.findViewById(R.id.charts_topic_num_diagram)).getChildAt(0);
        List<UserStatPoint> points = doChart.getList();
        // The chart holds 14 daily points ending today, so index 13 carries today's 5 answers.
        assertEquals(14, points.size());
        assertEquals(LocalDate.now().toString(), points.get(13).getX());
        assertEquals(5f, points.get(13).getY(), 0);
        // Laying out and drawing onto a 1000 by 400 bitmap runs the chart's drawing code at a real
        // size; the check is only that nothing throws.
        doChart.layout(0, 0, 1000, 400);
        doChart.draw(new Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888)));

        RadioGroup tabs = (RadioGroup) stat.findViewById(R.id.charts_subject_grp);
        // One tab per subject plus one more. Tab 1 is 语文, with three answers: 1001 right, 1002
        // wrong and one ungraded, so 1 of 2 gives 50% again.
        assertEquals(QBApplication.getInstance().getSubjects().size() + 1, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        waitFor(() -> text(stat, R.id.charts_total_topic_num).equals("3"));
        assertEquals("50%", text(stat, R.id.charts_ave_correct_rate));

        stat.findViewById(R.id.charts_redirect_to_user_ranking).performClick();
        UserRankingActivity rank = openRanking(shadowOf(stat).getNextStartedActivity());
        assertEquals("全国高考本周排行", text(rank, R.id.bar_title));
        ListView list = (ListView) rank.findViewById(R.id.rank_users_lv);
        assertEquals(3, list.getCount());
        // Adapter position 1 is expected to be this user, placed first with score 2, and also
        // named as the champion.
        View me = list.getAdapter().getView(1, null, list);
        assertEquals("1", ((TextView) me.findViewById(R.id.rank_user_num_tv)).getText().toString());
        assertEquals("2", ((TextView) me.findViewById(R.id.rank_user_score_tv)).getText().toString());
        assertEquals(((TextView) me.findViewById(R.id.rank_user_name_tv)).getText().toString(), text(rank, R.id.rank_champion_name_tv));
        // the user is on the list, so the footer with the user's own place is hidden
        assertEquals(View.GONE, ((View) rank.findViewById(R.id.rank_footer_user_num_tv).getParent()).getVisibility());
    }

    @Test
    public void aUserOffTheListSeesTheirPlaceAsNInTheFooter() throws Exception {
        // The leader's set gives the ranking entries. The newcomer then signs in without
        // submitting anything, so it stays off the three-row list.
        signIn("qq", "rank-leader");
        AnswerHistoryJobTest.submitSet("1");
        signIn("qq", "rank-newcomer");
        UserRankingActivity rank = openRanking(new Intent(RuntimeEnvironment.getApplication(), UserRankingActivity.class));
        assertEquals(3, ((ListView) rank.findViewById(R.id.rank_users_lv)).getCount());
        View footer = (View) rank.findViewById(R.id.rank_footer_user_num_tv).getParent();
        assertEquals(View.VISIBLE, footer.getVisibility());
        // A user off the list sees N as their place and 0 as their score in the footer.
        assertEquals("N", text(rank, R.id.rank_footer_user_num_tv));
        assertEquals("0", text(rank, R.id.rank_footer_user_score_tv));
        assertTrue(!text(rank, R.id.rank_footer_user_name_tv).equals(text(rank, R.id.rank_champion_name_tv)));
    }

    @Test
    public void anEmptyRankingOffersToGoPractise() throws Exception {
        signIn("qq", "rank-empty");
        // The subjects are loaded, but none is chosen yet, so the practice screen falls back to
        // subject 1.
        loadSubjects();
        UserRankingActivity rank = openRanking(new Intent(RuntimeEnvironment.getApplication(), UserRankingActivity.class));
        assertEquals(View.VISIBLE, rank.findViewById(R.id.no_data).getVisibility());
        rank.findViewById(R.id.no_data_to_exercise).performClick();
        Intent practise = shadowOf(rank).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), practise.getComponent().getClassName());
        // no subject chosen yet: 语文
        assertEquals("1", practise.getStringExtra("cid"));
        // The default of -1 would show if the extra were missing; a practice start must carry 0.
        assertEquals(0, practise.getIntExtra("analy_yes_or_no", -1));
        // Starting practice also finishes the ranking screen.
        assertTrue(rank.isFinishing());
        AnswerQuestionActivity answer = Robolectric.buildActivity(AnswerQuestionActivity.class, practise).setup().get();
        waitFor(() -> answer.findViewById(R.id.option_view_pager) != null);
        // 1/3 matches the three 语文 questions, 1001 to 1003.
        assertEquals("1/3题", text(answer, R.id.bar_title));
    }

    @Test
    public void offlineBothScreensShowTheirRetryViewsAndRetryWhenTheNetworkIsBack() throws Exception {
        signIn("qq", "stat-offline");
        AnswerHistoryJobTest.submitSet("1");
        loadSubjects();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile NetworkInfo is saved before going offline, so the same object can be restored
        // later.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        AnswerHistoryJobTest.offline();
        UserStatActivity stat = Robolectric.buildActivity(UserStatActivity.class).setup().get();
        assertEquals(View.VISIBLE, stat.findViewById(R.id.charts_no_network_layout).getVisibility());
        assertEquals(View.GONE, stat.findViewById(R.id.charts_user_stat_layout).getVisibility());
        // Built without an intent while offline, the ranking screen must show its own retry view.
        UserRankingActivity rank = Robolectric.buildActivity(UserRankingActivity.class).setup().get();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_no_network_layout).getVisibility());

        // The network is restored before either retry is tapped, so both retries find a
        // connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        stat.findViewById(R.id.refresh_again).performClick();
        // Total 3 matches the three 语文 answers in set 1, the only set this user submitted.
        waitFor(() -> text(stat, R.id.charts_total_topic_num).equals("3"));
        assertEquals(View.GONE, stat.findViewById(R.id.charts_no_network_layout).getVisibility());
        rank.findViewById(R.id.refresh_again).performClick();
        waitFor(() -> rank.findViewById(R.id.rank_users_lv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rank.findViewById(R.id.rank_no_network_layout).getVisibility());
    }
}
