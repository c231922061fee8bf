/*
 * Shows a rear camera preview on a SurfaceView and saves shots as rotated, trimmed JPEG files. The
 * host calls openCamera, which registers this view for surface events, opens the camera, sets
 * sizes, focus and a 90-degree display turn, and starts the preview. surfaceCreated and
 * surfaceChanged restart the preview through the same camera and holder fields. takePicture hands
 * the JPEG to jpegCallback, which writes a file, tells the listener and restarts the preview.
 * releaseCamera, also run from surfaceDestroyed, frees the camera and clears the holder, so
 * openCamera must run again before a new preview.
 */
package com.jalsaza.photosearch.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;

import com.jalsaza.photosearch.listener.MyCameraListener;
import com.jalsaza.photosearch.util.CameraUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 描述：绘制个性化相机
 */
public class CameraSurfaceView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback{

    /** 日志标签 **/
    final String tag = CameraSurfaceView.class.getSimpleName();

    /**
     * Kept for system services, the package manager and the bottom-bar height used when trimming a
     * saved shot.
     */
    Context context = null;
    private SurfaceHolder holder = null;
    Camera camera = null;
    private Camera.Parameters parameters = null;

    /**
     * Filled once from the default display in the constructor: screenWidth steers the picture size
     * and screenHeight the trim of saved shots.
     */
    private int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Told of each saved file; while null, shots are only written to disk.
     */
    MyCameraListener cameraListener = null;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * 读取屏幕宽度
     */
    private void readScreenSize(Context context){
        // Reads the whole default display, so the orientation at construction time decides which
        // side counts as width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;
    }

    /**
     * 启动预览
     */
    private void startPreview(Camera camera, SurfaceHolder holder){
        // Both checks let callers pass fields that may not be set yet, as before openCamera or
        // after releaseCamera; the call then only logs.
        if(camera == null){
            Log.e(tag, "Error starting camera preview: camera==null");
            return;
        }
        if(holder == null){
            Log.e(tag, "Error starting camera preview: holder==null");
            return;
        }
        try {
            // The surface must be attached before startPreview. An IOException while attaching is
            // logged and the preview stays off.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }catch (IOException e){
            Log.e(tag, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * 选取最大尺寸的图片进行显示
     */
    private Camera.Size chooseLargestSize(List<Camera.Size> sizes) {
        // Starts from the first entry, so an empty list throws. Only a strictly larger area
        // replaces the pick, so ties keep the earlier size; with 1920x1080 and 1280x720, the first
        // (2073600 pixels) wins.
        Camera.Size largestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                largestArea = area;
                largestSize = s;
            }
        }
        return largestSize;
    }

    /**
     * 选择与屏幕较接近的尺寸
     * 因横屏使用 后置摄像头切偏移90度解决
     */
    private Camera.Size chooseBestPictureSize(List<Camera.Size> sizes) {
        // Picks the size whose height is nearest the screen width, because the shot is turned 90
        // degrees later. With a 1080-wide screen, sizes 4000x3000 and 1920x1080 give gaps 1920 and
        // 0, so 1920x1080 is chosen. A size replaces the first entry only if its gap is below
        // screenWidth.
        Camera.Size bestSize = sizes.get(0);
        int largestOffset = screenWidth;
        for (Camera.Size s : sizes) {
            int area = Math.abs(s.height - screenWidth);
            if (area < largestOffset) {
                largestOffset = area;
                bestSize = s;
            }
        }
        Log.e(tag,"适合的SIZE=W="+bestSize.width+" H="+bestSize.height);
        return bestSize;
    }

    /**
     * 判断系统是否存在相机功能
     */
    private boolean hasCamera(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void init() {
        //读取屏幕尺寸
        readScreenSize(context);
    }

    /**
     * 尝试打开相机
     */
    private Camera getCamera(){
        Camera camera = null;
        try{
            // A camera held elsewhere or absent makes open throw. The exception is caught, so the
            // method returns null and callers must check.
            camera = Camera.open();
        }catch (Exception e){
            Log.e(tag, "Camera is not available (in use or does not exist)");
        }
        return camera;
    }

    /**
     * 给Activity调用，打开相机
     */
    public void openCamera(){
        Log.e(tag,"openCamera");
        if(hasCamera(context)){
            // The callback is added before the preview starts, so later surface events reach
            // surfaceChanged and surfaceDestroyed.
            holder = getHolder();
            holder.addCallback(this);
            // Reuses a camera already opened by an earlier call.
            if(camera == null){
                camera = getCamera();
            }
            if(camera == null){
                Log.e(tag, "openCamera: camera==null");
                return;
            }
            // set Camera parameters
            configureCamera();
            // surfaceCreated calls startPreview again once the surface exists.
            startPreview(camera,holder);
        }
    }

    /**
     * 释放相机资源
     */
    public void releaseCamera(){
        if(camera !=null){
            // The preview is stopped before release. Setting camera and holder to null makes the
            // next openCamera open a fresh camera, and makes startPreview from callbacks only log.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            holder = null;
            System.gc();
        }
    }

    /**
     * 拍照
     */
    public void takePicture(){
        try{
            // Only the JPEG callback is passed, so shutterCallback and rawCallback are not used by
            // this call. Failures, such as a null camera, are caught and printed and nothing is
            // saved.
            camera.takePicture(null, null, jpegCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 配置相机参数
     */
    public void configureCamera(){
        // Needs an open camera: it reads the current parameters, changes them, and writes them
        // back in the single setParameters call below.
        parameters = camera.getParameters();
        // 设置预览尺寸
        Camera.Size longSize = chooseLargestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(longSize.width,longSize.height);
        // 设置照片尺寸
        Camera.Size cameraSize = chooseBestPictureSize(parameters.getSupportedPictureSizes());
        parameters.setPictureSize(cameraSize.width, cameraSize.height);
        // 设置生成图片的格式
        parameters.setPictureFormat(PixelFormat.JPEG);
        // 设置照片质量
        parameters.setJpegQuality(50);
        // 设置聚焦方式
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only where the camera lists it; otherwise the camera's
        // current focus mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        //设置旋转角度
        camera.setDisplayOrientation(90);
        camera.cancelAutoFocus();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Only a successful focus is logged; a failed one is ignored.
        if(success){
            Log.e(tag,"onAutoFocus:success="+success);
        }
    }

    /**
     * 快门按下时的回调函数
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback(){
        @Override
        public void onShutter() {
            Log.i(tag, "shutter");
        }
    };

    /**
     * 拍摄的未压缩原数据的回调,可以为null
     */
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback(){
        @Override
        public void onPictureTaken(byte[] arg0, Camera arg1) {
            Log.i(tag, "raw");
        }
    };

    /**
     * 压缩后的图片数据处理（保存图片）
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            BufferedOutputStream bos = null;
            Bitmap bitmap = null;
            Bitmap rotaBitmap = null;
            try {
                // Returns without saving when no output file can be made; the finally block still
                // restarts the preview.
                File file = CameraUtil.getOutputMediaFile();
                if(file==null){
                    Log.d(tag, "Error creating media file, check storage permissions: ");
                    return;
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                bos = new BufferedOutputStream(new FileOutputStream(file));
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                // 截取照片并旋转 90度
                int newWidth = bitmap.getWidth()-(bitmap.getWidth()*CameraUtil.getBottomHeight(context)/screenHeight);
                // The matrix turns the kept region 90 degrees clockwise, and filtering smooths the
                // scaled result. The camera's quality-50 JPEG is re-encoded here at quality 100.
                rotaBitmap = Bitmap.createBitmap(bitmap,0 , 0, newWidth, bitmap.getHeight(), matrix, true);
                rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                if(cameraListener!=null){
                    // Reached only when decoding, trimming and compressing all succeeded; any
                    // exception skips the listener.
                    cameraListener.onPictureSaved(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(bos!=null){
                        try {
                            // Flush and close each have their own catch, so a failed flush still
                            // lets close run.
                            bos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(bitmap != null){
                        bitmap.recycle();
                    }
                    if(rotaBitmap != null){
                        rotaBitmap.recycle();
                    }
                    // Taking a picture stops the preview, so restarting it lets the user shoot
                    // again. The outer field is named explicitly because the callback's camera
                    // parameter shadows it.
                    if(CameraSurfaceView.this.camera != null){
                        CameraSurfaceView.this.camera.stopPreview();
                        CameraSurfaceView.this.camera.startPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 设置拍照回调
     */
    public void setMyCameraListener(MyCameraListener listener){
        cameraListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(tag,"surfaceChanged:format="+format+" width="+width+" height="+height);
        // Reads the holder saved by openCamera, not the holder argument.
        if (this.holder.getSurface() == null){
            // preview surface does not exist
            Log.e(tag,"surfaceChanged-Error:preview surface does not exist");
            return;
        }

        // stop preview before making changes
        try {
            // Parameters should not change while previewing, so the preview is stopped first. A
            // stop with no running preview is logged and skipped.
            camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
            Log.e(tag,"surfaceChanged-Error:tried to stop a non-existent preview");
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        try {
            // Any failure while reconfiguring or restarting releases the camera, and openCamera is
            // then needed to show a preview again.
            configureCamera();
            startPreview(camera,this.holder);
        } catch (Exception e){
            releaseCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(tag,"surfaceCreated");
        // Works from the fields, so it only starts a preview when openCamera has already opened
        // the camera.
        startPreview(camera,this.holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(tag,"surfaceDestroyed");
        // Frees the camera whenever the surface goes away.
        releaseCamera();
    }
}
