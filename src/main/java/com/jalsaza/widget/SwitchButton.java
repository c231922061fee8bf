/*
 * A custom-drawn toggle that measures itself at 50 by 30 dp unless the parent's constraints say
 * otherwise. It paints the track and the knob from isChecked on every draw.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when checked, with the knob on the right when checked.
 * A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable lets taps reach CompoundButton's click handling, which flips the checked
		// state.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float radius = height / 2;
		rect.set(0, 0, getWidth(), height);
		paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFDDDDDD);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The knob sits one radius in from the chosen end. At 100 by 60 px its centre is x 70 when
		// checked and 30 when not, and its 28 px radius leaves a 2 px rim of track.
		float knobX = isChecked() ? getWidth() - radius : radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, radius - 2, paint);
	}
}
