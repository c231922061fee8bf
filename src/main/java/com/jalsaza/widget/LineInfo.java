package com.jalsaza.widget;

import java.util.ArrayList;

/**
 * One laid-out line of MTextView: its items (Strings or TextSegments), the width of each item and
 * the line height.
 */
class LineInfo {
	ArrayList<Object> items = new ArrayList<Object>();
	ArrayList<Integer> widths = new ArrayList<Integer>();
	int height;

	@Override
	public String toString() {
		return "height:" + height + " items:" + items + " widths:" + widths;
	}
}
