/*
 * Full-screen two-panel screen for capturing or picking a photo and cropping it, with only one of
 * its camera and crop panels shown at a time. The shutter asks CameraSurfaceView for a picture,
 * which comes back through onPictureSaved, and an album pick comes back through onActivityResult;
 * each loads the image into CropImageView and swaps to the crop panel. An orientation listener
 * keeps the rotation bucket and isPortrait current, rotates the two camera buttons, and supplies
 * isPortrait to saveCrop on submit. A saved crop opens SearchActivity with its path, and the
 * camera is opened in onResume and released in onPause.
 */
package com.jalsaza.photosearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.jalsaza.photosearch.listener.MyCameraListener;
import com.jalsaza.photosearch.util.BitmapUtils;
import com.jalsaza.photosearch.widget.CameraSurfaceView;
import com.jalsaza.photosearch.widget.CropImageView;

import java.io.File;

/**
 * Camera click->showCropView
 * 
 * Crop submit->saveCrop->startSearchActivity->finish this activity.
 */
public class CameraActivity extends Activity implements MyCameraListener
{
	//for debug
    private final String TAG = CameraActivity.class.getSimpleName();
    
    private final int photoLimit = 10;
    
    private OrientationEventListener orientationListener = null;
    
    private View cameraView = null;
    CameraSurfaceView cameraSurfaceView = null;
    private View backButton = null;
    View photoButton = null;
    View albumButton = null;
    
    private View cropView = null;
    CropImageView cropImageView = null;
    private View submitButton = null;
    private View cropBackButton = null;
    
    /**
     * Written by the orientation listener (true for the up and down buckets, false for the
     * sideways ones) and read when the crop is saved.
     */
    Boolean isPortrait = true;
    /**
     * Last orientation bucket handled, one of 0, 90, 180 or 270; compared with each new bucket so
     * the buttons are animated only when the bucket changes.
     */
    int rotation = 0;
    
    @Override
    public void onBackPressed()
    {
        // Back while the crop panel shows returns to the camera panel instead of closing the
        // activity.
        if(cropView.getVisibility() == View.VISIBLE)
        {
            showCamera();
        }
        else
        {
            finish();
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.camera_crop);
        
        orientationListener = new OrientationEventListener(CameraActivity.this)
        {
            // Bucket computed for the current sensor event, before it is copied into rotation.
            int orientation = 0;
            
            // Boundary angles 45, 135, 225 and 315 fall in the upright or upside-down bucket, so
            // sideways needs strictly 46..134 or 226..314. The platform's unknown value (-1,
            // device lying flat) matches neither branch, leaving rotation and isPortrait as they
            // were.
            @Override
            public final void onOrientationChanged(final int orientation)
            {
                //↑
                if(orientation >= 0 && orientation <= 45 || orientation >= 315 || orientation >= 135 && orientation <= 225)
                {
                    // For example, 200 degrees maps to 180 and 350 maps to 0.
                    if(orientation >= 135 && orientation <= 225)
                    {
                        this.orientation = 180;
                    }
                    else
                    {
                        this.orientation = 0;
                    }
                    if(rotation != this.orientation)
                    {
                        // Entering bucket 90 turns both buttons from 0 to -90 degrees, after
                        // clearing any rotation still held from an earlier animation.
                        if(this.orientation == 90)
                        {//change rotation to ←
                            photoButton.clearAnimation();
                            albumButton.clearAnimation();
                            Animation animation = createRotateAnimation(0, -90);
                            photoButton.startAnimation(animation);
                            albumButton.startAnimation(animation);
                        }
                        else if(rotation == 90)
                        {//change rotation from ← to ↑
                            // Leaving bucket 90 turns the buttons back from -90 to 0, starting
                            // from the angle the previous animation left them at.
                            Animation animation = createRotateAnimation(-90, 0);
                            photoButton.startAnimation(animation);
                            albumButton.startAnimation(animation);
                        }
                        else
                        {
                            // Any other change drops the held rotation, so the buttons snap back
                            // to their unrotated state.
                            photoButton.clearAnimation();
                            albumButton.clearAnimation();
                        }
                        // Updated only after the branch above, because that branch compares the
                        // old bucket with the new one.
                        rotation = this.orientation;
                    }
                    isPortrait = true;
                }
                //←→
                else 
                    if(orientation > 45 && orientation < 135 || orientation > 225 && orientation < 315)
                    {
                        // For example, 100 degrees maps to 90 and 270 degrees maps to 270.
                        if(orientation > 45 && orientation < 135)
                        {
                            this.orientation = 90;
                        }
                        else
                        {
                            this.orientation = 270;
                        }
                        if(rotation != this.orientation)
                        {
                            if(this.orientation == 90)
                            {//change rotation to ←
                                photoButton.clearAnimation();
                                albumButton.clearAnimation();
                                Animation animation = createRotateAnimation(0, -90);
                                photoButton.startAnimation(animation);
                                albumButton.startAnimation(animation);
                            }
                            else if(rotation == 90)
                            {//change rotation from ← to ↑
                                Animation animation = createRotateAnimation(-90, 0);
                                photoButton.startAnimation(animation);
                                albumButton.startAnimation(animation);
                            }
                            else
                            {
                                photoButton.clearAnimation();
                                albumButton.clearAnimation();
                            }
                            rotation = this.orientation;
                        }
                        isPortrait = false;
                    }
            }
        };
        // Starts sensor callbacks; they are stopped again in onDestroy.
        orientationListener.enable();
        
        cameraView = findViewById(R.id.Camera);
        cameraSurfaceView = (CameraSurfaceView)findViewById(R.id.Camera_SurfaceView);
        // Lets the surface view report a captured file back through onPictureSaved.
        cameraSurfaceView.setMyCameraListener(this);
        backButton = findViewById(R.id.Camera_Back);
        photoButton = findViewById(R.id.Camera_Photo);
        albumButton = findViewById(R.id.Camera_Album);
        
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                int id = v.getId();
                if(id == R.id.Camera_Back)
                {
                    onBackPressed();
                }
                else if(id == R.id.Camera_Photo)
                {
                	// Returns before a file exists; the crop panel appears later, when
                	// onPictureSaved is called.
                	cameraSurfaceView.takePicture();
                }
                else if(id == R.id.Camera_Album)
                {
                    // Picks from the shared external image store; request code 0x0A is the one
                    // onActivityResult matches.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 0x0A);
                }
            }
        };
        backButton.setOnClickListener(onClickListener);
        photoButton.setOnClickListener(onClickListener);
        albumButton.setOnClickListener(onClickListener);
        
        cropView = findViewById(R.id.Crop);
        cropImageView = (CropImageView)findViewById(R.id.Crop_CropImageView);
        submitButton = findViewById(R.id.Crop_Submit);
        cropBackButton = findViewById(R.id.Crop_Back);
        View.OnClickListener cropOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                int id = v.getId();
                if(id == R.id.Crop_Back)
                {
                    showCamera();
                }
                else if(id == R.id.Crop_Submit)
                {
                    // A null file in the saveCrop result sends the user back to the camera panel
                    // instead of searching.
                    File cropFile = cropImageView.saveCrop(isPortrait).file;
                    if(cropFile != null)
                    {
                    	Intent intent = new Intent();
                        intent.setClass(CameraActivity.this, SearchActivity.class);
                        // SearchActivity reads this "FILE_PATH" extra to find the image to upload.
                        intent.putExtra("FILE_PATH", cropFile.getPath());
                        startActivity(intent);
                        // Finishing here means back from the search screen does not return to this
                        // one; its retake button starts a fresh CameraActivity.
                        finish();
                    }
                    else
                    {
                        showCamera();
                    }
                }
            }
        };
        cropBackButton.setOnClickListener(cropOnClickListener);
        submitButton.setOnClickListener(cropOnClickListener);
    }
    
    //rotation around the view's center
    static Animation createRotateAnimation(final int from, final int to)
    {
        // Pivots at 0.5 of the view's own width and height, so each button turns in place.
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setRepeatCount(0);
        // Holds the end angle once the 300 ms run ends, so the buttons stay rotated until
        // clearAnimation is called.
        animation.setFillAfter(true);
        return animation;
    }
    
    final void showCamera()
    {
        cropView.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
        // Frees the crop image each time the crop panel is left, whether by back or by a failed
        // save.
        cropImageView.recycleResources();
    }
    
    @Override
    public void finish()
    {
        super.finish();
        
        // Requests a collection once the activity is finishing, after the crop and camera views
        // are no longer needed.
        System.gc();
    }
    
    @Override
    protected void onDestroy()
    {
        if(orientationListener != null)
        {
            orientationListener.disable();
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if(cameraSurfaceView != null)
        {
            // Releases the camera whenever the activity leaves the foreground; onResume reopens
            // it.
            cameraSurfaceView.releaseCamera();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if(cameraSurfaceView != null)
        {
            cameraSurfaceView.openCamera();
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
	@Override
	public final void onPictureSaved(File file) {
		cropView.setVisibility(View.VISIBLE);
		cameraView.setVisibility(View.GONE);
        // Same crop setup as the album path in onActivityResult, here fed from the file path the
        // camera reported.
        cropImageView.setCropDrawable(BitmapUtils.loadCropImage(file.getPath()), 200, 400);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the camera panel showing.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
            {
                case 0x0A:
                    // Content URI of the chosen image, which is decoded through the content
                    // resolver below.
                    Uri uri = data.getData();
                    cropView.setVisibility(View.VISIBLE);
                    cameraView.setVisibility(View.GONE);
                    cropImageView.setCropDrawable(BitmapUtils.loadCropImage(uri, getContentResolver()), 200, 400);
                    break;
            }
		}
	}
}
