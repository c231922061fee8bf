/*
 * Draws a crop frame into its bounds: a thin white outline and a filled white L-shaped handle at
 * each corner. The inside is left unpainted, so the image shows through. Sizes are fixed in pixels
 * once, at construction, from the screen density, and alpha and color filter reach both paints.
 */
package com.jalsaza.photosearch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 描述：裁剪框，白色边框加四角的把手
 */
public class CropFrameDrawable extends Drawable {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 四角把手的边长，也是拖动四角的触摸范围 **/
    private final int cornerSize;
    /**
     * Thickness of each handle bar, measured across the frame edge.
     */
    private final int cornerThickness;

    public CropFrameDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: at density 3, cornerSize is 60 px, cornerThickness is
        // 12 px and the outline stroke is 3 px.
        cornerSize = (int) (20 * density + 0.5f);
        cornerThickness = (int) (4 * density + 0.5f);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Width and height both return cornerSize, since the handles are square.
     */
    public int getCornerWidth() {
        return cornerSize;
    }

    public int getCornerHeight() {
        return cornerSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // The stroke is centered on the bounds edges, so half its width falls outside the rect.
        canvas.drawRect(r, borderPaint);
        // Each corner is an L of two bars along the frame's edges.
        canvas.drawRect(r.left, r.top, r.left + cornerSize, r.top + cornerThickness, cornerPaint);
        canvas.drawRect(r.left, r.top, r.left + cornerThickness, r.top + cornerSize, cornerPaint);
        canvas.drawRect(r.right - cornerSize, r.top, r.right, r.top + cornerThickness, cornerPaint);
        canvas.drawRect(r.right - cornerThickness, r.top, r.right, r.top + cornerSize, cornerPaint);
        canvas.drawRect(r.left, r.bottom - cornerThickness, r.left + cornerSize, r.bottom, cornerPaint);
        canvas.drawRect(r.left, r.bottom - cornerSize, r.left + cornerThickness, r.bottom, cornerPaint);
        canvas.drawRect(r.right - cornerSize, r.bottom - cornerThickness, r.right, r.bottom, cornerPaint);
        canvas.drawRect(r.right - cornerThickness, r.bottom - cornerSize, r.right, r.bottom, cornerPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the same alpha, so the outline and the handles fade together.
        borderPaint.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        cornerPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the outline and the handles are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
