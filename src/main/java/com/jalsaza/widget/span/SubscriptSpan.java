package com.jalsaza.widget.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Set on "sup" segments: despite its name it is superscript, two thirds of the size, raised.
 */
public class SubscriptSpan extends MetricAffectingSpan {

	@Override
	public void updateDrawState(TextPaint tp) {
		apply(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		apply(tp);
	}

	private void apply(TextPaint tp) {
		tp.baselineShift += (int) (tp.ascent() / 2);
		tp.setTextSize(tp.getTextSize() * 2 / 3);
	}
}
