/*
 * Runs the sign-in screens end to end against the test server. Each test opens WelcomeActivity
 * through openWelcome, taps a platform button through tap, and waits until a ticket is stored
 * before reading which activity the app started. The stored preferences in prefs are shared by the
 * tests and the app. Both helpers clear the ticket first, so a ticket from an earlier step cannot
 * end a wait early. Profile tests build ImproveInfoActivity from the intent that tap returned and
 * use call to read back what the server saved. The failure cases go through a relay HttpServer or
 * a shadowed ConnectivityManager.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsaza.qb.activity.ChooseCityActivity;
import com.jalsaza.qb.activity.ImproveInfoActivity;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.qb.service.QBService;
import com.jalsaza.qb.service.UpdateSplashImageService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** J1-J3: first start, sign-in with Weibo, WeChat and QQ, and the profile a new user completes. */
public class SignInJobTest extends JobTestBase {

    /**
     * Set by openWelcome and read by tap, so every tap must follow an openWelcome in the same
     * test.
     */
    private WelcomeActivity welcome;

    /** Opens WelcomeActivity as SpalshActivity starts it without a stored ticket. */
    private WelcomeActivity openWelcome() throws Exception {
        // With an empty ticket the sign-in buttons are shown; with a stored one the activity goes
        // straight on, as aStoredTicketSkipsSignIn checks.
        prefs.putString("ticket", "");
        // setup() runs create, start and resume, so the screen is fully shown before it is
        // returned.
        welcome = Robolectric.buildActivity(WelcomeActivity.class, AppStartTest.launch()).setup().get();
        return welcome;
    }

    /** Taps a sign-in button and answers the activity the app opens once it stored a ticket. */
    private Intent tap(int button) throws Exception {
        // Clearing the ticket first means the wait below can end only on the ticket this tap
        // obtains, not on one left by an earlier tap in the same test.
        prefs.putString("ticket", "");
        // a QQ session still open from an earlier sign-in would only be closed by the tap
        WelcomeActivity.mQQAuth.logout(welcome);
        welcome.findViewById(button).performClick();
        // The next started activity is read only after a non-empty ticket has been stored.
        waitFor(() -> !prefs.getTicket().isEmpty());
        return shadowOf(welcome).getNextStartedActivity();
    }

    /**
     * Parses a server reply and returns its data member. A reply without data gives null, and text
     * that is not JSON throws from the parser.
     */
    private JsonObject data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Marks the default network inactive on the shadowed ConnectivityManager, which the offline
     * test relies on the app reading as no connection.
     */
    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    @Test
    public void firstStartStoresMainUrlInstallsTheShortcutAndShowsTheSignInButtons() throws Exception {
        // An empty main URL makes this a first start, so opening the screen must store the
        // server's API URL.
        prefs.putString("mainurl", "");
        openWelcome();
        assertEquals(server.getApiUrl(), prefs.getMainUrl());
        // Index 0 assumes the shortcut broadcast is the first one the application sent during this
        // start.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SpalshActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.thired_login).getVisibility());
        assertTrue(welcome.findViewById(R.id.btn_qq).hasOnClickListeners());
        // the shortcut is installed once
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // The main URL is now stored, so this second open is not a first start and must send no
        // broadcast.
        openWelcome();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void eachPlatformSignsInWithASignedRequestAndANewUserIsAskedForTheProfile() throws Exception {
        openWelcome();
        // uid counts the users the server creates in this test: 1 for Weibo, 2 for WeChat and 3
        // for QQ, in button order.
        int uid = 0;
        for (int button : new int[]{R.id.btn_sina, R.id.btn_wx, R.id.btn_qq}) {
            // Each platform's user is new and has no profile, so every tap lands on
            // ImproveInfoActivity rather than MainActivity.
            assertEquals(ImproveInfoActivity.class.getName(), tap(button).getComponent().getClassName());
            // the stored ticket is the server's: it names a new user for each platform
            assertEquals(++uid, data(call("baseinfo/context")).getAsJsonObject("user").get("uid").getAsInt());
        }
        assertEquals("本地用户", prefs.getNickname());
    }

    @Test
    public void withAQqSessionStillOpenOneTapOnQqSignsInAgain() throws Exception {
        // signed in with QQ before, the user is back at the sign-in screen and taps QQ once
        openWelcome();
        // The first tap leaves a QQ session open. The second click avoids tap, which would log QQ
        // out first, so it shows that one click on its own still signs in.
        tap(R.id.btn_qq);
        openWelcome();
        welcome.findViewById(R.id.btn_qq).performClick();
        waitFor(() -> !prefs.getTicket().isEmpty());
    }

    @Test
    public void aKnownUserGoesToMainActivityAndTheServicesStart() throws Exception {
        openWelcome();
        tap(R.id.btn_sina);
        // Gives the Weibo user a profile, so the next Weibo sign-in finds a known user.
        call("user", "sid", "1", "bac", "bsc", "examyear", "2027");
        // Clearing here keeps only the services started by the second sign-in for the checks
        // below.
        shadowOf(welcome).clearStartedServices();
        Intent main = tap(R.id.btn_sina);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getNextStartedService returns services in start order: the base-info service first, then
        // the splash-image one.
        Intent base = shadowOf(welcome).getNextStartedService();
        assertEquals(QBService.class.getName(), base.getComponent().getClassName());
        assertEquals("base_info_action", base.getAction());
        Intent splash = shadowOf(welcome).getNextStartedService();
        assertEquals(UpdateSplashImageService.class.getName(), splash.getComponent().getClassName());
        assertEquals(server.getApiUrl(), splash.getStringExtra("API_MAIN_URL"));
    }

    @Test
    public void aStoredTicketSkipsSignIn() throws Exception {
        // The ticket is stored before the activity is built, and no launch intent is given, so the
        // screen must move on by itself.
        signIn("wb", "known");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, welcome.findViewById(R.id.thired_login).getVisibility());
        // prefs.prefs reaches the underlying SharedPreferences, where the login flag is expected
        // to be set.
        assertTrue(prefs.prefs.getBoolean("login", false));
    }

    @Test
    public void theProfileIsCompletedSavedAtTheServerAndMainActivityOpens() throws Exception {
        openWelcome();
        Intent improveIntent = tap(R.id.btn_sina);
        // the server locates the user in the province it has on record
        call("user", "province", "四川");
        // Built from the intent returned by tap, the activity starts just as the app would start
        // it.
        ImproveInfoActivity improve = Robolectric.buildActivity(ImproveInfoActivity.class, improveIntent).setup().get();
        TextView year = improve.findViewById(R.id.txt_year);
        TextView where = improve.findViewById(R.id.show_dialog_where);
        // The year field shows digits only once the server's reply has filled it, so the province
        // is checked only after this wait.
        waitFor(() -> year.getText().toString().matches("\\d+"));
        assertEquals("四川", where.getText().toString());
        // the province picker returns the province tapped
        improve.findViewById(R.id.show_dialog).performClick();
        Intent choose = shadowOf(improve).getNextStartedActivityForResult().intent;
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, choose).setup().get();
        GridView grid = city.findViewById(R.id.grid_area);
        shadowOf(grid).populateItems();
        // Position 2 of the area grid is expected to be 上海, and the same index is passed as both
        // position and id.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Robolectric does not carry results between activities, so the chooser's result code and
        // intent are handed to ImproveInfoActivity here.
        shadowOf(improve).receiveResult(choose, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("上海", where.getText().toString());
        // the year dialog lists the server's years
        improve.findViewById(R.id.show_dialog_year).performClick();
        GridView years = ShadowDialog.getLatestDialog().findViewById(R.id.grid_year);
        shadowOf(years).populateItems();
        // Picks the second year, which is later compared with element 1 of the server's year_list.
        years.performItemClick(years.getChildAt(1), 1, 1);
        ((RadioButton) improve.findViewById(R.id.subject_arts)).setChecked(true);
        // Clearing the started services means the next one read is the service started by
        // finishing the profile.
        shadowOf(improve).clearStartedServices();
        improve.findViewById(R.id.finish_input_info).performClick();
        waitFor(improve::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(improve).getNextStartedActivity().getComponent().getClassName());
        assertEquals("base_info_action", shadowOf(improve).getNextStartedService().getAction());
        JsonObject user = data(call("user/info"));
        assertEquals("上海", user.get("province").getAsString());
        assertEquals(user.getAsJsonArray("year_list").get(1).getAsString(), user.get("examyear").getAsString());
        // Choosing arts is expected to be saved as bac ba together with sid 1.
        assertEquals("ba", user.get("bac").getAsString());
        assertEquals("1", user.get("sid").getAsString());
    }

    @Test
    public void aProvinceLeftEmptyIsLeftOutAndMiddleSchoolIsSaved() throws Exception {
        // a new user has no province on record, so none is located
        openWelcome();
        // A WeChat sign-in gives a fresh user with no province on record.
        ImproveInfoActivity improve = Robolectric.buildActivity(ImproveInfoActivity.class, tap(R.id.btn_wx)).setup().get();
        TextView year = improve.findViewById(R.id.txt_year);
        waitFor(() -> year.getText().toString().matches("\\d+"));
        ((RadioButton) improve.findViewById(R.id.grade_junior_middle)).setChecked(true);
        improve.findViewById(R.id.finish_input_info).performClick();
        waitFor(improve::isFinishing);
        JsonObject user = data(call("user/info"));
        // No province was sent, so the server keeps an empty one. The junior middle grade is saved
        // as sid 0 with bac no_bac.
        assertEquals("", user.get("province").getAsString());
        assertEquals("0", user.get("sid").getAsString());
        assertEquals("no_bac", user.get("bac").getAsString());
    }

    @Test
    public void anAuthinfoWithAWrongSignIsRefusedAndNoTicketIsStored() throws Exception {
        // a relay in front of the server alters the sign on its way
        AtomicReference<String> refusal = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back below to build the main URL.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            // Every hex sign value in the form body is replaced by 0; the rest of the body and its
            // Content-Type are forwarded unchanged.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("sign=[0-9a-f]+", "sign=0");
            // Every request, whatever its path, is forwarded to the real authinfo endpoint.
            HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + "authinfo").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            byte[] reply;
            try (InputStream in = c.getInputStream()) {
                reply = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            // The reply is recorded only after it has been written back, so the wait below cannot
            // see it before the app does.
            refusal.set(new String(reply, StandardCharsets.UTF_8));
        });
        relay.start();
        try {
            // Set before openWelcome, so the sign-in request goes through the relay.
            System.setProperty("qb.main_url", "http://127.0.0.1:" + relay.getAddress().getPort() + "/api/");
            openWelcome();
            // tap cannot be used here because it waits for a ticket that never arrives.
            WelcomeActivity.mQQAuth.logout(welcome);
            welcome.findViewById(R.id.btn_qq).performClick();
            View progress = welcome.findViewById(R.id.progress_bar);
            // the bar shown for the request is hidden once the refusal has come
            waitFor(() -> refusal.get() != null && progress.getVisibility() == View.GONE);
            // 40002 is the status the server returns for the altered sign.
            assertEquals(40002, new JsonParser().parse(refusal.get()).getAsJsonObject().get("status").getAsInt());
            assertEquals("", prefs.getTicket());
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            relay.stop(0);
        }
    }

    @Test
    public void withoutNetworkNoSignInOrProfileRequestIsMade() throws Exception {
        noNetwork();
        openWelcome();
        assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
        // Offline, the buttons get no click listeners, so no sign-in can start.
        assertFalse(welcome.findViewById(R.id.btn_sina).hasOnClickListeners());
        // Built without an intent, ImproveInfoActivity still attempts its profile request and
        // toasts that it failed.
        ImproveInfoActivity improve = Robolectric.buildActivity(ImproveInfoActivity.class).setup().get();
        assertEquals("网络出出错了", ShadowToast.getTextOfLatestToast());
        // Neither the province picker nor the finish button opens anything offline; finishing
        // toasts the message asking the user to check the connection.
        improve.findViewById(R.id.show_dialog).performClick();
        improve.findViewById(R.id.finish_input_info).performClick();
        assertNull(shadowOf(improve).getNextStartedActivity());
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
