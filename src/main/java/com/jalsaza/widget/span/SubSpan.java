/*
 * Lowers and shrinks text, the same way for measuring and for drawing.
 */
package com.jalsaza.widget.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Subscript text: two thirds of the size, lowered.
 */
public class SubSpan extends MetricAffectingSpan {

	@Override
	public void updateDrawState(TextPaint tp) {
		apply(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		apply(tp);
	}

	private void apply(TextPaint tp) {
		// ascent is negative, so the shift moves the text down: an ascent of -30 adds 10, then a
		// size of 36 becomes 24.
		tp.baselineShift -= (int) (tp.ascent() / 3);
		tp.setTextSize(tp.getTextSize() * 2 / 3);
	}
}
