/*
 * Takes a picture through the photo-search screens and checks the upload and its result page
 * against the server named by the "ocrurl" setting. The shadow of Camera hands the JPEG from
 * jpeg() to the picture callback at once, so a tap on the shutter reaches the crop view without
 * waiting. deviceWithCamera runs before each test: it declares a camera feature and points
 * "ocrurl" at the server's root. Each screen is built by hand from the intent the previous one
 * recorded, and the result page is read over HTTP to compare the image it shows with the cropped
 * file.
 */
package com.jalsaza.qb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.jalsaza.photosearch.CameraActivity;
import com.jalsaza.photosearch.GuideActivity;
import com.jalsaza.photosearch.R;
import com.jalsaza.photosearch.SearchActivity;
import com.jalsaza.qb.JobTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * Photo search: the guide, the camera (or the gallery), the crop, the upload to the OCR service (the stub
 * server, by the "ocrurl" setting) and its result page.
 */
@Config(shadows = PhotoSearchJobTest.StandInCamera.class)
public class PhotoSearchJobTest extends JobTestBase {

    /** The device's camera: Robolectric's takes an empty picture, this one a plain white 640 x 480 JPEG. */
    @Implements(Camera.class)
    public static class StandInCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG callback is invoked synchronously within takePicture, with a null Camera
            // argument; the shutter and raw callbacks are never called.
            jpeg.onPictureTaken(jpeg(), null);
        }
    }

    /**
     * A 640 x 480 white bitmap compressed to JPEG at quality 90; it serves both as the camera's
     * picture and as the file given back by the gallery pick.
     */
    static byte[] jpeg() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Before
    public void deviceWithCamera() {
        // Declares the camera system feature, so the screens see a device with a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The API URL with its "api/" part removed is the server's root, which the OCR upload and
        // result pages hang from.
        prefs.editor.putString("ocrurl", server.getApiUrl().replace("api/", "")).commit();
    }

    /** The guide (which sets up the photo folder) opens the camera. */
    private CameraActivity camera() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide's photograph button starts the camera screen, which is built from the recorded
        // intent.
        guide.findViewById(R.id.Guide_Photograph).performClick();
        return Robolectric.buildActivity(CameraActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
    }

    private static String read(String url) throws Exception {
        // The \A delimiter makes the whole stream one token, so next() returns the full body; an
        // empty body would throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void aPictureIsCroppedAndSearchedAndItsResultPageLoaded() throws Exception {
        CameraActivity camera = camera();
        // The shutter goes through takePicture in the shadow, so the crop view shows immediately
        // and the camera view is gone.
        camera.findViewById(R.id.Camera_Photo).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.Crop).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.Camera).getVisibility());
        // the screen lays out and draws the crop view, which places the crop frame
        shadowOf(Looper.getMainLooper()).idle();
        View crop = camera.findViewById(R.id.Crop_CropImageView);
        // Drawing onto an off-screen bitmap the view's size needs the layout from the idle above,
        // because createBitmap rejects a width or height of 0.
        crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
        camera.findViewById(R.id.Crop_Submit).performClick();
        // Submitting the crop starts SearchActivity and finishes the camera; FILE_PATH names the
        // cropped file that is uploaded.
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(camera.isFinishing());
        File cropped = new File(next.getStringExtra("FILE_PATH"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        WebView page = search.findViewById(R.id.Search_WebView);
        // The result page's URL is known only once the upload has answered and the WebView has
        // been told to load it.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getApiUrl().replace("api/", "ocr/page/")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.Search_Body).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.Search_Loading).getVisibility());
        // the page shows the uploaded crop
        String html = read(url);
        // Cuts the image path out of the HTML: from "/static/ocr/" up to the next double quote.
        String img = html.substring(html.indexOf("/static/ocr/"), html.indexOf('"', html.indexOf("/static/ocr/")));
        // img begins with a slash, so replacing "/api/" with it turns the API URL into the root
        // plus the image path. Equal bytes show the crop was uploaded unchanged.
        try (InputStream in = new URL(server.getApiUrl().replace("/api/", img)).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }

        // Photographing again returns to the camera and finishes the search screen.
        search.findViewById(R.id.Search_PhotoAgain).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aCancelledGalleryPickStaysOnTheCameraAndAPickedPictureGoesToTheCrop() throws Exception {
        CameraActivity camera = camera();
        camera.findViewById(R.id.Camera_Album).performClick();
        // The album button asks for a picture with ACTION_PICK on the external images provider.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled pick comes back with null data and leaves the camera view shown.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.Camera).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.Crop).getVisibility());

        // The picked picture is a JPEG written to the app's files folder and returned as a file
        // URI.
        File photo = new File(camera.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.Crop).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.Camera).getVisibility());
    }

    @Test
    public void aFailedSearchShowsTheNoNetworkView() throws Exception {
        // Points the OCR setting at a path under the API, so that the upload fails.
        prefs.editor.putString("ocrurl", server.getApiUrl() + "no-ocr-here/").commit();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // Built directly with a FILE_PATH, skipping the camera and the crop.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("FILE_PATH", photo.getPath())).setup().get();
        View noNetwork = search.findViewById(R.id.NoNetWork);
        // After the failure, only the no-network view shows: both the body and the loading view
        // are gone.
        waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.Search_Body).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.Search_Loading).getVisibility());
    }
}
