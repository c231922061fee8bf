// Replacement of the GifView library (com.ant.liao), written from its callers: a view that shows the image
// resource it is given (the first frame of a GIF; an animatable drawable is started).
package com.ant.liao;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).start();
		}
	}
}
