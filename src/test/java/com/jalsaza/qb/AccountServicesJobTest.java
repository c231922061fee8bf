/*
 * Drives the app's account-related background services under Robolectric and checks what they
 * leave behind: preferences, fields of the application, database rows, LeanCloud push channels and
 * chat clients, notifications and local broadcasts. A test signs in or sets server state through
 * the base class, starts a service with an action through start or startQb, then polls with
 * waitFor until an effect shows. Where the point is that nothing happens, it idles with settle
 * instead. A localBroadcasts listener has to be registered before the service starts, or an early
 * broadcast is lost. The push tests send the broadcast to the application and idle the main looper
 * so the receiver runs before anything is asserted.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsaza.qb.activity.ChatRoomActivity;
import com.jalsaza.qb.cache.BitmapCache;
import com.jalsaza.qb.data.access.SyncDbAccessor;
import com.jalsaza.qb.data.access.UserInfoDao;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.qb.service.UpdateSplashImageService;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J4, J5, J23: the account services behind sign-in (QBService), the splash image and the push receiver. */
public class AccountServicesJobTest extends JobTestBase {

    /**
     * The application singleton whose fields (subjects, favoriteNum, imOpened, bitmapCache,
     * chatRoomAlive) are where the services leave results that the tests read and set.
     */
    private final QBApplication app = QBApplication.getInstance();

    /** Starts a service as Android does for startService with this action. */
    private static void start(Class<? extends Service> service, Intent intent) {
        // create() runs onCreate before startCommand delivers the intent with flags 0 and start id
        // 1, the same order as a real start. The controller is never destroyed here, so work the
        // service hands to other threads can go on after this returns.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static void startQb(String action) {
        // The intent carries only the action. buildService supplies the component, so this reaches
        // QBService however the action is routed in the app.
        start(QBService.class, new Intent(action));
    }

    /** Idles the main looper for a while: enough for a refused or unsent request to have come to nothing. */
    private static void settle() throws InterruptedException {
        // Each of the 25 rounds runs the tasks queued on the main looper and then sleeps 20 ms,
        // about half a second in all. That lets callbacks posted from worker threads run and lets
        // a late effect appear before the caller asserts that there was none.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private JsonObject data(String path) {
        try {
            // Parses the response to the base class's call(path) and returns its "data" object.
            // Any request or parse failure is rethrown unchecked, so callers, including the
            // polling lambdas, need not declare checked exceptions.
            return new JsonParser().parse(call(path)).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows read through the table the app wrote them to (its accessors are kept for the process). */
    private static int count(DatabaseHelper table, String sql, String... args) {
        // The arguments bind the ? placeholders in order. The cursor is closed before returning so
        // that repeated polling inside waitFor does not leave cursors open.
        Cursor c = table.getReadableDatabase().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The push channels subscribed in LeanCloud's stand-in. */
    @SuppressWarnings("unchecked")
    private static Set<String> channels() throws Exception {
        // channels is a static field, hence f.get(null). Its keys are the subscribed channel
        // names, and the returned key set reflects later changes to the map.
        Field f = PushService.class.getDeclaredField("channels");
        f.setAccessible(true);
        return ((Map<String, ?>) f.get(null)).keySet();
    }

    private static boolean isOpen(AVIMClient client) throws Exception {
        // Reads the private boolean "open" of the given client by reflection.
        Field f = AVIMClient.class.getDeclaredField("open");
        f.setAccessible(true);
        return f.getBoolean(client);
    }

    private static List<Intent> localBroadcasts(String action) {
        List<Intent> got = new ArrayList<>();
        // The receiver is never unregistered, so the list keeps collecting matching broadcasts for
        // the rest of the process. Callers poll it with isEmpty.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private static Intent push(String fid) {
        // The JSON under the LeanCloud data extra holds the notification title, the alert text and
        // a feedback object. Only the fid varies, so a new fid makes a new push and a reused fid
        // makes a repeat.
        Intent push = new Intent("com.jalsaza.qb.push");
        push.putExtra("com.avos.avoscloud.Data", "{\"title\":\"试题君\",\"alert\":\"老师回复了你的反馈\",\"feedback\":{\"fid\":\"" + fid
                + "\",\"created\":1432200000,\"from_user\":false,\"content\":\"已经改正了，谢谢\"}}");
        return push;
    }

    private static NotificationManager notifications() {
        // The shadow of this manager gives access to the posted notifications.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void baseInfoStoresTheUserStatisticsAndCoursesOpensTheChatAndBroadcasts() throws Exception {
        // The user gets sid 1, bac bsc, a nickname and one favourite, so the stored context, the
        // user row and favoriteNum can be checked against known values.
        signIn("wx", "base");
        call("user", "sid", "1", "bac", "bsc", "nickname", "小明");
        call("favorite/add", "qid", "1001");
        // Registered before the start so the GET_BASE_INFO_ACTION broadcast cannot be missed. Its
        // arrival is the signal that the main-thread work is done.
        List<Intent> broadcasts = localBroadcasts("GET_BASE_INFO_ACTION");
        startQb("base_info_action");
        waitFor(() -> !broadcasts.isEmpty());
        // The server's own context is the reference for the uid and the course count.
        JsonObject info = data("baseinfo/context");
        String uid = info.getAsJsonObject("user").get("uid").getAsString();
        assertEquals(uid, prefs.getUserId());
        assertEquals(uid, prefs.getLeanCloudId());
        assertEquals(info.getAsJsonArray("courses").size(), app.getSubjects().size());
        assertEquals(1, app.favoriteNum);
        assertEquals("小明", new JsonParser().parse(prefs.getBaseInfoContext()).getAsJsonObject().getAsJsonObject("user").get("nickname").getAsString());
        // The chat client is looked up under "student_" plus the uid.
        assertTrue(isOpen(AVIMClient.getInstance("student_" + uid)));
        assertTrue(app.imOpened);
        // the worker thread writes the user row and the course table
        waitFor(() -> UserInfoDao.instance != null
                && count(UserInfoDao.instance.table, "SELECT * FROM user WHERE uid = ? AND nickname = ?", uid, "小明") == 1
                && count(SyncDbAccessor.getInstance().table, "SELECT * FROM course") == info.getAsJsonArray("courses").size());
    }

    @Test
    public void userPropStoresTheUsersPropertiesAndSubscribesTheirChannels() throws Exception {
        signIn("wb", "prop");
        // sid 1 and bac ba are expected to map to the senior-stage channel and the 文 exam-type
        // channel in the assertion below.
        call("user", "sid", "1", "bac", "ba", "province", "江苏", "examyear", "2031");
        startQb("user_channel_prop");
        // Waits only for the stored push version, then checks the other properties and channels.
        waitFor(() -> !prefs.getLeanCloudPushVersion().isEmpty());
        assertEquals("1", prefs.getUserPropUid());
        assertEquals("江苏", prefs.getUserPropProvince());
        assertEquals("2031", prefs.getUserPropExamYear());
        assertEquals("ba", prefs.getUserPropBac());
        assertEquals(prefs.getVersionName(), prefs.getLeanCloudPushVersion());
        assertTrue(channels().containsAll(Arrays.asList("student_1", "prop_province_江苏", "prop_exam_year_2031",
                "prop_stage_senior", "prop_exam_type_文", "version_" + prefs.getVersionName(), "tiku")));
    }

    @Test
    public void aChangedPropertyMovesItsChannelAndMiddleSchoolHasNoBacChannel() throws Exception {
        signIn("wb", "moved");
        // First state: sid 1, science, 广东. The second call below changes sid to 0, the province to
        // 四川 and bac to ba.
        call("user", "sid", "1", "bac", "bsc", "province", "广东", "examyear", "2032");
        startQb("user_channel_prop");
        waitFor(() -> "广东".equals(prefs.getUserPropProvince()));
        call("user", "sid", "0", "province", "四川", "bac", "ba");
        startQb("user_channel_prop");
        // Waits for the new province before checking that the province channel moved and the stage
        // became junior.
        waitFor(() -> "四川".equals(prefs.getUserPropProvince()));
        assertTrue(channels().contains("prop_province_四川"));
        assertFalse(channels().contains("prop_province_广东"));
        assertEquals("0", prefs.getUserPropSid());
        assertTrue(channels().contains("prop_stage_junior"));
        // bac counts for high school only: the science channel stays
        assertEquals("bsc", prefs.getUserPropBac());
    }

    @Test
    public void theStoredAvatarIsUploaded() throws Exception {
        signIn("qq", "avatar");
        // The avatar to upload is taken from the preferences. The check polls the server's context
        // until its avatar equals this value.
        prefs.setImageUri("http://127.0.0.1/qq/avatar/42.png");
        startQb("upload_user_avatar");
        waitFor(() -> prefs.getImageUri().equals(data("baseinfo/context").getAsJsonObject("user").get("avatar").getAsString()));
    }

    @Test
    public void closeLeanCloudClosesTheChatClientOfTheUser() throws Exception {
        signIn("qq", "close");
        startQb("base_info_action");
        // Waits until the chat is open, so the client exists before it is closed.
        waitFor(() -> app.imOpened);
        AVIMClient client = AVIMClient.getInstance("student_" + prefs.getLeanCloudId());
        startQb("close_lean_cloud");
        // No wait before this check: the client has to be closed by the time startCommand returns.
        assertFalse(isOpen(client));
    }

    @Test
    public void theSplashImageNamedByDailyimageIsCached() throws Exception {
        // Explicit component, the API base URL as an extra, and the init action, which is the case
        // that caches the image.
        Intent intent = new Intent(app, UpdateSplashImageService.class);
        intent.putExtra("API_MAIN_URL", prefs.getMainUrl());
        intent.setAction("update_image_service_init");
        start(UpdateSplashImageService.class, intent);
        // The cache key is BitmapCache.hashKey of the server's today_image URL, the key the cache
        // lookup uses.
        String key = BitmapCache.hashKey(data("dailyimage").get("today_image").getAsString());
        waitFor(() -> app.bitmapCache.getBitmap(key) != null);
    }

    @Test
    public void anotherActionBroadcastsTheImageUrlInsteadOfCachingIt() throws Exception {
        List<Intent> broadcasts = localBroadcasts("LOCAL_SPLASH_ACTION");
        // The update_image_service action, unlike the init action, is expected to broadcast the
        // URL rather than download it.
        Intent intent = new Intent("update_image_service");
        intent.putExtra("API_MAIN_URL", prefs.getMainUrl());
        start(UpdateSplashImageService.class, intent);
        waitFor(() -> !broadcasts.isEmpty());
        String url = data("dailyimage").get("today_image").getAsString();
        assertEquals(url, broadcasts.get(0).getStringExtra("EXTRA_SPLASH_IMAGE_URL"));
        // settle gives any download time to land before asserting that the cache stayed empty.
        settle();
        assertNull(app.bitmapCache.getBitmap(BitmapCache.hashKey(url)));
    }

    @Test
    public void aFeedbackPushPutsUpANotificationThatOpensTheChatRoomAndStartsTheService() throws Exception {
        app.sendBroadcast(push("810001"));
        // Idling runs the receiver, which is registered for the push action.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is read back under the id 10086 it is expected to use.
        Notification note = shadowOf(notifications()).getNotification(10086);
        assertEquals("试题君", shadowOf(note).getContentTitle());
        assertEquals("老师回复了你的反馈", shadowOf(note).getContentText());
        // The saved intent of the content PendingIntent shows where a tap leads.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(ChatRoomActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("msgReturnFlag", false));
        // Besides the notification, the receiver is expected to start QBService with
        // base_info_action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(QBService.class.getName(), service.getComponent().getClassName());
        assertEquals("base_info_action", service.getAction());
    }

    @Test
    public void aRepeatedPushIsIgnoredAndAnOpenChatRoomOrAForegroundAppGetsNoNotification() throws Exception {
        app.sendBroadcast(push("810002"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the first delivery of 810002, its notification and started service are cleared, so
        // the second delivery can be shown to produce neither.
        notifications().cancelAll();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push("810002"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        // the chat room is open (as ChatRoomActivity marks it): the message goes to it on the bus
        List<Object> posted = new ArrayList<>();
        // The subscriber takes Object, so any event posted on the bus is counted.
        Object chatRoom = new Object() {
            @Subscribe
            public void onNewMsg(Object json) {
                posted.add(json);
            }
        };
        QBApplication.bus.register(chatRoom);
        // The finally block restores chatRoomAlive and the bus, so the later steps of this test do
        // not see an open chat room.
        app.chatRoomAlive = true;
        try {
            app.sendBroadcast(push("810003"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            app.chatRoomAlive = false;
            QBApplication.bus.unregister(chatRoom);
        }
        assertEquals(1, posted.size());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // the app is in front: no notification, but the service still refreshes
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With ChatRoomActivity at the top of the only running task, the app looks to be in front.
        task.topActivity = task.baseActivity = new ComponentName(app, ChatRoomActivity.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        app.sendBroadcast(push("810004"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals("base_info_action", shadowOf(app).getNextStartedService().getAction());
        // the same task with the app gone to the background: the notification is put up
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        // The tasks stay set, but the app's process now reports cached importance. The receiver is
        // expected to treat that as background and post the notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(process));
        app.sendBroadcast(push("810005"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications()).getNotification(10086));
    }

    @Test
    public void aRejectedTicketStoresNothing() throws Exception {
        // 40021: a second sign-in retires the first ticket; 40004: a ticket the server never issued
        signIn("wb", "retired");
        String retired = prefs.getTicket();
        signIn("wb", "retired");
        // The first, retired ticket is put back after the second sign-in, so base_info_action runs
        // with a ticket the server has retired.
        prefs.putString("ticket", retired);
        List<Intent> broadcasts = localBroadcasts("GET_BASE_INFO_ACTION");
        startQb("base_info_action");
        // The second start comes after the ticket is swapped for one the server never issued.
        prefs.putString("ticket", "not-a-ticket");
        startQb("user_channel_prop");
        // After settle, the broadcast list and the empty preferences show that neither refused
        // request stored anything.
        settle();
        assertTrue(broadcasts.isEmpty());
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getBaseInfoContext());
        assertEquals("", prefs.getUserPropUid());
    }

    @Test
    public void withoutNetworkTheServicesRequestNothing() throws Exception {
        signIn("wb", "offline");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the default network inactive before both services start.
        shadowOf(cm).setDefaultNetworkActive(false);
        startQb("base_info_action");
        Intent intent = new Intent("update_image_service_init");
        intent.putExtra("API_MAIN_URL", prefs.getMainUrl());
        start(UpdateSplashImageService.class, intent);
        settle();
        assertEquals("", prefs.getUserId());
        // The test's own data call still reaches the server. Only the service, seeing no network,
        // is expected to skip the image.
        assertNull(app.bitmapCache.getBitmap(BitmapCache.hashKey(data("dailyimage").get("today_image").getAsString())));
    }
}
