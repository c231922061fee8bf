/*
 * Tests the in-app web page, the campaign popup and the full-screen image viewer against pages and
 * images served over HTTP at the base address, plus the test screen's API request. Robolectric's
 * WebView loads nothing by itself, so engineLoads fetches the last loaded url over real HTTP and
 * replays the client callbacks a browser would make. Image loading runs on background threads, so
 * settle advances the main looper's clock while waiting for it. Each test builds its activities
 * from intents and checks the next started intent to see where a tap leads.
 */
package com.jalsaza.qb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalsaza.qb.JobTestBase;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.ActivityInfo;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.widget.MTextView;
import com.jalsaza.widget.TouchImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The in-app web page (WebSiteActivity) with its download, the campaign popup (OperationalActivity) and the
 * full-screen image viewer (FullScreenImageActivity), on pages and images of the stub server; and the
 * test screen's address setting.
 */
public class WebPagesJobTest extends JobTestBase {

    private String base() {
        return server.getApiUrl().replace("api/", "");
    }

    /**
     * The browser engine, which the host lacks: fetches the url the view was last told to load and
     * tells the view's clients as a WebView does (a page that is not HTML goes to the download listener).
     */
    private static void engineLoads(WebView view) {
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl();
        WebViewClient client = web.getWebViewClient();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Asking for the response code sends the request, so the headers and content type read
            // below are those of the response.
            c.getResponseCode();
            String type = c.getContentType();
            if (!type.startsWith("text/html")) {
                // A non-HTML response ends here with no onPageStarted or onPageFinished, matching
                // a WebView that hands the url to its download listener instead of showing it.
                web.getDownloadListener().onDownloadStart(url, "", c.getHeaderField("Content-Disposition"), type, c.getContentLengthLong());
                return;
            }
            client.onPageStarted(view, url, null);
            c.getInputStream().readAllBytes();
            // Reaching 100 percent is what the activity's chrome client gets for a completed load.
            web.getWebChromeClient().onProgressChanged(view, 100);
        } catch (IOException e) {
            // A failed connection, such as a refused port, still starts the page before reporting
            // ERROR_CONNECT, so the activity sees the same order as for a real failure.
            client.onPageStarted(view, url, null);
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        // Reached after both a successful read and an error, so the finished callback follows
        // either outcome.
        client.onPageFinished(view, url);
    }

    /** Idles the main looper with the clock moving (Picasso delivers in timed batches) until the condition holds. */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 100 ms of looper time, 30 simulated seconds, while the real sleep
        // gives background threads time to hand results to the main looper.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aPageLoadsAndItsLinkDownloadsAFileOpenedByItsType() throws Exception {
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class,
                new Intent().putExtra("url", base() + "ocr/page/1")).setup().get();
        // Opened with only a url, the page does not show its share button.
        assertEquals(View.GONE, web.findViewById(R.id.web_share).getVisibility());
        // Once the load completes, the page is shown and both the loading view and the progress
        // bar are hidden.
        engineLoads(web.webview);
        assertEquals(View.VISIBLE, web.webview.getVisibility());
        assertEquals(View.GONE, web.loading_visible.getVisibility());
        assertEquals(View.GONE, web.bar.getVisibility());

        // a tap on a link to a picture: the page loads it in place, and the engine hands it to the download
        assertTrue(shadowOf(web.webview).getWebViewClient().shouldOverrideUrlLoading(web.webview, base() + "static/banner1.png"));
        engineLoads(web.webview);
        Intent[] open = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda stores the first
        // non-null one and keeps it for later polls.
        waitFor(() -> open[0] != null || (open[0] = shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals("image/*", open[0].getType());
        // The file the view intent points at must hold the same bytes the server sends for the
        // image.
        try (InputStream in = new URL(base() + "static/banner1.png").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(open[0].getData().getPath())));
        }
        // The download ends with this toast text.
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapReloads() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves it unused, so the
        // connection is refused and engineLoads takes its IOException path.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:" + closedPort + "/")).setup().get();
        engineLoads(web.webview);
        assertEquals(View.VISIBLE, web.no_netword_fragment.getVisibility());
        assertEquals(View.GONE, web.webview.getVisibility());
        assertEquals(View.GONE, web.loading_visible.getVisibility());
        // The error view's tap must reload the web view exactly once.
        web.no_netword_fragment.performClick();
        assertEquals(1, shadowOf(web.webview).getReloadInvocations());
    }

    private Activity popup() {
        // Fields are written in the order ActivityInfo.CREATOR reads them: image url, page url,
        // then a byte flag; setDataPosition(0) rewinds the parcel so reading starts at the first
        // field.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(base() + "static/banner1.png");
        parcel.writeString(base() + "ocr/page/1");
        parcel.writeByte((byte) 1);
        parcel.setDataPosition(0);
        ActivityInfo info = ActivityInfo.CREATOR.createFromParcel(parcel);
        return Robolectric.buildActivity(OperationalActivity.class, new Intent().putExtra("info", info)).setup().get();
    }

    @Test
    public void thePopupShowsItsImageItsTapOpensItsPageAndItsCloseGoesHome() throws Exception {
        Activity popup = popup();
        ImageView image = popup.findViewById(R.id.operational_content);
        // Waits for a drawable whose intrinsic width equals 250 dp in pixels, i.e. the image as
        // the popup sizes it.
        settle(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == CommonUtils.dpToPx(popup, 250));
        image.performClick();
        assertTrue(popup.isFinishing());
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(base() + "ocr/page/1", next.getStringExtra("url"));
        WebSiteActivity web = Robolectric.buildActivity(WebSiteActivity.class, next).setup().get();
        assertEquals(base() + "ocr/page/1", shadowOf(web.webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_share).getVisibility());
        // isExit: leaving the page goes on to the home screen
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        Activity other = popup();
        // The close button also finishes the popup and starts the home screen, with no page in
        // between.
        other.findViewById(R.id.operational_close).performClick();
        assertTrue(other.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    private static TouchImageView shownImage(View view) {
        // Depth-first search returning the first TouchImageView found; the loop does not run for
        // views that are not groups, and null means none was found.
        if (view instanceof TouchImageView) {
            return (TouchImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TouchImageView found = shownImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Where the text view drew its i-th image, as (x, y) inside it. */
    private static int[] imageAt(MTextView text, int i) {
        // A view not yet laid out has nothing to draw into.
        if (text.getWidth() == 0) {
            return null;
        }
        // Drawing into an offscreen bitmap makes the text view fill mCacheRImgList with the
        // rectangles of the images it drew.
        text.draw(new Canvas(Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888)));
        List<?> drawn = ReflectionHelpers.getField(text, "mCacheRImgList");
        if (drawn.size() <= i) {
            return null;
        }
        int left = ReflectionHelpers.getField(drawn.get(i), "left"), right = ReflectionHelpers.getField(drawn.get(i), "right");
        int top = ReflectionHelpers.getField(drawn.get(i), "top"), bottom = ReflectionHelpers.getField(drawn.get(i), "bottom");
        // Centre of the rectangle, e.g. left 10, right 74, top 0, bottom 64 gives (42, 32); a
        // rectangle with no width counts as not drawn yet.
        return right > left ? new int[] {(left + right) / 2, (top + bottom) / 2} : null;
    }

    @Test
    public void anImageTappedInTheTextOpensTheViewerOnItAndATapClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SourceType> content = new ArrayList<>();
        // Each round adds an image and then a line of text, so the content is image, text, image,
        // text, and image index 1 is the second picture.
        for (String name : new String[] {"figure1.png", "figure2.png"}) {
            File file = new File(host.getFilesDir(), name);
            // The server's cover images are saved locally under figure names, so the text view
            // reads images from files.
            try (InputStream in = new URL(base() + "static/" + name.replace("figure", "cover")).openStream()) {
                Files.copy(in, file.toPath());
            }
            SourceType image = new SourceType();
            image.setType("img");
            image.setValue(file.getPath() + "#64*64");
            SourceType words = new SourceType();
            words.setType("normal");
            words.setValue("如图所示\n");
            content.add(image);
            content.add(words);
        }
        MTextView text = new MTextView(host);
        host.setContentView(text);
        text.setMText(content);
        // The second image has a rectangle only once both images have loaded and the view has been
        // laid out.
        settle(() -> imageAt(text, 1) != null);
        int[] at = imageAt(text, 1);
        // A down and an up at the same point make the tap the text view resolves to an image.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
        Intent open = shadowOf(host).getNextStartedActivity();
        // The viewer gets every image in the text, and the index of the one tapped.
        assertEquals(2, open.getStringArrayExtra("images").length);
        assertEquals(1, open.getIntExtra("index", -1));

        FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, open).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
        // The pager creates its page views later, so the search is retried until an image view
        // exists.
        settle(() -> shownImage(viewer.pager) != null);
        TouchImageView image = shownImage(viewer.pager);
        assertNotNull(image.getDrawable());
        // A tap on the shown image closes the viewer.
        image.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theTestScreenAsksTheApiBaseOfItsSetting() throws Exception {
        // a server of its own stands for the test API, to see the request the screen sends
        HttpServer testApi = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Filled by the server thread and read by the test thread, hence the atomic reference.
        AtomicReference<String> asked = new AtomicReference<>();
        testApi.createContext("/", exchange -> {
            asked.set(exchange.getRequestURI().toString());
            byte[] reply = "{\"status\":20001,\"msg\":\"no data\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        testApi.start();
        try {
            // commit rather than apply, so the setting is stored before the activity is built.
            prefs.editor.putString("testapiurl", "http://127.0.0.1:" + testApi.getAddress().getPort() + "/api/").commit();
            Robolectric.buildActivity(com.test.ParseTestAtc.class).setup();
            waitFor(() -> asked.get() != null);
            assertTrue(asked.get(), asked.get().startsWith("/api/errorbook/question?"));
            assertTrue(asked.get(), asked.get().contains("oid=208"));
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            testApi.stop(0);
        }
    }
}
