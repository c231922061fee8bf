/*
 * Groups a zoom scale, a focus point and an ImageView scale type with the TouchImageView they
 * belong to; all four values are public and mutable.
 */
package com.jalsaza.widget;

import android.widget.ImageView;

final class ZoomVariables {
    public float scale;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;

    public ZoomVariables(TouchImageView view, float scale, float focusX, float focusY, ImageView.ScaleType scaleType) {
        this.view = view;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }

    final TouchImageView view;
}
