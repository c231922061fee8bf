package com.jalsaza.widget;

import java.util.ArrayList;

/**
 * A measured layout of MTextView, kept for one text at one text size and width.
 */
class CacheEntry {
	ArrayList<LineInfo> contentList;
	float textSize;
	int width;
	int height;
	float lineWidthMax;
	int oneLineWidth;
	int hashIndex;
}
