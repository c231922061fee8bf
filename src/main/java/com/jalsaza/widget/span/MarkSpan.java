package com.jalsaza.widget.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks option text. It draws as plain text; MTextView recolours it when lines are limited.
 */
public class MarkSpan extends CharacterStyle {

	@Override
	public void updateDrawState(TextPaint tp) {
	}
}
