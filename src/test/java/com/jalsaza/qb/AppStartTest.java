package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.qb.activity.HomePageActivity;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.stubserver.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: SpalshActivity, the launcher, routes after its 800 ms timer. The last test is the
 * README's start command: it launches the app as Android would and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches SpalshActivity and waits for the activity its timer starts. */
    static Intent launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("SpalshActivity started nothing", next);
        return next;
    }

    private static void prefs(int guideVersion, String ticket) {
        RuntimeEnvironment.getApplication().getSharedPreferences("qb_preferences", Context.MODE_PRIVATE).edit()
                .putInt("guide_version", guideVersion).putString("ticket", ticket).commit();
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        assertEquals(TheGuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoredTicketGoesToTheHomeHub() throws Exception {
        prefs(3, "t-1");
        assertEquals(HomePageActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutATicketTheWelcomeScreenOpens() throws Exception {
        prefs(3, "");
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void startShowsTheReachedScreen() throws Exception {
        StubApiServer server = new StubApiServer();
        server.start(0);
        System.setProperty("qb.main_url", server.getApiUrl());
        try {
            Intent next = launch();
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
