/*
 * Applies a fixed typeface with a synthetic slant to the span's text, both when measuring and when
 * drawing.
 */
package com.jalsaza.widget.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Italic text in the given typeface.
 */
public class ItalicTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public ItalicTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		apply(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(typeface);
		// A negative skew of 0.25 leans the tops of the glyphs to the right.
		paint.setTextSkewX(-0.25f);
	}
}
