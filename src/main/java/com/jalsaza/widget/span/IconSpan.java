package com.jalsaza.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon drawn in place of its text, centred on the line. The drawable must have its bounds set.
 */
public class IconSpan extends ImageSpan {

	public IconSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		canvas.translate(x, (top + bottom - drawable.getBounds().height()) / 2);
		drawable.draw(canvas);
		canvas.restore();
	}
}
