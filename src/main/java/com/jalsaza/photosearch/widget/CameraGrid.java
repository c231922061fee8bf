/*
 * Draws a three-by-three guide grid over the camera preview. It uses two horizontal and two
 * vertical gray lines to split an area into thirds: the screen width across, and the screen height
 * minus a bottom bar down. The sizes are read once from display metrics when the view is built, so
 * onDraw uses them rather than the view's own measured size.
 */
package com.jalsaza.photosearch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalsaza.photosearch.R;

/**
 * 描述：CameraView显示初始的代码，用于在屏幕上添加九宫格
 */
public class CameraGrid extends View{

    private Paint paint = null;
    private int lineColor = Color.rgb(217, 217, 217);//灰色
    private int screenWidth = 0;
    private int gridHeight = 0;

    public CameraGrid(Context context) {
        this(context, null);
    }

    public CameraGrid(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CameraGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGrid(context);
    }

    private void initGrid(Context context){
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(2);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        // The grid height leaves out the bottom bar, so the lines divide only the part above it.
        gridHeight = metric.heightPixels- context.getResources().getDimensionPixelOffset(R.dimen.camera_bottom_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 清空画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Integer division: on a 1080-pixel-wide screen the vertical lines fall at x=360 and
        // x=720.
        int offsetX = screenWidth / 3;
        int offsetY = gridHeight / 3;
        int startX = offsetX ;
        int startY = offsetY ;
        // Two passes give the two inner lines each way, and the outer edges get no line.
        for(int i = 0 ; i < 2 ; i++){
            canvas.drawLine(0,startY, screenWidth, startY, paint);
            canvas.drawLine(startX, 0,startX, gridHeight, paint);
            startX += offsetX;
            startY += offsetY;
        }
    }
}
