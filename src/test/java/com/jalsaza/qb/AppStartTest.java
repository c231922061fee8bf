/*
 * Robolectric tests of app start: SpalshActivity is launched, the activity its timer starts is
 * captured, and the stored guide version and ticket decide which screen that is. launch idles the
 * main looper while polling the shadow for the next started activity, then waits until the splash
 * finishes; the routing tests compare class names. Two tests run a StubApiServer started with port
 * 0, each stopped in a finally block. One fills the bitmap cache through UpdateSplashImageService
 * and then checks the splash background. The other opens the screen that was reached and prints
 * its visible texts.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.qb.cache.BitmapCache;
import com.jalsaza.qb.service.UpdateSplashImageService;
import com.jalsaza.stubserver.StubApiServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;

/**
 * The start: SpalshActivity, the launcher, routes after its 800 ms timer. The last test is the
 * README's start command: it launches the app as Android would and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches SpalshActivity and waits for the activity its timer starts; the splash leaves the back stack. */
    static Intent launch() throws InterruptedException {
        // setup takes the splash through create, start and resume, which is where its timer
        // begins.
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // The 5 s deadline is far above the timer. Each round idles the main looper so posted
        // callbacks run, then sleeps 50 ms so real time passes.
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A null here means the deadline passed with nothing started.
        assertNotNull("SpalshActivity started nothing", next);
        JobTestBase.waitFor(splash::isFinishing);
        return next;
    }

    /**
     * Writes the guide version and ticket that routing reads. commit writes them synchronously,
     * before the splash starts.
     */
    private static void prefs(int guideVersion, String ticket) {
        RuntimeEnvironment.getApplication().getSharedPreferences("qb_preferences", Context.MODE_PRIVATE).edit()
                .putInt("guide_version", guideVersion).putString("ticket", ticket).commit();
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        // With no stored preferences, the guide opens.
        assertEquals(TheGuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoredTicketGoesToTheHomeHub() throws Exception {
        // Guide version 3 with a non-empty ticket routes to the home hub, while an empty ticket in
        // the next test opens the welcome screen.
        prefs(3, "t-1");
        assertEquals(HomePageActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutATicketTheWelcomeScreenOpens() throws Exception {
        prefs(3, "");
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void theDayImageCachedAtSignInIsShownOnTheNextStart() throws Exception {
        StubApiServer server = new StubApiServer();
        server.start(0);
        QBApplication app = QBApplication.getInstance();
        // The mainurl preference points the app's API base at the stub.
        app.getPreferences().putString("mainurl", server.getApiUrl());
        try {
            // The expected URL is read straight from the stub's dailyimage response, at
            // data.today_image.
            String url = new JsonParser().parse(new InputStreamReader(new URL(server.getApiUrl() + "dailyimage").openStream()))
                    .getAsJsonObject().getAsJsonObject("data").get("today_image").getAsString();
            Intent init = new Intent("update_image_service_init");
            init.putExtra("API_MAIN_URL", server.getApiUrl());
            // The init action carries the API URL so the service fetches the image. The cache key
            // is BitmapCache.hashKey of that URL.
            Robolectric.buildService(UpdateSplashImageService.class, init).create().startCommand(0, 1);
            JobTestBase.waitFor(() -> app.bitmapCache.getBitmap(BitmapCache.hashKey(url)) != null);
            Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
            // Robolectric does not run started services by itself, so the service intent the
            // splash sent is run here. The background is then expected to become a BitmapDrawable
            // with the same pixels as the cached bitmap.
            Robolectric.buildService(UpdateSplashImageService.class, shadowOf(splash).getNextStartedService()).create().startCommand(0, 1);
            View layout = splash.findViewById(R.id.splash_layout);
            JobTestBase.waitFor(() -> layout.getBackground() instanceof BitmapDrawable);
            assertTrue(((BitmapDrawable) layout.getBackground()).getBitmap().sameAs(app.bitmapCache.getBitmap(BitmapCache.hashKey(url))));
        } finally {
            server.stop();
        }
    }

    @Test
    public void startShowsTheReachedScreen() throws Exception {
        StubApiServer server = new StubApiServer();
        server.start(0);
        // The qb.main_url property points the app at the stub. It is cleared in finally so later
        // tests do not see it.
        System.setProperty("qb.main_url", server.getApiUrl());
        try {
            Intent next = launch();
            // The reached screen is built from the very intent the splash sent, with its class
            // loaded by name.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Screen reached: " + screen.getClass().getName() + "\n" + texts);
        } finally {
            server.stop();
            System.clearProperty("qb.main_url");
        }
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree.
     * It appends each non-empty TextView text on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
