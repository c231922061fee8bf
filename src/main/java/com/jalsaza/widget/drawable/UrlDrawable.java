/*
 * A placeholder drawable that text receives before its image exists. It draws and sizes itself
 * through an inner drawable that the image loader sets later. Until then it draws nothing and
 * reports zero intrinsic size. It also carries the image's source and type strings for the loader.
 */
package com.jalsaza.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class UrlDrawable extends BitmapDrawable implements ImageSource {
    String source; // 原始String
    String type;

    public Drawable drawable;
    /** Keeps the loader's target alive while a text holds this placeholder. */
    public Object target;

    public UrlDrawable(String source, String type) {
        super();
        this.source = source;
        this.type = type;
    }


    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    /**
     * Sets this placeholder's own bounds and, if it exists, the inner drawable's bounds.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // This stays zero until the inner drawable arrives, so callers that measure early see an
        // empty image.
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public Rect getDrawableBounds() {
        // A fresh empty Rect stands in when no image has loaded, so callers never receive null.
        return drawable != null ? drawable.getBounds() : new Rect(0, 0, 0, 0);
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }
}
