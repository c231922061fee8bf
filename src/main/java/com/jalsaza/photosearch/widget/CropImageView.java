/*
 * Shows an image centered in the view, dims everything outside a movable, resizable crop frame,
 * and saves the framed part as a JPEG file. setCropDrawable sets the image and the frame size in
 * dp. The next onDraw runs layoutCropFrame once to fit the image to the view width and center the
 * frame. On each press, getTouchHandle picks a corner, the inside or nothing, and moves then
 * resize or shift cropRect; keepInBounds pulls the frame back inside on release. saveCrop renders
 * the image, cuts out the frame region, rotates landscape picks, writes the file and recycles the
 * image.
 */
package com.jalsaza.photosearch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalsaza.photosearch.util.CameraUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 描述：imageView裁剪类
 */
public class CropImageView extends View{

    /** 日志标签 **/
    private final String tag = CropImageView.class.getSimpleName();

    /** 图片画布 **/
    protected Drawable drawable;
    /** 裁剪框 **/
    protected CropFrameDrawable cropFrame;
    /** 上下文 **/
    protected Context context;
    /** 触屏位置记录 **/
    private float lastX = 0;
    private float lastY = 0;
    /** 触摸状态定义 **/
    private final int touchSingle = 1;
    /**
     * touchSingle, touchMulti and touchMultiRelease are the values stored in touchState.
     */
    private final int touchMulti = 2;
    private final int touchMultiRelease = 3;
    /** 触屏操作定义 **/
    private final int modeOne = 1;
    /**
     * modeOne to modeFour are the top-left, top-right, bottom-left and bottom-right corner
     * handles. modeFive is the inside of the frame, modeSix is outside, and modeSeven means no
     * drag; getTouchHandle returns modes one to six.
     */
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int modeFive = 5;
    private final int modeSix = 6;
    private final int modeSeven = 7;
    /**
     * Starts at modeSeven and returns to it when a second finger lifts, so moves change nothing
     * until the next press.
     */
    public int dragMode = modeSeven;
    /** 尺寸数据 **/
    protected float aspectRatio = 0.0f;
    /**
     * frameRect and drawableRect hold the image's on-screen box and cropRect holds the frame in
     * view pixels; all three are recomputed only while needsLayout is true.
     */
    protected Rect frameRect = new Rect();
    protected Rect drawableRect = new Rect();
    protected Rect cropRect = new Rect();
    protected boolean needsLayout = true;
    /**
     * Set on each press from cropRect, so shifting the whole frame works only when the press began
     * inside it.
     */
    private boolean touchInside = true;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context){
        this.context = context;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Forces software drawing for this view; the try lets construction go on if the
                // call fails.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        cropFrame = new CropFrameDrawable(context);
    }

    /**
     * 检测按下位置
     */
    public int getTouchHandle(int x, int y) {
        // Tests the four corner boxes first, each cornerWidth by cornerHeight inside the frame,
        // and only then the whole frame, so a corner point gets its corner mode. Left and top
        // edges count as inside, right and bottom do not. For bounds 100,100,500,400 with 40x40
        // corners, (110,390) is modeThree, (300,250) is modeFive and (50,50) is modeSix.
        return (cropFrame.getBounds().left <= x && x < cropFrame.getBounds().left + cropFrame.getCornerWidth() && cropFrame.getBounds().top <= y && y < cropFrame.getBounds().top + cropFrame.getCornerHeight()) ? modeOne
                : (cropFrame.getBounds().right - cropFrame.getCornerWidth() <= x && x < cropFrame.getBounds().right && cropFrame.getBounds().top <= y && y < cropFrame.getBounds().top + cropFrame.getCornerHeight()) ? modeTwo
                : (cropFrame.getBounds().left <= x && x < cropFrame.getBounds().left + cropFrame.getCornerWidth() && cropFrame.getBounds().bottom - cropFrame.getCornerHeight() <= y && y < cropFrame.getBounds().bottom) ? modeThree
                : (cropFrame.getBounds().right - cropFrame.getCornerWidth() <= x && x < cropFrame.getBounds().right && cropFrame.getBounds().bottom - cropFrame.getCornerHeight() <= y && y < cropFrame.getBounds().bottom) ? modeFour
                : (cropFrame.getBounds().contains(x, y)) ? modeFive : modeSix;
    }

    /**
     * 计算裁切框需要显示的像素点
     */
    public int dipToPx(Context cacheContext, float dipValue){
        float scale = cacheContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: at density 3, 100 dp
        // gives 300 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 计算各位置需要显示范围
     */
    protected void layoutCropFrame(){
        if(needsLayout){
            // onDraw calls this only after checking that the intrinsic width and height are
            // nonzero, which keeps this division valid.
            aspectRatio = (float)drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight();
            float density = this.context.getResources().getDisplayMetrics().density;
            // The width is the intrinsic width times density, capped at the view width, and the
            // height follows the ratio. A 400x300 image at density 2 in a 720-wide view gets
            // min(720, 800)=720 wide and 540 high.
            int imageWidth = Math.min(getWidth(), (int)(density * drawable.getIntrinsicWidth() + 0.5f));
            int imageHeight = (int)(imageWidth / aspectRatio);
            // Centers the image; a negative offset means it is larger than the view and spills
            // over both edges.
            int imageLeft = (getWidth() - imageWidth)/2;
            int imageTop = (getHeight() - imageHeight)/2;
            frameRect.set(imageLeft, imageTop, imageWidth + imageLeft, imageHeight+imageTop);
            drawableRect.set(frameRect);
            // 裁切框的显示
            int croppingWidth = dipToPx(this.context,(float) cropWidth);
            int croppingHeight = dipToPx(this.context,(float) cropHeight);
            Log.e(tag,"111:cropWidth="+cropWidth+" cropHeight="+cropHeight+" floatWidth="+croppingWidth+" floatHeight="+croppingHeight);
            Log.e(tag,"222:getWidth()="+getWidth()+" getHeight()="+getHeight());
            // 超出视图时按比例缩小
            if(croppingWidth > getWidth()){
                croppingWidth = getWidth();
                croppingHeight = cropHeight * croppingWidth/cropWidth;
            }
            if(croppingHeight > getHeight()){
                croppingHeight = getHeight();
                croppingWidth = cropWidth * croppingHeight/cropHeight;
            }
            int croppingLeft = (getWidth() - croppingWidth)/2;
            int croppingTop = (getHeight() - croppingHeight)/2;
            Log.e(tag,"333:floatLeft()="+croppingLeft+" floatTop="+croppingTop);
            cropRect.set(croppingLeft, croppingTop, croppingWidth + croppingLeft, croppingHeight+croppingTop);
            // Cleared so later draws keep the frame where the user moved it instead of recentering
            // it.
            needsLayout = false;
        }
        // Bounds are applied on every draw, so touch changes to cropRect show after each
        // invalidate.
        drawable.setBounds(drawableRect);
        cropFrame.setBounds(cropRect);
    }

    /**
     * 设置待裁切的图片和裁切框的宽高（dp）
     */
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Forces the next draw to recompute and recenter. cropWidth and cropHeight must be nonzero
     * when the frame is scaled down, since layout divides by them.
     */
    public void setCropDrawable(Drawable drawable ,int cropWidth,int cropHeight){
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        needsLayout = true;
        invalidate();
    }

    /**
     * 裁切框界定
     */
    protected void keepInBounds() {
        // Only shifts the frame and never resizes it. The right and bottom checks run after left
        // and top, so they win when both edges overflow.
        int newX = cropRect.left;
        int newY = cropRect.top;
        boolean needsInvalidate = false;
        if (cropRect.left < 0) {
            newX = 0;
            needsInvalidate = true;
        }

        if (cropRect.top < 0) {
            newY = 0;
            needsInvalidate = true;
        }

        if (cropRect.right > getWidth()) {
            newX = getWidth() - cropRect.width();
            needsInvalidate = true;
        }

        if (cropRect.bottom > getHeight()) {
            newY = getHeight() - cropRect.height();
            needsInvalidate = true;
        }

        // offsetTo keeps width and height, and a redraw is asked for only when a side was out of
        // view.
        cropRect.offsetTo(newX, newY);
        if (needsInvalidate){
            invalidate();
        }
    }

    /**
     * 裁切图片
     * @param orientation : 选择的图片是否是竖图
     */
    public CropResult saveCrop(boolean orientation){
        Bitmap rotaBitmap_1 = null;
        Bitmap rotaBitmap_2 = null;
        BufferedOutputStream bos = null;
        File file = null;
        CropResult resultItem = new CropResult();
        // Without an output file, it returns the new CropResult without setting file.
        file = CameraUtil.getOutputMediaFile();
        if(file==null){
            Log.d(tag, "Error creating media file, check storage permissions: ");
            return resultItem;
        }
        try {
            // Renders the image at its on-screen place into a view-sized bitmap, so cropRect
            // coordinates serve directly as pixel coordinates.
            rotaBitmap_1 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(rotaBitmap_1);
            drawable.draw(canvas);
            // 获取旋转角度
            Matrix matrix = new Matrix();
            // After layout, frameRect and drawableRect hold the same rectangle, so this scale
            // works out to 1.
            float scale = (float)frameRect.width() / (float)drawableRect.width();
            matrix.postScale(scale,scale);
            if(!orientation){
                // setRotate replaces the matrix's contents with a 90-degree clockwise turn.
                matrix.setRotate(90);
            }
            // 竖图不需要旋转，横图向右旋转90度
            rotaBitmap_2 = Bitmap.createBitmap(rotaBitmap_1, cropRect.left,cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            rotaBitmap_2.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // file is set only after compress returns.
            resultItem.file = file;
        } catch (Exception e) {
            e.printStackTrace();
            resultItem.file = null;
        }finally {
            try {
                if(bos!=null){
                    bos.flush();
                    bos.close();
                }
                if(rotaBitmap_1 != null){
                    rotaBitmap_1.recycle();
                }
                if(rotaBitmap_2 != null){
                    rotaBitmap_2.recycle();
                }
                // Recycles the view's source image even on success, so a new image must be set
                // with setCropDrawable before drawing again.
                recycleResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultItem;
    }

    public void recycleResources() {
        // Only a BitmapDrawable's bitmap can be recycled here; callbacks are cleared on both
        // drawables.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)drawable).getBitmap().recycle();
            drawable.setCallback(null);
        }
        if(cropFrame != null){
            cropFrame.setCallback(null);
        }
        System.gc();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until an image with a nonzero size is set.
        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            layoutCropFrame();
            drawable.draw(canvas);
            canvas.save();
            // Clipping to everything outside cropRect lets the translucent black fill darken only
            // the area around the frame; save and restore drop the clip before the frame itself is
            // drawn.
            canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#a0000000"));
            canvas.restore();
            cropFrame.draw(canvas);
        }
    }

    //触摸状态 1，单点 2，多点触摸 3，多点松开
    private int touchState = touchSingle;
    /**
     * Returns true for every event, so the view keeps receiving the whole gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any extra pointer moves the state to touchMulti and then to touchMultiRelease, and moves
        // are ignored in both. When one pointer remains, lastX/lastY jump to it so the frame does
        // not leap.
        if(event.getPointerCount()>1){
            if (touchState==touchSingle){
                touchState = touchMulti;
            }else if(touchState==touchMulti){
                touchState = touchMultiRelease;
            }
        }else{
            if (touchState==touchMulti || touchState == touchMultiRelease){
                lastX = event.getX();
                lastY = event.getY();
            }
            touchState = touchSingle;
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragMode = getTouchHandle((int) lastX, (int) lastY);
                // Stored apart from dragMode so that modeFive shifts the frame only when the press
                // began inside cropRect.
                touchInside = cropRect.contains((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The frame is clamped into the view only on release, so it may pass the edges
                // while dragging.
                keepInBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchState != touchMultiRelease){
                    if(touchState ==touchSingle) {
                        // Deltas are cut to whole pixels while lastX and lastY advance by the
                        // exact position, so sub-pixel movement is dropped; a zero delta skips the
                        // redraw.
                        int x = (int) (event.getX() - lastX);
                        int y = (int) (event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                        if ((x == 0) && (y == 0)) {
                            break;
                        }

                        // Each corner mode moves only its two edges; for example, modeOne adds the
                        // drag to left and top. modeSix and modeSeven change nothing, though the
                        // sort and redraw below still run.
                        switch (dragMode) {
                            case modeOne:
                                cropRect.set(cropRect.left + x, cropRect.top + y, cropRect.right, cropRect.bottom);
                                break;
                            case modeTwo:
                                cropRect.set(cropRect.left, cropRect.top + y, cropRect.right + x, cropRect.bottom);
                                break;
                            case modeThree:
                                cropRect.set(cropRect.left + x, cropRect.top, cropRect.right, cropRect.bottom + y);
                                break;
                            case modeFour:
                                cropRect.set(cropRect.left, cropRect.top, cropRect.right + x, cropRect.bottom + y);
                                break;
                            case modeFive:
                                if (touchInside) {
                                    cropRect.offset(x, y);
                                }
                                break;
                        }

                        // sort swaps edges when a corner is dragged past the opposite one, keeping
                        // left<=right and top<=bottom.
                        cropRect.sort();
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger ends the drag until the next press.
                dragMode = modeSeven;
                break;
        }
        return true;
    }
}
