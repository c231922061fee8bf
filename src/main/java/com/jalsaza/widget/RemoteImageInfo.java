package com.jalsaza.widget;

/**
 * The rectangle where MTextView drew an "img" image, and the image's source.
 */
class RemoteImageInfo {
	int left;
	int right;
	int top;
	int bottom;
	String type;
	String source;
}
