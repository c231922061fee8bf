/*
 * Tests the personal centre against the profile the server keeps under user/info. A test seeds the
 * profile with call("user", ...), opens PersonalCenter, waits until the nickname from user/info is
 * shown, then drives dialogs and child screens and reads the saved fields back through saved().
 * Child screens return nothing on their own: each test takes the intent-for-result from the
 * shadow, builds the child screen, and hands its result code and intent back with receiveResult.
 * Push channels are read by reflection from PushService's static map, whose entries last across
 * tests.
 */
package com.jalsaza.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.PushService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsaza.qb.activity.AboutUs;
import com.jalsaza.qb.activity.ChangeNickName;
import com.jalsaza.qb.activity.ChooseCityActivity;
import com.jalsaza.qb.activity.MainActivity;
import com.jalsaza.qb.activity.PersonalCenter;
import com.jalsaza.qb.activity.WelcomeActivity;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.service.QBService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre (J16): the profile loaded from user/info, each change saved through user,
 * the nickname, the avatar, the update check, about, the online switch and logout.
 */
public class PersonalCenterJobTest extends JobTestBase {

    private JsonObject userInfo() throws Exception {
        // Each call makes a fresh request and returns its data object, so a read always reflects
        // what has been saved so far.
        return new JsonParser().parse(call("user/info")).getAsJsonObject().getAsJsonObject("data");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the centre as the side menu does and waits for user/info to fill it. */
    private ActivityController<PersonalCenter> open() throws Exception {
        // Started with no intent, as the side menu opens it.
        ActivityController<PersonalCenter> c = startScreen(PersonalCenter.class, null);
        // The nickname is fetched first; the centre shows it only after handling user/info, so
        // this wait marks the profile as loaded.
        String nickname = userInfo().get("nickname").getAsString();
        waitFor(() -> nickname.equals(text(c.get(), R.id.name_txt)));
        return c;
    }

    @Test
    public void theProfileShownIsTheServersAndEachChangeIsKept() throws Exception {
        signIn("qq", "pc-1");
        // Every field the screen shows is set first; the exam year is the first entry of
        // year_list, so it is one the server accepts.
        call("user", "nickname", "小明", "sid", "1", "bac", "bsc", "province", "北京", "examyear", userInfo().getAsJsonArray("year_list").get(0).getAsString(), "sex", "M");
        // opened from the home's side menu
        MainActivity main = startScreen(MainActivity.class, null).get();
        main.findViewById(R.id.home_current_user_avatar).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenter.class.getName(), opened.getComponent().getClassName());
        ActivityController<PersonalCenter> c = startScreen(PersonalCenter.class, opened);
        PersonalCenter pc = c.get();
        waitFor(() -> "小明".equals(text(pc, R.id.name_txt)));
        // Sex M is shown as 男, sid 1 as 高中, bsc as 理科.
        assertEquals("男", text(pc, R.id.sex_txt));
        assertEquals("高中", text(pc, R.id.school_txt));
        assertEquals("理科", text(pc, R.id.arts_txt));
        assertEquals("北京", text(pc, R.id.where_txt));

        pc.findViewById(R.id.info_sex).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sex_woman).performClick();
        // Saving runs in the background, hence the wait for the server's field to change.
        waitFor(() -> saved("sex").equals("F"));

        pc.findViewById(R.id.info_examinee_category).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.category_art).performClick();
        waitFor(() -> saved("bac").equals("ba"));

        pc.findViewById(R.id.info_exam_year).performClick();
        GridView years = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid_year);
        // The view of position 1 is passed with position and id 1, picking the second year; the
        // expected value is read from the same year_list.
        years.performItemClick(years.getAdapter().getView(1, null, years), 1, 1);
        String year = userInfo().getAsJsonArray("year_list").get(1).getAsString();
        waitFor(() -> saved("examyear").equals(year));
        assertEquals(year, text(pc, R.id.year_txt));

        pc.findViewById(R.id.info_exam_where).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(pc).getNextStartedActivityForResult();
        // The city chooser is started with request code 4.
        assertEquals(4, chooser.requestCode);
        Intent choose = chooser.intent;
        Activity city = startScreen(ChooseCityActivity.class, choose).get();
        GridView grid = city.findViewById(R.id.grid_area);
        // The third area cell, position 2, is expected to set province to 上海.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Hands the chooser's result to the centre's onActivityResult, which saves and shows the
        // province.
        shadowOf(pc).receiveResult(choose, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitFor(() -> saved("province").equals("上海"));
        assertEquals("上海", text(pc, R.id.where_txt));

        // Clears earlier services so the next one seen is started by the teardown.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Destroying the centre starts QBService with base_info_action.
        c.pause().stop().destroy();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("base_info_action", service.getAction());
    }

    @Test
    public void aPictureFromTheGalleryOrTheCameraIsCroppedUploadedAndShown() throws Exception {
        signIn("qq", "pc-3");
        PersonalCenter pc = open().get();
        // A blank 400x300 PNG in the cache dir serves as the gallery pick.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePng(picked);
        pc.findViewById(R.id.avatar_img).performClick();
        Intent pick = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery returns a file uri; the crop request must point at the same path.
        shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked.getPath(), crop.getData().getPath());
        // A cancelled crop uploads nothing, leaving the camera path below to set the avatar.
        shadowOf(pc).receiveResult(crop, Activity.RESULT_CANCELED, null);

        // the avatar row's chooser: take a photo; the camera writes it to EXTRA_OUTPUT and returns no data
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pc.findViewById(R.id.info_change_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        Intent capture = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The path handed to the camera in EXTRA_OUTPUT; the test writes the photo there itself.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(photo);
        shadowOf(pc).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(photo.getPath(), crop.getData().getPath());
        // The crop returns a 250x250 red bitmap under "data".
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload runs in the background and ends by storing the avatar URL in AppPrefs.
        waitFor(() -> !prefs.getImageUri().isEmpty());
        String avatar = new JsonParser().parse(call("baseinfo/context")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("user").get("avatar").getAsString();
        assertEquals(avatar, prefs.getImageUri());
        // Downloading the stored image shows that the cropped bitmap was uploaded: width 250, red
        // pixels.
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(250, stored.getWidth());
            assertEquals(Color.RED, stored.getPixel(10, 10));
        }
        ImageView shown = pc.findViewById(R.id.avatar_img);
        // Picasso batches its results for 200 ms of the (paused) clock before they reach the view.
        waitFor(() -> {
            // Each poll advances the paused clock 250 ms, past Picasso's 200 ms batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void aCameraThatReturnsOnlyItsPictureHasItSavedAndCropped() throws Exception {
        // the user takes a photo with a camera that hands back its picture and writes no file: it is saved, then cropped
        signIn("qq", "pc-7");
        PersonalCenter pc = open().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pc.findViewById(R.id.info_change_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        Intent capture = shadowOf(pc).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A seeded random image, every pixel forced opaque by setting the alpha byte to 0xFF.
        int[] pixels = new java.util.Random(7).ints(800 * 600).map(p -> p | 0xFF000000).toArray();
        Bitmap taken = Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888);
        shadowOf(pc).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        // The returned bitmap is written to the EXTRA_OUTPUT file and cropped from there.
        assertEquals(photo.getPath(), shadowOf(pc).getNextStartedActivityForResult().intent.getData().getPath());
        // The saved file decodes at full width, 800.
        assertEquals(800, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void aPictureWithNoFileBehindItAndACameraReplyWithoutExtrasAreStillCropped() throws Exception {
        signIn("qq", "pc-8");
        PersonalCenter pc = open().get();
        // a picture from a provider with no file behind it (a cloud album) is cropped from its own uri
        pc.findViewById(R.id.avatar_img).performClick();
        Intent pick = shadowOf(pc).getNextStartedActivityForResult().intent;
        Uri cloud = Uri.parse("content://com.example.cloud/photos/42");
        shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cloud));
        // With no file behind the uri, the crop is asked for the content uri itself.
        assertEquals(cloud, shadowOf(pc).getNextStartedActivityForResult().intent.getData());
        // a camera that wrote its file returns an intent without extras
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pc.findViewById(R.id.info_change_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        Intent capture = shadowOf(pc).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(photo);
        // An empty Intent rather than null: the camera wrote its file and returned no extras.
        shadowOf(pc).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(photo.getPath(), shadowOf(pc).getNextStartedActivityForResult().intent.getData().getPath());
    }

    @Test
    public void aChangeMadeBeforeTheProfileArrivesStillLoadsTheExamPlaces() throws Exception {
        signIn("qq", "pc-9");
        // created only: the user info request is out, its reply not yet handled
        ActivityController<PersonalCenter> c = Robolectric.buildActivity(PersonalCenter.class).create();
        PersonalCenter pc = c.get();
        pc.findViewById(R.id.info_sex).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sex_woman).performClick();
        waitFor(() -> saved("sex").equals("F"));
        // Clicks until the chooser starts; peek leaves the intent in place so the get below can
        // read it.
        waitFor(() -> {
            pc.findViewById(R.id.info_exam_where).performClick();
            return shadowOf(pc).peekNextStartedActivityForResult() != null;
        });
        assertEquals(ChooseCityActivity.class.getName(), shadowOf(pc).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Destroys the half-started screen.
        c.destroy();
    }

    @Test
    public void theNicknameIsChangedThroughChangeNickName() throws Exception {
        signIn("qq", "pc-2");
        PersonalCenter pc = open().get();
        // With no sid saved, the school row shows 未设置.
        assertEquals("未设置", text(pc, R.id.school_txt));
        pc.findViewById(R.id.info_nickname).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(pc).getNextStartedActivityForResult();
        // The nickname editor uses request code 0 and receives the saved nickname as "name".
        assertEquals(0, editor.requestCode);
        Intent edit = editor.intent;
        assertEquals(saved("nickname"), edit.getStringExtra("name"));
        ChangeNickName change = startScreen(ChangeNickName.class, edit).get();
        ((EditText) change.findViewById(R.id.change_name)).setText(" 小红 ");
        change.findViewById(R.id.ok_btn).performClick();
        waitFor(change::isFinishing);
        shadowOf(pc).receiveResult(edit, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("小红", text(pc, R.id.name_txt));
        assertEquals("小红", prefs.getNickname());
        assertEquals("小红", saved("nickname"));
    }

    @Test
    public void aNicknameIsCutToEightCharactersAndAnEmptyOneIsNotSent() throws Exception {
        signIn("qq", "pc-4");
        ChangeNickName change = startScreen(ChangeNickName.class, null).get();
        EditText name = change.findViewById(R.id.change_name);
        // A name of spaces only counts as empty: a toast warns, the button stays enabled and
        // nothing is sent.
        name.setText("   ");
        change.findViewById(R.id.ok_btn).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(change.findViewById(R.id.ok_btn).isEnabled());

        // Ten characters typed, only the first eight kept, with a toast.
        name.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", name.getText().toString());
        assertEquals("请保持昵称在8个字之内哦〜", ShadowToast.getTextOfLatestToast());
        change.findViewById(R.id.ok_btn).performClick();
        waitFor(change::isFinishing);
        assertEquals("一二三四五六七八", saved("nickname"));
    }

    @Test
    public void theUpdateCheckFindsNoneAboutOpensAndTheSwitchFlipsOnline() throws Exception {
        signIn("qq", "pc-5");
        PersonalCenter pc = open().get();
        // Visible text and hidden icon mean no update is known.
        assertEquals(View.VISIBLE, pc.findViewById(R.id.update_or_no_txt).getVisibility());
        assertEquals(View.GONE, pc.findViewById(R.id.update_img_visiable).getVisibility());
        pc.findViewById(R.id.info_update_versoin).performClick();
        assertEquals("已经是最新版本啦^^^", ShadowToast.getTextOfLatestToast());

        pc.findViewById(R.id.info_about_us).performClick();
        Intent about = shadowOf(pc).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        // The about screen's version text ends with the app's VERSION_NAME.
        assertTrue(text(startScreen(AboutUs.class, about).get(), R.id.about_us_version).endsWith(BuildConfig.VERSION_NAME));

        // The online switch starts off; each click flips it, and turning it on hides user_id.
        assertFalse(prefs.isOnline());
        pc.findViewById(R.id.switch_button).performClick();
        assertTrue(prefs.isOnline());
        assertEquals(View.GONE, pc.findViewById(R.id.user_id).getVisibility());
        pc.findViewById(R.id.switch_button).performClick();
        assertFalse(prefs.isOnline());
    }

    @Test
    public void logoutUnsubscribesClearsEverythingButTheSeenMarksAndOpensWelcome() throws Exception {
        signIn("qq", "pc-6");
        channels().clear(); // a fresh install has subscribed nothing; the stand-in's map outlives each test
        call("user", "sid", "1", "bac", "bsc", "province", "北京", "examyear", userInfo().getAsJsonArray("year_list").get(0).getAsString());
        // the home subscribes the user's push channels (QBService user_channel_prop)
        Robolectric.buildService(QBService.class, new Intent().setAction("user_channel_prop")).create().startCommand(0, 1);
        // The service stores the profile props in AppPrefs; waiting on bac marks it done.
        waitFor(() -> !prefs.getUserPropBac().isEmpty());
        // Five user channels after subscribing: student_<uid> and the prop_ ones.
        assertEquals(5, userChannels().size());
        PersonalCenter pc = open().get();
        // Creates the database singleton so the null checked below shows logout released it.
        DatabaseManager.getInstance();

        pc.findViewById(R.id.logout_btn).performClick();
        // Logout removes every user channel but keeps tiku.
        assertEquals("[]", userChannels().toString());
        assertTrue(channels().containsKey("tiku"));
        // The ticket and the sid prop are cleared, while the guide version (3) and the menu popup
        // mark are kept.
        assertEquals("", prefs.getTicket());
        assertEquals("", prefs.getUserPropSid());
        assertEquals(3, prefs.getGuideVersion());
        assertTrue(prefs.isMenuPopupShown());
        assertNull(DatabaseManager.instance);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pc.isFinishing());
    }

    /** The user's own channels: student_<uid> and the prop_ ones of the profile. */
    private static List<String> userChannels() throws Exception {
        // Keeps only the channels with the student_ or prop_ prefix, the ones tied to this user.
        List<String> list = new ArrayList<>();
        for (Object channel : channels().keySet()) {
            if (channel.toString().startsWith("student_") || channel.toString().startsWith("prop_")) {
                list.add(channel.toString());
            }
        }
        return list;
    }

    /** The push channels subscribed (the LeanCloud stand-in keeps them in memory). */
    private static Map<?, ?> channels() throws Exception {
        // The map is static, read by reflection; its entries outlive each test.
        Field f = PushService.class.getDeclaredField("channels");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }

    private static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 400x300 bitmap written as PNG, which ignores the quality value.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A field of the profile the server keeps (user/info). */
    private String saved(String key) {
        // Wraps the checked exception of userInfo in an unchecked one, so saved can be used inside
        // the waitFor lambdas.
        try {
            return userInfo().get(key).getAsString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
