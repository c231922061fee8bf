package com.jalsaza.widget;

import java.util.Comparator;

/**
 * Orders text segments by their start.
 */
class SegmentComparator implements Comparator<TextSegment> {

	@Override
	public int compare(TextSegment lhs, TextSegment rhs) {
		return lhs.start - rhs.start;
	}
}
