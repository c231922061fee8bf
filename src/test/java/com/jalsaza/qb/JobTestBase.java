package com.jalsaza.qb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalsaza.stubserver.StubApiServer;
import com.jalsaza.util.AppPreferences;
import com.google.gson.JsonParser;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the jobs' tests: the stub API server runs on a free port, MAIN_URL (the Umeng online
 * config setting) and the stored "mainurl" point at it, and the first-run guide counts as seen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected StubApiServer server;
    protected AppPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new StubApiServer().start(0);
        System.setProperty("qb.main_url", server.getApiUrl());
        prefs = QBApplication.getInstance().getPreferences();
        prefs.putString("mainurl", server.getApiUrl());
        prefs.editor.putInt("guide_version", 3).commit();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen as Android does; it is destroyed after the test, off the shared bus. */
    protected <T extends Activity> ActivityController<T> startScreen(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : screens) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
        System.clearProperty("qb.main_url");
    }

    /** Idles the main looper until the condition holds: loopj answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Connects or disconnects every network the device has. */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) QBApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Calls the server directly, with the stored ticket; answers the reply's JSON text. */
    protected String call(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("ticket", prefs.getTicket());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Signs a user in at the server as WelcomeActivity does and stores the ticket. */
    protected void signIn(String site, String authUid) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String reply = call("authinfo", "appid", "YOUR_APP_ID", "auth_site", site, "auth_uid", authUid,
                "deviceid", prefs.getDeviceId(), "ts", ts,
                "sign", DigestUtils.shaHex("YOUR_APP_ID-" + prefs.getDeviceId() + "-YOUR_APP_SECRET-" + ts));
        prefs.editor.putString("ticket", new JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("data").get("ticket").getAsString()).commit();
    }
}
