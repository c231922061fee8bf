package com.jalsaza.widget;

/**
 * Where MTextView drew one numbered blank (a BgUnderlineSpan): its question number (id), the y
 * offset of its line, and the span's tag and style. Reported to the ScrollListener after each draw.
 */
public class BgUnderlineInfo {
	public int id;
	public int offsetY;
	public String tag;
	public int style;
}
