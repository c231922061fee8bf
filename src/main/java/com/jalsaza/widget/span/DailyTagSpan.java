package com.jalsaza.widget.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks the daily tag. It draws as plain text; MTextView colours it in the default theme.
 */
public class DailyTagSpan extends CharacterStyle {

	@Override
	public void updateDrawState(TextPaint tp) {
	}
}
