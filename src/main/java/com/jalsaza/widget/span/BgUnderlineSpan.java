package com.jalsaza.widget.span;

import android.text.style.UnderlineSpan;

/**
 * Underlines a numbered blank. MTextView draws it, with a background and text colour chosen by
 * style, and reports where it sits by id.
 */
public class BgUnderlineSpan extends UnderlineSpan {
	public int id;
	public String tag;
	public int style;

	public BgUnderlineSpan(int id, String tag, int style) {
		this.id = id;
		this.tag = tag;
		this.style = style;
	}
}
