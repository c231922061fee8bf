/*
 * Turns the covered text dark grey and underlines it, with no click handling.
 */
package com.jalsaza.widget.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Underlined grey text.
 */
public class LinkSpan extends CharacterStyle {

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(0xFF5C5C5C);
		tp.setUnderlineText(true);
	}
}
