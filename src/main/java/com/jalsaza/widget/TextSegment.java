package com.jalsaza.widget;

/**
 * A run of MTextView's text covered by one span, from start to end.
 */
public class TextSegment {
	public Object span;
	public int start;
	public int end;
	public CharSequence text;
}
