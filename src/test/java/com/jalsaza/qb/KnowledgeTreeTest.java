/*
 * Tests KnowledgeTreeActivity against the stub server for course "3": each test signs in, opens
 * the tree with a "type" extra, and waits until the load finishes. It then checks the list's row
 * texts through CourseHomeTest.texts, clicks rows to expand or collapse groups, and reads the
 * intents the screen starts. Rows are addressed by their position among the list's visible
 * children, so once a group is expanded its children shift the groups below it down.
 */
package com.jalsaza.qb;

import static com.jalsaza.qb.CourseHomeTest.click;
import static com.jalsaza.qb.CourseHomeTest.text;
import static com.jalsaza.qb.CourseHomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jalsaza.cache.AnswerUtils;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.AnswerQuestionReportActivity;
import com.jalsaza.qb.activity.KnowledgeTreeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The knowledge tree (KnowledgeTreeActivity) of a course, opened from the home's knowledge-point button. */
public class KnowledgeTreeTest extends JobTestBase {

    /**
     * Signing in first stores the ticket the screen's request sends; the loading layout turning
     * GONE is taken as the sign that the tree has arrived.
     */
    private KnowledgeTreeActivity tree(String type) throws Exception {
        signIn("qq", "u-11");
        KnowledgeTreeActivity a = Robolectric.buildActivity(KnowledgeTreeActivity.class,
                new Intent().putExtra("title", "数学").putExtra("cid", "3").putExtra("type", type)).setup().get();
        waitFor(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return a;
    }

    /**
     * The position is passed both as the position and as the id; idling the main looper lets the
     * expand or collapse run before the caller reads rows again.
     */
    private static void clickRow(KnowledgeTreeActivity a, int position) {
        ExpandableListView list = a.findViewById(R.id.knowledge_tree_expander);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only rows currently laid out exist as children, so the position is a visible-row index, not
     * a group index.
     */
    private static View row(KnowledgeTreeActivity a, int position) {
        return ((ViewGroup) a.findViewById(R.id.knowledge_tree_expander)).getChildAt(position);
    }

    @Test
    public void treeExpandsAndItsNodesOpenTheirQuestions() throws Exception {
        KnowledgeTreeActivity a = tree("both");
        // Each row gives its name and then its count, so four strings mean two collapsed groups.
        assertEquals(Arrays.asList("函数", "0/3", "数列", "0/3"), texts(a, R.id.knowledge_tree_expander));
        clickRow(a, 0);
        assertEquals(Arrays.asList("函数", "0/3", "函数的单调性", "0/2", "指数函数", "0/1", "数列", "0/3"), texts(a, R.id.knowledge_tree_expander));

        // After expanding the first group, row 1 is its first child; tapping it starts the
        // answering screen for that node with FROM set to 2.
        click(row(a, 1).findViewById(R.id.child_layout));
        Intent node = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), node.getComponent().getClassName());
        assertEquals("302", node.getStringExtra("oid"));
        assertEquals("choice", node.getStringExtra("question_type"));
        assertEquals(2, node.getIntExtra("FROM", 0));
        // The group button starts practice on the group's own outline, 301, rather than on a node.
        click(a.findViewById(R.id.knowledge_group_btn));
        assertEquals("301", shadowOf(a).getNextStartedActivity().getStringExtra("oid"));
        click(a.findViewById(R.id.knowledge_fast_exercise_btn));
        Intent fast = shadowOf(a).getNextStartedActivity();
        assertEquals("3", fast.getStringExtra("cid"));
        assertEquals("数学", fast.getStringExtra("title"));

        // A second click on the expanded group collapses it, leaving the two groups' four strings
        // again.
        clickRow(a, 0);
        waitFor(() -> texts(a, R.id.knowledge_tree_expander).size() == 4);
    }

    @Test
    public void theToggleLoadsTheOtherKindOfQuestions() throws Exception {
        KnowledgeTreeActivity a = tree("both");
        // The toggle reloads the tree for the other kind, which comes back asynchronously, so the
        // test waits for the single group's two strings.
        click(a.findViewById(R.id.type_daily));
        waitFor(() -> texts(a, R.id.knowledge_tree_expander).size() == 2);
        assertEquals(Arrays.asList("数列", "0/1"), texts(a, R.id.knowledge_tree_expander));
        clickRow(a, 0);
        click(row(a, 1).findViewById(R.id.child_layout));
        Intent node = shadowOf(a).getNextStartedActivity();
        assertEquals("306", node.getStringExtra("oid"));
        assertEquals("no_choice", node.getStringExtra("question_type"));
    }

    @Test
    public void aCourseWithOneKindHasNoToggle() throws Exception {
        // With only the choice kind there is nothing to switch between, so the toggle group is
        // hidden and the bar shows a fixed title.
        KnowledgeTreeActivity a = tree("choice");
        assertEquals(View.GONE, a.findViewById(R.id.change_type_group).getVisibility());
        assertEquals("按知识点练习", text(a, R.id.bar_title));
        assertEquals(Arrays.asList("函数", "0/3", "数列", "0/3"), texts(a, R.id.knowledge_tree_expander));
    }

    @Test
    public void openedWithoutATypeAsTheOldHomeDoesItShowsTheChoiceTree() throws Exception {
        // A null type behaves like "choice": the same tree appears and the group button passes
        // question_type "choice".
        KnowledgeTreeActivity a = tree(null);
        assertEquals(Arrays.asList("函数", "0/3", "数列", "0/3"), texts(a, R.id.knowledge_tree_expander));
        click(a.findViewById(R.id.knowledge_group_btn));
        assertEquals("choice", shadowOf(a).getNextStartedActivity().getStringExtra("question_type"));
    }

    @Test
    public void offlineTheRetryViewShowsAndRetryLoads() throws Exception {
        // The network is cut before the screen is built, so the first load already meets no
        // connection and the retry layout shows.
        signIn("qq", "u-11");
        network(false);
        KnowledgeTreeActivity a = Robolectric.buildActivity(KnowledgeTreeActivity.class,
                new Intent().putExtra("title", "数学").putExtra("cid", "3").putExtra("type", "both")).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_network_layout).getVisibility());
        network(true);
        click(a.findViewById(R.id.refresh_again));
        waitFor(() -> texts(a, R.id.knowledge_tree_expander).size() == 4);
        assertEquals(View.GONE, a.findViewById(R.id.no_network_layout).getVisibility());
    }

    @Test
    public void countsUpdateWhenASetIsSubmitted() throws Exception {
        KnowledgeTreeActivity a = tree("both");
        clickRow(a, 0);
        // The saved record answers both questions of node 302, one right and one wrong; the later
        // counts show they count answered questions, not right ones.
        AnswerUtils.saveRecord(a, AnswerUtils.TABLE_ANSWER, "302", "{\"type\":\"choice\",\"oid\":\"302\",\"spend_total\":\"20\","
                + "\"question_list\":[{\"id\":\"3001\",\"correct\":\"A\",\"selected\":\"A\",\"spend_time\":\"10\",\"is_choice\":\"1\"},"
                + "{\"id\":\"3002\",\"correct\":\"B\",\"selected\":\"C\",\"spend_time\":\"10\",\"is_choice\":\"1\"}]}");
        // Only starting the report is needed; the tree, still alive, updates its counts in
        // response, which is why the test waits for "2/2" instead of asserting at once.
        Robolectric.buildActivity(AnswerQuestionReportActivity.class, new Intent().putExtra("YOUR_ANSWERS_ID", "302")
                .putExtra("oid", "302").putExtra("title", "数学").putExtra("question_type", "choice")).setup();
        waitFor(() -> texts(a, R.id.knowledge_tree_expander).contains("2/2"));
        // The node's count goes from 0/2 to 2/2 and its group's from 0/3 to 2/3, while the
        // untouched node and group stay as they were.
        assertEquals(Arrays.asList("函数", "2/3", "函数的单调性", "2/2", "指数函数", "0/1", "数列", "0/3"), texts(a, R.id.knowledge_tree_expander));
    }
}
