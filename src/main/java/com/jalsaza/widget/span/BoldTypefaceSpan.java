/*
 * Applies a fixed typeface with synthetic bold to the span's text, both when measuring and when
 * drawing.
 */
package com.jalsaza.widget.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Bold text in the given typeface.
 */
public class BoldTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public BoldTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Measuring and drawing share apply, so layout measures with the same typeface and bold
		// setting it draws with.
		apply(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(typeface);
		paint.setFakeBoldText(true);
	}
}
