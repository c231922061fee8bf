/*
 * Robolectric tests of the feedback chat room and of DiscussActivity, run against the test server
 * reached through JobTestBase's call. Each test sets up server state with admin/feedback/reply or
 * feedback calls. It then opens the room only after QBService has brought the app's unread count
 * in line with the server. The room's ListView adapter is read with header and footer rows left
 * out. Later checks go back to the server: baseinfo/context for the unread count and feedback/list
 * for what was stored. Pushes are simulated as broadcasts whose JSON extra carries a reply.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.activity.ChatRoomActivity;
import com.jalsaza.qb.activity.DiscussActivity;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.activity.PersonalCenter;
import com.jalsaza.qb.activity.WebSiteActivity;
import com.jalsaza.qb.entity.ChatEntity;
import com.jalsaza.qb.service.QBService;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback chat room (J14) and the older DiscussActivity: the history in pages, a message
 * sent, the newest marked read, the server's replies, their links and questions.
 */
public class ChatRoomJobTest extends JobTestBase {

    /** Each test's server numbers its messages from 1, as in a fresh install no fid has been handled yet. */
    @Before
    public void forgetHandledMessages() throws Exception {
        // handledFids is private and static, so reflection reads it through the class with a null
        // instance. Clearing it requires the Set to be mutable.
        Field handled = QBApplication.class.getDeclaredField("handledFids");
        handled.setAccessible(true);
        ((Set<?>) handled.get(null)).clear();
    }

    /**
     * Fetches baseinfo/context again on each call and returns its data object. uid and
     * serverUnread both read from it.
     */
    private JsonObject baseInfo() throws Exception {
        return new JsonParser().parse(call("baseinfo/context")).getAsJsonObject().getAsJsonObject("data");
    }

    private String uid() throws Exception {
        return baseInfo().getAsJsonObject("user").get("uid").getAsString();
    }

    /**
     * Wraps the checked exception so the call can sit inside a waitFor condition.
     */
    private int serverUnread() {
        try {
            return baseInfo().getAsJsonObject("statistics").get("unread_feedback_num").getAsInt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The messages listed, oldest first (the list's header and footer left out). */
    private static int count(ChatRoomActivity chat) {
        // The message count is the adapter's count minus header and footer rows. For example, 12
        // entries with one header and no footer give 11.
        ListView list = chat.findViewById(R.id.chat_msg_list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ChatEntity row(ChatRoomActivity chat, int i) {
        // Adapter positions are shifted by the header count, so message i sits at i plus that
        // count.
        ListView list = chat.findViewById(R.id.chat_msg_list);
        return (ChatEntity) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    /** Opens the room as the home has counted the unread replies (QBService base_info_action). */
    private ChatRoomActivity open(Intent intent) throws Exception {
        // Running base_info_action first means the wait ends only when the app's userId is set and
        // its unreadCount equals the server's count.
        Robolectric.buildService(QBService.class, new Intent().setAction("base_info_action")).create().startCommand(0, 1);
        QBApplication app = QBApplication.getInstance();
        waitFor(() -> app.userId != null && app.unreadCount == serverUnread());
        ChatRoomActivity chat = startScreen(ChatRoomActivity.class, intent).get();
        // The room is returned once chat_layout is visible.
        waitFor(() -> chat.findViewById(R.id.chat_layout).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** Scrolls the list to its top and pulls it down past the refresh threshold, as a finger would. */
    private static void pullDown(ChatRoomActivity chat) {
        ListView list = chat.findViewById(R.id.chat_msg_list);
        // Selecting row 0 puts the list at its top, where a downward drag counts as a pull.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // DOWN at y 100, MOVE to 600, then UP gives a 500 px drag in 10 ms steps.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageSentIsListedAfterTheServersReplyWhichIsMarkedRead() throws Exception {
        signIn("qq", "chat-1");
        // One staff reply leaves one unread message at the server.
        call("admin/feedback/reply", "uid", uid(), "content", "欢迎提出建议");
        assertEquals(1, serverUnread());
        PersonalCenter pc = startScreen(PersonalCenter.class, null).get();
        // The name text must move away from 未设置 first, so the profile has loaded before
        // info_discuss is clicked.
        waitFor(() -> !"未设置".equals(((TextView) pc.findViewById(R.id.name_txt)).getText().toString()));
        pc.findViewById(R.id.info_discuss).performClick();
        Intent intent = shadowOf(pc).getNextStartedActivity();
        ChatRoomActivity chat = open(intent);
        String welcome = new JsonParser().parse(call("user/info")).getAsJsonObject().getAsJsonObject("data").get("feedback_message").getAsString();
        // The room's top text must equal user/info's feedback_message.
        assertEquals(welcome, ((TextView) chat.findViewById(R.id.chat_top_text_view)).getText().toString());
        assertEquals(1, count(chat));
        assertEquals("欢迎提出建议", row(chat, 0).getContent());
        // Opening the room marks the reply read both on the server and in the app.
        waitFor(() -> serverUnread() == 0 && QBApplication.getInstance().unreadCount == 0);

        ((EditText) chat.findViewById(R.id.chat_msg_et)).setText("第三题的答案不对");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // The sent message is appended after the reply and marked from_user, and the input is
        // emptied.
        waitFor(() -> count(chat) == 2);
        assertEquals("第三题的答案不对", row(chat, 1).getContent());
        assertTrue(row(chat, 1).isFrom_user());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_msg_et)).getText().toString());
        assertTrue(call("feedback/list").contains("第三题的答案不对"));
    }

    @Test
    public void pullingDownLoadsOlderPagesUntilTheHistoryEnds() throws Exception {
        signIn("qq", "chat-2");
        // Twelve messages, 消息1 to 消息12, in send order.
        for (int i = 1; i <= 12; i++) {
            call("feedback", "data", "消息" + i);
        }
        ChatRoomActivity chat = open(new Intent());
        // The first page holds the newest ten, 3 to 12. One pull adds 1 and 2 at the top, giving
        // 12.
        assertEquals(10, count(chat));
        assertEquals("消息3", row(chat, 0).getContent());
        assertEquals("消息12", row(chat, 9).getContent());

        pullDown(chat);
        waitFor(() -> count(chat) == 12);
        assertEquals("消息1", row(chat, 0).getContent());
        assertEquals("消息12", row(chat, 11).getContent());

        // A pull with nothing older toasts the end-of-data text and leaves the 12 rows.
        pullDown(chat);
        assertEquals("没有更多数据来了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(chat));
    }

    @Test
    public void anEmptyMessageIsNotSentAndALongOneIsCutTo200() throws Exception {
        signIn("qq", "chat-3");
        ChatRoomActivity chat = open(new Intent());
        EditText input = chat.findViewById(R.id.chat_msg_et);
        // Text of spaces only hides the send layout.
        input.setText("   ");
        assertEquals(View.GONE, chat.findViewById(R.id.chat_send_layout).getVisibility());
        input.setText("");
        // An empty send only toasts a prompt.
        chat.findViewById(R.id.chat_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有内容，反馈", ShadowToast.getTextOfLatestToast());

        // 205 copies of one character. The field keeps 200 and toasts the limit.
        String long205 = new String(new char[205]).replace('\0', '字');
        input.setText(long205);
        assertEquals(200, input.getText().length());
        assertEquals("最多输入200个文字！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_send_layout).getVisibility());
        chat.findViewById(R.id.chat_send_btn).performClick();
        waitFor(() -> count(chat) == 1);
        assertEquals(200, row(chat, 0).getContent().length());
        // substring(5) of the 205 characters is 200 of the same character, so this matches the
        // whole kept message between quotes.
        assertTrue(call("feedback/list").contains("\"" + long205.substring(5) + "\""));
    }

    /** Clicks the bubble of a listed reply. */
    private static void clickReply(ChatRoomActivity chat, int i, int bubble) {
        ListView list = chat.findViewById(R.id.chat_msg_list);
        // getView builds a new row for position i plus headers. The test clicks that row's bubble
        // listener rather than a row on screen.
        list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(bubble).performClick();
    }

    @Test
    public void aReplysLinkOpensTheWebPageOrTheMarketAndItsQuestionTheAnalysis() throws Exception {
        signIn("qq", "chat-4");
        String uid = uid();
        call("admin/feedback/reply", "uid", uid, "content", "看看这篇", "link_url", "http://127.0.0.1/page", "link_text", "学习方法");
        call("admin/feedback/reply", "uid", uid, "content", "给我们评分吧", "link_url", "app://rating", "link_text", "去评分");
        String fid = new JsonParser().parse(call("admin/feedback/reply", "uid", uid, "content", "这道题已改正", "qid", "1001"))
                .getAsJsonObject().getAsJsonObject("data").get("fid").getAsString();
        ChatRoomActivity chat = open(new Intent());
        assertEquals(3, count(chat));

        clickReply(chat, 0, R.id.chat_left_msg_link_layout);
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", web.getStringExtra("url"));

        clickReply(chat, 1, R.id.chat_left_msg_link_layout);
        Intent market = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + chat.getPackageName()), market.getData());

        // The question bubble opens the answer screen in analysis mode, with is_feedback and the
        // reply's fid.
        clickReply(chat, 2, R.id.chat_left_msg_question_layout);
        Intent question = shadowOf(chat).getNextStartedActivity();
        assertEquals(AnswerQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertTrue(question.getBooleanExtra("is_feedback", false));
        assertEquals(fid, question.getStringExtra("fid"));
        assertEquals(1, question.getIntExtra("analy_yes_or_no", 0));
        Activity analysis = startScreen(AnswerQuestionActivity.class, question).get();
        // the question the reply names (1001, from the bank's 2015北京卷), alone in analysis mode
        waitFor(() -> shows(analysis.getWindow().getDecorView(), "2015北京卷"));
        // 1/1题 shows that the question is alone in the set.
        assertTrue(shows(analysis.getWindow().getDecorView(), "1/1题"));
    }

    @Test
    public void aPushedReplyNotifiesOpensTheRoomIsAppendedThereAndBackGoesHome() throws Exception {
        signIn("qq", "chat-5");
        // the home subscribes the push channels (QBService user_channel_prop)
        Robolectric.buildService(QBService.class, new Intent().setAction("user_channel_prop")).create().startCommand(0, 1);
        // A stored push user id marks the subscription as done.
        waitFor(() -> !prefs.getUserPropUid().isEmpty());

        // The notification with id 10086 shows the pushed content.
        push(reply("已收到"), "已收到");
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10086);
        assertEquals("已收到", shadowOf(notification).getContentText().toString());
        Intent fromNotification = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's intent carries msgReturnFlag. Back from a room opened this way goes
        // to MainActivity, as checked below.
        assertTrue(fromNotification.getBooleanExtra("msgReturnFlag", false));
        ChatRoomActivity chat = open(fromNotification);
        assertEquals(1, count(chat));

        push(reply("请稍等"), "请稍等");
        // A push that arrives while the room is open is appended to its list.
        assertEquals(2, count(chat));
        assertEquals("请稍等", row(chat, 1).getContent());

        chat.findViewById(R.id.bar_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Back starts MainActivity and finishes the room.
        assertTrue(chat.isFinishing());

        // the room closes as the home opens; a logout from the home leaves its list as it was
        PersonalCenter pc = startScreen(PersonalCenter.class, null).get();
        pc.findViewById(R.id.logout_btn).performClick();
        // The logout leaves the finished room's two rows in place.
        assertEquals(2, count(chat));
    }

    /** A staff reply stored at the server; answers its fid. */
    private String reply(String content) throws Exception {
        // The fid is read from data.fid in the admin call's response.
        return new JsonParser().parse(call("admin/feedback/reply", "uid", uid(), "content", content))
                .getAsJsonObject().getAsJsonObject("data").get("fid").getAsString();
    }

    /** The LeanCloud push of a reply, as the SDK hands it to the app's receiver. */
    private static void push(String fid, String content) {
        // The JSON is built by concatenation, so content must not contain a quote or backslash.
        // from_user false marks the message as a staff reply.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalsaza.qb.push")
                .putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + content + "\",\"title\":\"题库\",\"feedback\":{\"fid\":\"" + fid
                        + "\",\"from_user\":false,\"content\":\"" + content + "\",\"created\":1}}"));
        // Idling the main looper delivers the broadcast to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discussPostsFeedbackOfAtMost200Characters() throws Exception {
        signIn("qq", "chat-6");
        Activity discuss = startScreen(DiscussActivity.class, null).get();
        EditText text = discuss.findViewById(R.id.edit_discuss);
        // The counter starts at 0/200, and posting with no text toasts a prompt.
        assertEquals("0/200", ((TextView) discuss.findViewById(R.id.text_length)).getText().toString());
        discuss.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入文字。", ShadowToast.getTextOfLatestToast());

        // a paste of 20000 characters is cut to 200; a character typed at the start of the full text is not taken
        text.setText(new String(new char[20000]).replace('\0', '题'));
        assertEquals(200, text.getText().length());
        assertEquals("200/200", ((TextView) discuss.findViewById(R.id.text_length)).getText().toString());
        text.setSelection(0);
        // The insert at index 0 goes through the length limit and is rejected, rather than pushing
        // the last character out.
        text.getText().insert(0, "乙");
        assertEquals(new String(new char[200]).replace('\0', '题'), text.getText().toString());
        discuss.findViewById(R.id.ok_btn).performClick();
        // A successful post finishes the screen, and the server stores exactly the 200 characters
        // kept.
        waitFor(discuss::isFinishing);
        assertEquals("已成功吐槽,谢谢反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(call("feedback/list").contains("\"" + new String(new char[200]).replace('\0', '题') + "\""));
    }

    /**
     * Depth-first search of the view tree for a TextView containing the text. Unlike
     * AppStartTest's collectTexts, it does not check visibility.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
