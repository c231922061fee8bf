/*
 * Per-group animation state that the adapter keeps and HeightAnimation updates.
 */
package com.jalsaza.widget.animexpand;

final class GroupInfo {
	boolean animating = false;
	boolean expanding = false;
	int visibleCount;
	int animatedHeight = -1;// 前一次展开新增的高度
}
