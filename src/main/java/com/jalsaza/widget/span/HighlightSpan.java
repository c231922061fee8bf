package com.jalsaza.widget.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * A highlighted question tag: pink and bold.
 */
public class HighlightSpan extends CharacterStyle {

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(0xFFE271BB);
		tp.setFakeBoldText(true);
	}
}
